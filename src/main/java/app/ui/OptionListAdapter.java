package app.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * List of plain text options for a picker dialog; tapping a row reports its text to the listener.
 */
public class OptionListAdapter extends ArrayAdapter<String> {
    private final OptionSelectListener listener;

    public OptionListAdapter(Context context, List<String> options, OptionSelectListener listener) {
        // simple_list_item_1 is a single TextView, and ArrayAdapter fills it with each option's
        // string.
        super(context, android.R.layout.simple_list_item_1, options);
        this.listener = listener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        // The option is captured at bind time, so a tap reports exactly the text shown on that
        // row.
        final String option = getItem(position);
        // A new click listener is set on every bind because a recycled row keeps its old one,
        // which would report the option the row showed before.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onOptionSelected(option);
            }
        });
        return view;
    }

    /** Told which option the user picked. */
    public interface OptionSelectListener {
        void onOptionSelected(String name);
    }
}
