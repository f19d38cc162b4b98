/*
 * Tests vCard import end to end and the reader task on its own. The first test writes a two-card
 * file to storage, opens it through the VCF button and the file picker, checks the details listed,
 * selects all, imports, and checks the summary and the address book. The second test runs
 * VcfReadAsyncTask directly on files that mix vCard versions, and shows that a later version's
 * pass runs only when the earlier passes found no cards.
 */
package com.pridanex.scout.contact;

import static com.pridanex.scout.contact.Screens.addressBook;
import static com.pridanex.scout.contact.Screens.click;
import static com.pridanex.scout.contact.Screens.openFile;
import static com.pridanex.scout.contact.Screens.shows;
import static com.pridanex.scout.contact.Screens.start;
import static com.pridanex.scout.contact.Screens.storageFile;
import static com.pridanex.scout.contact.Screens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.Button;

import com.pridanex.scout.contact.model.ContactDetails;
import com.pridanex.scout.contact.view.ContactActivity;
import com.pridanex.scout.contact.view.vcf.VcfReadAsyncTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VcfImportTest {

    /**
     * Builds one CRLF-separated card; for example, card("2.1", "Lee", "Ann", "5551111") gives
     * FN:Ann Lee and TEL;CELL:5551111, while versions other than 2.1 write TEL;TYPE=CELL.
     */
    static String card(String version, String family, String given, String number) {
        return "BEGIN:VCARD\r\nVERSION:" + version + "\r\nN:" + family + ";" + given + ";;;\r\nFN:" + given + " " + family
                + "\r\nTEL;" + (version.equals("2.1") ? "CELL" : "TYPE=CELL") + ":" + number + "\r\nEND:VCARD\r\n";
    }

    @Test
    public void vcfFileIsListedSelectedImportedAndSummarised() throws Exception {
        // Bob's card carries a work number, an email, an ORG and a TITLE, which gives the "Company
        // : Acme" row checked below.
        storageFile("Download/people.vcf", card("2.1", "Lee", "Ann", "5551111")
                + "BEGIN:VCARD\r\nVERSION:2.1\r\nN:Roe;Bob;;;\r\nFN:Bob Roe\r\nTEL;WORK:5552222\r\nEMAIL:bob@example.com\r\n"
                + "ORG:Acme\r\nTITLE:Engineer\r\nEND:VCARD\r\n");
        ContactActivity activity = start();
        openFile(activity, R.id.btn_vcf, "Download", "people.vcf");
        // Reading runs in the background, so the test waits for the second card's name before
        // checking the rest.
        waitUntil(() -> shows(activity, "Bob Roe"));
        assertTrue(shows(activity, "Ann Lee"));
        assertTrue(shows(activity, "Mobile : 5551111"));
        assertTrue(shows(activity, "Company : Acme"));

        click(activity, R.id.select_all_check);
        // The OK label counts the selected contacts, 2 after select-all.
        assertEquals("OK(2)", ((Button) activity.findViewById(R.id.btn_ok)).getText().toString());
        click(activity, R.id.btn_ok);
        waitUntil(() -> shows(activity, "Imported: 2/2"));
        assertTrue(shows(activity, "Skipped: 0"));
        // Both cards are imported, and the names come back in the order the file lists them.
        assertEquals(Arrays.asList("Ann Lee", "Bob Roe"), addressBook());

        click(activity, R.id.done_btn);
        // Done leads to a screen that shows "MDB".
        assertTrue(shows(activity, "MDB"));
    }

    private static List<String> read(File file) {
        ReadResult result = new ReadResult();
        // await idles the main looper until processFinish has run; each contact becomes its
        // display name, a space and its mobile number, such as "Ann Lee 1".
        new VcfReadAsyncTask(result).execute(file.getPath());
        List<String> names = new ArrayList<>();
        for (ContactDetails contact : result.await().contacts) {
            names.add(contact.getDisplayName() + " " + contact.getMobileNumber());
        }
        return names;
    }

    @Test
    public void eachVersionIsReadOnlyWhenTheEarlierOnesFoundNothing() throws Exception {
        // Started for the setup it does; the activity itself is not used.
        Screens.start();
        // The 3.0 card comes first, yet only the 2.1 card is read: the 2.1 pass found a card, so
        // the 3.0 pass never ran.
        assertEquals(Arrays.asList("Ann Lee 1"), read(storageFile("mixed.vcf",
                card("3.0", "Roe", "Bob", "2") + card("2.1", "Lee", "Ann", "1"))));
        // With no 2.1 cards, the 3.0 pass reads both 3.0 cards and skips the 4.0 card between
        // them, and the 4.0 pass does not run.
        assertEquals(Arrays.asList("Bob Roe 2", "Cy Poe 3"), read(storageFile("v30.vcf",
                card("3.0", "Roe", "Bob", "2") + card("4.0", "Day", "Di", "4") + card("3.0", "Poe", "Cy", "3"))));
        // A file with only a 4.0 card is read once the 2.1 and 3.0 passes have found nothing.
        assertEquals(Arrays.asList("Di Day 4"), read(storageFile("v40.vcf", card("4.0", "Day", "Di", "4"))));
        // A card without a number is left out.
        assertEquals(Arrays.asList("Ann Lee 1"), read(storageFile("nonumber.vcf",
                "BEGIN:VCARD\r\nVERSION:2.1\r\nFN:No Number\r\nEND:VCARD\r\n" + card("2.1", "Lee", "Ann", "1"))));
    }
}
