/*
 * Scans for nearby Bluetooth phones, lets the user pick one, pulls its phone book over PBAP and
 * hands the entries to a view model so they can be offered for import. Pressing the scan button
 * (clicked automatically when the view is built) registers the broadcast receiver and either asks
 * the system to enable Bluetooth or starts discovery. The receiver lists phone-class devices. A
 * confirmed click on a device opens a PBAP session, and the handler then pulls "telecom/pb.vcf"
 * and "SIM1/telecom/pb.vcf" in turn, gathering both into one list. After the second pull it closes
 * the session, removes the bond and converts the entries for display, while mTaskStatus decides
 * what the back key does at each stage.
 */
package com.pridanex.scout.contact.view.bluetooth;

import android.app.Activity;
import android.app.ProgressDialog;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.pbap.BluetoothPbapClient;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.vcard.VCardEntry;
import com.pridanex.scout.contact.R;
import com.pridanex.scout.contact.model.ContactDetails;
import com.pridanex.scout.contact.utility.DividerItemDecoration;
import com.pridanex.scout.contact.view.ContactActivity;
import com.pridanex.scout.contact.view.ContactImportFragment;
import com.pridanex.scout.contact.view.adapter.ContactsAdapter;
import com.pridanex.scout.contact.viewmodel.BluetoothViewModel;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;

/**
 * Fields and methods used here but not declared here, such as mRecyclerView, mLytImportSummary,
 * mImportContactList, mContactsAdapter, init and displayContactsToImport, come from
 * ContactImportFragment.
 */
public class BtFragment extends ContactImportFragment {

    private BluetoothAdapter mBtAdapter;
    /**
     * Static, so one PBAP client is shared by all instances; it is built lazily in establishPbap
     * and reset to null whenever a session disconnects, fails or finishes, so the next connection
     * builds a client for the device then chosen.
     */
    private static BluetoothPbapClient sPbapClient;
    /**
     * The no-argument Handler constructor binds it to the looper of the thread that constructs
     * this fragment; PBAP events are delivered there.
     */
    private final BluetoothServiceHandler mBtServiceHandler = new BluetoothServiceHandler();
    /**
     * Preferences file "BtState", key "isBTenabled": reset to false on each view creation and set
     * to true only when an enable attempt succeeds.
     */
    private SharedPreferences bTSharedPreference;
    private SharedPreferences.Editor bteditor;
    private Button mScanButton, mBtnImportContacts;
    private ProgressBar mDeviceSearchProgress;
    private BluetoothRecycleAdapter mRecycleAdapter;
    private View mDoneBar;
    /**
     * Address of the last phone reported by ACTION_FOUND, used to drop an immediate repeat.
     */
    private String mPrevDevice;
    /**
     * Ensures the receiver is registered at most once and unregistered only if it was registered.
     */
    private boolean mRegisteredBtReceivers;
    private TextView mTextView;
    private String tag = getClass().getSimpleName();
    private BluetoothDevice mSelectedBtDevice;
    private static boolean isBtEnable;
    private static final int REQUEST_ENABLE_BT = 1;
    /**
     * Entries gathered from both pulls of the current session.
     */
    private ArrayList<VCardEntry> list = new ArrayList<>();
    /**
     * Number of pulls completed in the current session: 1 triggers the SIM pull, 2 finishes the
     * import, and it is reset to 0 on disconnect.
     */
    private int mPhoneEntry;
    private ProgressDialog mProgressDialog;

    private final android.content.BroadcastReceiver myBtReceiver = new android.content.BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            if (action != null) {
                switch (action) {
                    case BluetoothAdapter.ACTION_STATE_CHANGED:
                        // ERROR as the default means a missing extra matches no case and is
                        // ignored.
                        final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
                        switch (state) {
                            case BluetoothAdapter.STATE_OFF:
                                Log.v(tag, "Bluetooth off");
                                break;
                            case BluetoothAdapter.STATE_TURNING_OFF:
                                Log.v(tag, "Turning Bluetooth off...");
                                // Clears the listed devices while Bluetooth shuts down so stale
                                // entries are not offered.
                                resetBTdata();
                                break;
                            case BluetoothAdapter.STATE_ON:
                                Log.v(tag, "Bluetooth on start discovery");
                                // Also covers Bluetooth being switched on after the enable
                                // request, since this receiver is registered before
                                // turnOnBluetooth runs.
                                startDiscovery();
                                break;
                            case BluetoothAdapter.STATE_TURNING_ON:
                                Log.v(tag, "Turning Bluetooth on...");
                                break;

                        }
                        break;

                    case BluetoothDevice.ACTION_FOUND:
                        final BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                        // Any found device hides the "no devices" text, even one filtered out
                        // below.
                        mTextView.setVisibility(View.GONE);
                        Log.v(tag, " ACTION_FOUND device = " + device.getName() + "Device Type:" + device.getType());
                        // Only devices of major class PHONE are listed; a headset, for example, is
                        // neither added nor recorded in mPrevDevice.
                        if (device.getBluetoothClass().getMajorDeviceClass() == BluetoothClass.Device.Major.PHONE) {
                            // The first device always goes in. After that, an address equal to
                            // mPrevDevice, ignoring case, is skipped, so "aa:bb" followed by
                            // "AA:BB" adds one row.
                            if (mRecycleAdapter.getItemCount() == 0) {
                                mRecycleAdapter.addItem(device);
                            } else {
                                // A repeat of the previous address is skipped here; the adapter
                                // skips any other device it already lists.
                                if (!device.getAddress().equalsIgnoreCase(mPrevDevice)) {
                                    mRecycleAdapter.addItem(device);
                                }

                            }
                            mPrevDevice = device.getAddress();
                        }
                        break;
                    case BluetoothDevice.ACTION_BOND_STATE_CHANGED:
                        break;

                    case BluetoothAdapter.ACTION_DISCOVERY_FINISHED:
                        // When discovery ends, the scan button and label are restored, and the
                        // empty text is shown only if no phone was listed.
                        mScanButton.setEnabled(true);
                        mScanButton.requestFocus();
                        mBtnImportContacts.setText(R.string.scan_for_nearby_devices);
                        Log.v(tag, "ACTION_DISCOVERY_FINISHED Searching completed");
                        if (mRecycleAdapter.getItemCount() == 0) {
                            mTextView.setVisibility(View.VISIBLE);
                        } else {
                            mTextView.setVisibility(View.GONE);
                        }
                        mDeviceSearchProgress.setVisibility(View.GONE);

                        break;
                }
            }
        }
    };

    private enum Task {
        DEVICE_BROWSE,
        IMPORT_STARTED,
        IMPORT_IN_PROGRESS,
        IMPORT_COMPLETE,
        NONE,
    }

    /**
     * Drives onBackPressed; turnOnBluetooth sets DEVICE_BROWSE and the import callbacks set the
     * later states.
     */
    private Task mTaskStatus = Task.NONE;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Used for enable checks, discovery, remote device lookup and unpairing.
        mBtAdapter = BluetoothAdapter.getDefaultAdapter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ecspbap, container, false);
        // Resetting the flag on every view creation means only an enable within this view's
        // lifetime marks it true.
        bTSharedPreference = getContext().getSharedPreferences("BtState", Context.MODE_PRIVATE);
        bteditor = bTSharedPreference.edit();
        bteditor.putBoolean("isBTenabled", false);
        bteditor.apply();
        initializeView(view, savedInstanceState);
        return view;

    }

    /**
     * Finds the views, styles the scan button, installs listeners, creates the adapters and then
     * clicks scan, so opening the fragment starts a search at once.
     */
    private void initializeView(View mBtView, Bundle savedInstanceState) {
        mBtView.setTag(tag);

        mLytImportSummary = mBtView.findViewById(R.id.import_summary);

        mRecyclerView = mBtView.findViewById(R.id.recyclerView);
        mDeviceSearchProgress = mBtView.findViewById(R.id.progressBar);
        mScanButton = mBtView.findViewById(R.id.btn_scan);
        mDoneBar = mBtView.findViewById(R.id.done_bar);
        mDoneBar.setVisibility(View.GONE);
        mScanButton.setVisibility(View.VISIBLE);
        mScanButton.setBackgroundResource(R.drawable.unselectedbackground);
        mScanButton.setTextColor(ContextCompat.getColor(getContext(), R.color.black));
        mRecyclerView.requestFocus();
        mRecyclerView.setFocusable(true);
        mRecyclerView.setFocusableInTouchMode(true);
        mBtnImportContacts = mBtView.findViewById(R.id.btnBtImportContacts);
        mBtnImportContacts.setVisibility(View.VISIBLE);
        mTextView = mBtView.findViewById(R.id.text_view);

        mScanButton.setOnClickListener(v -> {
            mScanButton.setBackgroundResource(R.drawable.selectedbackground);
            mScanButton.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
            // Reattaches the device adapter on every scan so the list view shows devices again.
            mRecyclerView.setAdapter(mRecycleAdapter);

            // The flag is set before registering; onDestroy clears it when it unregisters.
            if (!mRegisteredBtReceivers) {
                mRegisteredBtReceivers = true;
                registerBtRxrs();
            }
            turnOnBluetooth();
        });

        // Mirrors the selected style while the button has focus, for key or D-pad navigation.
        mScanButton.setOnFocusChangeListener((v, hasFocus) -> {
            if (v.hasFocus()) {
                mScanButton.setBackgroundResource(R.drawable.selectedbackground);
                mScanButton.setTextColor(ContextCompat.getColor(getContext(), R.color.white));

            } else {
                mScanButton.setBackgroundResource(R.drawable.unselectedbackground);
                mScanButton.setTextColor(ContextCompat.getColor(getContext(), R.color.black));
            }
        });

        init(savedInstanceState);
        mRecycleAdapter = new BluetoothRecycleAdapter(getActivity(), mOnItemClickListener);
        mContactsAdapter = new ContactsAdapter();
        mRecyclerView.addItemDecoration(new DividerItemDecoration(getActivity()));
        mRecyclerView.setAdapter(mRecycleAdapter);
        // Must follow the adapter assignment above, because the click handler installs
        // mRecycleAdapter and discovery clears it through resetBTdata.
        mScanButton.callOnClick();
    }


    /*
     * Handle the Bluetooth OS switch  state
     */
    private void turnOnBluetooth() {
        // Set before any enable prompt so that back during browsing returns to the home screen.
        mTaskStatus = Task.DEVICE_BROWSE;
        if (!mBtAdapter.isEnabled()) {
            // When Bluetooth is off, the system enable prompt is shown and its answer arrives in
            // onActivityResult under REQUEST_ENABLE_BT; otherwise discovery starts directly.
            startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), REQUEST_ENABLE_BT);
        }
        else {
            startDiscovery();
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the enable request is handled; other request codes are ignored.
        if (requestCode == REQUEST_ENABLE_BT) {
            if (resultCode == Activity.RESULT_OK) {
                Log.i(tag, "Bluetooth is Enabled");
                isBtEnable = true;
                bteditor = bTSharedPreference.edit();
                bteditor.putBoolean("isBTenabled", true);
                bteditor.apply();
                Log.e("btenable", String.valueOf(bTSharedPreference.getBoolean("isBTenabled", false)));
                // Discovery starts on OK; the STATE_ON broadcast may also call startDiscovery,
                // which first clears the list.
                startDiscovery();
            } else {
                // user declined: check the Bluetooth state again after a delay
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        bluetoothCheck();
                    }
                }, 2000);
            }
        }
    }

    /**
     * Reads the default adapter again after the delay. If Bluetooth is on, only the flags are
     * recorded and discovery relies on the STATE_ON broadcast. If it is off, a non-cancelable
     * dialog is shown whose OK goes home only if Bluetooth is still off.
     */
    private void bluetoothCheck() {
        final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();

        if (adapter.isEnabled()) {
            Log.i(tag, "Bluetooth is Enabled");
            isBtEnable = true;
            bteditor = bTSharedPreference.edit();
            bteditor.putBoolean("isBTenabled", true);
            bteditor.apply();

        } else {
            // Runs two seconds after the result, so the fragment may no longer be attached;
            // without an activity no dialog is shown.
            if (getActivity() != null) {
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
                dialogBuilder.setCancelable(false).setMessage(getString(R.string.please_turnon_bt))
                        .setPositiveButton(android.R.string.ok,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        if (getActivity() != null && !adapter.isEnabled()) {
                                            ((ContactActivity) getActivity()).displayHomeScreen(false);
                                        }
                                    }
                                }
                        );

                AlertDialog alert = dialogBuilder.create();
                alert.show();
            }
        }
    }

    /**
     * Registered on the activity, so onDestroy must unregister through the activity as well.
     */
    private void registerBtRxrs() {
        Log.i(tag, "in the start searching method");
        IntentFilter btFilter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
        btFilter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        btFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        btFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        getActivity().registerReceiver(myBtReceiver, btFilter);
    }

    /**
     * Resolves the device from its address, opens or reuses the shared client, sends the connect
     * request and shows an indeterminate progress dialog that the handler's events later update or
     * dismiss.
     */
    private void establishPbap(final String txtMacAddress) {
        final BluetoothDevice device = mBtAdapter.getRemoteDevice(txtMacAddress);
        // An existing client is kept, together with the device it was built for.
        if (sPbapClient == null) {
            sPbapClient = new BluetoothPbapClient(device, mBtServiceHandler);
            Log.v(tag, "after sPbapClient.connect()");
        }
        // send connection request
        sPbapClient.connect();
        String message = getString(R.string.connectting_to_device);
        String title = getString(R.string.please_wait);
        mProgressDialog = ProgressDialog.show(getActivity(), title, message, true);
    }

    /**
     * Reacts to PBAP client events by message code: connect starts the first pull, each pull
     * result advances mPhoneEntry, and a disconnect, failure or unknown code tears the session
     * down.
     */
    private class BluetoothServiceHandler extends Handler implements LifecycleOwner {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case BluetoothPbapClient.EVENT_SESSION_CONNECTED:
                    Log.v(tag, "EVENT_SESSION_CONNECTED");
                    // The dialog stays up and only changes its text until the pulls finish or the
                    // session ends.
                    mProgressDialog.setMessage(getString(R.string.retrieving_contacts));
                    // Each session lists only the entries it pulls.
                    list.clear();
                    getPhoneBook("telecom/pb.vcf");
                    break;
                case BluetoothPbapClient.EVENT_SESSION_DISCONNECTED:
                    Log.v(tag, "EVENT_SESSION_DISCONNECTED");
                    // A disconnect shows the lost-connection toast only when fewer than two pulls
                    // completed. For example, with mPhoneEntry at 1 the toast appears, while after
                    // a full import (2) it does not.
                    mProgressDialog.dismiss();
                    if (sPbapClient != null) {
                        sPbapClient.disconnect();
                        sPbapClient = null;
                    }
                    if (mPhoneEntry < 2) {
                        Toast.makeText(getActivity(), getString(R.string.lostBluetoothConnectivity), Toast.LENGTH_LONG).show();
                    }
                    // Resets the count so the next session starts its pull sequence from the first
                    // path.
                    mPhoneEntry = 0;
                    break;
                case BluetoothPbapClient.EVENT_SESSION_REQUEST_FAILED:
                    Log.v(tag, "EVENT_SESSION_REQUEST_FAILED");
                    mProgressDialog.dismiss();
                    // A refused connection closes the dialog, informs the user and drops the
                    // client so a retry builds a new one.
                    Toast.makeText(getContext(), R.string.unable_to_connect_bt_device, Toast.LENGTH_SHORT).show();
                    if (sPbapClient != null) {
                        sPbapClient.disconnect();
                        sPbapClient = null;
                    }
                    break;
                case BluetoothPbapClient.EVENT_PULL_PHONE_BOOK_DONE:
                    Log.v(tag, "EVENT_PULL_PHONE_BOOK_DONE");
                    // Incremented before the switch, so the first result yields 1 and the second
                    // 2; any higher count triggers nothing.
                    mPhoneEntry++;
                    getActivity().runOnUiThread(new Runnable() {
                        public void run() {
                            Log.v(tag, "Checkbox received from device");
                        }
                    });
                    // msg.obj is cast unchecked to the list type the pull delivers; its entries
                    // are appended, not replaced.
                    list.addAll((ArrayList<VCardEntry>) msg.obj);
                    switch (mPhoneEntry) {
                        case 1:
                            // The first result, from the phone's own book, triggers the pull from
                            // the SIM1 path on the same session.
                            getPhoneBook("SIM1/telecom/pb.vcf");
                            break;
                        case 2:
                            // The second result ends the session: the dialog closes, the client is
                            // disconnected and dropped, the bond is removed, and only then are the
                            // entries passed to the view model.
                            mProgressDialog.dismiss();
                            sPbapClient.disconnect();
                            sPbapClient = null;
                            unpairDevice();
                            BluetoothViewModel.Factory factory = new BluetoothViewModel.Factory(getActivity().getApplication());
                            // Scoped to the activity, so the same BluetoothViewModel instance is
                            // returned for later imports while the activity lives.
                            BluetoothViewModel model = ViewModelProviders.of(getActivity(), factory).get(BluetoothViewModel.class);
                            getContactList(model, list);
                            break;
                    }
                    break;
                default:
                    // Any other message code, such as a failed pull, closes the progress dialog and
                    // the session, so the next connection builds a client for its own device.
                    mProgressDialog.dismiss();
                    Log.v(tag, "BluetoothServiceHandler msg.what = " + msg.what);
                    if (sPbapClient != null) {
                        sPbapClient.disconnect();
                        sPbapClient = null;
                    }
                    break;
            }
        }

        @NonNull
        @Override
        public Lifecycle getLifecycle() {
            return null;
        }
    }

    /**
     * Observes the converted contacts with this fragment as lifecycle owner. Each emission stores
     * the list for the base class, hides both buttons and shows the import screen with source
     * "BT".
     */
    private void getContactList(BluetoothViewModel model, ArrayList<VCardEntry> list) {
        model.getContactDetails(list).observe(this, new Observer<ArrayList<ContactDetails>>() {
            @Override
            public void onChanged(@Nullable ArrayList<ContactDetails> contactDetails) {
                mImportContactList = contactDetails;
                mBtnImportContacts.setVisibility(View.GONE);
                mScanButton.setVisibility(View.GONE);
                displayContactsToImport(getActivity(), "BT");
            }
        });
    }

    private void getPhoneBook(final String strPath) {

        if (sPbapClient != null) {
            // the result is delivered asynchronously to the handler
            if (sPbapClient.getState() == BluetoothPbapClient.ConnectionState.CONNECTED) {
                Log.v(tag, "Retrieving phone book..");
                sPbapClient.pullPhoneBook(strPath);
            } else {
                Log.v(tag, "PBAP client is not ready, state = " + sPbapClient.getState());
            }
        }
    }

    /**
     * Does nothing while Bluetooth is off. Otherwise it disables the scan button until
     * ACTION_DISCOVERY_FINISHED re-enables it, clears the previous list and starts the search.
     */
    private void startDiscovery() {
        if (mBtAdapter.isEnabled()) {
            mScanButton.setEnabled(false);
            mBtnImportContacts.setText(R.string.bt_scanning_devices);
            resetBTdata();
            mBtAdapter.startDiscovery();
            mDeviceSearchProgress.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Asks for confirmation before importing from the clicked device; on yes, discovery is stopped
     * before connecting, and the device is kept so unpairDevice can remove its bond later.
     */
    private final BluetoothRecycleAdapter.OnItemClickListener mOnItemClickListener =
            (view, position) -> {

                final BluetoothDevice btDevice = mRecycleAdapter.getItemAtPosition(position);
                Log.v(tag, "RecyclerView onItemClicked " + btDevice.getName() + " " + btDevice.getAddress());

                final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
                dialogBuilder.setTitle(getActivity().getString(R.string.dialog_title_import_contacts))
                        .setMessage(getActivity().getString(R.string.dialog_msg_import_contacts, btDevice.getName()))
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                if (mBtAdapter.isDiscovering()) {
                                    Log.v(tag, "RecyclerView onItemClicked cancelDiscovery()");
                                    mBtAdapter.cancelDiscovery();
                                }
                                mSelectedBtDevice = btDevice;
                                establishPbap(btDevice.getAddress());
                            }
                        }).setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();

            };

    @Override
    public void onStop() {
        Log.v(tag, "RecyclerView PBAP onStop");
        // Stops an ongoing search when the fragment is stopped; the receiver stays registered
        // until onDestroy.
        if (mBtAdapter.isDiscovering()) {
            Log.v(tag, "RecyclerView onStop cancelDiscovery()");
            mBtAdapter.cancelDiscovery();
        }
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // Unregistering a receiver that is not registered throws IllegalArgumentException, so the
        // flag guards it.
        if (mRegisteredBtReceivers) {
            mRegisteredBtReceivers = false;
            getActivity().unregisterReceiver(myBtReceiver);
        }
        super.onDestroy();
    }

    /**
     * Empties the device list and hides the import summary; used before each discovery and when
     * Bluetooth turns off.
     */
    private void resetBTdata() {
        mRecycleAdapter.clear();
        mLytImportSummary.setVisibility(View.GONE);
    }

    /**
     * Each of the five states sets retVal to true, so the key is always consumed. Browsing goes
     * home; a started or completed import detaches and reattaches this fragment, which rebuilds
     * the view and, through the automatic scan click, starts a new search; an import in progress
     * or no task ignores the key.
     */
    @Override
    public boolean onBackPressed() {
        boolean retVal = false;
        Log.d(tag, "onBackPressed mTaskStatus = " + mTaskStatus.name());
        switch (mTaskStatus) {
            case DEVICE_BROWSE:
                retVal = true;
                ((ContactActivity) getActivity()).displayHomeScreen(false);
                break;
            case IMPORT_STARTED:
            case IMPORT_COMPLETE:
                retVal = true;
                getFragmentManager().beginTransaction().detach(this).attach(this).commit();
                break;
            case IMPORT_IN_PROGRESS:
            case NONE:
                retVal = true;
                break;
        }
        return retVal;
    }

    @Override
    public void importInProgress() {
        mTaskStatus = Task.IMPORT_IN_PROGRESS;
    }

    @Override
    public void completedImport() {
        mTaskStatus = Task.IMPORT_COMPLETE;
    }

    /**
     * Calls the removeBond method on the selected device by reflection, with no arguments, and
     * only while Bluetooth is on. Lookup, access and invocation failures are logged, and
     * InvocationTargetException wraps anything removeBond itself throws.
     */
    private void unpairDevice() {
        try {

            if (mBtAdapter.isEnabled() && mSelectedBtDevice != null) {
                Method m = mSelectedBtDevice.getClass().getMethod("removeBond", (Class[]) null);
                m.invoke(mSelectedBtDevice, (Object[]) null);
            }
        } catch (final NoSuchMethodException e) {
            Log.e(tag, "Device un pair failed : " + e.getMessage());
        } catch (final IllegalAccessException e) {
            Log.e(tag, "Device un pair failed : " + e.getMessage());
        } catch (final InvocationTargetException e) {
            Log.e(tag, "Device un pair failed : " + e.getMessage());
        }
    }
}
