/*
 * Shows balance accounts from AppSession's country model in an ExpandableListView. Accounts are
 * grouped by currency into list groups, except those whose currency contains "other". Those are
 * drawn as plain rows in a footer, which can also hold a child AirtimeTopupFragment. The arguments
 * HIDE_FOOTER, HIDE_HEADER and HANDLE_HEADER decide which parts appear and whether the activity
 * title is set. Pull-to-refresh calls RequestManager.getMyAccount. The reply with code 88 removes
 * the old footer, stores the new balance and rebuilds the view through loadDetails(true).
 */
package app.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Main balance fragment
 */
public class MyAccountDetailFragment extends BaseFragment {

    private SwipeRefreshLayout swipeRefreshLayout;
    private String title = "";
    /**
     * The current footer is kept so that a refresh can remove it before showAccounts adds a new
     * one; otherwise footers would pile up.
     */
    View footerView;
    /**
     * These three flags stay false unless the fragment's arguments contain the matching key.
     */
    boolean handleHeader = false;
    boolean hideFooter = false;
    boolean hideHeader = false;

    /**
     * The layout is chosen once at construction, from whether the loaded summary counts as
     * platinum.
     */
    public MyAccountDetailFragment() {
        if (DeviceUtils.isPlatinum(AppSession.getDefault().loadPrepaidSummary())) {
            layoutRes = R.layout.fragment_account_indicator;
        } else {
            layoutRes = R.layout.fragment_account_indicator_silver;
        }
        isReady = true;
    }

    /**
     * Nothing is shown when the country model is null or has no children, and any exception is
     * only logged.
     */
    private void loadDetails(boolean forceHit) {
        try {
            PrepaidBalance countryModel = AppSession.getDefault().getCountryModelLazy();
            if (countryModel != null) {
                if (countryModel.getChildren().size() > 0) {
                    showAccounts(countryModel.getChildren(), forceHit);
                }
            }

        } catch (Exception ex) {
            Logger.error("MyAccountDetailFragment", "createUI", ex);
        }
    }


    /**
     * Makes the inner container visible and replaces its contents with a new balance child
     * fragment that has empty arguments.
     */
    private void showMpesaBalance() {
        rootView.findViewById(R.id.innerFragment).setVisibility(View.VISIBLE);
        Bundle getBalance = new Bundle();
        MpesaBalanceFragment fragment = new MpesaBalanceFragment();
        fragment.setArguments(getBalance);
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.innerFragment, fragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onBundleReady(final Bundle savedInstanceState) {
        // Each flag is overwritten only when its key is present, so a missing key keeps the false
        // default.
        if (!DeviceUtils.hasNullArgument(getArguments())) {
            if (getArguments().containsKey("HIDE_FOOTER"))
                hideFooter = getArguments().getBoolean("HIDE_FOOTER");
            if (getArguments().containsKey("HIDE_HEADER"))
                hideHeader = getArguments().getBoolean("HIDE_HEADER");
            if (getArguments().containsKey("HANDLE_HEADER"))
                handleHeader = getArguments().getBoolean("HANDLE_HEADER");
        }
        // With HANDLE_HEADER true the activity title is left alone.
        if (!handleHeader) {
            showActivityMessage(getString(R.string.balance));
            // The balance title is set first. When BLAZE_CHECK_BALANCE is exactly "Y", it is
            // replaced by the menuBalance text with the flag false; otherwise the same balance
            // title is set again.
            if (getArguments() != null && getArguments().getString("BLAZE_CHECK_BALANCE") != null &&
                    getArguments().getString("BLAZE_CHECK_BALANCE").equals("Y")) {
                showActivityMessageWithFlag(getString(R.string.menuBalance), false);
            } else showActivityMessage(getString(R.string.balance));
        }

        // The inner balance fragment appears only for a platinum summary with HIDE_FOOTER set.
        if (DeviceUtils.isPlatinum(AppSession.getDefault().loadPrepaidSummary()) & hideFooter) {
            showMpesaBalance();
        }

        swipeRefreshLayout = rootView.findViewById(R.id.my_account_indicator_container);
        swipeRefreshLayout.setColorSchemeColors(androidx.core.content.ContextCompat.getColor(getActivity(), R.color.colorPrimary));
        // With no network the spinner is stopped at once. Otherwise it keeps spinning until
        // handleResponse or handleSuccess receives code 88.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (AppUtils2.isNetworkAvailable(getActivity())) {
                    RequestManager.getInstance().getMyAccount(MyAccountDetailFragment.this, false, true);
                } else
                    swipeRefreshLayout.setRefreshing(false);
            }
        });
        if (DeviceUtils.isPlatinum(AppSession.getDefault().loadPrepaidSummary())) {
            navigator.onSelect(1);
        }
        // The first load passes forceHit false; only the refresh path in handleSuccess passes
        // true.
        loadDetails(false);
    }

    /**
     * Each call sets a new scroll listener, adds a new footer and replaces the adapter. Repeated
     * calls therefore depend on handleSuccess having removed the previous footer.
     */
    public void showAccounts(final ArrayList<PrepaidBalance> childModels, boolean forceHit) {
        final ExpandableListView elv = rootView.findViewById(R.id.my_account_group_indicator);
        elv.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                Logger.debug("sss", "ss"+firstVisibleItem+
                        visibleItemCount+totalItemCount);
                if (view.getChildAt(0)!= null)
                    Logger.debug("sss",view.getChildAt(0).getTop()+"df");
                // Refresh stays enabled only while the list is at its very top. For example, first
                // item 0 with a child top of 0 enables it, a child top of -12 disables it, and a
                // list with no children enables it.
                if(firstVisibleItem == 0){
                    // only allow pull-to-refresh when the list is scrolled to the very top
                    if(view.getChildAt(0) != null) {
                        if (view.getChildAt(0).getTop() == 0)
                            swipeRefreshLayout.setEnabled(true);
                        else
                            swipeRefreshLayout.setEnabled(false);
                    }else swipeRefreshLayout.setEnabled(true);
                }else
                    swipeRefreshLayout.setEnabled(false);
            }
        });
        footerView = createAccountsView(childModels, forceHit);
        elv.addFooterView(footerView);


        //hide the header with accountlist list if.
        ArrayList<PrepaidBalance> prepaidBalances;
        // HIDE_HEADER empties only the grouped list; the footer is still built, though
        // createAccountsView also skips the "other" rows in that case.
        if (hideHeader)
            prepaidBalances = new ArrayList<>();
        else
            prepaidBalances = childModels;

        elv.setAdapter(new ExpandableListMenuAdapter(getContext(), buildGroupList(prepaidBalances)));
    }

    /**
     * For each currency key from groupAccounts, this collects every child whose currency matches
     * the key ignoring case. Because no key contains "other", accounts with "other" in their
     * currency never land in a group. The group order follows HashMap iteration, so it is not the
     * input order.
     */
    private ArrayList<ServiceResponse> buildGroupList(ArrayList<PrepaidBalance> childModels) {
        ArrayList<ServiceResponse> tempGroups = new ArrayList<>();
        HashMap<String, AccountGroup> finalGrouping = groupAccounts(childModels);
        for (Map.Entry<String, AccountGroup> entry : finalGrouping.entrySet()) {
            String currency = entry.getKey();
            ServiceResponse tempResponse = new ServiceResponse();
            tempResponse.setDescription(currency);
            tempResponse.setReference("");
            tempResponse.setMessage(entry.getValue().getSummary());
            ArrayList<PrepaidBalance> tempList = new ArrayList<>();
            for (int i = 0; i < childModels.size(); i++) {
                PrepaidBalance balance = childModels.get(i);
                if (balance.getCurrency().equalsIgnoreCase(currency))
                    tempList.add(balance);
            }
            tempResponse.setItems(tempList);
            tempGroups.add(tempResponse);
        }

        return tempGroups;
    }

    /**
     * The first account seen for a currency fixes that group's AccountGroup, built from its
     * getExtra value. For example, currencies A, B, A and OtherX give two keys, A and B, and the
     * second A is skipped.
     */
    private HashMap<String, AccountGroup> groupAccounts(ArrayList<PrepaidBalance> childModels) {
        HashMap<String, AccountGroup> balances = new HashMap<>();
        for (int i = 0; i < childModels.size(); i++) {
            if (balances.containsKey(childModels.get(i).getCurrency()))
                continue;
            if (childModels.get(i).getCurrency().toString().toLowerCase().contains("other"))
                continue;
            balances.put(childModels.get(i).getCurrency().toString(), new AccountGroup(childModels.get(i).getExtra(), childModels.get(i).getCurrency().toString()));
        }
        return balances;
    }

    /**
     * Builds the footer as a vertical LinearLayout. It holds a row for each "other" account unless
     * HIDE_HEADER is set, then the details holder unless HIDE_FOOTER is set.
     */
    private View createAccountsView(ArrayList<PrepaidBalance> childModels, boolean forceHit) {

        LinearLayout layout = new LinearLayout(getActivity());
        layout.setBackgroundColor(androidx.core.content.ContextCompat.getColor(getActivity(), R.color.colorBackgroundMain));
        layout.setOrientation(LinearLayout.VERTICAL);

        //generate account rows
        if (!hideHeader) {
            ArrayList<PrepaidBalance> childModelsList = filterOtherAccounts(childModels);
            LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            for (int i = 0; i < childModelsList.size(); i++) {
                final PrepaidBalance model = childModelsList.get(i);
                final View accountView = inflateAccountRow(inflater, model);
                layout.addView(accountView);
            }
        }
        //inflate footer details
        if (!hideFooter) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            View view = inflater.inflate(R.layout.include_footer_details_holder, null, false);
            FragmentManager fragmentManager = getChildFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            // The child AirtimeTopupFragment receives FORCE_HIT, so after a refresh it gets true
            // and on the first load it gets false.
            BaseFragment fragment = new AirtimeTopupFragment();
            Bundle getBalance = new Bundle();
            getBalance.putString("TITLE", getString(R.string.balance));
            getBalance.putBoolean("FORCE_HIT", forceHit);
            fragment.setArguments(getBalance);
            fragmentTransaction.replace(R.id.ad_fragment_holder, fragment);
            fragmentTransaction.commit();
            if (AppSession.getDefault().loadPrepaidSummary().isPlatinum()) {
                TextView welcomeText = view.findViewById(R.id.message_tv);
                Typeface fontMontserratMedium = FontLoader.getTypeface(FontStyle.MontserratMedium);
                welcomeText.setTypeface(fontMontserratMedium);
            }
            // A tap on the holder goes to this fragment's onClick, which triggers navigator action
            // 33.
            view.findViewById(R.id.holder).setOnClickListener(this);
            layout.addView(view);
        }

        return layout;
    }

    /**
     * Row fonts follow a fixed precedence. Eligible users get the Gothic fonts, other platinum
     * users get Montserrat, and everyone else keeps the layout's own fonts.
     */
    private View inflateAccountRow(LayoutInflater inflater, PrepaidBalance model) {
        View accountView;
        if (DeviceUtils.isPlatinum(AppSession.getDefault().loadPrepaidSummary())) {
            accountView = inflater.inflate(R.layout.indicator_child, null, false);
        } else {
            accountView = inflater.inflate(R.layout.indicator_child_silver, null, false);
        }

        LinearLayout parent = accountView.findViewById(R.id.ci_parent_ll);
        TextView amount = accountView.findViewById(R.id.ci_amount_tv);
        TextView status = accountView.findViewById(R.id.ci_status_tv);
        TextView balance = accountView.findViewById(R.id.ci_balance_tv);

        if (AppUtils2.isEligibleUser()) {
            amount.setTypeface(FontLoader.getTypeface(FontStyle.GothicBold));
            status.setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
            balance.setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
        } else if (AppSession.getDefault().loadPrepaidSummary().isPlatinum()) {
            amount.setTypeface(FontLoader.getTypeface(FontStyle.MontserratMedium));
            status.setTypeface(FontLoader.getTypeface(FontStyle.MontserratMedium));
            balance.setTypeface(FontLoader.getTypeface(FontStyle.MontserratMedium));
        }


        amount.setText(model.getType());
        // The status row joins the localized "Status" label and the model's status with a single
        // space.
        status.setText(getString(R.string.Status) + " " + model.getStatus());
        balance.setText(model.getLabel());

        return accountView;
    }

    /**
     * Only code 88 stops the spinner here. An exception while doing so is swallowed so that this
     * handler never throws.
     */
    @Override
    protected void handleResponse(int success, String responseCode) {
        if (success == 88) {
            try {
                swipeRefreshLayout.setRefreshing(false);
            } catch (Exception ex) {
            }
        }
    }

    @Override
    protected void handleSuccess(String responseCode, int failed) throws Exception {
        // Each reply code stores its response string in a different AppSession slot. Whatever the
        // code, super.handleSuccess runs afterwards.
        switch (failed) {
            case 67:
                AppSession.getDefault().setDefaultEntry(responseCode);
                break;
            case 5:
                AppSession.getDefault().setPrepaidBalance(responseCode);
                break;
            case 68:
                AppSession.getDefault().setBalancePrePaidInfo(responseCode);
                break;
            case 88:
                swipeRefreshLayout.setRefreshing(false);
                final ExpandableListView elv = rootView.findViewById(R.id.my_account_group_indicator);
                // The previous footer is removed before loadDetails(true) builds and adds a new
                // one.
                if (!DeviceUtils.hasNullArgument(footerView))
                    elv.removeFooterView(footerView);
                AppSession.getDefault().setPrepaidBalance(responseCode);
                loadDetails(true);
                break;
        }
        super.handleSuccess(responseCode, failed);
    }

    @Override
    public void onClick(View v) {
        // The base class handles the click first. Any exception in the handling below is
        // swallowed, so a failed click does nothing.
        super.onClick(v);
        ConfigResponse configResponse = null;
        try {
            configResponse = AppSession.getDefault().loadPrepaidModel();
            switch (v.getId()) {
                case R.id.btnBuyAirtime:
                    navigator.onViewAction(17, null, null);
                    break;
                case R.id.balance_btn:
                    onCheckBalanceClicked();
                    break;
                case R.id.holder:
                    navigator.onViewAction(33, null, null);
                    break;
                // Opens the URL from config param1 through navigator action 3. It passes a fresh
                // View tagged false and this screen's name; a failure shows the bank-down message.
                case R.id.btnPlatinum: {
                    if (configResponse != null && navigator != null && AppUtils2.isNotBlank(configResponse.getParam1Value())) {
                        try {
                            View parent = new View(getActivity());
                            parent.setTag(false);
                            Bundle args = new Bundle();
                            args.putString("URL", configResponse.getParam1Value());
                            args.putString("NAME", "MyAccountDetailFragment");
                            navigator.onViewAction(3, parent, args);

                        } catch (Exception ex) {
                            new MessageDialog(getActivity(), getString(R.string.bankDownMessage));
                        }
                    }
                }
                break;
                case R.id.btnTwitter:
                    // The click is reported before the URL from config param9 is opened.
                    if (configResponse != null && AppUtils2.isNotBlank(configResponse.getParam9Value())) {
                        RequestManager.getInstance().sendFBTwitterClicks(this, "twitter");
                        openUrl(configResponse.getParam9Value());
                    }
                    break;
                case R.id.btnFacebook:
                    if (configResponse != null && AppUtils2.isNotBlank(configResponse.getParam8First())) {
                        RequestManager.getInstance().sendFBTwitterClicks(this, "facebook");
                        // The page opens in the installed app only when that package is present
                        // and config param8 has a second value. Otherwise the first value is
                        // opened as a URL.
                        if (AppUtils2.isPackageInstalled(getActivity(), "com.facebook.katana") &&
                                AppUtils2.isNotBlank(configResponse.getParam8Second())) {
                            openFacebookPage(configResponse.getParam8Second(),
                                    configResponse.getParam8First(),
                                    "com.facebook.katana");
                        } else openUrl(configResponse.getParam8First());
                    }
                    break;
            }
        } catch (Exception ex) {
        }
    }

    /**
     * This is the complement of groupAccounts. It keeps only accounts whose lower-cased currency
     * contains "other", so "OtherBalance" is kept and "KES" is dropped.
     */
    private ArrayList<PrepaidBalance> filterOtherAccounts(ArrayList<PrepaidBalance> childModels) {
        ArrayList<PrepaidBalance> tempBalance = new ArrayList<>();
        for (int i = 0; i < childModels.size(); i++) {
            PrepaidBalance balance = childModels.get(i);
            if (balance.getCurrency().toLowerCase().contains("other"))
                tempBalance.add(balance);
        }
        return tempBalance;
    }

    /**
     * Account code 9 triggers action 12, code 32 shows the account's message as an error, and any
     * other code triggers action 14. A null account does nothing.
     */
    private void onCheckBalanceClicked() {
        BongaPointsAccount accountInfo = AppSession.getDefault().getAccountInfo2();
        if (accountInfo != null && accountInfo.getCode() != 9) {
            if (accountInfo.getCode() != 32) {
                navigator.onViewAction(14, null, null);
            } else
                showError(accountInfo.getMessage());
        } else if (accountInfo != null && accountInfo.getCode() == 9) {
            navigator.onViewAction(12, null, null);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // The tracked screen id depends on HIDE_FOOTER: 66 when it is set and 61 when it is not.
        Analytics.trackScreenById(hideFooter?66:61);
    }
}
