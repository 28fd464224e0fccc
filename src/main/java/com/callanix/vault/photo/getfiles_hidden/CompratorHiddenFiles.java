/*
 * Orders FilesModel entries by last_Edited, newest first: an entry edited at 200 sorts ahead of
 * one edited at 100.
 */
package com.callanix.vault.photo.getfiles_hidden;

import com.callanix.vault.photo.models.FilesModel;

import java.util.Comparator;

public class CompratorHiddenFiles implements Comparator<FilesModel> {

    @Override
    public int compare(FilesModel l1, FilesModel l2) {
        return Long.valueOf(l2.last_Edited).compareTo(l1.last_Edited);
    }
}
