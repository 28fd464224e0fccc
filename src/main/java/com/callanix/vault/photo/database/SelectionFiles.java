/*
 * Builds SQL over vault_files_table for the account in SelfSharedPref.CURRENT_ACCOUNT and runs it
 * on one SQLCipher database handle kept in a static field. Reads return Cursors, and writes change
 * selection, folder and delete-date state. getInstance must run first because it is what fills
 * that handle, and every other method passes the handle to DatabaseHelper.openDatabase before its
 * statement. Listing methods read a sort code per fileType from preferences and hand it to one of
 * the string builders at the bottom, which return null for any code they have no case for.
 * getSessionsGroupedBy yields group_a labels with counts, and passing a label back as session to
 * getFilesBySession selects that group's rows.
 */
package com.callanix.vault.photo.database;

import android.database.Cursor;
import android.os.Handler;
import android.util.Log;

import com.callanix.vault.photo.events.EventBusEvents;
import com.callanix.vault.photo.utils.SelfSharedPref;
import com.callanix.vault.photo.utils.TimeUtils;

import java.util.Calendar;

import net.sqlcipher.database.SQLiteDatabase;

import org.greenrobot.eventbus.EventBus;

public class SelectionFiles {
    /**
     * Set only by getInstance, on its first call, and reused after that; nothing here clears it.
     */
    public static SelectionFiles instance;
    /**
     * The one database handle that every query and update in this class runs on. getInstance
     * refreshes it on each call. Until the first successful open it is null, so any method called
     * before that throws inside its try, logs the error and returns null or does nothing.
     */
    public static SQLiteDatabase sqLiteDatabase;
    /**
     * Value that delete_date is compared against throughout. Lists use equality and the
     * deleted-file paths use inequality, and moveFilesToFolder writes this value back. Changing it
     * shifts which rows every query treats as listed or as deleted.
     */
    public String defaultDeleteDate = "";
    public String TAG = SelectionFiles.class.getCanonicalName();

    /**
     * Creates the instance on first use and then fetches the writable database again on every
     * call. If that throws, the exception is logged and the previous handle, possibly null,
     * stays in place.
     */
    public static SelectionFiles getInstance() {
        if (instance == null)
            instance = new SelectionFiles();
        try {
            DatabaseHelper databaseHelper = DatabaseHelper.getInstance();
            sqLiteDatabase = databaseHelper.getWritableDatabase(DatabaseHelper.PASSWORD);
        }catch (Exception ex){
            Log.e(instance.TAG, "Unable to open database", ex);
        }
        return instance;
    }

    /**
     * Doubles each single quote so a value can sit inside a '...' SQL literal; for example a'b
     * becomes a''b. A null value would throw, which is why callers test folderId for null before
     * calling.
     */
    private static String escapeLiteral(String value) {
        return value.replace("'", "''");
    }

    /**
     * Returns the rows of one file_type whose file_selected is '1', with no delete_date filter. If
     * the query fails, the exception is logged and null is returned, so callers must handle both
     * null and an empty cursor.
     */
    public Cursor getAllSelectedFilesByType(int fileType) {
        try {
            // Open database
            DatabaseHelper databaseHelper = DatabaseHelper.getInstance();
            databaseHelper.openDatabase(sqLiteDatabase);

            // fileType is concatenated and quoted, so it is compared to file_type as the text of
            // the number, for example '2'.
            String sql = "select * from vault_files_table where vault_uid = '" + SelfSharedPref.CURRENT_ACCOUNT + "' and file_type = '" + fileType + "' and vault_files_table.file_selected ='1'";
            Log.d("selection",sql);

            // Get cursor
            Cursor cursor = sqLiteDatabase.rawQuery(sql, null);

            // Walk the rows; nothing is read
            if (cursor.moveToFirst()) {
                while (cursor.moveToNext()) {
                    for (int i = 0; i < cursor.getColumnCount(); i++)
                        cursor.getCount();
                }
            }
            // Rewinds to the first row so the caller starts reading there. On an empty result this
            // returns false and the cursor holds no row to read.
            cursor.moveToFirst();
            return cursor;
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }
        return null;
    }
    /**
     * Returns every row of the account whose file_selected is '1', across all file types and with
     * no delete_date filter.
     */
    public Cursor getAllSelectedFiles() {
        try{
            // Open database
            DatabaseHelper databaseHelper = DatabaseHelper.getInstance();
            databaseHelper.openDatabase(sqLiteDatabase);

            String sql = "select * from vault_files_table where vault_uid = '" + SelfSharedPref.CURRENT_ACCOUNT + "' and file_selected ='1'";
            Log.d("selection",sql);

            // Get cursor
            Cursor cursor = sqLiteDatabase.rawQuery(sql, null);

            // Walk the rows; nothing is read
            if (cursor.moveToFirst()) {
                while (cursor.moveToNext()) {
                    for (int i = 0; i < cursor.getColumnCount(); i++)
                        cursor.getCount();
                }
            }
            cursor.moveToFirst();
            return cursor;
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }
        return null;
    }

    /**
     * Get all files by encrypted name
     */

    public Cursor getFilesByName(String encryptedName) {
        // The account id is concatenated into the statement, while encryptedName is bound through
        // the ? placeholder after trimming. A null encryptedName throws on trim, is logged, and
        // null is returned.
        try {

            // Open database
            DatabaseHelper databaseHelper = DatabaseHelper.getInstance();
            databaseHelper.openDatabase(sqLiteDatabase);

            String sql = "select * from vault_files_table where vault_uid = '" + SelfSharedPref.CURRENT_ACCOUNT + "' and encrypted_name = ?";
            Log.d("selection",sql);

            // Get cursor
            Cursor cursor = sqLiteDatabase.rawQuery(sql, new String[]{encryptedName.trim()});

            // Walk the rows; nothing is read
            if (cursor.moveToFirst()) {
                while (cursor.moveToNext()) {
                    for (int i = 0; i < cursor.getColumnCount(); i++)
                        cursor.getCount();
                }
            }
            cursor.moveToFirst();
            return cursor;
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }
        return null;
    }
    /**
     * Returns one row per group, with columns group_a and count, for a file type and optionally
     * one folder. The grouping follows the sort code stored for that type; see
     * getSecsionSelectionByGroup.
     */
    public Cursor getSessionsGroupedBy(String folderId, int fileType) {
        try {
            // Open database
            DatabaseHelper databaseHelper = DatabaseHelper.getInstance();
            databaseHelper.openDatabase(sqLiteDatabase);

            String sql = null;


            // Each of fileType 1 to 4 reads its own preference key with default 1, which the
            // builder maps to grouping by date(add_date) in ascending order. Any other fileType
            // leaves sql null, and that null is passed on to Log.d and rawQuery inside the try.
            if (fileType == 1) {
                int sort = SelfSharedPref.getInt("constant_image_sorting", 1);
                sql = getSecsionSelectionByGroup(sort, folderId, fileType);
            } else if (fileType == 2) {

                int sort = SelfSharedPref.getInt("constant_video_sorting", 1);

                sql = getSecsionSelectionByGroup(sort, folderId, fileType);
            } else if (fileType == 3) {

                int sort = SelfSharedPref.getInt("constant_audio_sorting", 1);
                sql = getSecsionSelectionByGroup(sort, folderId, fileType);
            } else if (fileType == 4) {

                int sort = SelfSharedPref.getInt("constant_file_sorting", 1);
                sql = getSecsionSelectionByGroup(sort, folderId, fileType);
            }

            // Logs the generated statement under the tag "selection", not TAG.
            Log.d("selection",sql);

            // Get cursor
            Cursor cursor = sqLiteDatabase.rawQuery(sql, null);

            // Walk the rows; nothing is read
            if (cursor.moveToFirst()) {
                while (cursor.moveToNext()) {
                    for (int i = 0; i < cursor.getColumnCount(); i++)
                        cursor.getCount();
                }
            }
            cursor.moveToFirst();
            return cursor;
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }
        return null;
    }

    /**
     * Returns the rows of one group from getSessionsGroupedBy. The session argument must be a
     * group_a value produced under the same sort code, so that the builder's filter matches it,
     * for example a date for codes 1 to 4 or a size band such as "1-10mb" for codes 7 and 8.
     */
    public Cursor getFilesBySession(String session, int fileType, String folderId) {
        try {
            // Open database
            DatabaseHelper databaseHelper = DatabaseHelper.getInstance();
            databaseHelper.openDatabase(sqLiteDatabase);

            String sql = null;


            // Same per-type preference lookup as getSessionsGroupedBy. Both methods must read the
            // same key so that the session label and the row filter come from the same grouping.
            if (fileType == 1) {
                int sort = SelfSharedPref.getInt("constant_image_sorting", 1);

                sql = getFilesSelectionBySession(sort, folderId, session, fileType);
            } else if (fileType == 2) {
                int sort = SelfSharedPref.getInt("constant_video_sorting", 1);

                sql = getFilesSelectionBySession(sort, folderId, session, fileType);
            } else if (fileType == 3) {
                int sort = SelfSharedPref.getInt("constant_audio_sorting", 1);
                sql = getFilesSelectionBySession(sort, folderId, session, fileType);
            } else if (fileType == 4) {

                int sort = SelfSharedPref.getInt("constant_file_sorting", 1);
                sql = getFilesSelectionBySession(sort, folderId, session, fileType);
            }

            Log.d("selection",sql);
            // Declared outside the inner try so the catch below can still close it if the walk
            // fails part way.
            Cursor cursor = null;

            // The inner try closes a half-used cursor on failure and then falls through to return
            // null without logging. Only failures before this point, such as building the SQL,
            // reach the outer catch and its log call.
            try{
                // Get cursor
                cursor = sqLiteDatabase.rawQuery(sql, null);

                // Walk the rows; nothing is read
                if (cursor != null && cursor.moveToFirst()) {
                    while (cursor.moveToNext()) {
                        for (int i = 0; i < cursor.getColumnCount(); i++)
                            cursor.getCount();
                    }
                    cursor.moveToFirst();
                }
                return cursor;
            }catch (Exception ex){
                if(cursor!= null){
                    cursor.close();
                }
            }
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }
        return null;
    }

    /**
     * Lists the rows of one file type whose delete_date differs from defaultDeleteDate, ordered by
     * the "constant_deleted_sorting" preference.
     */
    public Cursor getDeletedFilesByType(int fileType) {
        try {
            // Open database
            DatabaseHelper databaseHelper = DatabaseHelper.getInstance();
            databaseHelper.openDatabase(sqLiteDatabase);
            // The default 10 orders by delete_date DESC in getFilesSelectionByDeleteDate. Codes 1
            // to 4 have no case there, so the builder returns null for them.
            int sort = SelfSharedPref.getInt("constant_deleted_sorting", 10);

            String sql = getFilesSelectionByDeleteDate(sort, fileType);
            Cursor cursor = sqLiteDatabase.rawQuery(sql, null);

            // Walk the rows; nothing is read
            if (cursor.moveToFirst()) {
                while (cursor.moveToNext()) {
                    for (int i = 0; i < cursor.getColumnCount(); i++)
                        cursor.getCount();
                }
            }
            cursor.moveToFirst();
            return cursor;
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }
        return null;
    }

    /**
     * Selects the account's rows whose delete_date lies more than 30 days before today. This is
     * the read counterpart of deleteOldFiles, which removes the same rows.
     */
    public Cursor getOldDeletedFiles() {
        try {
            // Open database
            DatabaseHelper databaseHelper = DatabaseHelper.getInstance();
            databaseHelper.openDatabase(sqLiteDatabase);

            // julianday gives a day count, so the difference is the age in days; a row deleted 31
            // days ago gives 31 > 30 and is included, while exactly 30 is not. julianday returns
            // NULL for text it cannot read as a date, and NULL > 30 is not true, so only rows
            // whose delete_date parses as a date can match. date('now') is evaluated by SQLite in
            // UTC.
            String sql = "select * from vault_files_table  where vault_uid = '" + SelfSharedPref.CURRENT_ACCOUNT + "' and " +
                    "(julianday(date('now')) - julianday(delete_date)) > "  + 30;

            Cursor cursor = sqLiteDatabase.rawQuery(sql, null);

            // Walk the rows; nothing is read
            if (cursor.moveToFirst()) {
                while (cursor.moveToNext()) {
                    for (int i = 0; i < cursor.getColumnCount(); i++)
                        cursor.getCount();
                }
            }
            cursor.moveToFirst();
            return cursor;
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }
        return null;
    }


    /**
     * Lists rows for the main file view: one file type, optionally one folder, only rows whose
     * delete_date equals defaultDeleteDate, ordered by the type's sort preference.
     */
    public Cursor getFilesByFileIdOrFolderType(String folderId, int fileType) {
        try {
            // Open database
            DatabaseHelper databaseHelper = DatabaseHelper.getInstance();
            databaseHelper.openDatabase(sqLiteDatabase);

            String sql;

            // fileType 1 to 4 each use their own sort key. Anything else is sent to the builder as
            // 0, which ignores sort, folder and delete_date and returns every row of the account.
            if (fileType == 1) {
                int sort = SelfSharedPref.getInt("constant_image_sorting", 1);
                sql = getFilesSelectionByFileIdOrFolderType(sort, folderId, fileType);
            } else if (fileType == 2) {

                int sort = SelfSharedPref.getInt("constant_video_sorting", 1);

                sql = getFilesSelectionByFileIdOrFolderType(sort, folderId, fileType);
            } else if (fileType == 3) {

                int sort = SelfSharedPref.getInt("constant_audio_sorting", 1);

                sql = getFilesSelectionByFileIdOrFolderType(sort, folderId, fileType);
            } else if (fileType == 4) {
                int sort = SelfSharedPref.getInt("constant_file_sorting", 1);

                sql = getFilesSelectionByFileIdOrFolderType(sort, folderId, fileType);
            } else {
                // Read only to fill the argument, since the builder's fileType 0 branch never
                // looks at sort.
                int sort  = SelfSharedPref.getInt("constant_file_sorting", 1);
                sql = getFilesSelectionByFileIdOrFolderType(sort, folderId, 0);
            }
            Cursor cursor = sqLiteDatabase.rawQuery(sql, null);

            // Walk the rows; nothing is read
            if (cursor.moveToFirst()) {
                while (cursor.moveToNext()) {
                    for (int i = 0; i < cursor.getColumnCount(); i++)
                        cursor.getCount();
                }
            }
            cursor.moveToFirst();
            return cursor;
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }
        return null;
    }

    /**
     * Returns one row per file_type, with the number of rows for that type in column count,
     * counting only rows whose delete_date equals defaultDeleteDate. Types with no such rows
     * produce no row at all, not a zero count.
     */
    public Cursor getUniqueFileType() {
        try {
            // Open database
            DatabaseHelper databaseHelper = DatabaseHelper.getInstance();
            databaseHelper.openDatabase(sqLiteDatabase);

            String sql = "Select count(file_type) as count, file_type from vault_files_table where vault_uid = " +
                    "'" + SelfSharedPref.CURRENT_ACCOUNT + "' and delete_date = '" + defaultDeleteDate + "' group by file_type";

            Cursor cursor = sqLiteDatabase.rawQuery(sql, null);

            // Walk the rows; nothing is read
            if (cursor.moveToFirst()) {
                while (cursor.moveToNext()) {
                    for (int i = 0; i < cursor.getColumnCount(); i++)
                        cursor.getCount();
                }
            }
            cursor.moveToFirst();
            return cursor;
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }
        return null;
    }

    /**
     * Sets file_selected for the single file matched by encrypted name. Unlike the bulk selection
     * methods, it posts no EventBus event, so the caller must refresh any list itself.
     */
    public void selectUnselectFile(int value, String name) {
        try {
            // Open database
            DatabaseHelper databaseHelper = DatabaseHelper.getInstance();
            databaseHelper.openDatabase(sqLiteDatabase);

            // value is written as quoted text, for example '1' or '0', which is the same form the
            // selected-file queries compare with. name is bound without trimming.
            sqLiteDatabase.execSQL("UPDATE  vault_files_table  SET  file_selected = '" + value + "' where vault_uid = '" + SelfSharedPref.CURRENT_ACCOUNT + "' and encrypted_name = ?",
                    new Object[]{name});

        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }
    }

    /**
     * Sets file_selected on every row of one type whose delete_date equals defaultDeleteDate,
     * either across all folders or within one folder. Then it schedules a NotifyDataChanged event.
     */
    public void selecteUnselectAllFilesByTypeAndFolder(int file_type, int value, String folderId) {
        try {
            // Open database
            DatabaseHelper databaseHelper = DatabaseHelper.getInstance();
            databaseHelper.openDatabase(sqLiteDatabase);
            // A null folderId means all folders; a non-null one is bound through ? and must match
            // folder_id exactly, with no trimming.
            if (folderId == null) {
                sqLiteDatabase.execSQL("UPDATE  vault_files_table  SET  file_selected = '" + value + "' where vault_uid = '" + SelfSharedPref.CURRENT_ACCOUNT + "' and file_type = '" + file_type + "' and delete_date = '" + defaultDeleteDate + "'");

            } else {
                sqLiteDatabase.execSQL("UPDATE  vault_files_table  SET  file_selected = '" + value + "' where vault_uid = '" + SelfSharedPref.CURRENT_ACCOUNT + "' and file_type = '" + file_type + "' and folder_id = ? and delete_date = '" + defaultDeleteDate + "'",
                        new Object[]{folderId});
            }

            // new Handler() binds to the calling thread's Looper, so the caller needs one. On a
            // thread without a Looper the constructor throws after the update has already run, and
            // the event is never posted. The 200 ms delay defers the event until after this method
            // returns.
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
     * Counterpart of selecteUnselectAllFilesByTypeAndFolder for rows whose delete_date differs
     * from defaultDeleteDate. A row with a NULL delete_date matches neither = nor <>, so neither
     * method changes it.
     */
    public void selecteUnselectAllDeletedFilesByType(int file_type, int value) {
        try {
            // Open database
            DatabaseHelper databaseHelper = DatabaseHelper.getInstance();
            databaseHelper.openDatabase(sqLiteDatabase);
                // There is no folder filter here, so every such row of the type across all folders
                // is set.
                sqLiteDatabase.execSQL("UPDATE  vault_files_table  SET  file_selected = '" + value + "' where vault_uid = '" + SelfSharedPref.CURRENT_ACCOUNT + "' and file_type = '" + file_type + "' and delete_date <> '" + defaultDeleteDate + "'");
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
     * Sets file_selected on every row of the current account and then schedules NotifyDataChanged.
     * CURRENT_ACCOUNT is bound as a string here rather than concatenated, and both forms compare
     * vault_uid with its text.
     */
    public void selecteUnselectAllFiles(int value) {
        try {
            // Open database
            DatabaseHelper databaseHelper = DatabaseHelper.getInstance();
            databaseHelper.openDatabase(sqLiteDatabase);
            // This statement has no delete_date filter, so every row of the current account,
            // for every type, is set.
            sqLiteDatabase.execSQL("UPDATE  vault_files_table  SET  file_selected = '" + value + "' where vault_uid = ?",
                    new Object[]{String.valueOf(SelfSharedPref.CURRENT_ACCOUNT)});
            // Same delayed post as the other bulk selection methods; it needs a Looper on the
            // calling thread.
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
     * Moves every selected row of one type into a folder, setting folder_id and folder_name. It
     * also writes defaultDeleteDate into delete_date, so a row that was marked deleted shows up
     * again in the delete_date = defaultDeleteDate lists. file_selected is left as it was.
     */
    public void moveFilesToFolder(int fileType, String folderId, String folderName) {
        try {
            // Open database
            DatabaseHelper databaseHelper = DatabaseHelper.getInstance();
            databaseHelper.openDatabase(sqLiteDatabase);

            // folderId and folderName are trimmed before binding, so a null value throws at trim,
            // is logged, and no row is changed. file_selected = 1 compares against an integer
            // here, while other statements use the text '1'.
            sqLiteDatabase.execSQL("UPDATE  vault_files_table  SET  folder_id = ?, delete_date = '" + defaultDeleteDate + "', folder_name = ?" + " where vault_uid = '" + SelfSharedPref.CURRENT_ACCOUNT + "' and file_selected = 1 and file_type = '" + fileType + "'",
                    new Object[]{folderId.trim(), folderName.trim()});
            // Posts MovedFiles rather than NotifyDataChanged, 200 ms later on the calling thread's
            // Handler.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    EventBus.getDefault().post(new EventBusEvents.MovedFiles());
                }
            }, 200);
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }
    }

    /**
     * Removes the selected rows of one type from the table outright, whatever their delete_date,
     * and then schedules a ReloadAdapter event.
     */
    public void deleteAllSelectedFiles(int fileType) {
        try {
            // Open database
            DatabaseHelper databaseHelper = DatabaseHelper.getInstance();
            databaseHelper.openDatabase(sqLiteDatabase);

            // Rows removed here are gone from the table, unlike the markFile methods, which only
            // stamp delete_date.
            sqLiteDatabase.execSQL("DELETE FROM  vault_files_table where vault_uid = '" + SelfSharedPref.CURRENT_ACCOUNT + "' and file_type = '" + fileType + "' and file_selected = 1");
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    EventBus.getDefault().post(new EventBusEvents.ReloadAdapter());
                }
            }, 200);
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }
    }

    /**
     * Removes the one row of a type that matches the encrypted name, with no event. encryptedName
     * is bound as given, without the trim that getFilesByName applies.
     */
    public void deleFileByName(String encryptedName, int fileType) {
        try {
            // Open database
            DatabaseHelper databaseHelper = DatabaseHelper.getInstance();
            databaseHelper.openDatabase(sqLiteDatabase);

            sqLiteDatabase.execSQL("DELETE FROM  vault_files_table where vault_uid = '" + SelfSharedPref.CURRENT_ACCOUNT + "' and encrypted_name = ? and file_type = '" + fileType + "'",
                    new Object[]{encryptedName});

        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }
    }

    /**
     * Marks a single file deleted by writing the current time, formatted with
     * TimeUtils.time_format, into delete_date. The row stays in the table, so
     * getDeletedFilesByType lists it, and getOldDeletedFiles and deleteOldFiles act on it only
     * once the stored value parses as a date more than 30 days old.
     */
    public void markFileDeletedByName(String encryptedName, int fileType) {
        try {
            // Open database
            DatabaseHelper databaseHelper = DatabaseHelper.getInstance();
            databaseHelper.openDatabase(sqLiteDatabase);

            // The timestamp is formatted once from Calendar.getInstance() and trimmed before being
            // quoted into the statement.
            sqLiteDatabase.execSQL("UPDATE  vault_files_table  SET  delete_date = '" + TimeUtils.formatTimestamp(Calendar.getInstance().getTimeInMillis(), TimeUtils.time_format).trim() + "'" + " where vault_uid = '" + SelfSharedPref.CURRENT_ACCOUNT + "' and file_type = '" + fileType + "' and encrypted_name = ?",
                    new Object[]{encryptedName});
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }
    }


    /**
     * Stamps delete_date with the current time on many rows of one type, then posts
     * DeleteSelectedFiles straight away on the calling thread.
     */
    public void markFilesDeleted(String folderId, int fileType) {
        try {
            // Open database
            DatabaseHelper databaseHelper = DatabaseHelper.getInstance();
            databaseHelper.openDatabase(sqLiteDatabase);
            // With a folderId, every row of the type in that folder is stamped, whether selected
            // or not. With null, only rows whose file_selected is '1' are stamped, in any folder.
            if (folderId != null) {

                sqLiteDatabase.execSQL("UPDATE  vault_files_table  SET  delete_date = '" + TimeUtils.formatTimestamp(Calendar.getInstance().getTimeInMillis(), TimeUtils.time_format).trim() + "'" + " where vault_uid = '" + SelfSharedPref.CURRENT_ACCOUNT + "' and file_type = '" + fileType + "' and folder_id = ?",
                        new Object[]{folderId.trim()});
            } else {
                // Each branch formats its own timestamp at the moment it runs; nothing is shared
                // between branches.
                sqLiteDatabase.execSQL("UPDATE  vault_files_table  SET  delete_date = '" + TimeUtils.formatTimestamp(Calendar.getInstance().getTimeInMillis(), TimeUtils.time_format).trim() + "'" + " where vault_uid = '" + SelfSharedPref.CURRENT_ACCOUNT + "' and file_type = '" + fileType + "' and file_selected = '1'");
            }
            // Posted without a Handler or delay, unlike the selection methods. It is skipped if
            // either update throws, because the catch follows.
            EventBus.getDefault().post(new EventBusEvents.DeleteSelectedFiles());
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }
    }

    /**
     * Removes the account's rows whose delete_date is more than 30 days before today, using the
     * same test as getOldDeletedFiles. Run getOldDeletedFiles first if the removed rows are still
     * needed, since after this they are gone.
     */
    public void deleteOldFiles(){
        try {
            // Open database
            DatabaseHelper databaseHelper = DatabaseHelper.getInstance();
            databaseHelper.openDatabase(sqLiteDatabase);

            // The age test keeps only rows whose delete_date parses as a date. A row stamped 31
            // days ago goes, and one stamped 30 days ago stays.
            String sql = "delete from vault_files_table where vault_uid = '"
                    + SelfSharedPref.CURRENT_ACCOUNT + "' and " +
                    "(julianday(date('now')) - julianday(delete_date)) > " + 30;


            sqLiteDatabase.execSQL(sql);
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }
    }

    /*
    Search files by display name
     */
    public Cursor searchFile(String query){
        // Open database
        DatabaseHelper databaseHelper = DatabaseHelper.getInstance();
        // There is no try around this method, so a null handle or a failing query throws to the
        // caller instead of returning null.
        databaseHelper.openDatabase(sqLiteDatabase);

        // A null query returns null without running any SQL. There is no file_type or delete_date
        // filter, so deleted rows of every type match too.
        if (query != null) {
            String sql = "SELECT * FROM vault_files_table where vault_uid = '" + SelfSharedPref.CURRENT_ACCOUNT + "' and vault_files_table.display_name like ? ORDER by vault_files_table.add_date DESC";
            Log.d("selection",sql);
            // The trimmed text is wrapped in % for a substring match; " cat " becomes "%cat%". Any
            // % or _ the user types also acts as a LIKE wildcard.
            Cursor cursor = sqLiteDatabase.rawQuery(sql, new String[]{"%" + query.trim() + "%"});

            // Walk the rows; nothing is read
            if (cursor.moveToFirst()) {
                while (cursor.moveToNext()) {
                    for (int i = 0; i < cursor.getColumnCount(); i++)
                        cursor.getCount();
                }
            }
            cursor.moveToFirst();
            return cursor;
        }
        return null;
    }
    /**
     * Returns the SQL text for the main listing, or null when sort has no case. Codes 1 and 2
     * order by add_date ascending and descending, 3 and 4 by created_date, 5 and 6 by
     * display_name, and 7 and 8 by size.
     */
    public final String getFilesSelectionByFileIdOrFolderType(int sort, String folderId, int fileType) {

        String sql;
        // folderId is concatenated into quoted literals below, so its quotes are doubled first;
        // null is kept as the signal for no folder filter.
        if (folderId != null) {
            folderId = escapeLiteral(folderId);
        }
        // fileType 0 short-circuits the switch: sort and folderId are ignored and there is no
        // delete_date filter either.
        if (fileType == 0) {
            sql = "select * from vault_files_table where vault_uid = '" + SelfSharedPref.CURRENT_ACCOUNT + "'";
        }else {
            // Each case has a no-folder and a one-folder form. Both keep only rows whose
            // delete_date equals defaultDeleteDate.
            switch (sort) {
                case 1:
                    if (folderId == null) {
                        sql = "select * from vault_files_table where vault_uid = '" + SelfSharedPref.CURRENT_ACCOUNT + "' and delete_date = '" + defaultDeleteDate + "' and file_type = '" + fileType + "' order by add_date ASC";
                    } else {
                        sql = "select * from vault_files_table where vault_uid = '" + SelfSharedPref.CURRENT_ACCOUNT + "' and delete_date = '" + defaultDeleteDate + "' and file_type = '" + fileType + "'and folder_id = '" + folderId + "' order by add_date ASC";
                    }
                    break;

                case 2:
                    if (folderId == null) {
                        sql = "select * from vault_files_table where vault_uid = '" + SelfSharedPref.CURRENT_ACCOUNT + "' and delete_date = '" + defaultDeleteDate + "' and file_type = '" + fileType + "' order by add_date DESC";
                    } else {
                        sql = "select * from vault_files_table where vault_uid = '" + SelfSharedPref.CURRENT_ACCOUNT + "' and delete_date = '" + defaultDeleteDate + "' and file_type = '" + fileType + "'and folder_id = '" + folderId + "' order by add_date DESC";
                    }
                    break;

                case 3:
                    if (folderId == null) {
                        sql = "select * from vault_files_table where vault_uid = '" + SelfSharedPref.CURRENT_ACCOUNT + "' and delete_date = '" + defaultDeleteDate + "' and file_type = '" + fileType + "' order by created_date ASC";
                    } else {
                        sql = "select * from vault_files_table where vault_uid = '" + SelfSharedPref.CURRENT_ACCOUNT + "' and delete_date = '" + defaultDeleteDate + "' and file_type = '" + fileType + "'and folder_id = '" + folderId + "' order by created_date ASC";
                    }
                    break;
                case 4:
                    if (folderId == null) {
                        sql = "select * from vault_files_table where vault_uid = '" + SelfSharedPref.CURRENT_ACCOUNT + "' and delete_date = '" + defaultDeleteDate + "' and file_type = '" + fileType + "' order by created_date DESC";
                    } else {
                        sql = "select * from vault_files_table where vault_uid = '" + SelfSharedPref.CURRENT_ACCOUNT + "' and delete_date = '" + defaultDeleteDate + "' and file_type = '" + fileType + "'and folder_id = '" + folderId + "' order by created_date DESC";
                    }
                    break;
                case 5:
                    if (folderId == null) {
                        sql = "select * from vault_files_table where vault_uid = '" + SelfSharedPref.CURRENT_ACCOUNT + "' and delete_date = '" + defaultDeleteDate + "' and file_type = '" + fileType + "' order by display_name ASC";
                    } else {
                        sql = "select * from vault_files_table where vault_uid = '" + SelfSharedPref.CURRENT_ACCOUNT + "' and delete_date = '" + defaultDeleteDate + "' and file_type = '" + fileType + "'and folder_id = '" + folderId + "' order by display_name ASC";
                    }
                    break;
                case 6:
                    if (folderId == null) {
                        sql = "select * from vault_files_table where vault_uid = '" + SelfSharedPref.CURRENT_ACCOUNT + "' and delete_date = '" + defaultDeleteDate + "' and file_type = '" + fileType + "' order by display_name DESC";
                    } else {
                        sql = "select * from vault_files_table where vault_uid = '" + SelfSharedPref.CURRENT_ACCOUNT + "' and delete_date = '" + defaultDeleteDate + "' and file_type = '" + fileType + "'and folder_id = '" + folderId + "' order by display_name DESC";
                    }
                    break;
                case 7:
                    if (folderId == null) {
                        sql = "select * from vault_files_table where vault_uid = '" + SelfSharedPref.CURRENT_ACCOUNT + "' and delete_date = '" + defaultDeleteDate + "' and file_type = '" + fileType + "' order by size ASC";
                    } else {
                        sql = "select * from vault_files_table where vault_uid = '" + SelfSharedPref.CURRENT_ACCOUNT + "' and delete_date = '" + defaultDeleteDate + "' and file_type = '" + fileType + "'and folder_id = '" + folderId + "' order by size ASC";
                    }
                    break;
                case 8:
                    if (folderId == null) {
                        sql = "select * from vault_files_table where vault_uid = '" + SelfSharedPref.CURRENT_ACCOUNT + "' and delete_date = '" + defaultDeleteDate + "' and file_type = '" + fileType + "' order by size DESC";
                    } else {
                        sql = "select * from vault_files_table where vault_uid = '" + SelfSharedPref.CURRENT_ACCOUNT + "' and delete_date = '" + defaultDeleteDate + "' and file_type = '" + fileType + "'and folder_id = '" + folderId + "' order by size DESC";
                    }
                    break;
                default:
                    // A sort code outside 1 to 8 gives null, which the caller passes to rawQuery
                    // as is.
                    sql = null;
            }
        }
        return sql;
    }
    /**
     * Returns SQL for rows whose delete_date differs from defaultDeleteDate. Codes 5 and 6 order
     * by display_name, 7 and 8 by size, and 9 and 10 by delete_date. Codes 1 to 4, and any other
     * value, give null.
     */
    public final String getFilesSelectionByDeleteDate(int sort, int fileType) {
        String sql;

        // There is no folder parameter, so deleted rows of the type are listed across all folders.
        switch (sort) {
            case 5:
                sql = "select * from vault_files_table where vault_uid = '" +
                        SelfSharedPref.CURRENT_ACCOUNT + "' and delete_date <> '" + defaultDeleteDate + "' and file_type = '" + fileType + "' order by display_name ASC";
                break;
            case 6:
                sql = "select * from vault_files_table where vault_uid = '" +
                        SelfSharedPref.CURRENT_ACCOUNT + "' and delete_date <> '" + defaultDeleteDate + "' and file_type = '" + fileType + "' order by display_name DESC";
                break;
            case 7:
                sql = "select * from vault_files_table where vault_uid = '" +
                        SelfSharedPref.CURRENT_ACCOUNT + "' and delete_date <> '" + defaultDeleteDate + "' and file_type = '" + fileType + "' order by size ASC";
                break;
            case 8:
                sql = "select * from vault_files_table where vault_uid = '" +
                        SelfSharedPref.CURRENT_ACCOUNT + "' and delete_date <> '" + defaultDeleteDate + "' and file_type = '" + fileType + "' order by size DESC";
                break;
            case 9:
                sql = "select * from vault_files_table where vault_uid = '" +
                        SelfSharedPref.CURRENT_ACCOUNT + "' and delete_date <> '" + defaultDeleteDate + "' and file_type = '" + fileType + "' order by delete_date ASC";
                break;
            case 10:
                sql = "select * from vault_files_table  where vault_uid = '" +
                        SelfSharedPref.CURRENT_ACCOUNT + "' and delete_date <> '" + defaultDeleteDate + "' and file_type = '" + fileType + "' order by delete_date DESC";
                break;
            default:
                sql = null;
        }
        return sql;
    }

    /**
     * Builds the SQL for one group from getSecsionSelectionByGroup. For codes 1 to 6, section is
     * matched against group_a: date(add_date) for 1 and 2, date(created_date) for 3 and 4, and the
     * first character of display_name for 5 and 6. For codes 7 and 8, section names a size band
     * that sets BETWEEN limits instead.
     */
    public final String getFilesSelectionBySession(int sort, String folderId, String section, int fileType) {
        String sql;
        String lower_limit = "";
        String upper_limit = "";

        // Maps the four band labels produced by getSecsionSelectionByGroup to byte limits. For
        // example, "1-10mb" gives 1048576 to 10485760. Any other section leaves both limits empty,
        // which matters only for codes 7 and 8.
        switch (section) {
            case "0-1mb":
                lower_limit = "0";
                upper_limit = (1024 * 1024) + "";
                break;
            case "1-10mb":
                lower_limit = (1024 * 1024) + "";
                upper_limit = (10 * 1024 * 1024) + "";
                break;
            case "10-100mb":
                lower_limit = (10 * 1024 * 1024) + "";
                upper_limit = (100 * 1024 * 1024) + "";
                break;
            case "100mb>":
                lower_limit = (100 * 1024 * 1024) + "";
                // The L makes the product long, giving 1048576000000. In int arithmetic 1000000 *
                // 1024 * 1024 would overflow.
                upper_limit = (1000000L * 1024 * 1024) + "";
                break;

        }

        // Escaped after the size lookup so the lookup compares the raw label. The band labels
        // contain no quotes, so escaping does not change them.
        section = escapeLiteral(section);
        if (folderId != null) {
            folderId = escapeLiteral(folderId);
        }

        // Codes 1 to 6 select from a subquery that adds group_a to every row, then filter on
        // account, type, delete_date, folder and group_a in the outer query.
        switch (sort) {
            case 1:
                if (folderId == null) {
                    // date(add_date) keeps only the date part, so a section such as a day string
                    // matches every file added on that day.
                    sql = "select * from (select date(add_date) as group_a, *" +
                            "from vault_files_table order by add_date ASC) where vault_uid = '" +
                            SelfSharedPref.CURRENT_ACCOUNT + "' and file_type = '" + fileType + "' and delete_date = '" +
                            defaultDeleteDate + "' and group_a = '" + section.trim() + "'";
                } else {
                    sql = "select * from (select date(add_date) as group_a, *" +
                            "from vault_files_table order by add_date ASC) where vault_uid = '" +
                            SelfSharedPref.CURRENT_ACCOUNT + "' and file_type = '" + fileType + "' and delete_date = '" +
                            defaultDeleteDate + "' and folder_id = '" + folderId.trim() + "' and group_a = '" + section.trim() + "'";
                }
                break;

            case 2:
                if (folderId == null) {
                    sql = "select * from (select date(add_date) as group_a, *" +
                            "from vault_files_table order by add_date DESC) where vault_uid = '" +
                            SelfSharedPref.CURRENT_ACCOUNT + "' and file_type = '" + fileType + "' and delete_date = '" +
                            defaultDeleteDate + "' and group_a = '" + section.trim() + "'";
                } else {
                    sql = "select * from (select date(add_date) as group_a, *" +
                            "from vault_files_table order by add_date DESC) where vault_uid = '" +
                            SelfSharedPref.CURRENT_ACCOUNT + "' and file_type = '" + fileType + "' and delete_date = '" +
                            defaultDeleteDate + "' and folder_id = '" + folderId.trim() + "' and group_a = '" + section.trim() + "'";
                }
                break;

            case 3:
                if (folderId == null) {
                    sql = "select * from (select date(created_date) as group_a, *" +
                            "from vault_files_table order by created_date ASC) where vault_uid = '" +
                            SelfSharedPref.CURRENT_ACCOUNT + "' and file_type = '" + fileType + "' and delete_date = '" +
                            defaultDeleteDate + "' and group_a = '" + section.trim() + "'";
                } else {
                    sql = "select * from (select date(created_date) as group_a, *" +
                            "from vault_files_table order by created_date ASC) where vault_uid = '" +
                            SelfSharedPref.CURRENT_ACCOUNT + "' and file_type = '" + fileType + "' and delete_date = '" +
                            defaultDeleteDate + "' and folder_id = '" + folderId.trim() + "' and group_a = '" + section.trim() + "'";
                }
                break;

            case 4:
                if (folderId == null) {
                    sql = "select * from (select date(created_date) as group_a, *" +
                            "from vault_files_table order by created_date DESC) where vault_uid = '" +
                            SelfSharedPref.CURRENT_ACCOUNT + "' and file_type = '" + fileType + "' and delete_date = '" +
                            defaultDeleteDate + "' and group_a = '" + section.trim() + "'";
                } else {
                    sql = "select * from (select date(created_date) as group_a, *" +
                            "from vault_files_table order by created_date DESC) where vault_uid = '" +
                            SelfSharedPref.CURRENT_ACCOUNT + "' and file_type = '" + fileType + "' and delete_date = '" +
                            defaultDeleteDate + "' and folder_id = '" + folderId.trim() + "' and group_a = '" + section.trim() + "'";
                }
                break;

            case 5:
                if (folderId == null) {
                    // group_a is the first character of display_name, so a section of "a" matches
                    // only names whose first character is exactly "a". substr is case-sensitive
                    // here.
                    sql = "select * from (select substr(display_name,1,1) as group_a, *" +
                            " from vault_files_table order by display_name ASC) where vault_uid = '" +
                            SelfSharedPref.CURRENT_ACCOUNT + "' and file_type = '" + fileType + "' and delete_date = '" +
                            defaultDeleteDate + "' and group_a = '" + section.trim() + "'";
                } else {
                    // For codes 5 and 6, the folder filter sits inside the subquery rather than in
                    // the outer WHERE, as it does for codes 1 to 4; either place restricts the
                    // result to that folder.
                    sql = "select * from (select substr(display_name,1,1) as group_a, *" +
                            " from vault_files_table  where folder_id = '" + folderId +
                            "' order by display_name ASC) where vault_uid = '" +
                            SelfSharedPref.CURRENT_ACCOUNT + "' and file_type = '" + fileType + "' and delete_date = '" +
                            defaultDeleteDate + "' and group_a = '" + section.trim() + "'";
                }
                break;

            case 6:
                if (folderId == null) {
                    sql = "select * from (select substr(display_name,1,1) as group_a, * from vault_files_table order by display_name DESC) " +
                            "where vault_uid = '" +
                            SelfSharedPref.CURRENT_ACCOUNT + "' and file_type = '" + fileType + "' and delete_date = '" +
                            defaultDeleteDate + "' and group_a = '" + section.trim() + "'";
                } else {
                    sql = "select * from (select substr(display_name,1,1) as group_a, * " +
                            "from vault_files_table  where folder_id = '" + folderId +
                            "'order by display_name DESC) where vault_uid = '" +
                            SelfSharedPref.CURRENT_ACCOUNT + "' and file_type = '" + fileType + "' and delete_date = '" +
                            defaultDeleteDate + "' and group_a = '" + section.trim() + "'";
                }
                break;
            case 7:
                if (folderId == null) {
                    // BETWEEN includes both ends, so a size of exactly 1048576 is returned both
                    // for "0-1mb" and for "1-10mb".
                    sql = "SELECT * from vault_files_table where vault_uid = '" +
                            SelfSharedPref.CURRENT_ACCOUNT + "' and delete_date = '" + defaultDeleteDate +
                            "'  and file_type = '" + fileType + "' and size BETWEEN '" + lower_limit + "' and '" + upper_limit + "'  ORDER by size ASC";
                } else {
                    sql = "SELECT * from vault_files_table where vault_uid = '" +
                            SelfSharedPref.CURRENT_ACCOUNT + "' and folder_id = '" + folderId + "' and delete_date = '" + defaultDeleteDate +
                            "'  and file_type = '" + fileType + "' and size BETWEEN '" + lower_limit + "' and '" + upper_limit + "'  ORDER by size ASC";
                }
                break;
            case 8:
                if (folderId == null) {
                    sql = "SELECT * from vault_files_table where vault_uid = '" +
                            SelfSharedPref.CURRENT_ACCOUNT + "' and delete_date = '" + defaultDeleteDate +
                            "'  and file_type = '" + fileType + "' and size BETWEEN '" + lower_limit + "' and '" + upper_limit + "'  ORDER by size DESC";
                } else {
                    sql = "SELECT * from vault_files_table where vault_uid = '" +
                            SelfSharedPref.CURRENT_ACCOUNT + "' and folder_id = '" + folderId + "' and delete_date = '" + defaultDeleteDate +
                            "'  and file_type = '" + fileType + "' and size BETWEEN '" + lower_limit + "' and '" + upper_limit + "'  ORDER by size DESC";
                }
                break;
            default:
                // Codes outside 1 to 8 give null, and so does an unknown section under code 7 or
                // 8, since that leaves the size limits empty.
                sql = null;
        }
        return sql;
    }

    /**
     * Builds the grouping query for getSessionsGroupedBy, returning columns group_a and count.
     * Codes 1 to 4 give one row per calendar day of add_date or created_date, 5 and 6 one row per
     * first character of display_name, and 7 and 8 one row per size band. Codes 1, 3, 5 and 7
     * order ascending, and the even codes descending.
     */
    public final String getSecsionSelectionByGroup(int sort, String folderId, int fileType) {
        String sql;
        if (folderId != null) {
            folderId = escapeLiteral(folderId);
        }

        // Every case counts only rows whose delete_date equals defaultDeleteDate, matching the
        // filter getFilesSelectionBySession applies when the group is opened.
        switch (sort) {
            case 1:
                if (folderId == null) {
                    // count(add_date) does not count rows whose add_date is NULL, while date(NULL)
                    // still forms a NULL group, so such a group reports 0.
                    sql = "select date(add_date) as group_a, count(add_date) as count from vault_files_table where vault_uid = '" +
                            SelfSharedPref.CURRENT_ACCOUNT + "' and file_type = '" + fileType + "' and delete_date = '" +
                            defaultDeleteDate + "' group by date(group_a)  ORDER by group_a ASC";
                } else {
                    sql = "select date(add_date) as group_a, count(add_date) as count from vault_files_table where vault_uid = '" +
                            SelfSharedPref.CURRENT_ACCOUNT + "' and folder_id = '" + folderId + "' and delete_date = '" + defaultDeleteDate + "' and file_type = '" + fileType + "' group by date(group_a)  ORDER by group_a ASC";
                }
                break;

            case 2:
                if (folderId == null) {
                    sql = "select date(add_date) as group_a, count(add_date) as count from vault_files_table where vault_uid = '" +
                            SelfSharedPref.CURRENT_ACCOUNT + "' and file_type = '" + fileType + "' and delete_date = '" +
                            defaultDeleteDate + "' group by date(group_a)  ORDER by group_a DESC";
                } else {
                    sql = "select date(add_date) as group_a, count(add_date) as count from vault_files_table where vault_uid = '" +
                            SelfSharedPref.CURRENT_ACCOUNT + "' and folder_id = '" + folderId + "' and delete_date = '" + defaultDeleteDate + "' and file_type = '" + fileType + "' group by date(group_a)  ORDER by group_a DESC";
                }
                break;

            case 3:
                if (folderId == null) {
                    sql = "select date(created_date) as group_a, count(created_date) as count from vault_files_table where vault_uid = '" +
                            SelfSharedPref.CURRENT_ACCOUNT + "' and file_type = '" + fileType + "' and delete_date = '" +
                            defaultDeleteDate + "' group by date(group_a)  ORDER by group_a ASC";
                } else {
                    sql = "select date(created_date) as group_a, count(created_date) as count from vault_files_table where vault_uid = '" +
                            SelfSharedPref.CURRENT_ACCOUNT + "' and folder_id = '" + folderId + "' and file_type = '" + fileType + "' and delete_date = '" + defaultDeleteDate + "' group by date(group_a)  ORDER by group_a ASC";
                }
                break;

            case 4:
                if (folderId == null) {
                    sql = "select date(created_date) as group_a, count(created_date) as count from vault_files_table where vault_uid = '" +
                            SelfSharedPref.CURRENT_ACCOUNT + "' and file_type = '" + fileType + "' and delete_date = '" +
                            defaultDeleteDate + "' group by date(group_a)  ORDER by group_a DESC";
                } else {
                    sql = "select date(created_date) as group_a, count(created_date) as count from vault_files_table where vault_uid = '" +
                            SelfSharedPref.CURRENT_ACCOUNT + "' and folder_id = '" + folderId + "' and file_type = '" + fileType + "' and delete_date = '" + defaultDeleteDate + "' group by date(group_a)  ORDER by group_a DESC";
                }
                break;

            case 5:
                if (folderId == null) {
                    // Grouping by substr(display_name,1,1) gives labels such as "a" and "A" as
                    // separate groups, each with its own count.
                    sql = "select substr(display_name,1,1) as group_a, count(display_name) as count from vault_files_table where vault_uid = '" +
                            SelfSharedPref.CURRENT_ACCOUNT + "' and file_type = '" + fileType + "' and delete_date = '" +
                            defaultDeleteDate + "' group by substr(display_name,1,1) ORDER by group_a ASC";
                } else {
                    sql = "select substr(display_name,1,1) as group_a, count(display_name) as count from vault_files_table where vault_uid = '" +
                            SelfSharedPref.CURRENT_ACCOUNT + "' and folder_id = '" + folderId + "' and file_type = '" + fileType + "' and delete_date = '" + defaultDeleteDate + "' group by substr(display_name,1,1) ORDER by group_a ASC";
                }
                break;

            case 6:
                if (folderId == null) {
                    sql = "select substr(display_name,1,1) as group_a, count(display_name) as count from vault_files_table where vault_uid = '" +
                            SelfSharedPref.CURRENT_ACCOUNT + "' and file_type = '" + fileType + "' and delete_date = '" +
                            defaultDeleteDate + "' group by substr(display_name,1,1) ORDER by group_a DESC";
                } else {
                    sql = "select substr(display_name,1,1) as group_a, count(display_name) as count from vault_files_table where vault_uid = '" +
                            SelfSharedPref.CURRENT_ACCOUNT + "' and folder_id = '" + folderId + "' and file_type = '" + fileType + "' and delete_date = '" + defaultDeleteDate + "' group by substr(display_name,1,1) ORDER by group_a DESC";
                }
                break;

            case 7:
                if (folderId == null) {
                    // Four SELECTs, each counting one band, joined with UNION; the outer count <>
                    // 0 drops bands with no files. SQLite reads a double-quoted token that names
                    // no column as a string literal, so "0-1mb" and the other labels come back as
                    // text. These labels are the exact section strings that
                    // getFilesSelectionBySession maps back to byte limits.
                    sql = "select * from (SELECT  \"0-1mb\" as group_a, count(*) as count from vault_files_table " +
                            "where vault_uid = '" + SelfSharedPref.CURRENT_ACCOUNT + "' and file_type = '" + fileType + "' and delete_date = '" +
                            defaultDeleteDate + "' and size BETWEEN 0 and 1024*1024 \n" +
                            "UNION \n" +
                            "SELECT  \"1-10mb\" as group_a,count(*) as count  from vault_files_table " +
                            "where vault_uid = '" + SelfSharedPref.CURRENT_ACCOUNT + "' and file_type = '" + fileType + "' and delete_date = '" +
                            defaultDeleteDate + "' and size BETWEEN 1024*1024 and 10*1024*1024\n" +
                            "UNION \n" +
                            "SELECT \"10-100mb\"  as group_a ,count(*) as count from vault_files_table " +
                            "where vault_uid = '" + SelfSharedPref.CURRENT_ACCOUNT + "' and file_type = '" + fileType + "' and delete_date = '" +
                            defaultDeleteDate + "' and size BETWEEN 10*1024*1024 and 100*1024*1024\n" +
                            "UNION \n" +
                            "SELECT \"100mb>\"  as group_a ,count(*) as count from vault_files_table where vault_uid = '" +
                            SelfSharedPref.CURRENT_ACCOUNT + "' and file_type = '" + fileType + "' and delete_date = '" +
                            defaultDeleteDate + "' and  size BETWEEN 100*1024*1024 and 1000000*1024*1024 order by group_a ASC) where count <> 0";
                } else {
                    // Same four bands as the no-folder form, with folder_id added to every branch.
                    // Leaving it out of any one branch would mix counts from all folders into that
                    // band.
                    sql = "select * from (SELECT  \"0-1mb\" as group_a, count(*) as count from vault_files_table " +
                            "where vault_uid = '" + SelfSharedPref.CURRENT_ACCOUNT + "' " +
                            "and file_type = '" + fileType + "' and delete_date = '" + defaultDeleteDate + "' and folder_id = '" + folderId + "'" +
                            "  and size BETWEEN 0 and 1024*1024 \n" +
                            "UNION \n" +
                            "SELECT  \"1-10mb\" as group_a,count(*) as count  from vault_files_table " +
                            "where vault_uid = '" + SelfSharedPref.CURRENT_ACCOUNT + "' and file_type = '" + fileType + "' and delete_date = '" + defaultDeleteDate + "' and folder_id = '" + folderId + "'" +
                            " and size BETWEEN 1024*1024 and 10*1024*1024\n" +
                            "UNION \n" +
                            "SELECT \"10-100mb\"  as group_a ,count(*) as count from vault_files_table " +
                            "where vault_uid = '" + SelfSharedPref.CURRENT_ACCOUNT + "' " +
                            "and file_type = '" + fileType + "' and delete_date = '" + defaultDeleteDate + "' and folder_id = '" + folderId + "' and size BETWEEN 10*1024*1024 and 100*1024*1024\n" +
                            "UNION \n" +
                            "SELECT \"100mb>\"  as group_a ,count(*) as count from vault_files_table where vault_uid = '" +
                            SelfSharedPref.CURRENT_ACCOUNT + "' and file_type = '" + fileType + "' and delete_date = '" + defaultDeleteDate + "' " +
                            "and folder_id = '" + folderId + "' " +
                            "and size BETWEEN 100*1024*1024 and 1000000*1024*1024 order by group_a ASC) where count <> 0";
                }
                break;
            case 8:
                if (folderId == null) {
                    // Identical to code 7 except that the bands are ordered by group_a DESC. The
                    // order is a text sort of the labels, not a size order.
                    sql = "select * from (SELECT  \"0-1mb\" as group_a, count(*) as count from vault_files_table " +
                            "where vault_uid = '" + SelfSharedPref.CURRENT_ACCOUNT + "' and file_type = '" + fileType + "' and delete_date = '" +
                            defaultDeleteDate + "' and size BETWEEN 0 and 1024*1024 \n" +
                            "UNION \n" +
                            "SELECT  \"1-10mb\" as group_a,count(*) as count  from vault_files_table " +
                            "where vault_uid = '" + SelfSharedPref.CURRENT_ACCOUNT + "' and file_type = '" + fileType + "' and delete_date = '" +
                            defaultDeleteDate + "' and  size BETWEEN 1024*1024 and 10*1024*1024\n" +
                            "UNION \n" +
                            "SELECT \"10-100mb\"  as group_a ,count(*) as count from vault_files_table " +
                            "where vault_uid = '" + SelfSharedPref.CURRENT_ACCOUNT + "' and file_type = '" + fileType + "' and delete_date = '" +
                            defaultDeleteDate + "' and size BETWEEN 10*1024*1024 and 100*1024*1024\n" +
                            "UNION \n" +
                            "SELECT \"100mb>\"  as group_a ,count(*) as count from vault_files_table where vault_uid = '" +
                            SelfSharedPref.CURRENT_ACCOUNT + "' and file_type = '" + fileType + "' and delete_date = '" +
                            defaultDeleteDate + "' and  size BETWEEN 100*1024*1024 and 1000000*1024*1024 order by group_a DESC) where count <> 0";
                } else {
                    sql = "select * from (SELECT  \"0-1mb\" as group_a, count(*) as count from vault_files_table " +
                            "where vault_uid = '" + SelfSharedPref.CURRENT_ACCOUNT + "' and file_type = '" + fileType + "' " +
                            "and delete_date = '" + defaultDeleteDate + "' and folder_id = '" + folderId + "' "
                            + " and size BETWEEN 0 and 1024*1024 \n" +
                            "UNION \n" +
                            "SELECT  \"1-10mb\" as group_a,count(*) as count  from vault_files_table " +
                            "where vault_uid = '" + SelfSharedPref.CURRENT_ACCOUNT + "' " +
                            " and file_type = '" + fileType + "' and delete_date = '" + defaultDeleteDate + "' and folder_id = '" + folderId +
                            "' and size BETWEEN 1024*1024 and 10*1024*1024\n" +
                            "UNION \n" +
                            "SELECT \"10-100mb\"  as group_a ,count(*) as count from vault_files_table " +
                            "where vault_uid = '" + SelfSharedPref.CURRENT_ACCOUNT + "' and file_type = '" + fileType + "' and delete_date = '" + defaultDeleteDate + "' and folder_id = '" + folderId + "' " +
                            "and size BETWEEN 10*1024*1024 and 100*1024*1024\n" +
                            "UNION \n" +
                            "SELECT \"100mb>\"  as group_a ,count(*) as count from vault_files_table where vault_uid = '" +
                            SelfSharedPref.CURRENT_ACCOUNT + "' and file_type = '" + fileType + "' and delete_date = '" + defaultDeleteDate + "' and folder_id = '" + folderId + "' " +
                            "and size BETWEEN 100*1024*1024 and 1000000*1024*1024 order by group_a DESC) where count <> 0";
                }
                break;
            default:
                // Any code outside 1 to 8 gives null, which getSessionsGroupedBy passes on as is.
                sql = null;
        }
        return sql;
    }
}
