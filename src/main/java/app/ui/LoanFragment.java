/*
 * Hosts a loan screen whose layout is picked at construction from the platinum flag of the prepaid
 * summary and whose content depends on the integer "EXTRA" argument. onBundleReady runs once the
 * root view exists: it reads that argument, embeds a child LoanListFragment through
 * replaceListFragment and fills the RecyclerView with two ServiceCard rows from buildRequestItems
 * or buildPayItems. Pull to refresh rebuilds only the child list. A click on a card's unlock
 * button logs an analytics event chosen by the card's label, then passes the card's index and
 * label to navigator.onViewAction.
 */
package app.ui;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;

public class LoanFragment extends BaseFragment {

    /**
     * Read from the "EXTRA" argument; it stays 0 when no arguments were given, which matches
     * neither branch in onBundleReady.
     */
    private int loanType;
    /**
     * Null until onBundleReady assigns it, which is why replaceListFragment checks it before
     * touching the spinner.
     */
    SwipeRefreshLayout swipeLayout;

    /**
     * The layout is chosen once at construction from the platinum state; a later profile
     * change does not switch this instance's layout.
     */
    public LoanFragment() {
        if (AppSession.getDefault().loadPrepaidSummary().isPlatinum()) {
            this.layoutRes = R.layout.fragment_mshwari;
        } else {
            this.layoutRes = R.layout.fragment_mshwari_limited;
        }
        this.isReady = true;
    }

    @Override
    public void onBundleReady(Bundle savedInstanceState) {
        showActivityMessage(getString(R.string.loans_mshwari_header));
        swipeLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh_layout);

        if (!AppSession.getDefault().loadPrepaidSummary().isPlatinum()) {
            // The summary is read again here, so this check reflects the platinum state now, which
            // can differ from the one that chose the layout; non-platinum sessions trigger
            // navigator selection 1 before the list is built.
            navigator.onSelect(1);
        }

        RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.services_grid);
        RecyclerView.LayoutManager manager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(manager);

        if (this.getArguments() != null) {
            loanType = this.getArguments().getInt("EXTRA");
        }

        // Only 78 and 119 fill the screen: 78 uses the request cards and the request child list,
        // 119 the pay cards and the other child list. Any other value, including the default 0,
        // leaves the RecyclerView without an adapter and embeds no child fragment.
        if (loanType == 78) {
            Analytics.trackScreenById(44);
            replaceListFragment(true);
            recyclerView.setAdapter(new LoanAdapter(this.getActivity(), buildRequestItems(), this));
        } else if (loanType == 119) {
            Analytics.trackScreenById(116);
            replaceListFragment(false);
            recyclerView.setAdapter(new LoanAdapter(this.getActivity(), buildPayItems(), this));
        }

        //Pull to refresh setup
        swipeLayout.setColorSchemeColors(androidx.core.content.ContextCompat.getColor(getActivity(), R.color.brandColor));
        // A refresh repeats the initial choice, passing true only when loanType is 78; every other
        // value rebuilds the non-request child list.
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                //Refresh list.
                replaceListFragment(loanType == 78);
            }
        });
    }

    /**
     * Builds a new LoanListFragment on each call, with "EXTRA" set to 12173 for requests or 121038
     * otherwise. Using replace on the long_content container means repeated refreshes swap the
     * child instead of stacking copies. commit is asynchronous, so the spinner is stopped before
     * the new child has loaded.
     */
    private void replaceListFragment(boolean isForLoanRequest) {
        Bundle bundle = new Bundle();
        if (isForLoanRequest) {
            bundle.putSerializable("EXTRA", 12173);
        } else {
            bundle.putSerializable("EXTRA", 121038);
        }

        LoanListFragment loanListFragment = new LoanListFragment();
        loanListFragment.setArguments(bundle);

        androidx.fragment.app.FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.long_content, loanListFragment);
        fragmentTransaction.commit();

        if (swipeLayout != null) {
            swipeLayout.setRefreshing(false);
            swipeLayout.setEnabled(true);
        }
    }

    /**
     * Both cards share index 82 and differ only by label; onClick tells them apart by label, not
     * by index.
     */
    private ArrayList<ServiceCard> buildRequestItems() {
        ArrayList<ServiceCard> list = new ArrayList<>();
        list.add(new ServiceCard(82, getString(R.string.loans_mshwari_request_first)));
        list.add(new ServiceCard(82, getString(R.string.loans_mshwari_request_second)));
        return list;
    }

    /**
     * Uses the same two labels as buildRequestItems but index 127, which onClick forwards to the
     * navigator.
     */
    private ArrayList<ServiceCard> buildPayItems() {
        ArrayList<ServiceCard> list = new ArrayList<ServiceCard>();
        list.add(new ServiceCard(127, getString(R.string.loans_mshwari_request_first)));
        list.add(new ServiceCard(127, getString(R.string.loans_mshwari_request_second)));
        return list;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Any exception is logged and swallowed so a bad click cannot crash the screen, for
        // example a tag that is not a ServiceCard or a null tag.
        try {
            if (v.getId() == R.id.unlock_dialog_button) {
                ServiceCard card = (ServiceCard) v.getTag();
                // Only the first request label logs the request event; every other label logs the
                // pay event.
                if (card.getLabel().equals(getString(R.string.loans_mshwari_request_first))) {
                    Analytics.trackEvent(Analytics.ClickEvent.LOANS_AND_SAVINGS_KCB_M_PESA_LOAN_REQUEST_LOAN);
                } else {
                    Analytics.trackEvent(Analytics.ClickEvent.LOANS_AND_SAVINGS_KCB_M_PESA_LOAN_PAY_LOAN);
                }

                Bundle bundle = new Bundle();
                // The label, not loanType, is what the next view receives under "EXTRA".
                bundle.putSerializable("EXTRA", card.getLabel());
                navigator.onViewAction(card.getIndex(), null, bundle);
            }
        } catch (Exception ex) {
            Logger.logError("MShwariLoanFragment", "onClick", ex);
        }
    }
}
