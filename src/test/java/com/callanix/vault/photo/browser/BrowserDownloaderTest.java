package com.callanix.vault.photo.browser;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.callanix.vault.photo.R;
import com.callanix.vault.photo.app.Constants;
import com.callanix.vault.photo.database.DatabaseHelper;
import com.callanix.vault.photo.database.SelectionFiles;
import com.callanix.vault.photo.database.SelectionFolders;
import com.callanix.vault.photo.models.FolderModel;
import com.callanix.vault.photo.models.HiddenFilesModel;
import com.callanix.vault.photo.utils.SelfSharedPref;
import com.callanix.vault.photo.vault.hiddenbrowser.browser.ActivityBrowser;
import com.callanix.vault.photo.vault.imagepreview.ActivityFullImage;
import com.callanix.vault.photo.vault.mediadownloader.DownloaderActivity;
import com.callanix.vault.photo.vault.mediadownloader.ServiceM3U8;
import com.callanix.vault.photo.vault.mediadownloader.downloaderUtils.Commons;
import com.callanix.vault.photo.vault.mediadownloader.filedownloads.DownloadsActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

/**
 * The private browser and the media downloader, with pages and media served from 127.0.0.1 by the test.
 * Robolectric's WebView loads nothing: the page's resource URLs are handed to the app's WebViewClient as a
 * WebView would.
 */
@RunWith(RobolectricTestRunner.class)
public class BrowserDownloaderTest {
    static final byte[] JPG = "jpeg-bytes".getBytes(StandardCharsets.US_ASCII);
    static final byte[] MP4 = "mp4-bytes".getBytes(StandardCharsets.US_ASCII);
    HttpServer server;
    String base;

    @Before
    public void serveMediaAndEmptyVault() throws Exception {
        Map<String, byte[]> files = new HashMap<>();
        files.put("/media/pic.jpg", JPG);
        files.put("/media/clip.mp4", MP4);
        files.put("/media/song.mp3", "mp3-bytes".getBytes(StandardCharsets.US_ASCII));
        files.put("/hls/master.m3u8", ("#EXTM3U\n#EXT-X-STREAM-INF:BANDWIDTH=200000\nlow.m3u8\n"
                + "#EXT-X-STREAM-INF:BANDWIDTH=900000\nhigh.m3u8\n").getBytes(StandardCharsets.US_ASCII));
        files.put("/hls/low.m3u8", "#EXTM3U\n#EXTINF:4,\nlow0.ts\n#EXT-X-ENDLIST\n".getBytes(StandardCharsets.US_ASCII));
        files.put("/hls/high.m3u8", "#EXTM3U\n#EXTINF:4,\nseg0.ts\n#EXTINF:4,\nseg1.ts\n#EXT-X-ENDLIST\n".getBytes(StandardCharsets.US_ASCII));
        files.put("/hls/low0.ts", "LOW".getBytes(StandardCharsets.US_ASCII));
        files.put("/hls/seg0.ts", "SEG0".getBytes(StandardCharsets.US_ASCII));
        files.put("/hls/seg1.ts", "SEG1".getBytes(StandardCharsets.US_ASCII));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = files.get(exchange.getRequestURI().getPath());
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            if (body != null && !"HEAD".equals(exchange.getRequestMethod())) {
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
            exchange.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();

        SelfSharedPref.CURRENT_ACCOUNT = 0;
        DatabaseHelper.getInstance().getWritableDatabase(DatabaseHelper.PASSWORD).execSQL("delete from vault_files_table");
        DatabaseHelper.getInstance().getWritableDatabase(DatabaseHelper.PASSWORD).execSQL("delete from folders_table");
        Constants.IsDownloadComplete = true;
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Dialog dialogOf(FragmentActivity activity, String tag) {
        idle();
        return ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
    }

    static RecyclerView laidOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    /** The page's media as the WebView reports them, then a type's button: the list of what was found. */
    RecyclerView pageOffersMedia(DownloaderActivity activity, View fab) {
        String page = base + "/page.html";
        activity.webView.loadUrl(page);
        shadowOf(activity.webView).getWebViewClient().onPageStarted(activity.webView, page, null);
        for (String resource : new String[]{"/style.css", "/media/pic.jpg", "/ads/doubleclick.net/banner.jpg",
                "/media/clip.mp4", "/hls/master.m3u8", "/media/song.mp3"}) {
            shadowOf(activity.webView).getWebViewClient().onLoadResource(activity.webView, base + resource);
        }
        fab.performClick();
        return laidOut(dialogOf(activity, "available").findViewById(R.id.result_recycler_view));
    }

    /** The rename dialog: the name typed, then Download now. */
    static void renameAndDownload(DownloaderActivity activity, String name) {
        Dialog rename = dialogOf(activity, "TAG");
        ((EditText) rename.findViewById(R.id.txtFileNameNew)).setText(name);
        rename.findViewById(R.id.btnDownloadNow).performClick();
        idle();
    }

    /** The rows of the vault's "Downloads" folder of the type, as the downloads gallery reads them. */
    static Cursor downloads(int type) {
        Cursor folder = SelectionFolders.getInstance().getFolderByNameAndType(type, "Downloads");
        return SelectionFiles.getInstance().getFilesByFileIdOrFolderType(new FolderModel(folder).folder_id, type);
    }

    static HiddenFilesModel hidden(Cursor cursor, int position) {
        cursor.moveToPosition(position);
        return new HiddenFilesModel(cursor);
    }

    @Test
    public void aNewBookmarkDoesNotOverwriteAnUnreadableBookmarksFile() throws Exception {
        // ActivityBrowser mend: a bookmarks file that does not parse is kept, not replaced by the one new bookmark
        ActivityBrowser.BOOKMARKS_FILE.getParentFile().mkdirs();
        Files.write(ActivityBrowser.BOOKMARKS_FILE.toPath(), "[{\"title\":\"Old\",".getBytes(StandardCharsets.UTF_8));
        ActivityBrowser browser = Robolectric.buildActivity(ActivityBrowser.class).setup().get();
        browser.webView.loadUrl(base + "/page.html");
        browser.findViewById(R.id.browser_bookmark).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("[{\"title\":\"Old\",", new String(Files.readAllBytes(ActivityBrowser.BOOKMARKS_FILE.toPath()), StandardCharsets.UTF_8));
        ActivityBrowser.BOOKMARKS_FILE.delete();
    }

    @Test
    public void browserOpensAddressesAndSearchesGoesBackAndKeepsBookmarksInTheVault() {
        ActivityBrowser.BOOKMARKS_FILE.delete();
        ActivityController<ActivityBrowser> controller = Robolectric.buildActivity(ActivityBrowser.class).setup();
        ActivityBrowser browser = controller.get();
        EditText bar = browser.findViewById(R.id.browser_searchbar);

        bar.setText(base + "/page.html");
        bar.onEditorAction(EditorInfo.IME_ACTION_GO);
        assertEquals(base + "/page.html", shadowOf(browser.webView).getLastLoadedUrl());
        bar.setText("cute cats");
        bar.onEditorAction(EditorInfo.IME_ACTION_GO);
        String search = browser.getResources().getStringArray(R.array.customised_searches)[0];
        assertEquals(search + "cute+cats", shadowOf(browser.webView).getLastLoadedUrl());
        shadowOf(browser.webView).setCanGoBack(true);
        browser.findViewById(R.id.browser_back).performClick();
        assertEquals(1, shadowOf(browser.webView).getGoBackInvocations());

        // bookmark the page shown, under a typed title; it is kept in the vault's BOOKMARKS folder
        browser.webView.loadUrl(base + "/page.html");
        browser.findViewById(R.id.browser_bookmark).performClick();
        AlertDialog add = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) add.findViewById(R.id.edit_bookmark_title)).setText("My page");
        add.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(new File(Constants.CREATED_BOOKMARKS_PATH), ActivityBrowser.BOOKMARKS_FILE.getParentFile());
        assertEquals("My page", ActivityBrowser.loadBookmarks().get(0).title);

        // the bookmarks list opens it again
        browser.webView.loadUrl("about:blank");
        browser.findViewById(R.id.browser_open_bookmarks).performClick();
        ListView list = findList(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView());
        assertEquals("My page", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.bookmark_title)).getText().toString());
        list.performItemClick(null, 0, 0);
        assertEquals(base + "/page.html", shadowOf(browser.webView).getLastLoadedUrl());

        // leaving forgets the visit
        controller.pause().stop().destroy();
        assertTrue(shadowOf(browser.webView).wasClearHistoryCalled());
        assertTrue(shadowOf(browser.webView).wasClearCacheCalled());
    }

    static ListView findList(View view) {
        if (view instanceof ListView && ((ListView) view).getAdapter() != null && ((ListView) view).getAdapter().getCount() > 0) {
            return (ListView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                ListView found = findList(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void downloaderFindsPageMediaAndTheDownloadedImageIsListedInDownloads() throws Exception {
        ActivityController<DownloaderActivity> controller = Robolectric.buildActivity(DownloaderActivity.class).setup();
        DownloaderActivity activity = controller.get();
        pageOffersMedia(activity, activity.download_images_fab).getChildAt(0).findViewById(R.id.btnDownload).performClick();
        renameAndDownload(activity, "Kite at dawn"); // a page title: spaces in the name

        // found: one image (the ad host's is skipped), two videos, one audio; the css is not media
        assertEquals("1", activity.download_images_fab_text.getText().toString());
        assertEquals("2", activity.download_video_fab_text.getText().toString());
        assertEquals("1", activity.download_audio_fab_text.getText().toString());

        // the DownloadManager got the image; it fetches it and reports it done
        DownloadManager.Request request = shadowOf((DownloadManager) activity.getSystemService(android.content.Context.DOWNLOAD_SERVICE)).getRequest(Commons.downloadId);
        assertEquals(base + "/media/pic.jpg", shadowOf(request).getUri().toString());
        File downloaded = new File(Environment.getExternalStorageDirectory(), Commons.filePath + "/" + Commons.mFileName);
        downloaded.getParentFile().mkdirs();
        try (InputStream in = new URL(base + "/media/pic.jpg").openStream()) {
            Files.write(downloaded.toPath(), in.readAllBytes());
        }
        controller.pause().resume(); // a system dialog covered it meanwhile
        activity.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, Commons.downloadId));
        idle();

        // it left the public folder for the vault's images, in the "Downloads" folder
        assertFalse(downloaded.exists());
        Cursor images = downloads(1);
        assertEquals(1, images.getCount());
        HiddenFilesModel hidden = hidden(images, 0);
        assertTrue(hidden.display_name.matches("Kite at dawn_\\d+\\.jpg"));
        assertEquals("Downloads", hidden.folder_name);
        assertArrayEquals(JPG, Files.readAllBytes(new File(hidden.path, hidden.encrypted_name).toPath()));

        // the downloads gallery lists it and a tap opens it full screen
        ActivityController<DownloadsActivity> galleryShown = Robolectric.buildActivity(DownloadsActivity.class).setup();
        DownloadsActivity gallery = galleryShown.get();
        idle();
        RecyclerView grid = laidOut(gallery.findViewById(R.id.recyclerview));
        assertEquals(1, grid.getAdapter().getItemCount());
        grid.getChildAt(0).performClick();
        idle();
        assertEquals(ActivityFullImage.class.getName(), shadowOf(gallery).getNextStartedActivity().getComponent().getClassName());

        // re-created from its saved state after the process was killed, the images tab lists it still
        Bundle state = new Bundle();
        galleryShown.pause().stop().saveInstanceState(state);
        DownloadsActivity restored = Robolectric.buildActivity(DownloadsActivity.class)
                .create(state).start().restoreInstanceState(state).postCreate(state).resume().visible().get();
        idle();
        RecyclerView restoredGrid = restored.findViewById(R.id.recyclerview);
        assertEquals(View.VISIBLE, restoredGrid.getVisibility());
        assertEquals(1, laidOut(restoredGrid).getAdapter().getItemCount());
    }

    @Test
    public void serviceJoinsAnHlsPlaylistAndSavesAPlainVideoIntoTheVault() throws Exception {
        DownloaderActivity activity = Robolectric.buildActivity(DownloaderActivity.class).setup().get();
        // the second video found is the playlist: previewed, then downloaded by ServiceM3U8 with its URL
        pageOffersMedia(activity, activity.download_video_fab).getChildAt(1).findViewById(R.id.btnPreview).performClick();
        dialogOf(activity, "TAG").findViewById(R.id.btnDownload).performClick();
        renameAndDownload(activity, "Trip");
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(base + "/hls/master.m3u8", started.getStringExtra("URL"));
        runService(started);
        // the highest-bandwidth variant's segments, joined, under the name typed
        HiddenFilesModel joined = hidden(downloads(2), 0);
        assertTrue(joined.display_name.matches("Trip_\\d+\\.mp4"));
        assertArrayEquals("SEG0SEG1".getBytes(StandardCharsets.US_ASCII), Files.readAllBytes(new File(joined.path, joined.encrypted_name).toPath()));

        // a plain file at the URL is saved as it is
        runService(new Intent(activity, ServiceM3U8.class).putExtra("URL", base + "/media/clip.mp4").putExtra("FinalOutputFileName", "clip"));
        Cursor videos = downloads(2);
        assertEquals(2, videos.getCount());
        HiddenFilesModel plain = hidden(videos, 0).encrypted_name.equals(joined.encrypted_name) ? hidden(videos, 1) : hidden(videos, 0);
        assertTrue(plain.display_name.matches("clip_\\d+\\.mp4"));
        assertArrayEquals(MP4, Files.readAllBytes(new File(plain.path, plain.encrypted_name).toPath()));
    }

    static void runService(Intent intent) throws InterruptedException {
        Constants.IsDownloadComplete = false;
        Robolectric.buildService(ServiceM3U8.class, intent).create().startCommand(0, 1);
        for (int i = 0; i < 100 && !Constants.IsDownloadComplete; i++) {
            Thread.sleep(50);
            idle();
        }
        assertTrue(Constants.IsDownloadComplete);
    }
}
