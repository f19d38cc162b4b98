/*
 * Loads contacts from a VCF file path for VcfFragment, running VcfReadAsyncTask in the background
 * and returning the result as LiveData. Each getContactList call saves the path, makes a new
 * LiveData and starts a new task, so repeated calls each parse the file again.
 */
package com.pridanex.scout.contact.viewmodel;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;
import android.arch.lifecycle.ViewModelProvider;
import android.support.annotation.NonNull;

import com.pridanex.scout.contact.model.ContactDetails;
import com.pridanex.scout.contact.view.callback.ContactCallBack;
import com.pridanex.scout.contact.view.vcf.VcfReadAsyncTask;

import java.util.ArrayList;

/**
 * =============================================================================
 * <p>
 * Description:VcfViewModel extends AndroidViewModel
 * <p>
 * </p>
 * ==============================================================================
 */
public class VcfViewModel extends AndroidViewModel {


    private MutableLiveData<ArrayList<ContactDetails>> mImportContactList;
    private String mPath;

    public VcfViewModel(@NonNull Application application) {
        super(application);
    }


    /**
     * The returned LiveData has no value until the task finishes; the value it then gets may be an
     * empty list but is never null.
     */
    public LiveData<ArrayList<ContactDetails>> getContactList(String path) {
        mPath = path;
        mImportContactList = new MutableLiveData<>();
        readContactFromVcfFile();
        return mImportContactList;
    }

    private void readContactFromVcfFile() {
        // The callback constructor makes onPostExecute report to processFinish rather than to a
        // DownloadState. The result goes to the LiveData of this call, even if a later call
        // replaced the field.
        final MutableLiveData<ArrayList<ContactDetails>> importContactList = mImportContactList;
        new VcfReadAsyncTask(new ContactCallBack() {
            @Override
            public void processFinish(ArrayList<ContactDetails> contactDetailsList) {
                importContactList.setValue(contactDetailsList);
            }

            // VcfReadAsyncTask never calls this; an unreadable or contact-less file just produces
            // an empty list.
            @Override
            public void onInvalidFormat() {

            }

            @Override
            public void onPreExecute() {

            }
        }).execute(mPath);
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
            // Returns a new VcfViewModel whatever class is requested; VcfFragment asks for
            // VcfViewModel.class.
            return (T) new VcfViewModel(application);
        }
    }

}
