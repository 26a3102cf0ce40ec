/*
 * Shows the customer's activated offers in a one-column grid. Once the bundle is ready, it binds
 * the RecyclerView and asks RequestManager for pull offers, but only when the customer model has
 * the named service active. The download callback for request type 138 then reads the active
 * offers from the session's bundle item and installs an ItemListAdapter. Screen id 124 is sent to
 * Analytics on every resume.
 */
package app.ui;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alnoto.selfcare.beta.R;

import java.util.ArrayList;

public class OffersActivatedFragment extends BaseFragment {
    private RecyclerView recyclerView;

    /**
     * The inherited ready flag and layout are set at construction; onBundleReady later looks up
     * itemList in rootView, so this layout must contain that view.
     */
    public OffersActivatedFragment() {
        this.isReady = true;
        this.layoutRes = R.layout.offers_activated_fragment;
    }

    @Override
    public void onBundleReady(Bundle bundle) {
        this.recyclerView = (RecyclerView) this.rootView.findViewById(R.id.itemList);
        // A span count of 1 makes the grid behave as a single vertical column.
        this.recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 1));
        loadOffers();
    }

    private void loadOffers() {
        if (AppSession.getDefault().getCustomerModel() != null && AppSession.getDefault().getCustomerModel().isServiceActive("Neon")) {
            // The fragment passes itself as the callback target, so the result arrives in
            // onDataDownloaded. With no customer model or an inactive service, no request is made
            // and the list stays empty.
            RequestManager.getInstance().getPullOffers(this, false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Analytics.trackScreenById(124);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        try {
            v.getId();
        } catch (Exception e) {
            Logger.logError("OffersActivatedFragment", "onClick", e);
        }
    }

    @Override
    protected void onDataDownloaded(String response, int type) throws Exception {
        super.onDataDownloaded(response, type);
        // Only responses of type 138 fill the list; the superclass gets every response first.
        if (type == 138) {
            try {
                BundleItem bundle = AppSession.getDefault().getBundleItem();
                ArrayList<BundleItem> bundleList = bundle.getActiveOffers();
                // With no active offers, no adapter is set and the list keeps whatever it showed
                // before. Exceptions, such as a null bundle item, are logged and not thrown.
                if (bundle.getActiveOffers() != null && !bundle.getActiveOffers().isEmpty()) {
                    ItemListAdapter adapter = new ItemListAdapter(getActivity(), bundleList, this);
                    this.recyclerView.setAdapter(adapter);
                }
            } catch (Exception e) {
                Logger.logError("OffersActivatedFragment", "onDataDownloaded", e);
            }
        }
    }
}
