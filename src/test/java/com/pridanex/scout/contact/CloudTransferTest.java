/*
 * Tests the cloud import that a broadcast from the Scout host sets off. transfer sends the
 * broadcast, checks that exactly one job with Constants.JOB_ID was scheduled, starts
 * ContactTransferService on that job's extras as the system would, and waits for a new report on
 * the CommonService that Host.setUp returns. The tests then compare the address book, and the
 * Scout contact table that records the contacts cloud imports add, against the expected state.
 * They cover duplicate detection, the two delete flags, resuming a kept file, falling back to a
 * stored response, and the permission check.
 */
package com.pridanex.scout.contact;

import static com.pridanex.scout.contact.Screens.addressBook;
import static com.pridanex.scout.contact.Screens.idle;
import static com.pridanex.scout.contact.Screens.waitUntil;
import static com.pridanex.scout.contact.VcfImportTest.card;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.provider.ContactsContract;

import com.pridanex.scout.contact.common.Constants;
import com.pridanex.scout.contact.services.ContactTransferService;
import com.pridanex.scout.contact.utility.ContactUtil;
import com.pridanex.scout.service.CommonService;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CloudTransferTest {

    @Rule
    public TemporaryFolder cloud = new TemporaryFolder();
    private Application application;
    private CommonService scout;

    @Before
    public void setUp() {
        application = RuntimeEnvironment.getApplication();
        scout = Host.setUp();
    }

    /**
     * The message is JSON with the file type and a file: URI to a copy in the temporary folder, so
     * the download reads a local file.
     */
    private String url(String name, String type, String content) throws Exception {
        File file = new File(cloud.getRoot(), name);
        Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
        return new JSONObject().put("type", type).put("fileURL", file.toURI().toString()).toString();
    }

    private long addContact(String name, String number) {
        // Element 1 of the returned array is used as the contact id, which recordInScout stores
        // and scoutRows is compared against.
        return ContactUtil.addToPhoneBook(name, number, 0, application)[1];
    }

    /**
     * The Scout host app's broadcast, then the system's part: the scheduled job started with its
     * extras. Returns the report the job sent the Scout service.
     */
    private JSONObject transfer(Intent broadcast) throws Exception {
        // Kept by reference, so the wait below ends once a different report string object is
        // stored, even one with the same text as the old report.
        String previousReport = scout.getLastReport();
        application.sendBroadcast(broadcast.setAction(Constants.CONTACTRECEIVER_ACTION));
        idle();
        JobScheduler scheduler = application.getSystemService(JobScheduler.class);
        List<JobInfo> jobs = scheduler.getAllPendingJobs();
        // Exactly one pending job with the expected id must exist before the service is started by
        // hand.
        assertEquals(1, jobs.size());
        JobInfo job = jobs.get(0);
        assertEquals(Constants.JOB_ID, job.getId());
        ContactTransferService service = Robolectric.setupService(ContactTransferService.class);
        // Built by hand with the job's id and extras, as the scheduler would pass them. The
        // remaining arguments are left empty.
        service.onStartJob(new JobParameters(null, null, job.getId(), job.getExtras(), null, null, 0,
                false, false, false, null, null, null));
        waitUntil(() -> scout.getLastReport() != previousReport);
        // No job may remain pending once the report has arrived.
        assertTrue(scheduler.getAllPendingJobs().isEmpty());
        return new JSONObject(scout.getLastReport());
    }

    private List<Long> scoutRows() {
        List<Long> ids = new ArrayList<>();
        try (Cursor cursor = application.getContentResolver().query(Constants.URI_SCOUT_CONTACT, null, null, null, null)) {
            while (cursor.moveToNext()) {
                // Column 1 is read as the recorded contact id.
                ids.add(cursor.getLong(1));
            }
        }
        return ids;
    }

    private List<Long> addressBookIds() {
        List<Long> ids = new ArrayList<>();
        try (Cursor cursor = application.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null)) {
            while (cursor.moveToNext()) {
                ids.add(cursor.getLong(0));
            }
        }
        return ids;
    }

    private void recordInScout(long rawContactId) {
        ContentValues values = new ContentValues();
        values.put(Constants.SCOUT_KEY, String.valueOf(rawContactId));
        application.getContentResolver().insert(Constants.URI_SCOUT_CONTACT, values);
    }

    @Test
    public void cloudFileImportsTheContactsTheAddressBookLacks() throws Exception {
        // Ann Lee already exists with the same number, so only Bob Roe should be added and
        // recorded in the Scout table.
        addContact("Ann Lee", "5551111");
        JSONObject report = transfer(new Intent().putExtra(Constants.DOWNLOADURL,
                url("cloud.vcf", "vcf", card("2.1", "Lee", "Ann", "5551111") + card("2.1", "Roe", "Bob", "5552222"))));

        assertTrue(report.getBoolean(Constants.STATUS));
        assertTrue(report.has(Constants.DATETIME));
        assertEquals(Arrays.asList("Ann Lee", "Bob Roe"), addressBook());
        assertEquals(Arrays.asList(addressBookIds().get(1)), scoutRows());
        // After a successful run, the downloaded copy under the external files directory and the
        // transfer preferences must both be cleared.
        assertFalse(new File(application.getExternalFilesDir(null), "cloud.vcf").exists());
        assertTrue(application.getSharedPreferences(Constants.CONTACTRANSFERDATA, Context.MODE_PRIVATE).getAll().isEmpty());
    }

    @Test
    public void isDeleteEmptiesTheAddressBookAndPreviousCloudDeleteRemovesOnlyTheRecordedContacts() throws Exception {
        // Old Cloud is recorded as an earlier cloud contact and Own Contact is not, so
        // DELETEPREVIOUSCLOUDCONTACT removes only Old Cloud.
        recordInScout(addContact("Old Cloud", "5550000"));
        addContact("Own Contact", "5559999");
        transfer(new Intent().putExtra(Constants.DOWNLOADURL, url("a.vcf", "vcf", card("2.1", "Roe", "Bob", "5552222")))
                .putExtra(Constants.DELETEPREVIOUSCLOUDCONTACT, true));
        assertEquals(Arrays.asList("Own Contact", "Bob Roe"), addressBook());
        assertEquals(Arrays.asList(addressBookIds().get(1)), scoutRows());

        // DELETECONTACT removes every contact, recorded or not, before Cy Poe is added, so
        // afterwards the table and the address book list the same ids.
        transfer(new Intent().putExtra(Constants.DOWNLOADURL, url("b.vcf", "vcf", card("2.1", "Poe", "Cy", "5553333")))
                .putExtra(Constants.DELETECONTACT, true));
        assertEquals(Arrays.asList("Cy Poe"), addressBook());
        assertEquals(addressBookIds(), scoutRows());
    }

    @Test
    public void aContactExistsWhenNameAndNumberMatchInAnyCase() throws Exception {
        addContact("Ann Lee", "5551111");
        // The uppercase card matches the existing Ann Lee and is skipped. The second card has the
        // same name but another number, so it is added.
        transfer(new Intent().putExtra(Constants.DOWNLOADURL, url("c.vcf", "vcf",
                card("2.1", "LEE", "ANN", "5551111") + card("2.1", "Lee", "Ann", "5550001"))));
        assertEquals(Arrays.asList("Ann Lee", "Ann Lee"), addressBook());

        transfer(new Intent().putExtra(Constants.DOWNLOADURL, url("d.csv", "csv",
                "FirstName,LastName,MobilePhone1\nann,lee,5551111\nBob,,5552222\n")));
        assertEquals(Arrays.asList("Ann Lee", "Ann Lee", "Bob"), addressBook());
    }

    @Test
    public void aKeptFileResumesAtItsResumeValue() throws Exception {
        File kept = new File(cloud.getRoot(), "kept.vcf");
        Files.write(kept.toPath(), (card("2.1", "A", "One", "1") + card("2.1", "B", "Two", "2")
                + card("2.1", "C", "Three", "3") + card("2.1", "D", "Four", "4")).getBytes(StandardCharsets.UTF_8));
        // A stored file path and resume point 2 make the job finish the kept file from its third
        // card. C and D are added; A, B and the new file's E are not.
        application.getSharedPreferences(Constants.CONTACTRANSFERDATA, Context.MODE_PRIVATE).edit()
                .putString(Constants.FILEPATH, kept.getPath()).putInt(Constants.RESUME_POINT, 2).apply();
        transfer(new Intent().putExtra(Constants.DOWNLOADURL, url("new.vcf", "vcf", card("2.1", "E", "Five", "5"))));
        assertEquals(Arrays.asList("Three C", "Four D"), addressBook());
        // The kept file is deleted once it has been finished.
        assertFalse(kept.exists());
    }

    @Test
    public void aUrlWithoutFileUrlFallsBackToTheKeptResponse() throws Exception {
        String url = url("e.vcf", "vcf", card("2.1", "Roe", "Bob", "5552222"));
        application.getSharedPreferences(Constants.CONTACTRANSFERDATA, Context.MODE_PRIVATE).edit()
                .putString(Constants.CLOUD_RESPONSE, url).apply();
        // Broadcast without using transfer, so the scheduled job's extras can be changed before
        // the service starts.
        application.sendBroadcast(new Intent(Constants.CONTACTRECEIVER_ACTION).putExtra(Constants.DOWNLOADURL, url));
        idle();
        // The job's own url names no file.
        JobInfo job = application.getSystemService(JobScheduler.class).getAllPendingJobs().get(0);
        // With a url that names no file, the service has to use the response stored under
        // CLOUD_RESPONSE, which points at e.vcf.
        job.getExtras().putString(Constants.DOWNLOADURL, "{\"type\":\"vcf\"}");
        ContactTransferService service = Robolectric.setupService(ContactTransferService.class);
        service.onStartJob(new JobParameters(null, null, job.getId(), job.getExtras(), null, null, 0,
                false, false, false, null, null, null));
        // No report existed before this run, so any report ends the wait.
        waitUntil(() -> scout.getLastReport() != null);
        assertEquals(Arrays.asList("Bob Roe"), addressBook());
    }

    @Test
    public void withoutPermissionsTheJobIsCancelledAndNothingTouched() throws Exception {
        addContact("Ann Lee", "5551111");
        // WRITE_CONTACTS is denied before the broadcast, so the job starts without it.
        shadowOf(application).denyPermissions(Manifest.permission.WRITE_CONTACTS);
        application.sendBroadcast(new Intent(Constants.CONTACTRECEIVER_ACTION).putExtra(Constants.DOWNLOADURL,
                url("f.vcf", "vcf", card("2.1", "Roe", "Bob", "5552222"))).putExtra(Constants.DELETECONTACT, true));
        idle();
        JobScheduler scheduler = application.getSystemService(JobScheduler.class);
        JobInfo job = scheduler.getAllPendingJobs().get(0);
        Robolectric.setupService(ContactTransferService.class).onStartJob(new JobParameters(null, null, job.getId(),
                job.getExtras(), null, null, 0, false, false, false, null, null, null));
        idle();
        // The job must not stay pending, and even DELETECONTACT leaves Ann Lee in place.
        assertTrue(scheduler.getAllPendingJobs().isEmpty());
        assertEquals(Arrays.asList("Ann Lee"), addressBook());
    }
}
