package com.pridanex.scout.contact.viewmodel;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;
import android.arch.lifecycle.ViewModelProvider;
import android.support.annotation.NonNull;

import com.healthmarketscience.jackcess.Database;
import com.pridanex.scout.contact.model.ContactDetails;
import com.pridanex.scout.contact.view.callback.ContactCallBack;
import com.pridanex.scout.contact.view.mdb.MdbReadAsyncTask;

import java.util.ArrayList;

/**
 * =============================================================================
 * <p>
 * Description:MdbViewModel extends AndroidViewModel
 * <p>
 * </p>
 * ==============================================================================
 */
public class MdbViewModel extends AndroidViewModel {

    private MutableLiveData<ArrayList<ContactDetails>> mImportContactList;

    public MdbViewModel(Application application) {
        super(application);
    }

    /**
     * Each call replaces the LiveData, so observers of an earlier call do not receive this result.
     */
    public LiveData<ArrayList<ContactDetails>> getContactList(Database database, String table, String name, String mobile) {
        mImportContactList = new MutableLiveData<>();
        readMdbContactfromFile(database, table, name, mobile);
        return mImportContactList;
    }


    /**
     * method to read contact from MDB database
     */
    public void readMdbContactfromFile(Database database, String table, String name, String mobile) {

        // The four arguments are passed as varargs in this order: database, table, name, mobile.
        // The result goes to the LiveData of this call, even if a later call replaced the field.
        final MutableLiveData<ArrayList<ContactDetails>> importContactList = mImportContactList;
        new MdbReadAsyncTask(new ContactCallBack() {
            @Override
            public void processFinish(ArrayList<ContactDetails> contactDetailsList) {
                // If readMdbContactfromFile is called without getContactList first,
                // the LiveData taken from mImportContactList may still be null here.
                importContactList.setValue(contactDetailsList);
            }

            // An invalid format produces no notification here.
            @Override
            public void onInvalidFormat() {

            }

            @Override
            public void onPreExecute() {
            }
        }).execute(database, table, name, mobile);
    }

    public static class Factory extends ViewModelProvider.NewInstanceFactory {
        @NonNull
        private Application application;

        public Factory(
                @NonNull Application application) {
            this.application = application;
        }

        /**
         * The cast is unchecked, and modelClass is ignored, so this always returns an
         * MdbViewModel.
         */
        @SuppressWarnings("unchecked")
        @Override
        public <T extends ViewModel> T create(Class<T> modelClass) {
            return (T) new MdbViewModel(application);
        }
    }
}
