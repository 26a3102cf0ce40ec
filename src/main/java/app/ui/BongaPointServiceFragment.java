/*
 * Shows a subscriber's points balance and profile, routes taps on four tiles to navigation actions
 * or server requests, and runs a dialog for choosing a date range for a redeem-history search.
 * onBundleReady fills the views from the session profile and the cached account. A pull-to-refresh
 * sends checkPoints, and its reply, task 57, is stored in the session and redrawn by
 * showSubscriberBalance. In the search dialog the two date listeners write a dd/MM/yyyy value into
 * each text view and a "yyyy-MM-dd HH:mm:ss" value into startDate or endDate. submitSearch checks
 * those, may rebuild them, then sends getRedeemHistory; the dialog must be shown first so the view
 * fields exist.
 */
package app.ui;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public class BongaPointServiceFragment extends BaseFragment {

    private SwipeRefreshLayout swipeRefresh;
    private TextView endDateView;
    private TextView startDateView;
    private Dialog dialog3;
    /**
     * Request-side start bound in "yyyy-MM-dd HH:mm:ss" form, written by initDefaultDates,
     * startDateListener and submitSearch.
     */
    private String startDate;
    /**
     * Request-side end bound in the same form; endDateListener sets it to 23:59:59 of the chosen
     * day, and submitSearch may cut it back to the current minute.
     */
    private String endDate;

    /**
     * Sets layoutRes, a field inherited from BaseFragment, to the tablet or the phone layout
     * according to DeviceUtils.isTablet().
     */
    public BongaPointServiceFragment() {
        if (DeviceUtils.isTablet()) {
            layoutRes = R.layout.r_fragment_bongapoint_service_tablet;
        } else {
            layoutRes = R.layout.r_fragment_bongapoint_service_phone;
        }
    }

    @Override
    public void onBundleReady(Bundle savedInstanceState)
    {
        showActivityMessage(getString(R.string.MESG5123));
        // The summary is loaded twice here; when it asks for a menu selection,
        // navigator.onSelect(1) is issued and setup still carries on below.
        if(AppSession.getDefault().loadPrepaidSummary()!=null && AppSession.getDefault().loadPrepaidSummary().isMenuSelectionRequired()){
            navigator.onSelect(1);
        }
        swipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.bongapoint_swipe_refresh_lyt);
        swipeRefresh.setColorSchemeColors(androidx.core.content.ContextCompat.getColor(getActivity(), R.color.colorPrimary));
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Without a network the spinner is stopped at once; otherwise it keeps turning
                // until task 57 reaches handleResponse or handleSuccess.
                if(AppUtils2.isNetworkAvailable(getActivity())){
                    RequestManager.getInstance().checkPoints(BongaPointServiceFragment.this,false,true);
                }
                else{
                    swipeRefresh.setRefreshing(false);
                }
            }
        });
        // Draws whatever account is already cached in the session, before any refresh has run.
        showSubscriberBalance();

        // All four tiles share this fragment's onClick, which dispatches on the view id.
        rootView.findViewById(R.id.bongapoint_summary_layout).setOnClickListener(this);
        rootView.findViewById(R.id.bongapoint_redeem_layout).setOnClickListener(this);
        rootView.findViewById(R.id.redeem_search_layout).setOnClickListener(this);
        rootView.findViewById(R.id.bongapoint_accumulate_layout).setOnClickListener(this);

        ProfileInfo summary = AppSession.getDefault().loadPrepaidSummary();
        if(summary!=null) {

            ((TextView) rootView.findViewById(R.id.subscriberName)).setText(formatMsisdn("" + summary.getName()));
            // The secondary number view is hidden when that number is null or empty.
            if (summary.getSecondaryMsisdn() != null && !summary.getSecondaryMsisdn().isEmpty()) {
                ((TextView) rootView.findViewById(R.id.subscriberMsisdn2)).setText(formatMsisdn("" + summary.getSecondaryMsisdn()));
            } else {
                rootView.findViewById(R.id.subscriberMsisdn2).setVisibility(View.GONE);
            }
            // The image is looked up by the primary number; with no image the view keeps its
            // layout default.
            Bitmap img = EventTracker.getInstance().getImage(summary.getMsisdn());
            if(img!=null){
                ((ImageView) rootView.findViewById(R.id.subscribermage)).setImageBitmap(img);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The summary and redeem tiles navigate straight away, the accumulate tile sends a request
        // whose reply comes back through handleSuccess, and the search tile opens the date dialog.
        switch (v.getId()) {
            case R.id.bongapoint_accumulate_layout:
                RequestManager.getInstance().getBongaAccumulation(this);
                break;
            case R.id.bongapoint_summary_layout:
                navigator.onViewAction(14, null, null);
                break;
            case R.id.bongapoint_redeem_layout:
                navigator.onViewAction(15, null, null);
                break;
            case R.id.redeem_search_layout:
                showSearchDialog();
                break;
        }
    }


    @Override
    protected void handleResponse(int taskId, String response) throws Exception {
        // Only task 57 is handled here, and only to stop the refresh spinner; the try block keeps
        // an exception from leaving this method.
        switch (taskId) {
            case 57:
                try {
                    swipeRefresh.setRefreshing(false);
                }
                catch (Exception e)
                {
                }
                break;
        }
    }

    @Override
    protected void handleSuccess(String error, int i) {
        ServerResponse serverResponse = null;
        switch(i){
            case 57:
                try {
                    swipeRefresh.setRefreshing(false);
                    // Stores the refreshed account and redraws the balance; the spinner is stopped
                    // before parsing, so it also stops when storing throws.
                    AppSession.getDefault().setAccountInfo2(error);
                    showSubscriberBalance();
                } catch (Exception e) {
                }
                break;
            case 90:
                try {
                    AppSession.getDefault().setUserInfo(error);
                    // When the stored user info has offers, navigation moves on with action 45;
                    // when it has none, the server message is shown in a dialog; when it is null,
                    // nothing is shown.
                    if(AppSession.getDefault().getUserInfo()!=null && AppSession.getDefault().getUserInfo().getOffers().size()>0) {
                        navigator.onViewAction(45, null, null);
                    }
                    else{
                        if(AppSession.getDefault().getUserInfo()!=null) {
                            serverResponse = new ServerResponse(error);
                            new MessageDialog(getActivity(), serverResponse.getMessage());
                        }
                    }
                } catch (Exception e) {
                }
                break;
            case 60:
                try {
                    AppSession.getDefault().setAccountInfo(error);
                    // Same pattern as task 90, but for the account info, with action 16 when
                    // offers exist.
                    if(AppSession.getDefault().getAccountInfo()!=null && AppSession.getDefault().getAccountInfo().getOffers().size()>0) {
                        navigator.onViewAction(16, null, null);
                    }
                    else{
                        if(AppSession.getDefault().getAccountInfo()!=null) {
                            serverResponse = new ServerResponse(error);
                            new MessageDialog(getActivity(), serverResponse.getMessage());
                        }
                    }
                } catch (Exception e) {
                }
                break;
        }

    }

    private void showSubscriberBalance()
    {
        BongaPointsAccount accountInfo2 = AppSession.getDefault().getAccountInfo2();
        // Updates only when an account exists and its number is not blank; otherwise both views
        // keep their earlier text.
        if(accountInfo2!=null && AppUtils2.isNotBlank(accountInfo2.getMsisdn())){
            ((TextView) rootView.findViewById(R.id.subscriberMsisdn)).setText(formatMsisdn(accountInfo2.getMsisdn()));
            ((TextView) rootView.findViewById(R.id.currentBalanceTextView)).setText(getString(R.string.balanceTextView)+" "+formatMsisdn(accountInfo2.getBalance()));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports screen 3 on every resume, not only on the first display.
        Analytics.trackScreenById(3);
    }

    private void showSearchDialog(){
        // A new dialog is built on each tap, and dialog3 and both view fields are replaced with
        // its views.
        dialog3  = new Dialog(getActivity(),
                android.R.style.Theme_Translucent_NoTitleBar);
        if(dialog3.getWindow()!=null) {
            dialog3.getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
        dialog3.setCancelable(true);
        // Android requires requestWindowFeature before setContentView; calling it after the
        // content is set throws.
        dialog3.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Back still closes the dialog because it is cancelable, but a touch outside it does not.
        dialog3.setCanceledOnTouchOutside(false);
        dialog3.setContentView(R.layout.r_dialog_search_bongapoint);
        endDateView = (TextView) dialog3.findViewById(R.id.dialog_search_enddate_edt);
        startDateView = (TextView) dialog3.findViewById(R.id.dialog_search_startdate_edt);
        TextView submitBtn  = (TextView) dialog3.findViewById(R.id.dialog_search_SUBMIT);
        // Both fields start with the current date from ButtonStyler, passed through formatMsisdn.
        endDateView.setText(formatMsisdn(ButtonStyler.getCurrentDate()));
        startDateView.setText(formatMsisdn(ButtonStyler.getCurrentDate()));
        // Resets the request bounds, so an untouched dialog searches from today at 00:00:00 to the
        // current minute.
        initDefaultDates();

        endDateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // Passes the shown text so the picker opens at the date already in the field.
                showDatePicker(endDateView.getText().toString(), endDateListener);
            }
        });

        startDateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                showDatePicker(startDateView.getText().toString(), startDateListener);
            }
        });

        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitSearch();
            }
        });
        Analytics.trackScreenById(18);
        dialog3.show();
    }

    /**
     * Builds today's bounds; at hour 9, minute 5 on month 3, day 7, startDate ends "-03-07
     * 00:00:00" and endDate ends "-03-07 09:05:59".
     */
    private void initDefaultDates(){
        Calendar cal = Calendar.getInstance();
        // Calendar.MONTH counts from zero, so one is added to get the month number.
        int month = cal.get(Calendar.MONTH) + 1;
        // Values of nine or less get a leading zero so every field has two digits.
        String sMonth = (month<=9)?"0"+month:""+month;
        int day = cal.get(Calendar.DAY_OF_MONTH);
        String sDay = (day<=9)?"0"+day:""+day;
        int hour = cal.get(Calendar.HOUR_OF_DAY);
        String sHour = (hour<=9)?"0"+hour:""+hour;
        int minute = cal.get(Calendar.MINUTE);
        String sMinute = (minute<=9)?"0"+minute:""+minute;
        startDate = cal.get(Calendar.YEAR)+"-"+sMonth+"-"+sDay+" 00:00:00";
        endDate   = cal.get(Calendar.YEAR)+"-"+sMonth+"-"+sDay+" "+sHour+":"+sMinute+":59";
    }
    private void submitSearch(){
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
        Date startDateX = null, endDateX = null;
        try {
            endDateX = sdf.parse(endDateView.getText().toString().trim());
            startDateX = sdf.parse(startDateView.getText().toString().trim());
            // An end date earlier than the start date stops the search and leaves the dialog open.
            if (endDateX.compareTo(startDateX) < 0) {
                showError(getString(R.string.enddate_earlierthan_startdate));
                return;
            }
            // daysBetween counts both ends, so dates 89 whole days apart give 90 and pass, while
            // 90 apart give 91 and are rejected.
            if(daysBetween(ButtonStyler.toCalendar(startDateView.getText().toString().trim()), ButtonStyler.toCalendar(endDateView.getText().toString().trim()))>90){
                showError(getString(R.string.more_than_90_days_entered));
                return;
            }
        } catch (ParseException e) {
            // A parse failure is only logged, and the method goes on to the emptiness checks
            // below.
            Logger.error("BongaPointServiceFragment", "ParseException", e);
        }
        if (startDateView.getText().toString().trim().length() == 0) {
            showError(getString(R.string.ENTER_STARTDATE));
            return;
        }
        if (startDateView.getText().toString().trim().length() == 0) {
            showError(getString(R.string.ENTER_ENDDATE));
            return;
        }
        if (endDateView.getText().toString().trim().length() == 0) {
            showError(getString(R.string.ENTER_ENDDATE));
            return;
        }

        // A single day that is not today spans the whole day, 00:00:00 to 23:59:59.
        if(startDateX.equals(endDateX) && !isToday(endDateView.getText().toString())) {
            startDate = formatDate(startDateView.getText().toString());
            startDate = startDate+" 00:00:00";
            endDate = formatDate(endDateView.getText().toString());
            endDate = endDate+" 23:59:59";
        }

        // A single day that is today ends at the current minute instead of 23:59:59.
        if(startDateX.equals(endDateX) && isToday(endDateView.getText().toString())) {
            startDate = formatDate(startDateView.getText().toString());
            startDate = startDate+" 00:00:00";
            endDate = formatDate(endDateView.getText().toString());
            endDate = endDate+getEndTimeSuffix();
        }

        // A range ending today rewrites only the end bound; startDate keeps the value from the
        // listener or the defaults.
        if(!startDateX.equals(endDateX) && isToday(endDateView.getText().toString())) {
            endDate = formatDate(endDateView.getText().toString());
            endDate = endDate+getEndTimeSuffix();
        }

        // The end bound is passed before the start bound.
        RequestManager.getInstance().getRedeemHistory(this, endDate, startDate);
        // The dialog is closed only after the request is sent; the earlier returns leave it open
        // for correction.
        if(dialog3!=null){
            dialog3.dismiss();
        }
    }

    /**
     * Returns the current time as " HH:mm:59"; at 9:05 that is " 09:05:59", which is appended to a
     * "yyyy-MM-dd" date.
     */
    private String getEndTimeSuffix(){

        Calendar cal = Calendar.getInstance();
        int month = cal.get(Calendar.MONTH) + 1;
        String sMonth = (month<=9)?"0"+month:""+month;
        int day = cal.get(Calendar.DAY_OF_MONTH);
        String sDay = (day<=9)?"0"+day:""+day;
        int hour = cal.get(Calendar.HOUR_OF_DAY);
        String sHour = (hour<=9)?"0"+hour:""+hour;
        int minute = cal.get(Calendar.MINUTE);
        String sMinute = (minute<=9)?"0"+minute:""+minute;
        return (" "+sHour+":"+sMinute+":59");
    }

    /**
     * Returns 0 when either calendar is null; otherwise the inclusive day count, so the same day
     * gives 1.
     */
    private int daysBetween(Calendar startDate, Calendar endDate) {
        int dayCount = 0;
        if(startDate==null || endDate==null){
            return dayCount;
        }
        long diffInMillisec = endDate.getTime().getTime() - startDate.getTime().getTime();
        // The conversion truncates, so a partial day does not add to the count.
        dayCount = (int) TimeUnit.DAYS.convert(diffInMillisec,TimeUnit.MILLISECONDS);
        return (dayCount+1);
    }

    /**
     * Compares only year, month and day with the current time; the time of day plays no part.
     */
    public boolean isToday(String date) {
        Calendar cal = ButtonStyler.toCalendar(date);
        Calendar today = Calendar.getInstance();
        return cal.get(Calendar.YEAR) == today.get(Calendar.YEAR) &&
                cal.get(Calendar.MONTH) == today.get(Calendar.MONTH) &&
                cal.get(Calendar.DAY_OF_MONTH) == today.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * Returns only "yyyy-MM-dd"; a date on month 3, day 7 ends "-03-07", and callers add the time
     * part.
     */
    private String formatDate(String dateString){
        Calendar cal = ButtonStyler.toCalendar(dateString);
        int month = cal.get(Calendar.MONTH) + 1;
        String sMonth = (month<=9)?"0"+month:""+month;
        int day = cal.get(Calendar.DAY_OF_MONTH);
        String sDay = (day<=9)?"0"+day:""+day;
        int hour = cal.get(Calendar.HOUR_OF_DAY);
        String sHour = (hour<=9)?"0"+hour:""+hour;
        int minute = cal.get(Calendar.MINUTE);
        String sMinute = (minute<=9)?"0"+minute:""+minute;
        return (cal.get(Calendar.YEAR)+"-"+sMonth+"-"+sDay);
    }

    /**
     * When d falls before the date parsed from the fixed string, shows the 90-day message, and
     * confirming it reopens the start picker at the shown date.
     */
    protected void checkMinDate(Date d) {
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
        final Calendar now = Calendar.getInstance();
        Date maxDate = null;
        try {
            maxDate = sdf.parse("5/0/1");
            if(d.compareTo(maxDate) < 0) {
                new MessageDialog(getActivity(), getString(R.string.information), getString(R.string.more_than_90_days_entered),
                        "", getString(R.string.wyzewyze_ok),new MessageDialog.DialogCallback() {
                    @Override
                    public void onCancel() {

                    }
                    @Override
                    public void onConfirm(DialogInterface dialog) {
                        showDatePicker(startDateView.getText().toString(), startDateListener);
                    }
                });
            }
        } catch (ParseException e) {
            Logger.error("BongaPointServiceFragment", "ParseException", e);
        }
    }

    /**
     * Text containing "/" is taken as a date to open at; anything else opens the picker at the
     * current date.
     */
    private void showDatePicker(String selectedDate, DatePickerDialog.OnDateSetListener listener) {
        if (selectedDate.contains("/")) {
            ButtonStyler.openDatePicker(getActivity(), selectedDate, listener);
        } else {
            ButtonStyler.openDatePickerAt(getActivity(), Calendar.getInstance(), listener);
        }
    }

    /**
     * Each listener keeps its own parser and its own last-error time.
     */
    DatePickerDialog.OnDateSetListener endDateListener = new DatePickerDialog.OnDateSetListener() {
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
        long lastErrorTime;

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            try {
                Date d = sdf.parse((dayOfMonth) + "/" + (monthOfYear + 1) + "/" + (year));
                // A future date shows an error and keeps the earlier values, but within one second
                // of the last error the check is skipped and the date is accepted.
                if(lastErrorTime + 1000 < System.currentTimeMillis() && d.compareTo(new Date()) > 0) {
                    showError(getString(R.string.CURRENT_DATE_MESG));
                    lastErrorTime = System.currentTimeMillis();
                    return;
                }
                final Calendar now = Calendar.getInstance();
                // The zero-padded month and day go into the request string, while the view shows
                // them unpadded, such as "7/3/" followed by the year.
                String month = (monthOfYear + 1 > 9) ? "" + (monthOfYear + 1) : "0" + (monthOfYear + 1);
                String day = (dayOfMonth > 9) ? "" + dayOfMonth : "0" + dayOfMonth;
                String hour = now.get(Calendar.HOUR_OF_DAY) > 9 ? "" + now.get(Calendar.HOUR_OF_DAY) : "0" + now.get(Calendar.HOUR_OF_DAY);
                String minute = now.get(Calendar.MINUTE) > 9 ? "" + now.get(Calendar.MINUTE) : "0" + now.get(Calendar.MINUTE);
                endDateView.setText(dayOfMonth + "/" + (monthOfYear + 1) + "/" + (year));
                // The new color marks the field as chosen by the user.
                endDateView.setTextColor(getResources().getColor(R.color.style_color_secondary));
                // The end of the chosen day; submitSearch replaces the time when that day is
                // today.
                endDate = year+"-"+month+"-"+day+" 23:59:59";

            } catch (Exception e) {
            }
        }
    };

    DatePickerDialog.OnDateSetListener startDateListener = new DatePickerDialog.OnDateSetListener() {
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
        long lastErrorTime;

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            try {
                Date d = sdf.parse((dayOfMonth) + "/" + (monthOfYear + 1) + "/" + (year));
                if(lastErrorTime + 1000 < System.currentTimeMillis() && d.compareTo(new Date()) > 0) {
                    showError(getString(R.string.CURRENT_DATE_MESG));
                    lastErrorTime = System.currentTimeMillis();
                    return;
                }
                // checkMinDate may open a dialog, but the chosen date is still stored below.
                checkMinDate(d);
                final Calendar now = Calendar.getInstance();
                String month = (monthOfYear + 1 > 9) ? "" + (monthOfYear + 1) : "0" + (monthOfYear + 1);
                String day = (dayOfMonth > 9) ? "" + dayOfMonth : "0" + dayOfMonth;
                String hour = now.get(Calendar.HOUR_OF_DAY) > 9 ? "" + now.get(Calendar.HOUR_OF_DAY) : "0" + now.get(Calendar.HOUR_OF_DAY);
                String minute = now.get(Calendar.MINUTE) > 9 ? "" + now.get(Calendar.MINUTE) : "0" + now.get(Calendar.MINUTE);
                // The start bound always begins at midnight of the chosen day.
                startDate = year+"-"+month+"-"+day+" 00:00:00";
                startDateView.setText(dayOfMonth + "/" + (monthOfYear + 1) + "/" + (year));
                startDateView.setTextColor(getResources().getColor(R.color.style_color_secondary));
            } catch (Exception e) {
                // ignore
            }
        }
    };
}
