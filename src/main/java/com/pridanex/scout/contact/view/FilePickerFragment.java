/*
 * Lets the user browse folders under external storage and pick a file of one type (vcf, csv or
 * mdb), then opens the matching import screen for it. newInstance stores the type and host context
 * in static fields, which onCreateView and initializeView read later. Folder listings come as
 * observed lists from an activity-scoped FilePickerViewModel and are shown by
 * FilePickerListAdapter, where a null entry stands for the parent row. The click listener,
 * loadContactScreen and onBackPressed share mDirectory and mTaskStatus, and the status decides
 * what a back press does.
 */
package com.pridanex.scout.contact.view;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pridanex.scout.contact.R;
import com.pridanex.scout.contact.view.csv.CsvFragment;
import com.pridanex.scout.contact.view.mdb.MdbFragment;
import com.pridanex.scout.contact.view.vcf.VcfFragment;
import com.pridanex.scout.contact.viewmodel.FilePickerViewModel;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * File picker screen
 */

public class FilePickerFragment extends ContactImportFragment {
    private String tag = this.getClass().getSimpleName();
    /**
     * Static, so each newInstance call changes the type seen by every picker instance, including
     * one already on screen.
     */
    private static String mFiletype;
    /**
     * Static host context; onCreateView replaces it with the attached activity, and it is cast to
     * ContactActivity when going home or back.
     */
    private static Context mContext;
    private ListView mFilePickerListView;
    private FilePickerListAdapter mAdapter;
    /**
     * Folder currently listed; the click listener and back handling move it, and refreshFilesList
     * reloads from it.
     */
    private File mDirectory;
    /**
     * External storage root path; back navigation stops here and goes home rather than climbing
     * higher.
     */
    private String mDefaultInitialDirectory;
    private Button mBtnheaderFile;
    /**
     * Holds the most recent instance created by newInstance.
     */
    public static FilePickerFragment filePickerFragment;
    /**
     * Replaced, not refilled, by each refreshFilesList result; the listing shown by onCreateView
     * is never stored here, so this stays empty until the first refresh delivers.
     */
    private ArrayList<File> mFileList = new ArrayList<>();
    private FilePickerViewModel mFilePickerViewModel;
    private ContactImportFragment mCurrentFragment;
    /**
     * Starts at TO_MAIN so a back press before any browsing goes straight home.
     */
    private Task mTaskStatus = Task.TO_MAIN;
    /**
     * One-element filter built from mFiletype in initializeView.
     */
    private String[] mAcceptedFileExtensions;

    /**
     * Process the item selected from the Listview by the user
     */
    private final AdapterView.OnItemClickListener listItemClickListener =
            (parent, view, position, id) -> {
                // A null item is the "/.." parent row drawn by FilePickerListAdapter.
                File newDirectoryorFile = (File) mFilePickerListView.getItemAtPosition(position);
                // A null row starts as TO_MAIN and a real entry as FILE_BROWSE; the parent step
                // below raises it to FILE_BROWSE.
                if (newDirectoryorFile == null) {
                    mTaskStatus = Task.TO_MAIN;
                } else {
                    mTaskStatus = Task.FILE_BROWSE;
                }
                // Only the null parent row goes up; any other row, row 0 included, is a file to open
                // or a folder to enter.
                if (newDirectoryorFile == null) {
                    // The parent step needs a parent folder and a null at the same position in
                    // mFileList, so it works only after a refresh has stored the list; e.g.
                    // clicking row 0 of a refreshed /a/b listing whose first entry is null moves
                    // mDirectory to /a.
                    if (mDirectory.getParentFile() != null && !mFileList.isEmpty() && mFileList.get(position) == null) {
                        mDirectory = mDirectory.getParentFile();
                        mTaskStatus = Task.FILE_BROWSE;
                        refreshFilesList();
                    } else {
                        mDirectory = newDirectoryorFile;
                        refreshFilesList();
                    }
                } else {
                    // Files open the import screen; anything else is treated as a folder and
                    // listed.
                    if (newDirectoryorFile.isFile()) {
                        String objectPath = newDirectoryorFile.getAbsolutePath();
                        loadContactScreen(objectPath);
                    } else {
                        mDirectory = newDirectoryorFile;
                        refreshFilesList();
                    }
                }
            };

    /**
     * Creates the file picker for the given file type
     */
    public static FilePickerFragment newInstance(String type, Context context) {
        // The statics are set before the fragment exists, so the new instance reads them in
        // onCreateView.
        mFiletype = type;
        mContext = context;
        filePickerFragment = new FilePickerFragment();
        return filePickerFragment;
    }

    /**
     * Inflates the picker layout and loads the files of the initial directory.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.filepicker_main, container, false);
        // Each view creation restarts browsing at the external storage root.
        mDefaultInitialDirectory = Environment.getExternalStorageDirectory().getPath();
        mDirectory = new File(mDefaultInitialDirectory);
        // The activity may have been recreated since newInstance, so the picker uses the one it is
        // attached to now.
        mContext = getActivity();
        // Must run before the file-list request below, because it sets mAcceptedFileExtensions.
        initializeView(view);
        FilePickerViewModel.Factory factory = new FilePickerViewModel.Factory(getActivity().getApplication());
        // Scoped to the activity, so the view model outlives this fragment's view and is shared
        // with other fragments of that activity.
        mFilePickerViewModel = ViewModelProviders.of(getActivity(), factory).get(FilePickerViewModel.class);
        // Each emission rebuilds the adapter and resets the status to TO_MAIN, so back from the
        // first listing goes home.
        mFilePickerViewModel.getFileList(mDirectory, mAcceptedFileExtensions).observe(this, list -> {
            Log.e("viewModel------>", "" + list);
            mAdapter = new FilePickerListAdapter(getContext(), list);
            mFilePickerListView.setOnItemClickListener(listItemClickListener);
            mFilePickerListView.setAdapter(mAdapter);
            mTaskStatus = Task.TO_MAIN;
        });
        return view;
    }

    /**
     * This method used to set selection to first item.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Returns the list to its first row whenever the fragment resumes.
        mFilePickerListView.setSelection(0);
    }

    /**
     * This method used to set the view item to fragment page
     */
    private void initializeView(View view) {
        mFilePickerListView = (ListView) view.findViewById(R.id.filepicker_list);
        mBtnheaderFile = (Button) view.findViewById(R.id.headerFile);
        // An unknown type keeps whatever text the layout gives the header button.
        if ("vcf".equalsIgnoreCase(mFiletype)) {
            mBtnheaderFile.setText(getString(R.string.btn_browse_vcf_file));
        } else if ("csv".equalsIgnoreCase(mFiletype)) {
            mBtnheaderFile.setText(getString(R.string.btn_browse_csv_file));
        } else if ("mdb".equalsIgnoreCase(mFiletype)) {
            mBtnheaderFile.setText(getString(R.string.btn_browse_mdb_file));
        }
        mBtnheaderFile.setVisibility(View.VISIBLE);
        mBtnheaderFile.setClickable(true);
        mBtnheaderFile.requestFocus();
        mBtnheaderFile.setFocusable(true);
        mFilePickerListView.setClickable(true);
        mFilePickerListView.requestFocus();
        mFilePickerListView.setFocusable(true);
        mAcceptedFileExtensions = new String[]{mFiletype};
    }

    /**
     * Reloads the file list of the current directory
     */
    private void refreshFilesList() {
        if (mFileList != null)
            mFileList.clear();
        // With no current folder the list is only cleared.
        if (mDirectory != null) {
            // Each call observes a fresh request; the lambda parameter shadows the field, so the
            // delivered list is stored through this.mFileList and a new adapter is built over it.
            mFilePickerViewModel.getFileList(mDirectory, mAcceptedFileExtensions).observe(this, mFileList -> {
                this.mFileList = mFileList;
                mAdapter = new FilePickerListAdapter(getContext(), this.mFileList);
                mFilePickerListView.setAdapter(mAdapter);
                mAdapter.notifyDataSetChanged();
            });
        }
    }

    /**
     * Opens the import screen matching the file type (.vcf, .csv, .mdb) for the selected file
     */
    private void loadContactScreen(String objectPath) {
        FragmentManager fragmentManager = getFragmentManager();
        // IMPORT_COMPLETE makes the next back press here open a fresh picker of the same type.
        mTaskStatus = Task.IMPORT_COMPLETE;
        // vcf and csv replace this picker in the container; mdb removes any earlier import screen
        // and adds the new one on top, leaving the picker in place; other types open nothing.
        if ("vcf".equalsIgnoreCase(mFiletype)) {
            mCurrentFragment = VcfFragment.newInstance(objectPath, mContext);
            fragmentManager.beginTransaction().replace(R.id.container, mCurrentFragment).commit();
        } else if ("csv".equalsIgnoreCase(mFiletype)) {
            mCurrentFragment = CsvFragment.newInstance(objectPath, mContext);
            fragmentManager.beginTransaction().replace(R.id.container, mCurrentFragment).commit();
        } else if ("mdb".equalsIgnoreCase(mFiletype)) {
            if (mCurrentFragment != null) {
                fragmentManager.beginTransaction().remove(mCurrentFragment).commit();
            }
            mCurrentFragment = MdbFragment.newInstance(objectPath, mContext);
            fragmentManager.beginTransaction().add(R.id.container, mCurrentFragment).commit();
        }
    }

    /**
     * Enum of different task possible
     */
    private enum Task {
        FILE_BROWSE, IMPORT_STARTED, IMPORT_IN_PROGRESS, IMPORT_COMPLETE, TO_MAIN, NONE
    }

    /**
     * Override back key press
     */
    @Override
    public boolean onBackPressed() {
        // Returns true for every enum value.
        switch (mTaskStatus) {
            case FILE_BROWSE:
                // This call already moves mDirectory up and reloads. If the list is still empty
                // afterwards, the block moves up one more level, but never above the start folder.
                if (listParentDirectory()) {
                    if (mFileList.isEmpty() && !mDefaultInitialDirectory.equals(mDirectory.getAbsolutePath())) {
                        mDirectory = mDirectory.getParentFile();
                    }
                    refreshFilesList();
                    mTaskStatus = Task.FILE_BROWSE;
                } else {
                    mTaskStatus = Task.TO_MAIN;
                    showHomeScreen();
                }
                return true;
            // After a file was picked, back shows a new picker for the same type instead of going
            // home.
            case IMPORT_STARTED:
            case IMPORT_COMPLETE:
                ((ContactActivity) mContext).getSupportFragmentManager().beginTransaction()
                        .replace(R.id.container, FilePickerFragment.newInstance(mFiletype, mContext)).commit();
                mTaskStatus = Task.TO_MAIN;
                return true;
            case NONE:
                return true;
            case IMPORT_IN_PROGRESS:
            case TO_MAIN:
                showHomeScreen();
                return true;
            default:
                return false;
        }
    }

    /**
     * Navigate to parent directory
     */
    private boolean listParentDirectory() {

        // Returns true only when it moved mDirectory up and started a reload; false with no
        // folder, at the start folder, or at a root with no parent, which onBackPressed turns into
        // going home.
        if (mDirectory != null) {
            if ((mDefaultInitialDirectory.equals(mDirectory.getAbsolutePath()))) {
                return false;
            }
            if (mDirectory.getParentFile() != null) {
                mDirectory = mDirectory.getParentFile();
                refreshFilesList();
                return true;
            }
        }
        return false;
    }

    /**
     * Empties the list rows, then asks the host ContactActivity for its home screen; mContext must
     * be that activity for the cast to succeed.
     */
    private void showHomeScreen() {
        if (mAdapter != null) {
            mAdapter.clear(); // Cleaning up
            mAdapter.notifyDataSetChanged();
        }
        ((ContactActivity) mContext).displayHomeScreen(false);
    }

    /**
     * Adapter of file picker list displayed to user
     */
    private static class FilePickerListAdapter extends ArrayAdapter<File> {
        /**
         * The same list handed to ArrayAdapter, read directly so null entries can be drawn by
         * position.
         */
        private List<File> objects;

        public FilePickerListAdapter(Context context, List<File> objects) {
            super(context, R.layout.filepicker_list_item, android.R.id.text1, objects);
            this.objects = objects;
        }

        /**
         * Builds the row view with the file name and a file or folder icon.
         */
        @Override
        public View getView(int position, View view, ViewGroup parent) {
            // Reuses a recycled row when one is passed in.
            if (view == null) {
                LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(R.layout.filepicker_list_item, parent, false);
            }

            File listItem = objects.get(position);

            ImageView fileImage = (ImageView) view.findViewById(R.id.file_picker_image);
            TextView fileText = (TextView) view.findViewById(R.id.file_picker_text);
            fileText.setSingleLine(true);

            // A null entry is the parent-folder row.
            if (listItem == null) {
                fileText.setText("/..");
                fileImage.setImageResource(R.drawable.filepicker_folder_icon);
            } else {
                fileText.setText(listItem.getName());
                if (listItem.isFile())
                    fileImage.setImageResource(R.drawable.filepicker_file_icon);
                else
                    fileImage.setImageResource(R.drawable.filepicker_folder_icon);
            }
            return view;
        }
    }


    @Override
    protected void importInProgress() {
    }

    @Override
    protected void completedImport() {

    }
}
