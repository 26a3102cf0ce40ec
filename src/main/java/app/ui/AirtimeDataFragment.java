/*
 * Shows the user's airtime and data balances on a pull-to-refresh screen and lets them buy airtime
 * or data for a phone number through a modal dialog. The constructor picks a prepaid or postpaid
 * layout from the cached profile. onBundleReady wires the listeners, then fills both summaries
 * from AppSession caches and asks RequestManager for whatever is not cached. Responses return
 * through handleSuccess and handleResponse, keyed by request code: they store the raw text in
 * AppSession, re-render a summary and stop the refresh spinner. A purchase runs from
 * showPurchaseDialog through submitRequest to sendPurchase, and its success re-requests the
 * balance that matches selectedType.
 */
package app.ui;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alnoto.selfcare.safaricom.model.ContactModel;

public class AirtimeDataFragment extends BaseFragment {

    /**
     * Assigned in onBundleReady. The refresh listener and both response handlers call
     * setRefreshing(false) on it, so they rely on onBundleReady having run first.
     */
    SwipeRefreshLayout swipeRefresh;

    /**
     * The layout is fixed here from the cached profile. Only a prepaid profile gets
     * fragment_airtime_data; a missing profile or a non-prepaid one gets the postpaid layout. A
     * profile that changes after construction does not swap the layout.
     */
    public AirtimeDataFragment() {
        ProfileInfo loader = AppSession.getDefault().loadPrepaidSummary();
        if (loader != null && loader.isPrepaid()) {
            layoutRes = R.layout.fragment_airtime_data;
        } else {
            layoutRes = R.layout.fragment_airtime_data_postpaid;
        }
        isReady = true;

    }

    @Override
    public void onBundleReady(Bundle savedInstanceState) {
        showActivityMessage(getString(R.string.loading_and_wait));
        ProfileInfo summary = AppSession.getDefault().loadPrepaidSummary();
        if (summary != null && summary.isPrepaid()) {
            // Only a prepaid profile triggers this navigator selection; a missing profile skips
            // it.
            navigator.onSelect(1);
        }
        swipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.airtime_swipe_refresh);
        swipeRefresh.setColorSchemeColors(androidx.core.content.ContextCompat.getColor(getActivity(),R.color.colorAccent));
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // With no network nothing is sent, so the spinner is cleared at once. Otherwise it
                // stays on until a balance response reaches handleSuccess or handleResponse and
                // clears it.
                if (AppUtils2.isNetworkAvailable(getActivity())) {
                    ProfileInfo loader = AppSession.getDefault().loadPrepaidSummary();
                    // Account info is fetched again only when no profile is cached or it is not
                    // postpaid. The data plan status is always fetched on refresh.
                    if(loader == null || !loader.isPostpaid(loader.getServiceFlag())){
                        RequestManager.getInstance().getAccountBalances(AirtimeDataFragment.this, true);
                    }
                    RequestManager.getInstance().getDataPlanStatus(AirtimeDataFragment.this, true);
                } else {
                    swipeRefresh.setRefreshing(false);
                }
            }
        });

        // The how-to section is hidden for postpaid users
        ProfileInfo loader = AppSession.getDefault().loadPrepaidSummary();
        // A missing profile falls to the else branch, so the how-to section is shown.
        if(loader!=null && loader.isPostpaid()){
            ((View) rootView.findViewById(R.id.container_how_to)).setVisibility(View.GONE);
        }else {
            ((View) rootView.findViewById(R.id.container_how_to)).setVisibility(View.VISIBLE);
        }

        // The fragment itself listens to all five views, and onClick dispatches on the view id.
        rootView.findViewById(R.id.container_docs)
                .setOnClickListener(this);
        rootView.findViewById(R.id.container_facebook)
                .setOnClickListener(this);
        rootView.findViewById(R.id.container_twitter)
                .setOnClickListener(this);
        rootView.findViewById(R.id.buy_airtime)
                .setOnClickListener(this);
        rootView.findViewById(R.id.buy_data)
                .setOnClickListener(this);
        // Eligible users get the Gothic typeface, error and functional colours and a hidden
        // separator. Everyone else keeps the layout's own styling. The check runs once per view
        // setup.
        if(AppUtils2.isEligibleUser()){
            ((TextView)rootView.findViewById(R.id.label_facebook)).setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
            ((TextView)rootView.findViewById(R.id.label_docs)).setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
            ((TextView)rootView.findViewById(R.id.airtime_amount_textview)).setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
            ((TextView)rootView.findViewById(R.id.airtime_balance)).setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
            ((TextView)rootView.findViewById(R.id.buy_airtime)).setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
            ((TextView)rootView.findViewById(R.id.buy_data)).setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
            ((TextView)rootView.findViewById(R.id.label_docs_2)).setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
            ((TextView)rootView.findViewById(R.id.label_facebook_2)).setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
            ((TextView)rootView.findViewById(R.id.data_amount_textview)).setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
            ((TextView)rootView.findViewById(R.id.data_balance)).setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
            ((TextView)rootView.findViewById(R.id.amount_textview)).setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
            ((TextView)rootView.findViewById(R.id.label_footer)).setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
            ((TextView)rootView.findViewById(R.id.amount_textview)).setTextColor(androidx.core.content.ContextCompat.getColor(getActivity(), R.color.colorTextError));
            (rootView.findViewById(R.id.buy_airtime)).setBackgroundColor(androidx.core.content.ContextCompat.getColor(getActivity(), R.color.colorTextFunctional));
            (rootView.findViewById(R.id.buy_data)).setBackgroundColor(androidx.core.content.ContextCompat.getColor(getActivity(), R.color.colorTextFunctional));
            rootView.findViewById(R.id.separator_layout).setVisibility(View.GONE);

        }

        // Both summaries render from cache first. Each one requests fresh data only when its cache
        // is empty, and handleSuccess calls the same method again once the response is stored.
        refreshAccountSummary();
        refreshDataSummary();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Tracking runs on every resume, not only on first display.
        Analytics.trackScreenById(23);
    }

    /**
     * The prepaid config is read once per click. Any exception in the switch is caught by the
     * outer try, so a failing branch leaves the screen as it was.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        try {
            ConfigResponse config = AppSession.getDefault().loadPrepaidModel();
            switch (v.getId()) {
                case R.id.buy_airtime: {
                    // selectedType is set right after the dialog opens. handleSuccess reads it
                    // when the purchase result arrives, to choose which balance to reload.
                    showPurchaseDialog("airtime");
                    selectedType = "airtime";
                }
                break;
                case R.id.buy_data: {
                   showPurchaseDialog("data");
                    selectedType = "data";
                }
                break;
                case R.id.container_twitter: {
                    // A social link acts only when the config holds a non-blank URL. The click is
                    // reported through RequestManager before the link opens.
                    if (config != null && AppUtils2.isNotBlank(config.getParam9Value())) {
                        RequestManager.getInstance().sendFBTwitterClicks(this, "twitter");
                        openUrl(config.getParam9Value());
                    }
                }
                break;
                case R.id.container_facebook: {
                    if (config != null && AppUtils2.isNotBlank(config.getParam8First())) {
                        RequestManager.getInstance().sendFBTwitterClicks(this, "facebook");
                        // The in-app page id in getParam8Second() is used only when the named
                        // package is installed and the id is non-blank. Otherwise the web URL from
                        // getParam8First() opens in the browser path.
                        if (AppUtils2.isPackageInstalled(getActivity(), "com.facebook.katana") && AppUtils2.isNotBlank(config.getParam8Second())) {
                            openFacebookPage(config.getParam8Second(), config.getParam8First(), "com.facebook.katana"); // Facebook package name com.facebook.katana
                        } else {
                            openUrl(config.getParam8First());
                        }
                    }
                }
                break;
                case R.id.container_docs: {
                    // The docs entry needs a config, a navigator and a non-blank getParam1Value().
                    // If any of them is missing, the click does nothing.
                    if (config != null && navigator != null && AppUtils2.isNotBlank(config.getParam1Value())) {
                        try {
                            // A new View tagged false goes with the bundle to
                            // navigator.onViewAction. The bundle carries the document URL under
                            // "URL" and a NAME entry.
                            View view = new View(getActivity());
                            view.setTag(false);

                            Bundle bundle = new Bundle();
                            bundle.putString("URL", config.getParam1Value());
                            bundle.putString("NAME", "SambazaServiceFragment");
                            navigator.onViewAction(3, view, bundle);
                        } catch (Exception e) {
                            // If the hand-off throws, a no-document message is shown instead of
                            // navigating.
                            new MessageDialog(getActivity(), getString(R.string.no_document));
                        }
                    }
                }
                break;
            }
        } catch (Exception e) {
        }
    }

    /**
     * Restricting the type to phone content limits the picker to phone entries. The result comes
     * back in onActivityResult under pickRequestCode. The READ_CONTACTS check is done by the
     * caller, not here.
     */
    private void pickContact() {
        Intent contactPickerIntent = new Intent(Intent.ACTION_PICK,
                ContactsContract.Contacts.CONTENT_URI);
        contactPickerIntent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
        startActivityForResult(contactPickerIntent, pickRequestCode);
    }

    /**
     * Holds the latest purchase dialog. Each showPurchaseDialog call replaces it, and
     * handleSuccess dismisses it when the purchase result arrives.
     */
    private Dialog dialog2;
    /**
     * Points at the open dialog's number field so onActivityResult can fill it with a picked
     * contact. It is null until the first dialog is shown.
     */
    private EditText phoneField;
    /**
     * Type of the last purchase started, "airtime" or "data", compared case-insensitively in
     * handleSuccess. It stays empty until a buy button is clicked.
     */
    private String selectedType ="";

    /**
     * Builds a new full-window dialog on each call. type sets the header and the amount hint, and
     * any value other than "airtime" (case ignored) is treated as data.
     */
    private void showPurchaseDialog(final String type) {
        dialog2 = new Dialog(getActivity(),android.R.style.Theme_Translucent_NoTitleBar);
        if(dialog2.getWindow() != null){
            // ADJUST_RESIZE shrinks the dialog window when the keyboard opens, so the fields stay
            // visible. The null check guards a dialog that has no window.
            dialog2.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
        // Back press and outside touches cannot close it, so only the dialog's own buttons or a
        // purchase result dismiss it.
        dialog2.setCancelable(false);
        dialog2.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog2.setCanceledOnTouchOutside(false);
        dialog2.setContentView(R.layout.dialog_buy_data_airtime);

        phoneField = (EditText) dialog2.findViewById(R.id.phone_number_field);
        final EditText amountField = (EditText) dialog2.findViewById(R.id.amount_field);
        TextView headerTextView = (TextView) dialog2.findViewById(R.id.airtime_title_label);
        if(AppUtils2.isEligibleUser()){
            ((TextView)dialog2.findViewById(R.id.account_header)).setTypeface(FontLoader.getTypeface(FontStyle.GothicBold));
            ((TextView)dialog2.findViewById(R.id.reminder_text)).setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
            ((TextView)dialog2.findViewById(R.id.positive_textview)).setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
            ((TextView)dialog2.findViewById(R.id.positive_textview)).setTextColor(androidx.core.content.ContextCompat.getColor(getActivity(), R.color.colorTextFunctional));
            ((TextView)dialog2.findViewById(R.id.negative_textview)).setTextColor(androidx.core.content.ContextCompat.getColor(getActivity(), R.color.colorTextPrimary));
            ((TextView)dialog2.findViewById(R.id.negative_textview)).setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
            ((TextView)dialog2.findViewById(R.id.airtime_title_label)).setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
            phoneField.setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
            amountField.setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));


        }
        if (type.equalsIgnoreCase("airtime")) {
            headerTextView.setText(R.string.buy_airtime);
            amountField.setHint(R.string.airtime_hint);
        } else {
            headerTextView.setText(R.string.purchase_data);
            amountField.setHint(R.string.data_amount);
        }

        // Touching either field resets the activity window's soft-input state and requests a
        // layout of the phone field. Returning false lets the EditText still handle the touch and
        // take focus.
        phoneField.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                phoneField.requestLayout();

                getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED);
                return false;
            }
        });

        amountField.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                phoneField.requestLayout();

                getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED);
                return false;
            }
        });

        dialog2.findViewById(R.id.contact_list).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens only when READ_CONTACTS is already granted. Otherwise the
                // permission is requested under code 2, and this click does not open the picker.
                if(androidx.core.content.ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED){
                    pickContact();
                } else requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, 2);
            }
        });


        // Caps the number field at the configured MSISDN length; with a maximum of 12, a 13th
        // character is rejected. setFilters replaces any filters the layout declared.
        int maxLength = AppSession.getDefault().loadPrepaidModel().getMsisdnMaxLength();
        InputFilter[] fArray = new InputFilter[1];
        fArray[0] = new InputFilter.LengthFilter(maxLength);
        phoneField.setFilters(fArray);


        // sendTextView holds negative_textview and only dismisses the dialog. cancelTextView holds
        // positive_textview and submits the trimmed number and amount.
        TextView sendTextView = (TextView) dialog2.findViewById(R.id.negative_textview);

        TextView cancelTextView = (TextView) dialog2.findViewById(R.id.positive_textview);
        cancelTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Submitting leaves the dialog open. It closes when the purchase success reaches
                // handleSuccess, and stays open when validation fails, so the user can correct the
                // input.
                submitRequest(phoneField.getText().toString().trim(), amountField.getText().toString().trim(), type);
            }
        });
        sendTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(dialog2!=null){
                    dialog2.dismiss();
                }


            }
        });
        // Tracked each time a purchase dialog opens.
        Analytics.trackScreenById(22);
        dialog2.show();
    }

    /**
     * Validates in order: number length first, then a non-empty amount, so a bad number hides a
     * missing amount. Example: a valid number, amount "" and type "data" shows input_data_amount.
     * The amount is not checked as a number here. The type maps to the capitalised category
     * "Airtime" or "Data".
     */
    private void submitRequest(String number, String amount, String type) {
        if (!AppUtils2.isValidLength(number)) {
            showError(getString(R.string.invalid_msisdn));
        } else if (TextUtils.isEmpty(amount)) {
            if (type.equalsIgnoreCase("airtime")) {
                showError(getString(R.string.input_airtime_amount));
            } else {
                showError(getString(R.string.input_data_amount));
            }
        } else {
            if(type.equalsIgnoreCase("airtime")){
                sendPurchase(number, amount, "Airtime");
            }else {
                sendPurchase(number, amount, "Data");
            }
        }
    }

    private void sendPurchase(String msisdn, String transferAmount, String category) {
        // Number, amount and category go to RequestManager unchanged. The purchase result returns
        // through the response handlers, not through this method.
        RequestManager.getInstance().sambazaTransfer(AirtimeDataFragment.this, true, true, msisdn, transferAmount, category);
    }

    private void refreshAccountSummary() {
        // Only the first prepaid entry is shown. A missing or empty list counts as not cached.
        if (AppSession.getDefault().getPrePaidInfo() != null && AppSession.getDefault().getPrePaidInfo().getPrePaidList() != null && AppSession.getDefault().getPrePaidInfo().getPrePaidList().size() > 0) {
            PrePaidInfo accountInfo = AppSession.getDefault().getPrePaidInfo().getPrePaidList().get(0);
            setAirtimeSummary(accountInfo.getBalance(), accountInfo.getUnit());
        } else {

            ProfileInfo loader = AppSession.getDefault().loadPrepaidSummary();
            // Balances are requested only when the profile is missing or not postpaid. The fields
            // are blanked in either case, so a postpaid user with no cache sees empty airtime
            // fields.
            if(loader == null || !loader.isPostpaid(loader.getServiceFlag())){
                RequestManager.getInstance().getAccountBalances(this, false);
            }
            setAirtimeSummary("", "");
        }
    }

    /**
     * Shows the value of the first service item as the remaining balance and getAmount() as the
     * validity text. An entry with no items shows an empty remaining balance.
     */
    private void refreshDataSummary() {
        if (AppSession.getDefault().getPrepaidModel() != null) {
            ServiceEntry dataPlanStatus = AppSession.getDefault().getPrepaidModel();
            String validity = dataPlanStatus.getAmount();
            String remaining = dataPlanStatus.getItems().isEmpty() ? "" : dataPlanStatus.getItems().get(0).getValue();
            setDataSummary(remaining, validity);
        } else {
            // With no cached model, the request goes out and the fields stay blank until
            // handleSuccess stores the response and calls this method again.
            RequestManager.getInstance().getDataPlanStatus(this, false);
            setDataSummary("", "");
        }
    }

    /**
     * Callers pass the unit as expiry. The second view always gets a leading space, so ("", "")
     * leaves " " in it.
     */
    private void setAirtimeSummary(String balance, String expiry) {
        ((TextView) rootView.findViewById(R.id.airtime_balance)).setText(balance);
        ((TextView) rootView.findViewById(R.id.airtime_amount_textview)).setText(" " + expiry);
    }

    /**
     * Same layout rule as the airtime summary: the balance is set as is, and the expiry gets a
     * leading space.
     */
    private void setDataSummary(String balance, String expiry) {
        ((TextView) rootView.findViewById(R.id.data_balance)).setText(balance);
        ((TextView) rootView.findViewById(R.id.data_amount_textview)).setText(" " + expiry);
    }

    /**
     * Links pickContact's activity result back to onActivityResult. Results with any other code
     * are ignored there.
     */
    private final int pickRequestCode = 1000;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == pickRequestCode && resultCode == Activity.RESULT_OK) {
            // The number is read from the picked contact, and the international form goes into
            // the dialog's field. If no purchase dialog has been opened, phoneField is null and
            // the result is dropped.
            ContactModel contact = ButtonStyler.readContact(getActivity(), data);
            EditText inputNumber = (EditText) rootView.findViewById(R.id.phone_number_field);
            if (contact != null) {
                String msisdn = contact.getPhoneNumber();
                // The picked number is rewritten to international form before it fills the field.
                // The length filter also applies to setText, so a result longer than the MSISDN
                // limit is truncated.
                String formattedNumber = ButtonStyler.toInternationalPhone(msisdn);
                if (phoneField != null) {
                    phoneField.setText(formattedNumber);
                }
            }
        }
    }

    /**
     * Both balance branches stop the spinner and store the raw response in AppSession. They
     * re-render only if the session then holds a non-null model; otherwise the previous display
     * stays.
     */
    @Override
    protected void handleSuccess(String responseRaw, int requestCode) throws Exception {
        super.handleSuccess(responseRaw, requestCode);
        if (requestCode == 2) {
            swipeRefresh.setRefreshing(false);
            AppSession.getDefault().setPrepaidModel(responseRaw);
            if (AppSession.getDefault().getPrepaidModel() != null) {
                refreshDataSummary();
            }
        } else if (requestCode == 5) {
            swipeRefresh.setRefreshing(false);
            AppSession.getDefault().setPrePaidInfo(responseRaw);
            if (AppSession.getDefault().getPrePaidInfo() != null) {
                 refreshAccountSummary();
            }
        } else if (requestCode == 14) {
            try {
                // The dialog is dismissed before parsing, so a response that fails to parse still
                // closes it.
                if(dialog2 !=null){
                    dialog2.dismiss();
                }
                ServerResponse sambazaMessage = new ServerResponse(responseRaw);
                // Code 0 counts as success, and then the balance matching selectedType is
                // re-requested. The server text is shown either way: getMessage on success,
                // getErrorMessage otherwise.
                if (sambazaMessage.getCode() == 0) {
                    if(selectedType.equalsIgnoreCase("airtime")){
                        RequestManager.getInstance().getAccountBalances(this, false);
                    }else if(selectedType.equalsIgnoreCase("data")){
                        RequestManager.getInstance().getDataPlanStatus(this, false);
                    }
                    showError(sambazaMessage.getMessage());
                } else {
                    showError(sambazaMessage.getErrorMessage());
                }
            } catch (Exception e) {

            }
        }
    }

    @Override
    protected void handleResponse(int requestCode, String responseRaw) throws Exception {
        super.handleResponse(requestCode, responseRaw);
        // For code 14 the body's error message is shown and the purchase dialog stays open. For
        // codes 5 and 2 only the spinner is stopped.
        if (requestCode == 14) {
            try {
                ServerResponse sambazaMessage = new ServerResponse(responseRaw);
                showError(sambazaMessage.getErrorMessage());
            } catch (Exception e) {

            }
        } else if (requestCode == 5 ||
                requestCode == 2) {
            swipeRefresh.setRefreshing(false);
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 2: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                }
                return;
            }
        }
    }

}
