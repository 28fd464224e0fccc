/*
 * Note record holding an id, title, content, creation and update timestamps as longs, and an int
 * selection flag. It is filled from values or from the current Cursor row.
 */
package com.callanix.vault.photo.models;

import android.database.Cursor;

public class NotesModel {

    public String note_ID;
    public String note_Title;
    public String note_Content;
    public long note_Creation_Date;
    public long note_Update_Date;
    public int note_Selected;

    public NotesModel(String note_ID, String note_Title, String note_Content, long note_Creation_Date, long note_Update_Date, int note_Selected) {

        this.note_Title = note_Title;
        this.note_Content = note_Content;
        this.note_Creation_Date = note_Creation_Date;
        this.note_Update_Date = note_Update_Date;
        this.note_ID = note_ID;
        this.note_Selected = note_Selected;
    }


    /**
     * A null or empty Cursor is tolerated: the fields then stay null or 0 instead of throwing.
     * Otherwise the Cursor must already be on a row. The update time comes from the
     * note_updated_date column.
     */
    public NotesModel(Cursor cursor) {

        if (cursor != null && cursor.getCount() > 0) {
            this.note_ID = cursor.getString(cursor.getColumnIndexOrThrow("note_id"));
            this.note_Title = cursor.getString(cursor.getColumnIndexOrThrow("note_title"));
            this.note_Content = cursor.getString(cursor.getColumnIndexOrThrow("note_content"));
            this.note_Creation_Date = cursor.getLong(cursor.getColumnIndexOrThrow("note_creation_date"));
            this.note_Update_Date = cursor.getLong(cursor.getColumnIndexOrThrow("note_updated_date"));
            this.note_Selected = cursor.getInt(cursor.getColumnIndexOrThrow("note_selected"));
        }
    }
}
