/*
 * Lets the user pick an offer category and then an offer id within it, enter a value, and submit a
 * service request. onBundleReady requests the offers, and handleSuccess case 87 parses them.
 * groupItems builds the category-to-ids map, and showCategories fills the first spinner. Choosing
 * a category fills the second spinner through populateItems, and the two choices are kept in
 * selectedCategory and selectedItem. The submit view runs submitPurchase, which validates before
 * calling createServiceRequest; handleSuccess case 86 then clears the input and shows the result.
 */
package app.ui;

import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.material.R;
import com.alnoto.selfcare.safaricom.MyApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

public class PrimaryTabFragment extends BaseFragment{

    private Spinner categorySpinner;
    private Spinner itemSpinner;
    private Typeface regularTypeface;
    private Typeface currentTypeface;
    private String selectedCategory = "";
    private String selectedItem = "";
    private HashMap<String, ArrayList<String>> groupedItems;
    private AssetManager assets;

    public PrimaryTabFragment() {
        layoutRes = R.layout.primary_tab_fragment;
        isReady = true;
    }

    @Override
    public void onBundleReady(Bundle bundleArguments) {
        super.onBundleReady(bundleArguments);
        // OpenSans is the default for spinner rows. Eligible users get Gothic instead: through
        // regularTypeface for the spinner rows, and set directly on the submit view, message and
        // input. The submit view also gets a different background for them.
        regularTypeface = FontLoader.getTypeface(FontStyle.OpenSansRegular);
        if (AppUtils2.isEligibleUser()) {
            regularTypeface = FontLoader.getTypeface(FontStyle.GothicRegular);
            ((TextView)rootView.findViewById(2131363518)).setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
            ((TextView)rootView.findViewById(R.id.message)).setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
            ((EditText)rootView.findViewById(R.id.primary_tab_edit_text)).setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
            rootView.findViewById(2131363518).setBackgroundColor(androidx.core.content.ContextCompat.getColor(getActivity(), R.color.background_send_money));
        }

        // The view under this raw id acts as the form's submit button.
        rootView.findViewById(2131363518).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
              submitPurchase();
            }
        });

        categorySpinner = rootView.findViewById(R.id.category_spinner);
        itemSpinner = rootView.findViewById(R.id.item_spinner);
        // The item spinner starts unclickable and is enabled only once a category is chosen, since
        // it has no adapter until then.
        itemSpinner.setClickable(false);
        // The reply comes back through handleSuccess as code 87, which groups the offers and then
        // shows the categories.
        requestCategories();
    }

    @Override
    public void onResume() {
        super.onResume();
        Analytics.trackScreenById(15);
    }

    private void showCategories() {

        // Returns while no offers have been grouped, which stays the case until a case-87 reply
        // with a non-empty offer list.
        if (groupedItems == null) return;
        Set<String> keys = groupedItems.keySet();
        assets = MyApplication.getContextWrapper().getAssets();

        // The category labels come from the map's key set, whose order a HashMap does not define.
        // Both view methods apply the shared typeface, text colour and pixel padding to each row.
        ArrayAdapter<String> categoryAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, new ArrayList(keys)) {

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                currentTypeface=regularTypeface;
                TextView v = (TextView) super.getView(position, convertView, parent);
                v.setTypeface(currentTypeface);
                v.setTextColor(getResources().getColor(R.color.primary_tab_text));
                v.setPadding(20, 10, 0, 20);
                return v;
            }

            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                TextView v = (TextView) super.getView(position, convertView, parent);
                currentTypeface = regularTypeface;
                v.setTextColor(getResources().getColor(R.color.primary_tab_text));
                v.setPadding(20, 10, 0, 20);
                v.setTypeface(currentTypeface);
                return v;
            }
        };
        categoryAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        categorySpinner.setAdapter(categoryAdapter);

        categorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Maps the position back to a key by rebuilding the key list. This matches the
                // adapter's order as long as groupedItems is not replaced in between, and
                // groupItems calls showCategories again after replacing it. A Spinner also reports
                // its initial selection, so the first category's items normally load without user
                // action.
                ArrayList<String> catList = new ArrayList<>(groupedItems.keySet());
                selectedCategory = catList.get(position);
                itemSpinner.setClickable(true);
                ArrayList<String> itemList = groupedItems.get(selectedCategory);
                populateItems(itemList);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    public void populateItems(ArrayList<String> items) {

        // The list passed in is the one held in groupedItems, and the listener below reads from it
        // by position to set selectedItem. Row styling matches the category spinner but with
        // smaller padding.
        ArrayAdapter<String> itemAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, items) {

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                currentTypeface = regularTypeface;
                TextView v = (TextView) super.getView(position, convertView, parent);
                v.setTypeface(currentTypeface);
                v.setTextColor(getResources().getColor(R.color.primary_tab_text));
                v.setPadding(10, 10, 0, 10);
                return v;
            }

            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                TextView v = (TextView) super.getView(position, convertView, parent);
                currentTypeface = regularTypeface;
                v.setTextColor(getResources().getColor(R.color.primary_tab_text));
                v.setPadding(10, 10, 0, 10);
                v.setTypeface(currentTypeface);
                return v;
            }
        };
        itemAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        itemSpinner.setAdapter(itemAdapter);

        itemSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                selectedItem = items.get(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

    }

    private void requestCategories() {
        RequestManager.getInstance().getPackServiceRequests(this);
    }

    private void submitPurchase() {
        EditText editText = (EditText) rootView.findViewById(R.id.primary_tab_edit_text);
        // Checks run in order: category, item, then input, and the first failure shows its own
        // message and stops. The input is checked only after trimming, so blank text is rejected.
        // The untrimmed text is what gets sent, so " abc " goes out with its spaces.
        if (selectedCategory.isEmpty()) {
            showError(getString(R.string.primary_tab_message_2));
            return;
        }
        if (selectedItem.isEmpty()) {
            showError(getString(R.string.primary_tab_message_3));
            return;
        }
        if (editText.getText().toString().trim().length() == 0) {
            showError(getString(R.string.primary_tab_message));
            return;
        }
        sendPurchaseRequest(editText.getText().toString(), selectedCategory, selectedItem);
    }

    private void sendPurchaseRequest(String phone, String category, String item) {
        RequestManager.getInstance().createServiceRequest(this, phone, category, item);
    }

    @Override
    protected void handleSuccess(String str, int i) throws Exception {
        switch (i) {
            case 86:
                try {
                    // The input is cleared as soon as a reply arrives, before parsing. The
                    // reference number is shown when present, otherwise the server message. A
                    // parse failure is ignored.
                    EditText editText = (EditText) rootView.findViewById(R.id.primary_tab_edit_text);
                    editText.setText("");
                    ServerResponse serverResponse = new ServerResponse(str);
                    showError(serverResponse.getSrRefNumber().isEmpty() ? serverResponse.getMessage() : serverResponse.getSrRefNumber());
                } catch (Exception e) {

                }
                break;
            case 87:
                try {
                    // A null or empty offer list leaves groupedItems and both spinners as they
                    // were.
                    OffersResponse offersResponse = new OffersResponse(str);
                    if (offersResponse.getOffers() != null && !offersResponse.getOffers().isEmpty()) {
                        groupItems(offersResponse.getOffers());
                    }
                } catch (Exception e) {
                    Logger.error("BaseFragment", "onDataDownloaded", e);
                }
                break;
        }
    }

    // groups the offer ids by their category
    private void groupItems(ArrayList<OffersResponse> offersResponses) {
        // A fresh map replaces any earlier grouping. Each category is filled once, on its first
        // occurrence, by scanning the whole list for offers whose category matches ignoring case.
        // For example, offers A in X, B in Y and C in X give {X: [A, C], Y: [B]}; the outer loop
        // skips C because X is already a key.
        groupedItems = new HashMap<>();

        for (int x = 0; x < offersResponses.size(); x++) {
            String offerCategory = offersResponses.get(x).getOfferCategory().toString();
            if (!groupedItems.containsKey(offerCategory)) {
                ArrayList<String> itemIds = new ArrayList<>();

                for (int y = 0; y < offersResponses.size(); y++) {
                    if (offersResponses.get(y).getOfferCategory().equalsIgnoreCase(offerCategory)) {
                        itemIds.add(offersResponses.get(y).getOfferId());
                    }
                }
                groupedItems.put(offerCategory, itemIds);
            }
        }

        // The spinners are rebuilt only after the map is complete, so the category listener never
        // sees a partial grouping.
        showCategories();
    }

}
