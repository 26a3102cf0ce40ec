/*
 * ArrayAdapter of Double keys. Each key is shown through its toString in R.id.textView of the
 * given row layout, so that layout must contain this id.
 */
package app.ui;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * Spinner adapter of the plan group keys (one row per key, shown in the layout's text view).
 */
public class PlanCategoryAdapter extends ArrayAdapter<Double> {

    public PlanCategoryAdapter(Context context, int layoutRes, List<Double> keys) {
        super(context, layoutRes, R.id.textView, keys);
    }
}
