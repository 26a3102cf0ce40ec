/*
 * Caches API responses in a SQLite table, keyed by an integer id and, where given, a comment
 * string. Each row stores the data, its cache time and its lifetime as decimal strings, and reads
 * compare those with System.currentTimeMillis. getInstance creates the store on its first call and
 * returns the same one afterwards. open must run before any read or write, since every query uses
 * the database field it sets.
 */
package app.ui;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

public class ResponseCacheStore {

  private static ResponseCacheStore instance = null;

  private CacheDbHelper dbHelper;
  private SQLiteDatabase database;

  public static ResponseCacheStore getInstance(Context context) {
    if (instance == null){
      instance = new ResponseCacheStore(context);
    }

    return instance;
  }

  //constructor
  private ResponseCacheStore(Context context) {
    dbHelper = CacheDbHelper.getInstance(context);
  }

  public void open(Context context) throws SQLException {
    try {

      // Reopens only when there is no handle or the last one was closed, so repeated calls reuse
      // an open handle.
      if (database == null) {
        database = dbHelper.getWritableDatabase();
      } else if (!database.isOpen()) {
        database = dbHelper.getWritableDatabase();
      }
    } catch (Exception e) {
      // a failure to open is ignored; the previous database reference is kept
    }
  }

  public void close() {
    // Closes both the helper and the handle. open must be called again before further use.
    dbHelper.close();
    database.close();
  }

  public void saveResponse(int apiCachingId, String cachingData, String cachingTime,
      String cachingDuration, String specialComment) {
    ContentValues values = new ContentValues();
    if(apiCachingId >= 0) {
      values.put("apiCachingId", apiCachingId);
      values.put("cachingData", cachingData);
      values.put("cachingTime", cachingTime);
      values.put("cachingDuration", cachingDuration);

      if(specialComment != null ){
        values.put("specialComment", specialComment);
      }

    }

    // need to remove old record, if exits
    if (apiCachingId >= 0) {
      // The old row is deleted by id, or by comment when the id is negative, so a later lookup
      // does not find an earlier row for the same key.
      database.delete("RESPONSE_CACHING_TABLE", "apiCachingId=" + apiCachingId, null);
    } else if (specialComment != null) {
      database.delete("RESPONSE_CACHING_TABLE", "specialComment = ?", new String[] {specialComment});
    }

    database.insert("RESPONSE_CACHING_TABLE", null, values);
  }

  public void clearResponses() {
    database.delete("RESPONSE_CACHING_TABLE", null, null);
  }

  public boolean removeResponse(int apiCachingId) {
    return database.delete("RESPONSE_CACHING_TABLE",
        "apiCachingId=" + apiCachingId, null) > 0;
  }

  public boolean removeSpecialResponse(int apiCachingId, String specialComment) {
    // String.valueOf turns a null comment into the text "null", so the bound argument is never
    // null.
    return database.delete("RESPONSE_CACHING_TABLE",
        "apiCachingId="+apiCachingId+" AND "
            +"specialComment = ?",
        new String[] {String.valueOf(specialComment)}) > 0;
  }

  public String getResponse(int apiCachingId, boolean checkExpiry) {

    String data = null;

    Cursor cursor = database.query("RESPONSE_CACHING_TABLE", null,
        "apiCachingId=" + apiCachingId, null, null, null, null);
    // A positive count guarantees that moveToFirst lands on a row. Only that first row is read.
    if (cursor != null && cursor.getCount() > 0) {
      cursor.moveToFirst();

      // A stored time or duration that is not a number makes parseLong throw out of this method.
      Long Time = Long.parseLong(cursor.getString(cursor.getColumnIndex("cachingTime")));
      Long Duration = Long.parseLong(
          cursor.getString(cursor.getColumnIndex("cachingDuration")));

      Long currentTime = System.currentTimeMillis();

      // Example: cached at 1000 with a lifetime of 500 is returned at 1400, because 400 is less
      // than 500. At 1500 it is expired and the row is deleted. A current time at or before the
      // cache time also counts as expired. With checkExpiry false, the data is returned
      // regardless.
      if (((currentTime > Time) && (currentTime - Time) < Duration) || !checkExpiry) {
        data = cursor.getString(cursor.getColumnIndex("cachingData"));
      } else {
        removeResponse(apiCachingId);
      }
    }

    cursor.close();
    return data;
  }

  public String getSpecialResponse(int apiCachingId, String specialComment, boolean checkExpiry) {

    String data = null;

    // Same expiry rules as getResponse, but the row must match both the id and the comment.
    Cursor cursor = database.query("RESPONSE_CACHING_TABLE", null,
        "apiCachingId=" + apiCachingId + " AND "
            + "specialComment = ?",
        new String[] {String.valueOf(specialComment)}, null, null, null);

    if (cursor != null && cursor.getCount() > 0) {
      cursor.moveToFirst();

      Long Time = Long.parseLong(cursor.getString(cursor.getColumnIndex("cachingTime")));
      Long Duration = Long.parseLong(
          cursor.getString(cursor.getColumnIndex("cachingDuration")));

      Long currentTime = System.currentTimeMillis();

      if (((currentTime > Time) && (currentTime - Time) < Duration) || !checkExpiry) {
        data = cursor.getString(cursor.getColumnIndex("cachingData"));
      } else {
        // Deletes only the row matching both keys, leaving other comments under the same id.
        removeSpecialResponse(apiCachingId, specialComment);
      }
    }

    cursor.close();
    return data;
  }


}
