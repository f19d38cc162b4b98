package com.pridanex.scout.contact;

import static com.pridanex.scout.contact.Screens.addressBook;
import static com.pridanex.scout.contact.Screens.click;
import static com.pridanex.scout.contact.Screens.latestDialog;
import static com.pridanex.scout.contact.Screens.openFile;
import static com.pridanex.scout.contact.Screens.shows;
import static com.pridanex.scout.contact.Screens.start;
import static com.pridanex.scout.contact.Screens.storageFile;
import static com.pridanex.scout.contact.Screens.texts;
import static com.pridanex.scout.contact.Screens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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

    static final String HEADINGS = "FirstName,LastName,CompanyName,Title,MobilePhone1,MobilePhone2,WorkPhone,"
            + "HomePhone,Fax,E-mail address,Website,StreetAddress1,StreetAddress2,City,State/Province,PostalCode\n";

    @Test
    public void csvFileIsListedImportedAndSummarised() throws Exception {
        storageFile("Download/people.csv", HEADINGS
                + "Ann,Lee,Acme,Engineer,5551111,5551112,5551113,5551114,5551115,ann@example.com,example.com,"
                + "1 Main St,Flat 2,Paris,IDF,75001\n"
                + "Bob,Roe,,,5552222\n");
        ContactActivity activity = start();
        openFile(activity, R.id.btn_csv, "Download", "people.csv");
        waitUntil(() -> shows(activity, "Bob"));
        assertTrue(shows(activity, "5551111"));

        click(activity, R.id.select_all_check);
        click(activity, R.id.btn_ok);
        waitUntil(() -> shows(activity, "Imported: 2/2"));
        assertEquals(Arrays.asList("Ann Lee", "Bob Roe"), addressBook());
        click(activity, R.id.done_btn);
        assertTrue(shows(activity, "MDB"));
    }

    @Test
    public void anUnknownHeadingShowsTheInvalidFormatDialog() throws Exception {
        storageFile("Download/other.csv", "FirstName,Nickname\nAnn,Annie\n");
        ContactActivity activity = start();
        openFile(activity, R.id.btn_csv, "Download", "other.csv");
        waitUntil(() -> latestDialog() != null && texts(latestDialog()).contains("Invalid file format"));
    }

    private static List<ContactDetails> read(String content) throws Exception {
        ReadResult result = new ReadResult();
        new CsvReadAsyncTask(result, RuntimeEnvironment.getApplication()).execute(storageFile("read.csv", content).getPath());
        return result.await().invalidFormat ? null : result.contacts;
    }

    @Test
    public void headingsMatchWithoutSpacesOrCaseAndFillTheirColumns() throws Exception {
        Screens.start();
        List<ContactDetails> contacts = read(" first name ,POSTALCODE,City,State/Province,streetaddress2\nAnn,75001,Paris,IDF,Flat 2\n");
        assertEquals(1, contacts.size());
        ContactDetails ann = contacts.get(0);
        assertEquals(Arrays.asList("Ann", "Paris", "IDF", "Flat 2", "75001"),
                Arrays.asList(ann.getDisplayName(), ann.getCity(), ann.getState(), ann.getStreet2(), ann.getPostalCode()));

        assertEquals(null, read("FirstName,Nickname\nAnn,Annie\n"));
        assertEquals(null, read(""));
    }
}
