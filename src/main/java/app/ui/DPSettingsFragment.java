/*
 * Shows the status of a PIN-protected setting and lets the user toggle it. refreshStatus fills two
 * labels: one from whether the loaded prepaid summary reports a PIN, the other from a
 * "true"/"false" flag kept by EventTracker under AppSession.CODE_12004. The status button runs
 * onStatusClicked, which picks a confirmation message from that flag. On confirm, showPinDialog
 * collects a PIN of the configured length and sends it through RequestManager.setSecurePin. The
 * reply reaches handleSuccess with code 71, which flips the stored flag, saves the PIN under
 * CODE_12003 and refreshes the labels; the typed PIN waits in the pinInput field between the click
 * and the reply.
 */
package app.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

public class DPSettingsFragment extends BaseFragment {


    /**
     * Both labels are looked up in onBundleReady, and refreshStatus writes to them without a null
     * check, so refreshStatus must not run before that lookup.
     */
    TextView statusView;
    TextView valueView;


    public DPSettingsFragment() {
        layoutRes = R.layout.fragment_settings_dp;
    }

    @Override
    public void onBundleReady(Bundle savedInstanceState) {
        showActivityMessage("SETTINGS");
        statusView = (TextView) rootView.findViewById(R.id.tv_status);
        valueView = (TextView) rootView.findViewById(R.id.tv_value);
        // This call comes after both findViewById calls above, because refreshStatus needs the two
        // labels.
        refreshStatus();
        // Both buttons use this fragment as their listener, so their taps arrive in onClick below.
        rootView.findViewById(R.id.btnRemovePin).setOnClickListener(this);
        rootView.findViewById(R.id.btnStatus).setOnClickListener(this);
        // containerId is set by its field initializer, which Java runs before the constructor
        // body, so it already holds R.id.dp_container here.
        addChildFragment(PinSettingsFragment.class, containerId, "DPSettingsFragment", new Bundle());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnStatus:
                onStatusClicked();
                break;
            case R.id.btnRemovePin:
                // The remove-PIN button adds the same child fragment class, with the same tag,
                // that onBundleReady already added.
                addChildFragment(PinSettingsFragment.class, containerId, "DPSettingsFragment", new Bundle());
                break;
        }
    }

    protected void onStatusClicked() {
        // The work is posted to the UI thread because it reads session state and builds dialogs.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // A failure in screen tracking is swallowed so that the dialogs below are
                    // still shown.
                    Analytics.trackScreenById(37);
                } catch (Exception e) {
                }
                final ProfileInfo profileInfo = AppSession.getDefault().loadPrepaidSummary();
                // Without a loaded summary that reports a PIN, the user gets the blocked message
                // instead of any toggle.
                if (profileInfo != null && profileInfo.isPinSet()) {
                    String dpEnabledString = EventTracker.getInstance().readValue(AppSession.CODE_12004);
                    final boolean enable;
                    final String dialogMessage;
                    // The flag is compared ignoring case, and null or any value other than "true"
                    // counts as off. For example, "TRUE" gives the enable message with
                    // enable=true, while null gives the disable message with enable=false.
                    if (dpEnabledString != null && dpEnabledString.equalsIgnoreCase("true")) {
                        dialogMessage = getString(R.string.dp_settings_message_enable);
                        enable = true;
                    } else{
                        dialogMessage = getString(R.string.dp_settings_message_disable);
                        enable=false;
                    }

                    // Only the positive button continues, passing the flag value read above to
                    // showPinDialog; cancelling does nothing.
                    new PlatinumDialog(getContext(), dialogMessage, getString(R.string.dp_settings_title),getString(R.string.cancelText),new PlatinumDialog.DialogCallback() {
                        @Override
                        public void onPositive(DialogInterface dialog) {
                            showPinDialog(enable);
                        }

                        @Override
                        public void onNegative() {

                        }
                    });

                } else {
                    new PlatinumDialog(getActivity(), getString(R.string.dp_settings_blocked_message), "", getString(R.string.confirmText), new PlatinumDialog.DialogCallback() {
                        @Override
                        public void onPositive(DialogInterface dialog) {
                            navigator.onViewAction(8, null, true);
                        }

                        @Override
                        public void onNegative() {

                        }
                    });
                }
            }
        });
    }

    /**
     * The summary is re-read here, not taken from onStatusClicked, so the PIN check reflects the
     * state when this dialog opens.
     */
    private void showPinDialog(final boolean enable) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final ProfileInfo profileInfo = AppSession.getDefault().loadPrepaidSummary();
                if (profileInfo != null && profileInfo.isPinSet()) {
                    LayoutInflater inflater = LayoutInflater.from(activity);
                    View myView = inflater.inflate(R.layout.child_dialog_pin, null, false);
                    final EditText pinField = (EditText) myView.findViewById(R.id.et_rop_pin);
                    ConfigResponse config = AppSession.getDefault().loadPrepaidModel();
                    final int maxLength;
                    // The PIN length comes from the config's param11 value, or 4 when no config is
                    // loaded.
                    if (config != null) {
                        maxLength = config.getParam11Int();

                    } else maxLength = 4;
                    // The LengthFilter stops typing past maxLength, and the yes handler also
                    // requires exactly maxLength characters. With no config, "123" is rejected and
                    // "1234" is sent.
                    pinField.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
                    // The dialog's own callbacks are empty; the yes and no buttons inside myView
                    // get their own listeners below.
                    final PlatinumDialog dialog = new PlatinumDialog(activity, myView, R.id.btn_cancel, new PlatinumDialog.DialogCallback() {
                        @Override
                        public void onPositive(DialogInterface dialogInterface) {

                        }

                        @Override
                        public void onNegative() {

                        }

                    });
                    // Making the dialog non-cancelable forces the user to leave it through the yes
                    // or no button.
                    dialog.getDialog().setCancelable(false);
                    myView.findViewById(R.id.btn_yes).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The PIN is kept in a field because handleSuccess stores it only
                            // after the server replies.
                            pinInput = pinField.getText().toString();
                            if (!TextUtils.isEmpty(pinInput) && pinInput.length() == maxLength) {
                                dialog.getDialog().dismiss();
                                // The dialog is dismissed before the request is sent, and the
                                // fragment itself receives the reply.
                                RequestManager.getInstance().setSecurePin(DPSettingsFragment.this, pinInput, enable);
                            } else
                                new PlatinumDialog(getActivity(), getString(R.string.dp_settings_required_pin));

                        }
                    });
                    TextView cancelText = (TextView) myView.findViewById(R.id.btn_no);
                    cancelText.setVisibility(View.VISIBLE);
                    cancelText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Cancelling both closes the dialog and triggers navigator action 8,
                            // the same action as the blocked-message dialog.
                            dialog.getDialog().dismiss();
                            navigator.onViewAction(8, null, true);
                        }
                    });
                } else {
                    new PlatinumDialog(activity, getString(R.string.dp_settings_blocked_message), "", getString(R.string.confirmText), new PlatinumDialog.DialogCallback() {
                        @Override
                        public void onPositive(DialogInterface dialog) {
                            navigator.onViewAction(8, null, true);
                        }

                        @Override
                        public void onNegative() {

                        }
                    });
                }
            }
        });

    }

    /**
     * Only replies with code 71 are handled; all other codes are ignored here.
     */
    @Override
    protected void handleSuccess(String responseCode, int failed) throws Exception {
        if (failed == 71){
            ServerResponse response = new ServerResponse(responseCode);
            String message ;
            // A response code of 0 counts as success, and only success changes stored state.
            if (response.getCode() == 0){
                message = response.getMessage();
                String dpEnabledString = EventTracker.getInstance().readValue(AppSession.CODE_12004);
                // The stored flag is inverted: "true" becomes "false", and anything else becomes
                // "true". Both branches save the entered PIN under CODE_12003.
                if (dpEnabledString != null && dpEnabledString.equalsIgnoreCase("true"))
                    {
                        EventTracker.getInstance().saveValue(AppSession.CODE_12004, "false");
                        EventTracker.getInstance().saveValue(AppSession.CODE_12003,pinInput);
                    }
                    else {
                        EventTracker.getInstance().saveValue(AppSession.CODE_12004, "true");
                        EventTracker.getInstance().saveValue(AppSession.CODE_12003, pinInput);
                    }
                // The labels are refreshed so they show the flipped flag at once.
                refreshStatus();

            }
            else{
                // On failure the error text is shown and the stored flag and PIN stay as they
                // were.
                message =response.getErrorMessage();
            }
            // The same result dialog is shown after success or failure, and confirming it triggers
            // navigator action 4.
            new PlatinumDialog(getContext(), message, "",getString(R.string.confirmText),new PlatinumDialog.DialogCallback() {
                @Override
                public void onPositive(DialogInterface dialogInterface) {
                    navigator.onViewAction(4, null, null);
                }

                @Override
                public void onNegative() {

                }
            });
        }
    }

    /**
     * Holds the PIN from the last accepted dialog entry until handleSuccess saves it.
     */
    private String pinInput = "";

    int containerId = R.id.dp_container;
    /**
     * The two labels come from separate sources. The status label depends only on isPinSet of the
     * loaded summary, and the value label only on the CODE_12004 flag, so they can disagree. Both
     * texts are upper-cased.
     */
    void refreshStatus(){
        final ProfileInfo profileInfo = AppSession.getDefault().loadPrepaidSummary();
        String status = (profileInfo!= null &&profileInfo.isPinSet() )? getString(R.string.enabled).toUpperCase():getString(R.string.disabled).toUpperCase();
        statusView.setText(status);
        String dpEnabledString = EventTracker.getInstance().readValue(AppSession.CODE_12004);
        String message;
        if (dpEnabledString != null && dpEnabledString.equalsIgnoreCase("true"))
            message = getString(R.string.pin_enabled).toUpperCase();
        else message = getString(R.string.pin_disabled).toUpperCase();
        valueView.setText(message);
    }

}
