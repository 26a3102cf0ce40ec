/*
 * Collects a new email, its confirmation and the account password, checks them locally and sends
 * them with RequestManager, then handles the reply. onBundleReady finds the fields, wires the
 * submit control to onClick and the show-password icon to onTouch, and restyles text for eligible
 * users. submitEmailChange reads the trimmed input, validateInput gates the request, and
 * handleSuccess turns a type 14 reply into a success dialog or an error. passwordWatcher and
 * onTouch together make the eye icon appear while typing and unmask the password only while the
 * icon is held.
 */
package app.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.material.R;

public class ChangeEmailFragment extends BaseFragment implements View.OnTouchListener {

    public static String TAG = ChangeEmailFragment.class.getSimpleName();

    private EditText emailField;
    private EditText passwordField = null;
    private EditText confirmEmailField;
    private ImageView showPasswordIcon;


    /**
     * Shows the reveal icon only while the password field has focus and holds text; text that
     * changes without focus leaves the icon as it was.
     */
    TextWatcher passwordWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
            if (passwordField.hasFocus())
                setIconVisibility(text, showPasswordIcon);
        }

        @Override
        public void afterTextChanged(Editable s) {
        }

        private void setIconVisibility(CharSequence text, ImageView imageView) {
            if (text != null && text.length() > 0) {
                imageView.setVisibility(View.VISIBLE);
            } else {
                imageView.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Sets the inherited isReady and layoutRes fields before the view is created.
     */
    public ChangeEmailFragment() {
        isReady = true;
        layoutRes = R.layout.change_email_fragment;
    }

    @Override
    public void onBundleReady(Bundle savedInstanceState) {
        showActivityMessage(getString(R.string.change_email_message_2));

        // Selects navigator entry 4 for platinum users and 1 otherwise.
        if (DeviceUtils.isPlatinumUser()) {
            navigator.onSelect(4);
        } else {
            navigator.onSelect(1);
        }
        ((TextView) rootView.findViewById(R.id.stop2_button))
                .setOnClickListener(this);

        emailField = (EditText) rootView.findViewById(R.id.email_field);
        confirmEmailField = (EditText) rootView.findViewById(R.id.confirm_email_field);

        passwordField = (EditText) rootView.findViewById(R.id.password_field);
        // The watcher uses showPasswordIcon, which is assigned two lines below; no edit can arrive
        // in between, so the icon is set before the first change.
        passwordField.addTextChangedListener(passwordWatcher);

        showPasswordIcon = (ImageView) rootView.findViewById(R.id.show_password_icon);
        showPasswordIcon.setOnTouchListener(this);

        // Eligible users get recolored labels, a recolored submit background and Gothic typefaces
        // on the labels and on all three inputs.
        if (AppUtils2.isEligibleUser()) {
            ((TextView) rootView.findViewById(2131362638))
                    .setTextColor(androidx.core.content.ContextCompat.getColor(getContext(), R.color.text_save_pay_bill));
            ((TextView) rootView.findViewById(2131362637))
                    .setTextColor(androidx.core.content.ContextCompat.getColor(getContext(), R.color.text_save_pay_bill));
            ((TextView) rootView.findViewById(2131362639))
                    .setTextColor(androidx.core.content.ContextCompat.getColor(getContext(), R.color.text_save_pay_bill));
            ((TextView) rootView.findViewById(2131362639))
                    .setTextColor(androidx.core.content.ContextCompat.getColor(getContext(), R.color.text_save_pay_bill));
            ((TextView) rootView.findViewById(R.id.stop2_button))
                    .setBackgroundColor(androidx.core.content.ContextCompat.getColor(getContext(), R.color.background_send_money));

            ((TextView) rootView.findViewById(2131362638))
                    .setTypeface(FontLoader.getTypeface(FontStyle.GothicBold));
            ((TextView) rootView.findViewById(R.id.title))
                    .setTypeface(FontLoader.getTypeface(FontStyle.GothicBold));
            ((TextView) rootView.findViewById(2131362637))
                    .setTypeface(FontLoader.getTypeface(FontStyle.GothicBold));
            ((TextView) rootView.findViewById(2131362639))
                    .setTypeface(FontLoader.getTypeface(FontStyle.GothicBold));
            ((TextView) rootView.findViewById(R.id.stop2_button))
                    .setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));

            emailField.setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
            confirmEmailField.setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
            passwordField.setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Press-and-hold reveal: returning true for ACTION_DOWN is what lets this listener receive
        // the later UP or CANCEL that masks the password again.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:

                // A null transformation shows the password as plain text.
                passwordField.setTransformationMethod(null);

                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE:
                passwordField.setTransformationMethod(PasswordTransformationMethod.getInstance());

                return true;


        }
        // Other actions, such as moves, are left unconsumed.
        return false;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        try {
            switch (v.getId()) {
                // Only the submit control reaches submitEmailChange; exceptions from it are swallowed.
                case R.id.stop2_button:
                    submitEmailChange();
                default:
                    break;
            }
        } catch (Exception e) {
        }
    }

    private void submitEmailChange() {

        // Installs a 10-character length filter on the password field before its text is read.
        InputFilter[] FilterArray = new InputFilter[1];
        FilterArray[0] = new InputFilter.LengthFilter(10);
        passwordField.setFilters(FilterArray);
        String emailA = emailField.getText().toString().trim();
        String emailB = confirmEmailField.getText().toString().trim();
        String cpassword = passwordField.getText().toString().trim();

        // The request is sent, with this fragment as its receiver, only when every check passes.
        if (validateInput(emailA, emailB, cpassword))
            RequestManager.getInstance().setMpesaEmail(this, emailA, cpassword);
    }

    private boolean validateInput(String email, String confirm, String password) {
        if (TextUtils.isEmpty(email) || TextUtils.isEmpty(confirm) || TextUtils.isEmpty(password)) {
            showError(getString(R.string.change_email_message_3));
            return false;
        }
        if (!ButtonStyler.isValidEmail(email)) {
            showError(getString(R.string.change_email_message_5));
            return false;
        }
        if (!email.equals(confirm)) {
            showError(getString(R.string.change_email_message));
            return false;
        }
        if (password.length() < 6) {
            showError(getString(R.string.change_email_message_4));
            return false;
        }

        return true;
    }

    @Override
    protected void handleSuccess(String message, int type) throws Exception {
        super.handleSuccess(message, type);
        // Only type 14 replies are handled here. A code of 0 means success, and any other code
        // shows the server's message as an error; a reply that fails to parse is logged rather
        // than shown.
        if (type == 14) {
            try {
                ServerResponse result = new ServerResponse(message);
                if (result.getCode() == 0) {
                    showSuccessDialog(result.getMessage());
                } else {
                    showError(result.getMessage());
                }
            } catch (Exception e) {
                Logger.logError(TAG, "onDataDownloaded", e);
            }
        }
    }

    /**
     * Confirming the dialog calls navigator.onViewAction(4, null, null); cancelling does nothing.
     */
    private void showSuccessDialog(String message) {
        new MessageDialog(getActivity(), message, " ", getString(R.string.data_plans_confirm_text),
                new MessageDialog.DialogCallback() {
                    @Override
                    public void onConfirm(DialogInterface dialog) {
                        navigator.onViewAction(4, null, null);
                    }

                    @Override
                    public void onCancel() {

                    }
                });
    }
}
