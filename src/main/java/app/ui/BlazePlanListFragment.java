/*
 * Shows the favourite plans in an expandable list and lets the user buy one after a confirmation
 * dialog. Each time the fragment becomes visible it requests the plans. A reply for request id 124
 * is parsed into Offer2 offers and handed to a BlazePlanListAdapter that also receives this
 * fragment, and onClick reads the chosen offer from the clicked view's tag to request activation.
 * A reply for request id 125 shows the server's message and, once confirmed, requests the plans
 * again with the flag set to true.
 */
package app.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ExpandableListView;

public class BlazePlanListFragment extends BaseContentFragment{

    ExpandableListView plansList;

    public BlazePlanListFragment(){
        isReady = true;
        layoutRes = R.layout.fragment_plan_details_2;
    }

    @Override
    public void onBundleReady(Bundle bundle) {
        showActivityMessageWithFlag(getString(R.string.msg_loading), false);
        plansList = (ExpandableListView)rootView.findViewById(R.id.plansList );
    }

    @Override
    public void onBecameVisible(){
        RequestManager.getInstance().requestFavouritePlans(this, false);
    }

    @Override
    protected void handleSuccess(String result, int requestId)  throws  Exception{
        if (requestId == 124) {
            Offer2 offer2Model = new Offer2(result);
            BlazePlanListAdapter planAdapter2 = new BlazePlanListAdapter(this,getContext(),offer2Model.getOffers());
            plansList.setAdapter(planAdapter2);
        }
        else if(requestId == 125){
            try
            {
                ServerResponse responseParser = new ServerResponse(result);
                showMessageDialog(responseParser.getMessage(), new MessageDialog.DialogCallback() {
                    @Override
                    public void onConfirm(DialogInterface dialog) {
                        RequestManager.getInstance().requestFavouritePlans(BlazePlanListFragment.this, true);
                    }

                    @Override
                    public void onCancel() {

                    }
                });
            }catch (Exception ex){

            }

        }
    }

    /**
     * The price part is added only when the offer description parses as a number above zero; a
     * non-number or any other exception there leaves it out. For example, offer name X, no comment
     * and description "10" give "Please confirm purchase of BLAZE X Plan for 10 " followed by the
     * currency sign and a full stop.
     */
    public String  buildPurchaseMessage(Offer2 selectedOffer){
        String message = "Please confirm purchase of BLAZE " + selectedOffer.getOfferName() + " Plan ";
        message += TextUtils.isEmpty(selectedOffer.getComment()) ? "" : "with " + selectedOffer.getComment();
        try {
            Float price = Float.parseFloat( selectedOffer.getOfferDesc());
            message += price > 0 ? "for " + selectedOffer.getOfferDesc() + " " + AppSession.getDefault().loadPrepaidModel().getCurrencySign() + "." : "";
        }catch (Exception ex){

        }
        return  message;
    }

    @Override
    public void onClick(View view) {
        // Only the select button acts; its tag must hold the row's Offer2, or the cast fails.
        if (view.getId() == R.id.share_options_select_button) {

            final Offer2 offer = (Offer2) view.getTag();
            new MessageDialog(getActivity(), buildPurchaseMessage(offer), getString(R.string.cancel_button), getString(R.string.buy_button),new MessageDialog.DialogCallback() {
                @Override
                public void onConfirm(DialogInterface dialog) {
                    RequestManager.getInstance().requestActivateBlazePlans(BlazePlanListFragment.this, offer.getCode(), offer.getOfferDesc(),"");
                }
                @Override
                public void onCancel() {

                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Analytics.trackScreenById(79);
    }


}
