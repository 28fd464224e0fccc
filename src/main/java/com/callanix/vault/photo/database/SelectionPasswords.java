/*
 * Keeps string preferences as name and value rows in prefs_table; no query here filters by
 * account. getInstance refreshes the static database handle the methods use. getPrefByName returns
 * a cursor that getStringPref reads, and AddPrefs updates an existing row by name or inserts a new
 * one.
 */
package com.callanix.vault.photo.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import net.sqlcipher.database.SQLiteDatabase;

public class SelectionPasswords {
    public String TAG = SelectionPasswords.class.getCanonicalName();

    public static SQLiteDatabase sqLiteDatabase;
    public static SelectionPasswords instance;

    public SelectionPasswords() {
    }

    /**
     * Creates the instance once and reopens the writable database on every call, logging a
     * failure.
     */
    public static SelectionPasswords getInstance() {
        if (instance == null)
            instance = new SelectionPasswords();

        try {
            sqLiteDatabase = DatabaseHelper.getInstance().getWritableDatabase(DatabaseHelper.PASSWORD);
        } catch (Exception e) {
            Log.e(instance.TAG, "Unable to open database", e);
        }
        return instance;
    }

    /**
     * Returns an open cursor on rows whose prefs_name equals the key, positioned on the first row,
     * or null after logging a failure.
     */
    public Cursor getPrefByName(String note_key) {

        Cursor cursor = null;

        try {
            DatabaseHelper.getInstance().openDatabase(sqLiteDatabase);
            String selectQuery = "select * from prefs_table where prefs_name = ?";
            Log.d("selection", selectQuery);
            cursor = sqLiteDatabase.rawQuery(selectQuery, new String[]{String.valueOf(note_key)});

            // walk through all rows
            if (cursor.moveToFirst()) {
                while (cursor.moveToNext()) {
                    for (int i = 0; i < cursor.getColumnCount(); i++) {
                        cursor.getCount();
                    }
                }
            }
            cursor.moveToFirst();
        } catch (Exception e) {
            Log.d(TAG, e.toString());
            return null;
        }
        return cursor;
    }


    /**
     * Returns prefs_value from the current row, or an empty string for a null or empty cursor, so
     * a missing preference reads the same as an empty one.
     */
    public String getStringPref(Cursor cursor) {
        if (cursor != null && cursor.getCount() > 0)
            return cursor.getString(cursor.getColumnIndexOrThrow("prefs_value"));
        else
            return "";
    }


    /**
     * Upserts a preference by name and trims the value before storing it. A null value throws on
     * trim and is swallowed without logging, so nothing is written. A null name skips the lookup
     * and inserts. The lookup cursor is closed in finally whether or not the write succeeds.
     */
    public void AddPrefs(String prefs_name, String prefs_value) {
        Cursor cursor = null;
        try {
            DatabaseHelper.getInstance().openDatabase(sqLiteDatabase);
            if (prefs_name != null)
                cursor = sqLiteDatabase.rawQuery("select * from prefs_table where prefs_name = ?", new String[]{prefs_name});

            ContentValues values = new ContentValues();
            values.put("prefs_name", prefs_name);
            values.put("prefs_value", prefs_value.trim());

            if (cursor != null && cursor.getCount() > 0) {
                // updating row
                sqLiteDatabase.update("prefs_table", values, "prefs_name=?",
                        new String[]{String.valueOf(prefs_name)});
                Log.d(TAG, ": Updated note");
            } else {
                // insert row
                sqLiteDatabase.insert("prefs_table", "", values);
                Log.d(TAG, ": Insert new note");
            }

        } catch (Exception e) {
        } finally {
            if (cursor != null)
                cursor.close();
        }
    }
}
