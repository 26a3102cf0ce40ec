/*
 * Drives a points-history screen. When the bundle is ready it paints the banner and buttons and
 * asks RequestManager for a points check. The method-57 reply is stored in AppSession; it decides
 * which buttons show and whether a history flag in the fragment arguments opens a view at once.
 * The history button opens a dialog with two date fields. The pickers and setDefaultDates fill the
 * startDate and endDate strings, validateDateRange sets dateRangeValid, and only a valid range is
 * sent to getRedeemHistory. Replies for methods 60 and 90 either navigate to an offers view or
 * show the server's message.
 */
package app.ui;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;

import com.alnoto.selfcare.safaricom.R;
import com.alnoto.selfcare.safaricom.ui.BlazeTextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class BlazeBongaHistoryFragment extends BaseFragment {
    /**
     * Request bound held as "yyyy-MM-dd HH:mm:ss" text. setDefaultDates fills it, and
     * fromDateListener replaces it with a 23:59:59 time. validateDateRange may rewrite it before
     * submit.
     */
    private String endDate;
    /**
     * Request bound in the same format. setDefaultDates fills it with a 00:00:00 time,
     * toDateListener replaces it, and validateDateRange may rewrite it.
     */
    private String startDate;
    /**
     * Points into the dialog's own views, and each showDateDialog call rebinds fromView and toView
     * to the new dialog.
     */
    private TextView fromView;
    private TextView toView;

    private Dialog dialog;
    /**
     * Written by validateDateRange and read right after it by the submit button. Each call starts
     * it at false, so any failed check blocks the request.
     */
    private boolean dateRangeValid;


    public BlazeBongaHistoryFragment() {
        super();
        this.isReady = true;
        this.layoutRes = R.layout.blaze_bonga_history_fragment;
    }


    /**
     * Decodes the banner sampled to the screen size, wires all three buttons to this fragment's
     * onClick, and ends with the points check. That check's method-57 reply arrives in
     * handleSuccess or handleResponse.
     */
    @Override

    public void onBundleReady(Bundle bundle) {
        ((ImageView) rootView.findViewById(R.id.bongabottom)).setImageBitmap(ButtonStyler.decodeSampledBitmapResource(getResources(), R.drawable.blaze_bonga_history_banner, getScreenWidth(), getScreenHeight()));
        showActivityMessageWithFlag(getString(R.string.blaze_bonga_history_message), false);
        rootView.findViewById(R.id.tandcbtn).setOnClickListener(this);
        rootView.findViewById(R.id.blazehistorybtn).setOnClickListener(this);
        rootView.findViewById(R.id.viewofferbtn).setOnClickListener(this);

        ((BlazeTextView) rootView.findViewById(R.id.tandcbtn)).setFont(FontLoader.getTypeface(FontStyle.GothicBold));
        ((BlazeTextView) rootView.findViewById(R.id.blazehistorybtn)).setFont(FontLoader.getTypeface(FontStyle.GothicBold));
        ((BlazeTextView) rootView.findViewById(R.id.viewofferbtn)).setFont(FontLoader.getTypeface(FontStyle.GothicBold));

        // Button visibility and any history opened from the arguments wait on this reply, so
        // nothing here depends on account info being present yet.
        RequestManager.getInstance().checkPoints(this, true, true);

    }

    /**
     * Reads one-shot flags from the fragment arguments. "Y" under the redemption key opens the
     * date dialog, and "Y" under the accumulation key requests accumulation. getArguments() must
     * not be null when this runs.
     */
    private void openRequestedHistory() {
        if (getArguments().getString("blazebongaredemptionhistory") != null && !getArguments().getString("blazebongaredemptionhistory").isEmpty()) {
            if (getArguments().getString("blazebongaredemptionhistory").equals("Y")) {
                handleAction(1);
                // Clearing the bundle makes the flag fire once. It also empties the accumulation
                // key, so when both flags are "Y" only the redemption action runs.
                getArguments().clear();
            }
        }
        if (getArguments().getString("blazebongaaccumulationhistory") != null && !getArguments().getString("blazebongaaccumulationhistory").isEmpty()) {
            if (getArguments().getString("blazebongaaccumulationhistory").equals("Y")) {
                handleAction(2);
                getArguments().clear();
            }
        }
    }

    @Override
    public void onClick(View view) {
        // The terms button goes to view action 92, the history button opens the date dialog, and
        // the offer button requests accumulation.
        switch (view.getId()) {
            case R.id.tandcbtn:
                navigator.onViewAction(92, null, null);
                return;
            case R.id.blazehistorybtn:
                showDateDialog();

                return;
            case R.id.viewofferbtn:
                RequestManager.getInstance().getBongaAccumulation(this);
                return;
            default:
                return;
        }
    }




    private void showDateDialog() {
        // A new dialog is built on every open, so dates picked in an earlier dialog are not shown
        // again.
        dialog = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
        if (dialog.getWindow() != null) {
            // The adjust-resize soft input mode means the keyboard does not cover the submit
            // button.
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
        dialog.setCancelable(true);
        // The no-title feature is requested before setContentView, because Android rejects
        // window features requested after content is set.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(R.layout.blaze_bonga_history_fragment_date_dialog);
        this.fromView = (TextView) dialog.findViewById(R.id.fromdate);
        this.toView = (TextView) dialog.findViewById(R.id.todate);
        TextView dateSubmit = (TextView) dialog.findViewById(R.id.datesubmit);


        this.fromView.setText(ButtonStyler.getTodayDateString());
        // Eligible users get the regular font on the dialog texts and a different submit
        // background colour.
        if (AppUtils2.isEligibleUser()) {
            fromView.setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
            toView.setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
            dateSubmit.setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
            ((TextView) dialog.findViewById(R.id.smTitle)).setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
            dateSubmit.setBackgroundColor(androidx.core.content.ContextCompat.getColor(getContext(), R.color.background_send_money));
        }

        this.toView.setText(ButtonStyler.getTodayDateString());
        // Both fields show today. Resetting the bounds here means a submit without picking
        // anything asks for today, and validateDateRange then sets the same-day-today bounds.
        setDefaultDates();
        this.fromView.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                // The picker opens on the date the field currently shows, and the listener writes
                // the chosen date back into that field.
                showDatePicker(BlazeBongaHistoryFragment.this.fromView.getText().toString(), fromDateListener);
            }
        });
        this.toView.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {

                showDatePicker(BlazeBongaHistoryFragment.this.toView.getText().toString(), toDateListener);

            }
        });
        dateSubmit.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                // The to-view text goes in as validateDateRange's fromDate and the from-view text
                // as its toDate.
                validateDateRange(BlazeBongaHistoryFragment.this.toView.getText().toString(), BlazeBongaHistoryFragment.this.fromView.getText().toString());
                if (!dateRangeValid) {
                    return;
                }
                // getRedeemHistory receives endDate before startDate. The dialog closes only after
                // a valid range is sent, so an error leaves it open for correction.
                RequestManager.getInstance().getRedeemHistory(BlazeBongaHistoryFragment.this, BlazeBongaHistoryFragment.this.endDate, BlazeBongaHistoryFragment.this.startDate);

                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        this.dialog.show();
    }

    @Override

    protected void handleSuccess(String data, int method) {
        // Handles methods 57, 60 and 90. Any exception while parsing or updating is swallowed, so
        // the rest of that case is simply skipped.
        try {
            switch (method) {

                case 57: {
                    // The account info must be stored first, because updateButtonVisibility and
                    // openRequestedHistory both read it back from the session.
                    AppSession.getDefault().setAccountInfo2(data);
                    updateButtonVisibility();
                    openRequestedHistory();
                    break;
                }

                case 60:
                    AppSession.getDefault().setAccountInfo(data);
                    // A non-empty offers list navigates to view 16. An account with no offers
                    // shows the server's message. If the session holds no account info after the
                    // reply is stored, nothing happens.
                    if (AppSession.getDefault().getAccountInfo() != null && AppSession.getDefault().getAccountInfo().getOffers().size() > 0) {
                        navigator.onViewAction(16, null, null);
                    } else if (AppSession.getDefault().getAccountInfo() != null) {
                        ServerResponse response = new ServerResponse(data);
                        new MessageDialog(getActivity(), response.getMessage());
                    }
                    return;

                case 90:
                    AppSession.getDefault().setUserInfo(data);
                    // Same pattern for user info: offers lead to view 45, otherwise the server's
                    // message is shown.
                    if (AppSession.getDefault().getUserInfo() != null && AppSession.getDefault().getUserInfo().getOffers().size() > 0) {
                        navigator.onViewAction(45, null, null);
                    } else if (AppSession.getDefault().getUserInfo() != null) {
                        ServerResponse response = new ServerResponse(data);
                        new MessageDialog(getActivity(), response.getMessage());
                    }
                    return;

                default:
                    break;
            }
        } catch (Exception e) {

        }
    }

    /**
     * Code 0 shows both buttons and code 9 hides them. Any other code or a null account leaves
     * them as they were.
     */
    private void updateButtonVisibility() {
        BongaPointsAccount accountInfo = AppSession.getDefault().getAccountInfo2();
        if (accountInfo != null && accountInfo.getCode() == 0) {
            rootView.findViewById(R.id.blazehistorybtn).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.viewofferbtn).setVisibility(View.VISIBLE);

        }
        if (accountInfo != null && accountInfo.getCode() == 9) {
            rootView.findViewById(R.id.blazehistorybtn).setVisibility(View.GONE);
            rootView.findViewById(R.id.viewofferbtn).setVisibility(View.GONE);
        }
    }

    /**
     * Runs the requested action only when the stored account reports code 0. Otherwise the request
     * is dropped, though openRequestedHistory still clears its flag.
     */
    private void handleAction(final int action) {
        BongaPointsAccount accountInfo = AppSession.getDefault().getAccountInfo2();
        if (accountInfo != null && accountInfo.getCode() == 0) {
            switch (action) {
                case 1:
                    showDateDialog();
                    return;
                case 2:
                    RequestManager.getInstance().getBongaAccumulation(this);
                    return;
                default:
                    return;
            }
        }
    }



    @Override

    protected void handleResponse(int id, String data) throws Exception {
        super.handleResponse(id, data);
        switch (id) {
            // Only a code 9 reply is saved here. Other codes still run openRequestedHistory, which then reads
            // whatever account info the session already holds.
            case 57: {
                try {
                    // The reply is parsed only to read its code. A parse failure also skips
                    // openRequestedHistory.
                    ServerResponse response = new ServerResponse(data);
                    if (response.getCode() == 9) {
                        AppSession.getDefault().setAccountInfo2(data);
                    }
                    openRequestedHistory();
                } catch (Exception e) {

                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Handles dates picked for the to field. The chosen day becomes startDate at 00:00:00 and is
     * shown unpadded in toView.
     */
    DatePickerDialog.OnDateSetListener toDateListener = new DatePickerDialog.OnDateSetListener() {
        // Time of the last future-date error, so it is shown at most once per second
        long counter;
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());

        public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
            try {
                // DatePicker months are zero-based, so the value is shifted to 1–12 before parsing
                // and formatting.
                month++;

                Date selectedDate = this.sdf.parse(dayOfMonth + "/" + month + "/" + year);
                // A date after now shows an error and leaves the field unchanged, but only when
                // more than a second has passed since the last such error.
                if (this.counter + 1000 < System.currentTimeMillis() && selectedDate.compareTo(new Date()) > 0) {
                    showError(getString(R.string.blaze_bonga_history_message_5));
                    this.counter = System.currentTimeMillis();
                } else {
                    // checkMinimumDate may open a dialog, but the picked date is still applied
                    // below.
                    checkMinimumDate(selectedDate);
                    // Example: month index 0, day 5 of year Y gives startDate "Y-01-05 00:00:00"
                    // and field text "5/1/Y".
                    String str = month <= 9 ? "0" + month : "" + month;
                    String d = dayOfMonth <= 9 ? "0" + dayOfMonth : "" + dayOfMonth;
                    BlazeBongaHistoryFragment.this.startDate = year + "-" + str + "-" + d + " 00:00:00";
                    BlazeBongaHistoryFragment.this.toView.setText(dayOfMonth + "/" + month + "/" + year);
                    BlazeBongaHistoryFragment.this.toView.setTextColor(androidx.core.content.ContextCompat.getColor(getContext(), R.color.text_save_pay_bill));
                }
            } catch (Exception e) {

            }
        }
    };
    /**
     * Mirrors toDateListener for the from field, but it returns after the error, skips
     * checkMinimumDate, and writes endDate instead.
     */
    DatePickerDialog.OnDateSetListener fromDateListener = new DatePickerDialog.OnDateSetListener() {
        // Time of the last future-date error, so it is shown at most once per second
        long counter;
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());

        public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
            try {
                month++;

                Date selectedDate = this.sdf.parse(dayOfMonth + "/" + month + "/" + year);
                if (this.counter + 1000 < System.currentTimeMillis() && selectedDate.compareTo(new Date()) > 0) {
                    showError(getString(R.string.blaze_bonga_history_message_5));
                    this.counter = System.currentTimeMillis();
                    return;
                }
                String str = month <= 9 ? "0" + month : "" + month;
                String d = dayOfMonth <= 9 ? "0" + dayOfMonth : "" + dayOfMonth;
                BlazeBongaHistoryFragment.this.fromView.setText(dayOfMonth + "/" + month + "/" + year);
                BlazeBongaHistoryFragment.this.fromView.setTextColor(androidx.core.content.ContextCompat.getColor(getContext(), R.color.text_save_pay_bill));
                // Example: day 15 of month index 10 in year Y shows "15/11/Y" and gives endDate
                // "Y-11-15 23:59:59".
                BlazeBongaHistoryFragment.this.endDate = year + "-" + str + "-" + d + " 23:59:59";
            } catch (Exception e) {

            }
        }
    };

    /**
     * The numeric arguments are Calendar field constants: 5 day of month, 11 hour of day, 12
     * minute, 2 zero-based month and 1 year.
     */
    private void setDefaultDates() {
        Calendar cal = Calendar.getInstance();
        int day = cal.get(5);
        int hour = cal.get(11);
        int minute = cal.get(12);
        int month = cal.get(2) + 1;
        String monthStr = month <= 9 ? "0" + month : "" + month;
        String dayStr = day <= 9 ? "0" + day : "" + day;
        String hourStr = hour <= 9 ? "0" + hour : "" + hour;
        String minuteStr = minute <= 9 ? "0" + minute : "" + minute;
        this.startDate = cal.get(1) + "-" + monthStr + "-" + dayStr + " 00:00:00";
        // Example: day 3 of month index 2 at 14:07 gives startDate ending "-03-03 00:00:00" and
        // endDate ending "-03-03 14:07:59".
        this.endDate = cal.get(1) + "-" + monthStr + "-" + dayStr + " " + hourStr + ":" + minuteStr + ":59";
    }

    /**
     * Shows an error for a reversed range or for more than 90 days between the dates. Otherwise it
     * may rewrite startDate and endDate. Same-day ranges cover the whole day, and ranges ending
     * today stop at AppUtils2.formatEndOfHourTime().
     */
    private void validateDateRange(String fromDate, String toDate) {
        dateRangeValid = false;
        Date date1 = null;
        Date date2 = null;
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
        try {
            date2 = sdf.parse(toDate);
            date1 = sdf.parse(fromDate);
            if (date2.compareTo(date1) < 0) {
                showError(getString(R.string.blaze_bonga_history_message_2));
                return;
            } else if (AppUtils2.daysBetween(ButtonStyler.parseDate(fromDate), ButtonStyler.parseDate(toDate)) > 90) {
                showError(getString(R.string.blaze_bonga_history_message_5));
                return;
            }
        } catch (ParseException e) {
            // Unparseable input falls through to the checks below
        }
        // An empty string fails to parse, so it reaches these checks with date1 still null.
        if (fromDate.trim().length() == 0) {
            showError(getString(R.string.blaze_bonga_history_message_3));
        } else if (fromDate.trim().length() == 0) {
            showError(getString(R.string.blaze_bonga_history_message_4));
        } else if (toDate.trim().length() == 0) {
            showError(getString(R.string.blaze_bonga_history_message_4));
        } else {
            dateRangeValid = true;
            assert date1 != null;
            if (date1.equals(date2) && !AppUtils2.isToday(toDate)) {
                this.startDate = AppUtils2.formatDate(fromDate);
                this.startDate += " 00:00:00";
                this.endDate = AppUtils2.formatDate(toDate);
                this.endDate += " 23:59:59";
            }
            if (date1.equals(date2) && AppUtils2.isToday(toDate)) {
                this.startDate = AppUtils2.formatDate(fromDate);
                this.startDate += " 00:00:00";
                this.endDate = AppUtils2.formatDate(toDate);
                this.endDate += AppUtils2.formatEndOfHourTime();
            }
            // Different days ending today move only endDate, and startDate keeps the value from
            // the to-field picker or setDefaultDates. Different days not ending today leave both
            // bounds as they were.
            if (!date1.equals(date2) && AppUtils2.isToday(toDate)) {
                this.endDate = AppUtils2.formatDate(toDate);
                this.endDate += AppUtils2.formatEndOfHourTime();
            }
        }
    }

    /**
     * Compares the picked date with a fixed parsed date. An earlier date opens a confirm dialog
     * whose confirm button reopens the to-date picker on the current to-field text. A parse
     * failure is logged rather than shown.
     */
    protected void checkMinimumDate(Date date) {
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
        try {
            if (date.compareTo(sdf.parse("5/0/1")) < 0) {
                new MessageDialog(getActivity(), getString(R.string.search_result_done_resource_id), getString(R.string.blaze_bonga_history_big_text), "", getString(R.string.data_plans_confirm_text), new MessageDialog.DialogCallback() {
                    @Override
                    public void onConfirm(DialogInterface dialog) {
                        showDatePicker(toView.getText().toString(), toDateListener);
                    }

                    @Override
                    public void onCancel() {
                    }
                });
            }
        } catch (ParseException e) {
            Logger.error("BlazeBongaHomeFragment", "ParseException", e);
        }
    }

    /**
     * Field text containing "/" seeds the picker from that text, and anything else opens the
     * picker on the current date.
     */
    private void showDatePicker(String dateValue, DatePickerDialog.OnDateSetListener dateListener) {
        if (dateValue.contains("/")) {
            ButtonStyler.showDatePickerFromString(getActivity(), dateValue, dateListener);
            return;
        }
        ButtonStyler.showDatePicker(getActivity(), Calendar.getInstance(), dateListener);
    }

    @Override

    public void onResume() {
        super.onResume();
        // Records a screen view under id 77 on every resume.
        Analytics.trackScreenById(77);
    }
}
