package app.ui;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * Spinner adapter for a list of text choices (account, standing order source, period and day),
 * shown in the platform's spinner row and drop-down row.
 */
public class StringListAdapter2<T> extends ArrayAdapter<T> {

    public StringListAdapter2(Context context, List<T> items) {
        super(context, android.R.layout.simple_spinner_item, items);
        // The open list uses the platform's drop-down row. Without this it would reuse the compact
        // spinner row.
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }
}
