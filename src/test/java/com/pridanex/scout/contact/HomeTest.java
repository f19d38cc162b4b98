/*
 * Tests the home screen. It checks that it offers four choices and that each opens its screen. It
 * checks that back returns home and that a VCF list left unfinished does not stop a later CSV
 * import. It checks that the CSV choice waits for the storage permission. shownScreen treats a
 * hidden container as home and otherwise returns the fragment in it.
 */
package com.pridanex.scout.contact;

import static com.pridanex.scout.contact.Screens.addressBook;
import static com.pridanex.scout.contact.Screens.back;
import static com.pridanex.scout.contact.Screens.click;
import static com.pridanex.scout.contact.Screens.idle;
import static com.pridanex.scout.contact.Screens.openFile;
import static com.pridanex.scout.contact.Screens.shows;
import static com.pridanex.scout.contact.Screens.start;
import static com.pridanex.scout.contact.Screens.storageFile;
import static com.pridanex.scout.contact.Screens.texts;
import static com.pridanex.scout.contact.Screens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.view.View;

import com.pridanex.scout.contact.common.Constants;
import com.pridanex.scout.contact.view.ContactActivity;
import com.pridanex.scout.contact.view.FilePickerFragment;
import com.pridanex.scout.contact.view.bluetooth.BtFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * Checks visibility first, so a fragment still registered in the container but hidden counts
     * as home (null).
     */
    private static Fragment shownScreen(ContactActivity activity) {
        idle();
        if (activity.findViewById(R.id.container).getVisibility() != View.VISIBLE) {
            return null;
        }
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    @Test
    public void homeShowsFourChoicesAndEachOpensItsScreen() {
        ContactActivity activity = start();
        assertTrue(texts(activity).containsAll(Arrays.asList("Bluetooth", "VCF", "CSV", "MDB")));

        // Parallel arrays: index i pairs a file choice with the header its picker shows.
        int[] fileChoices = {R.id.btn_vcf, R.id.btn_csv, R.id.btn_mdb};
        String[] headers = {"Browse VCF file", "Browse CSV file", "Browse MDB file"};
        for (int i = 0; i < fileChoices.length; i++) {
            click(activity, fileChoices[i]);
            assertTrue(shownScreen(activity) instanceof FilePickerFragment);
            assertTrue(texts(activity).contains(headers[i]));
            // Back on the picker's first folder goes home.
            back(activity);
            assertEquals(null, shownScreen(activity));
            // The "MDB" label is the sign that home is visible again.
            assertTrue(texts(activity).contains("MDB"));
        }

        click(activity, R.id.btn_bluetooth);
        // Bluetooth opens its own screen instead of a file picker.
        assertTrue(shownScreen(activity) instanceof BtFragment);
    }

    @Test
    public void backOnAnImportListGoesHomeAndAnotherChoiceStillImports() throws Exception {
        // Each file holds one contact, built with the other tests' helpers.
        storageFile("Download/people.vcf", VcfImportTest.card("2.1", "Lee", "Ann", "5551111"));
        storageFile("Download/people.csv", CsvImportTest.HEADINGS + "Bob,Roe,,,5552222\n");
        ContactActivity activity = start();
        openFile(activity, R.id.btn_vcf, "Download", "people.vcf");
        waitUntil(() -> shows(activity, "Ann Lee"));
        back(activity);
        // Waits until home shows and the VCF list's contact is gone.
        waitUntil(() -> shows(activity, "MDB") && !shows(activity, "Ann Lee"));

        openFile(activity, R.id.btn_csv, "Download", "people.csv");
        waitUntil(() -> shows(activity, "Bob"));
        click(activity, R.id.select_all_check);
        click(activity, R.id.btn_ok);
        waitUntil(() -> shows(activity, "Imported: 1/1"));
        // Only Bob is imported; Ann from the abandoned VCF list never reaches the address book.
        assertEquals(Arrays.asList("Bob Roe"), addressBook());
    }

    @Test
    public void aChoiceAsksForItsPermissionsAndOpensOnGrant() {
        ContactActivity activity = start();
        // Storage reading is denied, so the CSV choice must request the permission before it opens
        // anything.
        shadowOf(activity.getApplication()).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        click(activity, R.id.btn_csv);
        ShadowActivity.PermissionsRequest request = shadowOf((Activity) activity).getLastRequestedPermission();
        // The request code tells which choice asked, so the grant can open the right picker.
        assertEquals(Constants.CSV_REQUEST_CODE, request.requestCode);
        assertTrue(Arrays.asList(request.requestedPermissions).contains(Manifest.permission.READ_EXTERNAL_STORAGE));
        // Nothing opens while the request is pending.
        assertEquals(null, shownScreen(activity));

        // The first result is denied and the rest default to 0, which is PERMISSION_GRANTED; a
        // single denial keeps the screen at home.
        int[] results = new int[request.requestedPermissions.length];
        results[0] = PackageManager.PERMISSION_DENIED;
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        assertEquals(null, shownScreen(activity));
        // A fresh zero-filled array grants every permission, so the CSV picker opens.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[request.requestedPermissions.length]);
        assertTrue(shownScreen(activity) instanceof FilePickerFragment);
        assertTrue(texts(activity).contains("Browse CSV file"));
    }
}
