/*
 * Fills one speed test row from a BillAccountItem's SpeedTestResult: a date and time stamp,
 * download and upload speeds with the mbps string as suffix, ping latency, and a mobile or Wi-Fi
 * label. All formatting is static and uses shared formatters in the default locale.
 */
package app.ui;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.R;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class NetworkEventViewBinder {

    /**
     * Gives day.month.year with four digits for the year; the time formatter gives 24-hour
     * hours:minutes, and bindView joins the two with four spaces.
     */
    private final static SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy", Locale.getDefault());
    private final static SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());

    public static void bindView(View parentView, BillAccountItem httpLogCall, Context context) {
        SpeedTestResult speedTestResult = httpLogCall.getSpeedTestResult();
        TextView date = (TextView) parentView.findViewById(R.id.date);
        // The start time is in epoch milliseconds, as Date requires.
        Date resultDate = new Date(speedTestResult.getStartTime());
        date.setText(dateFormat.format(resultDate) + "    " + timeFormat.format(resultDate));

        float downloadSpeed = speedTestResult.getDownloadSpeed();
        float uploadSpeed = speedTestResult.getUploadSpeed();

        ((TextView) parentView.findViewById(app.ui.R.id.downloadText)).setText(formatDistance(downloadSpeed, context));
        ((TextView) parentView.findViewById(app.ui.R.id.uploadText)).setText(formatDistance(uploadSpeed, context));

        bindLatency(parentView, speedTestResult);

        // Any network type other than MOBILE gets the Wi-Fi label.
        if (speedTestResult.getNetworkType() == SpeedTestResult.NetworkType.MOBILE) {
            ((TextView) parentView.findViewById(app.ui.R.id.networkName)).setText(app.ui.R.string.mobile_network);
        } else {
            ((TextView) parentView.findViewById(app.ui.R.id.networkName)).setText(app.ui.R.string.wifi_network);
        }
    }

    /**
     * Speeds of 100 or more, and speeds of zero or below, are divided by 1000 and shown with one
     * decimal and at least one integer digit. For example, 2500 gives "2.5" and 0 gives "0.0",
     * each followed by a space and the mbps string.
     */
    private static String formatDistance(float speed_lps, Context context) {
        DecimalFormat decimalFormat = new DecimalFormat("##0.0");
        String output;
        if ((speed_lps > 0.0 && speed_lps < 100.0)) {
            output = decimalFormat.format((double) 1 / 10);
        }else {
            output = decimalFormat.format((double) (speed_lps / 1000));
        }

        return output + " " + context.getString(app.ui.R.string.mbps);
    }


    /**
     * A ping of exactly 0 is treated as missing and shown as N/A; any other value is truncated to
     * whole milliseconds, so 42.9 becomes "42 ms".
     */
    private static void bindLatency(View view, SpeedTestResult speedTestResult) {
        double latency = speedTestResult.getPing();
        TextView latencyTextView = (TextView) view.findViewById(app.ui.R.id.latency);

        if (latency != 0) {
            latencyTextView.setText(String.valueOf((int) latency) + " ms");
        } else {
            latencyTextView.setText("N/A");
        }
    }
}
