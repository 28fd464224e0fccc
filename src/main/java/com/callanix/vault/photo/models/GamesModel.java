/*
 * Copies one Cursor row into public fields: a named entry, its int value and a date string. The
 * Cursor must already be on a row, and all three columns must exist.
 */
package com.callanix.vault.photo.models;

import android.database.Cursor;

public class GamesModel {
    public String game_wheel_prefs_name;
    public int game_wheel_value;
    public String game_wheel_date;

    public GamesModel(Cursor cursor) {
        this.game_wheel_prefs_name = cursor.getString(cursor.getColumnIndexOrThrow("game_wheel_prefs_name"));
        this.game_wheel_value = cursor.getInt(cursor.getColumnIndexOrThrow("game_wheel_value"));
        this.game_wheel_date = cursor.getString(cursor.getColumnIndexOrThrow("game_wheel_date"));
    }

}
