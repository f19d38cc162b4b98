/*
 * Drives the Bluetooth import end to end under Robolectric. Phone books are VCF files in a
 * temporary folder, laid out by device address and phone-book path, and the folder's path is
 * handed to BluetoothPbapClient through a system property. Helpers play the user and the system:
 * scan accepts the request to enable the adapter, found and discoveryFinished send the adapter's
 * broadcasts, and importFrom taps a listed device and confirms the import. The tests check which
 * devices are listed, what reaches the address book, whether the adapter's on or off state is
 * restored, and the toasts shown for connection failures.
 */
package com.pridanex.scout.contact;

import static com.pridanex.scout.contact.Screens.addressBook;
import static com.pridanex.scout.contact.Screens.back;
import static com.pridanex.scout.contact.Screens.click;
import static com.pridanex.scout.contact.Screens.idle;
import static com.pridanex.scout.contact.Screens.latestDialog;
import static com.pridanex.scout.contact.Screens.openFile;
import static com.pridanex.scout.contact.Screens.shows;
import static com.pridanex.scout.contact.Screens.start;
import static com.pridanex.scout.contact.Screens.storageFile;
import static com.pridanex.scout.contact.Screens.texts;
import static com.pridanex.scout.contact.Screens.waitUntil;
import static com.pridanex.scout.contact.VcfImportTest.card;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.pbap.BluetoothPbapClient;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.Button;

import com.pridanex.scout.contact.view.ContactActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BluetoothImportTest {

    /**
     * The only address given phone-book files. Another address, such as the far phone's, has no
     * folder, which the last test uses as an unreachable device.
     */
    private static final String PHONE = "00:11:22:33:44:55";
    /**
     * Major device class values passed to BluetoothClass. The listing keeps the phone class and
     * drops the computer and the other class used below.
     */
    private static final int MAJOR_PHONE = 0x0200;
    private static final int MAJOR_COMPUTER = 0x0100;

    @Rule
    public TemporaryFolder phones = new TemporaryFolder();
    private BluetoothAdapter adapter;
    private ContactActivity activity;

    @Before
    public void setUp() throws Exception {
        // Set before any phone book is written or the activity started, so the PBAP client looks
        // up phones in this test's folder.
        System.setProperty(BluetoothPbapClient.PHONES_PROPERTY, phones.getRoot().getPath());
        // Two cards in the main phone book, one in vCard 2.1 and one in 3.0, plus one card in the
        // SIM phone book give the three contacts the tests expect.
        phoneBook(PHONE, "telecom/pb.vcf", card("2.1", "Lee", "Ann", "5551111") + card("3.0", "Roe", "Bob", "5552222"));
        phoneBook(PHONE, "SIM1/telecom/pb.vcf", card("2.1", "Poe", "Cy", "5553333"));
        adapter = BluetoothAdapter.getDefaultAdapter();
        // Starting with the adapter off makes the app ask to enable it, which scan relies on. It
        // also lets the first test check that Done turns the adapter back off.
        shadowOf(adapter).setEnabled(false);
        activity = start();
    }

    private void phoneBook(String address, String path, String content) throws Exception {
        File file = new File(phones.getRoot(), address + "/" + path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Bluetooth from home; the app asks to turn the adapter on and the user says yes.
     */
    private void scan() {
        click(activity, R.id.btn_bluetooth);
        // The enable request has to be the next activity started for result, or the assertion
        // fails before any scanning starts.
        ShadowActivity.IntentForResult request = shadowOf((Activity) activity).getNextStartedActivityForResult();
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, request.intent.getAction());
        shadowOf(adapter).setEnabled(true);
        // The adapter is switched on before the result is delivered, so the app finds it on when
        // it handles RESULT_OK.
        shadowOf((Activity) activity).receiveResult(request.intent, Activity.RESULT_OK, null);
        idle();
    }

    /**
     * The broadcast the adapter sends for a device that discovery finds.
     */
    private void found(String address, String name, int majorClass) {
        BluetoothDevice device = adapter.getRemoteDevice(address);
        shadowOf(device).setName(name);
        // The class decides whether the app lists the device, as
        // onlyPhonesAreListedAndEachPhoneOnce checks.
        shadowOf(device).setBluetoothClass(new BluetoothClass(majorClass));
        RuntimeEnvironment.getApplication().sendBroadcast(
                new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
        idle();
    }

    private void discoveryFinished() {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
        idle();
    }

    /**
     * Taps the device's row and answers Yes to importing its contacts.
     */
    private void importFrom(int row, String name) {
        texts(activity);
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // A view holder exists only for a row the list has laid out. Row numbers follow the order
        // in which devices were found.
        list.findViewHolderForAdapterPosition(row).itemView.performClick();
        AlertDialog dialog = (AlertDialog) latestDialog();
        assertTrue(texts(dialog).contains("Import contacts from " + name + "?"));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void phoneIsFoundAndItsTwoPhoneBooksImported() throws Exception {
        scan();
        found(PHONE, "Ann's phone", MAJOR_PHONE);
        found("00:11:22:33:44:66", "Laptop", MAJOR_COMPUTER);
        discoveryFinished();
        assertTrue(shows(activity, "Ann's phone"));
        assertFalse(shows(activity, "Laptop"));

        importFrom(0, "Ann's phone");
        // Waits for the SIM contact, which comes from the second phone book, so both books have
        // been pulled by the time it shows.
        waitUntil(() -> shows(activity, "Cy Poe"));
        assertTrue(shows(activity, "Ann Lee"));
        assertTrue(shows(activity, "Bob Roe"));

        click(activity, R.id.select_all_check);
        click(activity, R.id.btn_ok);
        waitUntil(() -> shows(activity, "Imported: 3/3"));
        // All three selected contacts, from both phone books, reach the address book.
        assertEquals(Arrays.asList("Ann Lee", "Bob Roe", "Cy Poe"), addressBook());

        click(activity, R.id.done_btn);
        assertTrue(activity.findViewById(R.id.home_layout).isShown());
        // The adapter was off before the scan, so Done after a Bluetooth import turns it off
        // again.
        assertFalse(adapter.isEnabled());

        // Bluetooth that the user turned on stays on after another import's Done.
        shadowOf(adapter).setEnabled(true);
        storageFile("Download/people.vcf", card("2.1", "Doe", "Di", "5554444"));
        openFile(activity, R.id.btn_vcf, "Download", "people.vcf");
        waitUntil(() -> shows(activity, "Di Doe"));
        click(activity, R.id.select_all_check);
        click(activity, R.id.btn_ok);
        waitUntil(() -> shows(activity, "Imported: 1/1"));
        click(activity, R.id.done_btn);
        assertTrue(adapter.isEnabled());
    }

    @Test
    public void aSecondImportListsOnlyTheEntriesItPulls() {
        scan();
        found(PHONE, "Ann's phone", MAJOR_PHONE);
        importFrom(0, "Ann's phone");
        waitUntil(() -> shows(activity, "Cy Poe"));
        click(activity, R.id.select_all_check);
        click(activity, R.id.btn_ok);
        waitUntil(() -> shows(activity, "Imported: 3/3"));

        // The phone is found again after Back without a new scan, so the device list is still
        // open.
        back(activity);
        found(PHONE, "Ann's phone", MAJOR_PHONE);
        importFrom(0, "Ann's phone");
        waitUntil(() -> shows(activity, "Cy Poe"));
        click(activity, R.id.select_all_check);
        // OK(3) counts the selected rows, so after a second pull the list holds three entries, not
        // six.
        assertEquals("OK(3)", ((Button) activity.findViewById(R.id.btn_ok)).getText().toString());
    }

    @Test
    public void onlyPhonesAreListedAndEachPhoneOnce() {
        scan();
        found("00:00:00:00:00:01", "A", MAJOR_PHONE);
        // A repeated broadcast for the same address must not add a row, and the camera's class
        // keeps it out of the list.
        found("00:00:00:00:00:01", "A", MAJOR_PHONE);
        found("00:00:00:00:00:09", "Camera", 0x0600);
        found("00:00:00:00:00:02", "B", MAJOR_PHONE);
        found("00:00:00:00:00:01", "A", MAJOR_PHONE);
        discoveryFinished();
        List<String> shown = texts(activity);
        // A and B appear next to each other in the order they were found, and A appears only once.
        assertEquals(Arrays.asList("A", "B"), shown.subList(shown.indexOf("A"), shown.indexOf("A") + 2));
        assertEquals(shown.indexOf("A"), shown.lastIndexOf("A"));
        assertFalse(shown.contains("Camera"));
    }

    @Test
    public void aPhoneThatCannotBeReachedIsToldOfAndSoIsALostConnection() throws Exception {
        scan();
        found("00:00:00:00:00:07", "Far phone", MAJOR_PHONE);
        found(PHONE, "Ann's phone", MAJOR_PHONE);
        // Far phone has no phone-book folder, so connecting to it fails and the toast below is
        // expected.
        importFrom(0, "Far phone");
        idle();
        assertEquals("Unable to connect to the device", ShadowToast.getTextOfLatestToast());

        // The phone leaves range once its first phone book is pulled.
        importFrom(1, "Ann's phone");
        Dialog progress;
        // Runs main-looper tasks one at a time until the progress dialog shows, so the files are
        // removed while pulling is under way rather than after it ends.
        do {
            shadowOf(Looper.getMainLooper()).runOneTask();
            progress = ShadowDialog.getLatestDialog();
        } while (!texts(progress).contains("Retrieving contacts…"));
        // Deleting the phone's folder in reverse path order removes children before parents, so
        // the device vanishes partway through the pull.
        Files.walk(new File(phones.getRoot(), PHONE).toPath()).sorted((a, b) -> b.compareTo(a)).forEach(p -> p.toFile().delete());
        idle();
        assertEquals("Bluetooth connection lost", ShadowToast.getTextOfLatestToast());
        // The progress dialog has to be dismissed when the connection is lost, not only the toast
        // shown.
        assertFalse(progress.isShowing());
    }
}
