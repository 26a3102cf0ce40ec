/*
 * Shows the child offers of one shop entry, lets the user buy one after a confirmation dialog, and
 * lists account items as status text. In onBundleReady the fragment finds its views, reads the
 * target name from the "EXTRA" argument, fills the adapter from the session's shop entry and
 * registers with AppSession for refresh calls, which onDestroy removes. A tap on the action button
 * opens the confirmation dialog, and its neutral click sends the purchase request. Replies come
 * back by id through handleSuccess or handleResponse. Dismissing the success dialog requests
 * offers again, and that reply rebinds the list.
 */
package app.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.R;

import java.util.HashMap;

public class PurchaseFragment extends BaseFragment implements TunukiwaHomeFragment.Refreshable {

    ProgressBar progressBar;
    ImageView iconView;
    TextView titleView;
    RecyclerView recyclerView;
    View footerView;
    TextView statusText;
    SwipeRefreshLayout swipeRefresh;
    ShopItem account;
    String targetCode;
    OfferPurchaseAdapter<ShopItem> adapter;

    public PurchaseFragment() {
        layoutRes = R.layout.fragment_purchase;
        setSkipValidation(true);
    }

    @Override
    public void onBundleReady(Bundle savedInstanceState) {

        if (isFeatureEnabled()) navigator.onSelect(1);

        this.progressBar = (ProgressBar) findViewSafe(R.id.progressBar);
        this.iconView = (ImageView) findViewSafe(R.id.imageView);
        this.titleView = (TextView) findViewSafe(R.id.nameTextView);
        this.recyclerView = (RecyclerView) findViewSafe(R.id.recyclerView);
        this.footerView = findViewSafe(R.id.footerLayout);
        this.statusText = (TextView) findViewSafe(R.id.statusTextView);
        this.swipeRefresh = (SwipeRefreshLayout) findViewSafe(R.id.swipeRefresh);

        // When there are no arguments or no "EXTRA" key, targetCode stays null. bindItem then
        // matches nothing, because equalsIgnoreCase(null) is false, and the list stays empty.
        if (!DeviceUtils.hasNullArgument(getArguments()))
            if (getArguments().containsKey("EXTRA"))
                this.targetCode = getArguments().getString("EXTRA");

        // onClick expects the tapped action button's tag to hold a ShopItem.
        adapter = new OfferPurchaseAdapter<>(this, R.layout.item_generic_deal);

        recyclerView.setAdapter(adapter);

        // bindItem must run after the adapter is created, since it calls adapter.setItems.
        bindItem();

        // This pairs with removeRefreshListener in onDestroy, so refresh() updates the status text
        // while the fragment is alive.
        AppSession.getDefault().addRefreshListener(this);

        // Pull-to-refresh is disabled and its listener does nothing.
        swipeRefresh.setEnabled(false);
        swipeRefresh.setColorSchemeColors(androidx.core.content.ContextCompat.getColor(getActivity(), R.color.colorPrimary));
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

            }
        });

        refreshStatus();

    }

    private void bindItem() {

        // account is replaced only when the session entry passes the null check, so a missing
        // entry keeps the previous account. With no account at all the method returns.
        if (!DeviceUtils.hasNullArgument(AppSession.getDefault().getShopListener(), AppSession.getDefault().getShopListener()))
            this.account = AppSession.getDefault().getShopListener();

        if (this.account == null) return;

        // Each offer whose name matches targetCode sets the title, icon and list, so with
        // duplicate names the last match wins.
        for (ShopItem j : this.account.getOffers()) {
            if (j.getName().equalsIgnoreCase(targetCode)) {

                this.titleView.setText(j.getDesc());

                // An empty icon URL is passed as "" instead of being joined to the base URL.
                String icon = TextUtils.isEmpty(j.getIconUrl()) ? "" :
                        ImageUrlBuilder.appendToBaseUrl(j.getIconUrl());

                ButtonStyler.loadImageWithInitials(icon, "",
                        progressBar, iconView);

                adapter.setItems(j.getChildren());

            }
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AppSession.getDefault().removeRefreshListener(this);
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.actionButton) {
            confirmPurchase((ShopItem) v.getTag());
        }

    }

    private void confirmPurchase(final ShopItem item) {

        // The request keys differ from the getter names: "charges" carries the offer description
        // and "data" carries the offer name.
        DialogUtils.createThemedDialog(getContext(), "Confirmation",
                String.format("Kindly confirm you want to purchase %s", item.getOfferName()),
                "Continue", "Cancel", new DialogUtils.EmptyDialogListener() {
                    @Override
                    public void onNeutralClick() {

                        HashMap<String, String> map = new HashMap<>();
                        map.put("charges", item.getOfferDesc());
                        map.put("data", item.getOfferName());
                        map.put("code", item.getOfferId());
                        map.put("action", item.getOfferCategory());

                        RequestManager.getInstance().buyShakeOffer(PurchaseFragment.this, map);

                    }

                }, DialogUtils.ThemeStyle.Theme5);

    }

    private void showFailure(String msg) {

        DialogUtils.createStyledDialog(getContext(), "Sorry!", msg,
                "Please Try Again Later", new DialogUtils.EmptyDialogListener() {
                    @Override
                    public void onNegativeClick() {

                    }
                }, DialogUtils.DialogStyle.Theme6);
    }

    private void showSuccess(String msg) {

        DialogUtils.createStyledDialog(getContext(), "Success!", msg,
                "Close", new DialogUtils.EmptyDialogListener() {
                    @Override
                    public void onNegativeClick() {

                    }

                    @Override
                    public void onDismiss() {
                        // The fresh offers arrive as id 218 in handleSuccess, which stores them
                        // and rebinds.
                        RequestManager.getInstance().getShakeOffers(PurchaseFragment.this);
                    }
                }, DialogUtils.DialogStyle.Theme7);
    }

    private void refreshStatus() {

        AccountStatus accountStatus = AppSession.getDefault().getBlazeModel();

        // A nonzero code shows only the error message. A zero code with null items shows the
        // no-deals text instead.
        if (accountStatus.getCode() != 0) {
            setStatusText(accountStatus.getErrorMessage());
        } else {

            if (accountStatus.getItems() == null)
                setStatusText(getString(R.string.no_deals_desc));
            else {
                String status = "";
                // Each item adds one line. For example, name "Data", value "2GB" and an empty
                // expiry give "Data : 2GB\n", while a non-empty expiry adds ", Expiry : " and its
                // value before the newline.
                for (AccountStatus item : accountStatus.getItems()) {
                    status += String.format("%s : %s", item.getName(), item.getValue())
                            .concat(!TextUtils.isEmpty(item.getExpiry()) ?
                                    String.format(", Expiry : %s", item.getExpiry()) : "")
                            .concat("\n");

                }

                setStatusText(status);
            }

        }

    }

    private void setStatusText(String status) {

        // Nothing is set when the view was not found, and a null status becomes "".
        if (statusText != null)
            statusText.setText(TextUtils.isEmpty(status) ? "" : status);

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void handleSuccess(String data, int id) throws Exception {
        // Only ids 132 and 218 are handled and all others are ignored. Id 218 stores the parsed
        // entry in the session before bindItem, which reads it back through getShopListener.
        switch (id) {
            case 132:
                showSuccess(new ServerResponse(data).getSuccessMessage());
                break;
            case 218:
                ShopItem item = new ShopItem(data);
                AppSession.getDefault().setShopListener(item);
                bindItem();
                break;
        }
    }

    @Override
    protected void handleResponse(int id, String data) throws Exception {

        // Only failures for id 132 show a dialog, so other failing ids give no feedback here.
        switch (id) {
            case 132:
                showFailure(new ServerResponse(data).getErrorMessage());
                break;
        }

    }

    @Override
    public void refresh() {
        // Called through the refresh listener registered in onBundleReady. It rebuilds only the
        // status text, not the offer list.
        refreshStatus();
    }
}
