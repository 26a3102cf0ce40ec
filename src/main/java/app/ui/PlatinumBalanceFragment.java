/*
 * Shows the account balance rows held in the session's account info, switching between a data
 * layout and an empty layout. onBundleReady binds the views, shows whatever info is cached, and
 * starts a refresh. A swipe also refreshes, but only when the network is up. The results come back
 * with request code 198: onDataDownloaded stores the response in the session and redraws the rows,
 * and handleResponse shows the server's message and switches to the empty layout.
 */
package app.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class PlatinumBalanceFragment extends BaseFragment {

    public PlatinumBalanceFragment() {
        // The layout is picked through the inherited layoutRes field before onBundleReady looks up
        // views in rootView.
        layoutRes = R.layout.activity_platinum_balance;
    }

    View dataView, emptyView;
    SwipeRefreshLayout refreshLayout;

    @Override
    public void onBundleReady(Bundle savedInstanceState) {
        showActivityMessage("BALANCE");
        dataView = rootView.findViewById(R.id.dataLayout);
        emptyView = rootView.findViewById(R.id.emptyLayout);
        refreshLayout = rootView.findViewById(R.id.refreshLayout);
        refreshLayout.setColorSchemeColors(androidx.core.content.ContextCompat.getColor(getActivity(), R.color.colorPrimary));
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (AppUtils2.isNetworkAvailable(getActivity())) {
                    refreshBalance();
                } else {
                    // Offline, the spinner is stopped at once; otherwise it keeps spinning until
                    // populateBalance or handleResponse stops it.
                    refreshLayout.setRefreshing(false);
                }
            }
        });


        // Cached data is drawn first, so the screen is not blank while the refresh request runs.
        populateBalance();
        refreshBalance();

    }

    private void populateBalance() {
        // Stops the spinner on every call, whether the call comes at startup or after a download.
        refreshLayout.setRefreshing(false);
        AccountInfo data = AppSession.getDefault().getAccountInfoModel();
        // The empty or data layout is chosen by DeviceUtils.isEmptyAccount; the null check below
        // still guards the field reads.
        setEmptyState(DeviceUtils.isEmptyAccount(data));
        if (data != null) {

            // Each of the three rows is hidden when its label is empty. A value is written only
            // when it is non-empty, so an empty value leaves the view's earlier text in place.
            rootView.findViewById(R.id.primary_layout).setVisibility(TextUtils.isEmpty(data.getPrimaryLabel()) ? View.GONE : View.VISIBLE);
            if (!TextUtils.isEmpty(data.getPrimaryLabel())) {
                ((TextView) rootView.findViewById(R.id.main_primary_label)).setText(data.getPrimaryLabel());
                if (!TextUtils.isEmpty(data.getPrimaryValue()))
                    ((TextView) rootView.findViewById(R.id.main_primary_value)).setText(data.getPrimaryValue());
            }
            rootView.findViewById(R.id.primary2_layout).setVisibility(TextUtils.isEmpty(data.getSecondaryLabel()) ? View.GONE : View.VISIBLE);
            if (!TextUtils.isEmpty(data.getSecondaryLabel())) {
                ((TextView) rootView.findViewById(R.id.main_primary2_label)).setText(data.getSecondaryLabel());
                if (!TextUtils.isEmpty(data.getSecondaryValue()))
                    ((TextView) rootView.findViewById(R.id.main_primary2_value)).setText(data.getSecondaryValue());
            }
            rootView.findViewById(R.id.primary3_layout).setVisibility(TextUtils.isEmpty(data.getTertiaryLabel()) ? View.GONE : View.VISIBLE);
            if (!TextUtils.isEmpty(data.getTertiaryLabel())) {
                ((TextView) rootView.findViewById(R.id.main_primary3_label)).setText(data.getTertiaryLabel());
                if (!TextUtils.isEmpty(data.getTertiaryValue()))
                    ((TextView) rootView.findViewById(R.id.main_primary3_value)).setText(data.getTertiaryValue());
            }
        }
    }

    private void setEmptyState(boolean empty) {
        dataView.setVisibility(empty ? View.GONE : View.VISIBLE);
        emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
    }

    void refreshBalance() {
        if (AppUtils2.isNetworkAvailable(getActivity())) {
            // Nothing is sent offline. The callbacks below act only on request code 198.
            RequestManager.getInstance().getBlazeRoamingOffers(this, true);
        }
    }


    @Override
    protected void onDataDownloaded(String response, int requestCode) throws Exception {
        if (requestCode == 198) {
            try {
                // If storing or parsing the response throws, the error is logged and the screen
                // keeps its previous contents.
                AppSession.getDefault().setAccountInfoModel(response);
                populateBalance();
            } catch (Exception e) {
                Logger.logError("PlatinumCheckBalanceFragment", "onDataDownloaded", e);
            }
        }
    }


    @Override
    protected void handleResponse(int requestCode, String response) throws Exception {
        if (requestCode == 198) {
            try {
                // If building the ServerResponse throws, the method returns before any of these
                // steps, so the spinner is not stopped on that path.
                ServerResponse response2 = new ServerResponse(response);
                showError(response2.getMessage());
                refreshLayout.setRefreshing(false);
                setEmptyState(true);
            } catch (Exception e) {
                return;
            }
        }
    }
}
