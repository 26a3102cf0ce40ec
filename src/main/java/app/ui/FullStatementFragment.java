/*
 * Screen for ordering a full statement: the user picks one of three period options and the choice
 * is sent as a request. A reply of type 14 with code 0 shows a success dialog and navigates on;
 * any other code shows the server message as an error.
 */
package app.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import android.widget.RadioButton;

public class FullStatementFragment extends BaseFragment {

    public static String TAG = "FullStatementFragment";

    public FullStatementFragment() {
        layoutRes = R.layout.fragment_full_statement;
        isReady = true;
    }

    @Override
    public void onBundleReady(Bundle bundle) {
        // The prompt is shown before the view setup below.
        showActivityMessage(getString(R.string.how_would_u_like));
        // Tablets select navigator item 4, phones item 1.
        if(DeviceUtils.isTablet()){
            navigator.onSelect(4);
        }else{
            navigator.onSelect(1);
        }
        ((TextView) rootView.findViewById(R.id.profile_btnval)).setOnClickListener(this);
        // Eligible users get the Gothic fonts and colours; others keep the layout styling.
        if(AppUtils2.isEligibleUser()){
            ((TextView) rootView.findViewById(R.id.mpesafulldesc1)).setTextColor(androidx.core.content.ContextCompat.getColor(getContext(), R.color.mbti_text_f2));
            ((TextView) rootView.findViewById(R.id.mpesafulldesc1)).setTypeface(FontLoader.getTypeface(FontStyle.GothicBold));
            ((TextView) rootView.findViewById(R.id.profile_btnval)).setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
            ((TextView) rootView.findViewById(R.id.selectdate)).setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
            ((RadioButton) rootView.findViewById(R.id.mpesa3)).setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
            ((RadioButton) rootView.findViewById(R.id.mpesa6)).setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
            ((RadioButton) rootView.findViewById(R.id.mpesa12)).setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
            ((TextView) rootView.findViewById(R.id.profile_btnval)).setBackgroundColor(androidx.core.content.ContextCompat.getColor(getContext(), R.color.mbti_text_f1));
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Only the get statement button is handled here; every click still reaches the base class
        // afterwards.
        if (id == R.id.profile_btnval) {
            Analytics.trackEvent(Analytics.ClickEvent.M_PESA_STATEMENT_GET_STATEMENT_BUTTON);
            int checkedId = ((RadioGroup) rootView.findViewById(R.id.mpesa_options)).getCheckedRadioButtonId();
            String option;
            // A RadioGroup reports -1 when nothing is checked, which shows the date range error
            // instead of sending.
            if (checkedId != -1) {
                if (checkedId == R.id.mpesa3) {
                    option = "3";
                } else if (checkedId == R.id.mpesa6) {
                    option = "6";
                } else {
                    option = "12";
                }
                RequestManager.getInstance().setMpesaFull(this, option);
            } else {
                showError(getString(R.string.please_select_date_range_of_your_statement));
            }
        }
        super.onClick(view);
    }

    @Override
    protected void handleSuccess(String response, int packetType) throws Exception {
        super.handleSuccess(response, packetType);

        switch (packetType) {
            case 14:
                try {
                    ServerResponse res = new ServerResponse(response);
                    // Code 0 means success; the dialog is shown before navigator action 4 runs.
                    if (res.getCode() == 0) {
                        showSuccessDialog(res.getMessage());
                        navigator.onViewAction(4, null, null);
                    } else {
                        showError(res.getMessage());
                    }

                } catch (Exception ee) {
                    Logger.error(TAG, "onDataDownloaded", ee);
                }
                break;
        }
    }

    /**
     * Both callbacks are empty, so the dialog only closes and nothing else follows.
     */
    private void showSuccessDialog(String message) {
        new MessageDialog(getActivity(), "Request Successful!", message, "", getString(R.string.ok_caps), new MessageDialog.DialogCallback() {
            @Override
            public void onConfirm(DialogInterface dialogInterface) {
            }

            @Override
            public void onCancel() {

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Records screen id 35 each time the fragment resumes.
        Analytics.trackScreenById(35);
    }
}
