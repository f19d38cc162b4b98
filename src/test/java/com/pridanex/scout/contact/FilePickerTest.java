/*
 * Tests the file picker in two ways: through ContactActivity, by reading and tapping the rows it
 * shows, and directly through FilePickerViewModel.getFileList. The expected list puts folders
 * first, then files of the chosen extension, each group sorted by name regardless of case. Hidden
 * entries are left out, and a parent row "/.." appears in every folder below the storage root.
 * Back moves up one folder, and from the root it returns home.
 */
package com.pridanex.scout.contact;

import static com.pridanex.scout.contact.Screens.back;
import static com.pridanex.scout.contact.Screens.click;
import static com.pridanex.scout.contact.Screens.idle;
import static com.pridanex.scout.contact.Screens.start;
import static com.pridanex.scout.contact.Screens.storageFile;
import static com.pridanex.scout.contact.Screens.tapFile;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.widget.ListView;
import android.widget.TextView;

import com.pridanex.scout.contact.view.ContactActivity;
import com.pridanex.scout.contact.view.vcf.VcfFragment;
import com.pridanex.scout.contact.viewmodel.FilePickerViewModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FilePickerTest {

    /**
     * Idles first so the list is current, then asks the adapter to build each row and reads its
     * text. This captures every row even if it is not laid out on screen.
     */
    private static List<String> rows(ContactActivity activity) {
        idle();
        ListView list = activity.findViewById(R.id.filepicker_list);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            rows.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.file_picker_text)).getText().toString());
        }
        return rows;
    }

    @Test
    public void browsesFoldersAndTheFilesOfTheChosenType() throws Exception {
        storageFile("Download/b.vcf", "");
        storageFile("Download/A.VCF", "");
        storageFile("Download/people.csv", "");
        storageFile("Download/sub/c.vcf", "");
        storageFile("Music/song.mp3", "");
        storageFile("top.vcf", "");
        ContactActivity activity = start();
        click(activity, R.id.btn_vcf);
        // At the root, Music is listed although it holds no .vcf file, song.mp3 is filtered out,
        // and there is no parent row.
        assertEquals(Arrays.asList("Download", "Music", "top.vcf"), rows(activity));

        tapFile(activity, "Download");
        // The parent row comes first, then the folder, then the files; A.VCF matches the extension
        // despite its case and sorts before b.vcf.
        assertEquals(Arrays.asList("/..", "sub", "A.VCF", "b.vcf"), rows(activity));
        tapFile(activity, "/..");
        assertEquals(Arrays.asList("Download", "Music", "top.vcf"), rows(activity));

        tapFile(activity, "Download");
        tapFile(activity, "sub");
        assertEquals(Arrays.asList("/..", "c.vcf"), rows(activity));
        back(activity);
        assertEquals(Arrays.asList("/..", "sub", "A.VCF", "b.vcf"), rows(activity));
        back(activity);
        assertEquals(Arrays.asList("Download", "Music", "top.vcf"), rows(activity));
        back(activity);
        // Back at the root leaves the picker and shows home again.
        assertTrue(activity.findViewById(R.id.home_layout).isShown());

        click(activity, R.id.btn_csv);
        tapFile(activity, "Download");
        // The same folder under the CSV choice lists only people.csv.
        assertEquals(Arrays.asList("/..", "sub", "people.csv"), rows(activity));
        back(activity);
        back(activity);
        click(activity, R.id.btn_vcf);
        tapFile(activity, "Download");
        tapFile(activity, "b.vcf");
        // Tapping a matching file replaces the picker with the VCF screen.
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof VcfFragment);
    }

    @Test
    public void aFileInTheFirstRowOpens() throws Exception {
        storageFile("people.vcf", "");
        ContactActivity activity = start();
        click(activity, R.id.btn_vcf);
        // At the root there is no parent row, so the file sits at position 0 and must still open
        // when tapped.
        tapFile(activity, "people.vcf");
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof VcfFragment);
    }

    @Test
    public void fileListHasFoldersThenFilesByNameWithoutHiddenOnesAndAParentRowBelowTheRoot() throws Exception {
        storageFile("x/b.Csv", "");
        storageFile("x/a.csv", "");
        storageFile("x/.hidden.csv", "");
        storageFile("x/.git/config", "");
        storageFile("x/zeta/z.csv", "");
        storageFile("x/alpha/a.csv", "");
        // a.csvx must not pass the "csv" filter.
        storageFile("x/a.csvx", "");
        FilePickerViewModel model = new FilePickerViewModel(RuntimeEnvironment.getApplication());
        File root = Environment.getExternalStorageDirectory();
        List<File> list = model.getFileList(new File(root, "x"), new String[]{"csv"}).getValue();
        // Below the root, the first entry is null; it is shown as the parent row.
        assertEquals(null, list.get(0));
        List<String> names = new ArrayList<>();
        for (File file : list.subList(1, list.size())) {
            names.add(file.getName());
        }
        // .hidden.csv and .git are skipped, alpha and zeta come before the files, and b.Csv
        // matches despite its case.
        assertEquals(Arrays.asList("alpha", "zeta", "a.csv", "b.Csv"), names);
        // At the root, the first entry is a real file rather than null.
        assertTrue(model.getFileList(root, new String[]{"csv"}).getValue().get(0) != null);
    }
}
