/*
 * Shows bill offers as spinner rows labelled with each offer's name, inflating a row layout once
 * per row view and then reusing it with its cached title view.
 */
package app.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Spinner adapter that shows each bill offer's name using spinner_item.
 */
public class BillOfferSpinnerAdapter extends ArrayAdapter<BillOffers> {
	LayoutInflater inflater;
	ArrayList<BillOffers> items = new ArrayList<BillOffers>();
	Context context;

	public BillOfferSpinnerAdapter(Context context, ArrayList<BillOffers> sitems) {
		super(context, R.layout.spinner_item,sitems);
		// The same list object goes to the base adapter and to items, so getItem and items always
		// see the same entries.
		items=sitems; this.context = context;
		inflater = LayoutInflater.from(context);
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Only views inflated here carry a ViewHolder tag, so a recycled view skips the lookups.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.spinner_item, null);
			holder = new ViewHolder();
			holder.title = (TextView) convertView.findViewById(R.id.spinnerTitle);
					
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// getItem reads the list given to the constructor, and the row shows the item's name.
		BillOffers item = getItem(position);
		// The title is reset on every call, so a reused row never keeps an older offer's name.
		holder.title.setText(item.getName());

		return convertView;
	}

	class ViewHolder {
		TextView title;
	}
}
