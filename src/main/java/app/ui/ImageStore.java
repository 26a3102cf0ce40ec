package app.ui;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Local store of images (such as profile pictures) by key: a small SQLite table of PNG bytes,
 * used by EventTracker's saveImage, getImage and removeImage.
 */
public class ImageStore extends SQLiteOpenHelper {

    private static final String TABLE = "IMAGE_TABLE";
    private static ImageStore instance = null;

    /**
     * Holds the application context, so the singleton keeps no activity alive.
     */
    public static synchronized ImageStore getInstance(Context context) {
        if (instance == null) {
            instance = new ImageStore(context.getApplicationContext());
        }
        return instance;
    }

    private ImageStore(Context context) {
        super(context, "images.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table " + TABLE + "(imageKey text primary key, imageData blob)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change drops every stored image.
        db.execSQL("drop table if exists " + TABLE);
        onCreate(db);
    }

    /** Stores the bytes under key, replacing what was there. */
    public void save(String key, byte[] data) {
        ContentValues values = new ContentValues();
        values.put("imageKey", key);
        values.put("imageData", data);
        // imageKey is the primary key, so a second save for the same key replaces the row.
        getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** The bytes stored under key, or null. */
    public byte[] load(String key) {
        // The cursor is closed on every path, including when no row matches.
        try (Cursor cursor = getReadableDatabase().query(TABLE, new String[]{"imageData"}, "imageKey = ?",
                new String[]{key}, null, null, null)) {
            return cursor.moveToFirst() ? cursor.getBlob(0) : null;
        }
    }

    public void remove(String key) {
        getWritableDatabase().delete(TABLE, "imageKey = ?", new String[]{key});
    }
}
