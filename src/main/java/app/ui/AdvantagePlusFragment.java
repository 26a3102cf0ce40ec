/*
 * Builds a screen where the user picks an offer from a spinner, answers two radio-button questions
 * and subscribes. On setup it labels three balance rows, wires both radio groups, asks the server
 * for balances and offers, and, when a prepaid model exists, embeds a web page in frameLayout3.
 * The radio listeners combine the user's choices with the profile's isInputRequired and
 * isVerificationRequired flags to set three booleans. Those booleans decide whether submitting
 * needs an accepted disclaimer, a valid email and a PIN dialog before subscribeAdvantagePlus is
 * called. Replies then fill the spinner (93) and the balance rows (92), and show the subscription
 * result (14) in a dialog that leaves the screen when closed.
 */
package app.ui;

import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Screen for picking a roaming offer, answering two yes/no questions and submitting a
 * subscription. Server replies arrive through handleSuccess, keyed by request type.
 */
public class AdvantagePlusFragment extends BaseFragment {

    public static String FRAGMENT_NAME = "AdvantagePlusFragment";
    /**
     * Prepaid summary loaded in onBundleReady. Both radio listeners read its two requirement flags
     * and do nothing while it is null, which leaves the three booleans below at false.
     */
    private ProfileInfo settings;
    /**
     * Set only by the radio listeners. When true, the pay button opens the PIN dialog instead of
     * subscribing directly.
     */
    private boolean requiresConfirmation;
    /**
     * When true, validateSelection also requires the text it receives as email to pass
     * ButtonStyler.isValidEmail.
     */
    private boolean requiresVerificationCode;
    /**
     * When true, submitting goes through the two-press disclaimer flow in onClick.
     */
    private boolean requiresInput;
    private   EditText editText;
    /**
     * The prepaid model's param11 value, or 4 without a model. showPinEntryDialog computes the
     * same value into its own local instead of reading this field.
     */
    private int maxLength;
    private RadioGroup secondRadioGroup;
    private RadioGroup firstRadioGroup;
    private Spinner spinner;
    /**
     * radioButton31 and radioButton32 belong to the first group. radioButton41 and radioButton42
     * are the buttons with the same IDs inside the second group's layout.
     */
    private RadioButton radioButton31;
    private RadioButton radioButton32;
    private RadioButton radioButton41;
    private RadioButton radioButton42;
    HashMap<String, Object> valueCache = new HashMap<String, Object>();


    private Analytics analyticsBuilder = new Analytics();

    /**
     * Only chooses the layout resource, held in the inherited layoutRes field.
     */
    public AdvantagePlusFragment() {
        layoutRes = R.layout.voice_roaming_packages;
    }

    /**
     * Everything here looks views up through rootView, so that view must already exist when this
     * runs.
     */
    @Override
    public void onBundleReady(Bundle bd) {
        // The progress message goes up before the two server requests below are sent.
        showActivityMessage(getString(R.string.progress_roameasyvoice));


        settings = AppSession.getDefault().loadPrepaidSummary();
        ConfigResponse model = AppSession.getDefault().loadPrepaidModel();
        // With a null model this yields 4, which is also the default PIN length in
        // showPinEntryDialog.
        maxLength = model != null ? model.getParam11Int() : 4;

        // Only the titles are set here. Values and visibility of these three rows come later from
        // the type 92 reply.
        View layout = rootView.findViewById(R.id.layout1);
        ((TextView) layout.findViewById(R.id.titleTextView)).setText(R.string.data_balance_2);
        layout = rootView.findViewById(R.id.layout2);
        ((TextView) layout.findViewById(R.id.titleTextView)).setText(R.string.sms_balance_1);
        layout = rootView.findViewById(R.id.layout3);
        ((TextView) layout.findViewById(R.id.titleTextView)).setText(R.string.minutes_balance);

        // The spinner has no adapter until a type 93 reply brings at least one offer. Until then
        // onClick reports that no plan is selected.
        spinner = rootView.findViewById(R.id.spinner_offers);

        View radioLayout = rootView.findViewById(R.id.radioGroupLayout1);

        firstRadioGroup = radioLayout.findViewById(R.id.radioGroup);

        this.radioButton31 = radioLayout.findViewById(R.id.radioButton31);
        this.radioButton32 = radioLayout.findViewById(R.id.radioButton32);

        // The second layout reuses the child IDs radioGroup, radioButton31 and radioButton32, so
        // these lookups must stay scoped to radioLayout rather than rootView.
        radioLayout = rootView.findViewById(R.id.radioGroupLayout2);

        ((TextView) radioLayout.findViewById(R.id.radioLabel)).setText(R.string.fourg_question);


        secondRadioGroup = radioLayout.findViewById(R.id.radioGroup);

        // Despite their IDs, these are the second group's two buttons, labelled yes and no just
        // below. The second group's listener therefore switches on the radioButton31 and
        // radioButton32 IDs as well.
        this.radioButton41 = radioLayout.findViewById(R.id.radioButton31);
        this.radioButton42 = radioLayout.findViewById(R.id.radioButton32);

        radioButton41.setText(R.string.yes);
        radioButton42.setText(R.string.no);

        // The listeners must be installed before the check below, so that checking radioButton31
        // runs the first listener and sets the initial flags and second-group state. With a null
        // settings that listener stops early and the flags stay false.
        loadSimRadioGroupListener();
        this.radioButton31.setChecked(true);

        // The trimmed text of this field becomes the email argument of the subscription, and the
        // text validateSelection checks as an email.
        editText = rootView.findViewById(R.id.editText262);
        editText.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);

        // Tapping the disclaimer text is routed to onClick, which toggles the checkbox.
        View checkBoxButton = (View) rootView.findViewById(R.id.text_disclaimer0);
        checkBoxButton.setOnClickListener(this);


        View button = rootView.findViewById(R.id.button11);
        button.setOnClickListener(this);

        // Both requests pass this fragment as the callback, so their replies are processed in
        // handleSuccess while the screen stays usable.
        RequestManager.getInstance().getAdvantagePlusBalances(this);

        RequestManager.getInstance().getAdvantagePlusPacks(this);

        // Without a prepaid model there is no page address, and the screen stays without the
        // embedded page.
        if (model == null) return;

        // The embedded page gets a URL built from the model's param26 value, the search bar turned
        // off, and this screen's name.
        WebFragment fragment = new WebFragment();

        Bundle b = new Bundle();
        b.putString("URL", ImageUrlBuilder.buildUrl(false, model.getParam26Value()));
        b.putBoolean("SHOW_SEARCH", false);
        b.putString("NAME", "AdvantagePlusFragment");
        fragment.setArguments(b);
        // Any exception from the transaction is swallowed, so the frame simply stays empty instead
        // of failing the rest of the setup.
        try {
            androidx.fragment.app.FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.frameLayout3, fragment, null);
            transaction.commit();
        } catch (Exception e) {

        }


    }


    /**
     * The first group sets the second group's visible and checked button and all three flags.
     * Because radioButtonXX.setChecked runs the second group's listener synchronously before the
     * first listener's own assignments, the first listener's flag values are the ones that remain.
     * The second listener then refines the flags on later yes/no changes.
     */
    private void loadSimRadioGroupListener() {
        firstRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                int checkedId = radioGroup.getCheckedRadioButtonId();
                switch (checkedId) {
                    // Choosing radioButton31 always hides addphone, checks the second group's yes
                    // button and clears all three flags. The nested branches differ only in
                    // whether the no button stays visible: it is hidden only when input is
                    // required without verification.
                    case R.id.radioButton31:
                        if (settings == null) break;
                        if (settings.isInputRequired()) {
                            if (settings.isVerificationRequired()) {
                                radioButton41.setVisibility(View.VISIBLE);
                                radioButton42.setVisibility(View.VISIBLE);
                                radioButton41.setChecked(true);

                                rootView.findViewById(R.id.addphone).setVisibility(View.GONE);
                                requiresVerificationCode = false;
                                requiresInput = false;
                                requiresConfirmation = false;
                            } else {
                                radioButton41.setVisibility(View.VISIBLE);
                                radioButton42.setVisibility(View.GONE);

                                radioButton41.setChecked(true);

                                rootView.findViewById(R.id.addphone).setVisibility(View.GONE);
                                requiresVerificationCode = false;
                                requiresInput = false;
                                requiresConfirmation = false;
                            }

                        } else {
                            radioButton41.setVisibility(View.VISIBLE);
                            radioButton42.setVisibility(View.VISIBLE);

                            radioButton41.setChecked(true);

                            rootView.findViewById(R.id.addphone).setVisibility(View.GONE);
                            requiresVerificationCode = false;
                            requiresInput = false;
                            requiresConfirmation = false;
                        }


                        break;
                    // Worked case with verification required: only the no button shows and is
                    // checked, addphone appears, and all three flags become true. Submit then
                    // needs the disclaimer, a valid email and a PIN.
                    case R.id.radioButton32:
                        if (settings == null) break;
                        if (settings.isVerificationRequired()) {

                            radioButton41.setVisibility(View.GONE);
                            radioButton42.setVisibility(View.VISIBLE);

                            radioButton42.setChecked(true);
                            rootView.findViewById(R.id.addphone).setVisibility(View.VISIBLE);
                            requiresVerificationCode = true;
                            requiresInput = true;
                            requiresConfirmation = true;
                        } else if (settings.isInputRequired()) {

                            radioButton41.setVisibility(View.VISIBLE);
                            radioButton42.setVisibility(View.GONE);

                            radioButton41.setChecked(true);

                            rootView.findViewById(R.id.addphone).setVisibility(View.GONE);
                            requiresVerificationCode = false;
                            requiresInput = true;
                            requiresConfirmation = false;

                        } else {

                            radioButton41.setVisibility(View.GONE);
                            radioButton42.setVisibility(View.VISIBLE);

                            radioButton42.setChecked(true);

                            rootView.findViewById(R.id.addphone).setVisibility(View.GONE);
                            requiresInput = true;
                            requiresVerificationCode = false;
                            requiresConfirmation = true;
                        }

                        break;
                }
            }
        });

        secondRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                int checkedId = radioGroup.getCheckedRadioButtonId();
                switch (checkedId) {
                    // The second group's yes button clears all three flags and hides addphone in
                    // every branch, whatever the first group holds.
                    case R.id.radioButton31:
                        if (settings == null) break;
                        if (settings.isVerificationRequired()) {
                            if (radioButton31.isChecked()) {

                                rootView.findViewById(R.id.addphone).setVisibility(View.GONE);
                                requiresVerificationCode = false;
                                requiresInput = false;
                                requiresConfirmation = false;

                            } else {
                                rootView.findViewById(R.id.addphone).setVisibility(View.GONE);
                                requiresVerificationCode = false;
                                requiresInput = false;
                                requiresConfirmation = false;

                            }

                        } else if (settings.isInputRequired()) {
                            if (radioButton31.isChecked()) {


                                rootView.findViewById(R.id.addphone).setVisibility(View.GONE);
                                requiresVerificationCode = false;
                                requiresInput = false;
                                requiresConfirmation = false;


                            } else {
                                rootView.findViewById(R.id.addphone).setVisibility(View.GONE);

                                requiresVerificationCode = false;
                                requiresInput = true;
                                requiresConfirmation = false;

                            }
                        } else {
                            if (radioButton31.isChecked()) {

                                rootView.findViewById(R.id.addphone).setVisibility(View.GONE);
                                requiresVerificationCode = false;
                                requiresInput = false;
                                requiresConfirmation = false;

                            } else {
                                rootView.findViewById(R.id.addphone).setVisibility(View.GONE);
                                requiresVerificationCode = false;
                                requiresInput = false;
                                requiresConfirmation = false;

                            }

                        }
                        break;
                    // With no in the second group, the flags depend on the profile and on the
                    // first group's choice. With verification required, a first group on
                    // radioButton31 needs only a PIN, otherwise all three steps plus addphone.
                    // With input required only, nothing is required. Otherwise radioButton31 needs
                    // a PIN, and radioButton32 needs the disclaimer and a PIN.
                    case R.id.radioButton32:

                        if (settings == null) break;

                        if (settings.isVerificationRequired()) {
                            if (radioButton31.isChecked()) {

                                rootView.findViewById(R.id.addphone).setVisibility(View.GONE);
                                requiresVerificationCode = false;
                                requiresInput = false;
                                requiresConfirmation = true;

                            } else {
                                rootView.findViewById(R.id.addphone).setVisibility(View.VISIBLE);
                                requiresVerificationCode = true;
                                requiresInput = true;
                                requiresConfirmation = true;

                            }

                        } else if (settings.isInputRequired()) {

                            if (radioButton31.isChecked()) {

                                rootView.findViewById(R.id.addphone).setVisibility(View.GONE);
                                requiresVerificationCode = false;
                                requiresInput = false;
                                requiresConfirmation = false;

                            } else {
                                rootView.findViewById(R.id.addphone).setVisibility(View.GONE);
                                requiresVerificationCode = false;
                                requiresInput = false;
                                requiresConfirmation = false;

                            }
                        } else {

                            if (radioButton31.isChecked()) {

                                rootView.findViewById(R.id.addphone).setVisibility(View.GONE);
                                requiresVerificationCode = false;
                                requiresInput = false;
                                requiresConfirmation = true;

                            } else {
                                rootView.findViewById(R.id.addphone).setVisibility(View.GONE);

                                requiresInput = true;
                                requiresVerificationCode = false;
                                requiresConfirmation = true;

                            }

                        }
                        break;
                }
            }
        });
    }

    /**
     * The adapter shows each RoamingItem by its offer name and stores the item itself as the row's
     * tag. onClick recovers the chosen offer from the selected view's tag, so both view methods
     * must keep calling setTag. Items of any other type keep ArrayAdapter's default text.
     */
    private ArrayAdapter<Object> adapter(ArrayList<Object> data) {

        return new ArrayAdapter<Object>(getActivity(),
                android.R.layout.simple_spinner_item,
                data) {

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {

                // The typeface is fetched from FontLoader on every row bind.
                Typeface tf = FontLoader.getTypeface(FontStyle.OpenSansRegular);
                TextView view = (TextView) super.getView(position, convertView, parent);

                view.setTypeface(tf);

                view.setTextColor(getResources().getColor(R.color.text_color1));

                // View.setPadding takes pixels: 10 on the left, top and bottom, and none on the
                // right.
                view.setPadding(10, 10, 0, 10);

                Object item = getItem(position);

                if (item instanceof RoamingItem) {
                    String s = ((RoamingItem) getItem(position)).getOfferName();
                    view.setText(s);
                }

                view.setTag(item);

                return view;
            }

            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {

                TextView view = (TextView) super.getView(position, convertView, parent);

                Typeface tf = FontLoader.getTypeface(FontStyle.OpenSansRegular);

                view.setTextColor(getResources().getColor(R.color.text_color1));
                view.setPadding(10, 10, 0, 10);

                view.setTypeface(tf);

                Object item = getItem(position);

                if (item instanceof RoamingItem) {
                    String s = ((RoamingItem) getItem(position)).getOfferName();
                    view.setText(s);
                }

                view.setTag(item);

                return view;
            }
        };

    }


    /**
     * Returns false after showing an error when no plan is given. When requiresVerificationCode is
     * set, it also fails on a value that isValidEmail rejects. With the flag clear, any text
     * passes, including an empty field.
     */
    private boolean validateSelection(RoamingItem planData, String email, String idNumber) {

        if (planData == null) {
            showErrorRes(R.string.select_plan_te);
            return false;
        }else if (requiresVerificationCode) {
            if (!ButtonStyler.isValidEmail(email)) {
                showError(getString(R.string.valid_email_te));
                return false;
            }
        }

        return true;
    }


    /**
     * Builds the payment dialog and waits for its credit-card button. The button dismisses the
     * dialog, then reads requiresConfirmation at that moment: if set it opens the PIN dialog,
     * otherwise it subscribes at once. The arguments go out in the order offer ID, offer name,
     * paymentType, issueBeneficiary, offerCategory, the plan's own category, email.
     */
    private void sendPlanRequest(final RoamingItem plan, final String paymentType, final String issueBeneficiary, final String offerCategory, final String email) {

        LayoutInflater inflater = LayoutInflater.from(this.getActivity());
        View view = inflater.inflate(R.layout.payment_information_dialog, null, false);
        // Eligible users get the button tinted main_plus. Others get a prompt line, so an offer
        // named A in category B reads as the prompt text followed by " A @ B".
        if (AppUtils2.isEligibleUser()) {
            (view.findViewById(R.id.button_pay_by_credit_card)).setBackgroundColor(androidx.core.content.ContextCompat.getColor(this.getContext(), R.color.main_plus));
        } else {
            TextView textView = view.findViewById(R.id.textView162);
            textView.setText(getString(R.string.purchase_prompt1) + " "  + plan.getOfferName() + " @ " + plan.getOfferCategory());
        }

        final MessageDialog dialog = new MessageDialog(this.getActivity(), view, R.id.alertDialogClose, new MessageDialog.DialogCallback() {
            @Override
            public void onConfirm(DialogInterface dialogInterface) {

            }

            @Override
            public void onCancel() {

            }
        });

        // Unlike the PIN and result dialogs, this one can be dismissed without choosing, which
        // ends the flow with no request sent.
        dialog.getDialog().setCancelable(true);

        view.findViewById(R.id.button_pay_by_credit_card).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.getDialog().dismiss();

                if (requiresConfirmation) {
                    showPinEntryDialog(plan, paymentType, issueBeneficiary, email);
                } else
                    RequestManager.getInstance().subscribeAdvantagePlus(
                        AdvantagePlusFragment.this,
                            plan.getOfferId(),
                            plan.getOfferName(),
                            paymentType,
                            issueBeneficiary,
                            offerCategory,
                            plan.getOfferCategory(),
                            email);


            }
        });
    }

    /**
     * Shows a PIN dialog that cannot be cancelled and whose input is capped at the PIN length. OK
     * subscribes only when the text is exactly that long. For example, with a length of 4, "123"
     * keeps the dialog open with an error, while "1234" dismisses it and sends the request.
     */
    private void showPinEntryDialog(final RoamingItem plan, final String paymentType, final String issueBeneficiary, final String email) {

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LayoutInflater inflater = LayoutInflater.from(getActivity());
                View view = inflater.inflate(R.layout.sim_swap_pin_dialog, null, false);

                if (AppUtils2.isEligibleUser()) {
                    ((TextView) view.findViewById(R.id.button_ok_pin)).setBackgroundColor(androidx.core.content.ContextCompat.getColor(getContext(), R.color.main_plus));
                    ((TextView) view.findViewById(R.id.textView165)).setTextColor(androidx.core.content.ContextCompat.getColor(getContext(), R.color.main_plus));
                }

                final EditText editText = view.findViewById(R.id.editText164);

                ConfigResponse model = AppSession.getDefault().loadPrepaidModel();
                // Recomputed from the session at display time, with the same default of 4 as in
                // onBundleReady.
                int maxLength = model != null ? model.getParam11Int() : 4;

                editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(maxLength) });


                final MessageDialog dialog = new MessageDialog(getActivity(), view, R.id.alertDialogClose, new MessageDialog.DialogCallback() {
                    @Override
                    public void onConfirm(DialogInterface dialogInterface) {

                    }

                    @Override
                    public void onCancel() {

                    }
                });

                dialog.getDialog().setCancelable(false);

                view.findViewById(R.id.button_ok_pin).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String pin = editText.getText().toString();
                        if (pin == null || pin.length() != maxLength) {
                            showError(getString(R.string.pin_entry_te));
                        } else {
                            dialog.getDialog().dismiss();

                            // On this path the PIN is passed in the slot that sendPlanRequest
                            // fills with offerCategory. The offer category argument is dropped
                            // here.
                            RequestManager.getInstance().subscribeAdvantagePlus(
                                    AdvantagePlusFragment.this,
                                    plan.getOfferId(),
                                    plan.getOfferName(),
                                    paymentType, issueBeneficiary, pin, plan.getOfferCategory(), email);


                        }
                    }
                });

            }
        });

    }

    /**
     * The whole body is wrapped in a catch-all, so any exception while submitting ends the click
     * silently.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);

        try {
            switch (v.getId()) {
                case R.id.button11: {
                    // A submit only proceeds when the spinner has an adapter and the selected row
                    // is tagged with a RoamingItem by the adapter. Otherwise the select-plan error
                    // is shown.
                    if (spinner != null && spinner.getAdapter() != null && spinner.getSelectedView().getTag() != null && spinner.getSelectedView().getTag() instanceof RoamingItem) {
                        RoamingItem data = (RoamingItem) spinner.getSelectedView().getTag();

                        // idNumber is the trimmed edit text. email holds the label of the checked
                        // first-group button, falling back to radioButton32's label. year holds
                        // the second group's yes or no label, falling back to no.
                        String idNumber = editText.getText().toString().trim();
                        String email = radioButton31.isChecked() ? radioButton31.getText().toString() : radioButton32.getText().toString();
                        String year = radioButton41.isChecked() ? radioButton41.getText().toString() : radioButton42.getText().toString();

                        // Both branches pass idNumber as validateSelection's email argument, so
                        // when requiresVerificationCode is set it is the edit text that must be a
                        // valid email.
                        if (requiresInput) {
                            // first press reveals the disclaimer, the next one needs it accepted
                            if (validateSelection(data, idNumber, "")) {
                                // The checkbox layout's visibility records the step. Once the
                                // first valid press shows it, it stays visible, so later presses
                                // go straight to the checkbox check.
                                if (rootView.findViewById(R.id.checkboxLayout0).getVisibility() == View.GONE) {
                                    rootView.findViewById(R.id.layout0).setVisibility(View.GONE);
                                    rootView.findViewById(R.id.checkboxLayout0).setVisibility(View.VISIBLE);
                                } else if (((CheckBox) rootView.findViewById(R.id.checkbox_disclaimer0)).isChecked()) {

                                    // Maps to sendPlanRequest as paymentType = email label,
                                    // issueBeneficiary = year label, offerCategory = empty, email
                                    // = the edit text.
                                    sendPlanRequest(data, email, year, "", idNumber);


                                } else {
                                    showError(getString(R.string.terms_and_conditions_te));
                                }
                            }
                        } else {

                            // Without requiresInput there is no disclaimer step, and a valid
                            // selection goes directly to the payment dialog.
                            if (validateSelection(data, idNumber, "")) {


                                sendPlanRequest(data, email, year, "", idNumber);

                            }
                        }

                    } else {
                        showError(getString(R.string.select_plan_te));
                    }
                    break;
                }

                case R.id.text_disclaimer0: {
                    CheckBox checkBox = rootView.findViewById(R.id.checkbox_disclaimer0);
                    // Flips the checkbox so tapping its text acts like tapping the box itself.
                    checkBox.setChecked(checkBox.isChecked() ? false : true);
                    break;
                }

            }
        } catch (Exception ignored) {
        }
    }


    /**
     * Shows the server's message in a dialog that cannot be cancelled. Both confirm and cancel
     * call onBackPressed, so closing the result also leaves this screen. It posts to the UI
     * thread, so it can be called from a reply handler on any thread.
     */
    private void showMessageDialog(final String message) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LayoutInflater inflater = LayoutInflater.from(getActivity());
                View view = inflater.inflate(R.layout.alert_dialog, null, false);

                if (AppUtils2.isEligibleUser()) {
                    ((TextView) view.findViewById(R.id.alertDialogClose)).setBackgroundColor(androidx.core.content.ContextCompat.getColor(getContext(), R.color.main_plus));
                    ((TextView) view.findViewById(R.id.alertDialogTitle)).setTextColor(androidx.core.content.ContextCompat.getColor(getContext(), R.color.main_plus));
                }

                ((TextView) view.findViewById(R.id.alertDialogMessage)).setText(message);

                final MessageDialog dialog = new MessageDialog(getActivity(), view, R.id.alertDialogClose, new MessageDialog.DialogCallback() {
                    @Override
                    public void onConfirm(DialogInterface dialogInterface) {
                        getActivity().onBackPressed();
                    }

                    @Override
                    public void onCancel() {
                        getActivity().onBackPressed();
                    }
                });

                dialog.getDialog().setCancelable(false);
            }
        });
    }

    @Override
    protected void handleSuccess(final String json, final int requestType) throws Exception {
        // The base class handles the reply first, then this switch handles the three request types
        // this screen uses. Other types are ignored here.
        super.handleSuccess(json, requestType);

        switch (requestType) {
            case 93: // offers for the spinner
                try {

                    // The plan section is shown and the adapter replaced only when the reply has
                    // at least one offer. A null or empty list leaves the spinner as it was, and
                    // submit keeps reporting that no plan is selected.
                    final RoamingItem packages = AppSession.getDefault().setRoamingItemAlt(json);

                    if (packages != null) {
                        if (packages.getOffers() != null && packages.getOffers().size() > 0) {
                            rootView.findViewById(R.id.layoutPlans).setVisibility(View.VISIBLE);

                            // Copied into an ArrayList of Object because adapter() takes that
                            // element type.
                            final ArrayList<Object> arrayList = new ArrayList<Object>(packages.getOffers());


                            ArrayAdapter<Object> adapter = adapter(arrayList);

                            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

                            spinner.setAdapter(adapter);
                        }
                    }
                    return;
                } catch (Exception e) {

                }
                break;

            case 92: // data, SMS and minutes balances
                try {

                    // Each list entry is matched on param1, ignoring case, against DATA, SMS and
                    // MINUTES. If a kind appears twice, the later entry wins. A row whose kind is
                    // absent keeps the visibility its layout gives it. An entry with a null param1
                    // throws, and the catch below leaves the remaining rows unfilled.
                    PrePaidInfo response = AppSession.getDefault().setUnitPrePaidInfo(json);

                    if (response != null) {
                        if (response.getPrePaidList() != null && response.getPrePaidList().size() > 0) {
                            PrePaidInfo dataInfo = null;
                            PrePaidInfo smsInfo = null;
                            PrePaidInfo mobileInfo = null;
                            for (PrePaidInfo info : response.getPrePaidList()) {
                                if (info.getParam1().equalsIgnoreCase("DATA")) {
                                    dataInfo = (PrePaidInfo) info;
                                }
                                if (info.getParam1().equalsIgnoreCase("SMS")) {
                                    smsInfo = (PrePaidInfo) info;
                                }
                                if (info.getParam1().equalsIgnoreCase("MINUTES")) {
                                    mobileInfo = (PrePaidInfo) info;
                                }
                            }

                            // Each matched row is made visible and filled with the expiry label, a
                            // space and the validity, followed by the balance text.
                            if (dataInfo != null) {
                                View layout = rootView.findViewById(R.id.layout1);
                                layout.setVisibility(View.VISIBLE);
                                ((TextView) layout.findViewById(R.id.titleMessage)).setText(getString(R.string.expires_te) + " " + dataInfo.getValidity());
                                ((TextView) layout.findViewById(R.id.titleMessage1)).setText(dataInfo.getBalance());
                            }

                            if (smsInfo != null) {
                                View layout = rootView.findViewById(R.id.layout2);
                                layout.setVisibility(View.VISIBLE);
                                ((TextView) layout.findViewById(R.id.titleMessage)).setText(getString(R.string.expires_te) + " " + smsInfo.getValidity());
                                ((TextView) layout.findViewById(R.id.titleMessage1)).setText(smsInfo.getBalance());
                            }

                            if (mobileInfo != null) {
                                View layout = rootView.findViewById(R.id.layout3);
                                layout.setVisibility(View.VISIBLE);
                                ((TextView) layout.findViewById(R.id.titleMessage)).setText(getString(R.string.expires_te) + " " + mobileInfo.getValidity());
                                ((TextView) layout.findViewById(R.id.titleMessage1)).setText(mobileInfo.getBalance());
                            }

                        }
                    }

                } catch (Exception e) {

                }
                break;

            case 14: // result of the subscription
                try {
                    // Shows the reply's message, or its error message when the message is null or
                    // empty.
                    ServerResponse response = new ServerResponse(json);
                    String s = TextUtils.isEmpty(response.getMessage()) ? response.getErrorMessage() : response.getMessage();
                    showMessageDialog(s);

                } catch (Exception e) {

                }
                break;


        }
    }

    /**
     * Adds nothing beyond the base class's handling.
     */
    @Override
    protected void handleResponse(int requestType, String json) throws Exception {
        super.handleResponse(requestType, json);

    }
}
