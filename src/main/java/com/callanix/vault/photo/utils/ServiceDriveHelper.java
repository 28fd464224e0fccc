/*
 * Backs up and restores the vault archive through Google Drive using two background tasks.
 * saveFile uploads the local zip at ZIP_FILE_PATH, then passes the new Drive file ID with account
 * and password data to FirebaseData, deletes the local zip folder and posts a BackupSuccess event.
 * readFile downloads the file whose ID is on CurrentFirebaseUser into the same path and unzips it
 * into ROOT_FOLDER. Only one transfer may run at a time: both entry points check the stored task
 * references, and each task clears the busy state through cancelDownloadsUploads when it finishes.
 */
package com.callanix.vault.photo.utils;

import android.database.Cursor;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.callanix.vault.photo.R;
import com.callanix.vault.photo.app.App;
import com.callanix.vault.photo.app.Constants;
import com.callanix.vault.photo.database.SelectionPasswords;
import com.callanix.vault.photo.events.EventBusEvents;
import com.callanix.vault.photo.models.CurrentFirebaseUser;
import com.callanix.vault.photo.models.User;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.api.client.googleapis.media.MediaHttpDownloader;
import com.google.api.client.googleapis.media.MediaHttpUploader;
import com.google.api.client.http.FileContent;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.model.File;

import java.io.FileOutputStream;

import org.greenrobot.eventbus.EventBus;

public class ServiceDriveHelper {

    public final Drive mDriveService;
    public AsyncTask downloadDriveFile;
    public AsyncTask uploadDriveFile;
    public File file;
    public Drive.Files.Create createRequest;
    public Drive.Files.Get getRequest;
    /**
     * Account used when uploading and when unzipping; saveFile sets it and keeps it when later
     * calls pass null.
     */
    public GoogleSignInAccount googleAccount;
    /**
     * Shared instance, created by the first getInstance call that passes a non-null Drive.
     */
    public static ServiceDriveHelper instance;

    /**
     * Later calls return the existing instance and ignore their argument; until a Drive has been
     * passed, this returns null.
     */
    public static ServiceDriveHelper getInstance(Drive driveService) {
        if (instance == null && driveService != null) {
            instance = new ServiceDriveHelper(driveService);
        }
        return instance;
    }

    public ServiceDriveHelper(Drive mDriveService) {
        this.mDriveService = mDriveService;
    }

    /**
     * Needs CurrentFirebaseUser.user with a drive_file_id, because the background task reads it.
     */
    public void readFile() {

        if (!checkIfRuningUploadsDownloads()) {
            try {
                // THREAD_POOL_EXECUTOR lets this run in parallel with other AsyncTasks instead of
                // queueing behind them on the serial executor.
                downloadDriveFile = new DownloadDriveFile().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                Toast.makeText(App.getInstance(), R.string.downloading_started, Toast.LENGTH_LONG).show();
            } catch (Exception e) {
                Log.d("ContentValues", e.toString());
            }
        } else {
            try {
                Toast.makeText(App.getInstance(), R.string.service_already_running, Toast.LENGTH_LONG).show();
            } catch (Exception e) {
                Log.d("ContentValues", e.toString());
            }
        }
    }

    /**
     * Besides stopping a running transfer, this marks finished tasks as cancelled, which is what
     * makes checkIfRuningUploadsDownloads report idle again.
     */
    public void cancelDownloadsUploads() {
        if (downloadDriveFile != null)
            downloadDriveFile.cancel(true);

        if (uploadDriveFile != null)
            uploadDriveFile.cancel(true);
    }


    public class DownloadDriveFile extends AsyncTask<Void, Void, Void> {


        @Override
        public Void doInBackground(Void... voids) {

            try {
                java.io.File dir = new java.io.File(Constants.ZIP_FOLDER_PATH);
                if (!dir.exists()) {
                    dir.mkdir();
                }

                // The target is first created empty; the stream below overwrites it.
                final java.io.File targetFile = new java.io.File(Constants.ZIP_FILE_PATH);
                if (!targetFile.exists()) {
                    targetFile.createNewFile();
                }

                FileOutputStream out = null;
                try {
                    out = new FileOutputStream(Constants.ZIP_FILE_PATH);

                } catch (Exception e) {
                    Log.d("ContentValues", e.toString());
                }

                DownloadProgressListener downloaderProgressListener = new DownloadProgressListener();


                try {
                    getRequest = mDriveService.files().get(CurrentFirebaseUser.user.drive_file_id);
                    MediaHttpDownloader downloader = getRequest.getMediaHttpDownloader();
                    downloader.setDirectDownloadEnabled(false);
                    // 262144 bytes is 256 KiB. The file is fetched in chunks of this size rather
                    // than in one direct request, and the progress listener is updated as chunks
                    // arrive.
                    downloader.setChunkSize(262144);
                    downloader.setProgressListener(downloaderProgressListener);
                    getRequest.executeMediaAndDownloadTo(out);
                } finally {
                    if (out != null) {
                        out.close();
                    }
                }

            } catch (Exception e) {
                Log.d("ContentValues", e.toString());
            }

            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            // Runs on the main thread after the download whether or not it succeeded, so the unzip
            // works on whatever is at ZIP_FILE_PATH.
            super.onPostExecute(result);
            try {

                // Clears the busy state before unzipping, so a new transfer can start even if
                // unzipping fails.
                cancelDownloadsUploads();

                java.io.File zipFile = new java.io.File(Constants.ZIP_FILE_PATH);
                java.io.File destination = new java.io.File(Constants.ROOT_FOLDER);
                CompressManager.getInstance(googleAccount).unzip(zipFile, destination, true);

            } catch (Exception e) {
                Log.d("ContentValues", e.toString());
            }
        }
    }


    /**
     * A file must already exist at ZIP_FILE_PATH, since this method only uploads it. A null
     * account keeps the one stored earlier.
     */
    public void saveFile(GoogleSignInAccount googleAccount) {


        if (!checkIfRuningUploadsDownloads()) {

            if (googleAccount != null)
                this.googleAccount = googleAccount;

            uploadDriveFile = new UploadDriveFile().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            try {
                Toast.makeText(App.getInstance(), R.string.service_already_running, Toast.LENGTH_LONG).show();
            } catch (Exception e) {
                Log.d("ContentValues", e.toString());
            }
        }

    }

    /**
     * A task counts as running from the moment it is stored until it is cancelled; normal
     * completion alone does not clear it.
     */
    public boolean checkIfRuningUploadsDownloads() {
        if (downloadDriveFile != null && !downloadDriveFile.isCancelled()) {
            return true;
        } else return uploadDriveFile != null && !uploadDriveFile.isCancelled();
    }

    public class UploadDriveFile extends AsyncTask<Void, Void, Void> {


        @Override
        public Void doInBackground(Void... voids) {


            try {

                File fileMetadata = new File();
                // Each upload creates a new Drive file named clock_vault.db rather than updating
                // an earlier one, so the user record must carry the new ID.
                fileMetadata.setName("clock_vault.db");

                java.io.File filePath = new java.io.File(Constants.ZIP_FILE_PATH);
                FileContent mediaContent = new FileContent("application/db", filePath);

                createRequest = mDriveService.files().create(fileMetadata, mediaContent);

                MediaHttpUploader uploader = createRequest.getMediaHttpUploader();
                uploader.setDirectUploadEnabled(false);
                uploader.setChunkSize(262144);
                uploader.setProgressListener(new UploadProgressListener());
                // Only the id field is requested, which is all the post-execute step needs.
                file = createRequest.setFields("id").execute();

            } catch (Exception e) {
                // Null marks a failed upload. onPostExecute then throws on file.getId(), skips the
                // record update and the success event, and only clears the busy state in its
                // catch.
                file = null;
                Log.d("ContentValues", e.toString());
            }
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute(result);
            try {

                Cursor prefPassword = SelectionPasswords.getInstance().getPrefByName("constant_password");
                String password = SelectionPasswords.getInstance().getStringPref(prefPassword);

                prefPassword = SelectionPasswords.getInstance().getPrefByName("constant_question");
                String question = SelectionPasswords.getInstance().getStringPref(prefPassword);

                prefPassword = SelectionPasswords.getInstance().getPrefByName("constant_answer");
                String answer = SelectionPasswords.getInstance().getStringPref(prefPassword);


                // The email is lowercased before storing. The record ties the account to the new
                // Drive file ID and to the password, security question and answer read above.
                User user = new User("", googleAccount.getId(), googleAccount.getDisplayName(), googleAccount.getEmail().toLowerCase(), file.getId(), password, question, answer);

                FirebaseData.getInstance().checkIfUserExist(user);

                // The local zip folder is removed only after the record is handed off.
                CompressManager.getInstance(googleAccount).deleteRecursive(new java.io.File(Constants.ZIP_FOLDER_PATH));


                EventBus.getDefault().post(new EventBusEvents.BackupSuccess());

                // The busy state is cleared on both the success and the failure path.
                cancelDownloadsUploads();
                System.out.println("File ID: " + file.getId());

            } catch (Exception e) {
                cancelDownloadsUploads();
                Log.d("ContentValues", e.toString());
            }
        }
    }
}
