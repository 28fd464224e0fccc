package com.callanix.vault.photo.getfiles_hidden;

import android.os.AsyncTask;
import android.util.Log;

import com.callanix.vault.photo.listeners.FilesLoadedListener;
import com.callanix.vault.photo.models.FilesModel;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Lists the image files directly inside the folder given as params[0], newest first. Subfolders
 * are not searched. The extensions are the ones GetImagesFolders counts, so a folder shows the
 * same images it was counted with.
 */
public class GetImagesFromFolder extends AsyncTask<String, Void, ArrayList> {

    public FilesLoadedListener files_loaded_listener;

    @Override
    public ArrayList doInBackground(String... params) {

        ArrayList imageFiles = new ArrayList();
        try {
            File image_folder = new File(params[0]);

            File[] files = image_folder.listFiles();
            if (files != null) {
                for (File temp_file : files) {
                    try {
                        String name = temp_file.getName();
                        if (temp_file.isFile()
                                && (name.contains(".jpg") || name.contains(".JPG") || name.contains(".jpeg") || name.contains(".JPEG")
                                || name.contains(".png") || name.contains(".PNG") || name.contains(".gif") || name.contains(".GIF")
                                || name.contains(".bmp") || name.contains(".BMP"))
                                && !name.contains(".hwbk") && !name.contains(".thumbnail")) {
                            imageFiles.add(new FilesModel(temp_file.getAbsolutePath(), temp_file.lastModified()));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            // A missing argument or any other failure ends up here. Whatever was gathered is still
            // sorted and returned.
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
