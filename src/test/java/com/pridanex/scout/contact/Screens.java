/*
 * Drives the app's screens under Robolectric for the tests and reads back what they show. start
 * builds ContactActivity once Host.setUp has run, and each action (click, back, tapFile, openFile)
 * then idles the main looper so that work the app posted runs before the next check. texts, shows
 * and latestDialog read only the views that are visible. storageFile writes files for the file
 * picker to list, and addressBook reads display names from the contacts provider. waitUntil polls
 * for up to 20 seconds, so a test can wait for background tasks whose results reach the main
 * thread.
 */
package com.pridanex.scout.contact;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.database.Cursor;
import android.os.Environment;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.pridanex.scout.contact.view.ContactActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * What a user does and sees on the app's screens, for the tests.
 */
public final class Screens {

    private Screens() {
    }

    /**
     * ContactActivity started as the launcher starts it, with the host's part done.
     */
    public static ContactActivity start() {
        // Host.setUp runs before the activity is built, so whatever it prepares is already in
        // place when onCreate runs.
        Host.setUp();
        // setup() takes the activity through create, start, resume and visible, as a launch would.
        return Robolectric.buildActivity(ContactActivity.class).setup().get();
    }

    public static void idle() {
        // Runs the tasks queued on the main looper that are due now, so posted work and finished
        // background results take effect before the caller checks anything.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the main looper until the condition holds; the app's background tasks run meanwhile.
     */
    public static void waitUntil(BooleanSupplier condition) {
        // The deadline is 20000 ms from now, so one call polls roughly a thousand times at most.
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            // Idles before each test of the condition, because background results are delivered
            // through the main looper and would otherwise never arrive.
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // This runs only after the condition has failed, so a condition that first holds on
            // the last poll still passes.
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                // The pause gives background threads time to finish their work between polls.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt becomes a test failure instead of being lost.
                throw new AssertionError(e);
            }
        }
    }

    public static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        // Fails when the id has no view (null) or when the view or any of its ancestors is not
        // VISIBLE, naming the id's resource entry in the message.
        assertTrue("not shown: " + activity.getResources().getResourceEntryName(id), isShown(view));
        view.performClick();
        idle();
    }

    /**
     * The Back key pressed and released, as the activity receives it.
     */
    public static void back(Activity activity) {
        // Both the down and the up event are sent, so the activity gets the whole key press
        // whichever of the two it acts on.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
    }

    private static boolean isShown(View view) {
        // Climbs the parents while they are Views and stops at the first parent that is not a
        // View, such as the window root.
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v.getVisibility() != View.VISIBLE) {
                return false;
            }
        }
        // For a null view the loop never runs, so the result is false.
        return view != null;
    }

    /**
     * The texts the screen shows, once laid out as a phone lays it out.
     */
    public static List<String> texts(Activity activity) {
        idle();
        View screen = activity.getWindow().getDecorView();
        // The exact 480 by 2400 measure and layout make list views create their rows, so row texts
        // are collected too.
        screen.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2400, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 480, 2400);
        List<String> texts = new ArrayList<>();
        collectTexts(screen, texts);
        return texts;
    }

    public static List<String> texts(Dialog dialog) {
        List<String> texts = new ArrayList<>();
        // Unlike the activity version, this neither idles nor lays out, so it reads the dialog's
        // views as they stand.
        collectTexts(dialog.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collectTexts(View view, List<String> texts) {
        // A view that is INVISIBLE or GONE cuts off its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Buttons and edit fields extend TextView, so their labels count too; empty texts are left
        // out.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    public static boolean shows(Activity activity, String text) {
        for (String shown : texts(activity)) {
            // Substring match: "Mobile : 5551111" is found inside a longer row text.
            if (shown.contains(text)) {
                return true;
            }
        }
        return false;
    }

    public static Dialog latestDialog() {
        idle();
        // Idles first, so a dialog that the last action posted is already created.
        return ShadowDialog.getLatestDialog();
    }

    /**
     * A file in external storage, where the file picker starts.
     */
    public static File storageFile(String path, String content) throws IOException {
        File file = new File(Environment.getExternalStorageDirectory(), path);
        // Creates missing parent folders, such as Download for "Download/people.vcf"; the write
        // then replaces any file already there.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    /**
     * Taps the row of the file picker's list that shows the name.
     */
    public static void tapFile(Activity activity, String name) {
        ListView list = activity.findViewById(R.id.filepicker_list);
        for (int i = 0; i < list.getCount(); i++) {
            // Builds each row from the adapter with no recycled view instead of reading the list's
            // children, so rows outside the laid-out area are found as well.
            View row = list.getAdapter().getView(i, null, list);
            if (((TextView) row.findViewById(R.id.file_picker_text)).getText().toString().equals(name)) {
                // Passes i as both position and id.
                list.performItemClick(row, i, i);
                idle();
                return;
            }
        }
        // The failure lists the texts on screen, to show what the picker offered instead.
        throw new AssertionError("no row " + name + " in " + texts(activity));
    }

    /**
     * Home > choice > the file picker's folders > the file.
     */
    public static void openFile(ContactActivity activity, int homeChoice, String... path) {
        // Opens the picker from home, then taps each name in turn, the folders first and the file
        // last.
        click(activity, homeChoice);
        for (String name : path) {
            tapFile(activity, name);
        }
    }

    /**
     * The address book's contacts, by display name.
     */
    public static List<String> addressBook() {
        List<String> names = new ArrayList<>();
        // Queries every column with no selection or sort order; try-with-resources closes the
        // cursor.
        try (Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(
                ContactsContract.Contacts.CONTENT_URI, null, null, null, null)) {
            while (cursor.moveToNext()) {
                names.add(cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME)));
            }
        }
        return names;
    }
}
