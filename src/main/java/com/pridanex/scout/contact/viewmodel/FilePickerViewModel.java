/*
 * Lists one directory level for a file picker. Entries are split into folders and files with a
 * matching extension, each group is sorted, and both are placed after an optional null parent row.
 * The list is wrapped in a LiveData whose value is already set. The listing runs synchronously on
 * the caller's thread, and each call returns a new LiveData. Factory builds the view model from
 * the application it is given.
 */
package com.pridanex.scout.contact.viewmodel;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;
import android.arch.lifecycle.ViewModelProvider;
import android.os.Environment;
import android.support.annotation.NonNull;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * =============================================================================
 * <p>
 * Description:FilePickerViewModel extends AndroidViewModel
 * <p>
 * </p>
 * ==============================================================================
 */
public class FilePickerViewModel extends AndroidViewModel {

    public FilePickerViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * The folders of the directory, then its files whose extension is one of the given ones (any
     * case), each group by name, hidden entries left out. Below the external storage root the list
     * starts with null, the parent row.
     */
    public LiveData<ArrayList<File>> getFileList(File directory, String[] extensions) {
        List<File> folders = new ArrayList<>();
        List<File> files = new ArrayList<>();
        File[] entries = directory.listFiles();
        // listFiles returns null when the path is not a readable directory. The result is then
        // just the parent row, or an empty list at the storage root.
        if (entries != null) {
            for (File entry : entries) {
                if (entry.isHidden()) {
                    continue;
                }
                if (entry.isDirectory()) {
                    folders.add(entry);
                } else if (hasExtension(entry, extensions)) {
                    files.add(entry);
                }
            }
        }
        // File's natural order compares pathnames lexicographically, case-sensitively on Android,
        // so "B.vcf" sorts before "a.vcf".
        Collections.sort(folders);
        Collections.sort(files);
        ArrayList<File> fileList = new ArrayList<>();
        // Absolute forms are compared, so a relative path that points at the storage root still
        // counts as the root and gets no parent row.
        if (!directory.getAbsoluteFile().equals(Environment.getExternalStorageDirectory().getAbsoluteFile())) {
            fileList.add(null);
        }
        fileList.addAll(folders);
        fileList.addAll(files);
        MutableLiveData<ArrayList<File>> liveData = new MutableLiveData<>();
        liveData.setValue(fileList);
        return liveData;
    }

    private static boolean hasExtension(File file, String[] extensions) {
        String name = file.getName().toLowerCase();
        for (String extension : extensions) {
            // Matching is by suffix after a dot. With "vcf", both "a.VCF" and "x.backup.vcf" pass,
            // but a file named just "vcf" does not.
            if (name.endsWith("." + extension.toLowerCase())) {
                return true;
            }
        }
        return false;
    }

    public static class Factory extends ViewModelProvider.NewInstanceFactory {
        @NonNull
        private Application application;

        public Factory(@NonNull Application application) {
            this.application = application;
        }

        @Override
        public <T extends ViewModel> T create(Class<T> modelClass) {
            // modelClass is ignored, so this always returns a FilePickerViewModel.
            return (T) new FilePickerViewModel(application);
        }
    }
}
