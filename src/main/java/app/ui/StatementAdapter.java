/*
 * Shows a list of MiniStatement entries, one row each with description and amount. On rows whose
 * status code is "0", tapping the reverse icon passes that statement to a ReversalClickListener.
 * The adapter reads the list it was given directly rather than a copy.
 */
package app.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class StatementAdapter extends BaseAdapter {

    Context context;
    ArrayList<MiniStatement> items;
    LayoutInflater inflater;
    private ReversalClickListener listener = null;

    public StatementAdapter(Context context, ArrayList<MiniStatement> items, ReversalClickListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so ids follow the list order.
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        // A fresh row is inflated on every call, and the recycled view passed in is not reused.
        View vi = inflater.inflate(R.layout.list_item_mini_statement, null, false);

        final MiniStatement item = items.get(position);

        // A null item still yields an inflated row, showing the layout's default texts.
        if (item != null) {
            ((TextView) vi.findViewById(R.id.tvMSListTitle)).setText(item.getDescription());
            // Eligible users get bold fonts and the reverse selector icon; other users keep the
            // layout's defaults.
            if(AppUtils2.isEligibleUser()) {
                ((TextView) vi.findViewById(R.id.tvMSListTitle)).setTypeface(FontLoader.getTypeface(FontStyle.GothicBold));
                ((TextView) vi.findViewById(R.id.tvMSListDescription)).setTypeface(FontLoader.getTypeface(FontStyle.GothicBold));
            }
            ((TextView) vi.findViewById(R.id.tvMSListDescription)).setText(item.getAmount());
            if(AppUtils2.isEligibleUser())
                ((ImageView) vi.findViewById(R.id.imgReverse)).setImageDrawable(androidx.core.content.ContextCompat.getDrawable(context,R.drawable.reverse_selector));

            // getStatusCode must not return null here, or equals throws. Any code other than "0"
            // disables the icon and its container.
            if (item.getStatusCode().equals("0")) {
                ((ImageView) vi.findViewById(R.id.imgReverse)).setEnabled(true);
                vi.findViewById(R.id.llIconContainArea).setEnabled(true);

                ((ImageView) vi.findViewById(R.id.imgReverse)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener is checked at tap time and receives the statement captured
                        // for this row.
                        if (listener != null) listener.onResult(item);
                    }
                });

            } else {
                ((ImageView) vi.findViewById(R.id.imgReverse)).setEnabled(false);
                vi.findViewById(R.id.llIconContainArea).setEnabled(false);
            }
        }
        return vi;
    }
}
