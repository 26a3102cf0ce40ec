/*
 * Binds KeyValue pairs into a spinner, with position 0 handled apart from the rest: it is drawn in
 * the tertiary text color and never shows a subtitle. The closed view shows only the first value.
 * Drop-down rows also show the second value for every other position. Both methods reuse recycled
 * rows through a view holder kept in the row tag.
 */
package app.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

public class SpinnerItemAdapter extends ArrayAdapter<KeyValue> {

    int layoutRes;
    /**
     * The same list handed to the superclass; both views read from it by position.
     */
    List<KeyValue> items;

    public SpinnerItemAdapter(Context context, int layoutResource, int textViewResourceId, List<KeyValue> objects) {
        super(context, layoutResource, textViewResourceId, objects);

        this.items = objects;
        layoutRes = layoutResource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SpinnerViewHolder viewHolder;
        // A new row gets its holder stored as the tag; a recycled row returns that holder, so the
        // view lookups run once per row.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(layoutRes, parent, false);
            viewHolder = new SpinnerViewHolder(convertView);
            convertView.setTag(viewHolder);
        }
        else {
            viewHolder = (SpinnerViewHolder) convertView.getTag();
        }

        viewHolder.title.setText(items.get(position).getFirst());
        viewHolder.subtitle.setVisibility(View.GONE);
        viewHolder.title.setTextColor(position == 0 ? androidx.core.content.ContextCompat.getColor(getContext(), R.color.TertiaryTextColor) : androidx.core.content.ContextCompat.getColor(getContext(), R.color.PrimaryTextColor));

        return convertView;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        SpinnerViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(layoutRes, parent, false);
            viewHolder = new SpinnerViewHolder(convertView);
            convertView.setTag(viewHolder);
        }
        else {
            viewHolder = (SpinnerViewHolder) convertView.getTag();
        }

        viewHolder.title.setText(items.get(position).getFirst());
        // Clearing first matters because recycled rows keep the subtitle of whatever position they
        // last showed, and position 0 must end up blank.
        viewHolder.subtitle.setText("");

        if (position != 0) {
            viewHolder.subtitle.setText(items.get(position).getSecond());
        }

        viewHolder.title.setTextColor(position == 0 ? androidx.core.content.ContextCompat.getColor(getContext(), R.color.TertiaryTextColor) : androidx.core.content.ContextCompat.getColor(getContext(), R.color.PrimaryTextColor));

        return convertView;
    }

    /**
     * Holds the title and subtitle views looked up once from the inflated layout.
     */
    class SpinnerViewHolder{
        TextView title;
        TextView subtitle;

        SpinnerViewHolder(View parent){
            title = parent.findViewById(R.id.title);
            subtitle = parent.findViewById(R.id.subtitle);
        }
    }

}
