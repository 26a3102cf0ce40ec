/*
 * Shows a two-column grid of five service cards and embeds an upcoming-loans list that
 * swipe-to-refresh rebuilds. The isNewLayout flag of the prepaid summary decides the layout
 * resource, the card icons and label casing, the divider, and whether the navigator is told to
 * select entry 1. The layout is chosen in the constructor, and views are wired in onBundleReady
 * once rootView exists. A tap on a card reads its ServiceCard from the view tag and passes the
 * card's index to the navigator.
 */
package app.ui;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;

public class MShwariHomeFragment extends BaseFragment {
    SwipeRefreshLayout swipeRefreshLayout;
    public  MShwariHomeFragment()
    {
        // The constructor reads the same flag that onBundleReady reads again later. The layout
        // resource, card set and divider all depend on it agreeing between the two reads.
        if (AppSession.getDefault().loadPrepaidSummary().isNewLayout()){
            layoutRes = R.layout.fragment_shwari_home_new;
        }else {
            layoutRes = R.layout.fragment_shwari_home;
        }
        isReady = true;
    }
    @Override
    public void onBundleReady(Bundle savedInstanceState) {
        showActivityMessage(getString(R.string.welcome));
        swipeRefreshLayout = rootView.findViewById(R.id.swipe);
        // Only the old layout selects navigator entry 1.
        if (!AppSession.getDefault().loadPrepaidSummary().isNewLayout()){
            navigator.onSelect(1);
        }
        RecyclerView rv = (RecyclerView)  rootView.findViewById(R.id.plans_list);
        rv.setLayoutManager(new GridLayoutManager(getActivity(), 2));

        // The new layout takes priority over eligibility. With the new layout the labels are
        // upper-cased; otherwise eligible users get the ic_ icons and everyone else gets the
        // icon_power icons. All three lists use indices 75 to 79 in the same order, so onClick
        // behaves the same whichever set is shown.
        ArrayList<ServiceCard> plans = AppSession.getDefault().loadPrepaidSummary().isNewLayout()?getUpperCasePlans():AppUtils2.isEligibleUser()?getDefaultPlans():getAlternatePlans();

        ShwariHomeAdapter adapter = new ShwariHomeAdapter(plans, this, getActivity());

        rv.setAdapter(adapter);
        if(AppSession.getDefault().loadPrepaidSummary().isNewLayout()){
            Drawable verticalDivider = androidx.core.content.ContextCompat.getDrawable(getActivity(),  R.drawable.divider_drawable_newlayout);
            // The 2 matches the grid's span count set above, so change both together.
            SpinnerDivider dividerDecoration =
                    new SpinnerDivider(rv.getContext(), verticalDivider, 2);
            dividerDecoration.setHorizontalFraction(0.3f);
            dividerDecoration.setVerticalFraction(0.1f);
            rv.addItemDecoration(dividerDecoration);
        }
        // First load of the loan list. A swipe repeats this same call.
        showUpcomingLoans();
        swipeRefreshLayout.setColorSchemeColors(androidx.core.content.ContextCompat.getColor(getActivity(), R.color.blue));
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                showUpcomingLoans();
            }
        });

    }
    /**
     * Each call commits a new LoanListFragment into ll_upcoming_loans, replacing the previous one.
     * A refresh therefore rebuilds the list rather than updating it in place.
     */
    private  void showUpcomingLoans()
    {
        Bundle extras = new Bundle();
        extras.putSerializable("EXTRA", 12173);
        LoanListFragment loanListFragment = new LoanListFragment();
        loanListFragment.setArguments(extras);
        androidx.fragment.app.FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.replace(R.id.ll_upcoming_loans, loanListFragment);
        transaction.commit();
        // swipeRefreshLayout is still null if this runs before onBundleReady assigns it. The
        // spinner stops right after commit, not when the new list has loaded.
        if(swipeRefreshLayout!=null){
            swipeRefreshLayout.setRefreshing(false);
            swipeRefreshLayout.setEnabled(true);}
    }
    private ArrayList<ServiceCard> getDefaultPlans() {
        ArrayList<ServiceCard> plans  = new ArrayList<>();
        plans.add(new ServiceCard(75, R.drawable.ic_airtime, getString(R.string.menu_advance_airtime)));
        plans.add(new ServiceCard(76, R.drawable.ic_mobile, getString(R.string.mobile_internet)));
        plans.add(new ServiceCard(77, R.drawable.ic_mobile_top_up, getString(R.string.menu_buy_airtime)));
        plans.add(new ServiceCard(78, R.drawable.ic_mobile_data, getString(R.string.menu_data)));
        plans.add(new ServiceCard(79, R.drawable.ic_sms, getString(R.string.plans)));
        return plans;
    }
    private ArrayList<ServiceCard> getAlternatePlans() {
        ArrayList<ServiceCard> plans  = new ArrayList<>();
        plans.add(new ServiceCard(75, R.drawable.icon_power_1, getString(R.string.menu_advance_airtime)));
        plans.add(new ServiceCard(76, R.drawable.icon_power_2, getString(R.string.mobile_internet)));
        plans.add(new ServiceCard(77, R.drawable.icon_power_3, getString(R.string.menu_buy_airtime)));
        plans.add(new ServiceCard(78, R.drawable.icon_power_4, getString(R.string.menu_data)));
        plans.add(new ServiceCard(79, R.drawable.icon_power_5, getString(R.string.plans)));
        return plans;
    }
    private ArrayList<ServiceCard> getUpperCasePlans() {
        ArrayList<ServiceCard> plans  = new ArrayList<>();
        plans.add(new ServiceCard(75, R.drawable.icon_new_layout_1, getString(R.string.menu_advance_airtime).toUpperCase()));
        plans.add(new ServiceCard(76, R.drawable.icon_newlayout_2, getString(R.string.mobile_internet).toUpperCase()));
        plans.add(new ServiceCard(77, R.drawable.ic_airtime_new, getString(R.string.menu_buy_airtime).toUpperCase()));
        plans.add(new ServiceCard(78, R.drawable.ic_data_new, getString(R.string.menu_data).toUpperCase()));
        plans.add(new ServiceCard(79, R.drawable.ic_sms_new,getString(R.string.plans).toUpperCase()));
        return plans;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        try {
            // Only ll_menu_item views are handled, and their tag is cast to ServiceCard. A tag of
            // another type throws and is logged by the catch below.
            if (v.getId() == R.id.ll_menu_item)
            {
                ServiceCard element = (ServiceCard) v.getTag();
                navigator.onViewAction(element.getIndex(),null, null);
            }
        } catch (Exception e) {
            Logger.logError("MShwariHomeFragment", "onClick", e);
        }
    }
    @Override
    protected void handleSuccess(final String response, int typeCode) throws Exception
    {
        super.handleSuccess(response, typeCode);
        // The base class sees every response first; here only type 109 is examined. For a code of
        // 0 the prompt shows the primary message, or the error message when the primary one is
        // empty. For example, primary "" with error "Timeout" shows "Timeout".
        if (typeCode == 109) {
            try {
                ServerResponse parser = new ServerResponse(response);
                if (parser.getCode() == 0) {
                    showRetryPrompt(TextUtils.isEmpty(parser.getPrimaryMessage()) ? parser.getErrorMessage() : parser.getPrimaryMessage(), 81, null);
                }
            } catch (Exception e)
            {
                Logger.logError("MShwariHomeFragment", "onDataDownloaded", e);
            }
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so each return to this screen is tracked again.
        Analytics.trackScreenById(42);
    }
}
