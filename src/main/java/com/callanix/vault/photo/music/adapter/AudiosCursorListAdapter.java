package com.callanix.vault.photo.music.adapter;

import android.app.Activity;
import android.database.Cursor;

import com.callanix.vault.photo.R;
import com.callanix.vault.photo.vault.files.adapters.FilesListAdapter;

/**
 * Sticky-header list of the hidden audio files (type 3) of one folder, or of all folders when
 * folder_id is null: the documents list with the audio rows, and a tap opens the file in an
 * outside player.
 */
public class AudiosCursorListAdapter extends FilesListAdapter {

    public AudiosCursorListAdapter(Activity activity, int layout_type, Cursor cursor, String folder_id) {
        super(activity, layout_type, cursor, folder_id, 3, R.layout.row_audio_grid, R.layout.row_audio_list, R.id.img_audio, "audio/*");
    }
}
