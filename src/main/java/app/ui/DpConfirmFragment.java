/*
 * Shows a confirmation screen for buying either a deal or a plan, chosen by the DATA_TYPE
 * argument, and sends the matching purchase request when the confirm button is tapped.
 * onBundleReady finds the views and reads the arguments into the model fields. It then picks the
 * logo and fills the message, amount, plan details and a default payment method, based on the data
 * type, whether the session account is postpaid, the plan type and the credit-limit flag. onClick
 * reads those same fields again, so the request it sends follows the branch that set up the
 * screen. Replies arrive through handleSuccess or handleResponse, keyed by API code, which show a
 * success or failure dialog and may navigate when it is confirmed.
 */
package app.ui;

import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alnoto.selfcare.safaricom.model.platinum.PlatinumPlansModel;
import com.alnoto.selfcare.safaricom.model.platinum.internal.DPConfirmationParcelModel;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Every view field stays null until onBundleReady looks it up in rootView, so helpers such as
 * setPaymentMethod and setConfirmButton must only run after that.
 */
public class DpConfirmFragment extends BaseFragment {

    TextView messageText;
    TextView amountText;
    TextView noticeText;



    TextView planNamePrimary;
    TextView planNameSecondary;
    TextView planAmountPrimary;
    TextView planAmountSecondary;
    TextView planValidityPrimary;
    TextView planValiditySecondary;

    TextView paymentMethodView;
    TextView backButton;

    TextView payButton;
    TextView payButtonText;

    ImageView confirmCheck;
    ImageView termsCheck;

    ImageView brandLogo;

    View planDetailsView;
    View confirmContainer;
    View postpaidSection;

    EditText amountInput;

    /**
     * Stays null until selectPaymentMethod or the payment picker sets it; while it is null the
     * confirm button shows an error instead of submitting.
     */
    AppSettings2.PaymentMethod selectedPaymentMethod = null;

    /**
     * Set only when DATA_TYPE is DealsShell and a DATA parcelable is present; every DealsShell
     * branch checks it for null first.
     */
    DPConfirmationParcelModel dealsModel = null;

    /**
     * These four are read only for PlatinumPlans; planType keeps PREPAID and creditLimitExceeded
     * keeps false when their arguments are absent, and getExceededAmount treats a null postLimit
     * as a deficit of 0.
     */
    PlatinumPlansModel platinumPlan = null;
    PrePostData postLimit = null;
    AppSettings2.PlanType planType = AppSettings2.PlanType.PREPAID;
    boolean creditLimitExceeded =  false;

    /**
     * Starts empty, so the data-type switches match no case when the DATA_TYPE argument is
     * missing.
     */
    String dataType = "";

    /**
     * Only records the layout resource; the views are looked up later in onBundleReady through
     * rootView.
     */
    public DpConfirmFragment(){
        super();
        this.layoutRes = R.layout.fragment_dp_confirmation;
    }

    @Override
    public void onBundleReady(Bundle bundle) {

        messageText = rootView.findViewById(R.id.message);
        planNamePrimary = rootView.findViewById(R.id.planNamePrimary);
        planNameSecondary = rootView.findViewById(R.id.planNameSecondary);
        payButtonText = rootView.findViewById(R.id.pay_button_text);
        planAmountPrimary = rootView.findViewById(R.id.planAmountPrimary);
        planAmountSecondary = rootView.findViewById(R.id.planAmountSecondary);
        planValidityPrimary = rootView.findViewById(R.id.planValidityPrimary);
        planValiditySecondary = rootView.findViewById(R.id.planValiditySecondary);
        amountText = rootView.findViewById(R.id.amount);
        noticeText = rootView.findViewById(R.id.notice_text);

        paymentMethodView = rootView.findViewById(R.id.paymentMethod);

        backButton = rootView.findViewById(R.id.btn_back);
        payButton = rootView.findViewById(R.id.confirm_button);
        confirmCheck = rootView.findViewById(R.id.confirm_check);
        termsCheck = rootView.findViewById(R.id.terms_check);
        brandLogo = rootView.findViewById(R.id.logo);
        confirmContainer = rootView.findViewById(R.id.confirm_container);

        postpaidSection = rootView.findViewById(R.id.postpaid_section);
        planDetailsView = rootView.findViewById(R.id.planDetails);
        amountInput = rootView.findViewById(R.id.edit_email);
        // All six listeners point at this fragment, and onClick tells them apart by view id.
        rootView.findViewById(R.id.selectTerms).setOnClickListener(this);
        confirmContainer.setOnClickListener(this);
        payButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        termsCheck.setOnClickListener(this);
        paymentMethodView.setOnClickListener(this);

        // The optional parts start hidden so that each branch below shows only what it needs, for
        // example setAmountText reveals amountText only when given non-empty text.
        noticeText.setVisibility(View.GONE);
        amountInput.setVisibility(View.GONE);
        planDetailsView.setVisibility(View.GONE);
        confirmContainer.setVisibility(View.GONE);
        postpaidSection.setVisibility(View.GONE);

        amountText.setVisibility(View.GONE);
        if(getArguments()!=null) {
            Bundle args = getArguments();
            // The value of DATA_TYPE decides which keys are read next; any other value leaves
            // every model field at its default.
            if (args.containsKey("DATA_TYPE")) {
                dataType = args.getString("DATA_TYPE");

                if(dataType != null) {
                    switch(dataType){
                        case "DealsShell":
                            if (args.containsKey("DATA")) {
                                dealsModel = args.getParcelable("DATA");
                            }
                            break;
                        case "PlatinumPlans":
                            // Each serializable is cast and stored only when present, so a missing
                            // key keeps the field's default value.
                            if (args.getSerializable("dp_selected_post_paid_plan") != null){
                                platinumPlan = (PlatinumPlansModel) getArguments().getSerializable("dp_selected_post_paid_plan");
                            }
                            if (args.getSerializable("dp_post_limit") != null){
                                postLimit = (PrePostData) getArguments().getSerializable("dp_post_limit");
                            }
                            if (args.getSerializable("dp_selected_plan_type") != null){
                                planType = (AppSettings2.PlanType) getArguments().getSerializable("dp_selected_plan_type");
                            }
                            if (args.containsKey("dp_is_credit_limit_exceeded")) {
                                creditLimitExceeded = getArguments().getBoolean("dp_is_credit_limit_exceeded");
                            }
                            break;
                    }
                }
            }

        }
        // The logo follows the session account type, not the plan type; handleSuccess and
        // handleResponse make the same choice for their dialogs.
        if(AppSession.getDefault().loadPrepaidSummary().isPostpaid()){
            brandLogo.setImageResource(R.drawable.postpaid_confirm_logo);
        }else{
            brandLogo.setImageResource(R.drawable.prepaid_confirm_logo);
        }


        if(dataType != null) {
            switch(dataType){
                case "DealsShell":
                    // The message is built from styled pieces: the quantity, plural word, product
                    // code and unit are semibold, between a regular lead-in and the description.
                    if(dealsModel != null){
                        FontStyle semibold = FontStyle.MontserratSemiBold;
                        FontStyle regular = FontStyle.MontserratRegular;

                        List<Pair<String, FontStyle>> spans = new ArrayList<>();
                        spans.add(new Pair<>("Kindly confirm that you want to purchase ", regular));
                        spans.add(new Pair<>(
                                String.format("%s %s %s %s %s ",
                                        dealsModel.getQuantity(),
                                        getResources().getQuantityString(R.plurals.purch, dealsModel.getQuantity()),
                                        "of",
                                        dealsModel.getProductCode(),
                                        dealsModel.getUnitLabel()), semibold));
                        spans.add(new Pair<>(dealsModel.getDescription(), regular));
                        setMessageSpans(spans);

                        // The price is reduced to digits, parsed as an int and given thousands
                        // separators, so a price that strips to 1500 shows as "@ <currency sign>
                        // 1,500"; any parse or format failure is logged and the amount stays
                        // hidden.
                        if(!TextUtils.isEmpty(dealsModel.getPrice())){
                            String price = dealsModel.getPrice();

                            try{
                                DecimalFormat myFormatter = new DecimalFormat("#,###,###");
                                price = myFormatter.format(Integer.parseInt(AppUtils2.stripToNumber(price)));
                                String amountString = String.format("@ %s %s",
                                        AppSession.getDefault().loadPrepaidModel().getCurrencySign(),
                                        price);
                                setAmountText(amountString);
                            }catch(Exception e){
                                Logger.error("DPConfirmFragment", "String.format", e);
                            }
                        }

                        // Deals always pay by MPESA, and selectPaymentMethod also removes the
                        // payment row's listener, so the picker cannot be opened.
                        selectPaymentMethod(getString(R.string.mpesa_payment), AppSettings2.PaymentMethod.MPESA);


                    }
                    break;
                case "PlatinumPlans":
                    if(platinumPlan != null){
                        // For a postpaid session the plan type decides between a direct purchase
                        // (PREPAID) and a form that asks for an email and shows a credit summary
                        // (POSTPAID).
                        if(AppSession.getDefault().loadPrepaidSummary().isPostpaid()){
                            switch (planType){
                                case PREPAID:
                                    // This branch sets no payment method, so the payment row keeps
                                    // its listener and the user must choose a method in the picker
                                    // before confirm will submit.
                                    setMessage(String.format("Kindly confirm that you want to purchase the %s",platinumPlan.getPlanName()));

                                    fillPlanDetails();

                                    // Any exception while formatting the amount is swallowed and
                                    // the case still ends at the break.
                                    try{
                                        setAmountText(String.format("@ %s",platinumPlan.getPrice()));
                                        break;
                                    }catch(Exception e){

                                    }


                                    break;
                                case POSTPAID:
                                    // The field shown here is the one onClick later reads and
                                    // checks as an email address in the POSTPAID submit branch.
                                    amountInput.setVisibility(View.VISIBLE);
                                    // Marks the tick as selected, disables the container and dims
                                    // the button text to half opacity.
                                    setConfirmButton(true, false, getString(R.string.add_amount));
                                    setMessage(getString(R.string.title_pay_amount_you_want));
                                    // The postpaid section holds the terms tick, which the
                                    // POSTPAID submit branch requires to be selected.
                                    showPostpaidSection();
                                    setAmountText(buildPostpaidSummary());

                                    selectPaymentMethod(getString(R.string.mpesa_payment), AppSettings2.PaymentMethod.MPESA);
                                    break;
                            }
                        }else{
                            // Outside a postpaid session, an exceeded credit limit turns the
                            // screen into a top-up request whose amount comes from
                            // getExceededAmount, the plan price minus the credit limit.
                            if(creditLimitExceeded) {
                                String currencyUnit =  AppSession.getDefault().loadPrepaidModel().getCurrencySign();

                                FontStyle semibold = FontStyle.MontserratSemiBold;
                                FontStyle regular = FontStyle.MontserratRegular;

                                List<Pair<String, FontStyle>> spans = new ArrayList<>();
                                spans.add(new Pair<>("You currently have a credit limit of ", regular));
                                // creditLimit is shown exactly as received, while the top-up
                                // amount on the next lines is computed from digits only.
                                spans.add(new Pair<>(currencyUnit+" "+postLimit.creditLimit + ". ", semibold));
                                spans.add(new Pair<>("To purchase the ", regular));
                                spans.add(new Pair<>(platinumPlan.getPlanName(), semibold));
                                spans.add(new Pair<>(" @ ", semibold));
                                spans.add(new Pair<>(platinumPlan.getPrice() + " ", semibold));
                                spans.add(new Pair<>("kindly top-up with ", regular));
                                spans.add(new Pair<>(currencyUnit+" "+getExceededAmount()+"", semibold));

                                setMessageSpans(spans);
                                fillPlanDetails();

                                setConfirmButton(true, false, getString(R.string.add_amount));

                                selectPaymentMethod(getString(R.string.mpesa_payment), AppSettings2.PaymentMethod.MPESA);
                            }else {

                                // When the limit is not exceeded, the screen is a plain purchase
                                // that defaults to AIRTIME, and onClick later sends it through
                                // submitPayment.
                                setMessage(String.format("Kindly confirm that you want to purchase the Post-Paid %s", platinumPlan.getPlanName()));
                                setConfirmButton(true, false, getString(R.string.add_amount));

                                try{
                                    setAmountText(String.format("@ %s",platinumPlan.getPrice()));
                                }catch (Exception e) {
                                    Logger.error("DPConfirmFragment", "String.format", e);
                                }

                                fillPlanDetails();

                                selectPaymentMethod(getString(R.string.airtime_payment_plan), AppSettings2.PaymentMethod.AIRTIME);
                            }
                        }

                        // The points notice is filled in whenever the plan has points, but
                        // setPaymentMethod shows it only while BONGAPOINTS is selected.
                        if(!TextUtils.isEmpty(platinumPlan.getEquBongaPoints())){
                            String notice = platinumPlan.getEquBongaPoints();

                            try{
                                noticeText.setText(getString(R.string.process_notice, notice, platinumPlan.getPlanName()));
                            }catch(Exception e){
                                Logger.error("DPConfirmFragment", "String.format", e);
                            }
                        }


                    }
                    break;
            }
        }


    }

    /**
     * Removing the click listener first locks the choice, so tapping the payment row no longer
     * opens the picker.
     */
    private void selectPaymentMethod(String method, AppSettings2.PaymentMethod pm){

        paymentMethodView.setOnClickListener(null);
        setPaymentMethod(method, pm);

    }

    /**
     * check sets the confirm tick, which submitPayment reads to choose between the plan id and the
     * renew id; enabled controls whether the container takes clicks, and the text is dimmed to
     * half opacity when disabled, with setAlpha guarded by the HONEYCOMB check.
     */
    private void setConfirmButton(boolean check, boolean enabled, String text){
        confirmContainer.setVisibility(View.VISIBLE);
        confirmCheck.setSelected(check);

        confirmContainer.setEnabled(enabled);
        payButtonText.setText(text);
        if(!enabled){
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
                payButtonText.setAlpha(0.5f);
            }
        }else{
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
                payButtonText.setAlpha(1f);
            }
        }
    }

    private void showPostpaidSection(){
        postpaidSection.setVisibility(View.VISIBLE);
    }

    /**
     * A null or empty message leaves the text already in the view.
     */
    private void setMessage(String message){
        if(!TextUtils.isEmpty(message)){
            messageText.setText(message);
        }
    }

    /**
     * The styled text is set only when DeviceUtils.hasNullArgument returns false for the list.
     */
    private void setMessageSpans(List<Pair<String, FontStyle>> spans){
        if(!DeviceUtils.hasNullArgument(spans)) {
            messageText.setText(SpannableUtils.buildStyledPairs(spans));
        }
    }

    private void setAmountText(String message){
        if(!TextUtils.isEmpty(message)){
            amountText.setVisibility(View.VISIBLE);
            amountText.setText(message);
        }
    }

    /**
     * Builds three lines: plan name at price, amount to settle at price, and a credit limit
     * summary; for a price that strips to 1000 the last line ends with the currency sign and 2000.
     * Any exception returns an empty string, which setAmountText ignores.
     */
    private String buildPostpaidSummary(){

        try{
            String currencyUnit = AppSession.getDefault().loadPrepaidModel().getCurrencySign();
            int splitAmount = Integer.parseInt(AppUtils2.stripToNumber(AppUtils2.stripToNumber(platinumPlan.getPrice())));
            // The credit limit shown is twice the plan price, the same doubled value onClick sends
            // as the first amount to migratePrepaidToHybrid.
            int fullAmount = splitAmount * 2;
            return platinumPlan.getPlanName() + " @ " + platinumPlan.getPrice()+"\n"+
                    getString(R.string.amount_to_settle)+" @ "+ platinumPlan.getPrice()+"\n"+
                    getString(R.string.credit_limit_summary)+" - "+currencyUnit+" "+fullAmount;
        }catch(Exception e){

        }

        return "";
    }

    /**
     * Each field is split at its first space into a value and a unit, such as "30 Days"; a value
     * with no space is shown whole with an empty unit.
     */
    private void fillPlanDetails() {
        // Needs platinumPlan with a non-null name, amount and data; a limit of 2 keeps everything
        // after the first space together, so "1 Month Plan" gives "1" and "Month Plan".
        String name = platinumPlan.getPlanName().split(" ", 2)[0];
        String unit = platinumPlan.getPlanName().contains(" ") ? platinumPlan.getPlanName().split(" ", 2)[1] : "";

        planNamePrimary.setText(name);
        planNameSecondary.setText(unit);

        String amount = platinumPlan.getAmount().split(" ", 2)[0];
        String unity = platinumPlan.getAmount().contains(" ") ? platinumPlan.getAmount().split(" ", 2)[1] : "";
        planAmountPrimary.setText(amount);
        planAmountSecondary.setText(unity);

        // The data field fills the validity views, not separate data views.
        String data = platinumPlan.getData().split(" ", 2)[0];
        String dataUnit = platinumPlan.getData().contains(" ") ? platinumPlan.getData().split(" ", 2)[1] : "";
        planValidityPrimary.setText(data);
        planValiditySecondary.setText(dataUnit);
        planDetailsView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so returning to this screen reports it again.
        Analytics.trackScreenById(162);
    }

    /**
     * Returns price minus credit limit, both reduced to digits, so a price of 1500 and a limit of
     * 1000 give 500. If either parse fails or postLimit or platinumPlan is null, a sentinel stays
     * at -1 and the result is 0; a limit above the price gives a negative result.
     */
    private int getExceededAmount(){
        int deficit = 0;
        int amountTotal = -1;
        int limitTotal = -1;
        if(postLimit != null && platinumPlan != null) {
            try {
                amountTotal = Integer.parseInt(AppUtils2.stripToNumber(AppUtils2.stripToNumber(platinumPlan.getPrice())));
                limitTotal = Integer.parseInt(AppUtils2.stripToNumber(AppUtils2.stripToNumber(postLimit.creditLimit)));
            }catch(Exception e){
                Logger.error("DPConfirmFragment", "getExceededAmount", e);
            }
           
        }
        if(amountTotal != -1 && limitTotal != -1){
            deficit = amountTotal - limitTotal;
        }
        return deficit;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.paymentMethod:
                openPaymentPicker(paymentMethodView);
                break;
            // Opens the terms page only when the config and a non-empty terms URL exist; the
            // temporary View carries just a false tag, along with the URL and screen name, to the
            // navigator.
            case R.id.selectTerms:
                ConfigResponse model = AppSession.getDefault().loadPrepaidModel();
                if(model != null) {
                    if (model.getTermsUrl() != null && model.getTermsUrl().length() > 0) {
                        String url = ImageUrlBuilder.buildUrl(false, model.getTermsUrl());
                        View itemView = new View(getActivity());
                        itemView.setTag(false);
                        Bundle args = new Bundle();
                        args.putString("URL", url);
                        args.putString("NAME", "DPConfirmFragment");

                        navigator.onViewAction(3, itemView, args);
                    }
                }
                break;
            case R.id.btn_back:
                // Returns to the previous screen by popping the fragment back stack.
                getFragmentManager().popBackStack();
                break;
            case R.id.confirm_button:
                // Submitting needs a selected payment method; without one an error is shown and no
                // request is sent.
                if (selectedPaymentMethod != null && !selectedPaymentMethod.equals("") && !selectedPaymentMethod.equals("Please Select a Payment Method")) {
                    switch(dataType) {
                        case "PlatinumPlans":
                            if(platinumPlan != null){
                                if(AppSession.getDefault().loadPrepaidSummary().isPostpaid()){
                                    switch (planType){
                                        case PREPAID:
                                            // The postpaid PREPAID case sends the same gateway
                                            // request as the non-exceeded plan purchase.
                                            submitPayment();

                                            break;
                                        case POSTPAID:
                                            // The POSTPAID form needs a valid email and then the
                                            // terms tick; either failure shows a dialog and leaves
                                            // without sending anything.
                                            String email = amountInput.getText().toString().trim();
                                            if(!ButtonStyler.isValidEmail(email)){
                                                new MessageDialog(getActivity(), getString(R.string.title_enter_email));
                                                break;
                                            }else if(!termsCheck.isSelected()){
                                                new MessageDialog(getActivity(), getString(R.string.selectTerms));
                                                break;
                                            }
                                            // The price is sent doubled as the first amount and as
                                            // itself for the other two; a price that strips to
                                            // 1000 sends "2000", "1000" and "1000".
                                            int price = getAmount();
                                            RequestManager.getInstance().migratePrepaidToHybrid(
                                                    this,
                                                    AppSession.getDefault().loadPrepaidSummary().getAccountId(),
                                                    String.valueOf(price * 2),
                                                    email,
                                                    platinumPlan.getPlanId(),
                                                    String.valueOf(price),
                                                    String.valueOf(price)
                                            );
                                            break;
                                    }

                                    break;
                                }else{
                                    if(creditLimitExceeded){
                                        // The top-up sends the deficit from getExceededAmount, an
                                        // empty email, the plan id, the parsed price, the credit
                                        // limit string as received and the old product id.
                                        int amount = getAmount();

                                        RequestManager.getInstance().migrateHybridToHybrid(
                                                this,
                                                AppSession.getDefault().loadPrepaidSummary().getAccountId(),
                                                String.valueOf(getExceededAmount()),
                                                "",
                                                platinumPlan.getPlanId(),
                                                String.valueOf(amount),
                                                postLimit.creditLimit,
                                                postLimit.oldProductId
                                        );
                                    }else{
                                        submitPayment();
                                    }
                                }


                            }
                            break;
                        case "DealsShell":
                            if(dealsModel != null){
                                // 95 is the API code that handleSuccess and handleResponse use to
                                // recognise the deal purchase reply; the price is sent with
                                // non-digits removed.
                                RequestManager.getInstance().lipanaByCode(
                                        95,
                                        this,
                                        dealsModel.getProductId(),
                                        AppUtils2.stripToNumber(dealsModel.getPrice()));
                            }
                            break;
                    }
                } else {
                    showError("Please Select a Payment Method");
                }
                break;
            case R.id.confirm_container:
                // Flips the confirm tick, which decides in submitPayment whether the plan id or
                // the renew id is sent.
                confirmCheck.setSelected(!confirmCheck.isSelected());
                break;
            case R.id.terms_check:
                // Flips the terms tick, which only the POSTPAID submit branch checks.
                termsCheck.setSelected(!termsCheck.isSelected());
                break;
        }
    }

    /**
     * Parses the price after a single stripToNumber pass and returns -1 if that fails; callers
     * must handle the -1.
     */
    private int getAmount(){
        int amount = -1;
        try{
            amount = Integer.parseInt(AppUtils2.stripToNumber(platinumPlan.getPrice()));
        }catch(Exception e){
            Logger.error("DPConfirmFragment", "getAmount", e);
        }
        return amount;
    }

    /**
     * Callers reach this only after checking that platinumPlan and selectedPaymentMethod are
     * non-null. BONGAPOINTS sends the plan's points value; any other method sends the parsed
     * price, or the raw price string when getAmount returned -1; the confirm tick chooses the plan
     * id or the renew id.
     */
    private void submitPayment(){

        int amount = getAmount();
        RequestManager.getInstance().payGatewayBundle(
                this,
                selectedPaymentMethod.toString(),
                selectedPaymentMethod == AppSettings2.PaymentMethod.BONGAPOINTS ? platinumPlan.getEquBongaPoints() : amount == -1 ? platinumPlan.getPrice() : String.valueOf(amount),
                confirmCheck.isSelected() ? platinumPlan.getPlanId() : platinumPlan.getRenewId(),
                true);

    }

    @Override
    protected void handleSuccess(String response, int apiCode) throws Exception {
        switch (apiCode) {
            case 95:
            case 194:
            case 201:
            case 202:

                ServerResponse r = new ServerResponse(response);
                if (r.getCode() == 0) {
                    new MessageDialog(getActivity(), AppSession.getDefault().loadPrepaidSummary().isPostpaid() ? R.drawable.postpaid_confirm_logo : R.drawable.prepaid_confirm_logo, "SUCCESS!", r.getMessage(),
                            true, new MessageDialog.DialogCallback() {
                        @Override
                        public void onConfirm(DialogInterface dialog) {
                            switch(dataType) {
                                case "PlatinumPlans":
                                    ProfileInfo userPrepaidSummary = AppSession.getDefault().loadPrepaidSummary();

                                    // An inactive account goes to one screen and any other
                                    // account, including a null summary, to the other; neither
                                    // target depends on the purchase made.
                                    if(userPrepaidSummary != null && !userPrepaidSummary.isActive()){
                                        navigator.onViewAction(209, null, null);
                                    }else{
                                        navigator.onViewAction(132, null, null);
                                    }

                                    break;
                                case "DealsShell":
                                    // Deals go back to the deal's own id as the navigation target.
                                    navigator.onViewAction(dealsModel.getDealId(), null, null);
                                    break;
                            }
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
                } else {
                    handleResponse(apiCode, response);
                }
                break;
        }

    }

    @Override
    protected void handleResponse(int apiCode, String response) throws Exception {
        switch (apiCode) {
            case 95:
            case 194:
            case 201:
            case 202:

                ServerResponse r = new ServerResponse(response);
                new MessageDialog(getActivity(), AppSession.getDefault().loadPrepaidSummary().isPostpaid() ? R.drawable.postpaid_confirm_logo : R.drawable.prepaid_confirm_logo, "FAILED", r.getMessage(),
                        false, new MessageDialog.DialogCallback() {
                    @Override
                    public void onConfirm(DialogInterface dialog) {

                        // Confirming the failure dialog navigates only for deals; for plans the
                        // user stays on this screen and can try again.
                        switch(dataType) {
                            case "PlatinumPlans":

                                break;
                            case "DealsShell":
                                navigator.onViewAction(dealsModel.getDealId(), null, null);
                                break;
                        }
                    }

                    @Override
                    public void onCancel() {
                    }
                });
        }
    }


    private void openPaymentPicker(View view) {
        // Passes dataType to the picker and turns the chosen picker method into the matching label
        // and payment enum through setPaymentMethod.
        PaymentPicker.show(this, dataType, new PaymentPicker.PickerListener() {
            @Override
            public void onMethodSelected(PaymentPicker.PickerMethod method) {
                switch(method){
                    case AIRTIME:
                        setPaymentMethod(getString(R.string.airtime_payment), AppSettings2.PaymentMethod.AIRTIME);
                        break;
                    case MPESA:
                        setPaymentMethod(getString(R.string.mpesa_payment), AppSettings2.PaymentMethod.MPESA);
                        break;
                    case BONGAPOINTS:
                        setPaymentMethod(getString(R.string.bonga_payment), AppSettings2.PaymentMethod.BONGAPOINTS);
                        break;
                }
            }
        });
    }

    /**
     * Shows the chosen payment method and remembers it for the purchase.
     */
    public void setPaymentMethod(String method, AppSettings2.PaymentMethod pm) {

        // The points notice is visible only while BONGAPOINTS is the selected method and is hidden
        // again when another method is chosen.
        if(dataType != null ) {
            if(pm == AppSettings2.PaymentMethod.BONGAPOINTS){
                noticeText.setVisibility(View.VISIBLE);
            }else{
                noticeText.setVisibility(View.GONE);
            }
        }
        // The null check lets this public method run before onBundleReady has looked up the view,
        // though noticeText above is used without one.
        if (paymentMethodView != null) {
            paymentMethodView.setVisibility(View.VISIBLE);
            paymentMethodView.setText(String.format("PAYMENT METHOD - %s", method));
        }
        selectedPaymentMethod = pm;
    }

}
