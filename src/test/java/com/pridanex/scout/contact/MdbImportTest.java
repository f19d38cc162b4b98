/*
 * Tests import from Access databases built with Jackcess in V2000 format, all columns text. An
 * "iden" database is read from tblContactList, where consecutive rows with the same ContactID
 * merge into one contact and each NumberType fills one field. For any other database, the user
 * picks the table, the name column and the number column from three dialogs. MdbReadAsyncTask and
 * ContactUtil.isIdenDatabase are also run directly.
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
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.app.AlertDialog;

import com.healthmarketscience.jackcess.ColumnBuilder;
import com.healthmarketscience.jackcess.DataType;
import com.healthmarketscience.jackcess.Database;
import com.healthmarketscience.jackcess.DatabaseBuilder;
import com.healthmarketscience.jackcess.Table;
import com.healthmarketscience.jackcess.TableBuilder;
import com.pridanex.scout.contact.model.ContactDetails;
import com.pridanex.scout.contact.utility.ContactUtil;
import com.pridanex.scout.contact.view.ContactActivity;
import com.pridanex.scout.contact.view.mdb.MdbReadAsyncTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MdbImportTest {

    /**
     * Adds every column as TEXT and returns the table so the caller can add rows to it.
     */
    private static Table table(Database database, String name, String... columns) throws Exception {
        TableBuilder builder = new TableBuilder(name);
        for (String column : columns) {
            builder.addColumn(new ColumnBuilder(column, DataType.TEXT));
        }
        return builder.toTable(database);
    }

    /**
     * An iDEN database whose tblContactList holds the rows {ContactID, ContactName, Number, NumberType}.
     */
    static File idenDatabase(String path, String recognition, String[]... rows) throws Exception {
        // Only the path of the empty file is kept: the file is deleted before Jackcess creates the
        // database there.
        File file = storageFile(path, "");
        file.delete();
        // Try-with-resources closes the database, so its contents are written before the app opens
        // the file.
        try (Database database = DatabaseBuilder.create(Database.FileFormat.V2000, file)) {
            // The Recognition value decides isIdenDatabase: "iden" passes and "other" does not, as
            // the last test shows.
            table(database, "tblIdentification", "Recognition").addRow(recognition);
            Table contacts = table(database, "tblContactList", "ContactID", "ContactName", "Number", "NumberType");
            for (String[] row : rows) {
                // The cast hands the row over as the varargs array itself, one value per column.
                contacts.addRow((Object[]) row);
            }
        }
        return file;
    }

    /**
     * Selects every listed contact, presses OK and waits for the given summary text.
     */
    private static void importAll(ContactActivity activity, String summary) {
        click(activity, R.id.select_all_check);
        click(activity, R.id.btn_ok);
        waitUntil(() -> shows(activity, summary));
    }

    @Test
    public void idenDatabaseIsListedByContactAndImported() throws Exception {
        // Ann has two rows with id 1, NumberType 4 and 2; Bob has one row.
        idenDatabase("Download/iden.mdb", "iden",
                new String[]{"1", "Ann Lee", "5551111", "4"}, new String[]{"1", "Ann Lee", "5551112", "2"},
                new String[]{"2", "Bob Roe", "5552222", "4"});
        ContactActivity activity = start();
        openFile(activity, R.id.btn_mdb, "Download", "iden.mdb");
        waitUntil(() -> shows(activity, "Bob Roe"));
        // Type 2 fills the home field and type 4 the mobile field, so Ann shows both numbers as
        // one contact.
        assertTrue(shows(activity, "Home: 5551112\nMobile: 5551111"));

        importAll(activity, "Imported: 2/2");
        assertEquals(Arrays.asList("Ann Lee", "Bob Roe"), addressBook());
        click(activity, R.id.done_btn);
        assertTrue(shows(activity, "MDB"));
    }

    /**
     * Finds the latest dialog, checks its title and clicks the row whose text equals the item.
     * Idling afterwards lets the click's handler run before the next dialog is looked up.
     */
    private static void choose(String title, String item) {
        AlertDialog dialog = (AlertDialog) latestDialog();
        assertTrue(texts(dialog).contains(title));
        List<String> items = new ArrayList<>();
        for (int i = 0; i < dialog.getListView().getCount(); i++) {
            items.add(dialog.getListView().getItemAtPosition(i).toString());
        }
        int position = items.indexOf(item);
        dialog.getListView().performItemClick(null, position, position);
        idle();
    }

    @Test
    public void otherDatabaseIsReadFromTheChosenTableAndColumns() throws Exception {
        File file = storageFile("Download/people.mdb", "");
        file.delete();
        try (Database database = DatabaseBuilder.create(Database.FileFormat.V2000, file)) {
            // Notes is the first column, so name and phone can come only from the columns the user
            // chooses; the notes never appear.
            Table people = table(database, "People", "Notes", "Name", "Phone");
            people.addRow("met at work", "Ann Lee", "5551111");
            people.addRow("neighbour", "Bob Roe", "5552222");
        }
        ContactActivity activity = start();
        openFile(activity, R.id.btn_mdb, "Download", "people.mdb");
        choose("Select the table", "People");
        choose("Select the name column", "Name");
        choose("Select the number column", "Phone");
        waitUntil(() -> shows(activity, "Bob Roe"));
        assertTrue(shows(activity, "5552222"));
        assertFalse(shows(activity, "neighbour"));

        importAll(activity, "Imported: 2/2");
        assertEquals(Arrays.asList("Ann Lee", "Bob Roe"), addressBook());
    }

    /**
     * Runs the read with the database, table, name column and number column, and blocks until the
     * result is in.
     */
    private static List<ContactDetails> read(Database database) {
        ReadResult result = new ReadResult();
        new MdbReadAsyncTask(result).execute(database, "tblContactList", "ContactName", "Number");
        return result.await().contacts;
    }

    @Test
    public void idenRowsMergeByContactIdAndFillTheFieldOfTheirNumberType() throws Exception {
        Screens.start();
        // Ann's rows cover NumberType 0 to 14 except 12, each with a distinct value; type 11 ("x")
        // is not among the fields checked below.
        String[][] rows = {{"7", "Ann", "w2", "0"}, {"7", "Ann", "p1", "1"}, {"7", "Ann", "h", "2"}, {"7", "Ann", "w1", "3"},
                {"7", "Ann", "m", "4"}, {"7", "Ann", "f", "5"}, {"7", "Ann", "pg", "6"}, {"7", "Ann", "tg", "7"},
                {"7", "Ann", "ip", "8"}, {"7", "Ann", "o", "9"}, {"7", "Ann", "e1", "10"}, {"7", "Ann", "x", "11"},
                {"7", "Ann", "p2", "13"}, {"7", "Ann", "e2", "14"}, {"8", "Bob", "b", "4"}, {"7", "Ann", "again", "4"}};
        try (Database database = DatabaseBuilder.open(idenDatabase("merge.mdb", "iden", rows))) {
            assertTrue(ContactUtil.isIdenDatabase(database));
            List<ContactDetails> contacts = read(database);
            // Three contacts: Ann, Bob, and a second Ann, because id 7 returns after id 8.
            assertEquals(3, contacts.size());
            ContactDetails ann = contacts.get(0);
            // The mapping is 0 work 2, 1 private id 1, 2 home, 3 work 1, 4 mobile, 5 fax, 6 pager,
            // 7 talk group, 8 IP, 9 other, 10 email 1, 13 private id 2 and 14 email 2.
            assertEquals(Arrays.asList("w2", "p1", "h", "w1", "m", "f", "pg", "tg", "ip", "o", "e1", "p2", "e2"),
                    Arrays.asList(ann.getWorkNumber2(), ann.getPrivateId1(), ann.getHomeNumber(), ann.getWorkNumber1(),
                            ann.getMobileNumber(), ann.getFax(), ann.getPager(), ann.getTalkGroup(), ann.getIp(),
                            ann.getOther(), ann.getEmailID1(), ann.getPrivateId2(), ann.getEmailID2()));
            assertEquals("b", contacts.get(1).getMobileNumber());
            // The same id after another starts a contact of its own.
            assertEquals("again", contacts.get(2).getMobileNumber());
        }
        // A database whose Recognition is "other", with no contact rows, is not treated as iden.
        try (Database database = DatabaseBuilder.open(idenDatabase("notiden.mdb", "other"))) {
            assertFalse(ContactUtil.isIdenDatabase(database));
        }
    }
}
