/*
 * Shows bill offers passed in its arguments and lets the user search for more. A search starts
 * from a text edit, the keyboard search action, or the search icon. It also starts automatically
 * once the activity exists, if a stored biller code and autoSearch are present. Each search shows
 * the progress bar and calls RequestManager with this fragment as the callback. For code 3,
 * handleSuccess stores the reply in AppSession and lists its pay-bill or till offers according to
 * searchType, while handleResponse shows the empty view. Tapping an offer hides the keyboard,
 * saves its id and navigates to billTillRedirect.
 */
package app.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.R;

import java.util.ArrayList;

public class SearchResultsFragment extends BaseFragment {
    private BillOffersAdapter adapter;
    private ListView listView;
    private EditText queryInput;
    private TextView emptyView;
    private ProgressBar progressBar;

    private String searchType;
    /**
     * Stays -1 until setMode is called; only mode 0 sets the flag passed with a selected offer.
     */
    private int mode = -1;
    private boolean autoSearch = false;
    /**
     * The value 4 survives only if reading the arguments fails before this key. Bundle.getInt
     * returns 0 for an absent key, so a bundle without it sets 0.
     */
    private int billTillRedirect = 4;

    ArrayList<BillOffers> results = null;

    public SearchResultsFragment() {
        // The layout is chosen at construction, before any arguments are read.
        if (isFeatureEnabled())
            layoutRes = R.layout.search_results_fragment;
        else
            layoutRes = R.layout.search_results_fragment_2;

    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    @Override
    public void onBundleReady(Bundle bundle) {
        navigator.onSelect(1);

        final ArrayList<BillOffers> items = new ArrayList<>();

        // Any failure here, such as missing arguments, is swallowed, and the fields not yet read
        // keep their defaults.
        try {
            results = (ArrayList<BillOffers>) getArguments().getSerializable("Data");
            searchType = getArguments().getString("type");

            autoSearch = getArguments().getBoolean("autoSearch");

            billTillRedirect = getArguments().getInt("bill_till_redirect");

        } catch (Exception ignored) {}

        items.addAll(results);

        listView = (ListView) rootView.findViewById(R.id.my_list);
        emptyView = (TextView) rootView.findViewById(R.id.empty_list_item);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);

        ImageView searchButton = (ImageView) rootView.findViewById(R.id.iv_search);

        // The adapter starts with the passed offers, and items is also the list the click listener
        // indexes into.
        adapter = new BillOffersAdapter(getActivity(), items);
        listView.setAdapter(adapter);

        listView
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {

                        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

                        View focusedView = getActivity().getCurrentFocus();

                        // The keyboard is hidden only when a view holds focus, because the window
                        // token comes from that view.
                        if (focusedView != null) {
                            imm.hideSoftInputFromWindow(getActivity().getCurrentFocus()
                                            .getWindowToken(),
                                    0);
                        }

                        BillOffers offer = items.get(position);

                        /** Save the selected ID for further reference **/
                        EventTracker.getInstance().saveValue(121213, offer.getId());

                        // The second argument is true only when mode is 0.
                        EitherText result = new EitherText(offer.getId(), mode == 0);

                        navigator.onViewAction(billTillRedirect, null, result);

                    }
                });

        queryInput = (EditText) rootView.findViewById(R.id.txt_query);

        /** Eligible users get the Gothic typefaces. **/
        if (AppUtils2.isEligibleUser()) {
            queryInput.setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
            emptyView.setTypeface(FontLoader.getTypeface(FontStyle.GothicBold));
        } else {
            if (isFeatureEnabled())
                DeviceUtils.TintHelper.applyTypeface(emptyView, R.font.montserrat_regular);
        }

        queryInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

                // count is how many characters this edit inserted, not the text length. A request
                // fires only when one edit adds at least three characters and the full text is at
                // least three long: pasting "123456" triggers it, but typing one character at a
                // time does not.
                if (count >= 3) {
                    String finalQuery = s.toString();

                    if (finalQuery.length() >= 3) {
                        /** Search condition has been met **/
                        showProgress(true);
                        RequestManager.getInstance().getMpesaPacks(SearchResultsFragment.this, false, s.toString());
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {


            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });


        queryInput
                .setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                        boolean handled = false;

                        // Other editor actions return false, so the widget's default handling
                        // still runs.
                        if( actionId == EditorInfo.IME_ACTION_SEARCH ){
                            showProgress(true);
                            RequestManager.getInstance().getMpesaPacks(SearchResultsFragment.this, false, queryInput.getText().toString());

                            handled = true;
                        }
                        return handled;
                    }
                });

        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showProgress(true);
                RequestManager.getInstance().getMpesaPacks(SearchResultsFragment.this, false, queryInput.getText().toString());
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Uses queryInput and autoSearch, so it depends on onBundleReady having run first. The
        // stored biller code fills the field and is searched right away.
        String billerCode = EventTracker.getInstance().readValue(121214);

        if(!TextUtils.isEmpty(billerCode) && autoSearch) {
            queryInput.setText(billerCode);

            showProgress(true);
            RequestManager.getInstance().getMpesaPacks(SearchResultsFragment.this, false, queryInput.getText().toString());
        }
    }

    @Override
    protected void handleSuccess(String tag, int code) throws Exception {
        super.handleSuccess(tag, code);

        // Only request code 3 is handled here; other codes end after the base handling.
        switch (code) {
            case 3:
                showProgress(false);

                try {
                    // The tag string is stored in the session and read back as a parsed
                    // BillOffers.
                    AppSession.getDefault().setBillTillList(tag);
                    BillOffers offers = AppSession.getDefault().getBillTillList();

                    if (offers != null) {
                        // searchType is matched case-insensitively against two string resources.
                        // When neither matches, the list and the empty view stay as
                        // showProgress(false) left them, both visible.
                        if (searchType.equalsIgnoreCase(getString(2131821488))) {
                            if (offers.getPayBillOffers().size() > 0) {
                                adapter.setItems(offers.getPayBillOffers());
                                updateListVisibility(true);
                            } else {
                                updateListVisibility(false);
                            }
                        } else if (searchType
                                .equalsIgnoreCase(getString(2131821898))) {
                            if (offers.getTillNoOffers().size() > 0) {
                                adapter.setItems(offers.getTillNoOffers());
                                updateListVisibility(true);
                            } else {
                                updateListVisibility(false);
                            }
                        }
                    }
                } catch (Exception e) {
                    // Any failure, including a null searchType, falls back to the empty view.
                    updateListVisibility(false);
                }

                break;
        }

    }

    @Override
    protected void handleResponse(int code, String tag) {
        // Code 3 here is the failed search path: progress goes off, then only the empty view
        // shows.
        switch (code) {
            case 3:
                showProgress(false);
                updateListVisibility(false);

                break;
        }
    }

    /**
     * Shows exactly one of the list and the empty view.
     */
    private void updateListVisibility(boolean show) {
        emptyView.setVisibility(show ? View.GONE : View.VISIBLE);
        listView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * With show false, both the list and the empty view become visible, so callers follow with
     * updateListVisibility to pick one. Errors such as unbound views are logged, not thrown.
     */
    private void showProgress(boolean show){
        try {
            progressBar.setVisibility(show ? View.VISIBLE : View.GONE);
            listView.setVisibility(show ? View.GONE : View.VISIBLE);
            emptyView.setVisibility(show ? View.GONE : View.VISIBLE);
        }catch (Exception e){
            Logger.error("BaseFragment", "showHideProgressView", e);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Analytics.trackScreenById(68);

    }
}
