/*
 * Wraps SQLiteOpenHelper around a database named in a CardAccessLogger config, and delegates table
 * work and file opening to a SqliteDbHelper. openDatabase first makes sure the configured
 * directory exists and then opens the file inside it. close releases the class-wide static
 * database handle.
 */
package app.ui;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

class DatabaseHelper extends SQLiteOpenHelper {
    /**
     * Static, so one handle is shared by every instance; close acts only when it is non-null.
     */
    public static SQLiteDatabase database = null;
    private CardAccessLogger config;
    private SqliteDbHelper dbOps;

    public DatabaseHelper(Context context, CardAccessLogger config) {
        // Schema version 1, with empty onCreate and onUpgrade, so the helper itself creates no
        // tables and runs no migrations.
        super(context, config.databaseName, (SQLiteDatabase.CursorFactory) null, 1);
        this.dbOps = new SqliteDbHelper();
        this.config = config;
    }

    @Override // android.database.sqlite.SQLiteOpenHelper
    public synchronized void close() {
        if (database != null) {
            database.close();
            super.close();
        }
    }

    @Override // android.database.sqlite.SQLiteOpenHelper
    public void onCreate(SQLiteDatabase db) {
    }

    @Override // android.database.sqlite.SQLiteOpenHelper
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void executeUpdate(SQLiteDatabase db, String tableName, String[] inputFields, String[] tableValue) {
        this.dbOps.createTable(db, tableName, inputFields, tableValue);
    }

    public boolean executeDelete(SQLiteDatabase db, String tableName, String[] inputFields) {
        return this.dbOps.insertValues(db, tableName, inputFields);
    }

    public SQLiteDatabase openDatabase(Context context) {
        String dbPath = null;
        try {
            // Returns null when the directory can't be created or creating it throws. Otherwise it
            // opens path + "/" + name, so a path "dir" and a name "cards.db" give "dir/cards.db".
            if (this.dbOps.createDirectory(this.config.databasePath)) {
                dbPath = this.config.databasePath;
            } else {
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return this.dbOps.openDatabase(dbPath + "/" + this.config.databaseName, context);
    }
}
