/*
 * Builds SkizaTune rows from the OfferList that AppSession returns from getOfferListAlt, shows the
 * name argument as the title, and orders a tune after the user confirms. onClick keeps the tapped
 * tune in selectedItem, the dialog's confirm sends orderTone, and handleSuccess for tag 79 marks
 * that same tune and rebuilds the adapter from the tunes list.
 */
package app.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import com.alnoto.selfcare.safaricom.R;

/**
 * Skiza tunes found for one name (action 22, argument "name"), opened by ServicesFragment once
 * the tune query (request 78) has stored the tone details in the session (setOfferListAlt). Lists them like the Skiza
 * search results; tapping a tune's add button asks for confirmation and orders it (request 79).
 */
public class ShowNameFragment extends BaseFragment {

    public static final String TAG = "ShowNameFragment";

    private ArrayList<SkizaTune> tunes = new ArrayList<>();
    private SkizaTune selectedItem;

    public ShowNameFragment() {
        // The layout is chosen once, at construction; a later change to the feature flag does not
        // swap it.
        if (isFeatureEnabled()) {
            layoutRes = R.layout.search_result_fragment;
        } else {
            layoutRes = R.layout.search_result_fragment_2;
        }
        isReady = true;
    }

    @Override
    public void onBundleReady(Bundle bundle) {
        showActivityMessage(getString(R.string.search_result_message));
        // A missing arguments bundle or missing key gives null, and the TextView then shows an
        // empty title.
        String name = getArguments() != null ? getArguments().getString("name") : null;
        ((TextView) rootView.findViewById(R.id.title)).setText(name);
        // The list is rebuilt from the session every time the bundle is ready, so any earlier
        // selected or hidden state is dropped.
        tunes = new ArrayList<>();
        OfferList details = AppSession.getInstance().getOfferListAlt();
        if (details != null && details.getOffers() != null) {
            // each tune as a row of the Skiza list: its name as title, description and category
            // below, its id as the code that orderTone sends
            for (OfferList tone : details.getOffers()) {
                SkizaTune row = new SkizaTune();
                // The fields cross over: planId holds the offer name, which the confirm message
                // shows, and planName holds the offer id, which orderTone sends.
                row.setPlanId(tone.getOfferName());
                row.setPlanName(tone.getOfferId());
                row.setPlanDescription(tone.getOfferDesc());
                row.setPlanType(tone.getOfferCategory());
                tunes.add(row);
            }
        }
        // content_frame is hidden on this screen; only result_list is used.
        rootView.findViewById(R.id.content_frame).setVisibility(View.GONE);
        ((ListView) rootView.findViewById(R.id.result_list)).setAdapter(new SkizaTuneAdapter(getActivity(), tunes, this));
    }

    @Override
    public void onClick(View view) {
        if (view.getId() != R.id.btnproduct) {
            return;
        }
        // The add button's tag must be a SkizaTune. A null tag shows an error instead of the
        // dialog.
        selectedItem = (SkizaTune) view.getTag();
        if (selectedItem == null) {
            showError(getString(R.string.search_result_message_2));
            return;
        }
        // For a tune named Jambo the text reads "Are you sure you wish to activate Jambo?".
        String message = "Are you sure you wish to activate " + selectedItem.getPlanId() + "?";
        new MessageDialog(getActivity(), getString(R.string.search_result_done_resource_id), message, getString(R.string.data_plans_cancel_text), getString(R.string.data_plans_confirm_text), new MessageDialog.DialogCallback() {
            @Override
            public void onConfirm(DialogInterface dialogInterface) {
                // selectedItem is read when confirm is pressed, so tapping another tune before
                // confirming changes which tune gets ordered.
                RequestManager.getInstance().orderTone(ShowNameFragment.this, selectedItem.getPlanName());
            }

            @Override
            public void onCancel() {
            }
        });
    }

    @Override
    protected void handleSuccess(String error, int tag) throws Exception {
        // Only tag 79, the order, is handled; every other success is ignored.
        if (tag != 79) {
            return;
        }
        ServerResponse response = new ServerResponse(error);
        // Code 0 counts as success. selectedItem is the tune from the most recent tap.
        if (response.getCode() == 0) {
            // the ordered tune is marked active in the list
            selectedItem.setSelected(true);
            // Only the row model changes here, so a new adapter is set to redraw the list from the
            // updated tunes.
            selectedItem.setVisible(false);
            ((ListView) rootView.findViewById(R.id.result_list)).setAdapter(new SkizaTuneAdapter(getActivity(), tunes, this));
            showError(response.getMessage());
        } else {
            // A blank message falls back to the error message.
            showError(TextUtils.isEmpty(response.getMessage()) ? response.getErrorMessage() : response.getMessage());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Analytics.trackScreenById(29);
    }
}
