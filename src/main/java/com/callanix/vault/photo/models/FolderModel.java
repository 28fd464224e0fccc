/*
 * Serializable folder record with three constructors, each filling a different subset of fields.
 * They take stored folder metadata, a path-based summary with a file count, or the current row of
 * a Cursor. Any field a constructor does not set keeps its default of null or 0.
 */
package com.callanix.vault.photo.models;

import android.database.Cursor;

import java.io.Serializable;

public class FolderModel implements Serializable {


    public String folder_id;
    public String folder_name;
    public String folder_path;
    public String folder_file_path;
    public int folder_type;
    public int folder_selected;
    public String folder_updated;
    public int files_quantity;
    public String folder_created;

    public FolderModel(String folder_id, String folder_name, int folder_type, String folder_created, String folder_updated, int folder_selected) {
        this.folder_id = folder_id;
        this.folder_name = folder_name;
        this.folder_type = folder_type;
        this.folder_created = folder_created;
        this.folder_updated = folder_updated;
        this.folder_selected = folder_selected;
    }


    /**
     * Leaves folder_id, folder_type, folder_selected and both date fields unset, so objects built
     * this way carry only path, name, file path and count.
     */
    public FolderModel(String folder_path, String folder_name, String folder_file_path, int files_quantity) {
        this.folder_path = folder_path;
        this.folder_name = folder_name;
        this.folder_file_path = folder_file_path;
        this.files_quantity = files_quantity;
    }

    /**
     * Reads the same six values the first constructor takes, so folder_path, folder_file_path and
     * files_quantity stay unset. The Cursor must already be positioned on a row.
     */
    public FolderModel(Cursor cursor) {
        this.folder_id = cursor.getString(cursor.getColumnIndexOrThrow("folder_id"));
        this.folder_name = cursor.getString(cursor.getColumnIndexOrThrow("folder_name"));
        this.folder_type = cursor.getInt(cursor.getColumnIndexOrThrow("folder_type"));
        this.folder_created = cursor.getString(cursor.getColumnIndexOrThrow("folder_created"));
        this.folder_updated = cursor.getString(cursor.getColumnIndexOrThrow("folder_updated"));
        this.folder_selected = cursor.getInt(cursor.getColumnIndexOrThrow("folder_selected"));
    }
}
