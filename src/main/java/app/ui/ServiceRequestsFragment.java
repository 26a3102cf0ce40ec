/*
 * Shows the user's service requests. refresh draws whatever ServiceItem is cached in AppSession
 * and then asks RequestManager for a fresh copy. The reply for action 85 is stored back in
 * AppSession and drawn into the same list. An error reply for action 3 shows the server message.
 * The layout and ready flag are fixed in the constructor, and onBundleReady does nothing.
 */
package app.ui;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

/**
 * List of service requests submitted by the user.
 */
public class ServiceRequestsFragment extends BaseFragment {

    public ServiceRequestsFragment() {
        layoutRes = R.layout.fragment_items;
        isReady = true;
    }

    @Override
    public void onBundleReady(final Bundle bundle) {

    }

    /**
     * The adapter is only replaced when there are items. When the service is empty, the previous
     * adapter stays and the empty view shows only if that adapter is empty too.
     */
    @Override
    public void refresh() {
        ServiceItem service = AppSession.getDefault().getServiceItem();
        // rootView must already exist when refresh runs, because it is dereferenced with no check.
        ListView lv = (ListView) rootView.findViewById(R.id.item_list);
        // The ListView shows this view whenever its adapter is absent or empty, which covers a
        // first refresh with nothing cached.
        lv.setEmptyView(rootView.findViewById(R.id.item_list_empty));
        if (service != null && service.getItems() != null && !service.getItems().isEmpty()) {
            ServiceRequestAdapter bladapt = new ServiceRequestAdapter(getActivity(), service.getItems());
            lv.setAdapter(bladapt);
        }
        if (AppUtils2.isEligibleUser()) {
            // This is the same view registered as the empty view above; its font is set again on
            // each refresh.
            TextView title = (TextView) rootView.findViewById(R.id.item_list_empty);
            title.setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
        }

        //call service request
        RequestManager.getInstance().getServiceRequests(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reported on every resume, not only on first display.
        Analytics.trackScreenById(21);
    }

    @Override
    protected void handleSuccess(String response, int action) throws Exception {
        try {
            // Any exception while storing or drawing is caught and dropped, so a reply that cannot
            // be handled leaves the list that was already shown.
            switch (action) {
                // Action 85 carries service request data even though it arrives through
                // handleSuccess. The list is rebuilt from the stored result.
                case 85:
                    // The raw response is stored first and then read back, so the list is drawn
                    // from the session's ServiceItem rather than from the string.
                    AppSession.getDefault().setServiceItem(response);
                    ServiceItem service = AppSession.getDefault().getServiceItem();
                    // As in refresh, a result with no items keeps the current adapter.
                    if (service != null && service.getItems() != null && !service.getItems().isEmpty()) {
                        ServiceRequestAdapter bladapt = new ServiceRequestAdapter(getActivity(), service.getItems());
                        ListView lv = (ListView) rootView.findViewById(R.id.item_list);
                        lv.setAdapter(bladapt);
                    }
                    break;
            }
        } catch (Exception ex) {

        }
    }

    @Override
    protected void handleResponse(int action, String response) {
        try {
            switch (action) {
                // Only action 3 is handled here; every other action is ignored.
                case 3:
                    ServerResponse parser = new ServerResponse(response);
                    showError(parser.getMessage());
                    break;
            }
        } catch (Exception ex) {

        }
    }
}
