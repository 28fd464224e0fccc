// Stand-in for SQLCipher (its native library cannot load on this host): opens (creating or upgrading) the app's database through the SQLiteDatabase stand-in; like SQLCipher's helper, once open it hands back the open database whatever passphrase is given.
package net.sqlcipher.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase.CursorFactory;

import java.io.File;

public abstract class SQLiteOpenHelper {

    private final Context context;
    private final String name;
    private final CursorFactory factory;
    private final int newVersion;

    private SQLiteDatabase database;
    private boolean initializing = false;

    public SQLiteOpenHelper(Context context, String name, CursorFactory factory, int version) {
        if (version < 1) {
            throw new IllegalArgumentException("Version must be >= 1, was " + version);
        }
        this.context = context;
        this.name = name;
        this.factory = factory;
        this.newVersion = version;
    }

    public abstract void onCreate(SQLiteDatabase db);

    public abstract void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);

    public synchronized SQLiteDatabase getWritableDatabase(String password) {
        if (database != null && database.isOpen()) {
            return database;
        }
        if (initializing) {
            throw new IllegalStateException("getWritableDatabase called recursively");
        }
        initializing = true;
        SQLiteDatabase db = null;
        try {
            File file = context.getDatabasePath(name);
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            db = SQLiteDatabase.openOrCreateDatabase(file.getPath(), password, factory);
            int version = db.db.getVersion();
            if (version != newVersion) {
                db.db.beginTransaction();
                try {
                    if (version == 0) {
                        onCreate(db);
                    } else {
                        onUpgrade(db, version, newVersion);
                    }
                    db.db.setVersion(newVersion);
                    db.db.setTransactionSuccessful();
                } finally {
                    db.db.endTransaction();
                }
            }
            database = db;
            return db;
        } finally {
            initializing = false;
            if (db != null && db != database) {
                db.close();
            }
        }
    }

    // SQLCipher's helper answers a readable request with the writable database when it can open one
    public synchronized SQLiteDatabase getReadableDatabase(String password) {
        return getWritableDatabase(password);
    }
}
