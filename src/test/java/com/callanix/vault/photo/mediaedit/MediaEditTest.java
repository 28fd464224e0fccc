package com.callanix.vault.photo.mediaedit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.callanix.vault.photo.R;
import com.callanix.vault.photo.app.Constants;
import com.callanix.vault.photo.database.DatabaseHelper;
import com.callanix.vault.photo.database.SelectionFiles;
import com.callanix.vault.photo.database.SelectionFolders;
import com.callanix.vault.photo.utils.MovingFilesHelper;
import com.callanix.vault.photo.vault.files.ActivityAddFile;
import com.callanix.vault.photo.vault.files.ActivityFiles;
import com.callanix.vault.photo.vault.home.ActivityHome;
import com.callanix.vault.photo.vault.imagepreview.ActivityFullImage;
import com.callanix.vault.photo.models.FolderModel;
import com.callanix.vault.photo.models.HiddenFilesModel;
import com.callanix.vault.photo.utils.AdsManager;
import com.callanix.vault.photo.utils.SelfSharedPref;
import com.callanix.vault.photo.utils.TimeUtils;
import com.callanix.vault.photo.vault.hiddenimages.ActivityImages;
import com.callanix.vault.photo.vault.trash_bin.ActivityTrash;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.BooleanSupplier;

/** Hidden media in edit mode: unhide, move, delete to the trash, albums, sorting, and the trash screen with its purge. */
@RunWith(RobolectricTestRunner.class)
public class MediaEditTest {

    @Before
    public void freshVault() {
        DatabaseHelper.DATABASE_PATH = Environment.getExternalStorageDirectory() + "/.hiddenclockphotovault/DB/";
        DatabaseHelper.instance = null;
        SelfSharedPref.prefs = null;
        SelfSharedPref.CURRENT_ACCOUNT = 0;
        AdsManager.show_Ad_On_Resume = false;
        SelfSharedPref.putBoolean("save_rate", true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        ShadowEnvironment.addExternalDir("primary");
    }

    /** A file as hiding leaves it: renamed into the vault dir of its type, its row in the album. */
    static File hidden(int type, String vaultDir, String album, String name) throws Exception {
        return hidden(type, vaultDir, album, name, Constants.ROOT_FOLDER, 0);
    }

    static File hidden(int type, String vaultDir, String album, String name, String oriPath, long size) throws Exception {
        String uuid = UUID.randomUUID() + ".cvault";
        File file = new File(vaultDir, uuid);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(name.getBytes());
        }
        String now = TimeUtils.getFormattedTimestamp(RuntimeEnvironment.getApplication(), System.currentTimeMillis());
        String albumId = UUID.nameUUIDFromBytes(album.getBytes()).toString();
        DatabaseHelper.getInstance().addFolder(new FolderModel(albumId, album, type, now, now, 0));
        DatabaseHelper.getInstance().addNewFile(new HiddenFilesModel(0, type, oriPath, name, vaultDir,
                uuid, albumId, album, "*/*", size > 0 ? size : file.length(), now, now, now, "", 0, null));
        return file;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void waitFor(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(100);
            idle();
        }
        assertTrue(done.getAsBoolean());
    }

    static <T extends Activity> T open(Class<T> type) {
        T activity = Robolectric.buildActivity(type, new Intent()).setup().get();
        idle();
        return activity;
    }

    static void menu(Activity activity, int id) {
        shadowOf(activity).clickMenuItem(id);
        idle();
    }

    static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        if (root.getVisibility() != View.VISIBLE) return out;
        if (root instanceof TextView) out.add(((TextView) root).getText().toString());
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) out.addAll(texts(((ViewGroup) root).getChildAt(i)));
        }
        return out;
    }

    static int rows(String where) {
        Cursor c = DatabaseHelper.getInstance().getReadableDatabase(DatabaseHelper.PASSWORD)
                .rawQuery("select * from vault_files_table where " + where, null);
        return c.getCount();
    }

    @Test
    public void selectAllAndUnhideToTheExportFolder() throws Exception {
        File vaultFile = hidden(1, Constants.CREATED_IMAGE_PATH, "Default images", "beach.png");
        ActivityImages images = open(ActivityImages.class);

        menu(images, R.id.item_edit);
        menu(images, R.id.item_select);
        assertEquals(View.VISIBLE, images.findViewById(R.id.bottom_sheet_files).getVisibility());
        tap(images, R.id.unhide_files);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(dialog).clickOnItem(0); // the export folder
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        File back = new File(Constants.IMAGE_EXPORT_PATH, "beach.png");
        waitFor(back::exists);
        assertFalse(vaultFile.exists());
        waitFor(() -> rows("display_name = 'beach.png'") == 0);
    }

    /** The row on screen that shows the text, tapped. */
    static void tapText(Activity activity, String text) {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        assertFalse("no row shows " + text, found.isEmpty());
        View row = found.get(0);
        while (!(row.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) row = (View) row.getParent();
        row.performClick();
        idle();
    }

    static void yes() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void deleteGoesToTheTrashWhichRestoresAndDeletesForever() throws Exception {
        File beach = hidden(1, Constants.CREATED_IMAGE_PATH, "Default images", "beach.png");
        File dune = hidden(1, Constants.CREATED_IMAGE_PATH, "Default images", "dune.png");
        ActivityImages images = open(ActivityImages.class);
        menu(images, R.id.item_edit);
        menu(images, R.id.item_select);
        tap(images, R.id.delete_files);
        yes(); // the recycle bin is on by default: rows are only marked deleted
        assertEquals(2, rows("delete_date <> ''"));
        assertTrue(beach.exists() && dune.exists());

        ActivityTrash trash = open(ActivityTrash.class);
        assertEquals(List.of("30 days", "30 days"), texts(trash.findViewById(R.id.container)));

        menu(trash, R.id.item_edit);
        androidx.recyclerview.widget.RecyclerView grid = trash.findViewById(R.id.recyclerview);
        grid.getChildAt(0).performClick(); // select one
        idle();
        tap(trash, R.id.restore_files);
        tapText(trash, "Default images");
        waitFor(() -> rows("delete_date = ''") == 1);

        menu(trash, R.id.item_edit);
        menu(trash, R.id.item_select);
        tap(trash, R.id.delete_files);
        yes();
        assertEquals(1, rows("1"));
        assertTrue(beach.exists() != dune.exists());
        Thread.sleep(300); // the delete's reload event comes 200 ms later
        idle();
        assertTrue(trash.menuItemEdit.isVisible()); // the videos tab, never shown and empty, leaves the images tab's menu
    }

    @Test
    public void withTheRecycleBinOffDeleteRemovesTheFile() throws Exception {
        SelfSharedPref.putBoolean("constant_recently_deleted", false);
        File vaultFile = hidden(1, Constants.CREATED_IMAGE_PATH, "Default images", "beach.png");
        ActivityImages images = open(ActivityImages.class);
        menu(images, R.id.item_edit);
        menu(images, R.id.item_select);
        tap(images, R.id.delete_files);
        yes();
        assertFalse(vaultFile.exists());
        assertEquals(0, rows("1"));
    }

    @Test
    public void albumsOfOtherTypesKeepTheirNamesAndFiles() throws Exception {
        hidden(1, Constants.CREATED_IMAGE_PATH, "Trip", "a.png");
        hidden(2, Constants.CREATED_VIDEO_PATH, "Trip", "b.mp4");
        String id = UUID.nameUUIDFromBytes("Trip".getBytes()).toString();
        DatabaseHelper.getInstance().addFolder(new FolderModel(id, "Holiday", 1, "", "", 0)); // rename the image album
        Cursor video = SelectionFolders.getInstance().searchFolder("Trip", 2);
        assertEquals(1, video.getCount());

        ActivityImages images = open(ActivityImages.class);
        SelectionFolders.getInstance().selecteUnselectAllFoldersByType(2, 1);
        MovingFilesHelper.getInstance().markFilesDeleted(true, images, null); // delete the video album
        assertEquals(1, rows("display_name = 'b.mp4' and delete_date <> ''"));
        assertEquals(1, rows("display_name = 'a.png' and delete_date = ''"));
    }

    @Test
    public void theLargestSizeSectionListsItsFiles() throws Exception {
        hidden(1, Constants.CREATED_IMAGE_PATH, "Default images", "big.png", "/x", 200L * 1024 * 1024);
        SelfSharedPref.putInt("constant_image_sorting", 7);
        assertEquals(1, SelectionFiles.getInstance().getFilesBySession("100mb>", 1, null).getCount());
    }

    @Test
    public void aFailingFileStaysHiddenWithoutStoppingTheUnhideOrLeavingItsDialogOpen() throws Exception {
        File blocked = new File(Constants.ROOT_FOLDER, "blocked");
        blocked.createNewFile(); // its original folder cannot be made again
        File lost = hidden(1, Constants.CREATED_IMAGE_PATH, "Default images", "lost.png", blocked + "/album", 0);
        hidden(1, Constants.CREATED_IMAGE_PATH, "Default images", "beach.png");
        ActivityImages images = open(ActivityImages.class);
        SelectionFiles.getInstance().selecteUnselectAllFilesByTypeAndFolder(1, 1, null);
        MovingFilesHelper.getInstance().restore_Cursor_file(SelectionFiles.getInstance().getAllSelectedFilesByType(1), images, "", true);
        waitFor(() -> new File(Constants.ROOT_FOLDER, "beach.png").exists());
        waitFor(() -> !MovingFilesHelper.getInstance().progress_dialog.isShowing());
        assertTrue(lost.exists());
        assertEquals(1, rows("display_name = 'lost.png'"));
    }

    @Test
    public void selectAllInTheDocumentBrowserSelectsTheFiles() throws Exception {
        File root = Environment.getExternalStorageDirectory();
        new FileOutputStream(new File(root, "a.pdf")).close();
        new FileOutputStream(new File(root, "b.txt")).close();
        ActivityAddFile browser = open(ActivityAddFile.class);
        menu(browser, R.id.item_select);
        assertTrue(browser.selectedFiles.containsAll(List.of(new File(root, "a.pdf"), new File(root, "b.txt"))));
    }

    @Test
    public void anAlbumIsCreatedFromTheAlbumsTabButNotUnderAReservedName() throws Exception {
        hidden(1, Constants.CREATED_IMAGE_PATH, "Default images", "beach.png");
        ActivityImages images = open(ActivityImages.class);
        images.tabLayout.getTabAt(1).select();
        idle();
        for (String name : List.of("Camera", "Trip")) {
            menu(images, R.id.item_create_folder);
            android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            ((TextView) dialog.findViewById(R.id.et_folder_name)).setText(name);
            dialog.findViewById(R.id.btn_submit).performClick();
            idle();
        }
        assertEquals(0, SelectionFolders.getInstance().searchFolder("Camera", 1).getCount());
        assertEquals(1, SelectionFolders.getInstance().searchFolder("Trip", 1).getCount());
    }

    @Test
    public void selectedFilesMoveToAnotherAlbum() throws Exception {
        hidden(1, Constants.CREATED_IMAGE_PATH, "Default images", "beach.png");
        DatabaseHelper.getInstance().addFolder(new FolderModel(UUID.nameUUIDFromBytes("Trip".getBytes()).toString(), "Trip", 1, "", "", 0));
        ActivityImages images = open(ActivityImages.class);
        menu(images, R.id.item_edit);
        menu(images, R.id.item_select);
        tap(images, R.id.move_files);
        tapText(images, "Trip");
        waitFor(() -> rows("display_name = 'beach.png' and folder_name = 'Trip'") == 1);
    }

    static void trashedDaysAgo(String name, int days) {
        DatabaseHelper.getInstance().getWritableDatabase(DatabaseHelper.PASSWORD).execSQL("update vault_files_table set delete_date = "
                + "datetime('now', 'localtime', ?) where display_name = ?", new Object[]{"-" + days + " days", name});
    }

    @Test
    public void filesAndTrashAreSortedByTheChosenArrow() throws Exception {
        hidden(4, Constants.CREATED_FILES_PATH, "Default files", "a.pdf");
        hidden(4, Constants.CREATED_FILES_PATH, "Default files", "b.pdf");
        ActivityFiles files = open(ActivityFiles.class);
        menu(files, R.id.item_edit);
        tap(files, R.id.sortBy_files);
        ShadowDialog.getLatestDialog().findViewById(R.id.name_desc_button).performClick();
        idle();
        assertEquals(List.of("b", "b.pdf", "5.00 Bytes", "a", "a.pdf", "5.00 Bytes"), texts(files.findViewById(R.id.container)));

        files.mViewPager.setCurrentItem(1, false); // the albums tab, by name A-Z at first
        idle();
        hidden(4, Constants.CREATED_FILES_PATH, "Zulu", "c.pdf");
        menu(files, R.id.item_edit);
        tap(files, R.id.sortBy_folder);
        ShadowDialog.getLatestDialog().findViewById(R.id.name_desc_button).performClick();
        idle();
        assertEquals(List.of("Zulu", "(1)", "Default files", "(2)"), texts(files.findViewById(R.id.container)).subList(6, 10));

        hidden(1, Constants.CREATED_IMAGE_PATH, "Default images", "old.png");
        hidden(1, Constants.CREATED_IMAGE_PATH, "Default images", "new.png");
        trashedDaysAgo("old.png", 5);
        trashedDaysAgo("new.png", 2);
        ActivityTrash trash = open(ActivityTrash.class);
        assertEquals(List.of("28 days", "25 days"), texts(trash.findViewById(R.id.container))); // latest deleted first
        menu(trash, R.id.item_sort_by_date);
        ShadowDialog.getLatestDialog().findViewById(R.id.delete_asc_button).performClick();
        idle();
        assertEquals(List.of("25 days", "28 days"), texts(trash.findViewById(R.id.container)));
    }

    @Test
    public void aTrashedImageOpensInTheViewerOfTheTrash() throws Exception {
        hidden(1, Constants.CREATED_IMAGE_PATH, "Default images", "live.png");
        hidden(1, Constants.CREATED_IMAGE_PATH, "Default images", "old.png");
        hidden(1, Constants.CREATED_IMAGE_PATH, "Default images", "new.png");
        trashedDaysAgo("old.png", 5);
        trashedDaysAgo("new.png", 2);
        ActivityTrash trash = open(ActivityTrash.class);
        androidx.recyclerview.widget.RecyclerView grid = trash.findViewById(R.id.recyclerview);
        grid.getChildAt(1).performClick();
        idle();
        ActivityFullImage viewer = Robolectric.buildActivity(ActivityFullImage.class, shadowOf(trash).getNextStartedActivity()).setup().get();
        assertEquals(2, viewer.viewPager.getAdapter().getCount());
        assertEquals("old.png", viewer.toolbar.title_View.getText().toString());
    }

    @Test
    public void theVaultHomePurgesTrashOlderThanThirtyDays() throws Exception {
        File old = hidden(1, Constants.CREATED_IMAGE_PATH, "Default images", "old.png");
        File recent = hidden(1, Constants.CREATED_IMAGE_PATH, "Default images", "new.png");
        trashedDaysAgo("old.png", 32);
        trashedDaysAgo("new.png", 29);
        // Android 13 and later never grant the old write permission; all-files access is what counts
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        open(ActivityHome.class);
        assertFalse(old.exists());
        assertTrue(recent.exists());
        assertEquals(0, rows("display_name = 'old.png'"));
        assertEquals(1, rows("1"));
    }
}
