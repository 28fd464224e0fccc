package com.callanix.vault.photo.viewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.callanix.vault.photo.R;
import com.callanix.vault.photo.app.Constants;
import com.callanix.vault.photo.backup_zip.ActivityBaseBackup;
import com.callanix.vault.photo.backup_zip.service.ServiceBackupRestore;
import com.callanix.vault.photo.database.DatabaseHelper;
import com.callanix.vault.photo.dialogs.DialogGoPremium;
import com.callanix.vault.photo.dialogs.DialogReloadApp;
import com.callanix.vault.photo.dialogs.DialogSuccessSmile;
import com.callanix.vault.photo.models.HiddenFilesModel;
import com.callanix.vault.photo.utils.DownloadProgressListener;
import com.callanix.vault.photo.utils.ServiceDriveHelper;
import com.google.api.client.googleapis.media.MediaHttpDownloader;
import com.google.api.client.http.GenericUrl;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.services.drive.Drive;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.HashSet;
import java.util.Set;
import java.util.function.Supplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/** Backup of the vault to a local zip and back; Drive backup behind the premium check; the Drive service. */
@RunWith(RobolectricTestRunner.class)
public class VaultBackupTest {

    static void clickRow(ActivityBaseBackup activity, int row) {
        activity.recyclerview.findViewHolderForAdapterPosition(row).itemView.performClick();
    }

    static void ok() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the background zip/unzip until the dialog tagged "dialogWarning" shows. */
    static Fragment waitForDialog(ActivityBaseBackup activity) throws InterruptedException {
        Supplier<Fragment> dialog = () -> activity.getSupportFragmentManager().findFragmentByTag("dialogWarning");
        for (int i = 0; i < 300 && dialog.get() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return dialog.get();
    }

    @Test
    public void localBackupZipsTheVaultAndRestoreBringsItBack() throws Exception {
        HiddenFilesModel photo = MediaViewerTest.hide(1, "beach.jpg", "2024-01-01 10:00:00", "", "album-1");
        File hidden = new File(photo.path, photo.encrypted_name);
        ActivityBaseBackup activity = Robolectric.buildActivity(ActivityBaseBackup.class).setup().get();

        // Backup now -> "On this device" -> OK -> OK
        clickRow(activity, 0);
        ok();
        ok();
        Fragment success = waitForDialog(activity);
        assertTrue(success instanceof DialogSuccessSmile);
        TextView message = ((DialogFragment) success).getDialog().findViewById(R.id.text_password_result);
        assertEquals(activity.getString(R.string.backup_was_succesfuly_completed), message.getText().toString());
        Set<String> entries = new HashSet<>();
        try (ZipFile zip = new ZipFile(Constants.ZIP_FILE_PATH)) {
            zip.stream().map(ZipEntry::getName).forEach(entries::add);
        }
        assertTrue(entries.contains(".hiddenclockphotovault/IMAGES/" + photo.encrypted_name));
        assertTrue(entries.contains(".hiddenclockphotovault/DB/clockvault.db"));
        ((DialogFragment) success).dismiss();
        shadowOf(Looper.getMainLooper()).idle();

        // the hidden file is lost; Restore now -> "From this device" -> OK -> OK
        assertTrue(hidden.delete());
        clickRow(activity, 1);
        ok();
        ok();
        assertTrue(waitForDialog(activity) instanceof DialogReloadApp);
        assertEquals("beach.jpg", new String(java.nio.file.Files.readAllBytes(hidden.toPath())));
        SQLiteDatabase restored = SQLiteDatabase.openDatabase(DatabaseHelper.DATABASE_PATH + "clockvault.db", null,
                SQLiteDatabase.OPEN_READONLY);
        try (Cursor row = restored.rawQuery("select display_name from vault_files_table where encrypted_name = ?",
                new String[]{photo.encrypted_name})) {
            assertTrue(row.moveToFirst());
            assertEquals("beach.jpg", row.getString(0));
        }
        restored.close();
    }

    @Test
    public void driveBackupAndRestoreAskUnpaidUsersToGoPremium() {
        ActivityBaseBackup activity = Robolectric.buildActivity(ActivityBaseBackup.class).setup().get();
        for (int row = 0; row <= 1; row++) {
            clickRow(activity, row);
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // Google Drive
            ok();
            Fragment dialog = activity.getSupportFragmentManager().findFragmentByTag("dialogWarning");
            assertTrue(dialog instanceof DialogGoPremium);
            ((DialogFragment) dialog).dismiss();
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNull(shadowOf(activity).getNextStartedService());
    }

    @Test
    public void aFailedDriveUploadDoesNotBlockTheNextBackup() throws Exception {
        ServiceDriveHelper drive = new ServiceDriveHelper(new Drive.Builder(new NetHttpTransport(), GsonFactory.getDefaultInstance(), null)
                .setRootUrl("http://127.0.0.1:1/").build()); // no server there
        drive.saveFile(null);
        for (int i = 0; i < 100 && drive.uploadDriveFile.getStatus() != AsyncTask.Status.FINISHED; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(drive.checkIfRuningUploadsDownloads());
    }

    @Test
    public void runningServiceShowsDriveProgressStopsAtTheEndAndCancels() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

        // a Drive download (from a server on 127.0.0.1) reports to the running service, which stops at 100 %
        byte[] body = new byte[1000];
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/backup", exchange -> {
            String[] range = exchange.getRequestHeaders().getFirst("Range").replace("bytes=", "").split("-");
            int from = Integer.parseInt(range[0]);
            int to = Math.min(Integer.parseInt(range[1]), body.length - 1);
            exchange.getResponseHeaders().add("Content-Range", "bytes " + from + "-" + to + "/" + body.length);
            exchange.sendResponseHeaders(206, to - from + 1);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body, from, to - from + 1);
            }
        });
        server.start();
        ServiceController<ServiceBackupRestore> download = Robolectric.buildService(ServiceBackupRestore.class).create();
        try {
            MediaHttpDownloader downloader = new MediaHttpDownloader(new NetHttpTransport(), null);
            downloader.setChunkSize(400);
            downloader.setProgressListener(new DownloadProgressListener());
            downloader.download(new GenericUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/backup"),
                    new ByteArrayOutputStream());
        } finally {
            server.stop(0);
        }
        Intent stop = shadowOf(app).getNextStartedService();
        assertNotNull(stop);
        download.withIntent(stop).startCommand(0, 2);
        assertTrue(shadowOf(download.get()).isStoppedBySelf());
        assertFalse(ServiceBackupRestore.isInstanceCreated());

        // Cancel on the notification ends the service and removes the notification (the adapter hands the
        // Drive client to ServiceDriveHelper before it starts the service)
        ServiceDriveHelper.getInstance(new Drive.Builder(new NetHttpTransport(), GsonFactory.getDefaultInstance(), null).build());
        ServiceController<ServiceBackupRestore> upload = Robolectric.buildService(ServiceBackupRestore.class).create();
        Notification shown = shadowOf(notifications).getNotification(154335423);
        Intent cancel = shadowOf(shown.actions[0].actionIntent).getSavedIntent();
        upload.withIntent(cancel).startCommand(0, 2);
        assertTrue(shadowOf(upload.get()).isStoppedBySelf());
        assertEquals(0, shadowOf(notifications).size());
    }
}
