/*
 * Callback that hands back two lists of AppsModel once a load finishes.
 */
package com.callanix.vault.photo.listeners;

import com.callanix.vault.photo.models.AppsModel;

import java.util.ArrayList;

public interface AppsLoadedListener {

    void onFilesLoaded(ArrayList<AppsModel> loadedApps, ArrayList<AppsModel> weightLessItemsLoaded);
}
