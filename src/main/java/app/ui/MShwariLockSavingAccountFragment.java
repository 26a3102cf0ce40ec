/*
 * Shows a two-column grid of service cards and, in the rootReload container, a LoanListFragment.
 * The screen layout and the grid divider depend on whether the session's prepaid summary is
 * platinum, and the card icons depend on AppUtils2.isEligibleUser. onBundleReady builds the grid
 * and calls refreshContent, which runs again on every swipe-to-refresh and replaces the child list
 * fragment with a new one. onClick handles views with id ll_menu_item whose tag is a ServiceCard,
 * and routes them to navigator.onViewAction.
 */
package app.ui;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;

public class MShwariLockSavingAccountFragment extends BaseFragment {

    SwipeRefreshLayout swipeRefreshLayout;

    public MShwariLockSavingAccountFragment() {
        // The layout is chosen once, at construction, from the current platinum flag.
        if (AppSession.getDefault().loadPrepaidSummary().isPlatinum()) {
            layoutRes = R.layout.fragment_account_view_platinum;
        } else {
            layoutRes = R.layout.fragment_loan_detail_recycler_view;
        }
        isReady = true;
    }

    @Override
    public void onBundleReady(Bundle bundle) {

        showActivityMessage(getString(R.string.click_view_accounts));

        swipeRefreshLayout = rootView.findViewById(R.id.swipeRefreshLayout);

        // Only the non-platinum layout selects navigator entry 1.
        if (!AppSession.getDefault().loadPrepaidSummary().isPlatinum()) {
            navigator.onSelect(1);
        }

        RecyclerView recyclerView = rootView.findViewById(R.id.homeNavigatorList);

        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
        recyclerView.setLayoutManager(layoutManager);

        // Both lists hold the same four labels and indices; only the icons differ.
        ArrayList<ServiceCard> serviceCardList = AppUtils2.isEligibleUser()
                ? createItemsDefault()
                : createItemsAlternate();

        RecyclerView.Adapter homeAdapter = new ShwariHomeAdapter(serviceCardList, this, getActivity());

        recyclerView.setAdapter(homeAdapter);

        // Platinum layouts get a divider drawn by SpinnerDivider across the two-column grid.
        if (AppSession.getDefault().loadPrepaidSummary().isPlatinum()) {
            Drawable divider = androidx.core.content.ContextCompat.getDrawable(getActivity(), R.drawable.navigator_divider);
            SpinnerDivider spinnerDivider = new SpinnerDivider(recyclerView.getContext(), divider, 2);
            spinnerDivider.setHorizontalFraction(0.3f);
            spinnerDivider.setVerticalFraction(0.1f);
            recyclerView.addItemDecoration(spinnerDivider);
        }

        refreshContent();

        swipeRefreshLayout.setColorSchemeColors(androidx.core.content.ContextCompat.getColor(getActivity(), R.color.primaryColor));
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            /**
             * Called when a swipe gesture triggers a refresh.
             */
            @Override
            public void onRefresh() {
                refreshContent();
            }
        });
    }

    private void refreshContent() {

        Bundle bundle = new Bundle();

        // LoanListFragment receives this value under the "EXTRA" key as a boxed Integer.
        bundle.putSerializable("EXTRA", 12173);

        LoanListFragment commentsFragment = new LoanListFragment();
        commentsFragment.setArguments(bundle);

        // replace swaps in a new list fragment on each refresh instead of stacking them. commit
        // only schedules the transaction.
        androidx.fragment.app.FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.replace(R.id.rootReload, commentsFragment);
        transaction.commit();

        // The refresh indicator stops right after the commit, not when the new list finishes
        // loading.
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
            swipeRefreshLayout.setEnabled(true);
        }
    }

    private ArrayList<ServiceCard> createItemsDefault() {
        ArrayList<ServiceCard> serviceCardList = new ArrayList<>();
        // The first argument is the index that onClick passes to navigator.onViewAction. Three
        // cards share 80 and only the view-balance card uses 170.
        serviceCardList.add(new ServiceCard(80, R.drawable.open, getString(R.string.open_lock_account)));
        serviceCardList.add(new ServiceCard(80, R.drawable.aug, getString(R.string.save)));
        serviceCardList.add(new ServiceCard(80, R.drawable.withd, getString(R.string.withdraw)));
        serviceCardList.add(new ServiceCard(170, R.drawable.mini_state, getString(R.string.view_balance_and_account)));
        return serviceCardList;
    }

    private ArrayList<ServiceCard> createItemsAlternate() {
        ArrayList<ServiceCard> serviceCardList = new ArrayList<>();
        serviceCardList.add(new ServiceCard(80, R.drawable.alt_open, getString(R.string.open_lock_account)));
        serviceCardList.add(new ServiceCard(80, R.drawable.alt_save, getString(R.string.save)));
        serviceCardList.add(new ServiceCard(80, R.drawable.alt_withdraw, getString(R.string.withdraw)));
        serviceCardList.add(new ServiceCard(170, R.drawable.alt_view_bal, getString(R.string.view_balance_and_account)));
        return serviceCardList;
    }


    @Override
    public void onClick(View view) {
        super.onClick(view);
        try {
            if (view.getId() == R.id.ll_menu_item) {
                ServiceCard serviceCard = (ServiceCard) view.getTag();
                Bundle bundle = new Bundle();
                // Card 170 sends its index under "EXTRA". The cards sharing 80 are told apart by
                // label, compared with the current locale's strings; for example, a label equal to
                // getString(R.string.save) logs the SAVE event. The label is then sent under
                // "MSHWARI_ACTION_TYPE".
                if(serviceCard.getIndex() == 170){

                    Analytics.trackEvent(Analytics.ClickEvent.LOANS_AND_SAVINGS_M_SHWARI_LOCK_SAVINGS_MINI_STATEMENT);

                    bundle.putSerializable("EXTRA", serviceCard.getIndex());
                    navigator.onViewAction(serviceCard.getIndex(), null, bundle);
                }
                else {

                    if (serviceCard.getLabel().equals(getString(R.string.open_lock_account))) {
                        Analytics.trackEvent(Analytics.ClickEvent.LOANS_AND_SAVINGS_M_SHWARI_LOCK_SAVINGS_OPEN_LOCK_ACCOUNT);
                    } else if (serviceCard.getLabel().equals(getString(R.string.save))) {
                        Analytics.trackEvent(Analytics.ClickEvent.LOANS_AND_SAVINGS_M_SHWARI_LOCK_SAVINGS_SAVE);
                    } else if (serviceCard.getLabel().equals(getString(R.string.withdraw))) {
                        Analytics.trackEvent(Analytics.ClickEvent.LOANS_AND_SAVINGS_M_SHWARI_LOCK_SAVINGS_WITHDRAW);
                    }

                    bundle.putSerializable("MSHWARI_ACTION_TYPE", serviceCard.getLabel());
                    navigator.onViewAction(serviceCard.getIndex(), null, bundle);
                }
            }
        } catch (Exception ex) {
            Logger.error("MShwariLockSavingAccountFragment", "onClick", ex);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Analytics.trackScreenById(46);
    }
}
