/*
 * Feeds a list of Offer objects to an AdapterView, one usage row per offer. Each row shows param2
 * as the caption, the offer id as the value, and a spending line built from the session prepaid
 * model's currency sign and the offer code. Colours come from app resources through ContextCompat.
 */
package app.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.alnoto.selfcare.beta.R;

import java.util.ArrayList;

public class UsageAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private ArrayList<Offer> offers;

    /**
     * The list is kept by reference, so changes the caller makes to it show up in later getCount
     * and getView calls.
     */
    public UsageAdapter(FragmentActivity context, ArrayList<Offer> lst) {
        this.context = context;
        this.offers = lst;
        // "layout_inflater" is the value of Context.LAYOUT_INFLATER_SERVICE, so this call returns
        // the system LayoutInflater.
        this.inflater = (LayoutInflater) this.context.getSystemService("layout_inflater");
    }

    @Override
    public int getCount() {
        return this.offers.size();
    }

    @Override
    public Object getItem(int i) {
        return this.offers.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0, so item ids cannot tell rows apart.
        return 0L;
    }

    /**
     * Inflates usage_adapter with a null parent, so the layout_ attributes on the root element in
     * XML are not applied. It then recolours the top bar and caption before binding the offer.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // a fresh row is inflated every time; convertView is not reused
        View v = this.inflater.inflate(R.layout.usage_adapter, (ViewGroup) null, false);
        v.findViewById(R.id.topbar).setBackgroundColor(androidx.core.content.ContextCompat.getColor(this.context, R.color.background_send_money));
        ((TextView) v.findViewById(R.id.caption)).setTextColor(androidx.core.content.ContextCompat.getColor(this.context, R.color.text_base_activity_home));
        // position indexes the list directly. Example: with currency sign "$" and code "12", the
        // unit reads "Amount spent $: 12".
        Offer offers = this.offers.get(position);
        ((TextView) v.findViewById(R.id.caption)).setText(offers.getParam2());
        ((TextView) v.findViewById(R.id.value)).setText(offers.getOfferId());
        ((TextView) v.findViewById(R.id.unit)).setText("Amount spent " + AppSession.getDefault().loadPrepaidModel().getCurrencySign() + ": " + offers.getCode());
        return v;
    }
}
