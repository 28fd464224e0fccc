/*
 * Queries and changes rows of notes_table for the account in SelfSharedPref.CURRENT_ACCOUNT:
 * sorted listing, title search, lookup by id, and a note_selected flag used for bulk deletion.
 * getInstance has to run first because it stores the static database handle every method uses, and
 * each method reopens that handle through DatabaseHelper.openDatabase before executing SQL.
 * Selection works in two steps: selectUnselectNote or selecteUnselectAllNotes set the flag, then
 * getAllSelectedNotes reads the flagged rows or deleteAllSelectedNotes removes them. Query methods
 * return an open cursor on its first row, or null after logging an error.
 */
package com.callanix.vault.photo.database;

import android.database.Cursor;
import android.os.Handler;
import android.util.Log;

import com.callanix.vault.photo.events.EventBusEvents;
import com.callanix.vault.photo.utils.SelfSharedPref;

import net.sqlcipher.database.SQLiteDatabase;

import org.greenrobot.eventbus.EventBus;

public class SelectionNotes {
    public String TAG = SelectionNotes.class.getCanonicalName();

    public static SQLiteDatabase sqLiteDatabase;
    public static SelectionNotes instance;

    /**
     * Creates the instance once and reopens the database on every call, logging instead of
     * throwing on failure.
     */
    public static SelectionNotes getInstance() {
        if (instance == null)
            instance = new SelectionNotes();

        try {
            sqLiteDatabase = DatabaseHelper.getInstance().getWritableDatabase(DatabaseHelper.PASSWORD);
        } catch (Exception e) {
            Log.e(instance.TAG, "Unable to open database", e);
        }

        return instance;
    }

    /**
     * Returns the current account's notes whose note_selected is '1', the value selectUnselectNote
     * writes when given 1, or null if the query throws.
     */
    public Cursor getAllSelectedNotes() {
        Cursor cursor = null;
        String selectQuery = "select * from notes_table where note_vault_uid = '" + SelfSharedPref.CURRENT_ACCOUNT + "' and notes_table.note_selected ='1'";
        try {
            DatabaseHelper.getInstance().openDatabase(sqLiteDatabase);
            Log.d("selection", selectQuery);
            cursor = sqLiteDatabase.rawQuery(selectQuery, null);

            // walk through all rows
            if (cursor.moveToFirst()) {
                while (cursor.moveToNext()) {
                    for (int i = 0; i < cursor.getColumnCount(); i++) {
                        cursor.getCount();
                    }
                }
            }
            // Rewinds to the first row so callers can read the first note without moving the
            // cursor.
            cursor.moveToFirst();
        } catch (Exception e) {
            Log.d(TAG, e.toString());
            return null;
        }
        return cursor;
    }


    /**
     * Chooses the ORDER BY from constant_notes_sorting (default 5): 5 sorts by title ascending, 6
     * by title descending, 3 by note_updated_date ascending, and any other value, including 4, by
     * note_updated_date descending.
     */
    public Cursor getNotesSortedBy() {
        Cursor cursor = null;
        try {
            DatabaseHelper.getInstance().openDatabase(sqLiteDatabase);
            String selectQuery = "";
            if (SelfSharedPref.getInt("constant_notes_sorting", 5) == 5)
                selectQuery = "select * from notes_table where note_vault_uid = '" + SelfSharedPref.CURRENT_ACCOUNT + "' " + " ORDER by note_title ASC";
            else if (SelfSharedPref.getInt("constant_notes_sorting", 5) == 6)
                selectQuery = "select * from notes_table where note_vault_uid = '" + SelfSharedPref.CURRENT_ACCOUNT + "'" + " ORDER by note_title DESC";
            else if (SelfSharedPref.getInt("constant_notes_sorting", 5) == 3)
                selectQuery = "select * from notes_table where note_vault_uid = '" + SelfSharedPref.CURRENT_ACCOUNT + "' " + " ORDER by notes_table.note_updated_date ASC";
            else
                selectQuery = "select * from notes_table where note_vault_uid = '" + SelfSharedPref.CURRENT_ACCOUNT + "'" + " ORDER by notes_table.note_updated_date DESC";


            Log.d("selection", selectQuery);
            cursor = sqLiteDatabase.rawQuery(selectQuery, null);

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
     * Sets note_selected for one note of the current account; the id is bound as a parameter, and
     * String.valueOf turns a null id into the text "null".
     */
    public void selectUnselectNote(String note_id, int select_unselect) {
        try {
            DatabaseHelper.getInstance().openDatabase(sqLiteDatabase);
            String query = "UPDATE  notes_table SET note_selected = '" + select_unselect + "' " + "where note_vault_uid = '" + SelfSharedPref.CURRENT_ACCOUNT + "' and note_id = ?";
            sqLiteDatabase.execSQL(query, new Object[]{String.valueOf(note_id)});
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }
    }

    /**
     * Marks or clears every note of the current account, then posts NotifyDataChanged after 200 ms
     * through a Handler bound to the calling thread's Looper.
     */
    public void selecteUnselectAllNotes(int select_unselect) {
        try {
            DatabaseHelper.getInstance().openDatabase(sqLiteDatabase);
            String query = "UPDATE  notes_table SET note_selected ='" + select_unselect + "' where note_vault_uid = '" + SelfSharedPref.CURRENT_ACCOUNT + "'";
            sqLiteDatabase.execSQL(query);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    EventBus.getDefault().post(new EventBusEvents.NotifyDataChanged());
                }
            }, 200);
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }
    }

    /**
     * Deletes only the current account's notes with note_selected = 1, so the flags must be set
     * first; notes of other accounts are untouched.
     */
    public void deleteAllSelectedNotes() {
        try {
            DatabaseHelper.getInstance().openDatabase(sqLiteDatabase);
            String query = "DELETE FROM  notes_table where note_vault_uid = '" + SelfSharedPref.CURRENT_ACCOUNT + "' and note_selected = 1";
            sqLiteDatabase.execSQL(query);
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }
    }


    /**
     * Returns notes whose title contains the trimmed keyword, newest created first. Example: "
     * shop " is bound as %shop%. A null keyword skips the query and returns null without logging.
     */
    public Cursor searchNotes(String keyword) {
        Cursor cursor = null;
        try {
            DatabaseHelper.getInstance().openDatabase(sqLiteDatabase);
            if (keyword != null) {
                String selectQuery = "SELECT * FROM notes_table where note_vault_uid = '" + SelfSharedPref.CURRENT_ACCOUNT + "' and " +
                        "notes_table.note_title like ?" + " ORDER by notes_table.note_creation_date DESC";

                Log.d("selection", selectQuery);
                cursor = sqLiteDatabase.rawQuery(selectQuery, new String[]{"%" + keyword.trim() + "%"});

                // walk through all rows
                if (cursor.moveToFirst()) {
                    while (cursor.moveToNext()) {
                        for (int i = 0; i < cursor.getColumnCount(); i++) {
                            cursor.getCount();
                        }
                    }
                }
                cursor.moveToFirst();
            }

        } catch (Exception e) {
            Log.d(TAG, e.toString());
            return null;
        }
        return cursor;
    }

    /**
     * Returns a cursor on the current account's note with this id; when no note matches, the
     * cursor is empty rather than null.
     */
    public Cursor selectNoteByID(String id) {
        Cursor cursor = null;
        String selectQuery = "select * from notes_table where note_vault_uid = '" + SelfSharedPref.CURRENT_ACCOUNT + "' and note_id = ?";
        try {
            DatabaseHelper.getInstance().openDatabase(sqLiteDatabase);
            Log.d("selection", selectQuery);
            cursor = sqLiteDatabase.rawQuery(selectQuery, new String[]{String.valueOf(id)});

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
}
