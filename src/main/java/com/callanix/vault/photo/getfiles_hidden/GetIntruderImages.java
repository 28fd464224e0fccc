/*
 * Returns the folder's files as FilesModel entries ordered by last-modified time, newest first, or
 * oldest first when the first Boolean argument is true. onPostExecute passes the list to
 * images_loaded_listener, or passes null when the folder was missing.
 */
package com.callanix.vault.photo.getfiles_hidden;

import android.os.AsyncTask;
import android.util.Log;

import com.callanix.vault.photo.app.Constants;
import com.callanix.vault.photo.listeners.FilesLoadedListener;
import com.callanix.vault.photo.models.FilesModel;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Loads the intruder images from the intruder folder on storage.
 */
public class GetIntruderImages extends AsyncTask<Boolean, Void, ArrayList> {

    public FilesLoadedListener images_loaded_listener;

    /**
     * Set only when the folder is missing, so onPostExecute can tell that null apart from a failed
     * listFiles, which notifies no one.
     */
    private boolean folderMissing;

    @Override
    public ArrayList doInBackground(Boolean... booleans) {

        ArrayList<FilesModel> images = new ArrayList<>();

        File fileVaultintrudersImages = new File(Constants.IMAGE_INTRUDER_ACCESS_PATH + File.separator);

        // If the folder is missing, onPostExecute passes null to the listener on the UI thread.
        if (!fileVaultintrudersImages.exists()) {
            folderMissing = true;
            return null;
        }

        File[] fileVaultintrudersImageList = fileVaultintrudersImages.listFiles();
        if (fileVaultintrudersImageList == null) {
            return null;
        }

        // Every entry is taken, directories included, with no extension filter.
        for (File file : fileVaultintrudersImageList) {
            Log.e("PATH", "" + file.getAbsolutePath());
            try {
                String path = file.getAbsolutePath();
                long timeStampIntruder = file.lastModified();
                images.add(new FilesModel(path, timeStampIntruder));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        Collections.sort(images, new CompratorHiddenFiles());

        // execute must receive at least one Boolean; true flips the newest-first order to oldest
        // first.
        if (booleans[0]) Collections.reverse(images);

        return images;
    }

    @Override
    public void onPostExecute(ArrayList images) {
        super.onPostExecute(images);
        if (images_loaded_listener != null && (images != null || folderMissing)) {
            images_loaded_listener.onFilesLoaded(images);
        }
    }
}
