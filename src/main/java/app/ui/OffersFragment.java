/*
 * Shows the signed-in customer's offers and lets the user read an offer's details or subscribe to
 * it. Loading starts in onBundleReady through loadOffers. handleSuccess case 138 stores the
 * response in AppSession and hands the parsed offers to a TransactionAdapter, with this fragment
 * as the click handler. Clicks open showActionDialog in MORE or CONFIRM mode, and confirming sends
 * a subscription request. handleSuccess case 139 then shows the reference number and reloads the
 * list once the user acknowledges it.
 */
package app.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import com.alnoto.selfcare.safaricom.R;

public class OffersFragment extends BaseFragment {

    RecyclerView recyclerView;

    public OffersFragment() {
        layoutRes = R.layout.offers_fragment;
    }


    @Override
    public void onBundleReady(Bundle bundleArguments) {

        showActivityMessage("OFFERS");
        // The RecyclerView is looked up by a raw resource id. Nested scrolling is turned off so a
        // scrolling parent moves the list as a whole, and the linear manager stacks the offers in
        // one vertical column.
        recyclerView = rootView.findViewById(2131363483);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        loadOffers();

    }

    private void showOffers(List<BundleItem> bundleItems) {
        TransactionAdapter adapter = new TransactionAdapter(bundleItems, this, getContext());
        recyclerView.setAdapter(adapter);
    }

    private void loadOffers() {

        // No request is made when there is no customer model or the named service is inactive, so
        // the list stays empty. The null check must come first because isServiceActive is called
        // on that same model.
        if (AppSession.getDefault().getCustomerModel() == null || !AppSession.getDefault().getCustomerModel().isServiceActive("Neon"))
            return;

        RequestManager.getInstance().getPullOffers(this, true);
    }

    @Override
    public void onResume() {
        super.onResume();
        Analytics.trackScreenById(138);
    }


    @Override
    public void onClick(View view) {

        // Both cases read the BundleItem from the clicked view's tag, stored under the same key as
        // the view id. A view whose tag is missing or of another type falls through without a
        // dialog.
        switch (view.getId()) {

            case 2131362037:
                if (view.getTag(2131362037) instanceof BundleItem) {
                    BundleItem bundleItem = (BundleItem) view.getTag(2131362037);
                    if (bundleItem != null) {
                        showActionDialog(getContext(), bundleItem, ActionType.CONFIRM);
                    }
                }
                break;

            case R.id.action_dialog_button:
                if (view.getTag(R.id.action_dialog_button) instanceof BundleItem) {
                    BundleItem bundleItem = (BundleItem) view.getTag(R.id.action_dialog_button);
                    if (bundleItem != null)
                        showActionDialog(getContext(), bundleItem, ActionType.MORE);
                }
                break;
        }

    }

    private void showActionDialog(Context context, final BundleItem item, final ActionType type) {

        // The context is cast to Activity, so callers must pass an Activity context or this throws
        // ClassCastException. The dialog is made non-cancelable, so only its own buttons close it.
        ButtonStyler.hideKeyboard(((Activity) context));
        ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(context, R.style.AlertDialogTheme);
        AppDialog.AlertDialogBuilder builder = new AppDialog.AlertDialogBuilder(contextThemeWrapper);
        builder.setCancelable(false);
        View view = LayoutInflater.from(context).inflate(R.layout.offers_fragment_action_dialog, null, false);
        builder.setView(view);

        final AppDialog dialog = builder.create();
        Window window = dialog.getWindow();
        if (window != null) {
            // A transparent window background lets the inflated layout's own background give the
            // dialog its shape. On Lollipop and later the window draws its status bar and gives it
            // the dialog colour.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.setStatusBarColor(context.getResources().getColor(R.color.status_bar_message_dialog));
            }
        }

        View confirmLayout = view.findViewById(R.id.confirm_layout);
        View moreLayout = view.findViewById(R.id.more_layout);
        TextView confirmTitle = view.findViewById(R.id.title2);
        TextView message = view.findViewById(R.id.dialog_utils_body);
        TextView more = view.findViewById(R.id.offers_more);
        TextView yesBtn = view.findViewById(R.id.payment_form_button_positive);
        TextView noBtn = view.findViewById(R.id.button_negative);

        // MORE shows only the description with a single Ok button. CONFIRM shows a title and a
        // question built from the description. A null or empty description becomes an empty
        // string, so CONFIRM then reads "Would you like to  ?".
        switch (type) {
            case MORE:
                confirmLayout.setVisibility(View.GONE);
                moreLayout.setVisibility(View.VISIBLE);
                yesBtn.setText("Ok");
                more.setText(!TextUtils.isEmpty(item.getOfferDesc()) ? item.getOfferDesc() : "");
                noBtn.setVisibility(View.GONE);
                break;

            case CONFIRM:
                moreLayout.setVisibility(View.GONE);
                confirmLayout.setVisibility(View.VISIBLE);
                yesBtn.setText("Yes");
                noBtn.setText("Cancel");
                confirmTitle.setText("Confirmation");
                message.setText("Would you like to " + (!TextUtils.isEmpty(item.getOfferDesc()) ? item.getOfferDesc() : "") + " ?");
                break;
        }

        noBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        yesBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes before any request is sent, and only CONFIRM subscribes. The
                // charges text is reduced to a number by AppUtils2.stripToNumber and sent along
                // with the offer id and category.
                dialog.dismiss();
                if (type == ActionType.CONFIRM) {
                    //subscribe bundle
                    RequestManager.getInstance().subscribePullOffer(OffersFragment.this, item.getOfferId(), item.getOfferCategory(), "104", AppUtils2.stripToNumber(item.getCharges()));
                }
            }
        });
        dialog.show();
    }

    @Override
    protected void handleSuccess(String str, int i) throws Exception {

        switch (i) {
            case 138:
                try {
                    // The raw response is stored in the session first and then read back parsed.
                    // If no bundle item results, the branch returns. A null or empty offer list
                    // leaves the existing adapter in place. Exceptions are logged, not propagated.
                    AppSession.getDefault().setBundleItem(str);
                    if (AppSession.getDefault().getBundleItem() == null) {
                        return;
                    }
                    ArrayList<BundleItem> bundleItems = AppSession.getDefault().getBundleItem().getOffers();
                    if (bundleItems != null && !bundleItems.isEmpty()) {
                        showOffers(bundleItems);
                    }
                } catch (Exception e) {
                    Logger.error("NeonOffersFragment", "onDataDownloaded", e);
                }
                break;

            case 139:
                try {
                    // The subscription result is shown by its reference number. Confirming cancels
                    // the message and calls loadOffers again so the list is refreshed; cancelling
                    // does nothing.
                    ServerResponse serverResponse = new ServerResponse(str);
                    showMessageDialog(serverResponse.getSrRefNumber(), new DialogCallback() {
                        @Override
                        public void onConfirm(DialogInterface dialog) {
                            dialog.cancel();
                            OffersFragment.this.loadOffers();
                        }

                        @Override
                        public void onCancel() {

                        }
                    });

                } catch (Exception e) {
                    Logger.error("NeonOffersFragment", "onDataDownloaded", e);
                }
                break;
        }

    }

    /**
     * Chooses which half of the shared dialog layout is shown and whether the positive button
     * subscribes.
     */
    enum ActionType {
        MORE, CONFIRM;
    }
}
