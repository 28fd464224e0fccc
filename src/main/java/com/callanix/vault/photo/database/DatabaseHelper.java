/*
 * Keeps the vault's records in a SQLCipher database file on external storage, reached through a
 * lazily created singleton. The constructor loads the native libraries and then does one of two
 * things: it opens and closes the existing file with PASSWORD, or it produces a new file through
 * sqlcipher_export. onCreate builds seven tables with CREATE TABLE IF NOT EXISTS. Each add method
 * first looks for a row matching a key (contact name and account, encrypted file name, folder id
 * and type, or note id) and then updates that row or inserts a new one. Rows are stamped with
 * SelfSharedPref.CURRENT_ACCOUNT, and reads and writes through the base helper pass PASSWORD, so
 * the file's key and this constant must stay in step.
 */
package com.callanix.vault.photo.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import com.callanix.vault.photo.R;
import com.callanix.vault.photo.app.App;
import com.callanix.vault.photo.models.ContactsModel;
import com.callanix.vault.photo.models.FolderModel;
import com.callanix.vault.photo.models.HiddenFilesModel;
import com.callanix.vault.photo.models.NotesModel;
import com.callanix.vault.photo.utils.SelfSharedPref;
import com.callanix.vault.photo.utils.TimeUtils;

import java.io.File;
import java.util.Calendar;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteException;
import net.sqlcipher.database.SQLiteOpenHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DatabaseHelper extends SQLiteOpenHelper {

    public static String TAG = DatabaseHelper.class.getCanonicalName();
    /**
     * Resolved once at class load; the database file is this directory plus clockvault.db, and the
     * temporary export file sits beside it.
     */
    public static String DATABASE_PATH = Environment.getExternalStorageDirectory() + File.separator + ".hiddenclockphotovault" + File.separator + "DB" + File.separator;
    /**
     * Key used by every open in this class and by createdatabase's export, so a file keyed with
     * any other passphrase cannot be opened through this helper.
     */
    public static final String PASSWORD = "YOUR_DATABASE_PASSPHRASE";
    public static DatabaseHelper instance = null;
    /**
     * Set by the constructor and reused by encryptDataBase to load the native libraries again.
     */
    public static Context context;

    /**
     * Synchronized, so concurrent first calls through this method build one helper from the
     * application context; if the constructor throws, instance stays null and the next call tries
     * again.
     */
    public static synchronized DatabaseHelper getInstance() {
        if (instance == null) {
            instance = new DatabaseHelper(App.getInstance());
        }
        return instance;
    }

    /**
     * Schema version 28 goes to the base class, whose onCreate and onUpgrade run later, when a
     * readable or writable database is first requested; any failure here is logged and rethrown
     * unchecked.
     */
    public DatabaseHelper(Context context) {
        super(context, DATABASE_PATH + File.separator + "clockvault.db", null, 28);
        try {
            // Native SQLCipher code must be loaded before any database call, so this precedes both
            // branches.
            SQLiteDatabase.loadLibs(context);
            DatabaseHelper.context = context;
            if (checkdatabase()) {
                opendatabase();
            } else {
                createdatabase();
            }
        } catch (Exception e) {
            Log.d(TAG, e.toString());
            throw new RuntimeException(e);
        }
    }


    @Override
    public void onCreate(SQLiteDatabase db) {
        CreateContactsTable(db);
        CreateNotesTable(db);
        CreateFilesTable(db);
        CreateFoldersTable(db);
        CreatePrefsTable(db);
        CreateGameWheelTable(db);
        CreatePremiumUserTable(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Migrates no data: it re-runs the IF NOT EXISTS creates, so only missing tables are added
        // and existing tables keep their columns.
        onCreate(db);
    }


    // game wheel
    public void CreateGameWheelTable(SQLiteDatabase db) {
        // The default date is computed when this statement runs and written into the schema as a
        // literal, so later rows inserted without a date get the table's creation timestamp, not
        // their own insert time.
        db.execSQL("CREATE TABLE IF NOT EXISTS game_wheel_table" +
                " (_id INTEGER PRIMARY KEY AUTOINCREMENT,game_wheel_prefs_name" +
                " TEXT,game_wheel_date TEXT DEFAULT " + "'" + TimeUtils.getFormattedTimestamp(App.getInstance(), Calendar.getInstance().getTimeInMillis()) + "'," +
                "game_wheel_value INTEGER DEFAULT 0)");
    }

    // premium users
    public void CreatePremiumUserTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS premium" +
                " (_id INTEGER PRIMARY KEY AUTOINCREMENT,premium_key" +
                " TEXT,premium_start_day TEXT," +
                "premium_end_day TEXT )");
    }

    //create contacts table
    public void CreateContactsTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS contacts" +
                " (_id INTEGER PRIMARY KEY AUTOINCREMENT,contact_name" +
                " TEXT,contact_number TEXT," +
                "contact_vault_uid INTEGER,contact_selected INTEGER)");
    }

    //prefs table
    public void CreatePrefsTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS prefs_table" +
                " (_id INTEGER PRIMARY KEY AUTOINCREMENT,prefs_name" +
                " TEXT,prefs_value TEXT)");
    }

    //create notes table
    public void CreateNotesTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS notes_table" +
                " (_id INTEGER PRIMARY KEY AUTOINCREMENT,note_id" +
                " TEXT,note_title TEXT," +
                "note_content TEXT,note_creation_date INTEGER," +
                "note_updated_date INTEGER,note_vault_uid INTEGER," +
                "note_selected INTEGER)");
    }

    //create folder table
    public void CreateFoldersTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS folders_table" +
                " (_id INTEGER PRIMARY KEY AUTOINCREMENT,folder_id" +
                " TEXT,folder_name TEXT," +
                "folder_type INTEGER,folder_created TEXT," +
                "folder_updated TEXT,folder_vault_uid INTEGER," +
                "folder_selected INTEGER)");
    }

    //create files table
    public void CreateFilesTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS vault_files_table" +
                " (_id INTEGER PRIMARY KEY AUTOINCREMENT,vault_uid" +
                " INTEGER,file_type TEXT," +
                "ori_path TEXT,display_name TEXT," +
                "path TEXT,encrypted_name TEXT," +
                "folder_id INTEGER,folder_name TEXT," +
                "folder_path TEXT,mime_type TEXT," +
                "size INTEGER,created_date TEXT," +
                "modify_date TEXT,add_date TEXT," +
                "delete_date TEXT,file_selected INTEGER," +
                "extra TEXT)");
    }

    //insert data into contacts table, or rename the contact stored under oldName
    public void AddContact(ContactsModel contactsinfo, Context context, String oldName) {
        // A null name ends the call before any query or toast.
        if (contactsinfo.contact_Name == null) {
            return;
        }
        SQLiteDatabase db = getWritableDatabase(DatabaseHelper.PASSWORD);
        SQLiteDatabase db1;
        Cursor cursor = db.rawQuery("select * from contacts where contact_name =? and contact_vault_uid =?", new String[]{contactsinfo.contact_Name, String.valueOf(SelfSharedPref.CURRENT_ACCOUNT)});
        Cursor oldNameCursor = null;
        if (oldName != null) {
            db1 = getWritableDatabase(DatabaseHelper.PASSWORD);
            oldNameCursor = db1.rawQuery("select * from contacts where contact_name =? and contact_vault_uid =?", new String[]{oldName, String.valueOf(SelfSharedPref.CURRENT_ACCOUNT)});
        }
        ContentValues cv = new ContentValues();
        cv.put("contact_name", contactsinfo.contact_Name);
        cv.put("contact_number", contactsinfo.contact_Number);
        // Every save, whether an insert or an edit, resets the selection flag to 0 and binds the
        // contact to the current account.
        cv.put("contact_selected", 0);
        cv.put("contact_vault_uid", SelfSharedPref.CURRENT_ACCOUNT);
        // Rename path, taken when a row named oldName exists for this account. It is refused only
        // when the new name belongs to a different contact. For example, saving "Ann" as "Ann"
        // with a new number updates the row, while renaming "Ann" to "Bob" when "Bob" already
        // exists shows the toast.
        if (oldNameCursor != null && oldNameCursor.getCount() > 0) {
            if (cursor != null && cursor.getCount() > 0 && !contactsinfo.contact_Name.equals(oldName)) {
                Toast.makeText(context, context.getString(R.string.you_have_contact_with_name) + contactsinfo.contact_Name, Toast.LENGTH_LONG).show();
                Log.d(TAG, ": Contact already exist");
            } else {
                getWritableDatabase(DatabaseHelper.PASSWORD).update("contacts", cv, "contact_name=? and contact_vault_uid=?", new String[]{oldName, String.valueOf(SelfSharedPref.CURRENT_ACCOUNT)});
                Log.d(TAG, ": Updated contact");
                Toast.makeText(context, "Contact " + contactsinfo.contact_Name + " was edited", Toast.LENGTH_LONG).show();
            }
        } else {
            // No row under oldName, or oldName is null: this acts as an insert and is refused when
            // the name already exists for this account.
            if (cursor != null && cursor.getCount() > 0) {
                Toast.makeText(context, "You already have contact with name: " + contactsinfo.contact_Name, Toast.LENGTH_LONG).show();
                Log.d(TAG, ": Contact already exist");
            } else {
                getWritableDatabase(DatabaseHelper.PASSWORD).insert("contacts", "", cv);
                Log.d(TAG, ": Insert new contact");

            }
        }
        // Both lookup cursors are closed only after the branch decisions, since those decisions
        // read their counts.
        if (cursor != null) {
            cursor.close();
        }
        if (oldNameCursor != null) {
            oldNameCursor.close();
        }

    }

    //add new file
    public void addNewFile(HiddenFilesModel model) {
        // model.extra is parsed as a JSON array and stored wrapped as {"uniqueArrays": [...]}; on
        // a parse error the trace is printed and the stored extra is the object with no keys,
        // "{}".
        JSONObject mainObject = new JSONObject();
        try {
            JSONArray jsonArray = new JSONArray(model.extra);
            mainObject.put("uniqueArrays", jsonArray);

        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        String username1 = mainObject.toString();
        Cursor cursor = null;
        if (model != null) {
            SQLiteDatabase db = getReadableDatabase(DatabaseHelper.PASSWORD);
            // Files are matched by encrypted_name alone, with no account filter; a match is
            // overwritten, including its vault_uid, which is reset to the current account.
            String sqlQuery = "select * from vault_files_table where vault_files_table.encrypted_name =?";
            cursor = db.rawQuery(sqlQuery, new String[]{String.valueOf(model.encrypted_name)});

        }


        ContentValues cv = new ContentValues();
        cv.put("vault_uid", SelfSharedPref.CURRENT_ACCOUNT);
        cv.put("file_type", model.file_type);
        cv.put("ori_path", model.ori_Path);
        cv.put("display_name", model.display_name);
        cv.put("path", model.path);
        cv.put("encrypted_name", model.encrypted_name);
        cv.put("folder_id", model.folder_id);
        cv.put("folder_name", model.folder_name);
        cv.put("mime_type", model.mime_type);
        cv.put("size", model.size);
        cv.put("created_date", model.created_date);
        cv.put("modify_date", model.modify_date);
        cv.put("add_date", model.add_date);
        cv.put("delete_date", model.delete_date);
        cv.put("file_selected", model.file_selected);
        cv.put("extra", username1);


        if (cursor != null && cursor.getCount() > 0) {

            getWritableDatabase(DatabaseHelper.PASSWORD).update("vault_files_table", cv, "encrypted_name=?", new String[]{model.encrypted_name});
            Log.d(TAG, ": Updated file");
        } else {
            getWritableDatabase(DatabaseHelper.PASSWORD).insert("vault_files_table", "", cv);
            Log.d(TAG, ": Insert new file");
        }
        if (cursor != null) {
            cursor.close();
        }


    }

    //insert new folder link
    public void addFolder(FolderModel folderModel) {
        Cursor cursor = null;
        if (folderModel != null) {
            SQLiteDatabase db = getReadableDatabase(DatabaseHelper.PASSWORD);
            // A row is matched by the pair (folder_type, folder_id) regardless of account.
            // folder_type is written into the SQL text, while folder_id is a bound argument.
            String sqlQuery = "select * from folders_table where folder_type ='" + folderModel.folder_type + "'and folders_table.folder_id =?";
            cursor = db.rawQuery(sqlQuery, new String[]{String.valueOf(folderModel.folder_id)});
        }

        ContentValues cv = new ContentValues();
        cv.put("folder_id", folderModel.folder_id);
        cv.put("folder_name", folderModel.folder_name);
        cv.put("folder_type", folderModel.folder_type);
        cv.put("folder_created", folderModel.folder_created);
        cv.put("folder_updated", folderModel.folder_updated);
        cv.put("folder_selected", folderModel.folder_selected);
        cv.put("folder_vault_uid", SelfSharedPref.CURRENT_ACCOUNT);

        if (cursor != null && cursor.getCount() > 0) {

            // The update uses the same pair as the lookup, so exactly the rows that caused the
            // update branch are rewritten.
            getWritableDatabase(DatabaseHelper.PASSWORD).update("folders_table", cv, "folder_id=? and folder_type=?", new String[]{folderModel.folder_id, String.valueOf(folderModel.folder_type)});
            Log.d(TAG, ": Updated folder link");
        } else {
            getWritableDatabase(DatabaseHelper.PASSWORD).insert("folders_table", "", cv);
            Log.d(TAG, ": Insert new folder link");
        }
        if (cursor != null) {
            cursor.close();
        }
    }

    //add new note
    public void addNote(NotesModel notesModel) {
        Cursor cursor = null;
        if (notesModel != null) {
            SQLiteDatabase db = getReadableDatabase(DatabaseHelper.PASSWORD);
            // Notes are matched by note_id only; since that column is TEXT, the bound string
            // compares directly.
            String sqlQuery = "select * from notes_table where note_id =?";
            cursor = db.rawQuery(sqlQuery, new String[]{String.valueOf(notesModel.note_ID)});
        }

        ContentValues cv = new ContentValues();
        cv.put("note_title", notesModel.note_Title);
        cv.put("note_content", notesModel.note_Content);
        cv.put("note_creation_date", notesModel.note_Creation_Date);
        cv.put("note_updated_date", notesModel.note_Update_Date);
        cv.put("note_selected", notesModel.note_Selected);
        cv.put("note_id", notesModel.note_ID);
        cv.put("note_vault_uid", SelfSharedPref.CURRENT_ACCOUNT);

        if (cursor != null && cursor.getCount() > 0) {

            // The update rewrites every column, including note_vault_uid, which is set to the
            // current account.
            getWritableDatabase(DatabaseHelper.PASSWORD).update("notes_table", cv, "note_id=?", new String[]{notesModel.note_ID});
            Log.d(TAG, ": Updated note");
        } else {
            getWritableDatabase(DatabaseHelper.PASSWORD).insert("notes_table", "", cv);
            Log.d(TAG, ": Insert new note");
        }
        if (cursor != null) {
            cursor.close();
        }
    }


    // exports the database file through sqlcipher_export under the given passphrase
    public void encryptDataBase(String passphrase) {
        // Opens a temporary database and attaches the target file as "encrypted" with the given
        // passphrase as its key. sqlcipher_export then copies the temporary database's contents
        // into the target, creating the file if it is missing. Because the final opendatabase call
        // uses PASSWORD, passphrase must equal PASSWORD for that open to succeed.
        SQLiteDatabase.loadLibs(context);
        File newFolderPath = new File(DATABASE_PATH);
        File m_input = new File(newFolderPath.getAbsolutePath() + File.separator + "clockvault.db");
        // The directory has to exist before SQLCipher can create either file in it.
        if (!newFolderPath.exists()) {
            newFolderPath.mkdirs();
        }
        File m_temp = new File(newFolderPath.getAbsolutePath() + File.separator + "clockvault.db.tmp");
        SQLiteDatabase m_db = SQLiteDatabase.openOrCreateDatabase(m_temp.getAbsolutePath(), "", null);
        m_db.rawExecSQL("ATTACH DATABASE '" + m_input.getPath() + "' AS encrypted KEY '" + passphrase + "';");
        m_db.rawExecSQL("SELECT sqlcipher_export('encrypted');");
        m_db.rawExecSQL("DETACH DATABASE encrypted;");
        m_db.close();
        // The temporary database serves only as the export source and is removed once the target
        // holds the copy.
        m_temp.delete();
        opendatabase();
    }

    /**
     * Tests only whether the file exists and never opens it, so a corrupt or differently keyed
     * file still returns true, and the constructor then fails in opendatabase.
     */
    public final boolean checkdatabase() {
        boolean checkdb = false;
        try {
            String myPath = DATABASE_PATH + File.separator + "clockvault.db";
            File dbfile = new File(myPath);
            checkdb = dbfile.exists();
        } catch (SQLiteException e) {
            System.out.println("Database doesn't exist");
        }
        return checkdb;
    }

    public void createdatabase(){
        encryptDataBase(PASSWORD);
    }

    /**
     * Opens and immediately closes the file with PASSWORD, which throws if the key does not match;
     * the helper's working connections come from getReadableDatabase and getWritableDatabase.
     */
    public void opendatabase() {
        File m_input = new File(DATABASE_PATH + File.separator + "clockvault.db");
        m_input.setWritable(true);
        SQLiteDatabase db = SQLiteDatabase.openDatabase(m_input.getAbsolutePath(), PASSWORD, null, SQLiteDatabase.OPEN_READWRITE);
        db.close();

    }

    /**
     * Does nothing when the passed connection is open. Otherwise it opens the file read-write with
     * PASSWORD. A failure surfaces as a RuntimeException, which the SelectionContacts methods
     * catch and log.
     */
    public void openDatabase(SQLiteDatabase sqLiteDatabase) {
        try {
            if (!sqLiteDatabase.isOpen()) {
                File m_input = new File(DATABASE_PATH + File.separator + "clockvault.db");
                m_input.setWritable(true);
                SQLiteDatabase.openDatabase(m_input.getAbsolutePath(), PASSWORD, null, SQLiteDatabase.OPEN_READWRITE);

            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }

    }


}
