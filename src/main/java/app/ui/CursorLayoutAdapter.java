/*
 * Base CursorAdapter that creates list rows and drop-down rows by inflating one layout resource,
 * leaving it to subclasses to bind cursor data in bindView. The inflater is fetched once in the
 * constructor and reused for every new row.
 */
package app.ui;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.cursoradapter.widget.CursorAdapter;

public abstract class CursorLayoutAdapter extends CursorAdapter {
    private int dropDownLayout;
    private LayoutInflater inflater;
    private int viewLayout;

    @Deprecated
    public CursorLayoutAdapter(final Context context, final int layout, final Cursor c, final boolean autoRequery) {

        super(context, c, autoRequery);
        this.viewLayout = layout;
        this.dropDownLayout = layout;
        this.inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View newDropDownView(final Context context, final Cursor cursor, final ViewGroup parent) {

        // attachToRoot is false: the parent only supplies layout params, and the adapter view adds
        // the row itself.
        return this.inflater.inflate(this.dropDownLayout, parent, false);
    }

    @Override
    public View newView(final Context context, final Cursor cursor, final ViewGroup parent) {

        return this.inflater.inflate(this.viewLayout, parent, false);
    }
}
