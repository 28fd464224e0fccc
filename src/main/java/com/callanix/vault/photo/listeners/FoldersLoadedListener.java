/*
 * Callback that delivers the list of FolderModel once loading finishes.
 */
package com.callanix.vault.photo.listeners;

import com.callanix.vault.photo.models.FolderModel;

import java.util.ArrayList;

public interface FoldersLoadedListener {
  void onFoldersLoaded(ArrayList<FolderModel> loadedFolders);
}
