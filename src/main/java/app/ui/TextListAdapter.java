/*
 * Supplies the content rows of an AbstractItemAdapter, one StringBuilder per row, each shown as
 * text in a single TextView. getSectionTitle returns a row's own text, and setItems hands the
 * current and new lists to the base class's updateItems.
 */
package app.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.R;

import java.util.ArrayList;
import java.util.List;

public final class TextListAdapter extends AbstractItemAdapter<RecyclerView.ViewHolder, RecyclerView.ViewHolder> {

    private List<StringBuilder> itemList = new ArrayList<>();

    @Override
    public RecyclerView.ViewHolder onCreateContentViewHolder(ViewGroup parent, int viewType) {
        return inflateHolder(parent, viewType);
    }

    @Override
    public void onBindContentViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((TextHolder) holder, position);
    }

    public TextHolder inflateHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.string_list_adapter, parent, false);
        return new TextHolder(view);
    }

    /**
     * The title is the row's full text, the same string bound to its label.
     */
    @Override
    public String getSectionTitle(int position) {
        String sb = itemList.get(position).toString();
        return sb;
    }

    public void bindHolder(TextHolder holder, int position) {
        StringBuilder item = itemList.get(position);
        holder.getLabel().setText(item.toString());
        // Eligible users get the bold Gothic typeface, applied again on every bind.
        if (AppUtils2.isEligibleUser()) {
            applyBoldFont(holder);
        }
    }

    private final void applyBoldFont(TextHolder holder) {
        holder.getLabel().setTypeface(FontLoader.getTypeface(FontStyle.GothicBold));
    }

    @Override
    public int getContentCount() {
        return itemList.size();
    }

    public final void setItems(List<StringBuilder> list) {
        // A null list is ignored and the current rows stay; this method itself never assigns
        // itemList.
        if (list == null) {
            return;
        }
        updateItems(itemList, list);
    }

    /**
     * The label is found once by R.id.text and reused on every bind.
     */
    public static final class TextHolder extends RecyclerView.ViewHolder {
        private TextView label;

        public TextHolder(View view) {
            super(view);
            View findViewById = view.findViewById(R.id.text);
            label = (TextView) findViewById;
        }

        public final TextView getLabel() {
            return label;
        }
    }
}
