// Stand-in for the PBAP client of a remote phone's phone book server, a device. The remote phones
// are folders: the system property pbap.phones names a folder holding a folder a device address,
// with the phone books as vCard files under it (telecom/pb.vcf, SIM1/telecom/pb.vcf).
package android.bluetooth.pbap;

import android.bluetooth.BluetoothDevice;
import android.os.Handler;

import com.android.vcard.VCardEntry;
import com.android.vcard.VCardEntryConstructor;
import com.android.vcard.VCardEntryHandler;
import com.android.vcard.VCardParser;
import com.android.vcard.VCardParser_V21;
import com.android.vcard.VCardParser_V30;
import com.android.vcard.VCardParser_V40;
import com.android.vcard.exception.VCardException;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Sends each event to the handler as a message: EVENT_SESSION_CONNECTED, EVENT_SESSION_DISCONNECTED,
 * EVENT_SESSION_REQUEST_FAILED, and EVENT_PULL_PHONE_BOOK_DONE with an ArrayList of VCardEntry.
 */
public class BluetoothPbapClient {

    public static final String PHONES_PROPERTY = "pbap.phones";
    public static final int EVENT_PULL_PHONE_BOOK_DONE = 2;
    public static final int EVENT_SESSION_CONNECTED = 201;
    public static final int EVENT_SESSION_DISCONNECTED = 202;
    public static final int EVENT_SESSION_REQUEST_FAILED = 1001;

    public enum ConnectionState {
        DISCONNECTED, CONNECTING, CONNECTED, DISCONNECTING
    }

    private final BluetoothDevice mDevice;
    private final Handler mHandler;
    private ConnectionState mState = ConnectionState.DISCONNECTED;

    public BluetoothPbapClient(BluetoothDevice device, Handler handler) {
        mDevice = device;
        mHandler = handler;
    }

    private File phoneFolder() {
        return new File(System.getProperty(PHONES_PROPERTY, "pbap-phones"), mDevice.getAddress());
    }

    /**
     * Connects when the device's folder exists, else the request fails.
     */
    public void connect() {
        mState = ConnectionState.CONNECTING;
        if (phoneFolder().isDirectory()) {
            mState = ConnectionState.CONNECTED;
            mHandler.obtainMessage(EVENT_SESSION_CONNECTED).sendToTarget();
        } else {
            mState = ConnectionState.DISCONNECTED;
            mHandler.obtainMessage(EVENT_SESSION_REQUEST_FAILED).sendToTarget();
        }
    }

    public void disconnect() {
        if (mState == ConnectionState.CONNECTED) {
            mState = ConnectionState.DISCONNECTED;
            mHandler.obtainMessage(EVENT_SESSION_DISCONNECTED).sendToTarget();
        }
    }

    public ConnectionState getState() {
        return mState;
    }

    /**
     * Pulls the phone book at path; one the phone lacks pulls as an empty list. A phone whose
     * folder is gone has left range: the session is lost.
     */
    public void pullPhoneBook(String path) {
        if (!phoneFolder().isDirectory()) {
            disconnect();
            return;
        }
        final ArrayList<VCardEntry> entries = new ArrayList<>();
        File phoneBook = new File(phoneFolder(), path);
        if (phoneBook.isFile()) {
            for (VCardParser parser : new VCardParser[]{new VCardParser_V21(), new VCardParser_V30(), new VCardParser_V40()}) {
                VCardEntryConstructor constructor = new VCardEntryConstructor();
                constructor.addEntryHandler(new VCardEntryHandler() {
                    public void onStart() {
                    }

                    public void onEntryCreated(VCardEntry entry) {
                        entries.add(entry);
                    }

                    public void onEnd() {
                    }
                });
                parser.addInterpreter(constructor);
                try (InputStream inputStream = new FileInputStream(phoneBook)) {
                    parser.parse(inputStream);
                } catch (IOException | VCardException e) {
                    // An unreadable phone book pulls as what was read of it.
                }
            }
        }
        mHandler.obtainMessage(EVENT_PULL_PHONE_BOOK_DONE, entries).sendToTarget();
    }
}
