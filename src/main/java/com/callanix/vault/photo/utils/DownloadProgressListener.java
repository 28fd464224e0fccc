/*
 * Turns Google API media download progress into the backup/restore service's notification
 * progress, but only while that service instance exists; otherwise the progress is just printed.
 */
package com.callanix.vault.photo.utils;

import com.callanix.vault.photo.backup_zip.service.ServiceBackupRestore;
import com.google.api.client.googleapis.media.MediaHttpDownloader;
import com.google.api.client.googleapis.media.MediaHttpDownloaderProgressListener;

public class DownloadProgressListener implements MediaHttpDownloaderProgressListener {

    @Override
    public void progressChanged(MediaHttpDownloader downloader) {
        switch (downloader.getDownloadState()) {
            case MEDIA_IN_PROGRESS:
                if (ServiceBackupRestore.isInstanceCreated()) {
                    // getProgress is a fraction from 0 to 1, so 0.427 becomes 42 after scaling and
                    // the truncating int cast.
                    int progr = (int) (downloader.getProgress() * 100.0);
                    ServiceBackupRestore.instance.updateNotificationProgress(progr);
                }
                System.out.println(downloader.getProgress());
                break;

            case MEDIA_COMPLETE:
                // At 100 the running service stops itself.
                if (ServiceBackupRestore.isInstanceCreated()) {
                    ServiceBackupRestore.instance.updateNotificationProgress(100);
                }
                System.out.println("Download is complete!");
                break;
        }
    }
}
