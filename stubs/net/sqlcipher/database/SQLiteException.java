// Stand-in for SQLCipher (its native library cannot load on this host): the SQL error SQLCipher throws, e.g. for a wrong passphrase.
package net.sqlcipher.database;

import android.database.SQLException;

public class SQLiteException extends SQLException {

    public SQLiteException() {
    }

    public SQLiteException(String error) {
        super(error);
    }
}
