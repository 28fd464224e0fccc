package com.callanix.vault.photo.viewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.callanix.vault.photo.R;
import com.callanix.vault.photo.app.Constants;
import com.callanix.vault.photo.backup_zip.ActivityBaseBackup;
import com.callanix.vault.photo.database.DatabaseHelper;
import com.callanix.vault.photo.models.HiddenFilesModel;
import com.callanix.vault.photo.utils.SelfSharedPref;
import com.callanix.vault.photo.vault.hiddenvideo.video_player.ActivityPlayer;
import com.callanix.vault.photo.vault.hiddenvideo.video_player.video_db.AppDatabase;
import com.callanix.vault.photo.vault.hiddenvideo.video_player.video_db.Video;
import com.callanix.vault.photo.vault.hiddenvideo.video_player.video_db.VideoDao;
import com.callanix.vault.photo.vault.hiddenvideo.video_player.video_model.VideoSource;
import com.callanix.vault.photo.vault.imagepreview.ActivityFullImage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.UUID;

/** Hidden media opened from the lists: full-screen images, the video player, audio/documents in another app. */
@RunWith(RobolectricTestRunner.class)
public class MediaViewerTest {

    @Before
    public void emptyVault() {
        SelfSharedPref.CURRENT_ACCOUNT = 0;
        DatabaseHelper.getInstance().getWritableDatabase(DatabaseHelper.PASSWORD).execSQL("delete from vault_files_table");
    }

    /** A file hidden in the vault folder of its type and its vault_files_table row, as the hide step leaves them. */
    static HiddenFilesModel hide(int type, String name, String addDate, String deleteDate, String folderId) throws Exception {
        String dir = type == 1 ? Constants.CREATED_IMAGE_PATH : type == 2 ? Constants.CREATED_VIDEO_PATH : Constants.CREATED_AUDIO_PATH;
        new File(dir).mkdirs();
        String encrypted = UUID.randomUUID() + ".cvault";
        Files.write(new File(dir, encrypted).toPath(), name.getBytes());
        HiddenFilesModel model = new HiddenFilesModel(0, type, "/sdcard/DCIM", name, dir, encrypted, folderId, "Album",
                type == 1 ? "image/jpeg" : type == 2 ? "video/mp4" : "audio/mpeg", name.length(), addDate, addDate, addDate,
                deleteDate, 0, new ArrayList<>());
        DatabaseHelper.getInstance().addNewFile(model);
        return model;
    }

    static String title(ActivityFullImage activity) {
        return activity.toolbar.title_View.getText().toString();
    }

    @Test
    public void imageOpensFullScreenAtTheTappedOneAndSwipes() throws Exception {
        hide(1, "beach.jpg", "2024-01-01 10:00:00", "", "album-1");
        hide(1, "cat.jpg", "2024-01-02 10:00:00", "", "album-2");
        hide(1, "dog.jpg", "2024-01-03 10:00:00", "", "album-1");

        // ActivityImages (all images, oldest first) passes the row of the tapped image
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityFullImage.class)
                .putExtra("position", 1).putExtra("activity", "all");
        ActivityFullImage all = Robolectric.buildActivity(ActivityFullImage.class, intent).setup().get();
        assertEquals(3, all.viewPager.getAdapter().getCount());
        assertEquals(1, all.viewPager.getCurrentItem());
        assertEquals("cat.jpg", title(all));

        all.viewPager.setCurrentItem(2);
        assertEquals("dog.jpg", title(all));
    }

    @Test
    public void albumAndDownloadsPageTheirOwnLiveImages() throws Exception {
        hide(1, "beach.jpg", "2024-01-01 10:00:00", "", "album-1");
        hide(1, "cat.jpg", "2024-01-02 10:00:00", "", "album-2");
        hide(1, "dog.jpg", "2024-01-03 10:00:00", "", "album-1");
        hide(1, "old.jpg", "2024-01-04 10:00:00", "2024-02-01 10:00:00", "album-1");

        // an album (ActivityFilesFromFolder or the downloads folder) passes its folder_id
        Intent album = new Intent(RuntimeEnvironment.getApplication(), ActivityFullImage.class)
                .putExtra("position", 1).putExtra("folder_id", "album-1");
        ActivityFullImage inAlbum = Robolectric.buildActivity(ActivityFullImage.class, album).setup().get();
        assertEquals(2, inAlbum.viewPager.getAdapter().getCount());
        assertEquals("dog.jpg", title(inAlbum)); // not the trashed old.jpg (the trash's own pager: MediaEditTest)
    }

    @Test
    public void videoPlaysFromTheListResumesAndSavesItsPosition() throws Exception {
        HiddenFilesModel first = hide(2, "holiday.mp4", "2024-01-01 10:00:00", "", "videos");
        HiddenFilesModel second = hide(2, "party.mp4", "2024-01-02 10:00:00", "", "videos");
        String url1 = first.path + File.separator + first.encrypted_name;
        String url2 = second.path + File.separator + second.encrypted_name;

        // as VideosCursorListAdapter does: a row per listed video, 90 s already watched of the first
        VideoDao dao = AppDatabase.Companion.getDatabase(RuntimeEnvironment.getApplication()).videoDao();
        dao.deleteAllRecords();
        dao.insertOrUpdate(new Video(url1, 0L));
        dao.insertOrUpdate(new Video(url2, 0L));
        dao.updateWatchedLength(url1, 90);
        VideoSource source = new VideoSource(Arrays.asList(new VideoSource.SingleVideo(url1, 0L),
                new VideoSource.SingleVideo(url2, 0L)), 0);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityPlayer.class).putExtra("videoSource", source);

        ActivityController<ActivityPlayer> controller = Robolectric.buildActivity(ActivityPlayer.class, intent).setup();
        ActivityPlayer player = controller.get();
        TextView name = player.findViewById(R.id.toolbar_name);
        assertEquals("holiday.mp4", name.getText().toString());
        assertEquals(90_000, player.videoPlayer.getPlayer().getCurrentPosition());

        player.findViewById(R.id.btn_next).performClick();
        assertEquals("party.mp4", name.getText().toString());
        assertFalse(player.findViewById(R.id.btn_next).isEnabled());
        player.findViewById(R.id.btn_prev).performClick();
        assertEquals("holiday.mp4", name.getText().toString());
        assertTrue(player.findViewById(R.id.btn_next).isEnabled());

        // the user seeks to 2:05 and leaves: the position is saved for this video only
        player.videoPlayer.getPlayer().seekTo(125_000);
        controller.pause();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(125L, (long) dao.getItemByUrl(url1).get(0).getWatchedLength());
        assertEquals(0L, (long) dao.getItemByUrl(url2).get(0).getWatchedLength());

        player.findViewById(R.id.btn_back).performClick();
        assertTrue(player.isFinishing());
    }

    @Test
    public void audioAndDocumentsOpenInAnotherApp() throws Exception {
        HiddenFilesModel song = hide(3, "song.mp3", "2024-01-01 10:00:00", "", "audios");
        ActivityBaseBackup host = Robolectric.buildActivity(ActivityBaseBackup.class).setup().get();

        // what AudiosCursorListAdapter / FilesListAdapter / the trash pass to openAnyFile
        host.openAnyFile(song.path + File.separator + song.encrypted_name, "audio/*");
        shadowOf(Looper.getMainLooper()).idle();

        Intent view = shadowOf(host).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("audio/*", view.getType());
        assertEquals(new File(song.path, song.encrypted_name).getPath(), view.getData().getPath());
    }
}
