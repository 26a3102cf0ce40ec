/*
 * Fragment that requests the account balances once its bundle is ready, and fills a LinearLayout
 * with one text row per child balance. A response tagged 5 may arrive through either
 * handleResponse or handleSuccess; both lead to the same showBalances path. When there are no
 * child balances, the server's message is shown instead.
 */
package app.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * "Account" overview page (first tab) of the Platinum landing screen: loads the account balances
 * (request 5) and lists each balance with its amount. Failures are shown in the page itself,
 * never as a dialog.
 */
public class OverviewFragment extends BaseFragment {

    public OverviewFragment() {
        layoutRes = R.layout.fragment_balance_list;
        isReady = true;
    }

    @Override
    public void onBundleReady(Bundle bundle) {
        RequestManager.getInstance().getAccountBalances(this, false);
    }

    @Override
    protected void handleResponse(int tag, String response) throws Exception {
        if (tag == 5) {
            showBalances(response);
        }
    }

    @Override
    protected void handleSuccess(String response, int tag) throws Exception {
        if (tag == 5) {
            showBalances(response);
        }
    }

    private void showBalances(String response) throws Exception {
        PrepaidBalance balances = new PrepaidBalance(response);
        LinearLayout rows = (LinearLayout) rootView.findViewById(R.id.balanceRows);
        // Rows are cleared first, so a repeated response replaces the rows rather than adding to
        // them.
        rows.removeAllViews();
        TextView message = (TextView) rootView.findViewById(R.id.balanceMessage);
        // With a null or empty child list, the message view shows the text of a ServerResponse
        // parsed from the same body.
        if (balances.getChildren() == null || balances.getChildren().isEmpty()) {
            message.setText(new ServerResponse(response).getMessage());
            message.setVisibility(View.VISIBLE);
            return;
        }
        message.setVisibility(View.GONE);
        for (PrepaidBalance balance : balances.getChildren()) {
            TextView row = new TextView(getActivity());
            // For example, label Airtime, currency KES and description 50.00 give "Airtime: KES
            // 50.00". With no currency the row reads "Airtime: 50.00".
            StringBuilder text = new StringBuilder(balance.getLabel()).append(": ");
            if (!TextUtils.isEmpty(balance.getCurrency())) {
                text.append(balance.getCurrency()).append(" ");
            }
            text.append(balance.getDescription());
            row.setText(text);
            rows.addView(row);
        }
    }
}
