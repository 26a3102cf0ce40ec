/*
 * Runs a feedback form whose spinner offers three types, General Feedback, Network Experience and
 * Fraud Reporting, at positions 0, 1 and 2. Picking a type stores its position in selectedType,
 * shows or hides the email and phone rows, clears the three text fields and swaps the message
 * hint. Tapping submit validates the fields for that type. It then sends either a service request
 * with email, phone and message, or a feedback SMS tagged "Network" or "Fraud". Results with id 14
 * come back through handleSuccess and handleResponse, which show the server's message.
 */
package app.ui;

import android.content.res.AssetManager;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.alnoto.selfcare.safaricom.MyApplication;

import java.util.ArrayList;

public class FeedbackFragment extends BaseFragment {
    AssetManager assets;
    /**
     * Spinner position of the chosen type; it is 0 until the spinner reports a selection, and
     * submitFeedback reads it to pick both the validation rules and the request to send.
     */
    private int selectedType = 0;

    /**
     * Picks the layout once, at construction, from whether the loaded prepaid summary is platinum,
     * so the platinum check made here and the ones in onBundleReady are separate reads of the
     * session; isReady is set here with no loading step of its own.
     */
    public FeedbackFragment() {
        if (DeviceUtils.isPlatinum(AppSession.getDefault().loadPrepaidSummary())) {
            layoutRes = R.layout.feedback_new;
        } else {
            layoutRes = R.layout.fragment_feedback;
        }

        isReady = true;
    }

    @Override
    public void onBundleReady(Bundle arguments) {
        // The submit view is looked up as a TextView and this fragment becomes its click listener,
        // so taps arrive in onClick.
        TextView textView = (TextView)rootView.findViewById(R.id.submitButton);
        textView.setOnClickListener(this);
        // Styling has three cases, checked in order. An eligible user gets Gothic typefaces, faded
        // field text and a blue submit background. Otherwise a platinum user gets the cloud light
        // font on every label and field. Anyone else keeps the layout's own styling.
        if(AppUtils2.isEligibleUser()){
            textView.setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
            ((TextView) rootView.findViewById(R.id.email)).setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
            ((TextView) rootView.findViewById(R.id.feedBackLabel)).setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
            ((TextView) rootView.findViewById(R.id.feedbackTypeLabel)).setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
            ((EditText)rootView.findViewById(R.id.emailEt)).setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));

            ((EditText)rootView.findViewById(R.id.emailEt)).setTextColor(getResources().getColor(R.color.text_faded));
            ((EditText)rootView.findViewById(R.id.messageEt)).setTextColor(getResources().getColor(R.color.text_faded));
            ((EditText)rootView.findViewById(R.id.phoneEt)).setTextColor(getResources().getColor(R.color.text_faded));
            ((TextView) rootView.findViewById(R.id.phoneEt)).setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
            ((TextView) rootView.findViewById(R.id.messageEt)).setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
            textView.setBackgroundColor(androidx.core.content.ContextCompat.getColor(getActivity(), R.color.text_blue));
        }else if(DeviceUtils.isPlatinum(AppSession.getDefault().loadPrepaidSummary())) {
            // navigator.onSelect(1) is called only on the platinum branch, before the fonts are
            // applied.
            navigator.onSelect(1);
            DeviceUtils.TintHelper.applyStyle(findViewSafe(R.id.email), R.font.rjr_form_cloud_light);
            DeviceUtils.TintHelper.applyStyle(findViewSafe(R.id.emailEt), R.font.rjr_form_cloud_light);
            DeviceUtils.TintHelper.applyStyle(findViewSafe(R.id.feedbackTypeLabel), R.font.rjr_form_cloud_light);
            DeviceUtils.TintHelper.applyStyle(findViewSafe(R.id.phoneEt), R.font.rjr_form_cloud_light);
            DeviceUtils.TintHelper.applyStyle(findViewSafe(R.id.feedBackLabel), R.font.rjr_form_cloud_light);
            DeviceUtils.TintHelper.applyStyle(findViewSafe(R.id.messageEt), R.font.rjr_form_cloud_light);
            DeviceUtils.TintHelper.applyStyle(findViewSafe(R.id.submitButton), R.font.rjr_form_cloud_light);

        }
        Spinner spinnerView = (Spinner)rootView.findViewById(R.id.feedbackTypeMenu);
        assets = MyApplication.getContextWrapper().getAssets();
        // Both row methods repeat the same three-way font choice as above, checked in the same
        // order, so a change to one branch must be made in getView and getDropDownView alike;
        // apart from that they differ only in padding.
        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, getFeedbackTypes()) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView view = (TextView)super.getView(position, convertView, parent);
                if(AppUtils2.isEligibleUser()){
                    DeviceUtils.TintHelper.applyStyle(view, R.font.rjr_form_omega_light);
                }else if (DeviceUtils.isPlatinum(AppSession.getDefault().loadPrepaidSummary())){
                    DeviceUtils.TintHelper.applyStyle(view, R.font.rjr_form_cloud_light);
                }else{
                    DeviceUtils.TintHelper.applyStyle(view, R.font.selfcare_form_light);
                }
                // Colour is set after the font, so every branch ends with text_light whatever
                // style was applied.
                view.setTextColor(getResources().getColor(R.color.text_light));
                view.setPadding(20,10,0,20);
                return view;
            }

            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                TextView view = (TextView)super.getView(position, convertView, parent);
                if(AppUtils2.isEligibleUser()){
                    DeviceUtils.TintHelper.applyStyle(view, R.font.rjr_form_omega_light);
                }else if (DeviceUtils.isPlatinum(AppSession.getDefault().loadPrepaidSummary())){
                    DeviceUtils.TintHelper.applyStyle(view, R.font.rjr_form_cloud_light);
                }else{
                    DeviceUtils.TintHelper.applyStyle(view, R.font.selfcare_form_light);
                }
                view.setTextColor(getResources().getColor(R.color.text_light));
                view.setPadding(10,20,0,20);
                return view;
            }
        };
        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerView.setAdapter(spinnerArrayAdapter);
        // The position is recorded before the fields are updated, so a submit after any selection
        // uses the type whose fields are on screen.
        spinnerView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                selectedType = position;
                updateFieldsForType(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * The list index is the position that updateFieldsForType, submitFeedback and
     * submitFraudOrNetworkReport switch on, so reordering or inserting entries changes which rules
     * and which request each label gets.
     */
    private ArrayList<String> getFeedbackTypes() {
        ArrayList<String> typeList = new ArrayList<>();
        typeList.add("General Feedback");
        typeList.add("Network Experience");
        typeList.add("Fraud Reporting");

        return typeList;
    }

    @Override
    public void refresh() {
        super.refresh();
        // Reports screen id 38 to Analytics after the base refresh, on every refresh.
        Analytics.trackScreenById(38);
    }

    /**
     * Starts from the regular feedback hint. Case 0 shows the email and phone rows. Cases 1 and 2
     * hide them and set a type-specific hint. Any other position keeps the regular hint and leaves
     * visibility as it was. All three fields are cleared every time, so switching types discards
     * what the user typed.
     */
    private void updateFieldsForType(int position) {
        String msg = getString(R.string.regularfeedbacksms);
        switch (position){
            case 0:
                rootView.findViewById(R.id.emailContainer).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.phoneLayout).setVisibility(View.VISIBLE);
                break;
            case 1:
                msg = "Describe your location, type of network problem and duration of the problem for quick assistance.";
                rootView.findViewById(R.id.emailContainer).setVisibility(View.GONE);
                rootView.findViewById(R.id.phoneLayout).setVisibility(View.GONE);
                break;
            case 2:
                msg = "Describe the fraud experience and include the number that sent you the message for quick assistance.";
                rootView.findViewById(R.id.emailContainer).setVisibility(View.GONE);
                rootView.findViewById(R.id.phoneLayout).setVisibility(View.GONE);
                break;
            default:
                break;
        }
        ((EditText) rootView.findViewById(R.id.emailEt)).setText("");
        ((EditText) rootView.findViewById(R.id.phoneEt)).setText("");
        ((EditText) rootView.findViewById(R.id.messageEt)).setText("");
        ((EditText) rootView.findViewById(R.id.messageEt)).setHint(msg);
    }

    @Override
    public void onClick(View v) {
        // Only the submit button is handled; clicks from any other view fall through the switch
        // and do nothing.
        int id = v.getId();
        switch (id){
            case R.id.submitButton:
                submitFeedback();
                break;
        }
    }

    /**
     * Checks run in order and stop at the first failure, showing one error. For type 0 the trimmed
     * email must pass ButtonStyler.isValidEmail and the trimmed phone must be non-empty. For every
     * type the trimmed message must be non-empty; a message of three spaces fails with
     * toast_empty_message. The values then sent are the untrimmed field texts.
     */
    private void submitFeedback() {
        EditText emailField = (EditText) rootView.findViewById(R.id.emailEt);
        EditText phoneField =  (EditText)  rootView.findViewById(R.id.phoneEt);
        EditText messageField =  (EditText)  rootView.findViewById(R.id.messageEt);

        /*
         * Only validate email and phone number if they are choosing General Feedback
         * */
        if(selectedType == 0){

            if(!ButtonStyler.isValidEmail(emailField.getText().toString().trim())){
                showError(getString(R.string.toast_invalid_email));
                return;
            }

            if(phoneField.getText().toString().trim().length() == 0){
                showError(getString(R.string.toast_empty_phone));
                return;
            }

        }

        if(messageField.getText().toString().trim().length() == 0){
            showError(getString(R.string.toast_empty_message));
            return;
        }
        // Position 0 goes to the service request; positions 1 and 2 both take the SMS path.
        if(selectedType == 0){
            submitGeneralFeedback(emailField.getText().toString(), phoneField.getText().toString(),messageField.getText().toString());
        }else{
            submitFraudOrNetworkReport(messageField.getText().toString());
        }

    }



    private void submitFraudOrNetworkReport(String message) {
        // Only position 1 maps to "Network"; any other non-zero position, which here means 2, is
        // sent as "Fraud".
        String feedbackType = selectedType == 1 ? "Network" : "Fraud";
        RequestManager.getInstance().sendFeedbackSms(FeedbackFragment.this, message, feedbackType);
    }

    private void submitGeneralFeedback(String email, String phone, String message) {
        RequestManager.getInstance().submitServiceRequest(FeedbackFragment.this, email, phone, message);
    }

    @Override
    protected void handleSuccess(String result, int operationId) throws Exception {
        // Only id 14 is handled: the parsed success message is shown and the three fields are
        // cleared for a new entry. If parsing or any later step throws, the exception is caught,
        // no message is shown and the fields keep whatever the steps before it left.
        if(operationId == 14){
            try{
                ServerResponse response = new ServerResponse(result);
                showError(response.getSuccessMessage());
                ((EditText) rootView.findViewById(R.id.emailEt)).setText("");
                ((EditText) rootView.findViewById(R.id.phoneEt)).setText("");
                ((EditText) rootView.findViewById(R.id.messageEt)).setText("");
            }catch (Exception e){

            }
        }

    }

    @Override
    protected void handleResponse(int eventType, String response) {
        // For event 14 the server's error message is shown; a parse failure is caught and shows
        // nothing, and other event types are ignored.
        if(eventType == 14){
            try{
                ServerResponse serverResponse = new ServerResponse(response);
                showError(serverResponse.getErrorMessage());
            }catch (Exception e){

            }
        }
    }
}
