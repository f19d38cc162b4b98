/*
 * Reads contacts from a CSV file through CsvReadAsyncTask and exposes them as LiveData.
 * getContactList stores the path and the caller's invalid-format handler, creates a new LiveData
 * and starts the task. The task's callback later fills that LiveData when it finishes, or asks the
 * handler to show an invalid-format message.
 */
package com.pridanex.scout.contact.viewmodel;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;
import android.arch.lifecycle.ViewModelProvider;
import android.content.Context;
import android.support.annotation.NonNull;

import com.pridanex.scout.contact.model.ContactDetails;
import com.pridanex.scout.contact.view.callback.ContactCallBack;
import com.pridanex.scout.contact.view.csv.CsvFragment;
import com.pridanex.scout.contact.view.csv.CsvReadAsyncTask;

import java.util.ArrayList;

/**
 * =============================================================================
 * <p>
 * Description:CsvViewModel extends AndroidViewModel
 * <p>
 * </p>
 * ==============================================================================
 */
public class CsvViewModel extends AndroidViewModel {
    /**
     * Taken from the application in the constructor and passed to every CsvReadAsyncTask.
     */
    private Context mContext;
    private String path;
    private CsvFragment.InvalidFormat invalidFormat;
    private MutableLiveData<ArrayList<ContactDetails>> mImportContactList;

    public CsvViewModel(Application application) {
        super(application);
        mContext = application.getApplicationContext();
    }

    /**
     * Each call replaces path and invalidFormat and returns a new LiveData; observers of an
     * earlier one still get that earlier read's result.
     */
    public LiveData<ArrayList<ContactDetails>> getContactList(String path, CsvFragment.InvalidFormat invalidFormat) {
        this.path = path;
        mImportContactList = new MutableLiveData<>();
        this.invalidFormat = invalidFormat;
        readContactFromCsvFile();
        return mImportContactList;
    }

    private void readContactFromCsvFile() {
        // The result goes to the LiveData of this call, even if a later call replaced the field.
        final MutableLiveData<ArrayList<ContactDetails>> importContactList = mImportContactList;
        new CsvReadAsyncTask(new ContactCallBack() {
            @Override
            public void processFinish(ArrayList<ContactDetails> contactDetailsList) {
                importContactList.setValue(contactDetailsList);
            }

            @Override
            public void onInvalidFormat() {
                // Reads the invalidFormat field at call time, so it reaches the handler of the
                // latest getContactList call, unlike the LiveData captured above.
                invalidFormat.displayInvalidMessage();
            }

            @Override
            public void onPreExecute() {

            }
        }, mContext).execute(path);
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
            // Ignores the requested class and always builds a new CsvViewModel.
            return (T) new CsvViewModel(application);
        }
    }

}
