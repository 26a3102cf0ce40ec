/*
 * Shared base for the app's screens. Hosted fragments report back through the ActionListener
 * methods, which relayout the title, switch the container on or off, or record the selected
 * position. Network replies come in through onResponse, which closes the request's loading dialog
 * first and then routes the reply by its status to onRequestSuccess, onRequestFailed or
 * onRequestError. Subclasses override these three, while the default failure paths show the
 * reply's error message in an alert. The remaining helpers build confirmation dialogs that format
 * amounts with the configured currency sign, and answer screen size, NFC, usage-access and
 * location questions.
 */
package com.alnoto.selfcare.safaricom.base;

import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.nfc.NfcAdapter;
import android.os.Bundle;
import android.os.Process;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.alnoto.selfcare.safaricom.R;

import java.util.List;

import app.ui.ActionListener;
import app.ui.BaseFragment;
import app.ui.AppSession;
import app.ui.AppUtils2;
import app.ui.ChargesResponse;
import app.ui.ConfigResponse;
import app.ui.Logger;
import app.ui.MessageDialog;
import app.ui.PaymentCallback;
import app.ui.RequestManager;
import app.ui.ServerResponse;

/**
 * Base of every screen of the app: hosts the fragments in the container view, receives the
 * replies of the requests it sends (the transport hands them to the PaymentCallback, which
 * sorts them into onRequestSuccess / onRequestFailed / onRequestError), and offers the shared
 * chrome (title and message line, loading dialog, confirmation dialogs, screen size, NFC,
 * usage-access and location checks).
 */
public abstract class BaseActivity extends AppCompatActivity implements ActionListener,
        View.OnClickListener, PaymentCallback {

    /** When the user last asked for an action; set by the home activity on every action. */
    protected long clickTime = 0;

    /** Title of the screen on show; the share action reads it. */
    protected String currentTitle = "";

    /** Position last selected by a hosted screen (tab or step). */
    protected int selectedPosition = 0;

    // ---- fragments in the container ----

    /** The fragment on top of the container (the last one added there), or null. */
    public Fragment getCurrentFragment() {
        // findFragmentById returns the fragment most recently added to that container, so after a
        // replace it is the new one; it is null while the container is empty.
        return getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** The topmost app screen that is on show, or null while none is. */
    public BaseFragment getVisibleFragment() {
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        // getFragments lists fragments in the order they were added, so walking from the end finds
        // the newest visible BaseFragment first; hidden fragments and other fragment types are
        // skipped, and an empty list gives null.
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment fragment = fragments.get(i);
            if (fragment instanceof BaseFragment && fragment.isVisible()) {
                return (BaseFragment) fragment;
            }
        }
        return null;
    }

    protected boolean hasFragmentWithTag(String fragmentName) {
        // True for any fragment the manager still holds under that tag, whether it is shown or
        // hidden.
        return getSupportFragmentManager().findFragmentByTag(fragmentName) != null;
    }

    /** Starts the given screen with the extras and closes this one. */
    public void startScreen(Context context, Class<?> screen, Bundle extras) {
        Intent intent = new Intent(context, screen);
        if (extras != null) {
            intent.putExtras(extras);
        }
        startActivity(intent);
        // Finishing removes this screen from the task, so Back from the new screen does not return
        // here.
        finish();
    }

    // ---- chrome: title and message line ----

    /** Lays out the chrome for the screen just shown: the title line shows currentTitle. */
    public void initLayout() {
        TextView title = findViewById(R.id.screen_title);
        // Layouts without a title view skip this step.
        if (title != null) {
            title.setText(currentTitle);
        }
    }

    public void displayMessage(String message) {
        displayMessage(message, false);
    }

    /**
     * Shows the message in the line under the title. An empty message hides the line unless
     * keepEmpty is set, in which case the line stays with no text.
     */
    public void displayMessage(String message, boolean keepEmpty) {
        TextView line = findViewById(R.id.screen_message);
        if (line == null) {
            return;
        }
        line.setText(message);
        // Null counts as empty. Tracing it: ("", false) hides the line, ("", true) shows it with
        // no text, and ("Hi", false) shows "Hi".
        line.setVisibility(!TextUtils.isEmpty(message) || keepEmpty ? View.VISIBLE : View.GONE);
    }

    /** Shows a message with one button. */
    public void showAlert(String message) {
        new MessageDialog(this, message);
    }

    // ---- ActionListener: the parts every host shares ----

    /** A hosted screen is done with its state change (e.g. its list emptied): relayout. */
    @Override
    public void onDismiss() {
        // initLayout rewrites the title from currentTitle, so a title change made by a hosted
        // screen takes effect here.
        initLayout();
    }

    /** A hosted screen turns input on or off: the container follows. */
    @Override
    public void onEnabledChanged(boolean value) {
        View container = findViewById(R.id.container);
        if (container != null) {
            container.setEnabled(value);
        }
    }

    @Override
    public void onSelect(int position) {
        // Only recorded; subclasses read selectedPosition.
        selectedPosition = position;
    }

    /** Hides the keyboard when an input field holds focus. */
    @Override
    public void onClick(View v) {
        View focus = getCurrentFocus();
        // Only an EditText focus hides the keyboard; with any other focus, or none, the tap
        // changes nothing.
        if (focus instanceof EditText) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    // ---- request replies ----

    /** The loading dialog shown while request tag runs; its message view carries the tag. */
    public Dialog createProgressDialog(Context context, int tag) {
        Dialog dlg = new Dialog(context, R.style.transparent_dialog);
        dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dlg.setContentView(R.layout.template_loading);
        ProgressBar progressBar = dlg.findViewById(android.R.id.progress);
        if (progressBar != null && progressBar.getIndeterminateDrawable() != null) {
            // The tint is chosen when the dialog is created, so a later change to isEligibleUser
            // does not recolour an open dialog; MULTIPLY blends the colour with the drawable's
            // own.
            progressBar.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(this,
                    AppUtils2.isEligibleUser() ? R.color.dark_persian_blue : R.color.horizon),
                    android.graphics.PorterDuff.Mode.MULTIPLY);
        }
        dlg.setCanceledOnTouchOutside(false);
        // Neither Back nor an outside tap closes it, so only code can, such as the dismissDialog
        // call in onResponse.
        dlg.setCancelable(false);
        TextView tv = dlg.findViewById(R.id.message);
        // The request id is kept as an Integer tag on the message view; the layout must contain
        // that view, or setTag throws NullPointerException.
        tv.setTag(Integer.valueOf(tag));
        return dlg;
    }

    /** A request went out; its loading dialog is the transport's. */
    @Override
    public void onRequestStarted() {
    }

    /** A reply from the network: a transport failure becomes an error reply. */
    @Override
    public void onResponse(String tag, int requestId, String response, Exception error) {
        // Dismissing first closes the dialog on success, failure and error alike, even if a
        // handler later throws.
        RequestManager.getInstance().dismissDialog(requestId);
        if (error != null || response == null) {
            // A null response without an exception is wrapped in a NullPointerException, so
            // onRequestError always gets a built error response.
            onRequestError(requestId, RequestManager.getInstance().buildErrorResponse(
                    error != null ? error : new NullPointerException("response is null.")));
        } else {
            validateResponse(response, requestId, false);
        }
    }

    /**
     * A reply for requestId (from the network, the cache or an asset): opStatus 0 goes to
     * onRequestSuccess, any other status to onRequestFailed, a reply that cannot be read to
     * onRequestError.
     */
    @Override
    public void validateResponse(String response, int requestId, boolean cached) {
        int code;
        try {
            // Any exception while reading the status, such as unreadable text or null, counts as
            // an error, not a failure.
            code = new ServerResponse(response).getCode();
        } catch (Exception e) {
            Logger.error("BaseActivity", "validateResponse", e);
            onRequestError(requestId, RequestManager.getInstance().buildErrorResponse(e));
            return;
        }
        // Only status 0 is success; for example, 1 or -1 goes to onRequestFailed with the raw
        // reply text.
        if (code == 0) {
            onRequestSuccess(response, requestId);
        } else {
            onRequestFailed(requestId, response);
        }
    }

    /**
     * Does nothing by default; subclasses that send requests override it.
     */
    public void onRequestSuccess(String response, int requestType) {
    }

    /** A reply with a failure status: its message is shown. */
    public void onRequestFailed(int requestType, String response) {
        showReplyMessage(response);
    }

    /** A reply that could not be had or read: its message is shown. */
    protected void onRequestError(int requestType, String error) {
        showReplyMessage(error);
    }

    private void showReplyMessage(String response) {
        try {
            String message = new ServerResponse(response).getErrorMessage();
            // A reply with no message shows no alert, so such a failure stays silent.
            if (!TextUtils.isEmpty(message)) {
                showAlert(message);
            }
        } catch (Exception e) {
            Logger.error("BaseActivity", "showReplyMessage", e);
        }
    }

    // ---- confirmations ----

    /**
     * Asks to confirm buying airtime for another number: the number with the name registered to
     * it, the amount and, when known, the registration's expiry date.
     */
    public void confirmTransaction(String msisdn, String amount, String accountName, String expiryDate,
                                   final MessageDialog.DialogCallback callback) {
        // With a null root the layout's root parameters are ignored; the dialog supplies the
        // parent.
        View view = LayoutInflater.from(this).inflate(R.layout.process_confirm, null, false);
        ((TextView) view.findViewById(R.id.txtCurrentBlnc)).setText(getString(R.string.buy_airtime) + " for " + msisdn);
        view.findViewById(R.id.txtCurrentBlnc).setVisibility(View.VISIBLE);
        view.findViewById(R.id.section_main).setVisibility(View.VISIBLE);
        view.findViewById(R.id.buttonSendButton).setVisibility(View.VISIBLE);
        ((TextView) view.findViewById(R.id.textViewAmount)).setText(withCurrency(amount));
        TextView phoneName = view.findViewById(R.id.textViewPhoneName);
        // For example, "0712" with no name shows "0712", and with name N shows "0712 N".
        phoneName.setText(TextUtils.isEmpty(accountName) ? msisdn : msisdn + " " + accountName);
        phoneName.setVisibility(View.VISIBLE);
        TextView expiry = view.findViewById(R.id.txtTime);
        expiry.setText(expiryDate);
        expiry.setVisibility(TextUtils.isEmpty(expiryDate) ? View.GONE : View.VISIBLE);
        final MessageDialog dialog = new MessageDialog(this, view, 0, null);
        // Not cancelable, so only the two buttons below close it, and exactly one callback method
        // runs.
        dialog.getDialog().setCancelable(false);
        view.findViewById(R.id.buttonConfirmSend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing before the callback lets the callback open another dialog without
                // this one still on screen.
                dialog.getDialog().dismiss();
                callback.onConfirm(dialog.getDialog());
            }
        });
        view.findViewById(R.id.buttonConfirmCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.getDialog().dismiss();
                callback.onCancel();
            }
        });
    }

    /**
     * Asks to confirm sending money to one number: reference, recipient, amount, the Fuliza
     * access fee when the pre-validation brought one, and the recipient's name.
     */
    public void showSendConfirmation(String msisdn, String amount, String reference, String recipientName,
                                     ChargesResponse charges, final MessageDialog.DialogCallback callback) {
        StringBuilder message = new StringBuilder();
        appendRow(message, getString(R.string.base_label_4), reference);
        appendRow(message, getString(R.string.base_label_2), msisdn);
        appendRow(message, getString(R.string.base_label), withCurrency(amount));
        // The fee row appears only when the whole chain is present; if any link is null, the row
        // is left out.
        if (charges != null && charges.getMpesaOd() != null && charges.getMpesaOd().getTotalCharges() != null) {
            appendRow(message, getString(R.string.base_label_3), withCurrency(charges.getMpesaOd().getTotalCharges().getAccessFee()));
        }
        appendRow(message, getString(R.string.base_label_5), recipientName);
        new MessageDialog(this, getString(R.string.confirm), message.toString(), getString(R.string.cancel),
                getString(R.string.confirm), callback);
    }

    private static void appendRow(StringBuilder message, String label, String value) {
        if (!TextUtils.isEmpty(value)) {
            // An empty or null value leaves out the whole row; each row ends with a newline, such
            // as "label: value\n", so the message ends with one too.
            message.append(label).append(": ").append(value).append('\n');
        }
    }

    private String withCurrency(String amount) {
        // With no configuration loaded or no sign set, the amount is returned unchanged; sign "S"
        // with amount "100" gives "S 100".
        ConfigResponse config = AppSession.getDefault().loadPrepaidModel();
        String sign = config != null ? config.getCurrencySign() : null;
        return TextUtils.isEmpty(sign) ? amount : sign + " " + amount;
    }

    // ---- device ----

    public int getScreenWidth() {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels;
    }

    public int getScreenHeight() {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.heightPixels;
    }

    public boolean isNfcAvailable() {
        // null means the device has no NFC hardware; an adapter that is present but switched off
        // counts as available here and as not enabled in isNfcEnabled.
        return NfcAdapter.getDefaultAdapter(this) != null;
    }

    public boolean isNfcEnabled() {
        NfcAdapter adapter = NfcAdapter.getDefaultAdapter(this);
        return adapter != null && adapter.isEnabled();
    }

    /** Whether the user let this app read the usage statistics (Settings > Usage access). */
    public boolean hasUsageAccess() {
        AppOpsManager appOps = (AppOpsManager) getSystemService(Context.APP_OPS_SERVICE);
        // checkOpNoThrow reports the mode without throwing; only MODE_ALLOWED counts, so
        // MODE_DEFAULT or a missing service means no access.
        return appOps != null && appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS,
                Process.myUid(), getPackageName()) == AppOpsManager.MODE_ALLOWED;
    }

    /** Data consumption needs usage access and the device location switched on. */
    public boolean canShowDataConsumption() {
        return hasUsageAccess() && isLocationEnabled();
    }

    private boolean isLocationEnabled() {
        LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // Either the GPS or the network provider being on is enough.
        return manager != null && (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
    }

    /** Asks the user to switch the location on, and opens the location settings on yes. */
    public void promptEnableLocation() {
        new MessageDialog(this, getString(R.string.please_enable_location_services_to), "", getString(R.string.settings),
                new MessageDialog.DialogCallback() {
                    @Override
                    public void onConfirm(DialogInterface dialog) {
                        // Opens the settings only; nothing here checks the switch again when the
                        // user returns.
                        startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }

                    @Override
                    public void onCancel() {
                    }
                });
    }
}
