/*
 * Shows a list of strings as radio rows and reports a tapped row's string to a SelectionListener.
 * A new row view is inflated on every getView call. Its fonts are chosen by user tier, and a tap
 * on the row layout both notifies the listener and marks that row's radio button selected.
 */
package app.ui;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.ArrayList;
import com.alnoto.selfcare.safaricom.R;

/**
 * Item ids equal positions, and getItem returns the string at that index.
 */
public class RadioItemAdapter extends BaseAdapter {

    Context context;
    ArrayList<String> items;
    SparseArray<String> selectedItems;
    LayoutInflater inflater;
    SelectionListener listener;
    boolean enabled = true;

    public RadioItemAdapter(Context context, ArrayList<String> items, SelectionListener listener) {
        this.context = context;
        this.items = items;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.selectedItems = new SparseArray<String>();
        this.listener = listener;
    }


    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        // The recycled view argument is ignored and a fresh layout is inflated for each call.
        View view_Order = inflater.inflate(R.layout.interest_select_v3 , null);
        TextView address = view_Order.findViewById(R.id.txtSlider);
        // The eligible-user font is checked first. The platinum fonts, applied to both the radio
        // button and the label, are used only when the first check fails.
        if (AppUtils2.isEligibleUser()) {
            address.setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
        } else if (DeviceUtils.isPlatinumUser()) {
            DeviceUtils.TintHelper.applyTypeface(view_Order.findViewById(R.id.radioBtn), R.font.montserrat_regular);
            DeviceUtils.TintHelper.applyTypeface(view_Order.findViewById(R.id.txtSlider), R.font.montserrat_regular);
        }
        final RadioButton radioButton = view_Order.findViewById(R.id.radioBtn);
        ButtonStyler.setRadioButtonPadding(radioButton);
        LinearLayout parentLayout = view_Order.findViewById(R.id.intLayout);
        // Each newly inflated row starts unselected, so a previous tap's selection is not kept
        // when the row is rebuilt.
        radioButton.setSelected(false);

        parentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            // With no listener, a tap does nothing and the radio button is not selected either.
            if (listener != null) {
                listener.onItemSelected(items.get(position));
                radioButton.setSelected(true);
            }
            }
        });
        // The label text is passed through removeNullString before display.
        address.setText(NullStringUtils.removeNullString(items.get(position)));

        return view_Order;
    }

    public interface SelectionListener {
        void onItemSelected(String item);
    }
}
