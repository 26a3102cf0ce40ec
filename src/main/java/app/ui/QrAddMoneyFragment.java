/*
 * Screen for entering an amount to add money by QR. The entered amount is checked against
 * configured limits and then passed to the navigator as a QRAddMoneyModel with action 233.
 * onBundleReady wires the submit button and sends users whose summary is not prepaid to
 * navigator.onSelect(1). Eligible users also get a different font and button colour.
 * validateAmount is static, so any BaseFragment can use it to show its errors.
 */
package app.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.alnoto.selfcare.safaricom.model.QRAddMoneyModel;

public class QrAddMoneyFragment extends BaseFragment {
    public static final String TAG = QrAddMoneyFragment.class.getSimpleName();

    private EditText amountField;
    /**
     * Only the submit button's id triggers anything; other views sharing this listener are
     * ignored.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.btn_submit)
                submitAmount();
        }
    };

    public QrAddMoneyFragment() {
        layoutRes = R.layout.fragment_qr_addmoney;
    }

    @Override
    public void onBundleReady(Bundle savedInstanceState) {
        amountField = (EditText) rootView.findViewById(R.id.edit_text_amount);

        rootView.findViewById(R.id.btn_submit).setOnClickListener(clickListener);


        // The summary is read from the session each time the view is set up; a non-prepaid result
        // moves navigation to selection 1.
        ProfileInfo summary = AppSession.getDefault().loadPrepaidSummary();

        if (!summary.isPrepaid())
            navigator.onSelect(1);

        if(AppUtils2.isEligibleUser())
            applyEligibleStyle();
    }


    @Override
    public void onResume() {
        super.onResume();
        Analytics.trackScreenById(171);

    }

    private void applyEligibleStyle() {
        amountField.setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
        ((TextView) rootView.findViewById(R.id.btn_submit)).setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
        rootView.findViewById(R.id.btn_submit).setBackgroundColor(androidx.core.content.ContextCompat.getColor(activity, R.color.white2));
    }

    private void submitAmount() {
        if (amountField != null) {
            // Surrounding whitespace is trimmed before validation, so " 50 " is checked and sent
            // as "50".
            String amount = amountField.getText().toString().trim();

            if (validateAmount(this, amount)) {
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                // The keyboard is closed only when it is accepting text, before moving on to the
                // next screen.
                if (imm.isAcceptingText()) {
                    imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
                }

                QRAddMoneyModel model = new QRAddMoneyModel();
                model.setValue(amount);
                // The amount string is passed on unchanged after validation.
                navigator.onViewAction(233, null, model);
            }
        }
    }

    /**
     * Returns true only if the amount passes every check; each failure shows its own error through
     * the given fragment. Limits come from a comma-separated config string. With three parts, the
     * first is the minimum and the third the maximum; the middle part is not read. For
     * "10,500,70000": "5" fails with the small-amount message plus "10", "80000" fails with the
     * large-amount message plus "70000", and "100" passes.
     */
    public static boolean validateAmount(BaseFragment fragment, String amount) {

        Activity activity = fragment.getActivity();
        String[] allowedAmounts = {};
        // Any failure while loading the config is swallowed and leaves the array empty, which
        // turns the range checks below off.
        try {
            ConfigResponse config = AppSession.getDefault().loadPrepaidModel();
            if (config != null && !config.getAmountLimits().isEmpty())
                allowedAmounts = config.getAmountLimits().split(",");
        } catch (Exception e) {

        }
        if (TextUtils.isEmpty(amount)) {
            fragment.showError(activity.getString(R.string.error_amount));
            return false;
        } else {
            // Non-numeric, zero or negative input gets the format error before any limit is
            // compared.
            if (AppUtils2.isPositiveNumber(amount)) {

                if (allowedAmounts.length == 3) {


                    if (Double.parseDouble(amount) < Double.parseDouble(allowedAmounts[0])) {
                        fragment.showError(activity.getString(R.string.error_amount_small) + " " + allowedAmounts[0]);
                        return false;

                    } else
                        if (Double.parseDouble(amount) > Double.parseDouble(allowedAmounts[2])) {
                            fragment.showError(activity.getString(R.string.error_amount_large) + " " + allowedAmounts[2]);
                            return false;
                        }
                } else if (allowedAmounts.length > 0) {
                    fragment.showError(activity.getString(R.string.error_amount_small) + " " + allowedAmounts[0]);
                    return false;
                }
            } else {
                fragment.showError(activity.getString(R.string.error_amount_format));
                return false;
            }
        }
        return true;
    }
}
