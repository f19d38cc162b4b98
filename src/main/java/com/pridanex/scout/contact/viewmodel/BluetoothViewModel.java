/*
 * Turns vCard entries already held in memory into ContactDetails and exposes them as LiveData,
 * without any background work. getContactDetails creates a new LiveData, fills it synchronously
 * through importContacts and returns it, so an observer sees the list as soon as it subscribes.
 */
package com.pridanex.scout.contact.viewmodel;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;
import android.arch.lifecycle.ViewModelProvider;
import android.support.annotation.NonNull;

import com.android.vcard.VCardEntry;
import com.pridanex.scout.contact.model.ContactDetails;

import java.util.ArrayList;

/**
 * =============================================================================
 * <p>
 * Description:BluetoothViewModel extends AndroidViewModel
 * <p>
 * </p>
 * ==============================================================================
 */
public class BluetoothViewModel extends AndroidViewModel {

    private MutableLiveData<ArrayList<ContactDetails>> mImportContactList;

    public BluetoothViewModel(@NonNull Application application) {
        super(application);
    }

    public LiveData<ArrayList<ContactDetails>> getContactDetails(ArrayList<VCardEntry> vCardEntryArrayList) {
        mImportContactList = new MutableLiveData<>();
        importContacts(vCardEntryArrayList);
        return mImportContactList;
    }


    /**
     * Writes to whatever LiveData getContactDetails last created, so it needs an earlier
     * getContactDetails call, and setValue requires the main thread. It uses the same filter as
     * the VCF reader: a display name and a phone list are required, the first number is kept and
     * the type is set to VCF.
     */
    public void importContacts(ArrayList<VCardEntry> vCardEntryArrayList) {
        ArrayList<ContactDetails> contactArrayList = new ArrayList<>();
        for (VCardEntry vCardEntry : vCardEntryArrayList) {
            String name = vCardEntry.getDisplayName();
            if (name != null && vCardEntry.getPhoneList() != null) {
                String phone = vCardEntry.getPhoneList().get(0).getNumber();
                ContactDetails contactDetails = new ContactDetails(name, phone);
                contactDetails.setVCardEntry(vCardEntry);
                contactDetails.setContactType(ContactDetails.ContactType.VCF);
                contactArrayList.add(contactDetails);
            }
        }
        mImportContactList.setValue(contactArrayList);
    }

    public static class Factory extends ViewModelProvider.NewInstanceFactory {
        @NonNull
        private Application application;

        public Factory(
                @NonNull Application application) {
            this.application = application;
        }

        @Override
        public <T extends ViewModel> T create(Class<T> modelClass) {
            // The requested class is not checked; every call returns a new BluetoothViewModel
            // built with the stored application.
            return (T) new BluetoothViewModel(application);
        }
    }
}
