/*
 * Screen with two buttons that picks its layout by the user's prepaid status. It sends a check
 * request when a button is tapped or when launch arguments ask for one, and reacts to results by
 * request code. A SUCCESS status stores the returned data in the session and moves on through the
 * navigator. Any other non-empty status opens a confirmation dialog whose accept button sends an
 * activation request. Codes 100 and 142 lead to a retry prompt, and an open dialog is dismissed
 * when the fragment pauses.
 */
package app.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import com.alnoto.selfcare.safaricom.R;

public class LoansSavingsFragment extends BaseFragment {
    private final boolean isStandalone = false;
    /**
     * Holds the most recent confirmation dialog so that onPause can dismiss it.
     */
    private MessageDialog progressDialog;

    public LoansSavingsFragment() {
        // This check tolerates a null profile, so the fragment can be built before a profile
        // exists.
        if (AppSession.getInstance().getUserProfile() == null || !AppSession.getInstance().getUserProfile().isPrepaidUser()) {
            this.layoutRes =R.layout.loans_savings_fragment_2;
        } else {
            this.layoutRes = R.layout.loans_savings_fragment;
        }
        this.isReady = true;
    }

    @Override
    public void onBundleReady(Bundle savedInstanceState) {
        showActivityMessage(getString(R.string.base_activity_home_toast_loans_savings));
        // A missing profile is treated as non-prepaid, as in the constructor.
        if (AppSession.getInstance().getUserProfile() == null || !AppSession.getInstance().getUserProfile().isPrepaidUser()) {
            // Non-prepaid users are sent to navigator entry 1 right away, but the rest of this
            // setup still runs.
            this.navigator.onSelect(1);
        }
        View btnMshwari = this.rootView.findViewById(R.id.btn_mshwari);
        View btnMiniSaving = this.rootView.findViewById(R.id.btn_mini_saving);
        btnMshwari.setOnClickListener(this);
        btnMiniSaving.setOnClickListener(this);
        // A launch argument of Y, in any letter case, triggers the matching check request once.
        // Clearing the arguments stops the request from repeating the next time this runs. Because
        // clear() empties the whole bundle, if both keys are Y only the first check is sent.
        if (getArguments() != null && getArguments().getString("mshwari") != null && getArguments().getString("mshwari").equalsIgnoreCase("Y")) {
            RequestManager.getInstance().checkMshwari(this);
            getArguments().clear();
        }
        if (getArguments() != null && getArguments().getString("mshwari_mkcb") != null && getArguments().getString("mshwari_mkcb").equalsIgnoreCase("Y")) {
            RequestManager.getInstance().checkMkcbStatus(this);
            getArguments().clear();
        }
    }

    @Override
    public void onClick(View view) {
        // super.onClick runs first for every click. Only the two buttons wired above are handled
        // here, and each logs an analytics event before sending its check request. Any failure is
        // logged, not thrown.
        super.onClick(view);
        try {
            int viewId = view.getId();
            if (viewId == R.id.btn_mini_saving) {
                Analytics.trackEvent(Analytics.ClickEvent.LOANS_AND_SAVINGS_KCB_M_PESA);
                RequestManager.getInstance().checkMkcbStatus(this);
            } else if (viewId == R.id.btn_mshwari) {
                Analytics.trackEvent(Analytics.ClickEvent.LOANS_AND_SAVINGS_M_SHWARI);
                RequestManager.getInstance().checkMshwari(this);
            }
        } catch (Exception e) {
            Logger.logError("LoansSavingsFragment", "onClick", e);
        }
    }

    @Override
    protected void handleSuccess(String serviceResponse, int errorCode) throws Exception {
        try {
            ServerResponse parser;
            String status;
            // Dispatches on errorCode; any code not listed is ignored.
            switch (errorCode) {
                case 100:
                    parser = new ServerResponse(serviceResponse);
                    // Shows the status text in a retry prompt, or the message when the status is
                    // empty.
                    showRetryPrompt(TextUtils.isEmpty(parser.getStatus()) ? parser.getMessage() : parser.getStatus(), 84, null);
                    return;
                case 113:
                    parser = new ServerResponse(serviceResponse);
                    status = parser.getStatus();
                    // An empty status, or the literal text null, ends handling with nothing shown.
                    // SUCCESS stores the data and navigates with action 81. Any other status opens
                    // the confirmation dialog with isMkcb true.
                    if (status != null && !status.equals("") && !status.equals("null")) {
                        if (status.equalsIgnoreCase("SUCCESS")) {
                            AppSession.getInstance().setPrePaidBalances2(parser.getData());
                            this.navigator.onViewAction(81, null, null);
                            return;
                        }
                        showConfirmDialog(true);
                        return;
                    }
                    return;
                case 141:
                    parser = new ServerResponse(serviceResponse);
                    status = parser.getStatus();
                    // Follows the same rules as the 113 case, but stores through
                    // setPrePaidBalances, navigates with action 105 and opens the dialog with
                    // isMkcb false.
                    if (status != null && !status.equals("") && !status.equals("null")) {
                        if (status.equalsIgnoreCase("SUCCESS")) {
                            AppSession.getInstance().setPrePaidBalances(parser.getData());
                            this.navigator.onViewAction(105, null, null);
                            return;
                        }
                        showConfirmDialog(false);
                        return;
                    }
                    return;
                case 142:
                    parser = new ServerResponse(serviceResponse);
                    showRetryPrompt(TextUtils.isEmpty(parser.getStatus()) ? parser.getMessage() : parser.getStatus(), 84, null);
                    return;
                default:
                    return;
            }
        } catch (Exception e) {
            Logger.logError("LoansSavingsFragment", "onDataDownloaded", e);
        }
    }

    private void showConfirmDialog(boolean isMkcb) {
        View alertView = LayoutInflater.from(getActivity()).inflate(R.layout.loans_savings_fragment_confirm_dialog, null, false);
        alertView.findViewById(R.id.title_text_view_content).setVisibility(View.GONE);
        alertView.findViewById(2131362462).setVisibility(View.GONE);
        if (AppUtils2.isEligibleUser()) {
            alertView.findViewById(2131361985).setBackgroundColor(androidx.core.content.ContextCompat.getColor(getActivity(), R.color.background_send_money));
            ((TextView) alertView.findViewById(R.id.title_text_view_content)).setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
            ((TextView) alertView.findViewById(R.id.msg_text_view)).setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
            ((TextView) alertView.findViewById(2131361983)).setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
            ((TextView) alertView.findViewById(2131361985)).setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
        }
        // isMkcb chooses both the message text here and the activation request that the accept
        // button sends below.
        if (isMkcb) {
            ((TextView) alertView.findViewById(R.id.msg_text_view)).setText(R.string.loans_savings_msg_3);
        } else {
            ((TextView) alertView.findViewById(R.id.msg_text_view)).setText(R.string.loans_savings_msg_2);
        }
        ((TextView) alertView.findViewById(2131361983)).setText(R.string.mkcb_target_savings_msg);
        ((TextView) alertView.findViewById(2131361985)).setText(R.string.loans_savings_msg);
        this.progressDialog = new MessageDialog(getActivity(), alertView, 0, null);
        // Not cancelable, so back presses do not close the dialog; only its two buttons do.
        this.progressDialog.getDialog().setCancelable(false);
        alertView.findViewById(2131361983).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Declining only dismisses the dialog; no request is sent.
                LoansSavingsFragment.this.progressDialog.getDialog().dismiss();
            }
        });
        alertView.findViewById(2131361985).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses first, then sends the activation request with this fragment as its
                // callback.
                LoansSavingsFragment.this.progressDialog.getDialog().dismiss();
                if (isMkcb) {
                    RequestManager.getInstance().activateMshwari(LoansSavingsFragment.this);
                } else {
                    RequestManager.getInstance().activateMkcb(LoansSavingsFragment.this);
                }
            }
        });
    }

    @Override
    public void onPause() {
        try {
            // Closes a dialog that is still showing so it does not outlive the paused screen.
            // Errors are logged so that super.onPause always runs.
            if (this.progressDialog != null && this.progressDialog.getDialog().isShowing()) {
                this.progressDialog.getDialog().dismiss();
            }
        } catch (Exception e) {
            Logger.logError("LoansSavingsFragment", "onPause", e);
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports the screen view on every resume, not only the first.
        Analytics.trackScreenById(45);
    }
}
