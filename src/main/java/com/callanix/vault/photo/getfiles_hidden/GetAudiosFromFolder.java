/*
 * Lists the audio files directly inside one folder path, given as the first execute argument, and
 * returns them as FilesModel entries sorted newest first by last-modified time. Subfolders are not
 * searched. onPostExecute hands the list to files_loaded_listener when it is set.
 */
package com.callanix.vault.photo.getfiles_hidden;

import android.os.AsyncTask;
import android.util.Log;

import com.callanix.vault.photo.listeners.FilesLoadedListener;
import com.callanix.vault.photo.models.FilesModel;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class GetAudiosFromFolder extends AsyncTask<String, Void, ArrayList> {

    public FilesLoadedListener files_loaded_listener;

    @Override
    public ArrayList doInBackground(String... params) {

        ArrayList imageFiles = new ArrayList();
        try {

            // With no argument, params[0] throws and the outer catch logs it, so an empty list is
            // sorted and returned.
            File image_folder = new File(params[0]);

            File[] files = image_folder.listFiles();
            if (files != null) {
                for (File temp_file : files) {
                    try {
                        if (temp_file.isDirectory())
                            temp_file.listFiles();
                        if (temp_file.getName().contains(".mp3") || temp_file.getName().contains(".m4a") || temp_file.getName().contains(".amr") || temp_file.getName().contains(".ogg")){
                            String path = temp_file.getAbsolutePath();
                            // lastModified supplies the timestamp the comparator sorts on; it is 0
                            // for an unreadable file, which places that entry last.
                            long time = temp_file.lastModified();
                            imageFiles.add(new FilesModel(path,time));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

        } catch (Exception e) {
            Log.e("Get All Images : ", e.toString());
        }
        Collections.sort(imageFiles, new CompratorHiddenFiles());
        return imageFiles;
    }

    @Override
    public void onPostExecute(ArrayList images) {
        super.onPostExecute(images);
        if (files_loaded_listener != null) {
            files_loaded_listener.onFilesLoaded(images);
        }
    }
}
