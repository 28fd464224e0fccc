package com.callanix.vault.photo.vault.mediadownloader;

import android.app.DownloadManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.callanix.vault.photo.R;
import com.callanix.vault.photo.app.Constants;
import com.callanix.vault.photo.vault.mediadownloader.dialogs.RenameDialog;
import com.callanix.vault.photo.vault.mediadownloader.downloaderUtils.Commons;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Downloads one video and takes it into the vault. With the extras "URL" and
 * "FinalOutputFileName" it fetches the URL itself: an HLS playlist (a master playlist is followed
 * to its highest-bandwidth variant) has its segments joined into one file, anything else is saved
 * as it is. Without extras it waits for the plain video that Commons.startDownload handed to the
 * DownloadManager. Constants.IsDownloadComplete is false while it works.
 */
public class ServiceM3U8 extends Service {
    public final String TAG = ServiceM3U8.class.getCanonicalName();
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public BroadcastReceiver downloadReceiver;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Constants.IsDownloadComplete = false;
        String url = intent != null ? intent.getStringExtra("URL") : null;
        if (url != null) {
            String title = Commons.SanitizeTitle(intent.getStringExtra("FinalOutputFileName"));
            String fileName = title + "_" + System.currentTimeMillis() + ".mp4";
            new Thread(() -> {
                File result = null;
                try {
                    result = download(url, fileName);
                } catch (Exception e) {
                    Log.d(TAG, e.toString());
                    new File(new File(Environment.getExternalStorageDirectory(), Commons.filePath), fileName).delete();
                }
                File done = result;
                mainHandler.post(() -> finishDownload(done));
            }).start();
        } else {
            waitForDownloadManager();
        }
        return START_NOT_STICKY;
    }

    /**
     * The plain video: moved in once the DownloadManager reports Commons' download finished.
     */
    public void waitForDownloadManager() {
        final long id = Commons.downloadId;
        final String fileName = Commons.mFileName;
        downloadReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1) != id) {
                    return;
                }
                File file = null;
                DownloadManager manager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
                Cursor c = manager.query(new DownloadManager.Query().setFilterById(id));
                if (c != null && c.moveToFirst()
                        && c.getInt(c.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_SUCCESSFUL) {
                    file = new File(Environment.getExternalStorageDirectory() + File.separator + Commons.filePath + File.separator + fileName);
                }
                if (c != null) {
                    c.close();
                }
                finishDownload(file);
            }
        };
        // The DownloadManager's broadcast comes from another app: on Android 13+ the receiver says so.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(downloadReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE), Context.RECEIVER_EXPORTED);
        } else {
            registerReceiver(downloadReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        }
    }

    /**
     * Runs on the main thread: moves the file into the vault, tells the user, and stops.
     */
    public void finishDownload(File file) {
        if (file != null && file.exists() && file.length() > 0) {
            try {
                Commons.moveDownload(RenameDialog.mActivity, file);
                Toast.makeText(this, R.string.DownloadComplete, Toast.LENGTH_LONG).show();
            } catch (Exception e) {
                Log.d(TAG, e.toString());
                Toast.makeText(this, R.string.CoppingfileError, Toast.LENGTH_LONG).show();
            }
        } else {
            if (file != null) {
                file.delete();
            }
            Toast.makeText(this, R.string.DownloadvideoError, Toast.LENGTH_LONG).show();
        }
        Constants.IsDownloadComplete = true;
        stopSelf();
    }

    @Override
    public void onDestroy() {
        if (downloadReceiver != null) {
            try {
                unregisterReceiver(downloadReceiver);
            } catch (Exception ignored) {
            }
            downloadReceiver = null;
        }
        super.onDestroy();
    }

    /**
     * Saves the URL into filePath/fileName; returns the file, or null when the playlist is
     * encrypted or lists no segment.
     */
    public File download(String url, String fileName) throws IOException {
        File dir = new File(Environment.getExternalStorageDirectory(), Commons.filePath);
        dir.mkdirs();
        File out = new File(dir, fileName);

        HttpURLConnection connection = open(url);
        try (InputStream in = new BufferedInputStream(connection.getInputStream())) {
            in.mark(16);
            byte[] head = new byte[7];
            int n = in.read(head);
            in.reset();
            if (n == 7 && new String(head, StandardCharsets.US_ASCII).equals("#EXTM3U")) {
                String playlist = readText(in);
                return downloadPlaylist(url, playlist, out);
            }
            try (OutputStream os = new FileOutputStream(out)) {
                copy(in, os);
            }
        } finally {
            connection.disconnect();
        }
        return out;
    }

    public File downloadPlaylist(String playlistUrl, String playlist, File out) throws IOException {
        if (playlist.contains("#EXT-X-STREAM-INF")) {
            // Master playlist: take the variant with the highest bandwidth.
            String variant = null;
            long best = -1;
            String[] lines = playlist.split("\\r?\\n");
            for (int i = 0; i < lines.length; i++) {
                String line = lines[i].trim();
                if (line.startsWith("#EXT-X-STREAM-INF")) {
                    long bandwidth = 0;
                    java.util.regex.Matcher m = java.util.regex.Pattern.compile("[:,]BANDWIDTH=(\\d+)").matcher(line);
                    if (m.find()) {
                        bandwidth = Long.parseLong(m.group(1));
                    }
                    for (int j = i + 1; j < lines.length; j++) {
                        String uri = lines[j].trim();
                        if (!uri.isEmpty() && !uri.startsWith("#")) {
                            if (bandwidth > best) {
                                best = bandwidth;
                                variant = uri;
                            }
                            break;
                        }
                    }
                }
            }
            if (variant == null) {
                return null;
            }
            playlistUrl = new URL(new URL(playlistUrl), variant).toString();
            playlist = fetchText(playlistUrl);
        }

        List<String> segments = new ArrayList<>();
        for (String raw : playlist.split("\\r?\\n")) {
            String line = raw.trim();
            if (line.startsWith("#EXT-X-KEY") && !line.contains("METHOD=NONE")) {
                // Encrypted segments cannot be joined into a playable file.
                return null;
            }
            if (line.startsWith("#EXT-X-MAP")) {
                java.util.regex.Matcher m = java.util.regex.Pattern.compile("URI=\"([^\"]+)\"").matcher(line);
                if (m.find()) {
                    segments.add(new URL(new URL(playlistUrl), m.group(1)).toString());
                }
            } else if (!line.isEmpty() && !line.startsWith("#")) {
                segments.add(new URL(new URL(playlistUrl), line).toString());
            }
        }
        if (segments.isEmpty()) {
            return null;
        }
        try (OutputStream os = new FileOutputStream(out)) {
            for (String segment : segments) {
                HttpURLConnection connection = open(segment);
                try (InputStream in = connection.getInputStream()) {
                    copy(in, os);
                } finally {
                    connection.disconnect();
                }
            }
        }
        return out;
    }

    public HttpURLConnection open(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(30000);
        connection.setInstanceFollowRedirects(true);
        int code = connection.getResponseCode();
        if (code >= 400) {
            connection.disconnect();
            throw new IOException("HTTP " + code + " for " + url);
        }
        return connection;
    }

    public String fetchText(String url) throws IOException {
        HttpURLConnection connection = open(url);
        try (InputStream in = connection.getInputStream()) {
            return readText(in);
        } finally {
            connection.disconnect();
        }
    }

    public static String readText(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        copy(in, bytes);
        return bytes.toString("UTF-8");
    }

    public static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[16 * 1024];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }
}
