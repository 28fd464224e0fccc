package com.callanix.vault.photo.media;

import static com.callanix.vault.photo.media.MediaBrowseTest.PNG;
import static com.callanix.vault.photo.media.MediaBrowseTest.follow;
import static com.callanix.vault.photo.media.MediaBrowseTest.idle;
import static com.callanix.vault.photo.media.MediaBrowseTest.open;
import static com.callanix.vault.photo.media.MediaBrowseTest.tap;
import static com.callanix.vault.photo.media.MediaBrowseTest.tapRow;
import static com.callanix.vault.photo.media.MediaBrowseTest.texts;
import static com.callanix.vault.photo.media.MediaBrowseTest.waitFor;
import static com.callanix.vault.photo.media.MediaBrowseTest.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.View;
import androidx.appcompat.widget.Toolbar;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.callanix.vault.photo.R;
import com.callanix.vault.photo.app.App;
import com.callanix.vault.photo.app.Constants;
import com.callanix.vault.photo.base.ActivityFilesFromFolder;
import com.callanix.vault.photo.clock.Start_Activity;
import com.callanix.vault.photo.database.DatabaseHelper;
import com.callanix.vault.photo.database.SelectionFiles;
import com.callanix.vault.photo.database.SelectionFolders;
import com.callanix.vault.photo.getfiles_hidden.GetAudioFolders;
import com.callanix.vault.photo.getfiles_hidden.GetImagesFolders;
import com.callanix.vault.photo.getfiles_hidden.GetVideoFolders;
import com.callanix.vault.photo.models.FolderModel;
import com.callanix.vault.photo.utils.SelfSharedPref;
import com.callanix.vault.photo.vault.files.ActivityFiles;
import com.callanix.vault.photo.vault.folders.ActivityFolders;
import com.callanix.vault.photo.vault.hiddenaudio.AudiosActivity;
import com.callanix.vault.photo.vault.hiddenimages.ActivityImages;
import com.callanix.vault.photo.vault.hiddenvideo.VideosActivity;
import com.callanix.vault.photo.vault.home.ActivityHome;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/** Files leave the device's folders for the vault: gallery pickers, document browser, camera, share, SD card. */
@RunWith(RobolectricTestRunner.class)
public class MediaHideTest {
    final File storage = Environment.getExternalStorageDirectory();

    /** The device's media index: every path the test put in it, for any media query. */
    public static class FakeMediaStore extends ContentProvider {
        static final List<String> paths = new ArrayList<>();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.MediaColumns.DATA});
            for (String path : paths) cursor.addRow(new Object[]{path});
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void freshVaultAndDevice() {
        new MediaBrowseTest().freshVault();
        FakeMediaStore.paths.clear();
        GetImagesFolders.imageFolders.clear();
        GetVideoFolders.videoFolders.clear();
        GetAudioFolders.audioFolders.clear();
        App.stringArrayListPathImages.clear();
        Robolectric.setupContentProvider(FakeMediaStore.class, MediaStore.AUTHORITY);
    }

    File onDevice(String path, long modified) throws Exception {
        File file = write(new File(storage, path), PNG);
        file.setLastModified(modified);
        FakeMediaStore.paths.add(file.getPath());
        return file;
    }

    /** The files in an album of the current account. */
    static List<String> inAlbum(String album, int type) {
        Cursor rows = SelectionFiles.getInstance().getFilesByFileIdOrFolderType(UUID.nameUUIDFromBytes(album.getBytes()).toString(), type);
        List<String> names = new ArrayList<>();
        for (int i = 0; rows != null && i < rows.getCount(); i++) {
            rows.moveToPosition(i);
            names.add(rows.getString(rows.getColumnIndexOrThrow("display_name")));
            assertTrue(new File(rows.getString(rows.getColumnIndexOrThrow("path")), rows.getString(rows.getColumnIndexOrThrow("encrypted_name"))).exists());
        }
        return names;
    }

    /** FAB of a tab screen, then a device folder: the picker, its files loaded. */
    static Activity picker(Activity tabScreen, boolean galleryMenu, String folder, String file) throws Exception {
        tap(tabScreen, R.id.fab_add);
        if (galleryMenu) tap(tabScreen, R.id.fabGallery);
        Activity folders = follow(tabScreen);
        waitFor(() -> texts(folders.findViewById(R.id.recyclerview)).contains(folder));
        tapRow(folders, folder);
        Activity picker = follow(folders);
        waitFor(() -> texts(picker.findViewById(R.id.recyclerview)).contains(file));
        return picker;
    }

    /** Hide on a picker: the album it opens once the files are in. */
    static Activity hide(Activity picker) throws Exception {
        assertTrue(picker.findViewById(R.id.btn_hide).isEnabled());
        tap(picker, R.id.btn_hide);
        waitFor(picker::isFinishing);
        return follow(picker);
    }

    @Test
    public void imagesAreHiddenFromAGalleryFolder() throws Exception {
        File older = onDevice("Pictures/Trip/older.png", 1_000_000L), newer = onDevice("Pictures/Trip/newer.png", 2_000_000L);

        Activity picker = picker(open(ActivityImages.class, new Intent()), true, "Trip", "newer.png");
        List<String> shown = texts(picker.findViewById(R.id.recyclerview));
        assertTrue(shown.indexOf("newer.png") < shown.indexOf("older.png"));
        shadowOf(picker).clickMenuItem(R.id.item_sort_by_date);
        waitFor(() -> { List<String> t = texts(picker.findViewById(R.id.recyclerview)); return t.indexOf("older.png") < t.indexOf("newer.png"); });
        assertFalse(picker.findViewById(R.id.btn_hide).isEnabled());
        shadowOf(picker).clickMenuItem(R.id.item_select);

        Activity album = hide(picker);
        assertFalse(older.exists() || newer.exists());
        assertEquals(List.of("newer.png", "older.png"), inAlbum("Default images", 1).stream().sorted().toList());
        assertTrue(album instanceof ActivityFilesFromFolder);
        assertTrue(texts(album.findViewById(R.id.frame_container_files_list)).containsAll(List.of("older.png", "newer.png")));
    }

    @Test
    public void aVideoIsHiddenIntoTheOpenAccount() throws Exception {
        SelfSharedPref.CURRENT_ACCOUNT = 1; // the vault opened with the second password
        File clip = onDevice("Movies/clip.mp4", 1_000_000L);

        Activity picker = picker(open(VideosActivity.class, new Intent()), true, "Movies", "clip.mp4");
        // the grid offers the list, the list the grid
        Menu menu = ((Toolbar) picker.findViewById(R.id.toolbar)).getMenu();
        assertTrue(menu.findItem(R.id.item_list).isVisible() && !menu.findItem(R.id.item_grid).isVisible());
        shadowOf(picker).clickMenuItem(R.id.item_list);
        waitFor(() -> menu.findItem(R.id.item_grid).isVisible());
        assertFalse(menu.findItem(R.id.item_list).isVisible());
        assertFalse(((RecyclerView) picker.findViewById(R.id.recyclerview)).getLayoutManager() instanceof GridLayoutManager);
        tapRow(picker, "clip.mp4");
        hide(picker);
        assertFalse(clip.exists());
        assertEquals(List.of("clip.mp4"), inAlbum("Default videos", 2));
        SelfSharedPref.CURRENT_ACCOUNT = 0;
        assertEquals(List.of(), inAlbum("Default videos", 2));
    }

    @Test
    public void audioIsHiddenFromAMusicFolder() throws Exception {
        onDevice("Music/song.mp3", 1_000_000L);

        Activity picker = picker(open(AudiosActivity.class, new Intent()), false, "Music", "song.mp3");
        shadowOf(picker).clickMenuItem(R.id.item_select);
        Activity album = hide(picker);
        assertEquals(List.of("song.mp3"), inAlbum("Default audios", 3));
        assertTrue(texts(album.findViewById(R.id.frame_container_files_list)).contains("song.mp3"));
    }

    @Test
    public void aDocumentIsHiddenThroughTheFileBrowser() throws Exception {
        File report = write(new File(storage, "Docs/report.pdf"), PNG);
        write(new File(storage, "Docs/data.bin"), PNG);

        ActivityFiles files = open(ActivityFiles.class, new Intent());
        tap(files, R.id.fab_add);
        Activity browser = follow(files);
        tapRow(browser, "Docs");
        assertTrue(texts(browser.findViewById(R.id.directorySelectionList)).contains("report.pdf"));
        assertFalse(texts(browser.findViewById(R.id.directorySelectionList)).contains("data.bin"));
        tapRow(browser, "report.pdf");

        hide(browser);
        assertFalse(report.exists());
        assertEquals(List.of("report.pdf"), inAlbum("Default files", 4));
    }

    @Test
    public void aPhotoTakenFromTheVaultGoesToTheCameraAlbum() throws Exception {
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "com.example.camera.Capture";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        ActivityImages images = open(ActivityImages.class, new Intent());

        tap(images, R.id.fab_add);
        tap(images, R.id.fabCamera);
        ShadowActivity.IntentForResult capture = shadowOf(images).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        write(new File(output.getPath()), PNG); // the camera app saves the photo where it was asked to
        Thread.sleep(1100); // taking the photo takes a moment; the list takes no rebuild in its first second

        shadowOf(images).receiveResult(capture.intent, Activity.RESULT_OK, null);
        idle();
        FolderModel album = new FolderModel(SelectionFolders.getInstance().getFolderByNameAndType(1, "Camera"));
        Cursor rows = SelectionFiles.getInstance().getFilesByFileIdOrFolderType(album.folder_id, 1);
        assertEquals(1, rows.getCount());
        String name = rows.getString(rows.getColumnIndexOrThrow("display_name"));
        assertEquals(new File(output.getPath()).getName(), rows.getString(rows.getColumnIndexOrThrow("encrypted_name")));
        assertTrue(texts(images.findViewById(R.id.container)).contains(name));

        View.OnClickListener fab = shadowOf((View) images.findViewById(R.id.fab_add)).getOnClickListener();
        MediaBrowseTest.shown.pause().stop().destroy();
        assertFalse(EventBus.getDefault().isRegistered(fab)); // the closed screen's listener is let go
    }

    @Test
    public void aSingleSharedImageIsHiddenAfterUnlock() throws Exception {
        File photo = write(new File(storage, "DCIM/shared.png"), PNG);
        Intent share = new Intent(Intent.ACTION_SEND_MULTIPLE).setType("image/*");
        share.setClipData(ClipData.newRawUri("", Uri.fromFile(photo)));
        open(Start_Activity.class, share);
        assertEquals(List.of(photo.getPath()), App.stringArrayListPathImages);

        ActivityHome.first_time = false;
        open(ActivityHome.class, new Intent().putExtra("Clock", true).putExtra("Loader", true));
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn).performClick(); // the home offers to hide them
        waitFor(() -> !photo.exists() && App.stringArrayListPathImages.isEmpty());
        assertEquals(List.of("shared.png"), inAlbum("Default images", 1));
    }

    @Test
    public void aSharedImageTheVaultCannotTakeStaysOnTheDevice() throws Exception {
        File photo = write(new File(Constants.ROOT_FOLDER, "DCIM/shared.png"), PNG);
        App.stringArrayListPathImages.add(photo.getPath());
        ActivityHome.first_time = false;
        open(ActivityHome.class, new Intent().putExtra("Clock", true).putExtra("Loader", true));
        File vault = new File(Constants.CREATED_IMAGE_PATH);
        for (File file : vault.listFiles()) file.delete();
        assertTrue(vault.delete()); // the vault folder is gone, so the move into it fails
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn).performClick();
        waitFor(App.stringArrayListPathImages::isEmpty);
        assertTrue(photo.exists());
        assertEquals(List.of(), inAlbum("Default images", 1));
    }

    @Test
    public void aFolderOnTheSdCardOpensOnceTheCardsRootIsGranted() throws Exception {
        File card = RuntimeEnvironment.getTempDirectory().create("sdcard").toFile();
        FakeMediaStore.paths.add(write(new File(card, "DCIM/sd.png"), PNG).getPath());
        FolderModel target = new FolderModel(UUID.nameUUIDFromBytes("Default images".getBytes()).toString(), "Default images", 1, "", "", 0);
        DatabaseHelper.getInstance().addFolder(target);
        ActivityFolders folders = open(ActivityFolders.class, new Intent().putExtra("folders_type", 1).putExtra("folder_model", target));
        waitFor(() -> texts(folders.findViewById(R.id.recyclerview)).contains("DCIM SD"));

        grant(folders, "1234-5678:DCIM"); // a folder on the card, not its root: asked again
        Dialog again = ((DialogFragment) folders.getSupportFragmentManager().findFragmentByTag("dialogWarning")).getDialog();
        assertEquals(View.VISIBLE, again.findViewById(R.id.text_error_sdcard).getVisibility());
        again.dismiss();
        assertEquals("", SelfSharedPref.getString("constant_sd_uri", ""));

        Uri root = grant(folders, "1234-5678:");
        assertEquals(root.toString(), SelfSharedPref.getString("constant_sd_uri", ""));
        tapRow(folders, "DCIM SD");
        Activity picker = follow(folders);
        waitFor(() -> texts(picker.findViewById(R.id.recyclerview)).contains("sd.png"));
    }

    /** Taps the SD folder, agrees in the dialog and picks the tree in the system's folder picker. */
    static Uri grant(ActivityFolders folders, String treeId) {
        tapRow(folders, "DCIM SD");
        Dialog ask = ((DialogFragment) folders.getSupportFragmentManager().findFragmentByTag("dialogWarning")).getDialog();
        ask.findViewById(R.id.ok_btn).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(folders).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, pick.intent.getAction());
        Uri tree = DocumentsContract.buildTreeDocumentUri("com.android.externalstorage.documents", treeId);
        shadowOf(folders).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(tree));
        idle();
        return tree;
    }
}
