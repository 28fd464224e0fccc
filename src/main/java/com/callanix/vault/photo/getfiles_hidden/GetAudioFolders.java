/*
 * Builds one FolderModel for each directory that holds audio known to MediaStore, on a background
 * thread. doInBackground reads every audio file path and reduces each to its parent directory in a
 * sorted set. It then lists each directory on disk and hands the files to getAudiosList, which
 * counts matching files and picks a cover path. Results go into the static audioFolders list,
 * which is cleared on each run, shared by every instance, returned, and passed in onPostExecute to
 * the static listener if one is set.
 */
package com.callanix.vault.photo.getfiles_hidden;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;

import com.callanix.vault.photo.app.App;
import com.callanix.vault.photo.listeners.FoldersLoadedListener;
import com.callanix.vault.photo.models.FolderModel;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class GetAudioFolders extends AsyncTask<Activity, Void, ArrayList> {

    public static FoldersLoadedListener all_folders_loaded_listener;
    public static ArrayList audioFolders = new ArrayList();

    @Override
    public ArrayList doInBackground(Activity... activities) {

        // Clearing the shared list first keeps a repeated run from appending a second copy of
        // every folder.
        audioFolders.clear();

        Uri URI_EXTERNAL = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;

        String[] projection = {MediaStore.Audio.Media.DATA};
        Cursor c = null;
        Set<String> dirList = new TreeSet<>();
        String[] states = null;

        try {
            c = null;
            if (URI_EXTERNAL != null) {
                // An Activity passed to execute supplies the resolver; with no argument the App
                // context is used.
                if (activities.length > 0 ) {
                    c = activities[0].getContentResolver().query(URI_EXTERNAL, projection, null, null, null);
                } else {
                    c = App.get().getContentResolver().query(URI_EXTERNAL, projection, null, null, null);
                }
            }
            if (c != null && c.moveToFirst()) {
                do {
                    String tempDir = c.getString(0);
                    // Cuts at the last slash to keep the directory, so /sdcard/Music/a.mp3 becomes
                    // /sdcard/Music; a path without a slash makes substring throw, and the outer
                    // catch ends the scan with no folders added.
                    tempDir = tempDir.substring(0, tempDir.lastIndexOf("/"));
                    try {
                        dirList.add(tempDir);
                    } catch (Exception e) {

                    }
                } while (c.moveToNext());
                // The TreeSet has already dropped duplicate directories and sorted them; with no
                // rows, states stays null but dirList is empty, so the loop below never reads it.
                states = new String[dirList.size()];
                dirList.toArray(states);
            }

            for (int i = 0; i < dirList.size(); i++) {

                File folder = new File(states[i]);
                File[] folderFiles = folder.listFiles();

                if (folderFiles != null) {
                    // The returned copy is ignored; the call matters because it reverses
                    // folderFiles in place, which changes which matching file is met first and
                    // becomes the cover.
                    reverse(folderFiles);
                    getAudiosList(folder, folderFiles, audioFolders, 0, "");
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }

        return audioFolders;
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

    public void getAudiosList(File parentDir, File[] files, ArrayList list, int picQTY, String past_cover_path) {
        int cover = picQTY;
        String path1 = past_cover_path;
        for (int k = 0; k < files.length; k++) {

            try {
                // Matching is a case-sensitive substring test, so song.MP3 is not counted while
                // song.mp3.bak is.
                if (files[k].getName().contains(".mp3") || files[k].getName().contains(".m4a") || files[k].getName().contains(".amr") || files[k].getName().contains(".ogg")){
                    if (path1.equals(""))
                        path1 = files[k].getAbsolutePath();
                    cover++;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // A folder is added even when nothing matched, with count 0 and the empty cover path;
        // cover starts from picQTY, so passing 0 yields the plain number of matches.
        list.add(new FolderModel(parentDir.getPath(), parentDir.getName(), path1, cover));
    }
}
