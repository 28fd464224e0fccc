package com.callanix.vault.photo.utils;

import android.util.Log;

import com.callanix.vault.photo.backup_zip.service.ServiceBackupRestore;
import com.google.api.client.googleapis.media.MediaHttpUploader;
import com.google.api.client.googleapis.media.MediaHttpUploaderProgressListener;

import java.io.IOException;

/**
 * Shows the Drive upload of the backup in the ServiceBackupRestore notification; at 100% the
 * service finishes.
 */
public class UploadProgressListener implements MediaHttpUploaderProgressListener {

    @Override
    public void progressChanged(MediaHttpUploader uploader) throws IOException {
        switch (uploader.getUploadState()) {
            case MEDIA_IN_PROGRESS:
                if (ServiceBackupRestore.isInstanceCreated()) {
                    int progress = (int) (uploader.getProgress() * 100.0);
                    ServiceBackupRestore.instance.updateNotificationProgress(progress);
                }
                break;

            case MEDIA_COMPLETE:
                if (ServiceBackupRestore.isInstanceCreated()) {
                    ServiceBackupRestore.instance.updateNotificationProgress(100);
                }
                Log.d("UploadProgressListener", "Upload is complete");
                break;
        }
    }
}
