/*
 * Shows a roaming plan passed in the fragment arguments and lets the user pick a roaming offer.
 * onBundleReady and refresh both read a serialized RoamingData under the "data" key, fill the
 * title, data-limit and price views, and wire two buttons that ask the shared RequestManager for
 * roaming packs or a tariff, passing this fragment. Replies arrive in handleSuccess. Code 91
 * parses offers, groups them by offer id in groupedItems and opens a dialog with two linked
 * spinners. Code 77 stores the reply in the session and navigates on, and handleResponse shows the
 * server message for code 77.
 */
package app.ui;

import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public class RoamingDialogFragment extends BaseFragment {
    private RoamingData data;
    /**
     * Offers grouped by offer id; groupItems rebuilds it and the dialog's spinners read it, so it
     * must be set before showRoamingDialog runs.
     */
    private HashMap<String, ArrayList<RoamingItem>> groupedItems;

    public RoamingDialogFragment() {
        // layoutRes picks the tablet or phone variant of the layout for this fragment.
        if (DeviceUtils.isTablet()) {
            this.layoutRes = R.layout.fragment_roaming_tablet;
        } else {
            this.layoutRes = R.layout.fragment_roaming;
        }
    }

    @Override
    public void onBundleReady(Bundle arguments) {
        // When the feature check passes, the navigator is told to select entry 1 before the views
        // are filled.
        if (isFeatureEnabled()) {
            this.navigator.onSelect(1);
        }
        // Arguments must have been set; a missing "data" entry gives null, and then the views and
        // buttons are left untouched.
        this.data = (RoamingData) getArguments().getSerializable("data");
        if (this.data != null) {
            ((TextView) this.rootView.findViewById(R.id.item_title)).setText(this.data.getPlanName());
            ((TextView) this.rootView.findViewById(R.id.tv_text_message_two)).setText(this.data.getDataLimit());
            ((TextView) this.rootView.findViewById(R.id.tv_price)).setText(" " + this.data.getMonthlyCharges());
            // Both buttons pass this fragment to the RequestManager call that runs on the tap.
            this.rootView.findViewById(R.id.mb_transfer_money).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RequestManager.getInstance().getRoamingPacks(RoamingDialogFragment.this);
                }
            });
            this.rootView.findViewById(R.id.mb_country_change).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    RequestManager.getInstance().getRoamingTariff(RoamingDialogFragment.this);
                }
            });
        }
    }

    @Override
    public void refresh() {
        // Rereads the arguments so the views reflect the current "data" entry, then repeats the
        // same binding as onBundleReady.
        this.data = (RoamingData) getArguments().getSerializable("data");
        // Screen tracking is best effort: any exception, such as one from a null plan, is
        // swallowed so the refresh still goes on.
        try {
            Analytics.trackScreen(this.data.getPlanName().toString());
        } catch (Exception e) {
        }
        if (this.data != null) {
            ((TextView) this.rootView.findViewById(R.id.item_title)).setText(this.data.getPlanName());
            ((TextView) this.rootView.findViewById(R.id.tv_text_message_two)).setText(this.data.getDataLimit());
            ((TextView) this.rootView.findViewById(R.id.tv_price)).setText(" " + this.data.getMonthlyCharges());
            this.rootView.findViewById(R.id.mb_transfer_money).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RequestManager.getInstance().getRoamingPacks(RoamingDialogFragment.this);
                }
            });
            this.rootView.findViewById(R.id.mb_country_change).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    RequestManager.getInstance().getRoamingTariff(RoamingDialogFragment.this);
                }
            });
        }
    }

    private void groupItems(ArrayList<RoamingItem> offers) {
        // A new map on each call, so a second batch of offers replaces the earlier grouping
        // instead of adding to it.
        this.groupedItems = new HashMap();
        Iterator it = offers.iterator();
        while (it.hasNext()) {
            RoamingItem item = (RoamingItem) it.next();
            String key = item.getOfferId();
            ArrayList<RoamingItem> list;
            // Items keep their input order within each group; offers with ids A, B, A give A
            // mapped to the first and third items and B to the second.
            if (!this.groupedItems.containsKey(key)) {
                list = new ArrayList();
                list.add(item);
                this.groupedItems.put(key, list);
            } else {
                list = (ArrayList) this.groupedItems.get(key);
                list.add(item);
            }
        }
        // The dialog is opened right after grouping, from whatever thread delivered the offers.
        showRoamingDialog();
    }

    private void showRoamingDialog() {
        // runOnUiThread moves the inflation and dialog setup onto the main thread, whichever
        // thread calls this.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                View v = LayoutInflater.from(RoamingDialogFragment.this.getActivity()).inflate(R.layout.g_fragment_dialog_roaming, null, false);
                // Eligible users get the orange warning color on the continue button and the
                // title.
                if (AppUtils2.isEligibleUser()) {
                    ((TextView) v.findViewById(R.id.continue_button)).setBackgroundColor(androidx.core.content.ContextCompat.getColor(RoamingDialogFragment.this.getContext(), R.color.warning_orange_color));
                    ((TextView) v.findViewById(R.id.title)).setTextColor(androidx.core.content.ContextCompat.getColor(RoamingDialogFragment.this.getContext(), R.color.warning_orange_color));
                }
                final Spinner spinner1 = (Spinner) v.findViewById(R.id.spinner_name);
                final Spinner spinner2 = (Spinner) v.findViewById(R.id.spinner_offer);
                // The offer spinner starts unclickable and becomes clickable once an item is
                // selected in the first spinner.
                spinner2.setClickable(false);
                // The first spinner lists the offer ids in the order of the HashMap key set, which
                // has no guaranteed order.
                Set<String> keys = RoamingDialogFragment.this.groupedItems.keySet();
                ArrayAdapter<Object> nameAdapter = RoamingDialogFragment.this.createAdapter(new ArrayList(keys));
                nameAdapter.setDropDownViewResource(17367049);
                spinner1.setAdapter(nameAdapter);
                spinner1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onNothingSelected(AdapterView<?> arg0) {
                    }

                    @Override
                    public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                        // Reads the selected entry from the view tag set by createAdapter rather
                        // than from the position; for a name, the second spinner is filled with
                        // that id's RoamingItem list.
                        String item = (String) arg1.getTag();
                        spinner2.setClickable(true);
                        if (item != null) {
                            ArrayAdapter<Object> offerAdapter = RoamingDialogFragment.this.createAdapter(new ArrayList((Collection) RoamingDialogFragment.this.groupedItems.get(item)));
                            offerAdapter.setDropDownViewResource(17367049);
                            spinner2.setAdapter(offerAdapter);
                        }
                    }
                });
                final MessageDialog roamingDialog = new MessageDialog(RoamingDialogFragment.this.getActivity(), v, 2131361983, new MessageDialog.DialogCallback() {
                    @Override
                    public void onConfirm(DialogInterface dialog) {
                    }

                    @Override
                    public void onCancel() {
                    }
                });
                // Cancelable, so the back key can close the dialog without navigating; both
                // callback methods do nothing.
                roamingDialog.getDialog().setCancelable(true);
                v.findViewById(R.id.continue_button).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dialog is dismissed first, then the chosen offer is read from the
                        // tag of the second spinner's selected view.
                        roamingDialog.getDialog().dismiss();
                        RoamingItem roamingItem = (RoamingItem) spinner2.getSelectedView().getTag();
                        if (roamingItem != null) {
                            // A fresh view tagged false, and a bundle holding the offer's extra as
                            // URL (empty when null) plus the target name, go to the navigator with
                            // action 3.
                            View view = new View(RoamingDialogFragment.this.getActivity());
                            view.setTag(Boolean.valueOf(false));
                            Bundle bundle = new Bundle();
                            bundle.putString("URL", roamingItem.getExtra() == null ? "" : roamingItem.getExtra());
                            bundle.putString("NAME", "RoamingItemFragment");
                            RoamingDialogFragment.this.navigator.onViewAction(3, view, bundle);
                        }
                    }
                });
            }
        });
    }

    private ArrayAdapter<Object> createAdapter(ArrayList<Object> list) {
        // Sets each row's text, font, black color and padding, and tags the row with its backing
        // item so the selection listeners can recover it.
        return new ArrayAdapter<Object>(getActivity(), 17367048, list) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                Typeface typeface = FontLoader.getTypeface(FontStyle.OpenSansRegular);
                TextView view = (TextView) super.getView(position, convertView, parent);
                view.setTypeface(typeface);
                view.setTextColor(RoamingDialogFragment.this.getResources().getColor(R.color.black));
                view.setPadding(10, 10, 0, 10);
                Object item = getItem(position);
                // Strings are shown as they are and RoamingItems show their offer category; any
                // other type keeps the text the base adapter set.
                if (item instanceof String) {
                    view.setText((String) item);
                } else if (item instanceof RoamingItem) {
                    view.setText(((RoamingItem) item).getOfferCategory());
                }
                view.setTag(item);
                return view;
            }

            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                // The drop-down row is built by the base adapter's getView and styled the same way
                // as the closed view.
                TextView view = (TextView) super.getView(position, convertView, parent);
                Typeface typeface = FontLoader.getTypeface(FontStyle.OpenSansRegular);
                view.setTextColor(RoamingDialogFragment.this.getResources().getColor(R.color.black));
                view.setPadding(10, 10, 0, 10);
                view.setTypeface(typeface);
                Object item = getItem(position);
                if (item instanceof String) {
                    view.setText((String) item);
                } else if (item instanceof RoamingItem) {
                    view.setText(((RoamingItem) item).getOfferCategory());
                }
                view.setTag(item);
                return view;
            }
        };
    }

    @Override
    protected void handleSuccess(String errorMessage, int title) throws Exception {
        String link;
        // The title value tells which reply this is; any other code is ignored.
        switch (title) {
            case 77:
                try {
                    // The string passed as errorMessage is kept in the session, then action 25 is
                    // sent with the plan name, or an empty string when no plan is loaded; any
                    // failure drops the reply silently.
                    AppSession.getDefault().setRoamingItem(errorMessage);
                    if (this.data != null) {
                        link = this.data.getPlanName();
                    } else {
                        link = "";
                    }
                    this.navigator.onViewAction(25, null, link);
                    return;
                } catch (Exception e) {
                    return;
                }
            case 91:
                try {
                    RoamingItem roamingItem = new RoamingItem(errorMessage);
                    // Only a non-empty offer list opens the dialog; a parse failure or an empty
                    // list leaves the screen unchanged.
                    if (roamingItem.getOffers() != null && roamingItem.getOffers().size() > 0) {
                        groupItems(roamingItem.getOffers());
                        return;
                    } else {
                        return;
                    }
                } catch (Exception e2) {
                    return;
                }
            default:
                return;
        }
    }

    @Override
    protected void handleResponse(int title, String rawResponse) {
        try {
            // The raw reply is parsed and, for code 77, its message is shown as an error; parse
            // failures are ignored.
            ServerResponse response = new ServerResponse(rawResponse);
            if (title == 77) {
                showError(response.getMessage());
            }
        } catch (Exception e) {
        }
    }
}
