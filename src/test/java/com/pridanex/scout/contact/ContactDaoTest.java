/*
 * Checks the contact DAO against the app's database under Robolectric: inserts, an insert that
 * reuses an id, listing, deleting by name and number, and clearing. Room refuses queries on the
 * main thread, so every step runs on a single-thread executor. The get() call blocks the test
 * until that work ends and rethrows any failed assertion from it.
 */
package com.pridanex.scout.contact;

import static org.junit.Assert.assertEquals;

import com.pridanex.scout.contact.db.ContactDao;
import com.pridanex.scout.contact.db.ContactDatabase;
import com.pridanex.scout.contact.model.Contacts;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executors;

@RunWith(RobolectricTestRunner.class)
public class ContactDaoTest {

    /**
     * Id 0 lets the database choose the row id, which is why the first two inserts are expected to
     * return 1 and 2.
     */
    private static Contacts contact(int id, String name, String number) {
        Contacts contact = new Contacts();
        contact.setId(id);
        contact.mDisplayName = name;
        contact.mMobileNumber = number;
        return contact;
    }

    /**
     * Each contact becomes an "id name number" string, so a whole table can be compared with one
     * list.
     */
    private static List<String> stored(ContactDao dao) {
        List<String> rows = new ArrayList<>();
        for (Contacts contact : dao.getStoredContacts()) {
            rows.add(contact.getId() + " " + contact.mDisplayName + " " + contact.mMobileNumber);
        }
        return rows;
    }

    @Test
    public void insertReplaceListAndDelete() throws Exception {
        ContactDao dao = ContactDatabase.getInstance(RuntimeEnvironment.getApplication()).contactDao();
        // Room runs no query on the main thread.
        Executors.newSingleThreadExecutor().submit(() -> {
            assertEquals(1, dao.insert(contact(0, "Ann", "1")));
            assertEquals(2, dao.insert(contact(0, "Bob", "2")));
            // Reusing id 1 replaces Ann's row instead of adding a third one: the insert returns 1
            // and the list still holds two rows.
            assertEquals(1, dao.insert(contact(1, "Ann Lee", "11")));
            assertEquals(Arrays.asList("1 Ann Lee 11", "2 Bob 2"), stored(dao));

            // A null name is expected to match nothing, so Bob stays until both his name and
            // number are given.
            dao.deleteContact(null, "2");
            dao.deleteContact("Bob", "2");
            assertEquals(Arrays.asList("1 Ann Lee 11"), stored(dao));
            dao.deleteAllContacts();
            assertEquals(Arrays.asList(), stored(dao));
            return null;
        }).get();
    }
}
