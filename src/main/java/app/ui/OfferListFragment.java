/*
 * Lists pull offers for a customer whose "Neon" service is active and lets them buy one after a
 * confirmation dialog. onBundleReady sets up a single-column grid and requests the offers.
 * handleSuccess takes the reply for action 138, stores it in AppSession and binds an
 * ItemListAdapter whose clicks come back to onClick. A confirmed purchase sends a subscribe
 * request. The reply for action 139 shows the server message in a dialog whose confirm button
 * requests the offer list again.
 */
package app.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class OfferListFragment extends BaseFragment {
    private RecyclerView offersList;

    public OfferListFragment() {
        isReady = true;
        layoutRes = R.layout.fragment_offer_list;
    }

    @Override
    public void onBundleReady(Bundle p_Bundle) {
        offersList = (RecyclerView) rootView.findViewById(R.id.offer_list);

        // A span count of 1 makes the grid behave as a plain vertical list.
        GridLayoutManager manager = new GridLayoutManager(getContext(), 1);
        offersList.setLayoutManager(manager);

        requestPullOffers();
    }

    private void requestPullOffers() {
        // With no customer model, or with the service inactive, nothing is requested and the list
        // stays empty.
        if (AppSession.getDefault().getCustomerModel() != null && AppSession.getDefault().getCustomerModel().isServiceActive("Neon")) {
            RequestManager.getInstance().getPullOffers(this, true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Analytics.trackScreenById(123);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        try {
            // Purchase buttons carry their row view as the plain tag and the BundleItem under the
            // purchase_offer key; a click missing either one does nothing. Any failure, such as a
            // wrong tag type in the cast, is logged rather than thrown.
            if (v.getId() == R.id.purchase_offer && v.getTag() instanceof View) {
                View itemView = (View) v.getTag();
                final BundleItem offer = (BundleItem) v.getTag(R.id.purchase_offer);

                if (itemView != null && offer != null) {
                    confirmOfferPurchase(offer);
                }
            }
        } catch (Exception e) {
            Logger.logError("OfferListFragment", "onClick", e);
        }
    }

    private void confirmOfferPurchase(final BundleItem offer) {
        new MessageDialog(getActivity(),
                getString(R.string.confirm_exchange) + " " + offer.getOfferName(),
                getString(R.string.are_you_sure_msg),
                getString(R.string.confirm), new MessageDialog.DialogCallback() {
            @Override
            public void onConfirm(DialogInterface dialog) {
                // The request passes this fragment as its first argument, together with the offer
                // id, the offer category, the fixed "104" and the charges passed through
                // stripToNumber.
                RequestManager.getInstance().subscribePullOffer(OfferListFragment.this, offer.getOfferId(), offer.getOfferCategory(), "104", AppUtils2.stripToNumber(offer.getCharges()));
            }

            @Override
            public void onCancel() {
            }
        });
    }

    @Override
    protected void handleSuccess(String p_Data, int p_Action) throws Exception {
        super.handleSuccess(p_Data, p_Action);

        switch (p_Action) {
            case 138:
                try {
                    // The payload is parsed by storing it in the session and reading it back. A
                    // missing or empty offers list leaves any adapter already set in place.
                    AppSession.getDefault().setBundleItem(p_Data);

                    BundleItem bundle = AppSession.getDefault().getBundleItem();
                    ArrayList<BundleItem> items = bundle.getOffers();

                    if (bundle.getOffers() != null && !bundle.getOffers().isEmpty()) {
                        ItemListAdapter adapter = new ItemListAdapter(getActivity(), items, OfferListFragment.this);
                        offersList.setAdapter(adapter);
                    }
                } catch (Exception ex) {
                    Logger.logError("OfferListFragment", "onDataDownloaded", ex);
                }
                break;

            case 139:
                try {
                    ServerResponse params = new ServerResponse(p_Data);
                    // Parse or dialog failures are logged, so a bad reply shows no message and
                    // triggers no reload.
                    showCloseDialog(params.getMessage(), new DialogCallback() {
                        @Override
                        public void onConfirm(DialogInterface dialog) {
                            // Closing the dialog also fetches the offers again, which refreshes
                            // the list after the subscription.
                            dialog.cancel();
                            requestPullOffers();
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
                } catch (Exception e) {
                    Logger.logError("OfferListFragment", "onDataDownloaded", e);
                }
                break;
        }
    }
}
