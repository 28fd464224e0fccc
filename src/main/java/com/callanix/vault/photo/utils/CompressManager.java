package com.callanix.vault.photo.utils;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.callanix.vault.photo.R;
import com.callanix.vault.photo.app.App;
import com.callanix.vault.photo.app.Constants;
import com.callanix.vault.photo.backup_zip.service.ServiceBackupRestore;
import com.callanix.vault.photo.events.EventBusEvents;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.greenrobot.eventbus.EventBus;

/**
 * Backup archive of the vault: the hidden folder (all hidden files and the database in DB/) is
 * zipped into ZIP_FILE_PATH with entry names relative to the storage root, and unzipped back
 * there on restore. The work runs off the main thread; the result is posted on EventBus
 * (BackupSuccess after a local backup, ReloadApp after a restore).
 */
public class CompressManager {

    public static final String TAG = CompressManager.class.getCanonicalName();
    public static final int BUFFER = 8192;

    public static CompressManager instance;

    /**
     * Drive account of the last Drive backup/restore; local backups pass null and keep it.
     */
    public GoogleSignInAccount googleAccount;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static CompressManager getInstance(GoogleSignInAccount account) {
        if (instance == null) {
            instance = new CompressManager();
        }
        if (account != null) {
            instance.googleAccount = account;
        }
        return instance;
    }

    /**
     * Zips HIDDEN_FOLDER_PATH into ZIP_FILE_PATH. toDrive then uploads the archive with
     * ServiceDriveHelper; otherwise BackupSuccess is posted.
     */
    public void zipFolder(final boolean toDrive) {
        new Thread(() -> {
            try {
                new File(Constants.ZIP_FOLDER_PATH).mkdirs();
                File root = new File(Constants.ROOT_FOLDER);
                try (ZipOutputStream out = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(Constants.ZIP_FILE_PATH)))) {
                    addToZip(out, root, new File(Constants.HIDDEN_FOLDER_PATH));
                }
                mainHandler.post(() -> {
                    try {
                        if (toDrive) {
                            ServiceDriveHelper.getInstance(null).saveFile(googleAccount);
                        } else {
                            EventBus.getDefault().post(new EventBusEvents.BackupSuccess());
                        }
                    } catch (Exception e) {
                        failed(e, toDrive);
                    }
                });
            } catch (Exception e) {
                failed(e, toDrive);
            }
        }).start();
    }

    public void addToZip(ZipOutputStream out, File root, File file) throws IOException {
        String name = root.toURI().relativize(file.toURI()).getPath();
        if (file.isDirectory()) {
            // Directory entries keep empty albums.
            out.putNextEntry(new ZipEntry(name.endsWith("/") ? name : name + "/"));
            out.closeEntry();
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    addToZip(out, root, child);
                }
            }
        } else {
            out.putNextEntry(new ZipEntry(name));
            try (InputStream in = new BufferedInputStream(new FileInputStream(file))) {
                copy(in, out);
            }
            out.closeEntry();
        }
    }

    /**
     * Extracts zip into targetDir, replacing the files there, then posts ReloadApp. A file that
     * is missing or not a zip throws at once; later failures are reported to the user.
     * fromDrive deletes the downloaded archive afterwards.
     */
    public void unzip(final File zip, final File targetDir, final boolean fromDrive) throws IOException {
        final ZipFile zipFile = new ZipFile(zip);
        new Thread(() -> {
            try {
                String targetPath = targetDir.getCanonicalPath() + File.separator;
                Enumeration<? extends ZipEntry> entries = zipFile.entries();
                while (entries.hasMoreElements()) {
                    ZipEntry entry = entries.nextElement();
                    File outFile = new File(targetDir, entry.getName());
                    // An entry may not leave targetDir (e.g. "../x").
                    if (!outFile.getCanonicalPath().startsWith(targetPath)) {
                        throw new IOException("Entry outside the target folder: " + entry.getName());
                    }
                    if (entry.isDirectory()) {
                        outFile.mkdirs();
                        continue;
                    }
                    outFile.getParentFile().mkdirs();
                    try (InputStream in = zipFile.getInputStream(entry);
                         OutputStream out = new BufferedOutputStream(new FileOutputStream(outFile))) {
                        copy(in, out);
                    }
                }
                zipFile.close();
                if (fromDrive) {
                    deleteRecursive(zip);
                }
                EventBus.getDefault().post(new EventBusEvents.ReloadApp());
            } catch (Exception e) {
                try {
                    zipFile.close();
                } catch (IOException ignored) {
                }
                failed(e, fromDrive);
            }
        }).start();
    }

    public void deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory()) {
            File[] children = fileOrDirectory.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteRecursive(child);
                }
            }
        }
        fileOrDirectory.delete();
    }

    public void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[BUFFER];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }

    /**
     * Hides the progress, tells the user, and ends the Drive service if it runs.
     */
    public void failed(Exception e, boolean drive) {
        Log.d(TAG, e.toString());
        mainHandler.post(() -> {
            BaseUtilities.getInstance().hideProgressDialog();
            Toast.makeText(App.getInstance(), R.string.something_went_wrong, Toast.LENGTH_LONG).show();
            if (drive && ServiceBackupRestore.isInstanceCreated()) {
                ServiceBackupRestore.instance.stopForegroundService();
            }
        });
    }
}
