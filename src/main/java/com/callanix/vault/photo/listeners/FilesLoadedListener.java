/*
 * Callback that delivers the list of HiddenFilesModel once loading finishes.
 */
package com.callanix.vault.photo.listeners;

import com.callanix.vault.photo.models.HiddenFilesModel;

import java.util.ArrayList;

public interface FilesLoadedListener {

    void onFilesLoaded(ArrayList<HiddenFilesModel> loadedFiles);
}
