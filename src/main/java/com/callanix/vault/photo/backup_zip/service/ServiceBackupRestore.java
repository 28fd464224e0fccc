/*
 * Runs a foreground service that either downloads a backup through ServiceDriveHelper.readFile or
 * zips and uploads one through CompressManager.zipFolder(true), depending on the "downloadFile"
 * extra. It keeps an ongoing progress notification with a cancel action. The static builder,
 * manager, context and instance are shared so other code can check isInstanceCreated and push
 * progress through updateNotificationProgress. Both the cancel action and a progress of exactly
 * 100 come back into onStartCommand as intents carrying ACTION_CANCEL_DOWNLOAD or
 * ACTION_STOP_SERVICE. sendNotification must have run before updateNotificationProgress, because
 * only it creates the builder and manager.
 */
package com.callanix.vault.photo.backup_zip.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.callanix.vault.photo.R;
import com.callanix.vault.photo.clock.Start_Activity;
import com.callanix.vault.photo.utils.CompressManager;
import com.callanix.vault.photo.utils.ServiceDriveHelper;

/**
 * This Service uploads the zipped backup to drive or downloads it from drive, showing its progress in a notification
 */

public class ServiceBackupRestore extends Service {
    public static final String TAG = ServiceBackupRestore.class.getCanonicalName();
    /**
     * Set in onCreate; stopForegroundService uses it to send the stop intent back to this service.
     */
    public static Context context;
    /**
     * The same id is passed to notify and startForeground, so each update replaces the foreground
     * notification instead of adding a new one.
     */
    public final int notificationId = 154335423;

    /**
     * Only a start intent that carries extras overwrites this value, so the cancel and stop
     * intents, which carry none, leave the last direction in place.
     */
    public boolean downloadFile = false;
    public static NotificationCompat.Builder notificationBuilder;
    public static NotificationManager notificationManager;

    /**
     * Set in onCreate and cleared when a cancel or stop action arrives, so isInstanceCreated
     * reports whether a transfer service is live.
     */
    public static ServiceBackupRestore instance;

    @Override
    public void onCreate() {
        context = this;
        instance = this;
        // NOTIFICATION FOR  FOREGROUND SERVICE
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Below O no notification exists until onStartCommand posts one. From O on, it is
            // posted at creation with progress 0 so startForeground is called right away.
            sendNotification(0, getString(R.string.process_started));
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent.getExtras() != null) {
            downloadFile = intent.getBooleanExtra("downloadFile", false);
        }

        // The cancel and stop actions are checked before any work starts, so handling them never
        // begins a new transfer.
        if (ServiceBackupRestore.ACTION_CANCEL_DOWNLOAD.equals(intent.getAction())) {

            try {
                // Cleared before cancelling, so isInstanceCreated already returns false even if
                // cancelDownloadService throws.
                instance = null;
                cancelDownloadService();
            } catch (Exception e) {
                Log.d(TAG, e.toString());
            }
            return START_NOT_STICKY;
        }

        if (ACTION_STOP_SERVICE.equals(intent.getAction())) {

            try {
                instance = null;
                stopForeground(true);
                stopSelf();
            } catch (Exception e) {
                Log.d(TAG, e.toString());
            }
            return START_NOT_STICKY;
        }

        // A download starts reading before the notification is posted, while an upload posts the
        // notification before zipping starts.
        if (downloadFile) {
            ServiceDriveHelper.getInstance(null).readFile();
            sendNotification(0, getString(R.string.downloading_file_from_drive));

        } else {
            sendNotification(0, getString(R.string.uploading_file_to_drive));
            CompressManager.getInstance(null).zipFolder(true);
        }


        return START_NOT_STICKY;
    }

    public static boolean isInstanceCreated() {
        return instance != null;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        // Swiping the app's task away stops the service along with it.
        System.out.println("onTaskRemoved called");
        super.onTaskRemoved(rootIntent);
        //stop service
        this.stopSelf();
    }

    private static final String ACTION_CANCEL_DOWNLOAD = "com.photo.vault.CANCEL_DOWNLOAD";

    private static final String ACTION_STOP_SERVICE = "com.photo.vault.STOP_SERVICE";


    /**
     * Rebuilds the whole notification on each call, with a cancel action whose PendingIntent
     * (request code 0) restarts this service with ACTION_CANCEL_DOWNLOAD. It then notifies and
     * re-enters the foreground under the same id.
     */
    public void sendNotification(int progress, String description) {
        try {
            // A finished progress starts over from 0.
            if (progress >= 100) {
                progress = 0;
            }
            Intent intent_notification = new Intent(ServiceBackupRestore.this, Start_Activity.class);
            intent_notification.setAction("notification_cancelled");
            Intent repeating_intent = new Intent(ServiceBackupRestore.this, Start_Activity.class).putExtra("notification_clicked", true);

            Intent cancelIntent = new Intent(this, ServiceBackupRestore.class);
            cancelIntent.setAction(ACTION_CANCEL_DOWNLOAD);

            final PendingIntent cancelPendingIntent;
            // From Android 12 (S) on, a PendingIntent must declare its mutability, so
            // FLAG_IMMUTABLE is set there.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                cancelPendingIntent = PendingIntent.getService(this, 0, cancelIntent, PendingIntent.FLAG_IMMUTABLE);
            } else {
                cancelPendingIntent = PendingIntent.getService(this, 0, cancelIntent, 0);
            }

            // Making The Notification ON GOING ,so it will remain in the notification bar until it's finished.
            notificationBuilder = new NotificationCompat.Builder(this, "backup_restore")
                    .setOngoing(true) // CONTINUOUS PROGRESS
                    .setSmallIcon(R.drawable.clock)
                    .setContentTitle(getString(R.string.fcm_message))
                    .setContentText(description)
                    .setProgress(100, progress, false)
                    .addAction(R.drawable.ic_close, getString(R.string.cancel), cancelPendingIntent)
                    .setAutoCancel(true);

            // Notification CHANNEL
            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // From O on, a notification is only shown if its channel exists, so "backup_restore"
            // is created before notify.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel notificationChannel = new NotificationChannel("backup_restore", "Channel human readable title", NotificationManager.IMPORTANCE_LOW);
                notificationManager.createNotificationChannel(notificationChannel);
            }
            notificationManager.notify(notificationId /* ID of notification */, notificationBuilder.build());

            startForeground(notificationId /* ID of notification */, notificationBuilder.getNotification());

        } catch (Exception e) {
            Log.d("TAG", e.toString());

        }

    }


    /**
     * The builder and manager come from an earlier sendNotification; if they are null, the
     * exception is caught and logged. Examples: 40 shows 40; 150 shows 0; 100 fills the bar,
     * clears all of the app's notifications and asks the service to stop.
     */
    public void updateNotificationProgress(int progress) {
        // Values above 100 are shown as 0; exactly 100 finishes the service.
        int currentProgress = progress < 100 ? progress : 0;

        try {
            if (progress == 100) {
                notificationBuilder.setProgress(100, 100, false);
                notificationManager.notify(notificationId, notificationBuilder.build());
                notificationManager.cancelAll();
                stopForegroundService();
            } else {
                notificationBuilder.setProgress(100, currentProgress, false);
                notificationManager.notify(notificationId, notificationBuilder.build());
            }

        } catch (Exception e) {
            Log.d("TAG", e.toString());

        }

    }


    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    // Stop Foreground Service

    public final void stopForegroundService() {
        // Asks the service to stop itself and remove the notification.
        try {
            Log.d(TAG, "Stop foreground service.");
            // Stopping goes through an intent instead of a direct stopSelf, so the
            // ACTION_STOP_SERVICE branch in onStartCommand clears instance and leaves the
            // foreground.
            Intent stopserviceintent = new Intent(context, ServiceBackupRestore.class);
            stopserviceintent.setAction(ACTION_STOP_SERVICE);
            context.startService(stopserviceintent);
        } catch (Exception e) {
            Log.d("TAG", e.toString());
        }

    }


    /**
     * Reached from the cancel branch after instance is cleared. It tells the drive helper to
     * cancel transfers, removes the app's notifications, then leaves the foreground and stops.
     */
    public final void cancelDownloadService() {
        ServiceDriveHelper.getInstance(null).cancelDownloadsUploads();
        notificationManager.cancelAll();
        stopForeground(true);
        stopSelf();
    }


}
