/*
 * Lists the sub-offers of the session's service option whose name matches the title argument, and
 * lets the user subscribe to or deactivate each one. onCreateView picks a layout, wires the link
 * controls and fills the list through filterByTitle and updateList; refresh repeats that
 * filtering. A row tap goes through confirmRemove to a subscribe or deactivate request. A type 14
 * reply shows an alert whose OK reloads the services, and a type 3 reply stores the new service
 * option and refreshes the list. Exceptions along these paths are swallowed.
 */
package app.ui;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.ArrayList;
import com.alnoto.selfcare.safaricom.R;

public class ServiceListFragment extends BaseFragment {

    private ListView listView;
    private ServiceAdapter listAdapter;
    public ArrayList<OfferModel> items = new ArrayList<>();
    private String title = "";
    private View rootView3;

    @Override
    public void onBundleReady(Bundle savedInstanceState) {
        // Selects navigator entry 1 only when the prepaid summary is active.
        if (AppSession.getDefault().loadPrepaidSummary().isActive())
            navigator.onSelect(1);
    }

    @Override
    @SuppressLint("ResourceAsColor")
     public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The platinum check decides the layout and, just below, the extra background
        // styling.
        if (DeviceUtils.isPlatinum(AppSession.getDefault().loadPrepaidSummary())) {
            rootView3 = inflater.inflate(R.layout.fragment_my_services, container, false);
        }else{
            rootView3 = inflater.inflate(R.layout.fragment_my_services_, container, false);

        }
        if (DeviceUtils.isPlatinum(AppSession.getDefault().loadPrepaidSummary()))  {
            rootView3.findViewById(R.id.emptyElement).setBackground(androidx.core.content.ContextCompat.getDrawable(getActivity(), R.drawable.layoutlines));
            // -1 is opaque white as an ARGB color int.
            rootView3.findViewById(2131363550).setBackgroundColor(-1);
        }

        rootView3.findViewById(2131362760).setOnClickListener(this);
        rootView3.findViewById(R.id.url_button).setOnClickListener(this);
        rootView3.findViewById(2131362748).setOnClickListener(this);
        // getArguments() must be non-null here; the title drives both filtering and the analytics
        // screen name in refresh.
        title = getArguments().getString("title");
        listView = (ListView) rootView3.findViewById(R.id.lv_services);
        items = new ArrayList<>();
        // The adapter is kept across view recreations and is only created the first time.
        if (listAdapter == null) {
            listAdapter = new ServiceAdapter(this, items);
        }
        listView.setAdapter(listAdapter);

        // With no service option or an empty sub-offer list, the empty view is shown directly;
        // otherwise a filtering failure is swallowed.
        if (AppSession.getDefault().getServiceOption() != null && AppSession.getDefault().getServiceOption().getSubOffers().size() > 0) {
            try {
                ArrayList<OfferModel> filtered = filterByTitle(title);
                updateList(filtered);
            } catch (Exception e) {
            }
        } else {
            rootView3.findViewById(R.id.emptyElement).setVisibility(View.VISIBLE);
        }

        return rootView3;
    }

    @Override
    public void refresh() {
        super.refresh();
        try {
            // Analytics and refiltering are guarded separately, so a tracking failure still lets
            // the list update.
            Analytics.trackScreen(title);
        } catch (Exception e) {
        }
        try {
            ArrayList<OfferModel> filtered = filterByTitle(title);
            updateList(filtered);
        } catch (Exception e) {
        }
    }

    /**
     * Keeps sub-offers whose offer name equals title ignoring case, so a title of "music" keeps
     * "Music" and "MUSIC" but not "Music Plus". Returns an empty list when there is no option or
     * no sub-offers.
     */
    private ArrayList<OfferModel> filterByTitle(String title) {
        ArrayList<OfferModel> filtered = new ArrayList<>();
        OfferModel vas = AppSession.getDefault().getServiceOption();
        if (vas != null && vas.getSubOffers() != null && vas.getSubOffers().size() > 0) {
            ArrayList<OfferModel> items = vas.getSubOffers();
            for (OfferModel item : items) {
                if (item.getOfferName().equalsIgnoreCase(title))
                    filtered.add(item);
            }
        }
        return filtered;
    }

    private void updateList(ArrayList<OfferModel> filtered) {
        try {
            // Clears the shown list first, so an empty or null result leaves no stale rows and
            // reveals the empty view.
            items.clear();
            if (filtered != null && filtered.size() > 0) {
                rootView3.findViewById(R.id.emptyElement).setVisibility(View.GONE);
                items.addAll(filtered);
            } else {
                rootView3.findViewById(R.id.emptyElement).setVisibility(View.VISIBLE);
            }
            listAdapter.updateItems(items);
        } catch (Exception e) {
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        try {
            // config may be null; each link case checks it before use.
            ConfigResponse config = AppSession.getDefault().loadPrepaidModel();
            OfferModel option;
            switch (v.getId()) {

                // The row control carries its OfferModel in the view tag; an untagged view is
                // ignored.
                case R.id.confirm_remove_button:
                    option = (OfferModel) v.getTag();
                    if (option != null)
                        confirmRemove(option);
                    break;
                case 2131362760:
                    // Opens the charged-SMS page only when config, navigator and a non-blank URL
                    // all exist. A placeholder view with a false tag and a bundle holding the URL
                    // and the NAME ChargedSMSFragment go to navigator.onViewAction(3, ...). A
                    // failure shows a not-initialised dialog.
                    if (config != null && navigator != null && AppUtils2.isNotBlank(config.getChargedSmsUrl())) {
                        try {
                            View view = new View(getActivity());
                            view.setTag(false);
                            Bundle bundle = new Bundle();
                            bundle.putString("URL", config.getChargedSmsUrl());
                            bundle.putString("NAME", "ChargedSMSFragment");
                            navigator.onViewAction(3, view, bundle);
                        } catch (Exception e) {
                            new MessageDialog(getActivity(), getString(R.string.not_initialised));

                        }
                    }
                    break;
                case R.id.url_button:
                    if (config != null) {
                        // Records the click under its label, then opens the configured URL; a
                        // blank URL does neither.
                        if (AppUtils2.isNotBlank(config.getTwitterUrl())) {
                            RequestManager.getInstance().sendFBTwitterClicks(this, "twitter");
                            openUrl(config.getTwitterUrl());
                        }
                    }
                    break;

                case 2131362748:
                    if (config != null) {
                        if (AppUtils2.isNotBlank(config.getParam8First())) {
                            RequestManager.getInstance().sendFBTwitterClicks(this, "facebook");
                            // Opens the page through the app with that package when it is
                            // installed and a second parameter is set; otherwise the first
                            // parameter is opened as a plain URL.
                            if (AppUtils2.isAppInstalled(getActivity(), "com.facebook.katana")
                                    && AppUtils2.isNotBlank(config.getParam8Second())) {
                                openFacebookPage(config.getParam8Second(), config.getParam8First(), "com.facebook.katana");
                            } else {
                                openUrl(config.getParam8First());
                            }
                        }
                    }
                    break;
            }
        } catch (Exception e) {
        }
    }

    /**
     * Builds "<action text> <offer id>?" from the subscribe text, or from the deactivation text
     * when the offer is active. For offer id 42 on an active offer, that is the deactivation text
     * followed by " 42?". OK deactivates an active offer and subscribes an inactive one.
     */
    private void confirmRemove(final OfferModel option) {
        String message = "";
        String path = getString(R.string.action_subscribe);
        String description = path + " " + option.getOfferId() + "?";
        if (option.isActive()) {
            path = getString(R.string.deactivation_alert);
            description = path + " " + option.getOfferId() + "?";
        }

        message = description;

        new MessageDialog(getActivity(), message, getString(R.string.cancel).toLowerCase(),
                getString(R.string.ok).toLowerCase(), new MessageDialog.DialogCallback() {
            @Override
            public void onConfirm(DialogInterface dialog) {
                if (option.isActive())
                    unsubscribe(option);
                else
                    subscribe(option);
            }

            @Override
            public void onCancel() {
            }
        });
    }

    private void reloadServices() {
        try {
            RequestManager.getInstance().getChargeServices(this);
        } catch (Exception e) {
        }

    }

    /**
     * Both requests identify the offer by getCode(), not by the id shown in the dialog.
     */
    private void subscribe(OfferModel option) {
        RequestManager.getInstance().chargeService(this, option.getCode());
    }

    private void unsubscribe(OfferModel option) {
        RequestManager.getInstance().deactivateChargeService(this, option.getCode());
    }

    private void showAlert(String message) {
        new MessageDialog(getActivity(), message, "", getString(R.string.ok),
                new MessageDialog.DialogCallback() {
                    @Override
                    public void onConfirm(DialogInterface dialog) {
                        // Confirming the alert fetches the charge services again, with this
                        // fragment as the receiver.
                        reloadServices();
                    }

                    @Override
                    public void onCancel() {
                    }
                });
    }

    @Override
    protected void handleSuccess(String message, int type) throws Exception {
        super.handleSuccess(message, type);
        ServerResponse result;
        try {
            switch (type) {
                case 3:
                    // Type 3 carries the service option payload; the list refreshes only when the
                    // stored option is non-null.
                    AppSession.getDefault().setServiceOption(message);
                    if (AppSession.getDefault().getServiceOption() != null)
                        refresh();
                    break;
                case 14:
                    result = new ServerResponse(message);
                    // Code 0 means success and shows the alert; otherwise the error message is
                    // shown.
                    if (result.getCode() == 0)
                        showAlert(result.getMessage());
                    else {
                        showError(result.getErrorMessage());
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
        }
    }

}
