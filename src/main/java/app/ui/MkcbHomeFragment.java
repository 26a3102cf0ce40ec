/*
 * Builds the KCB M-PESA home from a two-column menu grid and a balance child fragment, and sends
 * menu taps to the navigator by card index. The layout is chosen in the constructor from the
 * prepaid summary, before any view exists; onBundleReady then wires the grid, the balances and
 * pull-to-refresh, which only swaps in a new balance fragment.
 */
package app.ui;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;

/**
 * KCB M-PESA home (action 105, tag "MKCBHomeFragment"), laid out like the M-Shwari home: the
 * KCB M-PESA balances (LoanListFragment, EXTRA 121038) above a menu of deposit (116), withdraw
 * (117), fixed and target savings (118), loan (119) and mini statement (120). Pulling down
 * reloads the balances.
 */
public class MkcbHomeFragment extends BaseFragment {

    private SwipeRefreshLayout swipeRefreshLayout;

    public MkcbHomeFragment() {
        // Chosen once per instance; either layout needs swipe, plans_list and ll_upcoming_loans,
        // since onBundleReady looks all three up.
        if (AppSession.getDefault().loadPrepaidSummary().isNewLayout()) {
            layoutRes = R.layout.fragment_shwari_home_new;
        } else {
            layoutRes = R.layout.fragment_shwari_home;
        }
        isReady = true;
    }

    @Override
    public void onBundleReady(Bundle bundle) {
        showActivityMessage(getString(R.string.mkcb_home_title));
        swipeRefreshLayout = rootView.findViewById(R.id.swipe);
        RecyclerView menu = (RecyclerView) rootView.findViewById(R.id.plans_list);
        // Two cards per row.
        menu.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        menu.setAdapter(new ShwariHomeAdapter(buildMenu(), this, getActivity()));
        showBalances();
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                showBalances();
            }
        });
    }

    private void showBalances() {
        Bundle extras = new Bundle();
        extras.putSerializable("EXTRA", LoanListFragment.MKCB);
        LoanListFragment balances = new LoanListFragment();
        balances.setArguments(extras);
        getChildFragmentManager().beginTransaction().replace(R.id.ll_upcoming_loans, balances).commit();
        // The indicator stops as soon as the replace is committed, not when the balances finish
        // loading; the null check covers a call before the view is found.
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
            swipeRefreshLayout.setEnabled(true);
        }
    }

    /**
     * Each card's index is also the action passed to the navigator on a tap, so changing an index
     * changes where the card leads.
     */
    private ArrayList<ServiceCard> buildMenu() {
        ArrayList<ServiceCard> menu = new ArrayList<>();
        menu.add(new ServiceCard(116, R.drawable.ic_airtime, getString(R.string.mkcb_menu_deposit)));
        menu.add(new ServiceCard(117, R.drawable.ic_mobile, getString(R.string.mkcb_menu_withdraw)));
        menu.add(new ServiceCard(118, R.drawable.ic_mobile_top_up, getString(R.string.mkcb_menu_savings)));
        menu.add(new ServiceCard(119, R.drawable.ic_mobile_data, getString(R.string.mkcb_menu_loan)));
        menu.add(new ServiceCard(120, R.drawable.ic_sms, getString(R.string.mkcb_statment_title)));
        return menu;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // A tag that is not a ServiceCard or a navigator failure is logged under MKCBHomeFragment
        // instead of crashing the tap.
        try {
            if (v.getId() == R.id.ll_menu_item) {
                ServiceCard element = (ServiceCard) v.getTag();
                // the mini statement (120) reads which statement to load from EXTRA
                Bundle args = new Bundle();
                // Every card, not only 120, passes its index as EXTRA.
                args.putInt("EXTRA", element.getIndex());
                navigator.onViewAction(element.getIndex(), null, args);
            }
        } catch (Exception e) {
            Logger.error("MKCBHomeFragment", "onClick", e);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Screen 104 is tracked, not the action number 105.
        Analytics.trackScreenById(104);
    }
}
