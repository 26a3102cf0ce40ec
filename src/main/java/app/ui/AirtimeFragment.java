/*
 * The list is built in onBundleReady, once the base class has inflated the layout and the activity
 * exists. Replies come back through BaseFragment's validateResponse. A failed subscribe reply
 * reaches handleResponse and a successful one reaches handleSuccess, so both call
 * showSubscribeResult and the user sees the server's message either way. BaseFragment skips its
 * generic error dialog for tag 139 on this screen, so that message is the only one shown.
 */
package app.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import com.alnoto.selfcare.safaricom.R;

/**
 * Hero bundles screen (action 7; also the Blaze "bundles hero" tile): lists the hero bundles
 * (request 138, HEROBUNDLES) and, after the user confirms a tapped bundle, subscribes to it
 * (request 139, SUBSCRIBEHEROBUNDLE). It shows the outcome of 139 itself, then reloads the list.
 */
public class AirtimeFragment extends BaseFragment {

    public static final String TAG = "AirtimeFragment";

    private RecyclerView recyclerView;

    public AirtimeFragment() {
        // layoutRes has to be set before onCreateView inflates it, which is why it is set in the
        // constructor.
        layoutRes = R.layout.offers_fragment;
        isReady = true;
    }

    @Override
    public void onBundleReady(Bundle bundle) {
        showActivityMessage(getString(R.string.hero_bundles));
        // The lookup needs rootView, which exists only after onCreateView, so this cannot move
        // into the constructor.
        recyclerView = rootView.findViewById(2131363483);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The list reply is expected under tag 138.
        RequestManager.getInstance().getHeroBundles(this, true);
    }

    @Override
    public void onClick(View view) {
        // the adapter tags the buy button of each row with its bundle under the button's id
        if (view.getId() == 2131362037 && view.getTag(2131362037) instanceof BundleItem) {
            confirmSubscribe((BundleItem) view.getTag(2131362037));
        }
    }

    private void confirmSubscribe(final BundleItem item) {
        // Prefers the description and falls back to the name when the description is null or
        // empty. For example, an empty description with name X puts X in the confirmation text.
        String name = !TextUtils.isEmpty(item.getOfferDesc()) ? item.getOfferDesc() : item.getOfferName();
        showMessageDialog(getString(R.string.hero_bundle_confirm, name), new MessageDialog.DialogCallback() {
            @Override
            public void onConfirm(android.content.DialogInterface dialog) {
                dialog.dismiss();
                // The dialog is dismissed before the request goes out. The charges text is reduced
                // by stripToNumber before being sent, together with the offer id, the category and
                // the literal "104".
                RequestManager.getInstance().subscribeHeroBundle(AirtimeFragment.this, item.getOfferId(),
                        item.getOfferCategory(), "104", AppUtils2.stripToNumber(item.getCharges()));
            }

            @Override
            public void onCancel() {
            }
        });
    }

    @Override
    protected void handleResponse(int tag, String response) throws Exception {
        if (tag == 138) {
            ArrayList<BundleItem> bundles = new BundleItem(response).getOffers();
            // A null or empty offer list leaves any adapter already set in place, so the previous
            // list stays on screen.
            if (bundles != null && !bundles.isEmpty()) {
                recyclerView.setAdapter(new TransactionAdapter(bundles, this, getContext()));
            }
        } else if (tag == 139) {
            showSubscribeResult(response);
        }
    }

    @Override
    protected void handleSuccess(String response, int tag) throws Exception {
        if (tag == 139) {
            showSubscribeResult(response);
        }
    }

    /** Shows the reply's message; confirming it reloads the bundles. */
    private void showSubscribeResult(String response) throws Exception {
        // A reply that cannot be parsed throws here. The exception leaves through handleResponse
        // or handleSuccess and ends in validateResponse's catch, which only logs it, so no dialog
        // appears.
        ServerResponse serverResponse = new ServerResponse(response);
        showMessageDialog(serverResponse.getMessage(), new MessageDialog.DialogCallback() {
            @Override
            public void onConfirm(android.content.DialogInterface dialog) {
                dialog.dismiss();
                // Confirming re-requests the list, so the bundles are reloaded after every
                // subscribe attempt, whether or not it succeeded.
                RequestManager.getInstance().getHeroBundles(AirtimeFragment.this, true);
            }

            @Override
            public void onCancel() {
            }
        });
    }
}
