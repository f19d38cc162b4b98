/*
 * Lets the user pick an .mdb database file's contacts for import, reading the file read-only
 * through Jackcess. newInstance stores the path and context in static fields, and onCreateView
 * hides the file-browsing panels, opens the file and then chooses one of two routes. If
 * ContactUtil recognises an iDEN layout, the table and column names are fixed. Otherwise three
 * chained dialogs ask for a table, a name column and a number column, each storing its choice
 * before building the next. The last choice calls getContacts, which observes the MdbViewModel's
 * list and displays it. mTaskStatus records the import stage, moved on by importInProgress and
 * completedImport, and decides what onBackPressed does.
 */
package com.pridanex.scout.contact.view.mdb;

import android.app.ProgressDialog;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.healthmarketscience.jackcess.Column;
import com.healthmarketscience.jackcess.Database;
import com.healthmarketscience.jackcess.DatabaseBuilder;
import com.pridanex.scout.contact.R;
import com.pridanex.scout.contact.utility.ContactUtil;
import com.pridanex.scout.contact.view.ContactActivity;
import com.pridanex.scout.contact.view.ContactImportFragment;
import com.pridanex.scout.contact.view.FilePickerFragment;
import com.pridanex.scout.contact.viewmodel.MdbViewModel;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Objects;
import java.util.Set;

public class MdbFragment extends ContactImportFragment
{
    /**
     * Log tag for the column-reading errors in getColumns.
     */
    private final String tag = getClass().getSimpleName();

    /**
     * Static so newInstance can set them before the fragment exists; every instance shares them
     * and the last newInstance call wins.
     */
    private static String mPath;
    private static Context mContext;
    /**
     * Open read-only handle to the current file, replaced on each readMdb and passed to getColumns
     * and the view model.
     */
    private Database mDatabase = null;
    private ProgressDialog mProgressDialog;

    /**
     * When true the table and columns are fixed rather than chosen by the user.
     */
    private boolean mIsIDenDatabase;
    private String mSelectedTable;
    private String mSelectedNameColumn;
    private String mSelectedNumberColumn;

    private Set<String> mTables;
    /**
     * Column names of the table last passed to getColumns; the name and number dialogs map a
     * clicked position back to a name through it.
     */
    private CharSequence[] mColumns;
    /**
     * Starts at TO_MAIN so a back press before any import goes to the home screen.
     */
    private Task mTaskStatus = Task.TO_MAIN;
    private MdbViewModel mMdbViewModel;

    private LinearLayout mInternal;
    private LinearLayout mExternal;
    private Button mBtnBrowseVcfFile;
    private View mDonebar;

    private enum Task
    {
        FILE_BROWSE,
        IMPORT_STARTED,
        IMPORT_IN_PROGRESS,
        IMPORT_COMPLETE,
        TO_MAIN,
        NONE,
    }

    /**
     * Returns a fragment with no arguments bundle, so the path only reaches onCreateView through
     * this static assignment and must be set by this call first.
     */
    public static MdbFragment newInstance(String path, Context context)
    {
        mPath = path;
        mContext = context;
        return new MdbFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View root = inflater.inflate(R.layout.fragment_ecsvcf, container, false);
        // The activity may have been recreated since newInstance, so the dialogs use the one the
        // fragment is attached to now.
        mContext = getActivity();
        // Views are looked up before readMdb because the iDEN route can start getContacts right
        // away, and its observer changes mRecyclerView and mBtnBrowseVcfFile.
        initializeView(root);

        readMdb(mPath);
        init(savedInstanceState);
        return root;
    }

    /*
     * Initialize view
     */
    private void initializeView(View root)
    {
        mLytImportSummary = root.findViewById(R.id.import_summary);
        mRecyclerView = root.findViewById(R.id.recyclerView);
        mSearchBarTop = root.findViewById(R.id.search_bar);
        mSearchBarBottom = root.findViewById(R.id.search_bar_selectButtons);
        mDonebar = root.findViewById(R.id.done_bar);
        mInternal = root.findViewById(R.id.internalMemoryLayoutVCF);
        mExternal = root.findViewById(R.id.externalMemoryLayoutVCF);
        mBtnBrowseVcfFile = root.findViewById(R.id.btnSelectVcfFile);
        mDonebar.setVisibility(View.GONE);
        mRecyclerView.setFocusable(false);
        mRecyclerView.setFocusableInTouchMode(false);

        mRecyclerView.setVisibility(View.GONE);

        // The file is already chosen here, so the storage-location panels and browse button stay
        // hidden.
        mExternal.setVisibility(View.GONE);
        mInternal.setVisibility(View.GONE);
        mBtnBrowseVcfFile.setVisibility(View.GONE);
    }

    private void readMdb(String path)
    {
        try
        {
            File file = new File(path);
            // The handle of an earlier read is closed before the file is opened again.
            if (mDatabase != null)
            {
                mDatabase.close();
            }
            // Read-only mode keeps the import from writing to the user's file.
            mDatabase = new DatabaseBuilder(file).setReadOnly(true).open();

            // Check if this is iDEN mdb
            mIsIDenDatabase = ContactUtil.isIdenDatabase(mDatabase);

            // Get table list
            mTables = mDatabase.getTableNames();

            //get view model
            MdbViewModel.Factory factory = new MdbViewModel.Factory(Objects.requireNonNull(getActivity()).getApplication());
            // Scoped to the activity, so the same view model survives the detach and attach that
            // onBackPressed performs.
            mMdbViewModel = ViewModelProviders.of(getActivity(), factory).get(MdbViewModel.class);

            // On the iDEN route the contacts load at once; otherwise only the table dialog is
            // shown here, and loading waits for the last dialog click.
            if (mIsIDenDatabase)
            {
                mSelectedTable = "tblContactList";
                mSelectedNameColumn = "ContactName";
                mSelectedNumberColumn = "Number";
                getContacts();
            } else {
                createDialogTables().show();
            }
        }
        catch (IOException e)
        {
            // An unreadable file only prints the stack trace; no dialog or list appears and all
            // panels stay hidden.
            e.printStackTrace();
        }
    }

    private void getContacts()
    {
        // getString and ProgressDialog need an attached activity; when detached the call does
        // nothing.
        if ((isAdded() && getActivity() != null))
        {
            String title = getString(R.string.please_wait);
            String message = getString(R.string.retrieving_contacts);
            // Indeterminate, and dismissed only by the observer below once the list arrives.
            mProgressDialog = ProgressDialog.show(getActivity(), title, message, true);
            mTaskStatus = Task.IMPORT_STARTED;

            // Observer is bound to this fragment's lifecycle; it stores the result in the
            // inherited mImportContactList and renders it with the "mdb" source tag.
            mMdbViewModel.getContactList(mDatabase, mSelectedTable, mSelectedNameColumn, mSelectedNumberColumn).observe(this, importContacts -> {
                mProgressDialog.dismiss();
                mBtnBrowseVcfFile.setVisibility(View.GONE);
                mRecyclerView.setVisibility(View.VISIBLE);
                mImportContactList = importContacts;
                mTaskStatus = Task.IMPORT_STARTED;
                // Removes the picker held in FilePickerFragment's static field so the list is
                // shown in its place.
                getFragmentManager().beginTransaction().remove(FilePickerFragment.filePickerFragment).commit();
                displayContactsToImport(mContext, "mdb");
            });
        }
    }

    private AlertDialog createDialogTables()
    {
        // Dialog positions follow the Set's iteration order; with tables {"Calls", "People"} a
        // click on position 1 selects "People".
        final CharSequence[] items = mTables.toArray(new CharSequence[mTables.size()]);

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        // Not cancelable by an outside touch; only Cancel or the back key closes it, and both end
        // the selection with no import started.
        builder.setCancelable(false);
        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
            }
        });

        builder.setTitle(R.string.select_db_table_name).setOnKeyListener(mDialogOnKeyListener).setItems(items, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                // Stored before the next dialog; getColumns inside createDialogNameColumn reads
                // this table's columns.
                mSelectedTable = items[which].toString();
                createDialogNameColumn(items[which]).show();
            }
        });
        return builder.create();
    }

    private AlertDialog createDialogNameColumn(final CharSequence tableName)
    {
        // mColumns must be filled before setItems below so the list shows this table's columns.
        getColumns(tableName);

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setCancelable(false);
        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
            }
        });

        builder.setTitle(R.string.select_db_name_field).setOnKeyListener(mDialogOnKeyListener).setItems(mColumns, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                mSelectedNameColumn = mColumns[which].toString();
                createDialogNumberColumn(tableName).show();
            }
        });
        return builder.create();
    }

    private AlertDialog createDialogNumberColumn(final CharSequence tableName)
    {
        // Reloads the same table, so mColumns holds the same list the name dialog showed.
        getColumns(tableName);

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setCancelable(false);
        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
            }
        });

        builder.setTitle(R.string.select_db_number_field).setOnKeyListener(mDialogOnKeyListener).setItems(mColumns, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                // All three selections are now set, and getContacts reads them from the fields.
                mSelectedNumberColumn = mColumns[which].toString();
                // Get all contacts
                getContacts();
            }
        });
        return builder.create();
    }

    /*
     * Get mdb columns
     * @param table name
     * @return none
     */
    private void getColumns(CharSequence tableName)
    {
        // Write index; with columns Name and Phone the array becomes ["Name", "Phone"] and i ends
        // at 2.
        int i = 0;
        try
        {
            // Get columns
            List<? extends Column> columns = mDatabase.getTable(tableName.toString()).getColumns();
            // Sized to the column count; if getTable throws, mColumns keeps its previous value, or
            // null on the first call.
            mColumns = new CharSequence[columns.size()];

            // Loop for columns
            for (Column col : columns)
            {
                mColumns[i++] = col.getName();
            }
        }
        catch (IOException ex)
        {
            Log.e(tag, "getColumn ex = " + ex.getMessage());
        }
    }

    /**
     * Shared by all three dialogs: the back key closes the dialog on release and is consumed,
     * while other keys return false for default handling.
     */
    private final DialogInterface.OnKeyListener mDialogOnKeyListener = new DialogInterface.OnKeyListener()
    {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
        {
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP)
            {
                dialog.dismiss();
                return true;
            }
            return false;
        }
    };

    @Override
    public boolean onBackPressed()
    {
        ((ContactActivity) getActivity()).displayHomeScreen(false);
        // Returning true tells the caller the back press was handled here.
        switch (mTaskStatus)
        {
            case FILE_BROWSE:
                break;

            case IMPORT_STARTED:
            case IMPORT_COMPLETE:
                // Detach and attach rebuild the view, so onCreateView reopens mPath, closing the
                // old handle in readMdb, and the selection starts over.
                getFragmentManager().beginTransaction().detach(this).attach(this).commit();
                mTaskStatus = Task.TO_MAIN;
                return true;

            case IMPORT_IN_PROGRESS:
            case TO_MAIN:
                ((ContactActivity) getActivity()).displayHomeScreen(false);
                return true;

            // NONE swallows the key with no action, while FILE_BROWSE falls through to return
            // false for the caller to handle.
            case NONE:
                return true;
        }
        return false;
    }

    @Override
    public void importInProgress()
    {
        // From here a back press leads to the home screen instead of resetting the fragment.
        mTaskStatus = Task.IMPORT_IN_PROGRESS;
    }

    @Override
    public void completedImport()
    {
        // After completion a back press resets the fragment for another import.
        mTaskStatus = Task.IMPORT_COMPLETE;
    }
}
