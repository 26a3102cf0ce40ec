/*
 * Chooses its layout at construction from user eligibility and a feature flag, then lists the
 * session offer group's offers in a ListView.
 */
package app.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

public class MentorListFragment extends BaseFragment {

  ArrayList<Offer3> items = new ArrayList<Offer3>();

  public MentorListFragment() {

    // Eligibility takes precedence over the feature flag, and only this branch sets isReady.
    if (AppUtils2.isEligibleUser()) {
      layoutRes = R.layout.my_open_tickets_list;
      isReady = true;
    } else if (isFeatureEnabled()) {
      layoutRes = R.layout.all_tickets_list;
    } else {
      layoutRes = R.layout.all_tickets_list_error;
    }
  }

  @Override public void onBundleReady(Bundle savedState) {
    if (AppUtils2.isEligibleUser()) {
      showActivityMessageWithFlag(getString(R.string.eligible_user),
          false);
    }

    if (isFeatureEnabled()) {
      navigator.onSelect(1);
    }

    TextView v = (TextView) rootView.findViewById(R.id.myopen_ticket_list_heading);
    v.setText(R.string.mpesa_taba);
    // The list is rebuilt on each call, so offers from an earlier bundle are not added twice.
    items = new ArrayList<Offer3>();
    Offer3 fc = AppSession.getDefault().getOfferGroup();
    if (fc != null) {
      items.addAll(fc.getOffers());
    }
    TicketListAdapter adapter = new TicketListAdapter(getActivity(), items);
    ListView listView = (ListView) rootView.findViewById(R.id.myopentickets_list);
    listView.setAdapter(adapter);
    // GONE rather than INVISIBLE, so an empty list takes up no space.
    listView.setVisibility(items.size() > 0 ? View.VISIBLE : View.GONE);
    if (AppSession.getDefault().loadPrepaidSummary().isPlatinum()) {
      v.setTypeface(FontLoader.getTypeface(FontStyle.MontserratMedium));
    }
  }
}
