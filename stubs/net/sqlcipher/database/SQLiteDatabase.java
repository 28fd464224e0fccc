// Stand-in for SQLCipher (its native library cannot load on this host): wraps the framework's android.database.sqlite.SQLiteDatabase (cursors are the framework's). The file is not encrypted; the passphrase is kept as a SHA-256 hash in table sqlcipher_key of the database when a database is first opened with a non-empty key, and opening it with another key throws SQLiteException as SQLCipher does ("" = no key). rawExecSQL supports ATTACH ... KEY, SELECT sqlcipher_export(...) (copies tables, rows, sqlite_sequence and user_version) and DETACH.
package net.sqlcipher.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase.CursorFactory;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SQLiteDatabase {

    public static final int OPEN_READWRITE = 0x00000000;
    public static final int OPEN_READONLY = 0x00000001;
    public static final int CREATE_IF_NECESSARY = 0x10000000;

    static final String KEY_TABLE = "sqlcipher_key";
    // created by the framework in every database it opens
    private static final String ANDROID_METADATA = "android_metadata";

    private static final Pattern ATTACH = Pattern.compile(
            "\\s*ATTACH\\s+(?:DATABASE\\s+)?'((?:[^']|'')*)'\\s+AS\\s+\"?(\\w+)\"?(?:\\s+KEY\\s+'((?:[^']|'')*)')?\\s*;?\\s*",
            Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
    private static final Pattern EXPORT = Pattern.compile(
            "\\s*SELECT\\s+sqlcipher_export\\s*\\(\\s*'(\\w+)'\\s*\\)\\s*;?\\s*",
            Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
    private static final Pattern DETACH = Pattern.compile(
            "\\s*DETACH\\s+(?:DATABASE\\s+)?\"?(\\w+)\"?\\s*;?\\s*",
            Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

    final android.database.sqlite.SQLiteDatabase db;
    private final String password;

    private SQLiteDatabase(android.database.sqlite.SQLiteDatabase db, String password) {
        this.db = db;
        this.password = password;
    }

    public static void loadLibs(Context context) {
        // The framework's SQLite is part of the platform: there is no native library to load.
    }

    public static SQLiteDatabase openOrCreateDatabase(String path, String password, CursorFactory factory) {
        return openDatabase(path, password, factory, CREATE_IF_NECESSARY);
    }

    public static SQLiteDatabase openDatabase(String path, String password, CursorFactory factory, int flags) {
        android.database.sqlite.SQLiteDatabase db;
        try {
            db = android.database.sqlite.SQLiteDatabase.openDatabase(path, factory, flags);
        } catch (android.database.sqlite.SQLiteException e) {
            throw new SQLiteException(e.getMessage());
        }
        try {
            checkKey(db, "main", password);
        } catch (RuntimeException e) {
            db.close();
            throw e;
        }
        return new SQLiteDatabase(db, password);
    }

    public Cursor rawQuery(String sql, String[] selectionArgs) {
        return db.rawQuery(sql, selectionArgs);
    }

    public void execSQL(String sql) {
        db.execSQL(sql);
    }

    public void execSQL(String sql, Object[] bindArgs) {
        db.execSQL(sql, bindArgs);
    }

    public long insert(String table, String nullColumnHack, ContentValues values) {
        return db.insert(table, nullColumnHack, values);
    }

    public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
        return db.update(table, values, whereClause, whereArgs);
    }

    public boolean isOpen() {
        return db.isOpen();
    }

    public void close() {
        db.close();
    }

    public void rawExecSQL(String sql) {
        Matcher attach = ATTACH.matcher(sql);
        Matcher export = EXPORT.matcher(sql);
        Matcher detach = DETACH.matcher(sql);
        if (attach.matches()) {
            String path = attach.group(1).replace("''", "'");
            String schema = attach.group(2);
            // without KEY the attached database uses the main database's key, as in SQLCipher
            String key = attach.group(3) != null ? attach.group(3).replace("''", "'") : password;
            db.execSQL("ATTACH DATABASE ? AS " + quote(schema), new Object[]{path});
            try {
                checkKey(db, schema, key);
            } catch (RuntimeException e) {
                db.execSQL("DETACH DATABASE " + quote(schema));
                throw e;
            }
        } else if (export.matches()) {
            export(export.group(1));
        } else if (detach.matches()) {
            db.execSQL("DETACH DATABASE " + quote(detach.group(1)));
        } else {
            db.execSQL(sql);
        }
    }

    // sqlcipher_export: the main database's tables and rows (but the framework's android_metadata), sqlite_sequence and user_version into the attached one
    private void export(String schema) {
        String target = quote(schema);
        List<String[]> tables = new ArrayList<>();
        try (Cursor c = db.rawQuery("SELECT name, sql FROM main.sqlite_master WHERE type = 'table'"
                + " AND name NOT LIKE 'sqlite\\_%' ESCAPE '\\' AND name NOT IN (?, ?) AND sql IS NOT NULL",
                new String[]{KEY_TABLE, ANDROID_METADATA})) {
            while (c.moveToNext()) {
                tables.add(new String[]{c.getString(0), c.getString(1)});
            }
        }
        for (String[] table : tables) {
            // sqlite_master keeps the statement as "CREATE TABLE <name> ..."
            db.execSQL("CREATE TABLE " + target + "." + table[1].substring("CREATE TABLE ".length()));
            db.execSQL("INSERT INTO " + target + "." + quote(table[0]) + " SELECT * FROM main." + quote(table[0]));
        }
        if (hasTable(db, "main", "sqlite_sequence") && hasTable(db, schema, "sqlite_sequence")) {
            db.execSQL("DELETE FROM " + target + ".sqlite_sequence");
            db.execSQL("INSERT INTO " + target + ".sqlite_sequence SELECT * FROM main.sqlite_sequence");
        }
        db.execSQL("PRAGMA " + target + ".user_version = " + db.getVersion());
    }

    // SQLCipher refuses a database whose key is not the one given; a new (empty) database takes the given key
    private static void checkKey(android.database.sqlite.SQLiteDatabase db, String schema, String password) {
        String given = password == null || password.isEmpty() ? null : sha256(password);
        String stored = null;
        if (hasTable(db, schema, KEY_TABLE)) {
            try (Cursor c = db.rawQuery("SELECT hash FROM " + quote(schema) + "." + KEY_TABLE + " LIMIT 1", null)) {
                if (c.moveToFirst()) {
                    stored = c.getString(0);
                }
            }
        } else if (given != null && isEmpty(db, schema)) {
            db.execSQL("CREATE TABLE " + quote(schema) + "." + KEY_TABLE + " (hash TEXT NOT NULL)");
            db.execSQL("INSERT INTO " + quote(schema) + "." + KEY_TABLE + " (hash) VALUES (?)", new Object[]{given});
            return;
        }
        if (!Objects.equals(stored, given)) {
            throw new SQLiteException("file is not a database: , while compiling: select count(*) from sqlite_master;");
        }
    }

    private static boolean hasTable(android.database.sqlite.SQLiteDatabase db, String schema, String table) {
        try (Cursor c = db.rawQuery("SELECT 1 FROM " + quote(schema) + ".sqlite_master WHERE type = 'table' AND name = ?",
                new String[]{table})) {
            return c.moveToFirst();
        }
    }

    // nothing but the framework's own android_metadata table
    private static boolean isEmpty(android.database.sqlite.SQLiteDatabase db, String schema) {
        try (Cursor c = db.rawQuery("SELECT count(*) FROM " + quote(schema) + ".sqlite_master WHERE name <> ?",
                new String[]{ANDROID_METADATA})) {
            return c.moveToFirst() && c.getLong(0) == 0;
        }
    }

    private static String quote(String identifier) {
        return "\"" + identifier.replace("\"", "\"\"") + "\"";
    }

    private static String sha256(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
