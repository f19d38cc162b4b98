/*
 * Shows the contacts read from one VCF file so the user can choose which to import. newInstance
 * puts the path and context into static fields, and onCreateView looks up the views and hides most
 * of them. readVcf then asks an activity-scoped VcfViewModel to parse the file while a progress
 * dialog is shown. When the LiveData delivers the list, the dialog closes, the list appears and
 * the inherited import display takes over. mTaskStatus follows the import through importInProgress
 * and completedImport, and onBackPressed uses it to choose between rebuilding this fragment and
 * going home.
 */
package com.pridanex.scout.contact.view.vcf;

import android.app.ProgressDialog;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.pridanex.scout.contact.R;
import com.pridanex.scout.contact.view.ContactActivity;
import com.pridanex.scout.contact.view.ContactImportFragment;
import com.pridanex.scout.contact.viewmodel.VcfViewModel;

/**
 * =============================================================================
 * <p>
 * Description:VcfFragment extends ContactImportFragment
 * <p>
 * </p>
 * ==============================================================================
 */
public class VcfFragment extends ContactImportFragment {

    /**
     * Static, so every VcfFragment shares the path and context from the latest newInstance call,
     * and the empty constructor leaves them as they were.
     */
    private static String mPath;
    private static Context mContext;
    private final String tag = this.getClass().getSimpleName();
    private Button mBtnBrowseVcfFile;
    private LinearLayout mInternal;
    private LinearLayout mExternal;
    private ProgressDialog mProgressDialog;
    private View mDoneBar;
    /**
     * Drives onBackPressed; readVcf sets IMPORT_STARTED and the two import callbacks move it
     * forward.
     */
    private Task mTaskStatus = Task.TO_MAIN;

    public VcfFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param path    String
     * @param context Context
     * @return VcfFragment
     */
    public static VcfFragment newInstance(String path, Context context) {
        // The values go into static fields rather than the fragment's arguments, so a fragment
        // recreated through the empty constructor sees whatever these fields hold at that time.
        mPath = path;
        mContext = context;
        return new VcfFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ecsvcf, container, false);
        initializeView(view);
        // This must run after initializeView, because the observer in readVcf touches
        // mBtnBrowseVcfFile and mRecyclerView, which initializeView looks up.
        readVcf(mPath);
        init(savedInstanceState);
        return view;
    }

    private void initializeView(View view) {
        mLytImportSummary = view.findViewById(R.id.import_summary);
        mRecyclerView = view.findViewById(R.id.recyclerView);

        mSearchBarTop = view.findViewById(R.id.search_bar);
        mSearchBarBottom = view.findViewById(R.id.search_bar_selectButtons);
        mDoneBar = view.findViewById(R.id.done_bar);

        mInternal = view.findViewById(R.id.internalMemoryLayoutVCF);
        mExternal = view.findViewById(R.id.externalMemoryLayoutVCF);
        mBtnBrowseVcfFile = view.findViewById(R.id.btnSelectVcfFile);

        // Everything except the summary and search bars starts hidden; the observer in readVcf
        // shows the list once contacts arrive.
        mDoneBar.setVisibility(View.GONE);

        mRecyclerView.setFocusable(false);
        mRecyclerView.setFocusableInTouchMode(false);
        mRecyclerView.setVisibility(View.GONE);
        mExternal.setVisibility(View.GONE);
        mInternal.setVisibility(View.GONE);
        mBtnBrowseVcfFile.setVisibility(View.GONE);
    }


    private void readVcf(String path) {
        VcfViewModel.Factory factory = new VcfViewModel.Factory(
                getActivity().getApplication());
        // Scoped to the activity, so the same VcfViewModel outlives this fragment being detached
        // and reattached, though each getContactList call still starts a new read and returns a
        // new LiveData.
        final VcfViewModel model = ViewModelProviders.of(getActivity(), factory)
                .get(VcfViewModel.class);

        String title = getString(R.string.please_wait);
        String message = getString(R.string.retrieving_contacts);
        // Indeterminate dialog that stays up until the observer below, onDestroy or onDetach
        // dismisses it.
        mProgressDialog = ProgressDialog.show(getActivity(), title,
                message, true);
        mTaskStatus = Task.IMPORT_STARTED;
        // Observed with this fragment as lifecycle owner, so the callback runs on the main thread
        // only while the fragment is started and is removed when it is destroyed.
        model.getContactList(path).observe(this, importContacts -> {
            Log.e(tag, "contactDetails------->" + importContacts);
            mProgressDialog.dismiss();
            mBtnBrowseVcfFile.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
            mImportContactList = importContacts;
            mTaskStatus = Task.IMPORT_STARTED;
            // The list is stored in the inherited mImportContactList before the shared display
            // runs with the source label "vcf" and the static context.
            displayContactsToImport(mContext, "vcf");
        });
    }


    @Override
    public boolean onBackPressed() {
        Log.e(tag, "onBackPressed mTaskStatus = " + mTaskStatus.name());
        ((ContactActivity) getActivity()).displayHomeScreen(false);
        // displayHomeScreen(false) has already run for every state; FILE_BROWSE has no case and
        // falls through to return false.
        switch (mTaskStatus) {
            case IMPORT_STARTED:
            case IMPORT_COMPLETE:
                // Detaching and reattaching recreates the view, so onCreateView runs readVcf again
                // on the same static path with a new progress dialog, and that re-read sets the
                // state back to IMPORT_STARTED.
                getFragmentManager().beginTransaction().detach(this).attach(this).commit();
                mTaskStatus = Task.TO_MAIN;
                return true;

            case IMPORT_IN_PROGRESS:
            case TO_MAIN:
                ((ContactActivity) getActivity()).displayHomeScreen(false);
                return true;

            case NONE:
                return true;
        }
        return false;
    }

    @Override
    public void importInProgress() {
        // Moves the state so onBackPressed takes the go-home branch instead of rebuilding.
        mTaskStatus = Task.IMPORT_IN_PROGRESS;
    }

    @Override
    public void completedImport() {
        // Puts the state into the rebuild branch of onBackPressed.
        mTaskStatus = Task.IMPORT_COMPLETE;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The dialog is created only in readVcf, so it is null if the fragment ends before
        // onCreateView ran.
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * States checked by onBackPressed; TO_MAIN is both the initial value and the one set after a
     * rebuild.
     */
    private enum Task {
        FILE_BROWSE,
        IMPORT_STARTED,
        IMPORT_IN_PROGRESS,
        IMPORT_COMPLETE,
        TO_MAIN,
        NONE
    }
}
