/*
 * Shows the contacts parsed from a CSV file so the user can import them. onCreateView hides the
 * list, the browse button and the memory choices. It then asks a CsvViewModel for the list at the
 * path given to newInstance, with a progress dialog up until the observed list arrives. The list
 * is then handed to the base class's displayContactsToImport. A Task stage, set by readCsv,
 * importInProgress and completedImport, decides what onBackPressed does. The path and context are
 * static fields, so every instance shares them and the latest newInstance call wins.
 */
package com.pridanex.scout.contact.view.csv;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.pridanex.scout.contact.R;
import com.pridanex.scout.contact.view.ContactActivity;
import com.pridanex.scout.contact.view.ContactImportFragment;
import com.pridanex.scout.contact.viewmodel.CsvViewModel;

public class CsvFragment extends ContactImportFragment {

    private String tag = getClass().getSimpleName();
    /**
     * Starts at TO_MAIN, but readCsv moves it to IMPORT_STARTED as soon as the view is built.
     */
    private Task mTaskStatus = Task.TO_MAIN;
    private Button mBtnBrowseVcfFile;
    private View mDoneBar;
    private LinearLayout mInternal, mExternal;
    private ProgressDialog mProgressDialog;
    /**
     * Static and written by newInstance before the fragment exists; onCreateView reads it each
     * time the view is rebuilt, including after a detach and attach.
     */
    private static String mPath;
    private static Context mContext;

    /**
     * Stages that onBackPressed switches on; FILE_BROWSE has no case there, so in that stage the
     * method returns false.
     */
    private enum Task {
        FILE_BROWSE,
        IMPORT_STARTED,
        IMPORT_IN_PROGRESS,
        IMPORT_COMPLETE,
        TO_MAIN,
        NONE,
    }

    /**
     * Handed to the view model together with the path in readCsv.
     */
    private InvalidFormat invalidFormat = new InvalidFormat();

    public CsvFragment() {
    }

    /**
     * The returned fragment carries no arguments; the path and context live only in the static
     * fields set here.
     */
    public static CsvFragment newInstance(String path,Context context) {
        mPath = path;
        mContext = context;
        return new CsvFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View csvView = inflater.inflate(R.layout.fragment_ecsvcf, container, false);
        // Views must be bound before readCsv, whose observer shows mRecyclerView and hides
        // mBtnBrowseVcfFile.
        initializeView(csvView);
        readCsv(mPath);
        init(savedInstanceState);
        return csvView;
    }

    private void initializeView(View aCSVView) {

        mLytImportSummary = aCSVView.findViewById(R.id.import_summary);
        mRecyclerView = aCSVView.findViewById(R.id.recyclerView);
        mSearchBarTop = aCSVView.findViewById(R.id.search_bar);
        mSearchBarBottom = aCSVView.findViewById(R.id.search_bar_selectButtons);
        mDoneBar = aCSVView.findViewById(R.id.done_bar);
        mInternal = aCSVView.findViewById(R.id.internalMemoryLayoutVCF);
        mExternal = aCSVView.findViewById(R.id.externalMemoryLayoutVCF);
        mBtnBrowseVcfFile = aCSVView.findViewById(R.id.btnSelectVcfFile);


        // Everything except the summary and search bars starts hidden; the list becomes visible
        // only when the observer receives a non-null list.
        mDoneBar.setVisibility(View.GONE);
        mRecyclerView.setFocusable(false);
        mRecyclerView.setFocusableInTouchMode(false);
        mRecyclerView.setVisibility(View.GONE);
        mExternal.setVisibility(View.GONE);
        mInternal.setVisibility(View.GONE);
        mBtnBrowseVcfFile.setVisibility(View.GONE);
    }

    private void readCsv(String aPath) {

        CsvViewModel.Factory csvViewModelFactory;
        CsvViewModel csvViewModel;

        // The provider is scoped to the activity, so the same CsvViewModel is returned when this
        // fragment is detached and reattached.
        csvViewModelFactory = new CsvViewModel.Factory(getActivity().getApplication());
        csvViewModel = ViewModelProviders.of(getActivity(), csvViewModelFactory).get(CsvViewModel.class);

        String tTitle = getString(R.string.please_wait);
        String tDesc = getString(R.string.retrieving_contacts);
        // Indeterminate dialog; every observer callback dismisses it, including one that delivers
        // null.
        mProgressDialog = ProgressDialog.show(getActivity(), tTitle, tDesc, true);
        mTaskStatus = Task.IMPORT_STARTED;

        // The observer is tied to this fragment's lifecycle; a null list leaves the recycler
        // hidden and only closes the dialog.
        csvViewModel.getContactList(aPath, invalidFormat).observe(this, importedContacts -> {
            mProgressDialog.dismiss();
            if (importedContacts != null) {
                mRecyclerView.setVisibility(View.VISIBLE);
                mRecyclerView.setFocusable(true);
                mImportContactList = importedContacts;
                mBtnBrowseVcfFile.setVisibility(View.GONE);
                // Keeping IMPORT_STARTED means a back press now reloads this fragment rather than
                // leaving it.
                mTaskStatus = Task.IMPORT_STARTED;
                displayContactsToImport(mContext, "csv");
            }
        });
    }

    /**
     * Always asks the activity for the home screen first, then acts by stage. For IMPORT_STARTED
     * and IMPORT_COMPLETE it detaches and reattaches this fragment, which rebuilds the view, runs
     * readCsv again and resets the stage to TO_MAIN. Every stage except FILE_BROWSE returns true.
     */
    public boolean onBackPressed() {
        boolean tDidBackProcess = false;
        ((ContactActivity) getActivity()).displayHomeScreen(false);
        switch (mTaskStatus) {
            case TO_MAIN:
                ((ContactActivity) getActivity()).displayHomeScreen(false);
                tDidBackProcess = true;
                break;
            case IMPORT_STARTED:
                getFragmentManager().beginTransaction().detach(this).attach(this).commit();
                mTaskStatus = Task.TO_MAIN;
                tDidBackProcess = true;
                break;
            case IMPORT_IN_PROGRESS:
                ((ContactActivity) getActivity()).displayHomeScreen(false);
                tDidBackProcess = true;
                break;
            case IMPORT_COMPLETE:
                getFragmentManager().beginTransaction().detach(this).attach(this).commit();
                mTaskStatus = Task.TO_MAIN;
                tDidBackProcess = true;
                break;
            case NONE:
                tDidBackProcess = true;
                break;
        }
        return tDidBackProcess;
    }

    /**
     * Called from outside this class; afterwards a back press goes to the home screen.
     */
    public void importInProgress() {
        mTaskStatus = Task.IMPORT_IN_PROGRESS;
    }

    /**
     * Called from outside this class; afterwards a back press reloads the fragment and the CSV.
     */
    public void completedImport() {
        mTaskStatus = Task.IMPORT_COMPLETE;
    }

    /**
     * An inner class, so it uses the enclosing fragment's activity and resources, and the fragment
     * must be attached when displayInvalidMessage runs.
     */
    public class InvalidFormat {
        public void displayInvalidMessage() {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setMessage(getResources().getString(R.string.invalid_format));
            builder.setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                }
            });
            AlertDialog dialog = builder.create();
            dialog.show();
        }
    }
}
