/*
 * Runs the app's splash screen from first start to the first real screen. onBundleReady clears
 * Glide's disk cache, migrates stored values after an app version change, and asks for phone and
 * network-measurement permissions before reading device identifiers. checkConnectionAndLoad then
 * waits one second and sends the launch request (id 0). Its success in handleSuccess stores the
 * config and runs checkForUpdate, which leads through requestProfileOrNext either to navigation or
 * to the login flow (password dialog or profile request id 1). The static launchDone flag lets
 * onResume repeat the update check, and activeDialog holds the update dialog so that onPause can
 * dismiss it.
 */
package app.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import app.crypto.NativeCipher;

import com.bumptech.glide.Glide;
import com.google.firebase.iid.FirebaseInstanceId;
import com.alnoto.selfcare.safaricom.R;
import com.alnoto.selfcare.safaricom.ui.CloseActivity;

import java.io.ByteArrayInputStream;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * Implements StateListener so that NetPerformContext.start(this) can report to this fragment;
 * every listener callback here has an empty body.
 */
public class SplashScreenFragment extends BaseFragment
        implements StateListener {

    /**
     * Static, so it is shared by all instances. It is set only after a launch response passes the
     * Wi-Fi check in handleSuccess, and reset in onDestroy. onResume uses it to run the update
     * check again when the user comes back to this screen.
     */
    static boolean launchDone = false;
    /**
     * Delay in milliseconds before checkConnectionAndLoad runs its launch decision; it is not a
     * network timeout.
     */
    final int timeoutMs = 1000;
    int[] iconIds = {R.drawable.steps};
    /**
     * Counts the retries offered by showErrorAndRetry. Nothing resets it, so the limit of two
     * retries holds for the whole life of this fragment instance.
     */
    private int retryCount3 = 0;
    /**
     * Set just before each profile or SECURELOGIN request; used only to log the response time in
     * handleSuccess cases 1 and 128.
     */
    private long profileRequestStart = 0;
    private long launchRequestStart = 0;
    /**
     * The update dialog currently on screen, if any. It is kept so that onPause and a later
     * showUpdateDialog can dismiss it, which avoids stacking two update dialogs.
     */
    MessageDialog activeDialog;

    /**
     * Sets the layout resource field inherited from BaseFragment.
     */
    public SplashScreenFragment() {
        layoutRes = R.layout.element_splash2;
    }


    /**
     * requestCode and grantResults are ignored, and only the phone permission is checked again.
     * Denied network-measurement permissions therefore don't block loading; they only stop
     * NetPerformContext from starting in checkConnectionAndLoad.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Check if the phone permissions were granted
        if (hasPhonePermission()) {
            // Failures while reading identifiers are swallowed, so loading still goes ahead with
            // whatever identifiers were set.
            try {
                TelephonyManager telephonyManager = (TelephonyManager)
                        getActivity().getSystemService(Context.TELEPHONY_SERVICE);
                if (telephonyManager != null) {
                    // A null device ID is stored as an empty string. getDeviceId is called twice,
                    // once for the null test and once for the value.
                    RequestManager.setImei(telephonyManager.getDeviceId() != null ? telephonyManager.getDeviceId() : "");
                }
                RequestManager.setImsi(AppUtils2.getSubscriberId(getActivity()) != null ? AppUtils2.getSubscriberId(getActivity()) : "");
            } catch (Exception ex) {
            }
            checkConnectionAndLoad();
        } else {
            String[] requiredPermissions = getPhonePermissions();
            if (requiredPermissions != null && requiredPermissions.length > 0) {
                // Android returns true here when the user has denied the permission before without
                // choosing not to be asked again. Only index 0 is checked, which is enough because
                // getPhonePermissions returns a single permission.
                if (shouldShowRequestPermissionRationale(requiredPermissions[0])) {
                    // Explain why the permission is needed, then request it again
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        AppDialog.AlertDialogBuilder builder = new AppDialog.AlertDialogBuilder(getActivity());
                        builder.setMessage("This permission is important for the proper working of the app.");
                        builder.setCancelable(false);
                        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Requests only the phone permission again, with the same code
                                // 200. The answer comes back into this method, so the user stays
                                // in this loop until they grant the permission or block further
                                // prompts.
                                SplashScreenFragment.this.requestPermissions(getPhonePermissions(),
                                        200);
                            }
                        });

                        builder.show();
                    }


                } else {
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        AppDialog.AlertDialogBuilder builder = new AppDialog.AlertDialogBuilder(getActivity());
                        // The system will not prompt again, so the only way forward is through
                        // Settings. OK exits the app, and the dialog cannot be dismissed by
                        // cancelling.
                        builder.setMessage("Please turn on permissions at [Setting] > [Permission]");
                        builder.setCancelable(false);
                        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                exitApp();
                            }
                        });
                        builder.show();
                    }
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        // Reset here so that a new instance created after this one is destroyed does not act in
        // onResume on a launch it never handled.
        launchDone = false;
        super.onDestroy();
    }

    @Override
    public void onBundleReady(Bundle savedInstanceState) {

        // Started first and runs in the background, so it does not delay the version check or the
        // permission request that follow.
        clearImageCacheIfNeeded();
        String encyptedPinFlag = "";
        try {
            encyptedPinFlag = EventTracker.getInstance().readValue(15002);
            if (!TextUtils.isEmpty(encyptedPinFlag)) {
                encyptedPinFlag.equalsIgnoreCase("true");
            }

        } catch (Exception ex) {
            // A read failure is only logged, and startup continues with the steps below.
            Logger.error("SplashScreenFragment", " EventTracker", ex);
        }

        // Runs before the launch so that isLoggedIn and requestProfileOrNext read the values this
        // migration keeps or deletes.
        clearPrefsIfNeeded();


        if (!hasAllPermissions()) {
            // One request covers the phone permission plus any network-measurement permissions
            // still missing. The result arrives in onRequestPermissionsResult, which then
            // continues the startup.
            requestPermissions(getAllPermissions(), 200);
        } else {
            // Every permission is already granted, so the identifiers are read and loading starts
            // without a permission round trip.
            try {
                TelephonyManager telephonyManager = (TelephonyManager)
                        getActivity().getSystemService(Context.TELEPHONY_SERVICE);
                if (telephonyManager != null) {
                    RequestManager.setImei(telephonyManager.getDeviceId() != null ? telephonyManager.getDeviceId() : "");
                }
                RequestManager.setImsi(AppUtils2.getSubscriberId(getActivity()) != null ? AppUtils2.getSubscriberId(getActivity()) : "");
            } catch (Exception e) {
            }
            checkConnectionAndLoad();
        }
    }

    /**
     * Glide's clearDiskCache must not run on the main thread, which is why it is wrapped in an
     * AsyncTask. The cache is cleared only when RequestManager reports a network for this
     * fragment. Any exception while checking or starting the task is swallowed.
     */
    private void clearImageCacheIfNeeded() {
        try {
            if (RequestManager.getInstance().isNetworkAvailableFor(this)) {
                new AsyncTask<Void, Void, Void>() {

                    @Override
                    protected Void doInBackground(Void... params) {
                        // The fragment may be detached by the time the background task runs, so
                        // the context is checked again at that point.
                        if (getActivity() != null && getActivity().getApplicationContext() != null) {
                            Glide.get(getActivity().getApplicationContext()).clearDiskCache();
                        }
                        return null;
                    }
                }.execute();
            }
        } catch (Exception e) {
        }
    }

    private boolean isSupportedVersion(String currentVersion) {
        Set<String> supportedVersions = new HashSet<>();
        supportedVersions.add("1.3.0.1");
        supportedVersions.add("1.3.0.2");
        supportedVersions.add("1.3.0.3");
        supportedVersions.add("1.3.0.4");
        supportedVersions.add("1.3.0.5");
        supportedVersions.add("1.3.0.6");
        supportedVersions.add("1.3.0.7");
        supportedVersions.add("1.3.0.8");
        supportedVersions.add("1.3.0.9");
        if (supportedVersions.contains(currentVersion)) {
            return true;
        }
        return false;
    }

    /**
     * Does nothing while the stored version equals the installed one. After a change, a listed
     * version keeps only three values: all stored values are cleared and the three are written
     * back. Any other version deletes only keys 191, 1 and 0 and leaves the rest. The installed
     * version is then saved, so this runs once per version change. If an exception is thrown
     * before that save, the check runs again on the next start.
     */
    private void clearPrefsIfNeeded() {
        try {
            if (getActivity() == null)
                return;
            if (!isStoredVersionSame()) {
                String currentVersion = AppUtils2.getAppVersion(getActivity());
                // keep the login data when upgrading from one of the listed versions
                if (isSupportedVersion(currentVersion)) {
                    final EventTracker dataCacheManager = EventTracker.getInstance();
                    // These values must be read before clearAll, which would otherwise remove
                    // them. Empty values are not written back.
                    String currentMsisdn = EventTracker.getInstance().readDecryptedValue(
                            AppSession.CODE_12001);
                    String currentPin = dataCacheManager.readDecryptedValue(15002);
                    String currentClientId = dataCacheManager.readDecryptedValue(AppSession.CODE_12002);
                    dataCacheManager.clearAll();

                    if (!TextUtils.isEmpty(currentMsisdn))
                        EventTracker.getInstance().saveValue(
                                AppSession.CODE_12001, currentMsisdn);
                    if (!TextUtils.isEmpty(currentPin))
                        EventTracker.getInstance().saveValue(15002,
                                currentPin);
                    if (!TextUtils.isEmpty(currentClientId))
                        EventTracker.getInstance().saveValue(AppSession.CODE_12002,
                                currentClientId);
                } else {
                    // Only these three keys are removed here; all other stored values survive the
                    // upgrade.
                    EventTracker.getInstance().deleteValue(191);
                    EventTracker.getInstance().deleteValue(1);
                    EventTracker.getInstance().deleteValue(0);

                }
                // store the current version for the next start
                AppUtils2.saveAppVersion(getActivity());

            }
        } catch (Exception e) {
            // Failures are only logged, so startup continues even when the migration fails
            // halfway.
            Logger.error("SplashScreenFragment", "clearPrefIfNeeded", e);
        }
    }

    private boolean isStoredVersionSame() {
        String storedVersion = AppUtils2.getStoredAppVersion(getActivity());
        String currentVersion = AppUtils2.getAppVersion(getActivity());
        return storedVersion.equalsIgnoreCase(currentVersion);
    }

    /**
     * Gets list of multi permissions.
     *
     * @return the multi permissions
     */
    private String[] getAllPermissions() {
        String[] netPermissions = getNetPermissions();
        String[] phonePermissions = getPhonePermissions();
        // The phone permission comes first, then whatever NetPerformContext still lacks. When
        // nothing is missing, the result is just the phone permission.
        return ButtonStyler.concatArrays(phonePermissions, netPermissions);
    }

    private String[] getNetPermissions() {
        // A null list from NetPerformContext becomes an empty array, so the loops in
        // hasAllPermissions and hasNetPermissions pass with nothing to check.
        if (NetPerformContext.Permissions.getMissingPermissions() != null)
            return NetPerformContext.Permissions.getMissingPermissions();
        else
            return new String[0];
    }

    /**
     * Returns false at the first permission that is not granted. An empty list counts as all
     * granted.
     */
    private boolean hasAllPermissions() {
        String[] permissions = getAllPermissions();

        for (String permission : permissions) {
            if (androidx.core.content.ContextCompat.checkSelfPermission(getActivity(), permission)
                    != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Same loop as hasAllPermissions, limited to the phone permission. Any exception during the
     * check counts as not granted.
     */
    private boolean hasPhonePermission() {
        try {
            String[] permissions = getPhonePermissions();
            for (String permission : permissions) {
                if (androidx.core.content.ContextCompat.checkSelfPermission(getActivity(), permission)
                        != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    /**
     * Has no try block, unlike hasPhonePermission. checkConnectionAndLoad uses the result only to
     * decide whether NetPerformContext may start.
     */
    private boolean hasNetPermissions() {
        String[] permissions = getNetPermissions();

        for (String permission : permissions) {
            if (androidx.core.content.ContextCompat.checkSelfPermission(getActivity(), permission)
                    != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }


    /**
     * True only when the value under 15002 equals "true" (any case), the value under CODE_12001 is
     * non-empty, and the value under CODE_12002 is non-null. An empty CODE_12002 still counts. For
     * example, "TRUE", "x", "" gives true, while "true", "", "abc" gives false.
     */
    boolean isLoggedIn() {
        String msisdn = EventTracker.getInstance().readValue(AppSession.CODE_12001);
        String isLogged = EventTracker.getInstance().readValue(15002);

        if (isLogged != null && (isLogged.equalsIgnoreCase("true"))) {
            if (msisdn != null) {
                if (msisdn.length() > 0) {
                    String code = EventTracker.getInstance().readValue(AppSession.CODE_12002);
                    if (code != null) {
                        return true;
                    }
                }
            }
            return false;
        } else {
            return false;
        }

    }

    void checkConnectionAndLoad() {

        // NetPerformContext starts only when the fragment is attached, its permissions are granted
        // and it is not already ready. A start failure is logged and the launch below still runs.
        if (getActivity() != null && hasNetPermissions()) {
            if (!NetPerformContext.isReady()) {
                try {
                    NetPerformContext.start(this);
                } catch (Exception ex) {
                    Logger.error("SplashScreenFragment", " NetPerform", ex);
                }
            }
        }

        // The Handler posts to the looper of the calling thread. Any exception in the delayed
        // work, including a fragment detached during the delay, is only logged, and then no launch
        // request is sent.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    // Force-mobile mode: a logged-in user launches with the mobile-only flag set
                    // on any network. Everyone else must be on mobile data, or the app closes.
                    if (CommunicationConfig.getInstance().isForceMobileData(getContext())) {

                        if (isLoggedIn())
                            requestLaunch(true);
                        else {
                            ConnectivityManager connectivityManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
                            NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
                            // Only TYPE_MOBILE passes. Wi-Fi, any other network type, or no active
                            // network at all leads to the exit dialog.
                            if (activeNetInfo != null && (activeNetInfo.getType() == ConnectivityManager.TYPE_MOBILE)) {
                                requestLaunch(false);
                            } else {
                                AppDialog.AlertDialogBuilder builder = new AppDialog.AlertDialogBuilder(getActivity());
                                builder.setMessage(R.string.mobile_data_desc);
                                builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        exitApp();
                                    }
                                });

                                // The dialog cannot be cancelled or closed by touching outside it,
                                // so its OK button, which exits the app, is the only way out.
                                AppDialog alert = builder.create();
                                alert.setCancelable(false);
                                alert.setCanceledOnTouchOutside(false);
                                alert.show();
                            }
                        }
                    }else
                    {
                        // Normal mode records in AppSession whether the active network is mobile
                        // data, then launches with the mobile-only flag set to the login state.
                        ConnectivityManager connectivityManager = (ConnectivityManager) getActivity()
                                .getSystemService(Context.CONNECTIVITY_SERVICE);
                        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
                        if (activeNetInfo != null && (activeNetInfo.getType() == ConnectivityManager.TYPE_MOBILE)) {
                            AppSession.getDefault().setMobileDataConnected(true);
                        }else
                        {
                            AppSession.getDefault().setMobileDataConnected(false);
                        }
                        requestLaunch(isLoggedIn());
                    }
                } catch (Exception ex) {
                    Logger.error("SplashScreenFragment", "Handler", ex);
                }
            }
        }, timeoutMs);

    }

    private void requestLaunch(boolean isWithMobileOnly) {
        // The two pre-production environments force the mobile-only flag to true. Every other
        // environment keeps the caller's value.
        switch (BuildConfig.Environment2.valueOf("production_store")) {
            case pre_production_wifi_block_disabled:
            case pre_production_wifi_block_enabled:
                isWithMobileOnly = true;
                break;
            default:
                break;
        }
        // A true flag is replaced by ImageUrlBuilder.isWifiOnly(), so the request is mobile-only
        // only when both conditions hold. A false flag stays false.
        if (isWithMobileOnly)
            isWithMobileOnly = ImageUrlBuilder.isWifiOnly();

        String isLogged = EventTracker.getInstance().readValue(15002);
        // The phone number is cleared only when the value is missing or exactly "false" (any
        // case). Other values, such as an empty string, leave RequestManager's number as it is.
        if (isLogged == null || isLogged.equalsIgnoreCase("false")) {
            RequestManager.setMsisdn("");
        }
        HashMap<String, String> params = new HashMap<>();
        // The loading flag holds whether Wi-Fi was connected at launch time. handleSuccess case 0
        // reads it back through isLoading() when deciding whether to show the exit dialog.
        AppSession.getDefault().setLoading(AppUtils2.isWifiConnected(getActivity()));
        // Sent with request id 0, so the reply arrives in handleSuccess or handleResponse under
        // case 0. The fifth argument is true for a user who is not logged in.
        RequestManager.getInstance().sendMapRequest(
                this, params, 0, true, !isLoggedIn(),
                isWithMobileOnly);
        // The start time is taken after the send call. It is used only to log the launch response
        // time in handleSuccess case 0.
        launchRequestStart = ButtonStyler.nowMillis();
    }

    /**
     * Repeats the first two checks of isLoggedIn, but CODE_12002 is optional here. When both
     * checks pass, the stored number (and the client ID, if present) is set on RequestManager
     * before checkLoginFlow sends anything. In every other case, the three identical branches
     * navigate with action 1 and pass the launch config's phone number when it is non-empty,
     * otherwise null.
     */
    private void requestProfileOrNext() {
        String msisdn = EventTracker.getInstance().readValue(
                AppSession.CODE_12001);
        String isLogged = EventTracker.getInstance().readValue(15002);
        if (isLogged != null && (isLogged.equalsIgnoreCase("true"))) {
            if (msisdn != null) {
                if (msisdn.length() > 0) {
                    RequestManager.setMsisdn(msisdn);
                    String code = EventTracker.getInstance().readValue(AppSession.CODE_12002);
                    // A null client ID leaves RequestManager's existing client ID unchanged.
                    if (code != null)
                        RequestManager.setDeviceClientId(code);
                    checkLoginFlow();
                } else {
                    //proceed to next screen
                    ConfigResponse appLaunchConfig = AppSession.getDefault().loadPrepaidModel();
                    if (appLaunchConfig != null && appLaunchConfig.getMsisdnValue() != null && appLaunchConfig.getMsisdnValue()
                            .length() > 0) {
                        // Action 1 carries the number from the launch config. With no config or an
                        // empty number, the same action gets null instead.
                        navigator.onViewAction(1, null, appLaunchConfig.getMsisdnValue());
                    } else {
                        navigator.onViewAction(1, null, null);
                    }
                }
            } else {
                //proceed to next screen
                ConfigResponse appLaunchConfig = AppSession.getDefault().loadPrepaidModel();
                if (appLaunchConfig != null && appLaunchConfig.getMsisdnValue() != null && appLaunchConfig.getMsisdnValue()
                        .length() > 0) {
                    navigator.onViewAction(1, null, appLaunchConfig.getMsisdnValue());
                } else {
                    navigator.onViewAction(1, null, null);
                }
            }
        } else {
            //proceed to next screen
            ConfigResponse appLaunchConfig = AppSession.getDefault().loadPrepaidModel();
            if (appLaunchConfig != null && appLaunchConfig.getMsisdnValue() != null && appLaunchConfig.getMsisdnValue()
                    .length() > 0) {
                navigator.onViewAction(1, null, appLaunchConfig.getMsisdnValue());
            } else {
                navigator.onViewAction(1, null, null);
            }
        }

    }


    @Override
    public void onResume() {
        super.onResume();
        // Before the first launch response, launchDone is false and nothing happens. After it,
        // each resume runs checkForUpdate again. That re-shows an update dialog dismissed by
        // onPause, or calls requestProfileOrNext again when no update is pending.
        if (launchDone) {
            if (AppSession.getDefault().loadPrepaidModel() != null) {
                checkForUpdate(AppSession.getDefault().loadPrepaidModel());
            }
        }
    }

    @Override
    protected void handleSuccess(String code, int from) throws Exception {
        super.handleSuccess(code, from);

        // Dispatches on the request id: 0 is the launch, 1 and 128 are profile and secure login,
        // 70 shows a server message. Other ids are ignored.
        switch (from) {
            case 0:
                // A null launch body is skipped entirely, so launchDone stays false and the screen
                // does not move on.
                if (code != null) {
                    try {
                        long current = ButtonStyler.nowMillis();
                        Logger.info("TimeDuration", "time to take launch RESPONSE :->  " + (
                                current - launchRequestStart) + " mili seconds" + " and " + ((
                                current - launchRequestStart) / 1000) + " Seconds");
                        // The config is stored first because loadPrepaidModel, used below and in
                        // checkForUpdate, reads it back.
                        AppSession.getDefault().setConfigResponse(code);
                        String isLogged = EventTracker.getInstance().readValue(15002);
                        // True for any stored value other than null or "false" (any case). An
                        // empty string therefore counts as visible.
                        boolean isVisible = isLogged != null && (!isLogged.equalsIgnoreCase("false"));
                        // Shows the exit dialog when Wi-Fi is blocked, the user is not visible,
                        // and either Wi-Fi was connected at launch or the config holds no phone
                        // number. For example, a user on Wi-Fi with no stored value is stopped
                        // here. The return skips setting launchDone, so later resumes do nothing.
                        if (isWifiBlocked() && !isVisible && (AppSession.getDefault().isLoading() || TextUtils.isEmpty
                                (AppSession.getDefault().loadPrepaidModel().getMsisdnValue()))) {
                            new ExitDialog(getActivity(), new ExitDialog.ExitDialogListener() {
                                @Override
                                public void onSettingsRequested() {
                                    getActivity().finish();
                                }
                            }).show();
                            return;
                        } else {
                            checkForUpdate(AppSession.getDefault().loadPrepaidModel());

                        }
                        // Set after checkForUpdate has run, so only later onResume calls repeat
                        // the update check.
                        launchDone = true;
                    } catch (Exception e) {
                        Logger.error("SplashScreenFragment", "onDataDownloaded", e);
                    }
                }
                break;
            // Handles the profile reply (id 1) and the SECURELOGIN reply (id 128 is handled the
            // same way). Any exception in this case, including parsing, is swallowed with no
            // message to the user.
            case 1:
            case 128:
                try {
                    long current = ButtonStyler.nowMillis();
                    Logger.info("TimeDuration", "time to take MYPROFILE RESPONSE :->  " + (
                            current - profileRequestStart) + " mili seconds" + " and " + ((
                            current - profileRequestStart) / 1000) + " Seconds");
                    AppSession.getDefault().setProfileInfo(code);
                    ProfileInfo model = AppSession.getDefault().loadPrepaidSummary();
                    // On status 0, key 15007 is deleted and the returned phone number goes both to
                    // RequestManager and to storage under CODE_12001. The screen then navigates
                    // with action 4.
                    if (model.getStatusCode() == 0) {
                        EventTracker.getInstance().deleteValue(15007);
                        RequestManager.setMsisdn(model.getMsisdn());
                        EventTracker.getInstance().saveValue(
                                AppSession.CODE_12001, model.getMsisdn());
                        try {
                            // A session is saved only when a Firebase token exists. Production
                            // saves the UTF-8 bytes of NativeCipher.encode(), other builds save
                            // null. Failures are swallowed so that navigation below still happens.
                            if (FirebaseInstanceId.getInstance().getToken() != null) {
                                if (CommunicationConfig.getInstance().isProduction()) {
                                    String sessionValue = NativeCipher.encode();
                                    SessionStore.saveSession(new ByteArrayInputStream(sessionValue.getBytes(Charset.forName("UTF-8"))));
                                } else
                                    SessionStore.saveSession(null);
                            }

                        } catch (Exception e) {

                        }
                        RequestManager.setMsisdn(model.getMsisdn());
                        navigator.onViewAction(4,
                                null, null);

                    } else {
                        // On a non-zero status, the server's error is shown and key 1 is deleted;
                        // the screen does not navigate.
                        showError(model.getErrorMessage());
                        EventTracker.getInstance().deleteValue(1);
                    }
                } catch (Exception ex) {
                }
                break;

            case 70:
                try {
                    ServerResponse responseParser = new ServerResponse(code);
                    // Code 0 shows the server message with a single OK button whose callbacks do
                    // nothing. Any other code shows the error text.
                    if (responseParser.getCode() == 0) {
                        new MessageDialog(getActivity(),
                                responseParser.getMessage(), "", getString(R.string.button_ok),
                                new MessageDialog.DialogCallback() {
                                    @Override
                                    public void onConfirm(DialogInterface dialog) {

                                    }

                                    @Override
                                    public void onCancel() {

                                    }
                                });


                    } else {
                        showError(responseParser.getErrorMessage());
                    }
                } catch (Exception e) {
                    Logger.error("SplashScreenFragment", "onDataDownloaded", e);
                }
                break;
            default:
                break;
        }

    }

    /**
     * When the value under CODE_12004 is "true" (any case), the password dialog is shown.
     * Otherwise a profile request with an empty action goes out at once as id 1. showErrorAndRetry
     * also re-enters here for each retry.
     */
    private void checkLoginFlow() {
        String isLogged = EventTracker.getInstance().readValue(
                AppSession.CODE_12004);
        if (isLogged != null && isLogged.equalsIgnoreCase("true")) {
            showPasswordDialog();
        } else {
            // Recorded just before sending, so the time logged in handleSuccess covers only the
            // request round trip.
            profileRequestStart = ButtonStyler.nowMillis();
            HashMap<String, String> params = new HashMap<>();
            params.put("action", "");
            RequestManager.getInstance().sendRequest(this, params, 1, true, false);
        }
    }

    private void showPasswordDialog() {

        // Posts to the UI thread, so the views are inflated and shown there whatever thread the
        // caller is on.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final View dialogView = LayoutInflater.from(getActivity())
                        .inflate(R.layout.dialog_password, null, false);
                final EditText editTextPass = (EditText) dialogView.findViewById(R.id.edittext_password);
                final View buttonLayout = dialogView.findViewById(R.id.layout_forgot_password);
                buttonLayout.setVisibility(View.VISIBLE);

                // The PIN length comes from the launch config and falls back to 4 when no config
                // is loaded. The filter caps typing at that length, and the button check below
                // requires exactly that length.
                final ConfigResponse appLaunchConfig = AppSession.getDefault().loadPrepaidModel();
                final int maxLength;
                if (appLaunchConfig != null) {
                    maxLength = appLaunchConfig.getParam11Int();
                } else {
                    maxLength = 4;
                }

                editTextPass.setFilters(new InputFilter[]{
                        new InputFilter.LengthFilter(maxLength)});

                // The dialog's confirm callback exits the app. The dialog cannot be cancelled, so
                // the validate button or exiting are the only ways out.
                final MessageDialog dialog = new MessageDialog(getActivity(),
                        dialogView, 2131361983, new MessageDialog.DialogCallback() {
                    @Override
                    public void onConfirm(DialogInterface dialog) {
                        exitApp();
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                dialog.getDialog().setCancelable(false);
                final View button = dialogView.findViewById(R.id.button_validate);

                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String password = editTextPass.getText().toString();
                        // Requires exactly maxLength characters. With maxLength 4, "123" shows an
                        // error and keeps the dialog open, while "1234" is sent.
                        if (password == null || password.length() != maxLength) {
                            new MessageDialog(getActivity(), getString(R.string.error_invalid_password));
                            return;
                        }

                        profileRequestStart = ButtonStyler.nowMillis();
                        HashMap<String, String> params = new HashMap<>();
                        params.put("action", "SECURELOGIN");
                        params.put("password", password);
                        // The dialog is dismissed before the SECURELOGIN request is sent. Its
                        // response then arrives through handleSuccess or handleResponse as id 1.
                        dialog.getDialog().dismiss();
                        // The flag passed last is true here and false for the plain profile
                        // request in checkLoginFlow.
                        RequestManager.getInstance().sendRequest(SplashScreenFragment.this, params, 1, true, true);
                    }
                });

                // Opens the change-password dialog on top, without dismissing this one.
                dialogView.findViewById(R.id.layout_forgot_password).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showChangePasswordDialog();
                    }
                });
            }
        });
    }

    @Override
    public void onPause() {
        try {
            // Only the update dialog tracked in activeDialog is dismissed; the password dialogs
            // are not tracked. Any exception is ignored so that super.onPause always runs.
            if (activeDialog != null) {
                if (activeDialog.getDialog() != null) {
                    if (activeDialog.getDialog().isShowing())
                        activeDialog.getDialog().dismiss();
                }
            }
        } catch (Exception e) {
        }
        super.onPause();
    }

    /**
     * Builds a form with a password field capped at 10 characters and PIN and confirm-PIN fields
     * capped at maxLength (they share one filter array). Each field has an eye icon that appears
     * while the field has text and reveals the text while held down. A valid form goes to
     * RequestManager.changePin.
     */
    private void showChangePasswordDialog() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final View dialogView = LayoutInflater.from(getActivity())
                        .inflate(R.layout.dialog_change_password, null, false);

                final ConfigResponse appLaunchConfig = AppSession.getDefault().loadPrepaidModel();
                final int maxLength;
                if (appLaunchConfig != null) {
                    maxLength = appLaunchConfig.getParam11Int();
                } else {
                    maxLength = 4;
                }
                final ImageView passwordEye = (ImageView) dialogView.findViewById(R.id.password_eye);
                final ImageView pinEye = (ImageView) dialogView.findViewById(R.id.show_pin);
                final ImageView confirmPinEye = (ImageView) dialogView.findViewById(R.id.show_confirm_pin);
                final EditText editTextPin = (EditText) dialogView.findViewById(R.id.edittext_pin);
                final EditText editTextConfirmPin = (EditText) dialogView.findViewById(R.id.edittext_confirm_pwd);
                final EditText editTextPass = (EditText) dialogView.findViewById(R.id.edittext_pass);
                editTextPass.setFilters(new InputFilter[]{
                        new InputFilter.LengthFilter(10)});
                InputFilter[] fArray = new InputFilter[1];
                fArray[0] = new InputFilter.LengthFilter(maxLength);
                editTextPin.setFilters(fArray);
                editTextConfirmPin.setFilters(fArray);


                final TextWatcher textWatcher;
                // One watcher serves all three fields. It finds the changed field by focus, not by
                // s, so text set in an unfocused field does not update that field's eye.
                textWatcher = new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        if (editTextPin.hasFocus()) {
                            setEyeVisibility(s, pinEye);
                        } else if (editTextConfirmPin.hasFocus()) {
                            setEyeVisibility(s, confirmPinEye);
                        } else if (editTextPass.hasFocus()) {
                            setEyeVisibility(s, passwordEye);
                        }
                    }

                    private void setEyeVisibility(CharSequence s, ImageView view) {
                        if (s != null && s.length() > 0) {
                            view.setVisibility(View.VISIBLE);
                        } else {
                            view.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                };

                // Press and hold to reveal: ACTION_DOWN removes the password mask, and UP, CANCEL
                // or OUTSIDE puts it back. Returning true consumes the touch. Any view other than
                // the confirm and password eyes is treated as the PIN eye.
                final View.OnTouchListener onTouchListener = new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                                if (v.getId() == R.id.show_confirm_pin) {
                                    editTextConfirmPin.setTransformationMethod(null);
                                } else if (v.getId() == R.id.password_eye) {
                                    editTextPass.setTransformationMethod(null);
                                } else {
                                    editTextPin.setTransformationMethod(null);
                                }
                                return true;
                            case MotionEvent.ACTION_CANCEL:
                            case MotionEvent.ACTION_OUTSIDE:
                            case MotionEvent.ACTION_UP:
                                if (v.getId() == R.id.show_confirm_pin) {
                                    editTextConfirmPin.setTransformationMethod(PasswordTransformationMethod.getInstance());
                                } else if (v.getId() == R.id.password_eye) {
                                    editTextPass.setTransformationMethod(PasswordTransformationMethod.getInstance());
                                } else {
                                    editTextPin.setTransformationMethod(PasswordTransformationMethod.getInstance());
                                }
                                return true;
                            default:
                                break;
                        }
                        return false;
                    }
                };

                editTextPin.addTextChangedListener(textWatcher);
                editTextConfirmPin.addTextChangedListener(textWatcher);
                editTextPass.addTextChangedListener(textWatcher);


                pinEye.setOnTouchListener(onTouchListener);
                confirmPinEye.setOnTouchListener(onTouchListener);
                passwordEye.setOnTouchListener(onTouchListener);


                final MessageDialog dialog = new MessageDialog(getActivity(),
                        dialogView, 2131361983, new MessageDialog.DialogCallback() {
                    @Override
                    public void onConfirm(DialogInterface dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                // The dialog cannot be cancelled; it closes through its confirm callback or after
                // valid input.
                dialog.getDialog().setCancelable(false);

                final View button = dialogView.findViewById(R.id.button_change);

                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        String newPassword = editTextPass.getText().toString();
                        String newPin = editTextPin.getText().toString();
                        String confirmPin = editTextConfirmPin.getText().toString();

                        // The dialog closes only after validation passes. On an error it stays
                        // open with the entered text intact.
                        if (validateInputs(newPin, confirmPin, newPassword)) {
                            dialog.getDialog().dismiss();
                            RequestManager.getInstance().changePin(SplashScreenFragment.this, "", newPin, newPassword);

                        }


                    }

                    // Checks in this order: empty fields, password shorter than 6, PIN or confirm
                    // shorter than maxLength, then mismatch. The first failure shows its message.
                    // Because of the length caps, the PIN must be exactly maxLength and the
                    // password 6 to 10 characters. For example, with maxLength 4, "1234" / "1243"
                    // / "abcdef" fails on mismatch. Any exception returns false.
                    private boolean validateInputs(String newPin, String confirmPin, String newPassword) {
                        try {
                            if (TextUtils.isEmpty(newPin) || TextUtils.isEmpty(confirmPin) || TextUtils.isEmpty(newPassword)) {
                                new MessageDialog(getActivity(), getString(R.string.error_empty_fields));
                                return false;
                            } else if (newPassword != null && newPassword.length() < 6) {
                                new MessageDialog(getActivity(), getString(R.string.error_invalid_security_password));
                                return false;
                            } else if (newPin != null && newPin.length() < maxLength) {
                                new MessageDialog(getActivity(), getString(R.string.error_invalid_pin));
                                return false;
                            } else if (confirmPin != null && confirmPin.length() < maxLength) {
                                new MessageDialog(getActivity(), getString(R.string.error_invalid_pin));
                                return false;
                            } else if (newPin != null && confirmPin != null && !newPin.equals(confirmPin)) {
                                new MessageDialog(getActivity(), getString(R.string.error_pin_mismatch));
                                return false;
                            } else {
                                return true;
                            }
                        } catch (Exception ex) {
                        }
                        return false;
                    }

                });

            }
        });
    }


    /**
     * NetPerformContext state callbacks; the splash flow does not depend on any of them.
     */
    @Override
    public void onStopped(StateListener.StopReason reason) {
    }

    @Override
    public void onActive() {

    }

    @Override
    public void onHeartbeat() {

    }

    @Override
    public void onDataSent() {

    }


    @Override
    public void onSyncComplete() {

    }

    @Override
    public void onError() {

    }

    /**
     * An empty URL skips the dialog and goes straight to requestProfileOrNext. Otherwise any
     * dialog already showing is dismissed first, so only one update dialog exists. In a forced
     * update, the only button opens the URL and the flow never continues. In an optional update,
     * cancelling continues with requestProfileOrNext and confirming opens the URL. With no app to
     * handle the URL, the tap does nothing.
     */
    public void showUpdateDialog(String title, String text, final String url, final Activity activity, boolean isForceUpdate) {
        if (TextUtils.isEmpty(url)) {
            requestProfileOrNext();
        } else {
            if (isForceUpdate) {
                if (activeDialog != null) {
                    if (activeDialog.getDialog() != null) {
                        if (activeDialog.getDialog().isShowing()) {
                            activeDialog.getDialog().dismiss();
                        }
                    }
                }
                activeDialog = new
                        MessageDialog(getActivity(), text, null, "" +
                        getString(R.string
                        .button_update), new MessageDialog.DialogCallback() {
                    @Override
                    public void onConfirm(DialogInterface dialog) {
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            activity.startActivity(intent);

                        } catch (ActivityNotFoundException e) {
                        }
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                // Not cancellable, so a forced update leaves no way past this screen. After the
                // user returns from the opened page, onResume shows the dialog again.
                activeDialog.getDialog().setCancelable(false);

            } else {
                if (activeDialog != null) {
                    if (activeDialog.getDialog() != null) {
                        if (activeDialog.getDialog().isShowing()) {
                            activeDialog.getDialog().dismiss();
                        }
                    }
                }
                activeDialog = new
                        MessageDialog(getActivity(), text, getResources()
                        .getString(R.string
                                .button_cancel), getResources().getString(R.string
                        .button_update), new MessageDialog.DialogCallback() {
                    @Override
                    public void onConfirm(DialogInterface dialog) {
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            activity.startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                        }
                    }

                    @Override
                    public void onCancel() {
                        requestProfileOrNext();
                    }
                });
                activeDialog.getDialog().setCancelable(false);
            }
        }
    }


    /**
     * A null config does nothing. When an update is available, the dialog's force flag comes from
     * config.isForceUpdate(). With no update, the flow continues to the profile step.
     */
    public void checkForUpdate(ConfigResponse config) {
        try {
            if (config != null) {
                if (config.getClientUpdateAvailable()) {
                    if (config.isForceUpdate()) {
                        showUpdateDialog("", config.getClientUpdateText(), config.getClientDownloadUrl(), getActivity(), true);
                    } else {
                        showUpdateDialog("", config.getClientUpdateText(), config.getClientDownloadUrl(), getActivity(), false);

                    }
                } else {
                    requestProfileOrNext();
                }
            }
        } catch (Exception e) {
            Logger.error("SplashScreenFragment", "checkForUpdate", e);
        }
    }

    /**
     * Error path for the same request ids as handleSuccess. Ids 0 and 70 only show the error, so a
     * failed launch does not move the screen on. For ids 1 and 128, server code 23 offers a retry
     * and other codes only show the error. Other ids and parsing failures are silently ignored.
     */
    @Override
    protected void handleResponse(int code, String json) throws Exception {
        super.handleResponse(code, json);
        try {
            ServerResponse responseParser = new ServerResponse(json);
            switch (code) {
                case 0:
                    showError(responseParser.getErrorMessage());
                    break;
                case 1:
                case 128:
                    if (responseParser.getCode() == 23) {
                        showErrorAndRetry(responseParser.getErrorMessage());
                    } else {
                        showError(responseParser.getErrorMessage());
                    }
                    break;
                case 70:
                    showError(responseParser.getErrorMessage());
                    break;
            }
        } catch (Exception ex) {

        }

    }


    /**
     * OK retries checkLoginFlow while fewer than two retries have been used. With the counter at 0
     * the user gets retry 1, at 1 retry 2, and at 2 the app exits.
     */
    private void showErrorAndRetry(final String message) {
        try {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    new MessageDialog(getActivity(), message, "", getString
                            (R.string.button_ok), new MessageDialog.DialogCallback() {
                        @Override
                        public void onConfirm(DialogInterface dialog) {
                            if (retryCount3 < 2) {
                                retryCount3++;
                                checkLoginFlow();
                            } else {
                                exitApp();
                            }
                        }

                        @Override
                        public void onCancel() {

                        }
                    });

                }
            });
        } catch (Exception ex) {
        }
    }

    private void exitApp() {
        // On API 16 and newer, finishAffinity closes this activity and those below it in the same
        // task. Older versions start CloseActivity with flags that clear the task, then finish
        // this activity.
        if (Build.VERSION.SDK_INT >= 16) {
            getActivity().finishAffinity();
        } else {
            Intent intent = new Intent(getActivity(), CloseActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
                // FLAG_ACTIVITY_CLEAR_TASK is added only on API 11 and newer.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            }
            startActivity(intent);
            getActivity().finish();
        }
    }

    /**
     * Returns list of phone permissions.
     *
     * @return the phone permissions
     */
    private String[] getPhonePermissions() {
        // A single permission. onRequestPermissionsResult relies on index 0 for its rationale
        // check.
        return new String[]{"android.permission.READ_PHONE_STATE"};
    }

}
