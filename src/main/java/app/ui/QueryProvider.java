/*
 * Returns a Cursor for a given content Uri query.
 */
package app.ui;

import android.database.Cursor;
import android.net.Uri;

interface QueryProvider {
  Cursor query(Uri uri);
}
