package com.callanix.vault.photo.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.callanix.vault.photo.R;
import com.callanix.vault.photo.app.Constants;
import com.callanix.vault.photo.base.ActivityFilesFromFolder;
import com.callanix.vault.photo.database.DatabaseHelper;
import com.callanix.vault.photo.events.EventBusEvents;
import com.callanix.vault.photo.models.HiddenFilesModel;
import com.callanix.vault.photo.utils.AdsManager;
import com.callanix.vault.photo.utils.SelfSharedPref;
import com.callanix.vault.photo.utils.TimeUtils;
import com.callanix.vault.photo.vault.files.ActivityFiles;
import com.callanix.vault.photo.vault.fragments.Folders_fragment_list;
import com.callanix.vault.photo.vault.hiddenaudio.AudiosActivity;
import com.callanix.vault.photo.vault.hiddenimages.ActivityImages;
import com.callanix.vault.photo.vault.hiddenvideo.VideosActivity;
import com.callanix.vault.photo.vault.hiddenvideo.video_player.video_db.AppDatabase;
import com.callanix.vault.photo.vault.hiddenvideo.video_player.video_model.VideoSource;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.BooleanSupplier;

/** The hidden-media screens list what the vault holds: tabs, grid and list, albums, an opened album. */
@RunWith(RobolectricTestRunner.class)
public class MediaBrowseTest {
    /** A 1x1 PNG. */
    static final byte[] PNG = {(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10, 0, 0, 0, 13, 'I', 'H', 'D', 'R', 0, 0, 0, 1, 0, 0, 0, 1, 8, 6, 0, 0, 0,
            0x1f, 0x15, (byte) 0xc4, (byte) 0x89, 0, 0, 0, 13, 'I', 'D', 'A', 'T', 0x78, (byte) 0x9c, 0x63, 0, 1, 0, 0, 5, 0, 1, 0x0d, 0x0a, 0x2d,
            (byte) 0xb4, 0, 0, 0, 0, 'I', 'E', 'N', 'D', (byte) 0xae, 'B', 0x60, (byte) 0x82};

    static ActivityController<? extends Activity> shown;

    /** A new vault in this test's storage, unlocked on the real account, with storage access granted. */
    @Before
    public void freshVault() {
        shown = null;
        DatabaseHelper.DATABASE_PATH = Environment.getExternalStorageDirectory() + "/.hiddenclockphotovault/DB/";
        DatabaseHelper.instance = null;
        SelfSharedPref.prefs = null;
        SelfSharedPref.CURRENT_ACCOUNT = 0;
        AdsManager.show_Ad_On_Resume = false;
        SelfSharedPref.putBoolean("save_rate", true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.MANAGE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        // the primary volume, which Environment.isExternalStorageManager() looks at
        ShadowEnvironment.addExternalDir("primary");
    }

    static File write(File file, byte[] bytes) throws Exception {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
        return file;
    }

    /** A file as the hide path leaves it: under a new name in the vault dir of its type, its row in the album. */
    static void hidden(int type, String vaultDir, String album, String name) throws Exception {
        String uuid = UUID.randomUUID() + ".cvault";
        write(new File(vaultDir, uuid), PNG);
        String now = TimeUtils.getFormattedTimestamp(RuntimeEnvironment.getApplication(), System.currentTimeMillis());
        DatabaseHelper.getInstance().addNewFile(new HiddenFilesModel(0, type, Environment.getExternalStorageDirectory().getPath(), name, vaultDir,
                uuid, UUID.nameUUIDFromBytes(album.getBytes()).toString(), album, "*/*", PNG.length, now, now, now, "", 0, null));
    }

    /** Opens a screen as the app does; the screen shown before goes to the background. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T open(Class<T> type, Intent intent) {
        if (shown != null) shown.pause().stop();
        shown = Robolectric.buildActivity(type, intent).setup();
        idle();
        return (T) shown.get();
    }

    /** Opens the screen the given one started last. */
    static Activity follow(Activity from) throws Exception {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull(from.getClass().getSimpleName() + " started nothing", next);
        return open(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets background loaders and the hide timer run until the condition holds. */
    static void waitFor(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(100);
            idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /** The texts of the shown views under root, in order. */
    static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        if (root.getVisibility() != View.VISIBLE) return out;
        if (root instanceof TextView) out.add(((TextView) root).getText().toString());
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) out.addAll(texts(((ViewGroup) root).getChildAt(i)));
        }
        return out;
    }

    /** The list row that shows the text. */
    static View row(Activity activity, String text) {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        assertTrue("no row shows " + text, !found.isEmpty());
        View row = found.get(0);
        while (!(row.getParent() instanceof RecyclerView || row.getParent() instanceof AdapterView)) row = (View) row.getParent();
        return row;
    }

    /** Taps the list row that shows the text. */
    static void tapRow(Activity activity, String text) {
        View row = row(activity, text);
        if (row.getParent() instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) row.getParent();
            int position = list.getPositionForView(row);
            list.performItemClick(row, position, list.getItemIdAtPosition(position));
        } else {
            row.performClick();
        }
        idle();
    }

    static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    @Test
    public void imagesScreenListsHiddenImagesInGridOrList() throws Exception {
        hidden(1, Constants.CREATED_IMAGE_PATH, "Default images", "beach.png");

        ActivityImages images = open(ActivityImages.class, new Intent());
        assertTrue(texts(images.findViewById(R.id.tabs)).containsAll(List.of("Images", "Albums")));
        assertTrue(row(images, "beach.png") instanceof FrameLayout); // a grid cell

        Thread.sleep(1100); // the screen takes no layout change in its first second
        shadowOf(images).clickMenuItem(R.id.item_list);
        idle();
        assertEquals(2, SelfSharedPref.getInt("constant_images_layout", 1));
        assertTrue(row(images, "beach.png") instanceof LinearLayout); // a list row
    }

    @Test
    public void videosAudiosAndDocumentsScreensListTheirHiddenItems() throws Exception {
        hidden(2, Constants.CREATED_VIDEO_PATH, "Default videos", "clip.mp4");
        hidden(3, Constants.CREATED_AUDIO_PATH, "Default audios", "song.mp3");
        hidden(4, Constants.CREATED_FILES_PATH, "Default files", "notes.pdf");

        assertTrue(texts(open(VideosActivity.class, new Intent()).findViewById(R.id.container)).contains("clip.mp4"));
        assertTrue(texts(open(AudiosActivity.class, new Intent()).findViewById(R.id.container)).contains("song.mp3"));
        assertTrue(texts(open(ActivityFiles.class, new Intent()).findViewById(R.id.container)).contains("notes.pdf"));
    }

    @Test
    public void aVideoTappedAgainResumesWhereItWasLeft() throws Exception {
        hidden(2, Constants.CREATED_VIDEO_PATH, "Default videos", "clip.mp4");
        hidden(2, Constants.CREATED_VIDEO_PATH, "Default videos", "trip.mp4");
        VideosActivity videos = open(VideosActivity.class, new Intent());
        tapRow(videos, "clip.mp4");
        VideoSource first = shadowOf(videos).getNextStartedActivity().getParcelableExtra("videoSource");
        String played = first.getVideos().get(first.getSelectedSourceIndex()).getUrl();
        AppDatabase.Companion.getDatabase(videos).videoDao().updateWatchedLength(played, 90); // as the player saves it

        tapRow(videos, "clip.mp4");
        VideoSource again = shadowOf(videos).getNextStartedActivity().getParcelableExtra("videoSource");
        for (VideoSource.SingleVideo video : again.getVideos()) {
            assertEquals(video.getUrl().equals(played) ? 90 : 0, video.getWatchedLength());
        }
    }

    @Test
    public void emptyListsShowAnItemAddedLater() throws Exception {
        assertTrue(shownAfterReload(ActivityFiles.class, 4, Constants.CREATED_FILES_PATH, "Default files", "notes.pdf"));
        assertTrue(shownAfterReload(ActivityImages.class, 1, Constants.CREATED_IMAGE_PATH, "Default images", "beach.png"));
        assertTrue(shownAfterReload(VideosActivity.class, 2, Constants.CREATED_VIDEO_PATH, "Default videos", "clip.mp4"));
        assertTrue(shownAfterReload(AudiosActivity.class, 3, Constants.CREATED_AUDIO_PATH, "Default audios", "song.mp3"));
    }

    /** Opens the empty screen, then, as a finished download does, adds the row and tells the lists to reload. */
    private static boolean shownAfterReload(Class<? extends Activity> screen, int type, String path, String folder, String name) throws Exception {
        Activity activity = open(screen, new Intent());
        hidden(type, path, folder, name);
        EventBus.getDefault().post(new EventBusEvents.ReloadAdapter());
        idle();
        return texts(activity.findViewById(R.id.container)).contains(name);
    }

    @Test
    public void anAlbumOpensWithItsFiles() throws Exception {
        hidden(1, Constants.CREATED_IMAGE_PATH, "Default images", "beach.png");
        ActivityImages images = open(ActivityImages.class, new Intent());
        images.tabLayout.getTabAt(1).select();
        idle();
        assertTrue(texts(images.findViewById(R.id.container)).containsAll(List.of("Default images", "(1)")));

        tapRow(images, "Default images");
        ActivityFilesFromFolder album = (ActivityFilesFromFolder) follow(images);
        assertTrue(texts(album.findViewById(R.id.toolbar)).contains("Default images"));
        assertTrue(texts(album.findViewById(R.id.frame_container_files_list)).contains("beach.png"));

        // with the move panel open, the process is killed; the system re-creates the screen and its fragments from the saved state
        tap(album, R.id.move_files);
        Bundle state = new Bundle();
        shown.pause().stop().saveInstanceState(state);
        ActivityFilesFromFolder restored = Robolectric.buildActivity(ActivityFilesFromFolder.class, album.getIntent())
                .create(state).start().restoreInstanceState(state).postCreate(state).resume().visible().get();
        idle();
        assertTrue(texts(restored.findViewById(R.id.frame_container_files_list)).contains("beach.png"));
        assertEquals(1, ((Folders_fragment_list) restored.getSupportFragmentManager().findFragmentById(R.id.frame_container_folders_list)).folderType);
    }
}
