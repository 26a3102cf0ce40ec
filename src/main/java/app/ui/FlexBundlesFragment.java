/*
 * Lists flex bundle offers, shows the remaining flex balance and runs buying or requesting an
 * offer through a chain of modal dialogs. onBundleReady binds the views and sends the balance and
 * offer requests; handleSuccess fills the summary text and the list, and answers purchase and
 * request replies by showing the server message, then reloading the offers. A list row tap runs
 * showBundleOptions, then confirmPurchase, then showPaymentConfirm, which sends the purchase; the
 * first card runs showConfirmation on the first active offer instead. All dialogs share the
 * dialog4 field and the airtimeChecked flag.
 */
package app.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import com.alnoto.selfcare.safaricom.R;

public class FlexBundlesFragment extends BaseFragment {

    /**
     * The two action cards; clicks on them are routed to onClick, where firstCard picks an active
     * offer and secondCard navigates away.
     */
    CardView firstCard;
    CardView secondCard;
    ImageView firstIcon;
    ImageView secondIcon;
    TextView firstTitle;
    TextView secondTitle;
    /**
     * Holds the balance line built from the packet 135 reply; it keeps its layout text if that
     * reply lacks data or time.
     */
    private TextView summaryText;
    private RecyclerView bundlesList;
    /**
     * Stays null until the packet 136 reply is handled, so the first card cannot find an offer
     * before the list has loaded.
     */
    private ArrayList<FlexBundleOffer> bundles;
    /**
     * Reused by every dialog; the button handlers read this field when clicked, so it must point
     * at the dialog currently on screen.
     */
    private MessageDialog dialog4;
    /**
     * Set by the payment radio group in showBundleOptions and read when its yes button passes the
     * choice on; true means the airtime option.
     */
    boolean airtimeChecked;


    /**
     * The layout is chosen once, at construction, from the feature flag, so changing the flag
     * later does not switch an existing instance.
     */
    public FlexBundlesFragment() {
        if (isFeatureEnabled())
            layoutRes = R.layout.fragment_flex_bundles_2;
        else
            layoutRes = R.layout.fragment_flex_bundles;

        isReady = true;
    }


    @Override
    public void onBundleReady(Bundle bundle) {
        // Prepaid users get navigator selection 1 and all others 2.
        boolean prepaid = AppSession.getDefault().loadPrepaidSummary().isPrepaid();
        if(prepaid){
            navigator.onSelect(1);
        }else{
            navigator.onSelect(2);
        }
        firstCard = (CardView) rootView.findViewById(R.id.flex_myrequests);
        secondCard = (CardView) rootView.findViewById(R.id.flex_btnset);
        firstIcon = (ImageView) rootView.findViewById(R.id.flex_imgshare);
        secondIcon = (ImageView) rootView.findViewById(R.id.flex_imgnegative);
        summaryText = (TextView) rootView.findViewById(R.id.flex_desc_text);
        firstTitle = (TextView) rootView.findViewById(R.id.flex_btn1_text);
        secondTitle = (TextView) rootView.findViewById(R.id.flex_txtgoback);

        // Both cards use this fragment as listener, so their taps arrive in onClick by view id.
        firstCard.setOnClickListener(this);
        secondCard.setOnClickListener(this);
        bundlesList = (RecyclerView) rootView.findViewById(R.id.flex_recyclerview);
        LinearLayoutManager llm = new LinearLayoutManager(getContext());
        bundlesList.setLayoutManager(llm);
        // Balance and bundle list are requested together; both replies arrive through handleSuccess,
        // balance as packet 135 and offers as packet 136.
        RequestManager.getInstance().getFlexBalance(this);
        requestFlexBundles();


        // Eligible users get the Gothic styling even on a tablet, because the tablet branch runs
        // only when the user is not eligible; otherwise the layout styling is left as is.
        if(AppUtils2.isEligibleUser()){
            firstTitle.setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
            secondTitle.setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
            ((TextView) rootView.findViewById(R.id.flex_titletxt)).setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
            firstTitle.setTextColor(androidx.core.content.ContextCompat.getColor(getActivity(), R.color.mbti_text_f2));
            secondTitle.setTextColor(androidx.core.content.ContextCompat.getColor(getActivity(), R.color.mbti_text_f2));
            ((TextView) rootView.findViewById(R.id.flex_titletxt)).setTextColor(androidx.core.content.ContextCompat.getColor(getActivity(), R.color.mbti_text_f2));
            firstIcon.setImageResource(R.drawable.dash2_shareicon);
            secondIcon.setImageResource(R.drawable.dash2_shareicon);
        }else if(DeviceUtils.isTablet()){
                rootView.setBackgroundColor(androidx.core.content.ContextCompat.getColor(getContext(), R.color.mbti_bg_texture));
                // findViewSafe is used for the tablet styling while the eligible branch uses
                // rootView.findViewById directly.
                DeviceUtils.TintHelper.applyStyle(findViewSafe(R.id.flex_titletxt), R.font.montserrat_bold);
                DeviceUtils.TintHelper.applyStyle(findViewSafe(R.id.flex_txtgoback), R.font.montserrat_bold);
                DeviceUtils.TintHelper.applyStyle(findViewSafe(R.id.flex_btn1_text), R.font.montserrat_bold);
                DeviceUtils.TintHelper.applyStyle(findViewSafe(R.id.flex_desc_text), R.font.montserrat_regular);
            }

    }

    /**
     * Also called after a purchase or request reply is confirmed, so the list reflects the change.
     */
    private void requestFlexBundles() {
        RequestManager.getInstance().getFlexBundles(this);
    }


    /**
     * First dialog for a tapped offer: choose between the airtime and bundle options, then
     * continue to confirmPurchase with that choice.
     */
    private void showBundleOptions(final FlexBundleOffer offer) {
        // Reset to match the preselected airtime radio, so a choice left from an earlier dialog
        // does not carry over.
        airtimeChecked = true;
        View details = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_multisim_payment_method, null, false);
        ((RadioButton) details.findViewById(R.id.rb_airtime)).setChecked(true);
        if(AppUtils2.isEligibleUser()){
            ((TextView) details.findViewById(R.id.dialog_title_txt)).setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
            ((TextView) details.findViewById(R.id.rb_airtime)).setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
            ((TextView) details.findViewById(R.id.rb_bundle)).setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
            ((TextView) details.findViewById(R.id.dialog_button_no)).setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
            ((TextView) details.findViewById(R.id.dialog_button_yes)).setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
            (details.findViewById(R.id.dialog_button_yes)).setBackgroundColor(androidx.core.content.ContextCompat.getColor(getActivity(), R.color.mbti_text_f1));
        }
        ((RadioGroup) details.findViewById(R.id.payment_options)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // Reads the group's checked id; any id other than the two options leaves the flag
                // unchanged.
                int selectedId = radioGroup.getCheckedRadioButtonId();

                switch (selectedId) {
                    case R.id.rb_airtime:
                        airtimeChecked = true;
                        break;

                    case R.id.rb_bundle:
                        airtimeChecked = false;
                        break;
                }
            }
        });
        // Overwrites any earlier dialog4; the dialog cannot be cancelled, so it closes only
        // through its two buttons.
        dialog4 = new MessageDialog(getActivity(), details, 0, null);
        dialog4.getDialog().setCancelable(false);

        details.findViewById(R.id.dialog_button_no).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog4.getDialog().dismiss();
            }
        });

        details.findViewById(R.id.dialog_button_yes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismissed before confirmPurchase replaces dialog4, otherwise this dialog would
                // stay open with no handler able to reach it.
                dialog4.getDialog().dismiss();
                confirmPurchase(offer, airtimeChecked);
            }
        });
    }


    /**
     * Second dialog: reuses the payment method layout with a single visible option and a new
     * title. It has no change listener, so nothing chosen here is read; b is passed on unchanged
     * and the payment type is always the string airtime.
     */
    private void confirmPurchase(final FlexBundleOffer offer, final boolean b) {
        View purchaseDetails = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_multisim_payment_method, null, false);
        TextView titleText = (TextView) purchaseDetails.findViewById(R.id.dialog_title_txt);
        RadioButton radioButton = (RadioButton) purchaseDetails.findViewById(R.id.rb_airtime);
        RadioButton radioButton2 = (RadioButton) purchaseDetails.findViewById(R.id.rb_bundle);
        radioButton.setText(R.string.daily_bundle);
        radioButton.setChecked(true);
        // Hiding the second radio leaves the daily bundle option as the only one shown, already
        // checked.
        radioButton2.setVisibility(View.GONE);
        titleText.setText(R.string.select_payment_type);
        if(AppUtils2.isEligibleUser()){
            ((TextView) purchaseDetails.findViewById(R.id.dialog_title_txt)).setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
            ((TextView) purchaseDetails.findViewById(R.id.rb_airtime)).setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
            ((TextView) purchaseDetails.findViewById(R.id.rb_bundle)).setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
            ((TextView) purchaseDetails.findViewById(R.id.dialog_button_no)).setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
            ((TextView) purchaseDetails.findViewById(R.id.dialog_button_yes)).setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
            purchaseDetails.findViewById(R.id.dialog_button_yes).setBackgroundColor(androidx.core.content.ContextCompat.getColor(getActivity(), R.color.mbti_text_f1));
        }
        dialog4 = new MessageDialog(getActivity(), purchaseDetails, 0, null);
        dialog4.getDialog().setCancelable(false);


        purchaseDetails.findViewById(R.id.dialog_button_no).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog4.getDialog().dismiss();
            }
        });

        purchaseDetails.findViewById(R.id.dialog_button_yes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismiss first, because showPaymentConfirm assigns a new dialog to dialog4.
                dialog4.getDialog().dismiss();
                showPaymentConfirm(offer, "airtime", b);
            }
        });
    }

    /**
     * Final dialog: shows the offer name and description and, on yes, sends the purchase with the
     * given payment type.
     */
    private void showPaymentConfirm(final FlexBundleOffer offer, String paymentType, final boolean b) {
        // Builds the name as name, at sign, param2 with spaces between, e.g. an offer named X with
        // param2 50 shows as X @ 50.
        String offerName = offer.getOfferName() + " " + "@" + " " + offer.getParam2();
        String offerDesc = getString(R.string.description) + " " + offer.getOfferDescription();
        View purchaseDetails = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_payment_confirmation, null, false);
        final TextView offerNameTxt = (TextView) purchaseDetails.findViewById(R.id.dialog_offer_textview);
        offerNameTxt.setText(offerName);
        final TextView offerDesccTxt = (TextView) purchaseDetails.findViewById(R.id.dialog_description_textview);
        offerDesccTxt.setText(offerDesc);
        // Copied to a final local so the yes handler below can capture it.
        final String type = paymentType;
        if(AppUtils2.isEligibleUser()){
            ((TextView) purchaseDetails.findViewById(R.id.dialog_title_txt)).setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
            ((TextView) purchaseDetails.findViewById(R.id.dialog_to_pay_textview)).setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
            offerNameTxt.setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
            offerDesccTxt.setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
            ((TextView) purchaseDetails.findViewById(R.id.dialog_button_no)).setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
            ((TextView) purchaseDetails.findViewById(R.id.dialog_button_yes)).setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
            purchaseDetails.findViewById(R.id.dialog_button_yes).setBackgroundColor(androidx.core.content.ContextCompat.getColor(getActivity(), R.color.mbti_text_f1));
        }
        dialog4 = new MessageDialog(getActivity(), purchaseDetails, 0, null);
        dialog4.getDialog().setCancelable(false);


        purchaseDetails.findViewById(R.id.dialog_button_no).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog4.getDialog().dismiss();
            }
        });

        purchaseDetails.findViewById(R.id.dialog_button_yes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog4.getDialog().dismiss();
                // The amount sent depends on the first dialog: with airtime chosen, b is true and
                // the offer code is sent; with bundle chosen, param3 is sent.
                String qty = b ?  offer.getCode():offer.getParam3();
                // The last argument is always an empty string here.
                RequestManager.getInstance().buyFlexBundle(FlexBundlesFragment.this, offer.getParam2(), type, qty, "");
            }
        });
    }

    /**
     * Dialog for the first card: relabels the payment confirmation layout as a data request and,
     * on yes, sends the request for the given offer using its param3.
     */
    private void showConfirmation(final FlexBundleOffer offer) {
        View purchaseDetails = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_payment_confirmation, null, false);
        TextView txt = ((TextView) purchaseDetails.findViewById(R.id.dialog_title_txt));
        txt.setText(R.string.request_data);
        TextView toPayTxt = (TextView) purchaseDetails.findViewById(R.id.dialog_to_pay_textview);
        toPayTxt.setText(R.string.request_go_prompt);
        // Same name format as showPaymentConfirm, but the description is shown without the
        // description label prefix.
        String offerName = offer.getOfferName() + " @ " + offer.getParam2();
        TextView offerNameTxt = (TextView) purchaseDetails.findViewById(R.id.dialog_offer_textview);
        offerNameTxt.setText(offerName);
        TextView offerDesccTxt = (TextView) purchaseDetails.findViewById(R.id.dialog_description_textview);
        offerDesccTxt.setText(offer.getOfferDescription());
        TextView yesBtn = ((TextView) purchaseDetails.findViewById(R.id.dialog_button_yes));
        yesBtn.setText(R.string.proceed_capital);
        if(AppUtils2.isEligibleUser()){
            ((TextView) purchaseDetails.findViewById(R.id.dialog_title_txt)).setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
            ((TextView) purchaseDetails.findViewById(R.id.dialog_to_pay_textview)).setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
            offerNameTxt.setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
            offerDesccTxt.setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
            ((TextView) purchaseDetails.findViewById(R.id.dialog_button_no)).setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
            ((TextView) purchaseDetails.findViewById(R.id.dialog_button_yes)).setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
            purchaseDetails.findViewById(R.id.dialog_button_yes).setBackgroundColor(androidx.core.content.ContextCompat.getColor(getActivity(), R.color.mbti_text_f1));
        }
        dialog4 = new MessageDialog(getActivity(), purchaseDetails, 0, null);
        dialog4.getDialog().setCancelable(false);


        purchaseDetails.findViewById(R.id.dialog_button_no).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog4.getDialog().dismiss();
            }
        });

        purchaseDetails.findViewById(R.id.dialog_button_yes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog4.getDialog().dismiss();
                RequestManager.getInstance().unsubscribeDataSms(FlexBundlesFragment.this, offer.getParam3(), false, true);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Records screen id 100 each time the fragment resumes.
        Analytics.trackScreenById(100);
    }

    @Override
    public void onClick(View view) {
        // Base handling runs first for every click, before the id switch below.
        super.onClick(view);
        // Any exception in this handling, e.g. from an offer with a null status, is logged here
        // and not rethrown.
        try {
            FlexBundleOffer offer = null;
            boolean drawableReady = false;
            switch (view.getId()) {
                case R.id.flex_myrequests:
                    // Takes the first offer in list order whose status is exactly A; later active
                    // offers are ignored. With no match, the error message is shown and no dialog
                    // opens.
                    for(int i = 0; i < bundles.size(); i++) {
                        if (bundles.get(i).getStatus().equals("A")) {
                            drawableReady = true;
                            offer = bundles.get(i);
                            break;
                        }

                    }
                    if (drawableReady && offer != null) {
                        showConfirmation(offer);
                    }else{
                        showErrorRes(R.string.please_select_offer);
                    }
                    break;
                case R.id.flex_btnset:
                    // Second card hands off to navigator action 110 with no data.
                    navigator.onViewAction(110, null, null);
                    break;
                // List rows carry a View as their plain tag and the offer under the bankNameValue
                // key; both must be present before the options dialog opens.
                case R.id.bankNameValue:
                    if (view.getTag() instanceof View) {
                        View view1 = (View) view.getTag();
                        FlexBundleOffer offerLocal = (FlexBundleOffer) view.getTag(R.id.bankNameValue);
                        if (view1 != null && offerLocal != null) {
                            showBundleOptions(offerLocal);
                        }
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            Logger.error("FlexBundlesFragment", "onClick", e);
        }
    }


    @Override
    protected void handleSuccess(String response, int packetType) throws Exception {
        // The base class sees every reply first; packet types not listed below are ignored here.
        super.handleSuccess(response, packetType);
        switch (packetType) {
            // Packet 14 and packet 137 are handled the same way: the server message is shown, and
            // confirming it cancels the dialog and reloads the offer list; cancelling does
            // nothing.
            case 14:
                try {
                    ServerResponse res1 = new ServerResponse(response);
                    onCancelled(res1.getMessage(), new MessageDialog.DialogCallback() {
                        @Override
                        public void onConfirm(DialogInterface dialogInterface) {
                            dialogInterface.cancel();
                            requestFlexBundles();
                        }

                        @Override
                        public void onCancel() {

                        }
                    });

                } catch (Exception ee) {
                    Logger.error("FlexBundlesFragment", "Exception in data received", ee);
                }
                break;
            case 136:
                try {
                    // The raw reply is stored in the session and read back parsed, so the session
                    // keeps the latest offer list for other screens.
                    AppSession.getDefault().setOfferResponse2(response);
                    FlexBundleOffer offersResponse = AppSession.getDefault().getOfferResponse2();
                    // bundles is replaced even when the new list is empty, but the adapter is only
                    // replaced for a non-empty list, so an empty reply leaves the old rows on
                    // screen while the first card finds no offer.
                    bundles = offersResponse.getOffers();
                    if (offersResponse.getOffers() != null && !offersResponse.getOffers().isEmpty()) {
                        // The adapter gets this fragment as listener, so row taps reach onClick
                        // under the bankNameValue id.
                        BundlesAdapter adapter = new BundlesAdapter(getActivity(), bundles, this);
                        bundlesList.setAdapter(adapter);
                    }

                } catch (Exception ee) {
                    Logger.error("FlexBundlesFragment", "Exception in data received", ee);
                }
                break;
            case 135:
                try {
                    DataPlanResponse res = new DataPlanResponse(response);
                    String dataLeft = res.getDataLimit();
                    String timeLeft = res.getParam2();
                    // The summary is set only when both values are present, not empty and not the
                    // literal text null; e.g. data 1GB with time 2 days shows 1GB in bold in one
                    // colour, a space, then 2 days in a second colour.
                    if (dataLeft != null && !dataLeft.isEmpty() && !dataLeft.equals("null")) {
                        if (timeLeft != null && !timeLeft.isEmpty() && !timeLeft.equals("null")) {
                            String dataSource = "<font color='#575757'><b>" + dataLeft + "</b></font>";
                            String tl = "<font color='#908f8f'>" + timeLeft + "</font>";
                            summaryText.setText(Html.fromHtml(dataSource + " " + tl));
                        }
                    }

                } catch (Exception e) {
                    Logger.error("FlexBundlesFragment", "Exception in data received", e);
                }
                break;
            case 137:
                try {
                    ServerResponse res1 = new ServerResponse(response);
                    onCancelled(res1.getMessage(), new MessageDialog.DialogCallback() {
                        @Override
                        public void onConfirm(DialogInterface dialogInterface) {
                            dialogInterface.cancel();
                            requestFlexBundles();
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                } catch (Exception ee) {
                    Logger.error("FlexBundlesFragment", "Exception in data received", ee);
                }
                break;
        }
    }
}
