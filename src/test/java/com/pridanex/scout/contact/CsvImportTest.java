/*
 * Drives CSV import through ContactActivity, from choosing the file in the picker to the summary
 * screen and the address book. It also runs CsvReadAsyncTask directly to check how headings are
 * matched. The screens change only after the read finishes, so the tests poll with waitUntil
 * instead of asserting at once.
 */
package com.pridanex.scout.contact;

import static com.pridanex.scout.contact.Screens.addressBook;
import static com.pridanex.scout.contact.Screens.click;
import static com.pridanex.scout.contact.Screens.idle;
import static com.pridanex.scout.contact.Screens.latestDialog;
import static com.pridanex.scout.contact.Screens.openFile;
import static com.pridanex.scout.contact.Screens.shows;
import static com.pridanex.scout.contact.Screens.start;
import static com.pridanex.scout.contact.Screens.storageFile;
import static com.pridanex.scout.contact.Screens.texts;
import static com.pridanex.scout.contact.Screens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SearchView;

import com.pridanex.scout.contact.model.ContactDetails;
import com.pridanex.scout.contact.view.ContactActivity;
import com.pridanex.scout.contact.view.csv.CsvReadAsyncTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CsvImportTest {

    /**
     * The full heading row; tests append data rows to it, and HomeTest reuses it. A row such as
     * "Bob,Roe,,,5552222" fills only the first five headings.
     */
    static final String HEADINGS = "FirstName,LastName,CompanyName,Title,MobilePhone1,MobilePhone2,WorkPhone,"
            + "HomePhone,Fax,E-mail address,Website,StreetAddress1,StreetAddress2,City,State/Province,PostalCode\n";

    @Test
    public void csvFileIsListedImportedAndSummarised() throws Exception {
        // Ann fills all sixteen columns, while Bob has only a name, an empty company and title,
        // and a first mobile number.
        storageFile("Download/people.csv", HEADINGS
                + "Ann,Lee,Acme,Engineer,5551111,5551112,5551113,5551114,5551115,ann@example.com,example.com,"
                + "1 Main St,Flat 2,Paris,IDF,75001\n"
                + "Bob,Roe,,,5552222\n");
        ContactActivity activity = start();
        openFile(activity, R.id.btn_csv, "Download", "people.csv");
        waitUntil(() -> shows(activity, "Bob"));
        // Ann's MobilePhone1 value appears in the list, so the columns beyond the name were read.
        assertTrue(shows(activity, "5551111"));

        click(activity, R.id.select_all_check);
        click(activity, R.id.btn_ok);
        waitUntil(() -> shows(activity, "Imported: 2/2"));
        assertEquals(Arrays.asList("Ann Lee", "Bob Roe"), addressBook());
        click(activity, R.id.done_btn);
        // Done leads back home, which is recognised by its "MDB" choice.
        assertTrue(shows(activity, "MDB"));
    }

    @Test
    public void afterDeleteThenOkEachKeptContactKeepsItsColumns() throws Exception {
        String ann = "Ann,Lee,Acme,,5551111\n";
        // Ann's row appears before and after Bob's, which makes the 3 contacts with 1 duplicate
        // that the dialog reports.
        storageFile("Download/people.csv", HEADINGS + ann + "Bob,Roe,,,5552222\n" + ann);
        ContactActivity activity = start();
        openFile(activity, R.id.btn_csv, "Download", "people.csv");
        waitUntil(() -> shows(activity, "Bob"));
        waitUntil(() -> latestDialog() != null && texts(latestDialog()).contains("1 duplicate contacts detected in 3 contacts"));
        ((AlertDialog) latestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Lets the delete that the negative button triggers finish before the list is touched.
        idle();
        click(activity, R.id.btn_ok);
        click(activity, R.id.select_all_check);
        click(activity, R.id.btn_ok);
        waitUntil(() -> shows(activity, "Imported: 2/2"));
        // Only two contacts remain after the delete, and each keeps its first and last name.
        assertEquals(Arrays.asList("Ann Lee", "Bob Roe"), addressBook());
    }

    @Test
    public void contactsWithoutAFirstNameAreSearchedImportedAndSummarised() throws Exception {
        // The headings come in a different order here; the second row has only a number, and the
        // third has a number and a last name.
        storageFile("Download/people.csv", "MobilePhone1,LastName,FirstName\n5553333,Lee,Ann\n5552222\n5551111,Poe\n");
        ContactActivity activity = start();
        openFile(activity, R.id.btn_csv, "Download", "people.csv");
        waitUntil(() -> shows(activity, "Poe"));
        // The last row's heading is a last name, which the second contact lacks.
        SearchView search = activity.findViewById(R.id.search_field);
        // "zz" matches no contact, so the empty-list message is shown.
        search.setQuery("zz", false);
        waitUntil(() -> shows(activity, "No contacts found"));
        // Clearing the query brings the full list back.
        search.setQuery("", false);
        waitUntil(() -> shows(activity, "Poe"));

        click(activity, R.id.select_all_check);
        click(activity, R.id.btn_ok);
        waitUntil(() -> shows(activity, "Imported: 3/3"));
        // The contact that has only a number is still in the summary.
        assertTrue(shows(activity, "5552222"));
    }

    @Test
    public void anUnknownHeadingShowsTheInvalidFormatDialog() throws Exception {
        // "Nickname" is not a known heading, so the whole file is rejected.
        storageFile("Download/other.csv", "FirstName,Nickname\nAnn,Annie\n");
        ContactActivity activity = start();
        openFile(activity, R.id.btn_csv, "Download", "other.csv");
        waitUntil(() -> latestDialog() != null && texts(latestDialog()).contains("Invalid file format"));
    }

    /**
     * Runs the read task outside the screens; await blocks until ReadResult has been filled.
     * Returns null for an invalid format, so the tests can compare that case with null.
     */
    private static List<ContactDetails> read(String content) throws Exception {
        ReadResult result = new ReadResult();
        new CsvReadAsyncTask(result, RuntimeEnvironment.getApplication()).execute(storageFile("read.csv", content).getPath());
        return result.await().invalidFormat ? null : result.contacts;
    }

    @Test
    public void headingsMatchWithoutSpacesOrCaseAndFillTheirColumns() throws Exception {
        Screens.start();
        // " first name " matches FirstName and "POSTALCODE" matches PostalCode, and each value
        // lands in its own field whatever the column order.
        List<ContactDetails> contacts = read(" first name ,POSTALCODE,City,State/Province,streetaddress2\nAnn,75001,Paris,IDF,Flat 2\n");
        assertEquals(1, contacts.size());
        ContactDetails ann = contacts.get(0);
        assertEquals(Arrays.asList("Ann", "Paris", "IDF", "Flat 2", "75001"),
                Arrays.asList(ann.getDisplayName(), ann.getCity(), ann.getState(), ann.getStreet2(), ann.getPostalCode()));

        // A byte-order mark before the first heading is ignored, and a quoted field keeps its
        // comma as one value.
        ann = read("\uFEFFFirstName,StreetAddress1,MobilePhone1\nAnn,\"1 Main St, Flat 2\",5551111\n").get(0);
        assertEquals(Arrays.asList("1 Main St, Flat 2", "5551111"), Arrays.asList(ann.getStreet1(), ann.getMobileNumber()));

        assertEquals(null, read("FirstName,Nickname\nAnn,Annie\n"));
        // An empty file counts as an invalid format.
        assertEquals(null, read(""));
    }
}
