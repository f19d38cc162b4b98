/*
 * Home screen that turns each of four buttons into a permission check and then a fragment placed
 * in R.id.container. openWithPermissions requests the whole permission set when any one is
 * missing. onRequestPermissionsResult takes the same path by request code once every permission is
 * granted, and openScreen maps that code to the Bluetooth fragment or a file picker for one file
 * type. The home layout and the container are shown one at a time, and key events reach the import
 * fragment only while the container is visible.
 */
package com.pridanex.scout.contact.view;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;

import com.pridanex.scout.contact.R;
import com.pridanex.scout.contact.common.Constants;
import com.pridanex.scout.contact.view.bluetooth.BtFragment;

/**
 * Home screen of the contact import: Bluetooth, VCF, CSV and MDB. Each choice asks for the
 * permissions its screen needs and opens that screen in R.id.container once they are granted.
 */
public class ContactActivity extends AppCompatActivity {

    /**
     * Shared by the VCF, CSV and MDB buttons. The Bluetooth set below replaces the storage
     * permissions with coarse location.
     */
    private static final String[] FILE_PERMISSIONS = {
            Manifest.permission.READ_CONTACTS,
            Manifest.permission.WRITE_CONTACTS,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    private static final String[] BLUETOOTH_PERMISSIONS = {
            Manifest.permission.READ_CONTACTS,
            Manifest.permission.WRITE_CONTACTS,
            Manifest.permission.ACCESS_COARSE_LOCATION
    };

    private View mHomeLayout;
    private View mContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact);
        mHomeLayout = findViewById(R.id.home_layout);
        mContainer = findViewById(R.id.container);
        findViewById(R.id.btn_bluetooth).setOnClickListener(
                v -> openWithPermissions(BLUETOOTH_PERMISSIONS, Constants.BLUETOOTH_REQUEST_CODE));
        findViewById(R.id.btn_vcf).setOnClickListener(
                v -> openWithPermissions(FILE_PERMISSIONS, Constants.VCF_REQUEST_CODE));
        findViewById(R.id.btn_csv).setOnClickListener(
                v -> openWithPermissions(FILE_PERMISSIONS, Constants.CSV_REQUEST_CODE));
        findViewById(R.id.btn_mdb).setOnClickListener(
                v -> openWithPermissions(FILE_PERMISSIONS, Constants.MDB_REQUEST_CODE));
    }

    private void openWithPermissions(String[] permissions, int requestCode) {
        for (String permission : permissions) {
            // A single missing permission is enough to request the full array. The request code
            // carries the chosen screen through to onRequestPermissionsResult.
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, permissions, requestCode);
                return;
            }
        }
        openScreen(requestCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result array, as when the request is interrupted, opens nothing. The user has
        // to tap the button again.
        if (grantResults.length == 0) {
            return;
        }
        // One denied permission keeps the home screen in place, with no message shown.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return;
            }
        }
        openScreen(requestCode);
    }

    private void openScreen(int requestCode) {
        // A code that matches no case falls to default and leaves the screen unchanged.
        switch (requestCode) {
            case Constants.BLUETOOTH_REQUEST_CODE:
                showContainer();
                // replace drops whatever fragment the container held from an earlier choice,
                // including one left there after displayHomeScreen hid it.
                getSupportFragmentManager().beginTransaction().replace(R.id.container, new BtFragment()).commit();
                break;
            case Constants.VCF_REQUEST_CODE:
                loadFiles(Constants.VCF);
                break;
            case Constants.CSV_REQUEST_CODE:
                loadFiles(Constants.CSV);
                break;
            case Constants.MDB_REQUEST_CODE:
                loadFiles(Constants.MDB);
                break;
            default:
                break;
        }
    }

    /**
     * Opens the file picker for the given file type ("vcf", "csv" or "mdb").
     */
    public void loadFiles(String fileType) {
        // The container is made visible before the transaction. commit is applied asynchronously,
        // so the picker appears on a later pass of the main thread.
        showContainer();
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, FilePickerFragment.newInstance(fileType, this)).commit();
    }

    /**
     * Shows the four home choices in place of the import screen, which stays in the hidden container
     * because the fragments' onBackPressed detach and attach themselves after this call; the next
     * choice replaces it.
     */
    public void displayHomeScreen(boolean isBackPressed) {
        mContainer.setVisibility(View.GONE);
        mHomeLayout.setVisibility(View.VISIBLE);
    }

    private void showContainer() {
        mHomeLayout.setVisibility(View.GONE);
        mContainer.setVisibility(View.VISIBLE);
    }

    /**
     * The import screen shown in the container, or null on the home screen.
     */
    private ContactImportFragment getShownImportFragment() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
        // The visibility check matters because displayHomeScreen only hides the container and
        // leaves its fragment attached. Without the check, keys on the home screen would still go
        // to a hidden import screen.
        if (mContainer.getVisibility() == View.VISIBLE && fragment instanceof ContactImportFragment) {
            return (ContactImportFragment) fragment;
        }
        return null;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        ContactImportFragment fragment = getShownImportFragment();
        // The key is consumed only when the fragment returns true. Otherwise the activity's
        // default handling runs, for example for Back.
        if (fragment != null && fragment.handleOnKeyUp(keyCode, event)) {
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        ContactImportFragment fragment = getShownImportFragment();
        if (fragment != null && fragment.handleOnKeyDown(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
