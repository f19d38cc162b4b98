package com.pridanex.scout.contact;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.provider.ContactsContract;

import com.android.providers.contacts.AddressBookProvider;
import com.pridanex.scout.contact.common.Constants;
import com.pridanex.scout.scoutclient.ScoutClientProvider;
import com.pridanex.scout.service.CommonService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The host's part, done as the phone and the Scout host app would: the permissions granted, the
 * address book and the Scout provider and service registered.
 */
public final class Host {

    public static final String SCOUT_AUTHORITY = "com.pridanex.scout.scoutclient.provider";

    private Host() {
    }

    /**
     * @return the Scout service's stand-in, bound when the app binds CommonService
     */
    public static CommonService setUp() {
        Application application = RuntimeEnvironment.getApplication();
        shadowOf(application).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.BLUETOOTH_SCAN);
        Robolectric.setupContentProvider(AddressBookProvider.class, ContactsContract.AUTHORITY);
        Robolectric.setupContentProvider(ScoutClientProvider.class, SCOUT_AUTHORITY);
        CommonService commonService = new CommonService(application);
        shadowOf(application).setComponentNameAndServiceForBindService(
                new ComponentName(Constants.PACKAGE_NAME, Constants.CLASS_NAME), commonService);
        return commonService;
    }
}
