/*
 * Stores game counters as name, value and date rows in game_wheel_table, keyed by
 * game_wheel_prefs_name and not filtered by account. getInstance refreshes a static database
 * handle that all methods use. getValueByName returns a cursor that getGameValue and getGameDate
 * read, and AddGameValue uses the same lookup to choose between update and insert. The string
 * fields are the row names used as keys, and updateSpins and updateCoins overwrite two of those
 * rows directly. Failures are swallowed, and only getInstance logs them.
 */
package com.callanix.vault.photo.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import net.sqlcipher.database.SQLiteDatabase;

public class SelectionGames {
    public String TAG = SelectionGames.class.getCanonicalName();

    public static SQLiteDatabase sqLiteDatabase;
    public static SelectionGames instance;

    public SelectionGames() {
    }

    /**
     * Creates the instance once and reopens the writable database on every call, logging a failure
     * instead of throwing.
     */
    public static SelectionGames getInstance() {
        if (instance == null)
            instance = new SelectionGames();

        try {
            sqLiteDatabase = DatabaseHelper.getInstance().getWritableDatabase(DatabaseHelper.PASSWORD);
        } catch (Exception e) {
            Log.e(instance.TAG, "Unable to open database", e);
        }
        return instance;
    }

    /**
     * Returns an open cursor on rows named game_key, positioned on the first row, or null without
     * logging if the query throws.
     */
    public Cursor getValueByName(String game_key) {

        Cursor cursor = null;

        try {
            DatabaseHelper.getInstance().openDatabase(sqLiteDatabase);
            String selectQuery = "select * from game_wheel_table where game_wheel_prefs_name = ?";
            Log.d("selection", selectQuery);
            cursor = sqLiteDatabase.rawQuery(selectQuery, new String[]{String.valueOf(game_key)});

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
            return null;
        }
        return cursor;
    }


    /**
     * Reads game_wheel_value from the cursor's current row; a null or empty cursor yields 0, so a
     * missing key reads the same as a stored zero.
     */
    public int getGameValue(Cursor cursor) {
        if (cursor != null && cursor.getCount() > 0)
            return cursor.getInt(cursor.getColumnIndexOrThrow("game_wheel_value"));
        else
            return 0;
    }

    /**
     * Reads game_wheel_date from the current row, or null for a null or empty cursor.
     */
    public String getGameDate(Cursor cursor) {
        if (cursor != null && cursor.getCount() > 0)
            return cursor.getString(cursor.getColumnIndexOrThrow("game_wheel_date"));
        else
            return null;
    }

    /**
     * Upserts one named row: if the lookup finds a row it is updated in place, otherwise a new row
     * is inserted. Only the row count is needed, so the lookup cursor is closed before writing. A
     * null note_key skips the lookup and always inserts.
     */
    public void AddGameValue(String note_key, int value, String date) {
        try {
            DatabaseHelper.getInstance().openDatabase(sqLiteDatabase);
            Cursor cursor = null;
            if (note_key != null) {
                cursor = getValueByName(note_key);
            }

            ContentValues values = new ContentValues();
            values.put("game_wheel_prefs_name", note_key);
            values.put("game_wheel_value", value);
            values.put("game_wheel_date", date);

            boolean exists = cursor != null && cursor.getCount() > 0;
            if (cursor != null) {
                cursor.close();
            }
            if (exists) {
                // updating row
                sqLiteDatabase.update("game_wheel_table", values, "game_wheel_prefs_name=?",
                        new String[]{String.valueOf(note_key)});
                Log.d(TAG, ": Updated note");
            } else {
                // insert row
                sqLiteDatabase.insert("game_wheel_table", "", values);
                Log.d(TAG, ": Insert new note");
            }


        } catch (Exception e) {
        }
    }

    /**
     * Row names stored in game_wheel_prefs_name.
     */
    public String SPINS_FOR_TODAY = "spins_for_today";
    public String TOTAL_COINS = "total_coins";
    public String DAYS_CHECKED = "days_checked";
    public String GAME_LEVEL = "game_level";

    public String BLOCK_DAILY_COINS = "block_daily_coins";
    public String BLOCK_2048_DAILY_COINS = "block_2048_daily_coins";
    public String DROPDOWN_DAILY_COINS = "dropdown_daily_coins";

    /**
     * Overwrites the value of the spins_for_today row; if that row does not exist yet, the UPDATE
     * matches nothing and no row is created.
     */
    public void updateSpins(int coins) {
        try {
            DatabaseHelper.getInstance().openDatabase(sqLiteDatabase);
            String query = "UPDATE  game_wheel_table SET game_wheel_value = '" + coins + "' " +
                    "where game_wheel_prefs_name = '" + SPINS_FOR_TODAY + "'";
            sqLiteDatabase.execSQL(query);
        } catch (Exception e) {
        }
    }

    /**
     * Sets, rather than adds to, the total_coins value, so callers pass the new total; a missing
     * row stays missing.
     */
    public void updateCoins(int coins) {
        try {
            DatabaseHelper.getInstance().openDatabase(sqLiteDatabase);
            String query = "UPDATE  game_wheel_table SET game_wheel_value = '" + coins + "' " +
                    "where game_wheel_prefs_name = '" + TOTAL_COINS + "'";
            sqLiteDatabase.execSQL(query);
        } catch (Exception e) {
        }
    }
}
