/*
 * Lets the user review a list of contacts from a file or a Bluetooth transfer, remove repeated
 * entries, pick contacts and write them into the phone book, showing progress in a dialog and a
 * notification. A subclass fills mImportContactList and calls init, then displayContactsToImport.
 * That method runs findDuplicates and, when repeats exist, offers a dialog to review or delete
 * them before listing the contacts. The flags duplicate and reviewFlag choose one of three modes:
 * delete, review or plain selection. showSearchBar, the item-count listener and the OK and Cancel
 * handlers all read these flags, so the flags must be set before those run. Pressing OK in plain
 * mode starts ImportContactsAsyncTask, and each of its cancel paths ends in
 * completedContactImports: the dialog button, the Back key and the notification's Cancel
 * broadcast.
 */
package com.pridanex.scout.contact.view;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.vcard.VCardEntry;
import com.pridanex.scout.contact.R;
import com.pridanex.scout.contact.common.Constants;
import com.pridanex.scout.contact.model.ContactDetails;
import com.pridanex.scout.contact.model.ContactDetails.ContactType;
import com.pridanex.scout.contact.utility.ContactUtil;
import com.pridanex.scout.contact.utility.DividerItemDecoration;
import com.pridanex.scout.contact.utility.NoMatchFound;
import com.pridanex.scout.contact.utility.RecyclerOnScrollListener;
import com.pridanex.scout.contact.view.adapter.BaseContactsAdapter;
import com.pridanex.scout.contact.view.adapter.ContactsAdapter;
import com.pridanex.scout.contact.view.adapter.ContactsToImportAdapter;
import com.pridanex.scout.contact.view.adapter.ContactsToImportAdapter.Checkbox;

import java.util.ArrayList;
import java.util.List;

/**
 * mRecyclerView and mLytImportSummary are never assigned in this class, so a subclass must set
 * them before init and reset run.
 */
public abstract class ContactImportFragment extends Fragment {
    private static final String TAG = "ContactImportFragment";
    /**
     * Bundle key under which onSaveInstanceState stores the layout manager type and
     * setUpLayoutManager reads it back.
     */
    private String keyLayoutManager = "layoutManager";
    private ProgressDialog mProgressDialog;
    private NotificationManager mNotificationManager;
    private NotificationCompat.Builder mNotificationBuilder;
    /**
     * Set by the ImportContactsAsyncTask constructor so the cancel broadcast receiver can reach
     * the task; it stays null until the first import starts.
     */
    private AsyncTask mImportContactsAsyncTask;
    private NotificationChannel mchannel;
    /**
     * Every notify call uses this one id, so progress updates and the final summary replace the
     * same notification instead of stacking.
     */
    private int notificationID = 1;
    private LayoutManagerType mCurrentLayoutManagerType;
    protected RecyclerView mRecyclerView;
    private LinearLayoutManager mLayoutManager;
    /**
     * Column count used only when the grid layout type is restored.
     */
    private int spanCount = 2;
    /**
     * Context handed in by displayContactsToImport; the Cancel handler casts it to ContactActivity
     * to navigate away.
     */
    private Context mcontext;
    /**
     * Context from onAttach, kept so onDetach unregisters the receiver on the same context it was
     * registered with.
     */
    private Context context;
    /**
     * Running count of contacts written to the phone book; each addToPhoneBook call receives the
     * current value and returns the new one in element 0.
     */
    private int mPhoneBookImportCount;
    /**
     * Size of the selection being imported, set at the start of doInBackground and used as the
     * total in progress text and the summary.
     */
    private int mTotalContacts;
    /**
     * Filled by findDuplicates with one copy per repeated entry; the review and delete paths list
     * these copies.
     */
    private ArrayList<ContactDetails> mDuplicateContactList = new ArrayList<>();
    /**
     * Filled by findDuplicates with the first occurrence of each name and number pair; it becomes
     * the import list when duplicates are deleted or reviewed.
     */
    private ArrayList<ContactDetails> mFilteredContacts = new ArrayList<>();
    /**
     * 1-based positions reported by the adapter in review mode; entry n maps to
     * mDuplicateContactList index n-1.
     */
    private ArrayList<Integer> mSelectedIndicesList = new ArrayList<>();
    protected BaseContactsAdapter mContactsAdapter;
    private Button mSearchBarSelectBtnOk;
    private CheckBox mSearchBarSelectAllCheckBox;
    private SearchView mSearchEditor;
    private Button mDoneButton;
    protected View mSearchBarTop;
    protected View mSearchBarBottom;
    private View mDoneBar;
    protected RelativeLayout mLytImportSummary;
    /**
     * True from when duplicates are found until the user confirms, cancels or chooses Review;
     * together with reviewFlag it picks delete, review or plain selection mode.
     */
    private boolean duplicate = false;
    /**
     * True while the duplicate list is shown for review after the dialog's Review button.
     */
    private boolean reviewFlag = false;
    protected enum SearchMode { ON, OFF }
    /**
     * ON while the search text is non-empty; the scroll listener then stops paging items into the
     * import adapter.
     */
    private SearchMode mSearchMode = SearchMode.OFF;
    /**
     * Partial wake lock held from onPreExecute until completedContactImports releases it, so the
     * CPU keeps running through the import.
     */
    private PowerManager.WakeLock mWL;
    private Button searchBarSelectBtnCancel;
    private String mFileType;
    private TextView mNoContactsMsg;
    /**
     * Contacts shown for selection; during an import it is cleared and refilled with each
     * processed entry, so the final summary lists exactly what was processed.
     */
    protected ArrayList<ContactDetails> mImportContactList = new ArrayList<>();

    /**
     * Called just before the import task is created.
     */
    protected abstract void importInProgress();

    /**
     * Called from completedContactImports after the wake lock is released, on the finish path and
     * on every cancel path.
     */
    protected abstract void completedImport();

    /**
     * Reached from handleOnKeyUp on Back; its result is returned as whether the key was handled.
     */
    protected abstract boolean onBackPressed();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        // The receiver listens for the broadcast fired by the notification's Cancel action;
        // registering here and unregistering in onDetach ties its lifetime to the attachment.
        context.registerReceiver(mBroadcast, new IntentFilter("com.pridanex.action.CancelContactImport"));
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Uses the context saved in onAttach, matching the registration.
        context.unregisterReceiver(mBroadcast);
    }

    protected void init(Bundle savedInstanceState) {
        // Order matters: the layout type must be known before the layout manager is built, and
        // mLayoutManager must exist before setUpContactAdapter hands it to the scroll listener.
        setUpLayoutManager(savedInstanceState);
        setRecyclerViewLayoutManager();
        setUpContactAdapter();
        // Clears every notification this app has posted, including the summary of an earlier
        // import.
        cancelNotification();
    }

    private void setRecyclerViewLayoutManager() {
        int scrollPosition = 0;
        // If a layout manager has already been set, get current scroll position.
        if (mRecyclerView.getLayoutManager() != null) {
            // GridLayoutManager extends LinearLayoutManager, so this cast covers both types; the
            // position found here is reapplied after the swap.
            scrollPosition = ((LinearLayoutManager) mRecyclerView.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
        }
        switch (mCurrentLayoutManagerType) {
            case GRID_LAYOUT_MANAGER:
                mLayoutManager = new GridLayoutManager(getActivity(), spanCount);
                mCurrentLayoutManagerType = LayoutManagerType.GRID_LAYOUT_MANAGER;
                break;
            case LINEAR_LAYOUT_MANAGER:
                mLayoutManager = new LinearLayoutManager(getActivity());
                mCurrentLayoutManagerType = LayoutManagerType.LINEAR_LAYOUT_MANAGER;
                break;
            // Any other value falls back to a linear list, the same as the linear case.
            default:
                mLayoutManager = new LinearLayoutManager(getActivity());
                mCurrentLayoutManagerType = LayoutManagerType.LINEAR_LAYOUT_MANAGER;
                break;
        }
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.scrollToPosition(scrollPosition);
    }

    private void setUpContactAdapter() {
        // The scroll listener only needs the layout manager; it pages data into whichever adapter
        // mContactsAdapter holds when it fires. displayContactsToImport later replaces this
        // ContactsAdapter with a ContactsToImportAdapter.
        mRecyclerOnScrollListener.setLayoutManager(mLayoutManager);
        mRecyclerView.addOnScrollListener(mRecyclerOnScrollListener);
        mContactsAdapter = new ContactsAdapter();
    }

    /*
     * Sets up the default layout manager, restoring the saved type if present.
     */
    private void setUpLayoutManager(Bundle savedInstanceState) {
        // Set default layout manager to a Linear Layout... This can be changed.
        mLayoutManager = new LinearLayoutManager(getActivity());
        mCurrentLayoutManagerType = LayoutManagerType.LINEAR_LAYOUT_MANAGER;

        // A restored type overrides the linear default; setRecyclerViewLayoutManager then builds
        // the matching manager.
        if (savedInstanceState != null) {
            mCurrentLayoutManagerType =
                    (LayoutManagerType) savedInstanceState.getSerializable(keyLayoutManager);
        }

    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Saved so a recreated fragment comes back with the same list or grid layout.
        savedInstanceState.putSerializable(keyLayoutManager, mCurrentLayoutManagerType);
        super.onSaveInstanceState(savedInstanceState);
    }

    /**
     * Returns the list to an empty first page: the adapter is emptied, the imported count zeroed,
     * the scroll listener's paging restarted and the summary panel hidden.
     */
    protected void reset() {
        mContactsAdapter.clear();
        mPhoneBookImportCount = 0;
        mRecyclerOnScrollListener.reset();
        mLytImportSummary.setVisibility(View.GONE);
    }

    protected enum LayoutManagerType {
        GRID_LAYOUT_MANAGER,
        LINEAR_LAYOUT_MANAGER,
    }

    private final RecyclerOnScrollListener mRecyclerOnScrollListener = new RecyclerOnScrollListener() {
        @Override
        public void onLoadMore(int pageNumber) {
            // With the import adapter, paging is skipped while a search is active; otherwise the
            // requested page of mImportContactList is loaded. Both branches page the import list,
            // never the duplicate list.
            if (mContactsAdapter instanceof ContactsToImportAdapter) {
                if (SearchMode.OFF.equals(mSearchMode)) {
                    loadContactsAdapter(pageNumber, mImportContactList);
                }
            } else {
                loadContactsAdapter(pageNumber, mImportContactList);
            }

        }

    };

    /*
     * Load contacts on to Content Recycler View Adapter
     */
    private void loadContactsAdapter(int pageNumber, ArrayList<ContactDetails> contactList) {
        // The page size equals the list size, so page 1 holds the whole list and later pages are
        // empty. Example with 5 contacts: page 1 gives start 0 and end 4, so subList(0, min(5, 5))
        // adds all 5. Page 2 gives start 5 and end 9, clamped to 5, so it returns early.
        int startIndex = (pageNumber - 1) * contactList.size();
        int endIndex = 0;
        // With one contact the end is 1 rather than 0, so page 1 still passes the start < end
        // check: start 0, end 1, subList(0, 1). An empty list gives end 0 and loads nothing.
        if (contactList.size() > 1) {
            endIndex = pageNumber * contactList.size() - 1;
        } else {
            endIndex = pageNumber * contactList.size();
        }

        if (endIndex > contactList.size()) {
            endIndex = contactList.size();
        }
        // already loaded so return.
        if (startIndex >= endIndex) {
            return;
        }
        // endIndex is inclusive here, hence the +1, capped at the list size.
        mContactsAdapter.addAllItems(contactList.subList(startIndex, Math.min(contactList.size(), endIndex + 1)));

    }

    /*
     * completed Contact Import validations and activity
     */
    private void completedContactImports(int totalContacts, int phoneBookImportCount) {

        // Touches views, so it must run on the UI thread; the background cancel path posts it with
        // runOnUiThread.
        mWL.release();
        completedImport();
        // Summary arguments are imported, total and skipped: 7 written out of 10 gives "7", "10"
        // and "3".
        String importSummary = getActivity().getString(R.string.imported_contacts_summary, Integer.toString(phoneBookImportCount), Integer.toString(totalContacts), Integer.toString(totalContacts - phoneBookImportCount));
        if (mDoneButton.getVisibility() != View.VISIBLE) {
            mDoneButton.setVisibility(View.VISIBLE);
        }
        ((ContactsToImportAdapter) mContactsAdapter).showImportedContacts(mImportContactList, importSummary, totalContacts, phoneBookImportCount);

    }

    private void startNotification() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel exists only from Android O; on older versions NotificationCompat ignores
            // the channel id given to the builder.
            mchannel = new NotificationChannel("Contact_Sharing_Channel", "Contact_Sharing", NotificationManager.IMPORTANCE_LOW);
            mchannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            NotificationManager notificationManager = (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(mchannel);
        }
        mNotificationManager = (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
        // The builder is kept in a field and posted later by doNotificationUpdate,
        // stopNotification and onCancelled; this method itself shows nothing.
        mNotificationBuilder = new NotificationCompat.Builder(getActivity(), "Contact_Sharing_Channel");

        mNotificationBuilder.setContentTitle(getResources().getString(R.string.importing_contacts))
                .setSmallIcon(R.drawable.ic_contacts_white);
        mNotificationBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);
        mNotificationBuilder.setAutoCancel(true);
        // Tapping the notification body reopens ContactActivity as a launcher start.
        Intent launchIntent = new Intent(getActivity(), ContactActivity.class);
        launchIntent.setAction(Intent.ACTION_MAIN);
        launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);

        // The Cancel action sends the same action string mBroadcast is registered for, so tapping
        // it reaches the running task.
        Intent cancelIntent = new Intent("com.pridanex.action.CancelContactImport");
        PendingIntent cancelPendingIntent = PendingIntent.getBroadcast(
                getActivity(), 0, cancelIntent, PendingIntent.FLAG_UPDATE_CURRENT
        );

        PendingIntent contentPendingIntent = PendingIntent.getActivity(
                getActivity(), 0, launchIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        mNotificationBuilder.addAction(android.R.drawable.ic_menu_close_clear_cancel,
                getResources().getString(R.string.btn_cancel), cancelPendingIntent);
        mNotificationBuilder.setContentIntent(contentPendingIntent);
    }

    private void stopNotification() {


        // Example: 10 selected and 7 written gives "7/10" and 3 skipped.
        String msg = mPhoneBookImportCount + "/" + mTotalContacts;
        int skippedContacts = mTotalContacts - mPhoneBookImportCount;
        mNotificationBuilder.setContentTitle(getResources().getString(R.string.complete_import_contact));
        mNotificationBuilder.setContentText(getResources().getString(R.string.imported) + ":" + msg + "," + getResources().getString(R.string.skipped) + " : " + skippedContacts);
        // A zero max and zero progress remove the progress bar from the notification.
        mNotificationBuilder.setProgress(0, 0, false);
        // Clearing the builder's public action list drops the Cancel button once the import is
        // over.
        mNotificationBuilder.mActions.clear();
        mNotificationBuilder.setAutoCancel(true);
        mNotificationManager.notify(notificationID, mNotificationBuilder.build());
    }

    /**
     * Update notification progress to the user
     *
     * @param progress number of contacts processed so far
     */
    private void doNotificationUpdate(int progress) {
        // Determinate bar scaled to the whole selection, for example 25 of 100.
        mNotificationBuilder.setProgress(mTotalContacts, progress, false);
        mNotificationBuilder.setContentText(getResources().getString(R.string.status_import) + " : " + (progress) + "/" + mTotalContacts);
        mNotificationManager.notify(notificationID, mNotificationBuilder.build()); //show the notification to the user
    }

    /**
     * Cancel active notification
     */
    private void cancelNotification() {
        // Also sets mNotificationManager, because init calls this before startNotification has
        // ever run.
        mNotificationManager = (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.cancelAll();
    }

    /**
     * Displays contact information list to the user
     */
    protected void displayContactsToImport(Context context, String fileType) {
        mcontext = context;
        mFileType = fileType;
        ArrayList<ContactDetails> filteredContactList = mImportContactList;
        // findDuplicates returns the mDuplicateContactList object itself, after refilling it and
        // mFilteredContacts.
        mDuplicateContactList = findDuplicates(filteredContactList);
        List<ContactDetails> intersection = new ArrayList<>();
        mNoContactsMsg = getActivity().findViewById(R.id.empty_text);
        if (filteredContactList.size() > 0) {
            mNoContactsMsg.setVisibility(View.GONE);
            // For MDB_IDEN lists only, import entries that ContactDetails.equals matches to no
            // entry in mFilteredContacts are appended to it. intersection holds both lists,
            // tmpList keeps every item found in mFilteredContacts, and removing those leaves only
            // the unmatched import entries.
            if (mImportContactList.get(0).getContactType().equals(ContactType.MDB_IDEN)) {
                intersection.addAll(mImportContactList);
                intersection.addAll(mFilteredContacts);
                List<ContactDetails> tmpList = new ArrayList<>(intersection);
                tmpList.retainAll(mFilteredContacts);
                intersection.removeAll(tmpList);
                mFilteredContacts.addAll(intersection);
            }
        } else {
            mNoContactsMsg.setVisibility(View.VISIBLE);
            mNoContactsMsg.setText(R.string.no_contacts_found);
        }
        // duplicate must be set before showSearchBar so the bottom bar comes up in delete mode.
        if (mDuplicateContactList.size() > 0) {
            duplicate = true;
            showDuplicateItemDialog(mDuplicateContactList.size(), mImportContactList.size());

        }

        showSearchBar();
        // reset acts on the adapter still in place, before it is replaced below.
        reset();

        mDoneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null) {
                    selectstate(mDoneButton);
                    // Bluetooth is turned off only when the stored BtState flag is set and the
                    // adapter is on. The flag is then cleared so a later press does not act on it
                    // again.
                    SharedPreferences isBluetoothEnabled = getContext().getSharedPreferences("BtState", Context.MODE_PRIVATE);
                    if (isBluetoothEnabled.getBoolean("isBTenabled", false)) {
                        if (BluetoothAdapter.getDefaultAdapter().isEnabled()) {
                            BluetoothAdapter.getDefaultAdapter().disable();
                            isBluetoothEnabled.edit().putBoolean("isBTenabled", false).apply();
                        }
                    }

                    ((ContactActivity) getActivity()).displayHomeScreen(false);
                }

            }
        });

        if (mDoneButton != null) {
            // Mirrors focus onto the Done button's highlight.
            mDoneButton.setOnFocusChangeListener(new View.OnFocusChangeListener() {

                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (v.hasFocus()) {
                        selectstate(mDoneButton);
                    } else {
                        unselectstate(mDoneButton);
                    }
                }
            });
        }
        // Item animations are turned off here; the same sequence recurs wherever the list is
        // rebuilt: set the animator, set the adapter, add a divider, load page 1.
        mRecyclerView.setItemAnimator(null);
        mContactsAdapter = new ContactsToImportAdapter(getActivity(), mImportContactList, mItemCountListener);

        mRecyclerView.setAdapter(mContactsAdapter);
        mRecyclerView.addItemDecoration(new DividerItemDecoration(getActivity()));
        // Page 1 loads the whole list, as loadContactsAdapter pages by list size.
        loadContactsAdapter(1, mImportContactList);

    }

    private ContactsToImportAdapter.OnItemCountListener mItemCountListener = new ContactsToImportAdapter.OnItemCountListener() {
        @Override
        public void notifyCount(int selectedItemCount) {

            Log.d(TAG, "notifyCount = " + selectedItemCount);
            StringBuilder builder = null;
            if (reviewFlag) {
                builder = new StringBuilder(getResources().getString(R.string.delete));
                if (selectedItemCount > 0) {
                    builder.append('(');
                    builder.append(selectedItemCount);
                    builder.append(')');
                    mSearchBarSelectBtnOk.setEnabled(selectedItemCount > 0);
                }
            } else if (duplicate) {
                builder = new StringBuilder(getResources().getString(R.string.delete));
                if (selectedItemCount > 0) {
                    builder.append('(');
                    builder.append(selectedItemCount);
                    builder.append(')');
                    mSearchBarSelectBtnOk.setEnabled(selectedItemCount > 0);
                }
            } else {
                builder = new StringBuilder(getString(R.string.btn_ok));
                if (selectedItemCount > 0) {

                    builder.append('(');
                    builder.append(selectedItemCount);
                    builder.append(')');
                    // The select-all box stays checked only when every contact in the import list
                    // is selected: 5 of 5 checks it, 4 of 5 clears it.
                    mSearchBarSelectAllCheckBox.setChecked(selectedItemCount == mImportContactList.size());

                } else {
                    mSearchBarSelectAllCheckBox.setChecked(false);
                }

                mSearchBarSelectBtnOk.setEnabled(selectedItemCount > 0);
            }
            mSearchBarSelectBtnOk.setText(builder.toString());
            // On device models whose name contains either string, focus moves to the OK button and
            // its highlight follows whether anything is selected.
            if (Build.MODEL.contains("XP8") || Build.MODEL.contains("KWSA80K")) {
                mSearchBarSelectBtnOk.requestFocus();
                if (selectedItemCount != 0) {
                    mSearchBarSelectBtnOk.setFocusable(true);

                    mSearchBarSelectBtnOk.setBackgroundResource(R.drawable.selectedbackground);
                    mSearchBarSelectBtnOk.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
                } else {
                    mSearchBarSelectBtnOk.setFocusable(false);

                    mSearchBarSelectBtnOk.setBackgroundResource(R.drawable.unselectedbackground);
                    mSearchBarSelectBtnOk.setTextColor(ContextCompat.getColor(getContext(), R.color.black));
                }
            }
        }
    };


    private void showDuplicateItemDialog(int indicesSize, int importContactListSize) {
        // The message reports the number of duplicates out of the total, both passed as strings.
        final String dialogMessage = getActivity().getString(R.string.detected, Integer.toString(indicesSize), Integer.toString(importContactListSize));
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setTitle(getActivity().getString(R.string.dialog_title))
                .setMessage(dialogMessage)
                .setPositiveButton(setColorForString(getString(R.string.review_btn)), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Review mode lists the duplicates for selection; OK later adds the picked
                        // ones back to the unique list.
                        reviewFlag = true;
                        duplicate = false;

                        showSearchBar();
                        mContactsAdapter.clear();
                        mPhoneBookImportCount = 0;
                        mRecyclerView.setItemAnimator(null);
                        // The extra reviewFlag argument selects the adapter's review variant.
                        mContactsAdapter = new ContactsToImportAdapter(getActivity(), mDuplicateContactList, mItemCountListener, reviewFlag);
                        mRecyclerView.setAdapter(mContactsAdapter);
                        mRecyclerView.addItemDecoration(new DividerItemDecoration(getActivity()));
                        loadContactsAdapter(1, mDuplicateContactList);
                        ((ContactsToImportAdapter) mContactsAdapter).showImportedContactsForReview(mDuplicateContactList, dialogMessage);
                    }
                })
                .setNegativeButton(setColorForString(getString(R.string.delete)), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {


                        // Delete keeps duplicate true, so the OK button labelled Delete stays
                        // enabled. Pressing it then replaces the import list with the unique
                        // contacts.
                        mSearchBarSelectBtnOk.setEnabled(true);
                        mSearchBarSelectBtnOk.requestFocus();
                        mSearchBarSelectBtnOk.setFocusableInTouchMode(true);
                        mRecyclerView.setItemAnimator(null);
                        mContactsAdapter = new ContactsToImportAdapter(getActivity(), mDuplicateContactList, mItemCountListener);
                        mRecyclerView.setAdapter(mContactsAdapter);
                        mRecyclerView.addItemDecoration(new DividerItemDecoration(getActivity()));
                        loadContactsAdapter(1, mDuplicateContactList);
                        ((ContactsToImportAdapter) mContactsAdapter).showImportedContacts(mDuplicateContactList, dialogMessage);

                    }
                });
        // Not cancelable, so the user must choose Review or Delete before continuing.
        builder.setCancelable(false);
        builder.show();
    }

    /*
     * Find duplicate contact information
     */
    public ArrayList<ContactDetails> findDuplicates(ArrayList<ContactDetails> filteredContact) {


        // Clear the previously collected unique contacts
        if (mFilteredContacts.size() > 0) {
            // Both result lists are fields reused between calls, so they are emptied first and
            // refilled from scratch.
            mFilteredContacts.clear();
        }
        // Clear the previously collected duplicate contacts
        if (mDuplicateContactList.size() > 0) {
            mDuplicateContactList.clear();
        }

        // Initialize the required variables to compare
        String name1 = null, phoneNo1 = null, name2 = null, phoneNo2 = null;
        // First pass: each entry except the last is compared with the entries after it. The first
        // later entry matching both name (ignoring case) and number is copied into
        // mDuplicateContactList. Three equal entries A, A, A give two duplicates, from i=0
        // matching j=1 and i=1 matching j=2.
        for (int i = 0; i < filteredContact.size() - 1; i++) {

            // The type of the first element decides how every element is read, so the list is
            // expected to hold a single contact type. For VCF only the first phone of each vCard
            // takes part in matching. A contact without a number takes no part.
            phoneNo1 = null;
            if (filteredContact.get(0).getContactType().equals(ContactType.VCF)) {
                name1 = filteredContact.get(i).getVCardEntry().getDisplayName();
                if (filteredContact.get(i).getVCardEntry().getPhoneList().get(0).getNumber() != null) {
                    phoneNo1 = filteredContact.get(i).getVCardEntry().getPhoneList().get(0).getNumber();
                }
            } else {
                name1 = filteredContact.get(i).getDisplayName();
                if (filteredContact.get(i).getMobileNumber() != null) {
                    phoneNo1 = filteredContact.get(i).getMobileNumber();
                }
            }

            if (phoneNo1 != null) {
                boolean isDuplicate = false;
                // The loop stops at the first match, so one entry adds at most one duplicate.
                for (int j = i + 1; (!isDuplicate && j < filteredContact.size()); j++) {
                    phoneNo2 = null;
                    if (filteredContact.get(0).getContactType().equals(ContactType.VCF)) {
                        name2 = filteredContact.get(j).getVCardEntry().getDisplayName();
                        if (filteredContact.get(j).getVCardEntry().getPhoneList().get(0).getNumber() != null) {
                            phoneNo2 = filteredContact.get(j).getVCardEntry().getPhoneList().get(0).getNumber();
                        }
                    } else {
                        name2 = filteredContact.get(j).getDisplayName();
                        if (filteredContact.get(j).getMobileNumber() != null) {
                            phoneNo2 = filteredContact.get(j).getMobileNumber();
                        }
                    }

                    if (phoneNo2 != null) {
                        // A null name never matches, so nameless contacts are never counted as
                        // duplicates.
                        if (name1 != null && name1.equalsIgnoreCase(name2) && phoneNo1.equalsIgnoreCase(phoneNo2)) {
                            // The copy keeps name, number and type, plus the contact id for
                            // MDB_IDEN and the vCard for VCF; no other fields are carried over.
                            ContactDetails details = new ContactDetails();
                            details.setDisplayName(name2);
                            details.setMobileNumber(phoneNo2);
                            if (filteredContact.get(0).getContactType().equals(ContactType.MDB_OTHER)) {
                                details.setContactType(ContactType.MDB_OTHER);
                            } else if (filteredContact.get(0).getContactType().equals(ContactType.MDB_IDEN)) {
                                details.setContactId(filteredContact.get(j).getmContactId());
                                details.setContactType(ContactType.MDB_IDEN);
                            } else if (filteredContact.get(0).getContactType().equals(ContactType.CSV)) {
                                details.setContactType(ContactType.CSV);
                            } else {
                                VCardEntry vCard = filteredContact.get(j).getVCardEntry();
                                details.setVCardEntry(vCard);
                                details.setContactType(ContactType.VCF);
                            }
                            mDuplicateContactList.add(details);
                            isDuplicate = true;

                        }
                    }


                }
            }
        }
        // Second pass keeps entry k only when no earlier entry has the same name and number, so
        // the first occurrence of each pair survives: A, B, A yields A and B. Entries without a
        // number end up in neither list.
        for (int k = 0; k < filteredContact.size(); k++) {
            boolean isUniqueContactFound = false;

            if (filteredContact.get(0).getContactType().equals(ContactType.VCF)) {
                name1 = filteredContact.get(k).getVCardEntry().getDisplayName();
                phoneNo1 = filteredContact.get(k).getVCardEntry().getPhoneList().get(0).getNumber();
            } else {
                name1 = filteredContact.get(k).getDisplayName();
                phoneNo1 = filteredContact.get(k).getMobileNumber();
            }

            if (phoneNo1 != null) {
                for (int l = 0; l < k; l++) {
                    if (filteredContact.get(0).getContactType().equals(ContactType.VCF)) {
                        name2 = filteredContact.get(l).getVCardEntry().getDisplayName();
                        phoneNo2 = filteredContact.get(l).getVCardEntry().getPhoneList().get(0).getNumber();
                    } else {
                        name2 = filteredContact.get(l).getDisplayName();
                        phoneNo2 = filteredContact.get(l).getMobileNumber();
                    }

                    // equalsIgnoreCase returns false for a null phoneNo2, so an earlier entry
                    // without a number never suppresses entry k.
                    if ((name1 != null && name1.equalsIgnoreCase(name2)) && phoneNo1.equalsIgnoreCase(phoneNo2)) {
                        isUniqueContactFound = true;
                        break;
                    }
                }

                // The copy takes name, number and type plus the fields kept for its type;
                // MDB_OTHER entries keep only name, number and type.
                if (!isUniqueContactFound) {
                    ContactDetails detail = new ContactDetails();
                    detail.setDisplayName(name1);
                    detail.setMobileNumber(phoneNo1);


                    if (filteredContact.get(0).getContactType().equals(ContactType.VCF)) {
                        VCardEntry vCard = filteredContact.get(k).getVCardEntry();
                        detail.setVCardEntry(vCard);
                        detail.setContactType(ContactType.VCF);

                    } else if (filteredContact.get(0).getContactType().equals(ContactType.MDB_IDEN)) {
                        // Each optional MDB_IDEN field is copied only when set, leaving the others
                        // at their ContactDetails defaults.
                        if ((filteredContact.get(k).getEmailID1()) != null) {
                            detail.setEmailID1(filteredContact.get(k).getEmailID1());
                        }
                        if ((filteredContact.get(k).getFax()) != null) {
                            detail.setFax(filteredContact.get(k).getFax());
                        }
                        if ((filteredContact.get(k).getHomeNumber()) != null) {
                            detail.setHomeNumber(filteredContact.get(k).getHomeNumber());
                        }
                        if ((filteredContact.get(k).getEmailID2()) != null) {
                            detail.setEmailID2(filteredContact.get(k).getEmailID2());
                        }
                        if ((filteredContact.get(k).getIp()) != null) {
                            detail.setIp(filteredContact.get(k).getIp());
                        }
                        if ((filteredContact.get(k).getOther()) != null) {
                            detail.setOther(filteredContact.get(k).getOther());
                        }
                        if ((filteredContact.get(k).getWorkNumber1()) != null) {
                            detail.setWorkNumber1(filteredContact.get(k).getWorkNumber1());
                        }
                        if ((filteredContact.get(k).getWorkNumber2()) != null) {
                            detail.setWorkNumber2(filteredContact.get(k).getWorkNumber2());
                        }
                        if ((filteredContact.get(k).getPager()) != null) {
                            detail.setPager(filteredContact.get(k).getPager());
                        }
                        if ((filteredContact.get(k).getTalkGroup()) != null) {
                            detail.setTalkGroup(filteredContact.get(k).getTalkGroup());
                        }
                        if ((filteredContact.get(k).getPrivateId1()) != null) {
                            detail.setPrivateId1(filteredContact.get(k).getPrivateId1());
                        }
                        if ((filteredContact.get(k).getPrivateId2()) != null) {
                            detail.setPrivateId2(filteredContact.get(k).getPrivateId2());
                        }

                        detail.setContactType(ContactType.MDB_IDEN);
                    } else if (filteredContact.get(0).getContactType().equals(ContactType.MDB_OTHER)) {
                        detail.setContactType(ContactType.MDB_OTHER);
                    } else if (filteredContact.get(0).getContactType().equals(ContactType.CSV)) {
                        // CSV entries keep every column, so the import step still writes all of them.
                        detail.setLastName(filteredContact.get(k).getLastName());
                        detail.setmCompany(filteredContact.get(k).getmCompany());
                        detail.setTitle(filteredContact.get(k).getTitle());
                        detail.setMobileNumber2(filteredContact.get(k).getMobileNumber2());
                        detail.setWorkNumber1(filteredContact.get(k).getWorkNumber1());
                        detail.setHomeNumber(filteredContact.get(k).getHomeNumber());
                        detail.setFax(filteredContact.get(k).getFax());
                        detail.setEmailID1(filteredContact.get(k).getEmailID1());
                        detail.setmWebsite(filteredContact.get(k).getmWebsite());
                        detail.setStreet1(filteredContact.get(k).getStreet1());
                        detail.setStreet2(filteredContact.get(k).getStreet2());
                        detail.setCity(filteredContact.get(k).getCity());
                        detail.setState(filteredContact.get(k).getState());
                        detail.setPostalCode(filteredContact.get(k).getPostalCode());
                        detail.setContactType(ContactType.CSV);
                    }

                    mFilteredContacts.add(detail);
                }
            }
        }
        // Returns the field itself, so callers hold the same list this fragment later mutates.
        return mDuplicateContactList;
    }


    private View.OnClickListener mSearchBarBtnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_ok:
                    selectstate(mSearchBarSelectBtnOk);
                    unselectstate(searchBarSelectBtnCancel);
                    // Confirmed deletion replaces the import list with the unique contacts,
                    // dropping every repeat. The list then shows again in plain mode, since
                    // duplicate is now false.
                    if (duplicate) {
                        duplicate = false;
                        mImportContactList.clear();
                        mImportContactList.addAll(mFilteredContacts);
                        showSearchBar();
                        reset();
                        mRecyclerView.setItemAnimator(null);
                        mContactsAdapter = new ContactsToImportAdapter(getActivity(), mImportContactList, mItemCountListener);

                        mRecyclerView.setAdapter(mContactsAdapter);
                        mRecyclerView.addItemDecoration(new DividerItemDecoration(getActivity()));
                        loadContactsAdapter(1, mImportContactList);

                    } else if (reviewFlag) {
                        reviewFlag = false;
                        ArrayList<ContactDetails> contactDetailsList = new ArrayList<>();
                        if (mSelectedIndicesList.size() > 0) {
                            mSelectedIndicesList.clear();
                            mDuplicateContactList.removeAll(contactDetailsList);
                        }
                        // The adapter reports 1-based positions: [1, 3] picks duplicate entries 0
                        // and 2, which join the unique list before it becomes the import list.
                        mSelectedIndicesList = ((ContactsToImportAdapter) mContactsAdapter).getIndexList();
                        if (contactDetailsList.size() > 0) {
                            contactDetailsList.clear();
                        }

                        if (mSelectedIndicesList.size() > 0) {
                            for (int i = 0; i < mSelectedIndicesList.size(); i++) {
                                contactDetailsList.add(mDuplicateContactList.get(mSelectedIndicesList.get(i) - 1));

                            }
                            mFilteredContacts.addAll(contactDetailsList);

                        }
                        mImportContactList.clear();
                        mImportContactList.addAll(mFilteredContacts);
                        showSearchBar();
                        reset();
                        mRecyclerView.setItemAnimator(null);
                        mContactsAdapter = new ContactsToImportAdapter(getActivity(), mImportContactList, mItemCountListener);

                        mRecyclerView.setAdapter(mContactsAdapter);
                        mRecyclerView.addItemDecoration(new DividerItemDecoration(getActivity()));
                        loadContactsAdapter(1, mImportContactList);
                    } else {
                        // Import Contacts
                        ArrayList<ContactDetails> selectedItemList =
                                ((ContactsToImportAdapter) mContactsAdapter).getSelectedContacts();
                        // In plain mode only the checked contacts go to the import task, and the
                        // search bars give way to the Done bar.
                        contactsImport(selectedItemList);

                        hideSearchBar();
                    }
                    break;
                case R.id.btn_cancel:
                    selectstate(searchBarSelectBtnCancel);
                    unselectstate(mSearchBarSelectBtnOk);
                    mDoneButton.setVisibility(View.GONE);
                    // Cancelling delete mode shows the full list, duplicates included, in plain
                    // mode.
                    if (duplicate) {
                        duplicate = false;
                        showSearchBar();
                        reset();
                        mRecyclerView.setItemAnimator(null);
                        mContactsAdapter = new ContactsToImportAdapter(getActivity(), mImportContactList, mItemCountListener);

                        mRecyclerView.setAdapter(mContactsAdapter);
                        mRecyclerView.addItemDecoration(new DividerItemDecoration(getActivity()));
                        loadContactsAdapter(1, mImportContactList);

                    } else if (reviewFlag) {
                        // Cancelling review also returns to the full import list in plain mode.
                        reviewFlag = false;
                        showSearchBar();
                        reset();
                        mRecyclerView.setItemAnimator(null);
                        mContactsAdapter = new ContactsToImportAdapter(getActivity(), mImportContactList, mItemCountListener);

                        mRecyclerView.setAdapter(mContactsAdapter);
                        mRecyclerView.addItemDecoration(new DividerItemDecoration(getActivity()));
                        loadContactsAdapter(1, mImportContactList);
                    } else {
                        hideSearchBar();
                        // Outside the duplicate modes, Cancel leaves the list: a Bluetooth
                        // transfer returns to the home screen, and any other file type reopens the
                        // file list for that type.
                        if ("BT".equals(mFileType)) {
                            ((ContactActivity) mcontext).displayHomeScreen(false);
                        } else {
                            ((ContactActivity) mcontext).loadFiles(mFileType);
                        }
                    }
                    break;
                case R.id.select_all_check:
                    // The box's state after the click decides between selecting all and clearing
                    // all.
                    Checkbox selectAllCheck = ((CheckBox) v).isChecked() ?
                            Checkbox.SELECT_ALL : Checkbox.SELECT_NONE;
                    ((ContactsToImportAdapter) mContactsAdapter).setAllSelected(selectAllCheck);
                    break;
                default:
                    break;
            }
        }
    };

    /*
     * Receives the broadcast sent when the notification's cancel action is pressed.
     */
    private BroadcastReceiver mBroadcast = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.pridanex.action.CancelContactImport".equals(action)) {
                // Only a running task is cancelled. The dialog check decides whether to finish
                // here, because the background loop also finishes once it sees the cancel.
                if (mImportContactsAsyncTask.getStatus() == AsyncTask.Status.RUNNING) {
                    mImportContactsAsyncTask.cancel(true);
                }
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                    completedContactImports(mTotalContacts, mPhoneBookImportCount);
                }
            }

        }
    };

    /*
     * Shows the search bar for the current mode
     * [Duplicate / Review / contact list]
     */
    private void showSearchBar() {
        // Views are looked up from the activity on every call. The buttons are set up only while
        // the top bar is hidden, so a call when it is already showing just reattaches the focus
        // listeners.
        mSearchBarTop = getActivity().findViewById(R.id.search_bar_top_lyt);
        mSearchBarBottom = getActivity().findViewById(R.id.search_bar_bottom_lyt);

        mDoneBar = getActivity().findViewById(R.id.done_bar);
        mDoneButton = (Button) getActivity().findViewById(R.id.done_btn);
        unselectstate(mDoneButton);
        if (mSearchBarTop != null && mSearchBarTop.getVisibility() == View.GONE) {

            mSearchBarSelectBtnOk = ((Button) (getActivity().findViewById(R.id.btn_ok)));
            mSearchBarSelectBtnOk.setOnClickListener(mSearchBarBtnClickListener);
            mSearchBarSelectBtnOk.setEnabled(false);
            unselectstate(mSearchBarSelectBtnOk);
            searchBarSelectBtnCancel = (Button) (getActivity().findViewById(R.id.btn_cancel));
            searchBarSelectBtnCancel.setOnClickListener(mSearchBarBtnClickListener);

            unselectstate(searchBarSelectBtnCancel);

            StringBuilder builder = null;
            Log.d(TAG, "showSearchBar: duplicate and review: " + duplicate + "--" + reviewFlag);
            // Duplicate and review modes show only the bottom bar, with an enabled Delete button
            // in focus.
            if (duplicate) {
                mSearchBarTop.setVisibility(View.GONE);
                mDoneBar.setVisibility(View.GONE);
                mSearchBarBottom.setVisibility(View.VISIBLE);
                builder = new StringBuilder(getResources().getString(R.string.delete));
                mSearchBarSelectBtnOk.setEnabled(true);
                mSearchBarSelectBtnOk.requestFocus();
                mSearchBarSelectBtnOk.setFocusableInTouchMode(true);

            } else if (reviewFlag) {
                mSearchBarTop.setVisibility(View.GONE);
                mDoneBar.setVisibility(View.GONE);
                mSearchBarBottom.setVisibility(View.VISIBLE);
                builder = new StringBuilder(getResources().getString(R.string.delete));
                mSearchBarSelectBtnOk.setEnabled(true);
                mSearchBarSelectBtnOk.requestFocus();
                mSearchBarSelectBtnOk.setFocusableInTouchMode(true);
            } else {
                // Plain mode shows both bars and wires the search field and the select-all box; OK
                // stays disabled until notifyCount reports a selection.
                builder = new StringBuilder(getString(R.string.btn_ok));
                mSearchBarTop.setVisibility(View.VISIBLE);
                mSearchBarBottom.setVisibility(View.VISIBLE);
                mDoneBar.setVisibility(View.GONE);

                selectstate(mDoneButton);
                mSearchEditor = getActivity().findViewById(R.id.search_field);
                mSearchEditor.setOnQueryTextListener(mQueryTextListener);
                mSearchEditor.setIconifiedByDefault(false);
                mSearchEditor.requestFocus();
                ImageView searchIcon = (ImageView) mSearchEditor.findViewById(
                        android.support.v7.appcompat.R.id.search_mag_icon);
                searchIcon.setImageResource(R.drawable.ic_contact_search);

                mSearchBarSelectAllCheckBox = ((CheckBox) (getActivity().findViewById(R.id.select_all_check)));
                mSearchBarSelectAllCheckBox.setOnClickListener(mSearchBarBtnClickListener);
            }
            mSearchBarSelectBtnOk.setText(builder.toString());
        }

        if (mSearchBarSelectBtnOk != null) {
            // Focus listeners recolour each button so the focused one is highlighted, matching
            // selectstate and unselectstate.
            mSearchBarSelectBtnOk.setOnFocusChangeListener(new View.OnFocusChangeListener() {

                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (v.hasFocus()) {
                        mSearchBarSelectBtnOk.setBackgroundResource(R.drawable.selectedbackground);
                        mSearchBarSelectBtnOk.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
                    } else {
                        mSearchBarSelectBtnOk.setBackgroundResource(R.drawable.unselectedbackground);
                        mSearchBarSelectBtnOk.setTextColor(ContextCompat.getColor(getContext(), R.color.black));
                    }
                }
            });
        }
        if (searchBarSelectBtnCancel != null) {
            searchBarSelectBtnCancel.setOnFocusChangeListener(new View.OnFocusChangeListener() {

                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (v.hasFocus()) {
                        searchBarSelectBtnCancel.setBackgroundResource(R.drawable.selectedbackground);
                        searchBarSelectBtnCancel.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
                    } else {
                        searchBarSelectBtnCancel.setBackgroundResource(R.drawable.unselectedbackground);
                        searchBarSelectBtnCancel.setTextColor(ContextCompat.getColor(getContext(), R.color.black));
                    }
                }
            });
        }
    }

    /*
     * hide search bar from top of window or bottom window
     */
    private void hideSearchBar() {
        // Acts only when the plain top bar is showing.
        if (mSearchBarTop != null && mSearchBarTop.getVisibility() == View.VISIBLE) {
            if (mSearchBarSelectAllCheckBox.isChecked()) {
                // The click listener is removed before unchecking and is reattached only by the
                // plain branch of showSearchBar.
                mSearchBarSelectAllCheckBox.setOnClickListener(null);
                mSearchBarSelectAllCheckBox.setChecked(false);
            }
            mSearchEditor.setFocusable(false);
            mSearchBarTop.setVisibility(View.GONE);
            mSearchBarBottom.setVisibility(View.GONE);
            // The Done bar takes the place of both search bars.
            mDoneBar.setVisibility(View.VISIBLE);
        }

    }

    private SearchView.OnQueryTextListener mQueryTextListener = new SearchView.OnQueryTextListener() {
        @Override
        public boolean onQueryTextSubmit(String query) {
            // Returning false leaves submit to default handling; filtering already happens on
            // every change.
            return false;
        }

        @Override
        public boolean onQueryTextChange(String newText) {
            // The search mode switches before filtering, so paging is blocked as soon as a query
            // exists.
            handleSearchMode(newText);
            if (mContactsAdapter != null) {
                ((ContactsToImportAdapter) mContactsAdapter).setListner(mNoResultInterface);
                ((ContactsToImportAdapter) mContactsAdapter).getFilter().filter(newText);
            }
            return true;
        }
    };
    /*
     * Use this interface to check the list is empty or not
     * And based on this interface, Message has been updated when searched .
     */
    private NoMatchFound mNoResultInterface = new NoMatchFound() {
        @Override
        public void onListChange(ArrayList arrayList) {

            // Posted to the UI thread because the update touches views.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mContactsAdapter.notifyDataSetChanged();
                    int search_size = mContactsAdapter.getItemCount();
                    // With no matching items left, the empty-text view is shown; otherwise it is
                    // hidden.
                    if (search_size < 1) {
                        getActivity().findViewById(R.id.empty_text).setVisibility(View.VISIBLE);
                    } else {
                        getActivity().findViewById(R.id.empty_text).setVisibility(View.GONE);

                    }
                }
            });

        }
    };

    /*
     * Handles different search mode. [OFF/ON]
     */
    private void handleSearchMode(String newText) {

        // Empty text turns search off and shows select-all again; any text hides select-all and
        // turns search on.
        if (TextUtils.isEmpty(newText)) {
            getActivity().findViewById(R.id.select_all_label).setVisibility(View.VISIBLE);
            getActivity().findViewById(R.id.select_all_check).setVisibility(View.VISIBLE);
            mSearchMode = SearchMode.OFF;
        } else {
            getActivity().findViewById(R.id.select_all_label).setVisibility(View.GONE);
            getActivity().findViewById(R.id.select_all_check).setVisibility(View.GONE);
            mSearchMode = SearchMode.ON;

        }
    }

    /*
     * Import contact functionality is done using AsyncTask
     */
    private void contactsImport(ArrayList<ContactDetails> selectedItemList) {
        // The hook runs first; the task then takes the selected list as its single parameter.
        importInProgress();
        ImportContactsAsyncTask importContactsAsyncTask = new ImportContactsAsyncTask();
        importContactsAsyncTask.execute(selectedItemList);
    }

    /*
     * Asynchronous task to import contact information to phonebook
     */

    public class ImportContactsAsyncTask extends AsyncTask<ArrayList<ContactDetails>, Integer, String> {

        /**
         * Counts onProgressUpdate calls; onCancelled reports it as the number processed.
         */
        private int mTotalCount = 0;
        /**
         * Set by any key-down in the progress dialog; Back cancels only on the key-up that follows
         * it.
         */
        private boolean isBackPressed = false;
        public ImportContactsAsyncTask() {
            // Stored in the fragment so the cancel broadcast can stop this task.
            mImportContactsAsyncTask = this;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgressDialog = new ProgressDialog(getActivity(), R.style.ProgressBar);
            Log.d(TAG, "started sticky service");
            Log.d(TAG, "Importing the Contacts Started");
            mProgressDialog.setMessage(getString(R.string.import_contact_label));
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            mProgressDialog.setIndeterminate(false);
            mProgressDialog.setProgress(0);
            // Not cancelable by Back or an outside touch; the key listener below handles Back
            // itself.
            mProgressDialog.setCancelable(false);
            mProgressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent keyEvent) {
                    if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                        isBackPressed = true;
                    } else if (keyCode == KeyEvent.KEYCODE_BACK && keyEvent.getAction() == KeyEvent.ACTION_UP && isBackPressed) {
                        // Same steps as the Cancel button below: cancel the task, finish the
                        // import, dismiss the dialog.
                        cancel(true);
                        completedContactImports(mTotalContacts, mPhoneBookImportCount);
                        dialog.dismiss();
                        isBackPressed = false;
                        return true;
                    }
                    return false;
                }
            });
            mProgressDialog.setButton(AlertDialog.BUTTON_NEGATIVE, setColorForString(getString(R.string.btn_cancel)), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    cancel(true);
                    completedContactImports(mTotalContacts, mPhoneBookImportCount);
                    dialog.dismiss();
                }
            });
            mProgressDialog.show();
            // The visible list and mImportContactList are emptied here; doInBackground refills the
            // list with each processed contact.
            mContactsAdapter.clear();
            mImportContactList.clear();
            startNotification();
            PowerManager powerManager = (PowerManager) getContext().getSystemService(Context.POWER_SERVICE);
            mWL = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "EasyContactSharing");
            // Every way of cancelling ends in completedContactImports twice, so one release must
            // not fail when the other already released it.
            mWL.setReferenceCounted(false);
            mWL.acquire();

        }



        @Override
        protected String doInBackground(ArrayList<ContactDetails>... arrayLists) {
            ArrayList<ContactDetails> contactDetailsList = arrayLists[0];
            // The total is set here, in the background, before any progress is published.
            mTotalContacts = contactDetailsList.size();
            mProgressDialog.setMax(mTotalContacts);
            int progress = 0;
            for(final ContactDetails contactDetails: contactDetailsList){
                String displayName = contactDetails.getDisplayName();
                String contactNumber = contactDetails.getMobileNumber();
                mImportContactList.add(contactDetails);
                // Dispatch by type: MDB_IDEN, VCF and CSV use their own ContactUtil overloads, and
                // any other type is written with name and mobile number only. Each call returns
                // the updated imported count in element 0.
                if (contactDetails.getContactType() == ContactType.MDB_IDEN) {
                    String name = contactDetails.getDisplayName();
                    String work = contactDetails.getWorkNumber1();
                    String other = contactDetails.getWorkNumber2();
                    String home = contactDetails.getHomeNumber();
                    String home_mail = contactDetails.getEmailID1();
                    // Fields are passed in different roles: fax as work mail, pager as other mail,
                    // IP as mobile, talk group and other as PO boxes, the mobile number as private
                    // id and private id 1 as radio id.
                    String work_mail = contactDetails.getFax();
                    String other_mail = contactDetails.getPager();
                    String mobile = contactDetails.getIp();

                    String office_po_box = contactDetails.getTalkGroup();
                    String home_po_box = contactDetails.getOther();
                    String privateId = contactDetails.getMobileNumber();
                    String radiofreqid = contactDetails.getPrivateId1();
                    int resultsArray[] = ContactUtil.addToPhoneBook(name, work, other, home, home_mail, work_mail, other_mail, mobile, office_po_box, home_po_box, privateId, radiofreqid, mPhoneBookImportCount, getActivity());
                    mPhoneBookImportCount = resultsArray[0];
                } else if (contactDetails.getContactType() == ContactType.VCF) {
                    com.android.vcard.VCardEntry vCard = contactDetails.getVCardEntry();
                    // VCF entries without a vCard are skipped but still counted in progress.
                    if (vCard != null) {
                        int resultsArray[] = ContactUtil.addToPhoneBook(vCard, getActivity(), mPhoneBookImportCount);
                        mPhoneBookImportCount = resultsArray[0];
                    }
                } else if (contactDetails.getContactType() == ContactType.CSV) {
                    int resultsArray[] = ContactUtil.addToPhoneBook(contactDetails.getDisplayName(), contactDetails.getLastName(),
                            contactDetails.getmCompany(), contactDetails.getTitle(), contactDetails.getMobileNumber()
                            , contactDetails.getMobileNumber2(), contactDetails.getWorkNumber1(), contactDetails.getHomeNumber(),
                            contactDetails.getFax(), contactDetails.getEmailID1(), contactDetails.getmWebsite(),
                            contactDetails.getStreet1(), contactDetails.getStreet2(), contactDetails.getCity(), contactDetails.getState(),
                            contactDetails.getPostalCode(), mPhoneBookImportCount, getActivity());
                    mPhoneBookImportCount = resultsArray[0];
                } else {
                    int resultsArray[] = ContactUtil.addToPhoneBook(displayName, contactNumber, mPhoneBookImportCount, getActivity());
                    mPhoneBookImportCount = resultsArray[0];
                }
                progress++;
                publishProgress(progress,contactDetailsList.size());
                try {
                    // Each contact takes at least 100 ms, so 50 contacts take at least 5 seconds.
                    Thread.sleep(100);
                } catch (InterruptedException exception) {
                    Log.e(TAG, exception.getMessage());
                }
                // Cancellation is checked only after a contact is written, so the current one
                // always finishes. Completion and the final notification are posted to the UI
                // thread before the loop exits.
                if (isCancelled()) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            completedContactImports(mTotalContacts, mPhoneBookImportCount);
                            stopNotification();
                        }
                    });
                    break;
                }

            }

            // After a cancel, AsyncTask delivers onCancelled instead of onPostExecute, so
            // onPostExecute runs only for an uncancelled import.
            return "success";
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            mTotalCount++;
            mProgressDialog.setProgress(values[0]);
            // The dialog updates for every contact; the notification updates at the first contact
            // and at each multiple of CONTACT_PROGRESS_UPDATE.
            if (values[0] == 1 || values[0] % Constants.CONTACT_PROGRESS_UPDATE == 0) {
                doNotificationUpdate(values[0]);
            }
        }

        @Override
        protected void onCancelled(String s) {
            super.onCancelled(s);

            // Reports partial progress, using the count of progress updates as the number
            // processed.
            mNotificationBuilder.setContentTitle(getString(R.string.imported_contacts));
            mNotificationBuilder.setProgress(mTotalContacts, (mTotalCount), false);
            mNotificationBuilder.setContentText(getResources().getString(R.string.status_import) + " : " + (mTotalCount) + "/" + mTotalContacts);
            mNotificationManager.notify(notificationID, mNotificationBuilder.build()); //show the notification to the user
        }

        @Override
        protected void onPostExecute(String s) {

            Log.v(TAG, "Checkbox Imported Successfully");
            completedContactImports(mTotalContacts, mPhoneBookImportCount);
            mProgressDialog.dismiss();
            stopNotification();
            // The Done button is made focusable and clickable only here, after an import that was
            // not cancelled.
            mDoneButton.setFocusable(true);
            mDoneButton.setClickable(true);
            Log.d(TAG, "Stop the Service");

        }

    }
    /*
    * Handles key up events: BACK clears the select-all check and delegates to onBackPressed
    * */
    public boolean handleOnKeyUp(int keyCode, KeyEvent event) {

        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK: {
                // setChecked does not fire the box's click listener, so this clears only the check
                // mark, not the selection.
                if (mSearchBarSelectAllCheckBox != null) {
                    if (mSearchBarSelectAllCheckBox.isChecked()) {
                        mSearchBarSelectAllCheckBox.setChecked(false);
                    }
                }
                // The subclass's onBackPressed decides whether Back is consumed.
                return onBackPressed();
            }

        }
        return false;
    }
    /*
    * Handles KeyDown events: digit keys bring focus to the search field
    * */
    public boolean handleOnKeyDown(int keyCode, KeyEvent event) {

        switch (keyCode) {

            // All digits
            case KeyEvent.KEYCODE_0:
            case KeyEvent.KEYCODE_1:
            case KeyEvent.KEYCODE_2:
            case KeyEvent.KEYCODE_3:
            case KeyEvent.KEYCODE_4:
            case KeyEvent.KEYCODE_5:
            case KeyEvent.KEYCODE_6:
            case KeyEvent.KEYCODE_7:
            case KeyEvent.KEYCODE_8:
            // Any digit key moves focus to the search field; returning false leaves the key
            // unconsumed.
            case KeyEvent.KEYCODE_9: {
                if (mSearchEditor != null) {
                    mSearchEditor.setVisibility(View.VISIBLE);
                    mSearchEditor.requestFocus();

                }
                return false;
            }

        }
        return false;
    }

    public void selectstate(Button selectorButton) {
        // Selected style: highlighted background with white text, undone by unselectstate's plain
        // background with black text.
        selectorButton.setBackgroundResource(R.drawable.selectedbackground);
        selectorButton.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
    }

    public void unselectstate(Button selectorButton) {
        selectorButton.setBackgroundResource(R.drawable.unselectedbackground);
        selectorButton.setTextColor(ContextCompat.getColor(getContext(), R.color.black));
    }

    public SpannableStringBuilder setColorForString(String text) {

        SpannableStringBuilder spanText = new SpannableStringBuilder(text);
        // Colours the whole string; it is used for dialog and progress-dialog button labels.
        spanText.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.selectableItemBackground)), 0, text.length(), 0);
        return spanText;
    }
}
