/*
 * Builds the top-up screen: a recipient number field, a recharge pin field that groups its digits
 * in fours, and radio buttons that pick a recharge type. onBundleReady reads the fragment
 * arguments, launch config and cached profile once, then wires every view. The click handler
 * checks the inputs and hands the pin and number to RequestManager. Results come back through
 * onDataDownloaded under a numeric response code. maxLength is set during setup and read later by
 * the recharge check, so setup must run before any recharge click.
 */
package app.ui;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alnoto.selfcare.safaricom.model.ContactModel;

public class AirtimeTopupFragment extends BaseFragment implements View.OnClickListener {

    /**
     * maxLength is the allowed length of the pin field's text, spaces included, not the raw digit
     * count; it stays 0 if the config gives no usable pin length. groupSize is the number of
     * digits between spaces.
     */
    int maxLength = 0, groupSize = 4;
    SwipeRefreshLayout refreshLayout;
    private int selectionEnd = 0;
    /**
     * When true, the fragment does not set the activity title from its arguments.
     */
    boolean handleHeader = false;


    /**
     * The layout is fixed here, and onCreateView may swap it for the swipe-to-refresh variant.
     */
    public AirtimeTopupFragment() {
        usesBinding = true;
        layoutRes = R.layout.ui_frag_airtime_topup;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // layoutRes must be chosen before super.onCreateView, which inflates it.
        if (getArguments() != null && getArguments().getBoolean("SWIPE_REFRESH", false))
            layoutRes = R.layout.ui_frag_airtime_topup_swipe;
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Runs all setup in one pass; the order below matters where a later step overrides an earlier
     * one, as with the fonts near the end.
     */
    @Override
    public void onBundleReady(Bundle bundle) {

        // HANDLE_HEADER is read only when present, so a missing key leaves handleHeader false and
        // the title is set.
        if (getArguments().containsKey("HANDLE_HEADER"))
            handleHeader = getArguments().getBoolean("HANDLE_HEADER");

        if (!handleHeader) {
            if (getArguments().containsKey("TITLE")) {
                showActivityMessage(getArguments().getString("TITLE"));
            } else {
                showActivityMessage(getString(R.string.activity_airtime_topup));
            }
        }
        // Platinum profiles make the navigator select item 1 before the views are wired.
        if (DeviceUtils.isPlatinum(AppSession.getDefault().loadPrepaidSummary()))
            navigator.onSelect(1);

        rootView.findViewById(R.id.btn_airtime_contacts).setOnClickListener(this);
        rootView.findViewById(R.id.btn_airtime_recharge).setOnClickListener(this);
        rootView.findViewById(R.id.btn_about_refresh).setOnClickListener(this);
        rootView.findViewById(R.id.btn_about_scan_card).setOnClickListener(this);
        CardView toHeader = (CardView) rootView.findViewById(R.id.tl_airtime_to_card);
        CardView toHeader1 = (CardView) rootView.findViewById(R.id.tl_airtime_to_card1);

        if(DeviceUtils.isNewDesign()){
            findViewSafe(com.google.android.material.R.id.container).setBackgroundColor(androidx.core.content.ContextCompat.getColor(getContext(),R.color.basic_white));
        }

       // The recipient number field is capped at the MSISDN length from the launch config.
       int verificationCodeLength = AppSession.getDefault().getLaunchConfig().getMsisdnMaxLength();

       InputFilter[] filters = new InputFilter[1];
        filters[0] = new InputFilter.LengthFilter(verificationCodeLength);
        EditText editText = (EditText) rootView.findViewById(R.id.et_airtime_to_number);
        editText.setFilters(filters);



        ConfigResponse config = AppSession.getDefault().getLaunchConfig();

        // The button footer shows only when SHOW_FOOTER is present and true; otherwise it is
        // hidden.
        if (getArguments().containsKey("SHOW_FOOTER") && getArguments().getBoolean("SHOW_FOOTER")){
            rootView.findViewById(R.id.ll_airtime_topup_buttons).setVisibility(View.VISIBLE);
        }else
            rootView.findViewById(R.id.ll_airtime_topup_buttons).setVisibility(View.GONE);

        rootView.findViewById(R.id.tv_airtime_lnk_forgot_pin).setOnClickListener(this);


        // If the pin length is missing, or parsing throws, no hint, filter or formatter is
        // installed and maxLength stays 0.
        if (config != null && !config.getRechargePinLength().isEmpty()) {
            try {
                maxLength = Integer.parseInt(config.getRechargePinLength());

                final EditText pinField = (EditText) rootView.findViewById(R.id.et_airtime_pin);
                // The hint uses the raw digit count, before maxLength is widened for spaces.
                pinField.setHint(getString(R.string.enter_pin) + " " + maxLength + " " + getString(R.string.formt_digits));



                // the field also holds a space after every group of digits
                maxLength = maxLength / groupSize + maxLength;
                // One space goes after each full group, but the formatter drops a trailing space.
                // So when the total is a multiple of groupSize + 1, the last group is full and one
                // space is removed. For 16 digits: 16/4 + 16 = 20; 20 % 5 == 0, so 19 = "1234 5678
                // 9012 3456". For 14 digits: 3 + 14 = 17; 17 % 5 != 0, so 17 = "1234 5678 9012
                // 34".
                if (maxLength % (groupSize + 1) == 0) {
                    maxLength = maxLength - 1;
                }

                InputFilter[] FilterArray = new InputFilter[1];
                FilterArray[0] = new InputFilter.LengthFilter(maxLength);
                pinField.setFilters(FilterArray);

                // Regroups the digits in fours after each edit and keeps the cursor at the end.
                pinField.addTextChangedListener(new TextWatcher() {

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void afterTextChanged(Editable charSequence) {
                        String formattedText;
                        // Below four characters there is nothing to group yet, so only the cursor
                        // moves to the end.
                        if (charSequence.toString().length() < 4) {
                            pinField.setSelection(pinField.getText().toString().length());
                        } else {
                            selectionEnd = pinField.getSelectionEnd();
                            // formatDigits strips existing spaces first, so regrouping text that
                            // is already grouped is stable.
                            formattedText = formatDigits(pinField.getText().toString());
                            // A full last group leaves a trailing space, which is cut so the text
                            // fits the computed maxLength.
                            if (formattedText.endsWith(" ")) {
                                formattedText = formattedText.substring(0, formattedText.length() - 1);
                            }
                            // The listener is removed while setText runs, because setText would
                            // fire afterTextChanged again and recurse.
                            pinField.removeTextChangedListener(this);
                            pinField.setText(formattedText);
                            pinField.setSelection(pinField.getText().toString().length());
                            pinField.addTextChangedListener(this);
                        }
                    }
                });
            } catch (final Exception ignored) {
            }
        }

        // The cached profile drives the header card, the balance request and the radio setup
        // below.
        final ProfileInfo info = AppSession.getDefault().loadPrepaidSummary();

        if(info != null && info.isPlatinum())
            toHeader.setVisibility(View.VISIBLE);
        else {
            toHeader.setVisibility(View.GONE);
            // Without the platinum card, the remaining card gets weight 1 inside the TableLayout.
            toHeader1.setLayoutParams(new TableLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }


        // Balances are fetched for every profile that is not prepaid. FORCE_HIT, when present, is
        // passed as the force flag, and false is used otherwise.
        if(!info.isPrepaid()){
            if (getArguments().containsKey("FORCE_HIT")) {
                RequestManager.getInstance().getAccountBalances(this, getArguments().getBoolean("FORCE_HIT"));
            } else {
                RequestManager.getInstance().getAccountBalances(this, false);
            }
        }

        // Three layouts. If neither flag is set, top-up is checked and the type row shows. If
        // prepaid only, top-up is checked, the account info and the rb_safi_pay option are hidden.
        // If postpaid, rb_safi_pay is checked, the account info shows and the top-up section is
        // hidden.
        if (!info.isPostpaid() && !info.isPrepaid()) {
            ((RadioButton) rootView.findViewById(R.id.rb_top_up)).setChecked(true);
            rootView.findViewById(R.id.ll_recharge_type).setVisibility(View.VISIBLE);
        } else if (!info.isPostpaid() && info.isPrepaid()) {
            ((RadioButton) rootView.findViewById(R.id.rb_top_up)).setChecked(true);
            rootView.findViewById(R.id.ll_account_info).setVisibility(View.GONE);
            rootView.findViewById(R.id.ll_recharge_type).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.rb_safi_pay).setVisibility(View.GONE);
        }else if(info.isPostpaid()){
            ((RadioButton) rootView.findViewById(R.id.rb_safi_pay)).setChecked(true);
            rootView.findViewById(R.id.ll_account_info).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.ll_recharge_type).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.ll_top_up).setVisibility(View.GONE);
        }



        ((RadioGroup) rootView.findViewById(R.id.ll_recharge_type)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The top-up section shows only while rb_top_up is the checked button.
                switch (group.getCheckedRadioButtonId()) {
                    case R.id.rb_top_up:
                        rootView.findViewById(R.id.ll_top_up).setVisibility(View.VISIBLE);
                        break;

                    case R.id.rb_safi_pay:
                        rootView.findViewById(R.id.ll_top_up).setVisibility(View.GONE);
                        break;
                }
            }
        });

        ((RadioButton) rootView.findViewById(R.id.rb_top_up)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Each button unchecks the other when it becomes checked, so only one choice stays
                // selected.
                if (isChecked) {
                    ((RadioButton) rootView.findViewById(R.id.rb_safi_pay)).setChecked(false);
                    rootView.findViewById(R.id.ll_top_up).setVisibility(View.VISIBLE);
                }
            }
        });

        ((RadioButton) rootView.findViewById(R.id.rb_safi_pay)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    ((RadioButton) rootView.findViewById(R.id.rb_top_up)).setChecked(false);
                }
            }
        });

        // The swipe view exists only in the swipe layout, so everything below is skipped when it
        // is null.
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_airtime);

        if (refreshLayout != null) {
            refreshLayout.setColorSchemeColors(androidx.core.content.ContextCompat.
                    getColor(getActivity(), R.color.color_security_controls_card_orange));
            refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

                @Override
                public void onRefresh() {
                    // The spinner is stopped here when no request is sent (no network, or a
                    // prepaid profile). Otherwise it keeps spinning until response code 5 arrives
                    // in onDataDownloaded.
                    if (AppUtils2.isNetworkAvailable(getActivity())){
                        ProfileInfo info = AppSession.getDefault().loadPrepaidSummary();

                        if (!info.isPrepaid()){
                            RequestManager.getInstance().getAccountBalances(AirtimeTopupFragment.this,true);
                        } else {
                            refreshLayout.setRefreshing(false);
                        }
                    }else
                        refreshLayout.setRefreshing(false);
                }
            });
        }

        // Eligible users get Gothic fonts and the eligible button colour.
        if(AppUtils2.isEligibleUser()) {
            ((TextView)findViewSafe(R.id.rb_top_up)).setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
            ((TextView)findViewSafe(R.id.rb_safi_pay)).setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
            ((TextView)findViewSafe(R.id.et_airtime_to_number)).setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
            ((TextView)findViewSafe(R.id.btn_airtime_recharge)).setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
            ((TextView)findViewSafe(R.id.et_airtime_pin)).setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
            ((TextView)findViewSafe(R.id.btn_about_refresh)).setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
            ((TextView)findViewSafe(R.id.btn_about_scan_card)).setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));

            findViewSafe(R.id.btn_airtime_recharge).setBackgroundColor(androidx.core.content.ContextCompat.getColor(getContext(), R.color.color_eligible));
            findViewSafe(R.id.btn_about_scan_card).setBackgroundColor(androidx.core.content.ContextCompat.getColor(getContext(), R.color.color_eligible));
            findViewSafe(R.id.btn_about_refresh).setBackgroundColor(androidx.core.content.ContextCompat.getColor(getContext(), R.color.color_eligible));
        }


        // This block runs after the eligible block, so on the new design its Montserrat fonts
        // replace the Gothic ones on the views both blocks touch. The button colours set above
        // remain.
        if(DeviceUtils.isNewDesign()){
            ((TextView)findViewSafe(R.id.btn_about_scan_card)).setTypeface(FontLoader.getTypeface(FontStyle.MontserratMedium));
            ((TextView)findViewSafe(R.id.btn_about_refresh)).setTypeface(FontLoader.getTypeface(FontStyle.MontserratMedium));
            ((TextView)findViewSafe(R.id.tv_maintenance_footer_text)).setTypeface(FontLoader.getTypeface(FontStyle.MontserratMedium));
            ((TextView)findViewSafe(R.id.tv_account_validity_value)).setTypeface(FontLoader.getTypeface(FontStyle.MontserratMedium));
            ((TextView)findViewSafe(R.id.tv_account_balance_value)).setTypeface(FontLoader.getTypeface(FontStyle.MontserratMedium));
            ((TextView)findViewSafe(R.id.rb_top_up)).setTypeface(FontLoader.getTypeface(FontStyle.MontserratRegular));
            ((TextView)findViewSafe(R.id.rb_safi_pay)).setTypeface(FontLoader.getTypeface(FontStyle.MontserratRegular));
            ((TextView)findViewSafe(R.id.et_airtime_to_number)).setTypeface(FontLoader.getTypeface(FontStyle.MontserratRegular));
            ((TextView)findViewSafe(R.id.btn_airtime_recharge)).setTypeface(FontLoader.getTypeface(FontStyle.MontserratMedium));
            ((TextView)findViewSafe(R.id.et_airtime_pin)).setTypeface(FontLoader.getTypeface(FontStyle.MontserratRegular));
            ((TextView)findViewSafe(R.id.btn_about_scan_card)).setTypeface(FontLoader.getTypeface(FontStyle.MontserratMedium));
            ((TextView)findViewSafe(R.id.btn_about_refresh)).setTypeface(FontLoader.getTypeface(FontStyle.MontserratMedium));


        }



    }

    /**
     * Copies the characters one by one after removing spaces, and appends a space after every
     * groupSize characters. "12345678" becomes "1234 5678 ", with the trailing space left for the
     * caller to trim.
     */
    private String formatDigits(String str1) {
        String str = str1.replace(" ", "");
        StringBuffer strBuff = new StringBuffer();
        char c;
        int digitIndex = 0;
        for (int i = 0; i < str.length(); i++) {
            c = str.charAt(i);
            strBuff.append(c);
            digitIndex++;
            if (digitIndex == groupSize) {
                strBuff.append(" ");
                digitIndex = 0;
            }
        }
        return strBuff.toString();
    }

    /**
     * Request code 1000 matches the one pickContact uses. The picked contact's number is converted
     * to international form and the cursor is placed at its end. A null contact leaves the field
     * unchanged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 1000 && resultCode == android.app.Activity.RESULT_OK) {
            ContactModel model = ButtonStyler.readContact(getActivity(), data);
            EditText airtimeto = (EditText) rootView.findViewById(R.id.et_airtime_to_number);

            if (model != null) {
                String toNumber = ButtonStyler.toInternationalPhone(model.getPhoneNumber());
                airtimeto.setText(toNumber);
                airtimeto.setSelection(airtimeto.getText().length());
                airtimeto.setText(toNumber);
                airtimeto.setSelection(airtimeto.getText().length());
            }
        }
    }



    /**
     * Opens the contacts picker limited to phone entries; the result arrives in onActivityResult
     * under code 1000.
     */
    private void pickContact() {
        final Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
        intent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
        startActivityForResult(intent, 1000);
    }

    /**
     * Requests a points check only when the cached profile has isBongaEnabled set; otherwise
     * nothing happens.
     */
    public void refreshBalance() {

        final ProfileInfo info = AppSession.getDefault().loadPrepaidSummary();
        if (info != null && info.isBongaEnabled())
            RequestManager.getInstance().checkPoints(this, true, false);
    }

    /**
     * Any exception thrown while handling a click is logged and swallowed, so a bad view or input
     * does not crash the screen.
     */
    @Override
    public void onClick(final View v) {
        try {
            switch (v.getId()) {

                case R.id.btn_airtime_contacts:
                    // The picker opens only after READ_CONTACTS is granted, using permission
                    // request code 2.
                    requestPermission(new BaseFragment.PermissionCallback() {
                        @Override
                        public void onGranted() {
                            pickContact();
                        }
                    }, new String[]{Manifest.permission.READ_CONTACTS}, 2);
                    break;

                case R.id.btn_airtime_recharge:
                    // With rb_safi_pay checked, only the pin is validated and no recipient number
                    // is sent. Its length is compared with maxLength, which includes the spaces:
                    // for 16 digits, a 19-character "1234 5678 9012 3456" passes.
                    if (((RadioButton) rootView.findViewById(R.id.rb_safi_pay)).isChecked()) {
                        if (AppUtils2.isNotBlank(((EditText) rootView.findViewById(R.id.et_airtime_pin)).getText().toString())
                                && ((EditText) rootView.findViewById(R.id.et_airtime_pin)).getText().toString().length() == maxLength) {
                            submitTopup(true, ((EditText) rootView.findViewById(R.id.et_airtime_pin)).getText().toString(), null);
                        } else {
                            showError(getString(R.string.error_invalid_recharge_pin) + " " + getExpectedLength() + " " + getString(R.string.formt_digits_error));
                        }
                    } else {
                        // For top-up, the number must pass isValidLength before the pin is
                        // checked, so a bad number reports only the number error.
                        if (AppUtils2.isValidLength(((EditText) rootView.findViewById(R.id.et_airtime_to_number)).getText().toString())) {
                            if (AppUtils2.isNotBlank(((EditText) rootView.findViewById(R.id.et_airtime_pin)).getText().toString()) &&
                                    ((EditText) rootView.findViewById(R.id.et_airtime_pin)).getText().toString().length() == maxLength) {
                                // The number is passed through truncateToLength before it is sent
                                // as the reference.
                                String number = AppUtils2.truncateToLength(((EditText) rootView.findViewById(R.id.et_airtime_to_number)).getText().toString());
                                submitTopup(true, ((EditText) rootView.findViewById(R.id.et_airtime_pin)).getText().toString(), number);
                            } else {
                                showError(getString(R.string.error_invalid_recharge_pin) + " " + getExpectedLength() + " " + getString(R.string.formt_digits_error));
                            }
                        } else {
                            showError(getString(R.string.error_invalid_airtime_number));
                        }
                    }
                    break;

                case R.id.btn_about_scan_card:
                    navigator.onViewAction(54, null, null);
                    break;

                case R.id.btn_about_refresh:
                    refreshBalance();
                    break;

                case R.id.tv_airtime_lnk_forgot_pin:
                    navigator.onViewAction(33, null, null);
                    break;

                default:
                    break;
            }
        } catch (Exception ex) {
            // The log tag and method name are fixed strings used for every click failure.
            Logger.logError("AirTimeTopupFragment", "onClick", ex);
        }
    }


    /**
     * The grouping spaces are removed, so the request gets only the digits. isTopup chooses
     * between topUp and buyAirtime.
     */
    private void submitTopup(boolean isTopup, String pinNo, String reference) {
        pinNo = pinNo.replace(" ", "");
        if (isTopup) {
            RequestManager.getInstance().topUp(this, pinNo, reference);
        } else {
            RequestManager.getInstance().buyAirtime(this, pinNo, reference);
        }
    }

    /**
     * Returns the raw pin digit count from the config for error messages, or 0 when it is missing
     * or not a number. Unlike maxLength, it counts no spaces.
     */
    private int getExpectedLength() {
        int value = 0;
        ConfigResponse config = AppSession.getDefault().getLaunchConfig();
        if (config != null && !config.getRechargePinLength().isEmpty()) {
            try {
                value = Integer.parseInt(config.getRechargePinLength().toString());
            } catch (Exception ignored) {
            }
        }
        return value;
    }


    /**
     * Dispatches on responseCode. Each case catches and logs its own errors, and codes not listed
     * are ignored.
     */
    @Override
    protected void onDataDownloaded(final String result, int responseCode) throws Exception {

        final ProfileInfo info = AppSession.getDefault().loadPrepaidSummary();

        switch (responseCode) {
            // Stops the refresh spinner first, so it stops even if storing the result fails. It
            // then caches the result as prepaid info and refreshes the balance views when parsing
            // yields an object.
            case 5:
                try {
                    if (refreshLayout != null) {
                        refreshLayout.setRefreshing(false);
                    }
                    AppSession.getDefault().setPrePaidInfo(result);
                    if(AppSession.getDefault().getPrePaidInfo() != null)
                     updateAccountInfo();
                } catch (Exception ex) {
                    Logger.logError("AirTimeTopupFragment", "onDataDownloaded", ex);
                }
                break;
            // Caches the result as account info 2, then asks the navigator for action 11 with
            // "redeem".
            case 57:
                try {
                    AppSession.getDefault().setAccountInfo2(result);
                    navigator.onViewAction(11, null, "redeem");
                } catch (Exception ex) {
                    Logger.logError("AirTimeTopupFragment", "onDataDownloaded", ex);
                }
                break;
            case 61:
                try {
                    ServerResponse parser = new ServerResponse(result);

                    // A success dialog appears only for code 0 when the profile's
                    // shouldShowSuccessDialog is true. Every other case, code 0 included, goes
                    // through showError. Both fields are cleared either way.
                    if (parser.getCode() == 0 && info != null && info.shouldShowSuccessDialog()) {
                        showSuccessDialog(parser.getMessage());
                    } else {
                        // An empty message falls back to the parser's error message.
                        showError(TextUtils.isEmpty(parser.getMessage()) ? parser.getErrorMessage() : parser.getMessage());
                    }
                    ((EditText) rootView.findViewById(R.id.et_airtime_pin)).setText("");
                    ((EditText) rootView.findViewById(R.id.et_airtime_to_number)).setText("");
                } catch (Exception ex) {
                    Logger.logError("AirTimeTopupFragment", "onDataDownloaded", ex);
                }
                break;
            // Always shows the response message as an error and clears both inputs.
            case 62:
                try {
                    ServerResponse parser = new ServerResponse(result);
                    showError(parser.getMessage());
                    ((EditText) rootView.findViewById(R.id.et_airtime_pin)).setText("");
                    ((EditText) rootView.findViewById(R.id.et_airtime_to_number)).setText("");
                } catch (Exception ex) {
                    Logger.logError("AirTimeTopupFragment", "onDataDownloaded", ex);
                }
                break;
        }
    }


    /**
     * The dialog is built inside runOnUiThread. Exceptions thrown while posting, such as a
     * detached fragment with no activity, are logged.
     */
    private void showSuccessDialog(final String message) {
        try {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    new MessageDialog(getActivity(), message, "",
                            getString(R.string.remind_me_later), new MessageDialog.DialogCallback() {
                        @Override
                        public void onConfirm(DialogInterface dialog) {
                            // The profile is read again at confirm time, not when the dialog was
                            // built.
                            ProfileInfo info = AppSession.getDefault().loadPrepaidSummary();
                            // Account info is fetched again only if the profile is not
                            // postpaid.
                            if (info != null && !info.isPostpaid(info.getServiceFlag())) {
                                RequestManager.getInstance().getAccountBalances(AirtimeTopupFragment.this, true);
                            }
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                }
            });
        } catch (Exception ex) {
            Logger.logError("AirTimeTopupFragment","showTopUpSuccessDialog",ex);
        }
    }

    /**
     * Any exception inside, such as missing prepaid info, is swallowed and leaves the views as
     * they were.
     */
    private void updateAccountInfo() {
        try {
            // Only the first prepaid entry is shown. With an empty list the balance and validity
            // views keep their old values.
            if (AppSession.getDefault().getPrePaidInfo().getPrePaidList().size() > 0) {
                PrePaidInfo user = (PrePaidInfo) AppSession.getDefault().getPrePaidInfo().getPrePaidList().get(0);
                ((TextView) rootView.findViewById(R.id.tv_account_balance_value)).setText(user.getBalance());
                ((TextView) rootView.findViewById(R.id.tv_account_validity_value)).setText(getString(R.string.expires_on) + " " + user.getValidity());
            }

            // The account info card is hidden for prepaid profiles and shown in every other case,
            // including a null profile.
            ProfileInfo info = AppSession.getDefault().loadPrepaidSummary();
            if (info != null && info.isPrepaid()) {
                rootView.findViewById(R.id.ll_account_info).setVisibility(View.GONE);
            } else {
                rootView.findViewById(R.id.ll_account_info).setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Each time the fragment resumes, it reports screen id 61 to Analytics.
     */
    @Override
    public void onResume() {
        super.onResume();
        Analytics.trackScreenById(61);

    }
}
