/*
 * Opens one shared SQLite database with a single table of cached text entries and timing fields.
 * Callers get it through getInstance, and any schema version change drops and recreates the table,
 * which discards every cached row instead of migrating it.
 */
package app.ui;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class CacheDbHelper extends SQLiteOpenHelper {
    private static CacheDbHelper instance = null;

    /**
     * The first Context passed in is the one kept; later calls return the existing helper whatever
     * context they pass.
     */
    public static CacheDbHelper getInstance(Context context) {
        if (instance == null)
            instance = new CacheDbHelper(context);
        return instance;
    }

    private CacheDbHelper(Context context) {
        super(context, "selfcare.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Time and duration columns are text, so code that reads them must parse them before
        // comparing.
        db.execSQL("create table RESPONSE_CACHING_TABLE(apiCachingId integer primary key autoincrement, cachingData text, cachingTime text, cachingDuration text, specialComment text );");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS RESPONSE_CACHING_TABLE");
        onCreate(db);
    }
}
