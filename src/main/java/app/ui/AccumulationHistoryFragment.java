package app.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import java.util.ArrayList;

/**
 * Bonga points history list (action 45) opened by BongaPointServiceFragment once the history of
 * request 90 has arrived and holds entries: shows the entries kept in the session, one row each,
 * laid out like the redemption history (ItemListFragment).
 */
public class AccumulationHistoryFragment extends BaseFragment {

    private ListView historyList;

    /**
     * The layout follows the user's tier: eligible users are checked first, then platinum, and
     * everyone else gets the default list.
     */
    public AccumulationHistoryFragment() {
        if (AppUtils2.isEligibleUser()) {
            layoutRes = R.layout.fragment_lise_new;
        } else if (DeviceUtils.isPlatinumUser()) {
            layoutRes = R.layout.fragment_platinum_list;
        } else {
            layoutRes = R.layout.fragment_listtt;
        }
        isReady = true;
    }

    @Override
    public void onBundleReady(Bundle bundle) {
        showActivityMessage(getString(R.string.bonga_points));
        ArrayList<Offer3> entries = new ArrayList<>();
        Offer3 history = AppSession.getDefault().getUserInfo();
        // With no history in the session, or a history without offers, the list stays empty.
        if (history != null && history.getOffers() != null) {
            entries.addAll(history.getOffers());
        }
        historyList = (ListView) rootView.findViewById(R.id.listV);
        historyList.setAdapter(new TicketListAdapter(getActivity(), entries));
        // An empty history hides the list instead of showing an empty one.
        historyList.setVisibility(entries.isEmpty() ? View.GONE : View.VISIBLE);
    }
}
