/*
 * Reads and changes rows of folders_table for the account in SelfSharedPref.CURRENT_ACCOUNT. It
 * returns raw cursors for listing, searching, selected-folder and name lookups, and runs UPDATE or
 * DELETE statements for the folder_selected flag and for removing a folder. getInstance has to run
 * before any other method because it assigns the static database handle that every method reads,
 * and each method passes that handle to DatabaseHelper.openDatabase before executing SQL.
 * getFoldersSortedBy picks a sorting preference for the folder type and hands it to getSelection,
 * which builds the SQL text. Errors are logged and swallowed, so query methods return null and
 * write methods return without effect.
 */
package com.callanix.vault.photo.database;

import android.database.Cursor;
import android.os.Handler;
import android.util.Log;

import com.callanix.vault.photo.events.EventBusEvents;
import com.callanix.vault.photo.models.FolderModel;
import com.callanix.vault.photo.utils.SelfSharedPref;

import net.sqlcipher.database.SQLiteDatabase;

import org.greenrobot.eventbus.EventBus;

public class SelectionFolders {
    public String TAG = SelectionFolders.class.getCanonicalName();

    /**
     * Static handle shared by every caller of this class; getInstance reassigns it on each call,
     * and if the open throws the previous value, initially null, is kept.
     */
    public static SQLiteDatabase sqLiteDatabase;
    public static SelectionFolders instance;

    /**
     * Creates the single instance only on the first call, but reopens the writable database with
     * DatabaseHelper.PASSWORD on every call; a failure is only logged, so callers still receive
     * the instance.
     */
    public static SelectionFolders getInstance() {
        if (instance == null)
            instance = new SelectionFolders();

        try {
            sqLiteDatabase = DatabaseHelper.getInstance().getWritableDatabase(DatabaseHelper.PASSWORD);
        } catch (Exception e) {
            Log.e(instance.TAG, "Unable to open database", e);
        }

        return instance;
    }

    /**
     * Returns an open cursor on the current account's folders whose folder_selected is '1', the
     * value written by the select methods below when passed 1, or null if the query throws;
     * closing the cursor is left to the caller.
     */
    public Cursor getAllSelectedFolders() {
        Cursor cursor = null;
        String selectQuery = "select * from folders_table where folder_vault_uid = '" + SelfSharedPref.CURRENT_ACCOUNT + "' and folder_selected ='1'";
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
            // Rewinds to the first row so the caller can read row 0 straight away without moving
            // the cursor first.
            cursor.moveToFirst();
        } catch (Exception e) {
            Log.d(TAG, e.toString());
            return null;
        }
        return cursor;
    }


    /**
     * Folder types 1 to 4 each read their own sorting preference (default 5, name ascending) and
     * pass the type through. Any other type reads the file sorting key but passes type 0, which
     * makes getSelection list every non-default folder of the account regardless of type. Example:
     * folder_type 2 with constant_video_folders_sorting = 4 gives type 2 folders ordered by
     * folder_created DESC.
     */
    public Cursor getFoldersSortedBy(int folder_type) {
        Cursor cursor = null;
        try {
            DatabaseHelper.getInstance().openDatabase(sqLiteDatabase);

            String selectQuery = "";
            if (folder_type == 1)
                selectQuery = getSelection(SelfSharedPref.getInt("constant_image_folders_sorting", 5), folder_type);
            else if (folder_type == 2)
                selectQuery = getSelection(SelfSharedPref.getInt("constant_video_folders_sorting", 5), folder_type);
            else if (folder_type == 3)
                selectQuery = getSelection(SelfSharedPref.getInt("constant_audio_folders_sorting", 5), folder_type);
            else if (folder_type == 4)
                selectQuery = getSelection(SelfSharedPref.getInt("constant_file_folders_sorting", 5), folder_type);
            else
                selectQuery = getSelection(SelfSharedPref.getInt("constant_file_folders_sorting", 5), 0);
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
     * Sets folder_selected on the single folder matched by account, trimmed folder_id (bound as a
     * parameter) and the model's folder_type; a null folder_id throws on trim, which is logged and
     * nothing is updated.
     */
    public void selectUnselectFolderById(int selected, FolderModel folderModel) {
        try {
            DatabaseHelper.getInstance().openDatabase(sqLiteDatabase);
            String query = "UPDATE  folders_table SET folder_selected = '" + selected + "'" + "where folder_vault_uid = '" + SelfSharedPref.CURRENT_ACCOUNT + "' and folder_id = ? and folder_type = '" + folderModel.folder_type + "'";
            sqLiteDatabase.execSQL(query, new Object[]{folderModel.folder_id.trim()});
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }
    }

    /**
     * Writes the same selection value to every folder of one type for the current account,
     * skipping the four default folders matched by name, so those defaults keep whatever flag they
     * had.
     */
    public void selecteUnselectAllFoldersByType(int folder_type, int select_unselect) {
        try {
            DatabaseHelper.getInstance().openDatabase(sqLiteDatabase);
            String query = "UPDATE  folders_table SET folder_selected = '" + select_unselect + "'where folder_vault_uid = '" + SelfSharedPref.CURRENT_ACCOUNT + "' and folder_type = '" + folder_type + "'" + "and folder_name is not 'Default images' and folder_name is not 'Default videos' and folder_name is not 'Default audios' and folder_name is not 'Default files'" ;
            sqLiteDatabase.execSQL(query);
            // The NotifyDataChanged event is posted 200 ms later through a Handler tied to the
            // calling thread's Looper; on a thread without a Looper the constructor throws, which
            // is logged after the UPDATE has already run.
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
     * Same update as the per-type variant but across all folder types, again sparing the four
     * default folders; this one posts no change event, so listeners are not notified by this call.
     */
    public void selecteUnselectAllFolders(int select_unselect) {
        try {
            DatabaseHelper.getInstance().openDatabase(sqLiteDatabase);
            String query = "UPDATE  folders_table SET folder_selected = '" + select_unselect + "' where folder_vault_uid = '" + SelfSharedPref.CURRENT_ACCOUNT + "'" + " and folder_name is not 'Default images' and folder_name is not 'Default videos' and folder_name is not 'Default audios' and folder_name is not 'Default files'" ;
            sqLiteDatabase.execSQL(query);
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }
    }

    /**
     * Returns folders of one type whose name contains the trimmed keyword, newest created first.
     * The keyword is wrapped in % wildcards and bound as a parameter, and SQLite LIKE ignores case
     * for ASCII letters. Example: keyword " trip " becomes %trip% and matches "Paris Trip". A null
     * keyword skips the query and returns null without logging.
     */
    public Cursor searchFolder(String keyword, int folder_type) {
        Cursor cursor = null;
        try {
            DatabaseHelper.getInstance().openDatabase(sqLiteDatabase);
            if (keyword != null) {
                String selectQuery = "SELECT * FROM folders_table where folder_vault_uid = '" + SelfSharedPref.CURRENT_ACCOUNT + "' and " + "folders_table.folder_name like ?" + " and folder_type = '" + folder_type + "'" + "ORDER by folders_table.folder_created DESC";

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
     * Removes only the folders_table row matched by account, trimmed folder_id and folder_type; a
     * null folder_id throws on trim, which is logged and nothing is deleted.
     */
    public void deleteFolder(FolderModel folderModel) {
        try {
            DatabaseHelper.getInstance().openDatabase(sqLiteDatabase);
            String query = "delete from folders_table where folder_vault_uid = '" + SelfSharedPref.CURRENT_ACCOUNT + "' and folder_id = ? and folder_type ='" + folderModel.folder_type + "'";
            sqLiteDatabase.execSQL(query, new Object[]{folderModel.folder_id.trim()});
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }
    }

    /**
     * Exact-name lookup within one type for the current account; String.valueOf turns a null name
     * into the text "null" instead of failing.
     */
    public Cursor getFolderByNameAndType(int folder_type, String folder_name) {
        Cursor cursor = null;
        String selectQuery = "select * from folders_table where folder_vault_uid = '" + SelfSharedPref.CURRENT_ACCOUNT + "' and folder_type = '" + folder_type + "'" + "and folder_name = ?";
        try {
            DatabaseHelper.getInstance().openDatabase(sqLiteDatabase);
            Log.d("selection", selectQuery);
            cursor = sqLiteDatabase.rawQuery(selectQuery, new String[]{String.valueOf(folder_name)});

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
     * Builds the listing SQL. For a nonzero type, sorting 5 and 6 order by folder_name ascending
     * and descending, 4 and 3 order by folder_created descending and ascending, and any other
     * sorting value leaves the result null. Type 0 ignores sorting and selects all folders of the
     * account except the four default folders, without ORDER BY.
     */
    public String getSelection(int sorting, int folder_type) {
        String selectQuery = null;
        if (folder_type != 0) {
            if (sorting == 5)
                selectQuery = "select * from folders_table where folder_vault_uid = '" + SelfSharedPref.CURRENT_ACCOUNT + "' and folder_type = '" + folder_type + "'" + " ORDER by folder_name ASC";
            else if (sorting == 6)
                selectQuery = "select * from folders_table where folder_vault_uid = '" + SelfSharedPref.CURRENT_ACCOUNT + "' and folder_type = '" + folder_type + "'" + " ORDER by folder_name DESC";
            else if (sorting == 4)
                selectQuery = "select * from folders_table where folder_vault_uid = '" + SelfSharedPref.CURRENT_ACCOUNT + "' and folder_type = '" + folder_type + "'" + " ORDER by folder_created DESC";
            else if (sorting == 3)
                selectQuery = "select * from folders_table where folder_vault_uid = '" + SelfSharedPref.CURRENT_ACCOUNT + "' and folder_type = '" + folder_type + "'" + " ORDER by folder_created ASC";
        } else {
            selectQuery = "select * from folders_table where folder_vault_uid = '" + SelfSharedPref.CURRENT_ACCOUNT + "' and folder_name is not 'Default images' and folder_name is not 'Default videos' and folder_name is not 'Default audios' and folder_name is not 'Default files'" ;
        }
        return selectQuery;
    }
}
