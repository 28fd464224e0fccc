package com.callanix.vault.photo.vault.mediadownloader.downloaderUtils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import com.callanix.vault.photo.R;
import com.callanix.vault.photo.app.Constants;
import com.callanix.vault.photo.events.EventBusEvents;
import com.callanix.vault.photo.utils.MovingFilesHelper;
import com.callanix.vault.photo.vault.hiddenbrowser.views.WebViewBrowser;
import com.callanix.vault.photo.vault.mediadownloader.models.FileType;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.UUID;

/**
 * Starting downloads and taking finished ones into the vault. A download lands in
 * filePath (relative to external storage) under mFileName, which ActivityBase.onComplete and
 * ServiceM3U8 read back when it is done; then moveDownload hides it in the "Downloads" folder of
 * its type.
 */
public abstract class Commons {
    public static final String TAG = Commons.class.getCanonicalName();

    public static String filePath = Environment.DIRECTORY_DOWNLOADS;
    public static String mFileName;
    /**
     * DownloadManager id of the last download started here.
     */
    public static long downloadId = -1;

    /**
     * Removes the characters a file name cannot hold.
     */
    public static String SanitizeTitle(String title) {
        if (title == null) {
            return "";
        }
        return title.replaceAll("[\\\\/:*?\"<>|\\p{Cntrl}]", "").trim();
    }

    public static boolean isMyServiceRunning(Class<?> serviceClass, Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager != null) {
            for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
                if (serviceClass.getName().equals(service.service.getClassName())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Hands the URL to the system DownloadManager, saving it as filePath/fileName. The referer, when
     * not empty, is sent with the request.
     */
    public static void startDownload(String url, String referer, Context context, String fileName, Activity activity, FileType type) {
        try {
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
            if (referer != null && !referer.isEmpty()) {
                request.addRequestHeader("Referer", referer);
            }
            request.setTitle(fileName);
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            request.setDestinationInExternalPublicDir(filePath, fileName);
            mFileName = fileName;
            DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            downloadId = manager.enqueue(request);
            // Videos already told the user when ServiceM3U8 was started.
            if (type != FileType.VIDEO) {
                Toast.makeText(activity, R.string.FileDownloadstarted, Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            Log.d(TAG, e.toString());
            Toast.makeText(activity, R.string.something_went_wrong, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Hides the downloaded file in the "Downloads" folder of its type (made when missing): the
     * file moves under a random name into the vault folder of its type, MovingFilesHelper
     * .addFileToDownloads lists it there (unhidden later into the export folder of its type), and
     * the lists are asked to reload.
     */
    public static void moveDownload(Activity activity, File file) {
        if (file == null || !file.exists()) {
            return;
        }
        MovingFilesHelper helper = MovingFilesHelper.getInstance();
        String mime = helper.getMimeType(file);
        int type = helper.getFileTypeByMime(mime);
        String destination, exportPath;
        if (type == 1) {
            destination = Constants.CREATED_IMAGE_PATH;
            exportPath = Constants.IMAGE_EXPORT_PATH;
        } else if (type == 2) {
            destination = Constants.CREATED_VIDEO_PATH;
            exportPath = Constants.VIDEO_EXPORT_PATH;
        } else if (type == 3) {
            destination = Constants.CREATED_AUDIO_PATH;
            exportPath = Constants.AUDIO_EXPORT_PATH;
        } else {
            destination = Constants.CREATED_FILES_PATH;
            exportPath = Constants.FILE_EXPORT_PATH;
        }
        new File(destination).mkdirs();
        String encryptedName = UUID.randomUUID().toString() + ".cvault";
        File hidden = new File(destination, encryptedName);
        long size = file.length();
        if (!file.renameTo(hidden)) {
            MovingFilesHelper.copyFromSdCard(file, hidden);
            if (!hidden.exists() || hidden.length() != size) {
                hidden.delete();
                return;
            }
            file.delete();
        }
        WebViewBrowser.stringArrayListPath.remove(file.getAbsolutePath());

        helper.createDownloadsFolder(type);
        helper.addFileToDownloads(type, exportPath, destination, file.getName(), encryptedName, mime, size);
        EventBus.getDefault().post(new EventBusEvents.ReloadAdapter());
    }
}
