/*
 * Builds one FolderModel for each directory that holds images known to MediaStore, on a background
 * thread. doInBackground stores a projection and a fresh sorted set in instance fields. It then
 * calls getFolders, which queries the image store, collects parent directories, lists each one on
 * disk and passes its files to getImageList to count images and choose a cover. Results go into
 * the static imageFolders list, cleared on each run, shared by all instances and delivered to the
 * static listener in onPostExecute.
 */
package com.callanix.vault.photo.getfiles_hidden;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.util.Log;

import com.callanix.vault.photo.app.App;
import com.callanix.vault.photo.listeners.FoldersLoadedListener;
import com.callanix.vault.photo.models.FolderModel;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;

public class GetImagesFolders extends AsyncTask<Context, Void, ArrayList> {

    public static FoldersLoadedListener all_folders_loaded_listener;
    public static ArrayList imageFolders = new ArrayList();

    /**
     * getFolders reads projection and dirList from these fields, so doInBackground must assign
     * them before calling it.
     */
    public String[] projection;
    public Cursor c = null;
    public SortedSet dirList ;

    @Override
    public ArrayList doInBackground(Context... contexts) {

        imageFolders.clear();
        Uri URI = android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        projection = new String[]{MediaStore.Audio.Media.DATA};
        dirList = new TreeSet<String>();

        // The first Context passed to execute supplies the resolver; with none, the App context is
        // used.
        if (contexts.length > 0) {
            getFolders(URI, contexts[0]);
        } else {
            getFolders(URI, App.get());
        }

        return imageFolders;
    }

    @Override
    public void onPostExecute(ArrayList folders) {
        super.onPostExecute(folders);
        if (all_folders_loaded_listener != null) {
            all_folders_loaded_listener.onFoldersLoaded(folders);
        }
    }

    // Arrays.asList is backed by the array, so the passed array is reversed in place
    public File[] reverse(final Object[] myArray) {
        List<Object> list = Arrays.asList(myArray);
        Collections.reverse(list);
        return list.toArray(new File[0]);
    }

    public void getFolders(Uri URI, Context context) {

        String[] states = null;
        try {
            if (URI != null) {
                c = context.getContentResolver().query(URI, projection, null, null, null);
            }
            if (c != null) {
                if (c.moveToFirst()) {
                    do {
                        String tempDir = c.getString(0);
                        // Keeps the part before the last slash, so /sdcard/DCIM/x.jpg yields
                        // /sdcard/DCIM; repeated directories collapse in the sorted set.
                        tempDir = tempDir.substring(0, tempDir.lastIndexOf("/"));
                        try {
                            dirList.add(tempDir);
                        } catch (Exception e) {

                        }
                    } while (c.moveToNext());
                    states = new String[dirList.size()];
                    dirList.toArray(states);
                }
            }

            // If the query returned no rows, states is null but dirList is empty, so this loop
            // does not run.
            for (int i = 0; i < dirList.size(); i++) {

                File folder = new File(states[i]);
                File[] folderFiles = folder.listFiles();

                if (folderFiles != null) {
                    // Only the in-place reversal of folderFiles is used; it decides which matching
                    // file getImageList meets first and takes as the cover.
                    reverse(folderFiles);
                    getImageList(folder, folderFiles, imageFolders, 0, "");
                }
            }

        } catch (Exception e) {
            Log.e("Get All Images : ", e.toString());
        } finally {
            // The cursor is an instance field and is closed here whether the scan finished or
            // threw.
            if (c != null) {
                c.close();
            }
        }
    }

    public void getImageList(File parentDir, File[] files, ArrayList list, int picQTY, String path) {
        int cover = picQTY;
        String path1 = path;
        for (int k = 0; k < files.length; k++) {

            try {
                // Extensions are tested as substrings in lower and upper case only, so a.jpg.bak
                // counts and a.Jpg does not.
                if (files[k].getName().contains(".jpg") || files[k].getName().contains(".JPG") || files[k].getName().contains(".jpeg") || files[k].getName().contains(".JPEG")
                 || files[k].getName().contains(".png") || files[k].getName().contains(".PNG") || files[k].getName().contains(".gif") || files[k].getName().contains(".GIF")
                 || files[k].getName().contains(".bmp") || files[k].getName().contains(".BMP")) {
                    // Names containing .hwbk or .thumbnail are left out even when they carry an
                    // image extension.
                    if (!files[k].getName().contains(".hwbk") && !files[k].getName().contains(".thumbnail")) {
                        if (path1.equals(""))
                            path1 = files[k].getAbsolutePath();
                        cover++;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Every listed folder is added, even with a count of 0 and a cover path that is still
        // empty.
        list.add(new FolderModel(parentDir.getPath(), parentDir.getName(), path1, cover));
    }
}
