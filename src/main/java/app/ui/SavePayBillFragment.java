/*
 * Shows a form for saving a bill account with an optional reminder, then sends it to be added or
 * edited. onBundleReady reads the fragment arguments to pick new or edit mode and which fields can
 * be edited, seeds default values, and calls fillForm to copy the model into the views. On
 * confirm, onClick copies the views back into the shared billAccount model, checks that any
 * reminder lies in the future, runs validate and calls submitPayBill, which builds the request
 * map. handleSuccess answers the two server replies with a dialog that runs any pending session
 * action and then leaves the screen.
 */
package app.ui;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.alnoto.selfcare.safaricom.R;
import com.alnoto.selfcare.safaricom.model.SaveBillAccountModel;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

/**
 * An implementation of Save PayBill Fragment
 */
public class SavePayBillFragment extends BaseFragment implements
View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Both patterns use English month names; dateFormat (day-month-year) and timeFormat (24-hour)
     * parse values from the model in fillForm and format the picked values on confirm.
     */
    final SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH);
    final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH);

    FlexBuyForOtherBinding views;
    SaveBillAccountModel billAccount;

    /**
     * Maximum number of characters the search field accepts, enforced by an InputFilter in
     * onBundleReady.
     */
    final int maxLength = 160;
    boolean isNewAccount = false;
    boolean isEditMode = false;

    /**
     * Both stay null until fillForm parses stored values or a picker opens; confirm keeps the
     * stored model values for any that are still null.
     */
    Calendar selectedDate, selectedTime;

    String[] frequencyOptions = new String[]{"Weekly", "Monthly"};
    /**
     * Taken when the fragment is constructed, not when the form is shown, and used only to seed
     * default values.
     */
    Calendar currentTime = Calendar.getInstance();

    /**
     * Configures the base fragment with this layout and with data binding before any lifecycle
     * call.
     */
    public SavePayBillFragment() {
        layoutRes = R.layout.fragment_save_paybill;
        isReady = true;
        usesBinding = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sends screen id 140 on every resume, not just the first.
        Analytics.trackScreenById(140);
    }

    @Override
    public void onBundleReady(Bundle bundle) {
        showActivityMessage(getString(R.string.save_pay_bill_message));
        navigator.onSelect(1);

        // The cast must come first, because every line below reaches the views through this
        // binding.
        views = (FlexBuyForOtherBinding) binding;

        views.confirmButton.setOnClickListener(this);
        views.cancelButton.setOnClickListener(this);
        views.bodyLayout.setOnClickListener(this);
        views.spinnerLayout.setOnClickListener(this);
        views.firstRadio.setOnCheckedChangeListener(this);
        views.secondRadio.setOnCheckedChangeListener(this);
        views.autoRenewSwitch.setSwitchPadding(40);
        views.autoRenewSwitch.setOnCheckedChangeListener(this);

        // The search field is filled from the reminder message and read back into the branch field
        // on confirm, so the length limit applies to both.
        InputFilter[] fArray = new InputFilter[1];
        fArray[0] = new InputFilter.LengthFilter(maxLength);
        views.searchField.setFilters(fArray);

        // this is for new bill paybill
        if (hasArguments() && getArguments().containsKey("EXTRA")) {
            // NEW_BILL enables the recipient and note fields; a SAVE_BILL_ACCOUNT argument below
            // disables them again, so that case wins when both arguments are given.
            if (getArguments().getString("EXTRA").equalsIgnoreCase("NEW_BILL")) {
                views.recipientField.setEnabled(true);
                views.noteField.setEnabled(true);
            }
        }

        // The amount field is disabled only when DISABLE_ACCOUNT_NAME is present; with no
        // arguments, or without that key, it stays enabled.
        if (hasArguments()) {
            if (getArguments().containsKey("DISABLE_ACCOUNT_NAME")) {
                views.amountField.setEnabled(false);
            } else {
                views.amountField.setEnabled(true);
            }
        } else {
            views.amountField.setEnabled(true);
        }

        // EDIT_BILL_ACCOUNT takes effect only together with SAVE_BILL_ACCOUNT, and it is what
        // later routes submitPayBill to editFavourite rather than addFavourite.
        if (hasArguments() && getArguments().containsKey("SAVE_BILL_ACCOUNT")) {
            // Edit Mode
            if (getArguments().containsKey("EDIT_BILL_ACCOUNT")) {
                isEditMode = true;
            }
            billAccount = getArguments().getParcelable("SAVE_BILL_ACCOUNT");
            views.recipientField.setEnabled(false);
            views.noteField.setEnabled(false);
        } else {
            isNewAccount = true;
        }
        // Covers a SAVE_BILL_ACCOUNT argument that holds no parcel, so the rest of the setup
        // always has a model to work on.
        if (billAccount == null) {
            billAccount = new SaveBillAccountModel();
        }
        // A new account has no stored name to show, so its label and field are hidden.
        if (isNewAccount) {
            views.recipientLabel.setVisibility(View.GONE);
            views.nameField.setVisibility(View.GONE);
        }

        // Both branches use the same two frequency options; only the row layouts differ with
        // eligibility. The adapter must be set before fillForm, which selects a position in this
        // spinner.
        if (AppUtils2.isEligibleUser()) {
            ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(getContext(), R.layout.save_pay_bill_fragment_on_bundle_ready_4,
                    frequencyOptions);
            spinnerArrayAdapter.setDropDownViewResource(R.layout.save_pay_bill_fragment_on_bundle_ready_2);
            views.accountSpinner.setAdapter(spinnerArrayAdapter);
        } else {
            ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(getContext(), R.layout.save_pay_bill_fragment_on_bundle_ready_3,
                    frequencyOptions);
            spinnerArrayAdapter.setDropDownViewResource(R.layout.save_pay_bill_fragment_on_bundle_ready);
            views.accountSpinner.setAdapter(spinnerArrayAdapter);
        }

        // When the model has no reminder date, status and reference are seeded from currentTime in
        // dateFormat and timeFormat, and the default-account flag is cleared.
        if (TextUtils.isEmpty(billAccount.getReminderDate())) {
            billAccount.setStatus(dateFormat.format(currentTime.getTime()));
            billAccount.setReference(timeFormat.format(currentTime.getTime()));
            billAccount.setDefaultAccount(false);
        }
        if( AppUtils2.isEligibleUser()) {
            applyEligibleColors();
        }
        // Runs last, after the spinner has its adapter and the model has its seeded values.
        fillForm(billAccount);
    }

    /**
     * Restyles the form for eligible users: text colours, spinner background, radio drawables,
     * button colours and Gothic fonts on most views.
     */
    private void applyEligibleColors() {
        views.counterText.setTextColor(androidx.core.content.ContextCompat.getColor(getContext(), R.color.text_save_pay_bill_2));
        views.amountLabel.setTextColor(androidx.core.content.ContextCompat.getColor(getContext(), R.color.text_save_pay_bill_2));
        views.errorText.setTextColor(androidx.core.content.ContextCompat.getColor(getContext(), R.color.text_save_pay_bill_2));

        views.hintText.setTextColor(androidx.core.content.ContextCompat.getColor(getContext(), R.color.text_save_pay_bill));
        views.footerText.setTextColor(androidx.core.content.ContextCompat.getColor(getContext(), R.color.text_save_pay_bill));
        views.statusText.setTextColor(androidx.core.content.ContextCompat.getColor(getContext(), R.color.text_save_pay_bill));
        views.balanceText.setTextColor(androidx.core.content.ContextCompat.getColor(getContext(), R.color.text_save_pay_bill));

        views.accountSpinner.setBackgroundResource(R.drawable.save_pay_bill_account_spinner_background);

        views.firstRadio.setButtonDrawable(R.drawable.save_pay_bill_first_radio_button);
        views.secondRadio.setButtonDrawable(R.drawable.save_pay_bill_first_radio_button);

        views.actionText.setTextColor(androidx.core.content.ContextCompat.getColor(getContext(), R.color.background_save_pay_bill));
        views.searchField.setHintTextColor(androidx.core.content.ContextCompat.getColor(getContext(), R.color.background_save_pay_bill));

        views.confirmButton.setBackgroundColor(androidx.core.content.ContextCompat.getColor(getContext(), R.color.background_send_money));
        views.cancelButton.setBackgroundColor(androidx.core.content.ContextCompat.getColor(getContext(), R.color.background_save_pay_bill));

        views.counterText.setTypeface(FontLoader.getTypeface(FontStyle.GothicBold));
        views.titleText.setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
        views.amountField.setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
        views.priceText.setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
        views.pinField.setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
        views.subtitleText.setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
        views.recipientField.setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
        views.descriptionText.setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
        views.noteField.setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
        views.recipientLabel.setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
        views.nameField.setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
        views.amountLabel.setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
        views.hintText.setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
        views.footerText.setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
        views.statusText.setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
        views.balanceText.setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
        views.errorText.setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
        views.actionText.setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
        views.searchField.setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
        views.cancelButton.setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
        views.confirmButton.setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
        views.secondRadio.setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
        views.firstRadio.setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
    }

    /**
     * Fills the view with the values of the {@link SaveBillAccountModel} model
     * passed
     */
    private void fillForm(SaveBillAccountModel account) {
        // Each text field is overwritten only when the model holds a non-empty value, so empty
        // model fields leave whatever the view already shows.
        if (!TextUtils.isEmpty(account.getAccountName())) {
            views.amountField.setText(account.getAccountName());
        }
        if (!TextUtils.isEmpty(account.getAmount())) {
            views.nameField.setText(account.getAmount());
        }
        if (!TextUtils.isEmpty(account.getAccountNumber())) {
            views.recipientField.setText(account.getAccountNumber());
        }
        if (!TextUtils.isEmpty(account.getShortCode())) {
            views.noteField.setText(account.getShortCode());
        }
        if (!TextUtils.isEmpty(account.getAlias())) {
            views.pinField.setText(account.getAlias());
        }
        if (!TextUtils.isEmpty(account.getReminderMessage())) {
            views.searchField.setText(account.getReminderMessage());
        }
        // The first radio is checked by default, so an empty frequency behaves like "0".
        views.firstRadio.setChecked(true);
        // "0" selects the first radio. "2" and "3" select the second radio and spinner position
        // freq - 2, so "2" picks Weekly (index 0) and "3" picks Monthly (index 1). Any other value
        // leaves both radios unchecked.
        if (!TextUtils.isEmpty(account.getReminderFrequency())) {
            switch (account.getReminderFrequency()) {
                case "0":
                    views.firstRadio.setChecked(true);
                    break;
                case "2":
                case "3":
                    views.secondRadio.setChecked(true);
                    int freq = Integer.parseInt(account.getReminderFrequency());
                    views.accountSpinner.setSelection(freq - 2);
                    break;
                default:
                    views.secondRadio.setChecked(false);
                    views.firstRadio.setChecked(false);
            }
        }
        views.autoRenewSwitch.setChecked(account.isReminderEnabled());
        // A ParseException on the date also skips the time, and it is only logged, so selectedDate
        // and selectedTime can stay null.
        try {
            Calendar cal;
            // Set reminder date
            cal = Calendar.getInstance();
            cal.setTime(dateFormat.parse(account.getReminderDate()));
            showDate(cal);
            // Set reminder time
            cal = Calendar.getInstance();
            cal.setTime(timeFormat.parse(account.getReminderTime()));
            showTime(cal);
        } catch (ParseException e) {
            Logger.error("SavePayBillFragment", "fillUI", e);
        }
    }

    /**
     * Stores the calendar as the selected date, then shows the month name and day, whatever
     * ButtonStyler.ordinalSuffix returns for that day, a comma and the year.
     */
    private void showDate(Calendar date) {
        selectedDate = date;
        SimpleDateFormat sdf = new SimpleDateFormat("MMMM d", Locale.ENGLISH);
        views.balanceText.setText(sdf.format(selectedDate.getTime())
                .concat(ButtonStyler.ordinalSuffix(selectedDate.get(Calendar.DAY_OF_MONTH))).concat(", "
                        ).concat(String.valueOf(selectedDate.get(Calendar.YEAR))));
    }

    /**
     * Stores the calendar as the selected time, then shows the hour on a 12-hour clock, the
     * two-digit minute and am or pm; for example hour of day 14 and minute 5 show "2", "05" and
     * "pm".
     */
    private void showTime(Calendar date) {
        selectedTime = date;
        SimpleDateFormat sdfHour = new SimpleDateFormat("h", Locale.ENGLISH);
        views.hintText.setText(sdfHour.format(selectedTime.getTime()));
        sdfHour = new SimpleDateFormat("mm", Locale.ENGLISH);
        views.footerText.setText(sdfHour.format(selectedTime.getTime()));
        views.statusText.setText(selectedTime.get(Calendar.AM_PM) == 0 ? "am" : "pm");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.confirm_button:
                // The future check applies only while the switch is on; with it off, an unset
                // selectedDate or selectedTime keeps the stored value.
                if (views.autoRenewSwitch.isChecked() && !isFutureDateTime(selectedDate, selectedTime)) {
                    showError("Please select a date of future");
                    return;
                }
                // The model is updated before validate runs, so a failed validation still leaves
                // these values in billAccount.
                billAccount.setAccountName(views.amountField.getText().toString());
                billAccount.setAlias(views.pinField.getText().toString());
                billAccount.setCurrency("0");
                billAccount.setBankName(views.noteField.getText().toString());
                billAccount.setAccountNumber(views.recipientField.getText().toString());
                billAccount.setBranch(views.searchField.getText().toString().trim());
                if (selectedDate != null) {
                    billAccount.setStatus(dateFormat.format(selectedDate.getTime()));
                }
                if (selectedTime != null) {
                    billAccount.setReference(timeFormat.format(selectedTime.getTime()));
                }
                // The switch state becomes the default-account flag; the owner code below mirrors
                // the frequency codes read in fillForm: "0" for the first radio, and spinner
                // position + 2 for the second radio (Weekly gives "2", Monthly gives "3"). It is
                // "" when the switch is off or no radio is checked.
                billAccount.setDefaultAccount(views.autoRenewSwitch.isChecked());
                billAccount.setOwner(
                        views.autoRenewSwitch.isChecked() ? (views.firstRadio.isChecked() ? "0"
                                : views.secondRadio.isChecked() ? String.valueOf(views.accountSpinner.getSelectedItemPosition() + 2) : "") : "");
                if (!validate(billAccount)) {
                    return;
                }
                submitPayBill(billAccount);
                break;
            // Leaves without saving.
            case R.id.cancel_button:
                getActivity().onBackPressed();
                break;
            case R.id.reminderdate:
                // Opens the picker on the current selection, or on today when nothing is selected
                // yet; Calendar months and the picker's month are both zero-based, so they pass
                // through unchanged.
                if (selectedDate == null) {
                    selectedDate = Calendar.getInstance();
                }
                // The listener changes the same selectedDate object in place and then redraws the
                // date text.
                new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        selectedDate.set(Calendar.YEAR, year);
                        selectedDate.set(Calendar.MONTH, month);
                        selectedDate.set(Calendar.DATE, dayOfMonth);
                        showDate(selectedDate);
                    }
                }, selectedDate.get(Calendar.YEAR), selectedDate.get(Calendar.MONTH),
                        selectedDate.get(Calendar.DATE)).show();
                break;
            case R.id.spinner_layout:
                // Same pattern as the date picker; the false argument shows a 12-hour picker,
                // while the value is stored through HOUR_OF_DAY in 24-hour form.
                if (selectedTime == null) {
                    selectedTime = Calendar.getInstance();
                }
                new TimePickerDialog(getActivity(), new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        selectedTime.set(Calendar.HOUR_OF_DAY, hourOfDay);
                        selectedTime.set(Calendar.MINUTE, minute);
                        showTime(selectedTime);
                    }
                }, selectedTime.get(Calendar.HOUR_OF_DAY), selectedTime.get(Calendar.MINUTE),
                        false).show();
                break;
            default:
                break;
        }
    }

    /**
     * A paybill number is always required. The reminder date and time are required only when the
     * reminder is enabled. The reminder message is optional, since both of its branches return
     * true.
     */
    private boolean validate(SaveBillAccountModel model) {
        if (TextUtils.isEmpty(model.getShortCode())) {
            showError("Please enter a valid Paybill number.");
            return false;
        } else if (model.isReminderEnabled()) {
            if (TextUtils.isEmpty(model.getReminderDate())) {
                showError("Please enter a valid date and time.");
                return false;
            } else if (TextUtils.isEmpty(model.getReminderTime())) {
                showError("Please enter a valid date and time.");
                return false;
            } else if (TextUtils.isEmpty(model.getReminderMessage())) {
                return true;
            } else {
                return true;
            }
        }
        return true;
    }

    /**
     * Add or updated a PayBill account
     *
     * @param billAccount account to add or update
     */
    private void submitPayBill(SaveBillAccountModel billAccount) {
        // accountName and accountNumber default to "" and amount to "0"; shortCode and alias are
        // left out when they are empty.
        HashMap<String, String> request = new HashMap<>();

        request.put("accountName", !TextUtils.isEmpty(billAccount.getAccountName()) ? billAccount.getAccountName() : "");
        request.put("accountNumber", !TextUtils.isEmpty(billAccount.getAccountNumber()) ? billAccount.getAccountNumber() : "");
        if (!TextUtils.isEmpty(billAccount.getShortCode())) {
            request.put("shortCode", billAccount.getShortCode());
        }
        if (!TextUtils.isEmpty(billAccount.getAlias())) {
            request.put("alias", billAccount.getAlias());
        }
        request.put("amount", !TextUtils.isEmpty(billAccount.getAmount()) ? billAccount.getAmount() : "0");
        request.put("isReminderEnabled", billAccount.isReminderEnabled() ? "true" : "false");

        // Reminder keys are sent only while the reminder is enabled; reminderMessage is put even
        // when it is empty, while date, time and frequency are left out when empty.
        if (billAccount.isReminderEnabled()) {
            request.put("reminderMessage", billAccount.getReminderMessage());
            if (!TextUtils.isEmpty(billAccount.getReminderDate())) {
                request.put("reminderDate", billAccount.getReminderDate());
            }
            if (!TextUtils.isEmpty(billAccount.getReminderTime())) {
                request.put("reminderTime", billAccount.getReminderTime());
            }
            if (!TextUtils.isEmpty(billAccount.getReminderFrequency())) {
                request.put("reminderFrequency", billAccount.getReminderFrequency());
            }
        }
        request.put("billId", billAccount.getBillId());

        // Update an existing account in edit mode, otherwise create a new one
        if (isEditMode) {
            RequestManager.getInstance().editFavourite(this, request);
        } else {
            RequestManager.getInstance().addFavourite(this, request);
        }
    }

    /**
     * Returns true if the given date and time are in the future
     *
     * @param date calendar holding the date
     * @param time calendar holding the time of day
     * @return <code>true</code> if the given date and time are not in the past
     */
    private boolean isFutureDateTime(Calendar date, Calendar time) {
        // A missing date or time counts as not in the future, so confirming with the switch on and
        // nothing picked or parsed shows the error.
        if (date == null) {
            return false;
        }
        if (time == null) {
            return false;
        }
        // Only year, month, day, hour and minute are set, so seconds and milliseconds keep the
        // values of the moment dateTime was created.
        Calendar dateTime = Calendar.getInstance();
        dateTime.set(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH),
                time.get(Calendar.HOUR_OF_DAY), time.get(Calendar.MINUTE));

        return (dateTime.compareTo(Calendar.getInstance()) >= 0);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        // The two radios are kept mutually exclusive here by hand. Unchecking events return early,
        // which also stops the callback fired by otherRadio.setChecked(false) from running this
        // again.
        switch (buttonView.getId()) {
            case R.id.radio_buy_self:
            case R.id.radio_buy_more:
                if (!isChecked) {
                    return;
                }
                CompoundButton otherRadio = buttonView.getId() == views.firstRadio.getId() ? views.secondRadio
                        : views.firstRadio;
                otherRadio.setChecked(false);
                // The frequency spinner is usable only while the second radio is selected.
                views.accountSpinner.setEnabled(buttonView.getId() == views.secondRadio.getId());
                break;
            case R.id.auto_renew_switch:
                // The reminder section is shown only while the switch is on.
                views.headerLayout.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                break;
            default:
                break;
        }
    }

    @Override
    protected void handleSuccess(String data, int reqType) throws Exception {
        // Only replies with code 0 are handled; any other code, or any other request type, leaves
        // the screen as it is.
        switch (reqType) {
            // Both successful cases run the session's pending action, if there is one, when the
            // dialog is confirmed, and leave the screen whether it is confirmed or cancelled; they
            // differ only in the dialog method used.
            case 167:
                ServerResponse response = new ServerResponse(data);
                if (response.getCode() == 0) {
                    onCancelled(response.getMessage(), new MessageDialog.DialogCallback() {
                        @Override
                        public void onConfirm(DialogInterface dialog) {
                            if (AppSession.getDefault().getPendingAction() != null) {
                                AppSession.getDefault().getPendingAction().run();
                            }
                            getActivity().onBackPressed();
                        }

                        @Override
                        public void onCancel() {
                            getActivity().onBackPressed();
                        }
                    });
                }
                break;
            // Same flow as the case above, shown through showCloseDialog instead of onCancelled.
            case 174:
                response = new ServerResponse(data);
                if (response.getCode() == 0) {
                    showCloseDialog(response.getMessage(), new MessageDialog.DialogCallback() {
                        @Override
                        public void onConfirm(DialogInterface dialog) {
                            if (AppSession.getDefault().getPendingAction() != null) {
                                AppSession.getDefault().getPendingAction().run();
                            }
                            getActivity().onBackPressed();
                        }

                        @Override
                        public void onCancel() {
                            getActivity().onBackPressed();

                        }
                    });
                }
                break;
            default:
                break;
        }
    }
}
