/*
 * Lets the user pick a from date and a to date for plan history, sends them with the session's
 * phone number, and reacts to the reply. onBundleReady clears both dates, binds the views and
 * wires the listeners. Each picker listener keeps its date in two forms: a dd-MMM-yy string for
 * the request and day/month/year label text. The labels, not the stored strings, are parsed back
 * to bound the other picker's range.
 */
package app.ui;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class BlazeHistoryFragment  extends BaseFragment  {

    private String fromDate;
    private String toDate;
    /**
     * Two-digit day, abbreviated month name in the default locale, two-digit year.
     */
    private String datePattern = "dd-MMM-yy";
    private SimpleDateFormat dateFormat;
    private View toDatePickerButton;
    private View fromDatePickerButton;
    private TextView toDateLabel;
    private TextView fromDateLabel;
    private DatePickerDialog.OnDateSetListener fromDateSetListener;
    private DatePickerDialog.OnDateSetListener toDateSetListener;
    private View submitButton;

    public BlazeHistoryFragment(){
        layoutRes = R.layout.fragment_blaze_history;
        isReady = true;
    }

    @Override
    public void onBundleReady(Bundle bundle) {
        showActivityMessageWithFlag(getString(R.string.msg_loading), false);
        dateFormat = new SimpleDateFormat(datePattern, Locale.getDefault());
        // Both dates restart as null each time the bundle is ready; the submit and to-date buttons
        // use null or empty to mean nothing is picked yet.
        toDate = null;
        fromDate = null;
        fromDateLabel = (TextView) rootView.findViewById(R.id.fromDateLabel);
        toDateLabel = (TextView) rootView.findViewById(R.id.toDateLabel);
        fromDatePickerButton = rootView.findViewById(R.id.btn_pick_from_date);
        toDatePickerButton = rootView.findViewById(R.id.btn_pick_to_date);
        submitButton = rootView.findViewById(R.id.btn_submit);

         fromDateSetListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int day) {
                try {
                    Calendar calendar = Calendar.getInstance();
                    calendar.set(Calendar.YEAR, year);
                    calendar.set(Calendar.MONTH, month);
                    calendar.set(Calendar.DAY_OF_MONTH, day);
                    // Only year, month and day are replaced, so the time of day stays at the
                    // current clock time; format accepts the millisecond count as a Number.
                    fromDate = dateFormat.format(calendar.getTimeInMillis());
                    // The picker's month is zero-based, hence month + 1: day 5 with month index 2
                    // shows as "5/3/" followed by the year. The "/" in this text later makes
                    // showDatePicker open on this date.
                    fromDateLabel.setText(String.format(Locale.getDefault(), "%d/%d/%d", day, (month + 1), year));
                } catch (Exception ex) {
                    Logger.error("BlazeMyPlanHistoryFragment", "onDateSet", ex);
                }
            }
        };
         toDateSetListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int day) {
                try {
                    Calendar calendar = Calendar.getInstance();
                    calendar.set(Calendar.YEAR, year);
                    calendar.set(Calendar.MONTH, month);
                    calendar.set(Calendar.DAY_OF_MONTH, day);
                    toDate = dateFormat.format(calendar.getTimeInMillis());
                    toDateLabel.setText(String.format(Locale.getDefault(), "%d/%d/%d", day, (month + 1), year));
                } catch (Exception ex) {
                    Logger.error("BlazeMyPlanHistoryFragment", "onDateSet", ex);
                }
            }
        };
        fromDatePickerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The from date may go back at most three months; its upper bound is today, or the
                // chosen to date read back from its label.
                Calendar minRange = Calendar.getInstance();
                minRange.add(Calendar.MONTH, -3);
                Calendar maxRange = TextUtils.isEmpty(toDate) ? Calendar.getInstance() : ButtonStyler.parseDate(toDateLabel.getText().toString());
                showDatePicker(fromDateLabel.getText().toString(), minRange, maxRange, fromDateSetListener);
            }
        });
        toDatePickerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The to date can be picked only after a from date, which becomes its lower bound;
                // otherwise the click does nothing.
                if (!TextUtils.isEmpty(fromDate)) {
                    Calendar minRange = ButtonStyler.parseDate(fromDateLabel.getText().toString());
                    Calendar maxRange = Calendar.getInstance();
                    showDatePicker(toDateLabel.getText().toString(), minRange, maxRange, toDateSetListener);
                }
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The from date is checked first, so with neither picked only the from-date error
                // shows.
                if (fromDate==null) {
                    showError(getString(R.string.error_pick_from_date));
                } else if (toDate == null) {
                    showError(getString(R.string.error_pick_to_date));
                } else {
                    // submit request
                    ProfileInfo prepaidModel =AppSession.getDefault().loadPrepaidSummary();
                    // The arguments go in the order phone number, toDate, fromDate.
                    RequestManager.getInstance().getBlazePlanHistory(BlazeHistoryFragment.this, prepaidModel.getPhoneNumber(), toDate, fromDate);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        Analytics.trackScreenById(148);
    }

    @Override
    protected void handleSuccess(String result, int requestId) throws Exception {

        // For request id 140 the reply is stored first, then the session's bill model is read.
        // With at least one offer, the dates go on under "fromDate" and "toDate" with view action
        // 115. With a bill model but no offers, the reply's message is shown, and with no bill
        // model nothing happens.
        if (requestId == 140) {
            AppSession.getDefault().setOffer(result);
            if (AppSession.getDefault().getBillModel() != null && AppSession.getDefault().getBillModel().getOffers().size() > 0) {
                Bundle data = new Bundle();
                data.putString("fromDate", fromDate);
                data.putString("toDate", toDate);
                navigator.onViewAction(115,null ,data);
            } else if (AppSession.getDefault().getBillModel() != null) {
                ServerResponse parser = new ServerResponse(result);
                new MessageDialog(getActivity(), parser.getMessage());
            }
        }
    }

    private void showDatePicker(String tag, Calendar minRange, Calendar maxRange, DatePickerDialog.OnDateSetListener listener) {
        // An empty range, where the lower bound falls after the upper, shows no dialog. A label
        // holding a "/" carries a picked date, so the picker opens on it; otherwise it opens on
        // the upper bound.
        if (!minRange.after(maxRange)) {
            if (tag.contains("/")) {
                ButtonStyler.showDatePickerWithRange(getActivity(),ButtonStyler.parseDate(tag), minRange, maxRange, listener);
            } else {
                ButtonStyler.showDatePickerWithRange(getActivity(),maxRange, minRange, maxRange, listener);
            }
        }
    }
}
