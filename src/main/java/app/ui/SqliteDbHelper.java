/*
 * Wraps SQLite and file-system calls so that failures come back as false or null and are logged
 * through XipCardManager.logInfo instead of being thrown. openDatabase yields the SQLiteDatabase
 * that createTable and insertValues take, and the class keeps no state between calls.
 */
package app.ui;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import java.io.File;

class SqliteDbHelper {

    /**
     * perform one time creation of table
     * */
    public boolean createTable(SQLiteDatabase db, String tableName, String[] strColumnNames,
                               String[] strColumnTypes) {
        // Only SQLiteException is caught; a null array throws NullPointerException to the caller.
        try {
            int len = strColumnNames.length;
            // Names and types are paired by index, so unequal lengths are refused before any SQL
            // is built.
            if(strColumnTypes.length != len)
            {
                XipCardManager.logInfo("SQLiteDB","Check Parameter Lengths");
                return false;
            }
            String strTableDef = "create table if not exists " + tableName + "(";
            for(int i = 0; i < len; i++) {
                // For example, names {id, name} and types {INTEGER, TEXT} on table t build create
                // table if not exists t(id INTEGER,name TEXT).
                strTableDef = strTableDef + strColumnNames[i] +" "+ strColumnTypes[i];
                if(i+1 != len) {
                    strTableDef = strTableDef + ",";
                }
            }
            strTableDef = strTableDef + ")";
            db.execSQL(strTableDef);
            return true;
        } catch (SQLiteException e) {
            XipCardManager.logInfo("SQLiteDB","Failed to create new table [" + tableName + "]\nERROR: " + e.getMessage());
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Create a directory at the specified path.
     *
     * @param strDirectory the new directory's name and path.
     */
    public boolean createDirectory(String strDirectory) {
        try {
            File mDirectory = new File(strDirectory);
            // An existing path counts as success without creating anything.
            if(mDirectory.exists()) {
                XipCardManager.logInfo("SQLiteDB","Directory Already Exists." + strDirectory);
                return true;
            } else {
                // mkdirs also creates missing parent directories and yields false when the
                // directory was not made.
                return mDirectory.mkdirs();
            }
        } catch(Exception ex) {
            ex.printStackTrace();
            XipCardManager.logInfo("SQLiteDB","Failed to create directory:" + strDirectory + "\nERROR: " + ex.getMessage());
            return false;
        }
    }

    /**
     * opens the db
     * */
    public SQLiteDatabase openDatabase(String db, Context ctx) {
        try {
            // Opens or creates the named database private to the app; failure yields null, so
            // callers must check before use.
            return ctx.openOrCreateDatabase(db, Context.MODE_PRIVATE, null);
        } catch(Exception ex) {
            XipCardManager.logInfo("SQLiteDB","Failed to create database:" + db + "\nERROR: " + ex.getMessage());
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * inserts a row into the specified table
     * */
    public boolean insertValues(SQLiteDatabase db, String tableName, String[] strValues) {
        try {
            String strQuery = "insert into "+tableName+" values(";
            //values are bound as text so quotes in the data cannot alter the statement
            Object[] bindArgs = new Object[strValues.length];
            for(int i = 0; i < strValues.length; i++) {
                // One placeholder per value, so three values give insert into t values(?,?,?); a
                // count that does not match the table's columns makes SQLite raise and false is
                // returned.
                strQuery = strQuery + "?";
                // String.valueOf turns a null element into the text null.
                bindArgs[i] = String.valueOf(strValues[i]);
                if(i+1 != strValues.length) {
                    strQuery = strQuery + ",";
                }
            }
            strQuery = strQuery + ")";
            db.execSQL(strQuery, bindArgs);
            return true;
        } catch(SQLiteException e) {
            XipCardManager.logInfo("SQLiteDB","Failed to insert values into " + tableName + "\nERROR: " + e.getMessage());
            e.getStackTrace();
            return false;
        }
    }

}
