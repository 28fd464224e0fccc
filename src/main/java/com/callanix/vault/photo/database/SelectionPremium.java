/*
 * Keeps premium entitlements in the premium table as rows of key, start day and end day, and the
 * string fields are the key names. getInstance refreshes the static database handle and ignores
 * any failure. getPremiumByName reads one entitlement, addPremium inserts a new key or extends an
 * existing one, and deletePremiumByKey removes it. addPremium parses end days with
 * TimeUtils.time_format, so the stored and incoming end days are both compared through that
 * format.
 */
package com.callanix.vault.photo.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import com.callanix.vault.photo.models.PremiumUser;
import com.callanix.vault.photo.utils.TimeUtils;

import net.sqlcipher.database.SQLiteDatabase;

import java.util.Date;

public class SelectionPremium {
    public String TAG = SelectionPremium.class.getCanonicalName();

    public static SQLiteDatabase sqLiteDatabase;
    public static SelectionPremium instance;

    public static SelectionPremium getInstance() {
        if (instance == null)
            instance = new SelectionPremium();

        try {
            sqLiteDatabase = DatabaseHelper.getInstance().getWritableDatabase(DatabaseHelper.PASSWORD);
        } catch (Exception e) {
        }
        return instance;
    }

    /**
     * Returns an open cursor on the row for the key, positioned on the first row, or null without
     * logging if the query throws.
     */
    public Cursor getPremiumByName(String key) {

        Cursor cursor = null;

        try {
            DatabaseHelper.getInstance().openDatabase(sqLiteDatabase);
            String selectQuery = "select * from premium where premium_key = ?";
            Log.d("selection", selectQuery);
            cursor = sqLiteDatabase.rawQuery(selectQuery, new String[]{String.valueOf(key)});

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

    public String VIP = "vip";
    public String FAKE_ACC = "fake_acc";
    public String NO_ADS = "no_ads";
    public String BLOCK_2048 = "block_2048";
    public String PROHIB_SCREENS = "prohib_screens";
    public String LOCK_TYPE = "lock_type";


    /**
     * Does nothing for a null user or key. For a key that already exists, the stored row is
     * replaced only when the new end day is strictly later. Example: stored end 10 days ahead and
     * new end 30 days ahead updates the row; the reverse, or an equal end day, leaves it as it is.
     * Any exception during lookup, parsing or writing is swallowed without logging.
     */
    public void addPremium(PremiumUser premiumUser) {
        try {
            DatabaseHelper.getInstance().openDatabase(sqLiteDatabase);

            if (premiumUser != null && premiumUser.premium_user_key != null) {
                Cursor cursor = sqLiteDatabase.rawQuery("select * from premium where premium_key = ?", new String[]{premiumUser.premium_user_key});

                ContentValues values = new ContentValues();
                values.put("premium_key", premiumUser.premium_user_key);
                values.put("premium_start_day", premiumUser.premium_start_day);
                values.put("premium_end_day", premiumUser.premium_end_day);

                if (cursor != null && cursor.getCount() > 0) {
                    cursor.moveToFirst();

                    // only extend an existing premium entry, never shorten it
                    PremiumUser check = new PremiumUser(cursor);
                    Date d1 = TimeUtils.stringToDate(premiumUser.premium_end_day, TimeUtils.time_format);
                    Date d2 = TimeUtils.stringToDate(check.premium_end_day, TimeUtils.time_format);

                    // The update writes every column in values, so extending an entitlement also
                    // replaces the stored start day.
                    if (d1.after(d2)) {
                        sqLiteDatabase.update("premium", values, "premium_key=?",
                                new String[]{String.valueOf(premiumUser.premium_user_key)});
                    }
                    Log.d(TAG, ": Updated note");
                } else {
                    sqLiteDatabase.insert("premium", "", values);
                    Log.d(TAG, ": Insert new note");
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Removes the row for the key; String.valueOf binds a null key as the text "null".
     */
    public void deletePremiumByKey(String key) {
        try {
            DatabaseHelper.getInstance().openDatabase(sqLiteDatabase);
            String query = "DELETE FROM  premium where premium_key = ?" ;
            sqLiteDatabase.execSQL(query, new Object[]{String.valueOf(key)});
        } catch (Exception e) {
        }
    }
}
