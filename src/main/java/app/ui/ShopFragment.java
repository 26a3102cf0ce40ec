/*
 * Requests the account once the bundle is ready. Whether the reply for tag 88 arrives as success
 * or as response, it is drawn into a list of TextViews built in code. showItems parses the reply
 * as a PrepaidBalance, clears the old rows, and then shows either the reply's own message or one
 * row per child.
 */
package app.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * "Shop" page (third tab) of the Platinum landing screen. Loads the account (request 88,
 * MYACCOUNT) and lists the items the account's balance holds, one row each with its label and
 * description; it shows the reply's message itself when the list is empty or the request fails.
 */
public class ShopFragment extends BaseFragment {

    public ShopFragment() {
        layoutRes = R.layout.fragment_balance_list;
        isReady = true;
    }

    @Override
    public void onBundleReady(Bundle bundle) {
        RequestManager.getInstance().getMyAccount(this, true, false);
    }

    @Override
    protected void handleResponse(int tag, String response) throws Exception {
        if (tag == 88) {
            showItems(response);
        }
    }

    @Override
    protected void handleSuccess(String response, int tag) throws Exception {
        if (tag == 88) {
            showItems(response);
        }
    }

    private void showItems(String response) throws Exception {
        PrepaidBalance balance = new PrepaidBalance(response);
        LinearLayout rows = (LinearLayout) rootView.findViewById(R.id.balanceRows);
        // Rows are cleared first, so a second reply replaces the list instead of adding to it, and
        // this happens even on the empty path.
        rows.removeAllViews();
        TextView message = (TextView) rootView.findViewById(R.id.balanceMessage);
        if (balance.getChildren() == null || balance.getChildren().isEmpty()) {
            message.setText(new ServerResponse(response).getMessage());
            message.setVisibility(View.VISIBLE);
            return;
        }
        message.setVisibility(View.GONE);
        for (PrepaidBalance item : balance.getChildren()) {
            TextView row = new TextView(getActivity());
            String text = item.getLabel();
            if (!TextUtils.isEmpty(item.getDescription())) {
                // Label "Data" with description "500MB" gives "Data\n500MB". A null or empty
                // description gives just "Data", because TextUtils.isEmpty covers both.
                text = text + "\n" + item.getDescription();
            }
            row.setText(text);
            rows.addView(row);
        }
    }
}
