/*
 * Runs the contact list's queries and bulk flag edits for the account in
 * SelfSharedPref.CURRENT_ACCOUNT, using a static writable connection taken from DatabaseHelper.
 * getInstance refreshes that connection on every call, so callers go through it before using any
 * method. Each method first passes the connection to DatabaseHelper.openDatabase and then queries
 * or updates. Errors are logged and swallowed, and the query methods then return null instead of a
 * cursor. Returned cursors are positioned on the first row and left open for the caller to close.
 */
package com.callanix.vault.photo.database;

import android.database.Cursor;
import android.os.Handler;
import android.util.Log;

import com.callanix.vault.photo.events.EventBusEvents;
import com.callanix.vault.photo.utils.SelfSharedPref;

import net.sqlcipher.database.SQLiteDatabase;

import org.greenrobot.eventbus.EventBus;

public class SelectionContacts {
    public String TAG = SelectionContacts.class.getCanonicalName();
    public static SelectionContacts instance;
    /**
     * Shared by all callers and replaced each time getInstance runs; if opening fails, the
     * previous connection, or null, stays in place.
     */
    public static SQLiteDatabase sqLiteDatabase;


    public static SelectionContacts getInstance() {
        if (instance == null) {
            instance = new SelectionContacts();
        }
        try {
            sqLiteDatabase = DatabaseHelper.getInstance().getWritableDatabase(DatabaseHelper.PASSWORD);
        } catch (Exception e) {
            Log.e(instance.TAG, "Unable to open database", e);
        }
        return instance;
    }

    /**
     * Returns this account's contacts whose selected flag is 1, in no stated order.
     */
    public Cursor getAllSelectedContacts() {
        Cursor c = null;
        try {
            DatabaseHelper.getInstance().openDatabase(sqLiteDatabase);
            // The account id and the flag are written into the SQL as quoted literals; the INTEGER
            // affinity of the columns converts them, so '1' matches a stored 1.
            String query = "select * from contacts where contact_vault_uid = '" + SelfSharedPref.CURRENT_ACCOUNT + "' and contacts.contact_selected ='1'";
            Log.d("selection", query);
            c = sqLiteDatabase.rawQuery(query, null);
            if (c.moveToFirst()) {
                while (c.moveToNext()) {
                    for (int i = 0; i < c.getColumnCount(); i++) {
                        c.getCount();
                    }
                }
            }
            // Rewinds so the caller starts at the first row; with an empty result moveToFirst
            // returns false and the empty cursor is still returned.
            c.moveToFirst();
            return c;

        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }
        return null;
    }

    public Cursor getContactsSortedByName() {
        Cursor c = null;
        try {
            DatabaseHelper.getInstance().openDatabase(sqLiteDatabase);
            String query;
            // Sort setting 5, which is also the default when the setting is unset, gives A to Z by
            // name; any other stored value gives Z to A.
            if (SelfSharedPref.getInt("constant_contacts_sorting", 5) == 5) {
                query = "select * from contacts where contact_vault_uid = '" + SelfSharedPref.CURRENT_ACCOUNT + "' "
                        + "  ORDER by contacts.contact_name ASC";
            } else {
                query = "select * from contacts where contact_vault_uid = '" + SelfSharedPref.CURRENT_ACCOUNT + "' "
                        + " ORDER by contacts.contact_name DESC";
            }
            Log.d("selection", query);
            c = sqLiteDatabase.rawQuery(query, null);
            if (c.moveToFirst()) {
                while (c.moveToNext()) {
                    for (int i = 0; i < c.getColumnCount(); i++) {
                        c.getCount();
                    }
                }
            }
            c.moveToFirst();
            return c;

        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }
        return null;
    }

    /**
     * Sets the flag on the rows of this account that have the given name; AddContact refuses
     * duplicate names within an account, so normally one row changes.
     */
    public void selectUnselectContact(String ContactName, int Selected) {
        try {
            DatabaseHelper.getInstance().openDatabase(sqLiteDatabase);
            String query = "UPDATE " + " contacts SET contact_selected = '" + Selected + "' where contact_vault_uid = '" + SelfSharedPref.CURRENT_ACCOUNT + "' and contact_name = ?";
            sqLiteDatabase.execSQL(query, new Object[]{String.valueOf(ContactName)});
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }
    }

    /**
     * Applies one flag value to every contact in the account. NotifyDataChanged is then posted 200
     * ms later through a Handler on the calling thread's Looper. Without a Looper the Handler
     * constructor throws after the update has already run, and that exception is logged.
     */
    public void selectedUnselectAllContact(int Selected) {
        try {
            DatabaseHelper.getInstance().openDatabase(sqLiteDatabase);
            String query = "UPDATE " + " contacts SET contact_selected = '" + Selected + "' where contact_vault_uid = '" + SelfSharedPref.CURRENT_ACCOUNT + "'";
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
     * Deletes only this account's rows flagged 1 and, unlike the bulk select, posts no change
     * event.
     */
    public void deleteAllSelectedContact() {
        try {
            DatabaseHelper.getInstance().openDatabase(sqLiteDatabase);
            String query = "DELETE FROM " + " contacts where contact_vault_uid = '" + SelfSharedPref.CURRENT_ACCOUNT + "' and contact_selected = 1";
            sqLiteDatabase.execSQL(query);


        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }
    }

    /**
     * A null search returns null without querying. Otherwise the text is trimmed and wrapped in %,
     * so LIKE matches it anywhere in the name; for example, " an " becomes "%an%" and matches
     * "Joanna". Sort order follows the same setting as getContactsSortedByName.
     */
    public Cursor searchContact(String search) {

        Cursor c = null;
        try {

            DatabaseHelper.getInstance().openDatabase(sqLiteDatabase);
            if (search != null) {
                String query;
                if (SelfSharedPref.getInt("constant_contacts_sorting", 5) == 5) {

                    query = "SELECT * FROM contacts where contact_vault_uid = '" + SelfSharedPref.CURRENT_ACCOUNT + "' and " +
                            "contacts.contact_name like ?" +
                            " " + "ORDER by contacts.contact_name ASC";
                } else {
                    query = "SELECT * FROM contacts where contact_vault_uid = '" + SelfSharedPref.CURRENT_ACCOUNT + "' and " +
                            "contacts.contact_name like ?" +
                            " " + "ORDER by contacts.contact_name DESC";
                }

                Log.d("selection", query);
                c = sqLiteDatabase.rawQuery(query, new String[]{"%" + search.trim() + "%"});
                if (c.moveToFirst()) {
                    while (c.moveToNext()) {
                        for (int i = 0; i < c.getColumnCount(); i++) {

                            c.getCount();
                            Log.d("PostID", c.getString(0));
                        }

                    }
                }
                // Leaves the cursor on its first match for the caller, or on no row when nothing
                // matched.
                c.moveToFirst();
                return c;
            }

        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }

        return null;
    }
}
