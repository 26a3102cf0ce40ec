/*
 * Static helpers for the UI layer: trimming and checking phone numbers against the session's
 * prepaid config (number length, prefix length, country code, amount limits), looking up bundle
 * charges, formatting sizes, speeds, times and dates, querying app version and installed packages,
 * checking connectivity and updating launcher badges. Most number and amount helpers read the
 * config from AppSession.getDefault() on every call, so their results follow whichever model is
 * loaded at that moment. The validate methods report the first rule that fails through
 * BaseFragment.showError and return false. The class holds no instance state.
 */
package app.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.alnoto.selfcare.safaricom.MyApplication;
import com.alnoto.selfcare.safaricom.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class AppUtils2 {
    /**
     * Service code compared case-insensitively in resolveBundleRate; for it, a "free" charge is
     * returned as "0".
     */
    private static String minBalSugRegKey = "minBalSugReg";
    static String[] monthNames = {"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"};

    /**
     * Unit suffix appended by name in formatDataSize, which only ever produces MB or GB.
     */
    public enum SizeUnit {
        B,
        KB,
        MB,
        GB
    }

    /**
     * True if DeviceUtils.forceEnabled is set; otherwise true only when a prepaid summary is
     * loaded and reports itself eligible. A missing summary gives false.
     */
    public static boolean isEligibleUser() {
        if (DeviceUtils.forceEnabled) {
            return true;
        }
        if (AppSession.getDefault().loadPrepaidSummary() != null && AppSession.getDefault().loadPrepaidSummary().isEligible()) {
            return true;
        }
        return false;
    }

    /**
     * Keeps the last L characters (L = getMsisdnLength) only when the length lies between L and L
     * + prefix length inclusive. With L=9 and prefix 3, "254712345678" (12 chars) becomes
     * "712345678", while a 13-character input comes back unchanged. Any input is also unchanged
     * when no config is loaded.
     */
    public static String truncateToLength(String msisdn) {
        ConfigResponse appConfig = AppSession.getDefault().loadPrepaidModel();
        if (appConfig != null && isNotBlank(msisdn) && msisdn.length() >= appConfig.getMsisdnLength() && msisdn.length() <= appConfig.getMsisdnLength() + appConfig.getMsisdnPrefixLength()) {
            msisdn = msisdn.substring(msisdn.length() - appConfig.getMsisdnLength());
        }
        return msisdn;
    }

    /**
     * Same cut as truncateToLength but with no upper bound: any input of at least L characters is
     * reduced to its last L.
     */
    public static String truncateIfLonger(String msisdn) {
        ConfigResponse appConfig = AppSession.getDefault().loadPrepaidModel();
        if (appConfig != null && isNotBlank(msisdn) && msisdn.length() >= appConfig.getMsisdnLength()) {
            return msisdn.substring(msisdn.length() - appConfig.getMsisdnLength());
        }
        return msisdn;
    }

    /**
     * The gate uses the configured length, but the cut is always to nine characters; with L=9 this
     * matches truncateIfLonger, and with L=10 a 10-character input yields 9 characters.
     */
    public static String lastNineDigitsIfValid(String msisdn) {
        ConfigResponse appConfig = AppSession.getDefault().loadPrepaidModel();
        if (appConfig != null && isNotBlank(msisdn) && msisdn.length() >= appConfig.getMsisdnLength()) {
            return msisdn.substring(msisdn.length() - 9);
        }
        return msisdn;
    }

    /**
     * Fixed nine-digit rule that ignores the config: longer input is cut to its last nine, and
     * exactly nine gets a leading "0". "254712345678" becomes "0712345678"; an 8-character input
     * is returned as is. Null input throws at length().
     */
    public static String normalizeMsisdn(String msisdn) {
        if (msisdn.length() > 9) {
            msisdn = msisdn.substring(msisdn.length() - 9);
        }
        if (msisdn.length() == 9) {
            return "0" + msisdn;
        }
        return msisdn;
    }

    /**
     * Same trimming as normalizeMsisdn, but nine digits are prefixed with the config's country
     * code. A loaded prepaid model is needed whenever the input has nine or more characters.
     */
    public static String formatMsisdnWithPrefix(String msisdn) {
        if (msisdn.length() > 9) {
            msisdn = msisdn.substring(msisdn.length() - 9);
        }
        if (msisdn.length() == 9) {
            return AppSession.getDefault().loadPrepaidModel().getCountryCode() + msisdn;
        }
        return msisdn;
    }

    /**
     * As formatMsisdnWithPrefix, with a space between the country code and the nine digits.
     */
    public static String formatMsisdnDisplay(String msisdn) {
        if (msisdn.length() > 9) {
            msisdn = msisdn.substring(msisdn.length() - 9);
        }
        if (msisdn.length() == 9) {
            return AppSession.getDefault().loadPrepaidModel().getCountryCode() + " " + msisdn;
        }
        return msisdn;
    }

    /**
     * Plain cut to the last nine characters, with no config lookup and no prefix added.
     */
    public static String lastNineDigits(String msisdn) {
        if (msisdn.length() > 9) {
            return msisdn.substring(msisdn.length() - 9);
        }
        return msisdn;
    }

    /**
     * Empty input and bad length get different messages. Length comes from isValidLength, so with
     * no config loaded every non-empty number fails with the length message.
     */
    public static boolean validatePhoneNumber(BaseFragment fragment, String destination) {
        Activity activity = fragment.getActivity();
        if (TextUtils.isEmpty(destination)) {
            fragment.showError(fragment.getString(R.string.app_utils2_message));
            return false;
        } else if (isValidLength(destination)) {
            return true;
        } else {
            fragment.showError(fragment.getString(R.string.app_utils2_message_3));
            return false;
        }
    }

    /**
     * Limits come from the config's comma-separated amountLimits and must split into exactly three
     * parts: the first is the minimum and the third the maximum. The middle part is not read here.
     * Any exception while reading the config leaves the array empty, so the amount is refused with
     * the minimum message and no figure. With limits "10,500,70000", "5" fails with " 10", "70000"
     * passes and "70001" fails with " 70000".
     */
    public static boolean validateAmount(BaseFragment fragment, String amt) {
        Activity activity = fragment.getActivity();
        String[] strarray = new String[0];
        try {
            ConfigResponse config = AppSession.getDefault().loadPrepaidModel();
            if (!(config == null || config.getAmountLimits().isEmpty())) {
                strarray = config.getAmountLimits().split(",");
            }
        } catch (Exception e) {
        }
        // The checks run in order (empty, not a positive number, then limits), so any amt that
        // reaches parseDouble has already parsed as a positive float.
        if (TextUtils.isEmpty(amt)) {
            fragment.showError(activity.getString(R.string.send_money_message));
            return false;
        } else if (!isPositiveNumber(amt)) {
            fragment.showError(activity.getString(R.string.send_money_message_2));
            return false;
        } else if (strarray.length != 3 || Double.parseDouble(amt) < Double.parseDouble(strarray[0])) {
            fragment.showError(activity.getString(R.string.manage_bills_message_2) + (strarray.length > 0 ? " " + strarray[0] : ""));
            return false;
        } else if (Double.parseDouble(amt) <= Double.parseDouble(strarray[2])) {
            return true;
        } else {
            fragment.showError(activity.getString(R.string.app_utils2_message_2) + " " + strarray[2]);
            return false;
        }
    }

    /**
     * Same rules as validateAmount; a missing model leaves no limits, so every amount is refused.
     */
    public static boolean validateAmountInRange(BaseFragment fragment, String amt) {
        ConfigResponse config = AppSession.getDefault().loadPrepaidModel();
        // Unlike validateAmount, errors from the config are not caught here. An empty limits
        // string splits into one empty element, so it fails the three-part check.
        String[] strarray = config == null ? new String[0] : config.getAmountLimits().split(",");
        if (TextUtils.isEmpty(amt)) {
            fragment.showError(fragment.getString(R.string.send_money_message));
            return false;
        } else if (!isPositiveNumber(amt)) {
            fragment.showError(fragment.getString(R.string.send_money_message_2));
            return false;
        } else if (strarray.length != 3 || Double.parseDouble(amt) < Double.parseDouble(strarray[0])) {
            fragment.showError(fragment.getString(R.string.manage_bills_message_2) + (strarray.length > 0 ? " " + strarray[0] : ""));
            return false;
        } else if (Double.parseDouble(amt) <= Double.parseDouble(strarray[2])) {
            return true;
        } else {
            fragment.showError(fragment.getString(R.string.app_utils2_message_2) + " " + strarray[2]);
            return false;
        }
    }

    /**
     * Same checks and messages as validatePhoneNumber.
     */
    public static boolean validatePhoneEntry(BaseFragment fragment, String destination) {
        if (TextUtils.isEmpty(destination)) {
            fragment.showError(fragment.getString(R.string.app_utils2_message));
            return false;
        } else if (isValidLength(destination)) {
            return true;
        } else {
            fragment.showError(fragment.getString(R.string.app_utils2_message_3));
            return false;
        }
    }

    /**
     * Keeps only digits and dots, so "Ab 1,250.50" becomes "1250.50"; null or empty input gives
     * "".
     */
    public static String stripToNumber(String str) {
        if (TextUtils.isEmpty(str)) {
            return "";
        }
        return str.replaceAll("[^\\d.]", "");
    }

    /**
     * toUpperCase() without a locale uses the device's default locale.
     */
    public static void setUpperCaseText(TextView textView) {
        textView.setText(textView.getText().toString().toUpperCase());
    }

    /**
     * Whole values print without a fraction, so 150.0 gives "150" and 150.5 gives "150.5". The
     * fractional path uses Double's string form, so large values such as 15000000.5 appear in
     * exponent notation.
     */
    public static String formatAmount(double amt) {
        if (amt == ((double) ((long) amt))) {
            return String.format("%d", new Object[]{Long.valueOf((long) amt)});
        }
        return String.format("%s", new Object[]{Double.valueOf(amt)});
    }

    /**
     * Null, "", "0", "-3" and non-numeric text are all false. Parsing is by Float, so "1e3" counts
     * as positive.
     */
    public static boolean isPositiveNumber(String number) {
        if (number == null) {
            return false;
        }
        if (number.equalsIgnoreCase("")) {
            return false;
        }
        try {
            if (Float.parseFloat(number) > 0.0f) {
                return true;
            }
            return false;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Reads through the application context wrapper; any failure returns null, whereas
     * getCurrentAppVersion returns "".
     */
    public static String getAppVersionName() {
        Context ctx = MyApplication.getContextWrapper();
        String versionName = null;
        try {
            String packageName = ctx.getPackageName();
            versionName = ctx.getPackageManager().getPackageInfo(packageName, 0).versionName;
        } catch (Exception e) {
        }
        return versionName;
    }

    public static boolean isSdkAtLeast(int version) {
        return Build.VERSION.SDK_INT >= version;
    }

    /**
     * Walks the rates in list order and returns the charges (commas stripped) of the first row
     * whose min..max contains amount according to RangeChecker. For a row 1–100 with charge
     * "free", amount 50 returns "0" for the minBalSugReg code and "free" for any other code. No
     * match, a null list or an empty list all return "", and a non-numeric bound or charge limit
     * returns "0".
     */
    public static String resolveBundleRate(List<OfferDetails> rates, long amount, String serviceCode) {
        Map map = new HashMap();
        if (rates != null) {
            try {
                if (rates.size() > 0) {
                    for (OfferDetails offerDetails : rates) {
                        if (RangeChecker.isInRange(amount, Long.parseLong(offerDetails.getMin().replaceAll(",", "")), Long.parseLong(offerDetails.getMax().replaceAll(",", "")))) {
                            String feeString = offerDetails.getCharges().replaceAll(",", "");
                            // a "free" charge counts as zero for the minimum balance suggestion
                            if (minBalSugRegKey.equalsIgnoreCase(serviceCode) && feeString.equalsIgnoreCase("free")) {
                                feeString = "0";
                            }
                            return feeString;
                        }
                    }
                    String maxString = rates.get(rates.size() - 1).getMax().trim().replaceAll(",", "");
                    String minSting = rates.get(0).getMin().trim().replaceAll(",", "");
                    FeeRange feeRange = new FeeRange();
                    feeRange.setAmount(amount);
                    feeRange.setOutOfRange(true);
                    if (amount < Long.parseLong(minSting)) {
                        feeRange.setMaxLabel("0");
                        feeRange.setMinLabel(minSting);
                    } else if (amount > Long.parseLong(maxString)) {
                        feeRange.setMinLabel("0");
                        feeRange.setMaxLabel(maxString);
                    }
                    map.put(serviceCode, feeRange);
                }
            } catch (NumberFormatException e) {
                return "0";
            }
        }
        return "";
    }

    /**
     * In raw mode the name is resolved through getIdentifier with a fixed package-qualified "raw/"
     * prefix; otherwise it is opened from assets. Sizes the buffer by available(), does a single
     * read, and decodes with the platform default charset. IOException propagates to the caller.
     */
    public static String readTextResource(String name, boolean raw, Context context) throws IOException {
        InputStream is;
        Resources r = context.getResources();
        if (raw) {
            is = r.openRawResource(r.getIdentifier("fortyonepost.com.lfas:raw/" + name, null, null));
        } else {
            is = r.getAssets().open(name);
        }
        byte[] buffer = new byte[is.available()];
        is.read(buffer);
        ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
        byteStream.write(buffer);
        byteStream.close();
        is.close();
        return byteStream.toString();
    }

    /**
     * Null, empty and whitespace-only strings are all blank.
     */
    public static boolean isNotBlank(String candidate) {
        if (candidate == null || candidate.trim().equalsIgnoreCase("")) {
            return false;
        }
        return true;
    }

    /** Whether the newer layouts are on (the new-design build switch). */
    public static boolean isNewLayoutEnabled() {
        return DeviceUtils.isNewDesign();
    }

    /**
     * Delegates to isPackageInstalled.
     */
    public static boolean isAppInstalled(Context context, String packagename) {
        return isPackageInstalled(context, packagename);
    }

    /**
     * Delegates to readTextResource.
     */
    public static String readAsset(String name, boolean raw, Context context) throws IOException {
        return readTextResource(name, raw, context);
    }

    /**
     * Delegates to getCurrentAppVersion.
     */
    public static String getAppVersion(Activity activity) {
        return getCurrentAppVersion(activity);
    }

    /**
     * Delegates to getSavedAppVersion.
     */
    public static String getStoredAppVersion(Activity activity) {
        return getSavedAppVersion(activity);
    }

    /**
     * Linear scan of installed packages with an exact, case-sensitive match on the package name.
     */
    public static boolean isPackageInstalled(Context context, String packagename) {
        List<PackageInfo> packList = context.getPackageManager().getInstalledPackages(1);
        if (packList != null) {
            for (PackageInfo packInfo : packList) {
                String packagePath = packInfo.packageName;
                if (packagePath != null && packagePath.equals(packagename)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Counts every character, including '+' or spaces, and does not check for digits. With L=9 and
     * prefix 3, "0712345678" (10 characters) is valid and "712345" is not. No loaded config means
     * false.
     */
    public static boolean isValidLength(String destination) {
        ConfigResponse config = AppSession.getDefault().loadPrepaidModel();
        if (config == null || !isNotBlank(destination) || destination.length() < config.getMsisdnLength() || destination.length() > config.getMsisdnLength() + config.getMsisdnPrefixLength()) {
            return false;
        }
        return true;
    }

    /**
     * Only the first code in the list is compared, against the four ServiceCode values BG, WA, PB
     * and SM. A null or empty list gives false.
     */
    public static boolean isSpecialServiceCode(List<String> serviceCodes) {
        boolean isSpecialLoan = false;
        if (!(serviceCodes == null || serviceCodes.isEmpty())) {
            String code = serviceCodes.get(0);
            if (code.equals(AppSettings2.ServiceCode.BG.toString()) || code.equals(AppSettings2.ServiceCode.WA.toString()) || code.equals(AppSettings2.ServiceCode.PB.toString()) || code.equals(AppSettings2.ServiceCode.SM.toString())) {
                isSpecialLoan = true;
            }
        }
        return isSpecialLoan;
    }

    /**
     * Checks only that the active network's type is Wi-Fi. Unlike isNetworkAvailable, it does not
     * ask whether that network is connected.
     */
    public static boolean isWifiConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService("connectivity");
        if (connectivityManager != null) {
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if (networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                return true;
            }
        }
        return false;
    }

    /**
     * Tries the market: URI first; if no activity handles it, opens the store's web page for the
     * same package id.
     */
    public static void openPlayStore(Context context) {
        String playStoreAppId = context.getPackageName();
        try {
            context.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + playStoreAppId)));
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=" + playStoreAppId)));
        }
    }

    /**
     * Full pixel width of the activity's default display.
     */
    public static int getScreenWidth(Activity activity) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.widthPixels;
    }

    /**
     * Divides by 1000 and rounds to one decimal place, so 12345 gives 12.3.
     */
    public static double convertToMbps(float speed) {
        return roundToOneDecimal(speed / 1000.0f);
    }

    /**
     * Math.rint rounds half to even: 0.25 becomes 2.5 after scaling, rounds to 2, and gives 0.2.
     */
    private static double roundToOneDecimal(double value) {
        return Math.rint(10.0d * value) / 10.0d;
    }

    public static String getSpeedUnit() {
        return "Mb/s";
    }

    /**
     * Below API 11 there is no setAlpha, so a zero-length AlphaAnimation with fillAfter holds the
     * requested alpha on screen.
     */
    public static void setViewAlpha(View view, float alpha) {
        if (Build.VERSION.SDK_INT < 11) {
            AlphaAnimation animation = new AlphaAnimation(alpha, alpha);
            animation.setDuration(0);
            animation.setFillAfter(true);
            view.startAnimation(animation);
            return;
        }
        view.setAlpha(alpha);
    }

    // the argument is in seconds; it is converted to milliseconds first
    public static String formatDuration(long millis) {
        // 3725 seconds gives "01:02:05". Hours wrap modulo 24, so 90000 seconds (25 hours) gives
        // "01:00:00".
        millis *= 1000;
        return String.format("%02d:%02d:%02d", new Object[]{Long.valueOf((millis / 3600000) % 24), Long.valueOf((millis / 60000) % 60), Long.valueOf((millis / 1000) % 60)});
    }

    /**
     * A new DecimalFormat is built on each call, so no formatter state is shared between threads.
     * The default locale's decimal separator is used.
     */
    private static DecimalFormat twoDecimalFormat() {
        return new DecimalFormat("####0.##");
    }

    private static DecimalFormat oneDecimalFormat() {
        return new DecimalFormat("####0.#");
    }

    private static DecimalFormat wholeNumberFormat() {
        return new DecimalFormat("#####");
    }

    /**
     * At least 1000 GiB prints whole GB. At least 1000 MiB prints GB, and anything smaller prints
     * MB. In the last two cases the value gets no decimals at 100 or more, one decimal at 10 or
     * more, and otherwise up to two. 500 MiB gives "500MB", and 1000 MiB gives 0.9765625 GB,
     * printed "0.98GB". There is no space before the unit.
     */
    public static String formatDataSize(double bytes) {
        String result;
        SizeUnit gigaByte;
        if (bytes >= 1.073741824E12d) {
            result = wholeNumberFormat().format(bytes / 1.073741824E9d);
            gigaByte = SizeUnit.GB;
        } else if (bytes >= 1.048576E9d) {
            double temp = bytes / 1.073741824E9d;
            double mod = temp % 1000.0d;
            if (mod >= 100.0d) {
                result = wholeNumberFormat().format(temp);
            } else if (mod >= 10.0d) {
                result = oneDecimalFormat().format(temp);
            } else {
                result = twoDecimalFormat().format(temp);
            }
            gigaByte = SizeUnit.GB;
        } else {
            double temp2 = bytes / 1048576.0d;
            double mod2 = temp2 % 1000.0d;
            if (mod2 >= 100.0d) {
                result = wholeNumberFormat().format(temp2);
            } else if (mod2 >= 10.0d) {
                result = oneDecimalFormat().format(temp2);
            } else {
                result = twoDecimalFormat().format(temp2);
            }
            gigaByte = SizeUnit.MB;
        }
        return result + gigaByte.name();
    }

    /**
     * Current hour (HOUR_OF_DAY) and minute, zero-padded, with seconds fixed at "59" and a leading
     * space, so 14:07 gives " 14:07:59".
     */
    public static String formatEndOfHourTime() {
        String hour;
        String min;
        Calendar cal = Calendar.getInstance();
        int currentHour = cal.get(11);
        if (currentHour <= 9) {
            hour = "0" + currentHour;
        } else {
            hour = "" + currentHour;
        }
        int currentMin = cal.get(12);
        if (currentMin <= 9) {
            min = "0" + currentMin;
        } else {
            min = "" + currentMin;
        }
        return " " + hour + ":" + min + ":" + "59";
    }

    /**
     * Millisecond difference truncated to whole days, then plus one, so both ends are counted.
     * Midnight to 2.5 days later gives 3, and equal instants give 1. A negative gap of 12 hours
     * truncates to 0 and gives 1. A null argument returns 0.
     */
    public static int daysBetween(Calendar startDate, Calendar endDate) {
        if (startDate == null || endDate == null) {
            return 0;
        }
        long diffInMillies = endDate.getTime().getTime() - startDate.getTime().getTime();
        return ((int) TimeUnit.DAYS.convert(diffInMillies, TimeUnit.MILLISECONDS)) + 1;
    }

    /**
     * Compares year, month and day of month with now, in the default time zone.
     */
    public static boolean isToday(String s) {
        Calendar calendar = ButtonStyler.parseDate(s);
        Calendar today = Calendar.getInstance();
        if (calendar.get(1) == today.get(1) && calendar.get(2) == today.get(2) && calendar.get(5) == today.get(5)) {
            return true;
        }
        return false;
    }

    /**
     * Builds year-month-day with zero padding. Calendar.MONTH is zero-based, so index 2 becomes
     * "03".
     */
    public static String formatDate(String dateStr) {
        String str;
        String str2;
        Calendar cal = ButtonStyler.parseDate(dateStr);
        int currentHour = cal.get(2) + 1;
        if (currentHour <= 9) {
            str = "0" + currentHour;
        } else {
            str = "" + currentHour;
        }
        int currentMin = cal.get(5);
        if (currentMin <= 9) {
            str2 = "0" + currentMin;
        } else {
            str2 = "" + currentMin;
        }
        return cal.get(1) + "-" + str + "-" + str2;
    }

    /**
     * getPreferences is private to the calling Activity class, so only a value saved by
     * saveAppVersion from the same class is seen; returns "" if none was saved.
     */
    public static String getSavedAppVersion(Activity activity) {
        return activity.getPreferences(0).getString("KEY_PREF_APP_VERSION", "");
    }

    /**
     * apply() commits in memory at once and writes to disk asynchronously.
     */
    public static void saveAppVersion(Activity activity) {
        SharedPreferences.Editor editor = activity.getPreferences(0).edit();
        editor.putString("KEY_PREF_APP_VERSION", getCurrentAppVersion(activity));
        editor.apply();
    }

    /**
     * If the package can't be found, the error is logged and "" is returned.
     */
    public static String getCurrentAppVersion(Activity activity) {
        try {
            return activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Logger.logException("Utilities", "exception while getting app version ", e);
            return "";
        }
    }

    /**
     * Requires an active network that is both available and connected; any exception, such as a
     * missing service, gives false.
     */
    public static boolean isNetworkAvailable(Activity activity) {
        try {
            NetworkInfo info = ((ConnectivityManager) activity.getSystemService("connectivity")).getActiveNetworkInfo();
            if (info != null && info.isAvailable() && info.isConnected()) {
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Returns null when there is no telephony service or no subscriber id; otherwise calls
     * getSubscriberId a second time to return the value.
     */
    public static String getSubscriberId(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService("phone");
        if (telephonyManager == null || telephonyManager.getSubscriberId() == null) {
            return null;
        }
        return telephonyManager.getSubscriberId();
    }

    /**
     * Reads a counter string from EventTracker, adds or subtracts one, and writes it back. A
     * missing value is left untouched, there is no lower bound, and a non-numeric value is skipped
     * without a message.
     */
    public static void adjustStoredCount(boolean isAscending) {
        try {
            String currentCount = EventTracker.getInstance().readValue(121217);
            if (currentCount != null) {
                int count = Integer.parseInt(currentCount);
                if (isAscending) {
                    count++;
                } else {
                    count--;
                }
                EventTracker.getInstance().saveValue(121217, "" + count);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Rectangle in screen coordinates at the view's current size; before layout the width and
     * height are 0. Returns null for a null view.
     */
    public static Rect getViewBounds(View v) {
        int[] locations = new int[2];
        if (v == null) {
            return null;
        }
        try {
            v.getLocationOnScreen(locations);
        } catch (NullPointerException e) {
            return null;
        }
        Rect rect = new Rect();
        rect.left = locations[0];
        rect.top = locations[1];
        rect.right = rect.left + v.getWidth();
        rect.bottom = rect.top + v.getHeight();
        return rect;
    }

    public static void setBadgeCount(Context context, int count) {
        applyBadgeCount(context, String.valueOf(count));
    }

    /**
     * Order is: store the count, broadcast the in-app push action, then use ShortcutBadger if the
     * launcher supports it. count must parse as an int for ShortcutBadger. Exceptions are logged
     * and not rethrown, and a null context does nothing.
     */
    public static void applyBadgeCount(Context context, String count) {
        if (context != null) {
            try {
                EventTracker.getInstance().saveValue(12319, count);
                Intent intent = new Intent("safaricom.service.action.ACTION_PUSH_RECEIVED");
                intent.putExtra("notification_count", count);
                context.sendBroadcast(intent);
                if (me.leolin.shortcutbadger.ShortcutBadger.isBadgeCounterSupported(context)) {
                    me.leolin.shortcutbadger.ShortcutBadger.applyCount(context, Integer.parseInt(count));
                    return;
                }
                // fall back to the generic badge broadcast for unsupported launchers
                Logger.logMessage("Badge Errorxxxxx", "Shortcut Badger DoesNot Support this Launcher");
                // Without a launcher activity in this package, the generic broadcast is skipped.
                String className = getLauncherActivityName(context);
                if (className != null) {
                    Intent intent2 = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
                    intent2.putExtra("badge_count", count);
                    intent2.putExtra("badge_count_package_name", context.getPackageName());
                    intent2.putExtra("badge_count_class_name", className);
                    context.sendBroadcast(intent2);
                }
            } catch (Exception e) {
                Logger.logMessage("Shortcut Badger Exception", e + "");
            }
        }
    }

    /**
     * Returns the first launcher activity whose package equals this app's, compared ignoring case,
     * or null if there is none.
     */
    public static String getLauncherActivityName(Context context) {
        PackageManager pm = context.getPackageManager();
        Intent intent = new Intent("android.intent.action.MAIN");
        intent.addCategory("android.intent.category.LAUNCHER");
        for (ResolveInfo resolveInfo : pm.queryIntentActivities(intent, 0)) {
            if (resolveInfo.activityInfo.applicationInfo.packageName.equalsIgnoreCase(context.getPackageName())) {
                return resolveInfo.activityInfo.name;
            }
        }
        return null;
    }

    /**
     * Any failure, including a URL no activity can open, is logged instead of thrown.
     */
    public static void openUrl(Context context, String url) {
        if (context != null) {
            try {
                Intent browserIntent = new Intent("android.intent.action.VIEW");
                browserIntent.setData(Uri.parse(url));
                context.startActivity(browserIntent);
            } catch (Exception e) {
                Logger.logMessage("Exception ", e.getMessage());
            }
        }
    }

    /**
     * Skips styling for tabs that DeviceUtils marks as skipped. Both text colours use the same
     * value, so selected and unselected tabs look alike.
     */
    public static class TabStyler {
        /**
         * Each colour is resolved through ContextCompat on every call, so context must resolve the
         * app's colour resources.
         */
        public static void applyTabStyle(Context context, TabLayout tabs) {
            if (!DeviceUtils.isTabStyleSkipped(tabs)) {
                tabs.setBackgroundColor(androidx.core.content.ContextCompat.getColor(context, R.color.background_send_money));
                tabs.setSelectedTabIndicatorColor(androidx.core.content.ContextCompat.getColor(context, R.color.background_popular_bills));
                tabs.setTabTextColors(androidx.core.content.ContextCompat.getColor(context, R.color.background_popular_bills), androidx.core.content.ContextCompat.getColor(context, R.color.background_popular_bills));
            }
        }
    }
}
