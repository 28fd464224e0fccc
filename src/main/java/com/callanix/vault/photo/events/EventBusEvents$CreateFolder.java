package com.callanix.vault.photo.events;

import com.callanix.vault.photo.models.FolderModel;

/**
 * Carries the created folder. The constructor stores the given model unchanged, including null.
 */
public class EventBusEvents$CreateFolder {
    public FolderModel folder_model;

    public EventBusEvents$CreateFolder(FolderModel fm) {
        this.folder_model = fm;
    }

    public FolderModel getFolder() {
        return this.folder_model;
    }
}
