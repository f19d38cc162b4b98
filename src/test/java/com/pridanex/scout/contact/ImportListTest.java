/*
 * Tests the list shown before any import, using VCF files. It covers the duplicate dialog, where
 * the negative button deletes copies and the positive one reviews them. It also covers search,
 * select-all and single selection as counted in the OK label, and cancelling a running import.
 * openVcf waits for the bottom search bar, which the tests take as the list being ready.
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
import static com.pridanex.scout.contact.VcfImportTest.card;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.widget.Button;

import com.pridanex.scout.contact.view.ContactActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/**
 * The import list that every import shows: duplicates, search and selection, cancel.
 */
@RunWith(RobolectricTestRunner.class)
public class ImportListTest {

    /**
     * Writes the file, starts the activity and opens the file from Download through the VCF
     * picker.
     */
    private static ContactActivity openVcf(String content) throws Exception {
        storageFile("Download/people.vcf", content);
        ContactActivity activity = start();
        openFile(activity, R.id.btn_vcf, "Download", "people.vcf");
        waitUntil(() -> activity.findViewById(R.id.search_bar_bottom_lyt).isShown());
        return activity;
    }

    /**
     * The OK label carries the selected count, such as "OK(2)", or reads plain "OK" when nothing
     * is selected.
     */
    private static String okText(ContactActivity activity) {
        return ((Button) activity.findViewById(R.id.btn_ok)).getText().toString();
    }

    /**
     * Ann appears twice with the same name and number, so 3 contacts contain 1 duplicate.
     */
    private static final String WITH_COPY = card("2.1", "Lee", "Ann", "1") + card("2.1", "Roe", "Bob", "2")
            + card("2.1", "Lee", "Ann", "1");

    @Test
    public void deleteThenOkImportsOneCopyOfEachContact() throws Exception {
        ContactActivity activity = openVcf(WITH_COPY);
        AlertDialog dialog = (AlertDialog) latestDialog();
        assertTrue(texts(dialog).contains("1 duplicate contacts detected in 3 contacts"));
        // The negative button deletes the copy, leaving two contacts.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        click(activity, R.id.btn_ok);
        click(activity, R.id.select_all_check);
        // Select-all counts only the two contacts that remain after the delete.
        assertEquals("OK(2)", okText(activity));
        click(activity, R.id.btn_ok);
        waitUntil(() -> shows(activity, "Imported: 2/2"));
        assertEquals(Arrays.asList("Ann Lee", "Bob Roe"), addressBook());
    }

    @Test
    public void reviewShowsTheCopies() throws Exception {
        ContactActivity activity = openVcf(WITH_COPY);
        ((AlertDialog) latestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the review take effect: the list then holds only duplicated contacts, with Ann once
        // and Bob absent.
        idle();
        assertTrue(shows(activity, "1 duplicate contacts detected in 3 contacts"));
        assertEquals(1, texts(activity).stream().filter("Ann Lee"::equals).count());
        assertFalse(shows(activity, "Bob Roe"));

        // A copy unchecked and checked again stays out of the list.
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // Position 1 is clicked twice to uncheck and recheck it, with the screen read in between.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        texts(activity);
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        texts(activity);
        click(activity, R.id.btn_ok);
        click(activity, R.id.select_all_check);
        // Even after that toggling, select-all still counts 2, so the copy stayed out.
        assertEquals("OK(2)", okText(activity));
    }

    @Test
    public void searchNarrowsTheListAndSelectionCountsOnOk() throws Exception {
        ContactActivity activity = openVcf(card("2.1", "Lee", "Ann", "1") + card("2.1", "Roe", "Bob", "2")
                + card("2.1", "Poe", "Cy", "3"));
        SearchView search = activity.findViewById(R.id.search_field);
        // "ro" matches only Bob Roe, and select-all is hidden while a search is active.
        search.setQuery("ro", false);
        waitUntil(() -> !shows(activity, "Ann Lee"));
        assertTrue(shows(activity, "Bob Roe"));
        assertFalse(activity.findViewById(R.id.select_all_check).isShown());

        search.setQuery("zz", false);
        // "zz" matches nothing, so the empty-list message is shown.
        waitUntil(() -> shows(activity, "No contacts found"));

        search.setQuery("", false);
        waitUntil(() -> shows(activity, "Cy Poe"));
        click(activity, R.id.select_all_check);
        // Select-all picks all 3 contacts; pressing it again clears them, leaving plain "OK" and a
        // disabled button.
        assertEquals("OK(3)", okText(activity));
        click(activity, R.id.select_all_check);
        assertEquals("OK", okText(activity));
        assertFalse(activity.findViewById(R.id.btn_ok).isEnabled());

        RecyclerView list = activity.findViewById(R.id.recyclerView);
        texts(activity);
        // With the full list in order Ann, Bob, Cy, position 1 is Bob, so only he is selected and
        // imported.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals("OK(1)", okText(activity));
        click(activity, R.id.btn_ok);
        waitUntil(() -> shows(activity, "Imported: 1/1"));
        assertEquals(Arrays.asList("Bob Roe"), addressBook());
    }

    @Test
    public void cancelStopsAfterTheContactInHandAndSummarises() throws Exception {
        StringBuilder cards = new StringBuilder();
        // 30 cards, P10 to P39, with numbers 5550010 to 5550039.
        for (int i = 10; i < 40; i++) {
            cards.append(card("2.1", "Person", "P" + i, "55500" + i));
        }
        ContactActivity activity = openVcf(cards.toString());
        click(activity, R.id.select_all_check);
        click(activity, R.id.btn_ok);
        ProgressDialog progress = (ProgressDialog) latestDialog();
        // Cancels only after at least two contacts are done, so the run stops somewhere between
        // part and all of the list.
        waitUntil(() -> progress.getProgress() >= 2);
        // The progress dialog's negative button cancels the import.
        progress.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

        // The task ends after the contact in hand, and its notification then tells what was imported.
        NotificationManager notifications = activity.getSystemService(NotificationManager.class);
        waitUntil(() -> shadowOf(notifications).getAllNotifications().stream().anyMatch(
                n -> "Imported contacts".equals(n.extras.getString(Notification.EXTRA_TITLE))));
        // Imported and skipped together must make 30; at least 2 were done before the cancel, and
        // fewer than 30 shows the cancel took effect.
        int imported = addressBook().size();
        assertTrue(imported >= 2 && imported < 30);
        assertTrue(shows(activity, "Imported: " + imported + "/30"));
        assertTrue(shows(activity, "Skipped: " + (30 - imported)));
        // The progress dialog is closed once the task ends.
        assertFalse(progress.isShowing());
    }
}
