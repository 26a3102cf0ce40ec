/*
 * Shows a list of OptionItem rows in a RecyclerView, one TextView per row. Each row is styled bold
 * or plain according to its item, and clicks are reported to an optional listener with the item id
 * and row position. Replacing the list refreshes every row.
 */
package app.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class OptionsAdapter extends RecyclerView.Adapter {
    private OnItemSelectedListener listener;
    private List<OptionItem> items;
    private Context context;

    public OptionsAdapter(Context context, final List<OptionItem> items) {
        this.context = context;
        this.items = items;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener){
        this.listener = listener;
    }

    /**
     * Only the list reference is stored; a null list is allowed, because getItemCount then reports
     * 0 rows.
     */
    public void setItems(List<OptionItem> items){
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because every holder comes from createHolder.
        bindHolder((ViewHolder)holder, position);
    }

    public ViewHolder createHolder(ViewGroup parent, int viewType){
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_option, parent, false);
        return new ViewHolder(view);
    }

    public void bindHolder(ViewHolder viewHolder, int position){
        viewHolder.bind(this.items.get(position), position);
    }

    /**
     * Inner rather than static, so each holder can reach the adapter's context for colors and its
     * current listener.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView label;

        public ViewHolder(final View itemView) {
            super(itemView);

            label = itemView.findViewById(R.id.optionLabel);
        }

        public void bind(final OptionItem item, final int position) {
            if (null == item || null == item.text) return;

            label.setText(item.text);
            label.setTypeface(null, item.bold ? android.graphics.Typeface.BOLD : android.graphics.Typeface.NORMAL);
            // Bold items use text_color and plain items use gray.
            label.setTextColor(item.bold ? context.getResources().getColor(R.color.text_color) : context.getResources().getColor(R.color.gray));

            label.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read at click time, so one set after binding still receives
                    // clicks from rows already shown; the position is the one captured at bind
                    // time.
                    if (null == listener) return;

                    listener.onItemSelected(item.id, position);
                }
            });
        }
    }

    public interface OnItemSelectedListener{
        void onItemSelected(int itemId, int position);
    }
}
