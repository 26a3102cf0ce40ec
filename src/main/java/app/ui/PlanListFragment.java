/*
 * Shows the roaming offers whose name matches a plan name passed in the arguments, plus a profile
 * header and three configurable link buttons. Offers come from AppSession, are filtered in
 * onBundleReady and handed to PlanListAdapter, which sends row clicks back to onClick. Picking a
 * row asks for confirmation and then requests a plan update; server replies arrive in
 * handleSuccess by service id, where service 84 (the update reply) can trigger a roaming-balance
 * request and service 76 stores roaming data and moves on to view action 24.
 */
package app.ui;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

public class PlanListFragment extends BaseFragment {
    private String selectedPlanName = "";

    /**
     * Tablets and phones use different layouts; the choice is made once, at construction.
     */
    public PlanListFragment() {
        super();
        if (DeviceUtils.isTablet()) {
            layoutRes = R.layout.plans_list_roaming_kplc;
        }
        else {
            layoutRes = R.layout.plans_list_roaming_kplc_mobile;
        }
    }

    @Override
    public void onBundleReady(Bundle bundle) {
        this.showActivityMessage(getString(R.string.loading));

        // Prepaid users have navigation item 1 selected before the list is built.
        if (AppSession.getDefault().loadPrepaidSummary().isPrepaid())
            navigator.onSelect(1);

        ListView itemsView = (ListView) rootView.findViewById(R.id.itemsList);
        // Any exception here is ignored, for example when there are no arguments; selectedPlanName
        // then stays "" and the three link buttons may be left without listeners.
        try {
            Bundle args = getArguments();
            selectedPlanName = args.getString("planName");
            rootView.findViewById(R.id.addHomeBundles1).setOnClickListener(this);
            rootView.findViewById(R.id.addHomeBundles3).setOnClickListener(this);
            rootView.findViewById(R.id.addHomeBundles2).setOnClickListener(this);
        }
        catch (Exception ex) {}
        RoamingItem offers = AppSession.getDefault().getRoamingItem();
        if (offers != null && offers.getOffers().size() > 0) {
            ArrayList<RoamingItem> array = new ArrayList<>();
            for (int i = 0; i < offers.getOffers().size(); i++) {
                String name = offers.getOffers().get(i).getParam2();
                // Because && binds tighter than ||, an offer is kept if a non-blank plan name is
                // contained in its name, or if its name equals the plan name ignoring case. With
                // "Europe", "Europe Daily" is kept; with "", only an offer whose name is empty
                // matches; with null, none does.
                if(selectedPlanName != null && selectedPlanName.trim().length() != 0 && name.contains(selectedPlanName) ||
                        name.equalsIgnoreCase(selectedPlanName) )
                    array.add(offers.getOffers().get(i));
            }
            if(array.size() != 0){
                PlanListAdapter adapter = new PlanListAdapter(getActivity(), array, this);
                itemsView.setAdapter(adapter);
            }
            else {
                // When no offer matches, confirming this dialog goes back a screen instead of
                // showing an empty list.
                MessageDialog dialog = new MessageDialog(getActivity(), getString(R.string.no_data_available_this),
                        new MessageDialog.DialogCallback() {
                    @Override
                    public void onConfirm(DialogInterface dialog) {
                        try {
                            getActivity().onBackPressed();
                        }
                        catch (Exception ex) {}
                    }

                    @Override
                    public void onCancel() {

                    }
                });
            }
        }
        // Runs whether or not any offers were found.
        fillProfileHeader();
    }

    @Override
    public void onResume() {
        super.onResume();
        Analytics.trackScreenById(41);
    }

    /**
     * Fills the name and phone fields from the stored profile; the photo view keeps its layout
     * image unless EventTracker has a bitmap for the profile's MSISDN.
     */
    private void fillProfileHeader() {
        ProfileInfo profile = AppSession.getDefault().loadPrepaidSummary();
        if (profile != null) {
            TextView nameText = ((TextView)rootView.findViewById(R.id.headerText));
            nameText.setText(String.format("%s", profile.getDisplayName()));
            TextView phoneText = ((TextView)rootView.findViewById(R.id.phoneText));
            phoneText.setText(String.format("%s", profile.getPhoneNumber()));
            Bitmap photo = EventTracker.getInstance().getImage(profile.getMsisdn());
            if (photo != null) {
                ImageView photoView = ((ImageView) rootView.findViewById(R.id.photo));
                photoView.setImageBitmap(photo);
            }
        }
    }

    @Override
    protected void handleSuccess(final String response, final int serviceId) throws Exception {
        switch (serviceId) {
            case 76:
                AppSession.getDefault().setRoamingData(response);
                // With sub-plans present the app moves to view action 24; with roaming data but no
                // sub-plans only the server message is shown.
                if (AppSession.getDefault().getRoamingData() != null &&
                        AppSession.getDefault().getRoamingData().getSubPlans().size() > 0) {
                    navigator.onViewAction(24, null, null);
                } else if (AppSession.getDefault().getRoamingData() != null) {
                    final ServerResponse finalResponse = new ServerResponse(response);
                    MessageDialog dialog = new MessageDialog(getActivity(), finalResponse.getMessage());
                }
                break;
            case 84:
                final ServerResponse serverResponse = new ServerResponse(response);
                // A code of 0 shows the message text; any other code shows the description
                // instead.
                String message = serverResponse.getCode() == 0 ? serverResponse.getMessage(): serverResponse.getDescription();
                MessageDialog dialog = new MessageDialog(getActivity(), message, "", getString(R.string.ok),
                        new MessageDialog.DialogCallback() {
                    @Override
                    public void onConfirm(DialogInterface dialog) {
                        // The balance is refreshed only after a successful update and only once
                        // the user confirms, with this fragment receiving the reply.
                        if (serverResponse.getCode() == 0)
                            RequestManager.getInstance().getRoamingBalance(PlanListFragment.this);
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                break;
        }
    }

    @Override
    protected void handleResponse(int serviceId, String response) {
    }

    /**
     * The base handling runs first; every exception from the cases below is ignored, so a failing
     * click does nothing visible.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        try {
            final ConfigResponse config = AppSession.getDefault().loadPrepaidModel();
            switch (v.getId()) {
                case R.id.addHomeBundles1:
                    // The dummy view's tag of false and the URL/NAME bundle are what onViewAction(3,
                    // ...) receives for the web page.
                    if (config != null && navigator != null && AppUtils2.isNotBlank(config.getParam1Value())) {
                        try {
                            View dummy = new View(this.getActivity());
                            dummy.setTag(false);
                            Bundle params = new Bundle();
                            params.putString("URL", config.getParam1Value());
                            params.putString("NAME","RoamingServicePack");
                            navigator.onViewAction(3, dummy, params);
                        } catch (Exception ex) {
                            MessageDialog dialog = new MessageDialog(getActivity(), getString(R.string.msg_invalid_number));
                        }
                    }
                    break;
                case R.id.addHomeBundles2:
                    if (config != null && AppUtils2.isNotBlank(config.getParam8First())) {
                        RequestManager.getInstance().sendFBTwitterClicks(this, "facebook");
                        // The click is recorded first; the page opens in the Facebook app only if
                        // it is installed and a second value is set, otherwise the first value
                        // opens as a URL.
                        if (AppUtils2.isPackageInstalled(getActivity(), "com.facebook.katana") && AppUtils2.isNotBlank(config.getParam8Second())) {
                            openFacebookPage(config.getParam8Second(), config.getParam8First(), "com.facebook.katana");
                        }
                        else {
                            openUrl(config.getParam8First());
                        }
                    }
                    break;
                case R.id.addHomeBundles3:
                    if (config != null && AppUtils2.isNotBlank(config.getParam9Value())) {
                        RequestManager.getInstance().sendFBTwitterClicks(this, "twitter");
                        openUrl(config.getParam9Value());
                    }
                    break;
                case R.id.rowSelectButton:
                    // View.findViewById returns the view itself when its id matches, so this reads
                    // the RoamingItem that PlanListAdapter stored on the button.
                    final RoamingItem selItem = (RoamingItem) ((TextView) v.findViewById(R.id.rowSelectButton)).getTag();
                    MessageDialog dialog = new MessageDialog(getActivity(), String.format("%s %s?", getString(R.string.selection_of_plan), selItem.getOfferId()),
                            getString(R.string.you_have_selected_plan), getString(R.string.ok), new MessageDialog.DialogCallback() {
                        @Override
                        public void onConfirm(DialogInterface dialog) {
                            // The dialog names the offer id, but the update request sends the
                            // offer category.
                            RequestManager.getInstance().updateRoamingPlan(PlanListFragment.this, selItem.getOfferCategory());
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
                    break;
            }
        }
        catch (Exception ex) {}
    }
}
