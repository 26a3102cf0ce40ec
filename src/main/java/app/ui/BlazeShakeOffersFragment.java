/*
 * Runs a shake-to-win screen that cycles through offers kept in the app session and lets the user
 * redeem the one on screen. onBundleReady binds the views, hides the content and asks for offers.
 * The offers response is stored in AppSession, and showNextOffer rereads the list from there each
 * time a shake or a cancelled redeem dialog moves on. Once an offer is shown, offerIndex points to
 * the offer after it, and getCurrentOffer relies on that. Redeeming blocks shaking on the host
 * activity through setLoading(true) until a later response, a cancel or onDestroy unblocks it.
 */
package app.ui;

import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alnoto.selfcare.safaricom.R;
import com.alnoto.selfcare.safaricom.base.BaseActivityHome;

import java.util.ArrayList;

public class BlazeShakeOffersFragment extends BaseFragment {

    private LinearLayout container;
    private View greetingView;
    private View offerView;
    private TextView titleText5;
    private TextView greetingText;
    private TextView subtitleText;
    private TextView bodyText;
    private TextView descriptionText;
    private TextView offerTitle;
    private ImageView offerImage;
    private Button actionButton;
    /**
     * Replaced by the session's list on every showNextOffer call; onClick and getCurrentOffer read
     * this copy, so it can lag the session until the next offer is shown.
     */
    private ArrayList<ShakeOfferInfo> offers = new ArrayList<>();
    /**
     * Index of the next offer to display, not of the one on screen; getCurrentOffer maps it back.
     */
    private int offerIndex = 0;
    /**
     * Backgrounds that standard offers cycle through; showStandardOffer increments backgroundIndex
     * before use, so the first standard offer gets bg5, then bg3, then bg6.
     */
    private Integer[] backgroundResIds = new Integer[]{R.drawable.bg6, R.drawable.bg5, R.drawable.bg3};
    private int backgroundIndex = 0;
    /**
     * Matched case-insensitively against an offer's campaign tag to pick the greeting layout and
     * to add the gift text after redemption.
     */
    private static String campaignTag = "christmas";
    /**
     * Holds the finished sound only while it plays; releasePlayer frees it and clears the field.
     */
    private MediaPlayer player;

    /**
     * Starts in loading state with the shake layout; the views are bound later in onBundleReady.
     */
    public BlazeShakeOffersFragment() {
        loading = true;
        layoutRes = R.layout.fragment_shake2;
    }

    @Override
    public void onBundleReady(Bundle args) {
        showActivityMessageWithFlag(getString(R.string.shake_to_win), false);
        container = rootView.findViewById(R.id.container);
        greetingView = rootView.findViewById(R.id.greetingView);
        offerView = rootView.findViewById(R.id.offerView);
        titleText5 = rootView.findViewById(R.id.titleText5);
        greetingText = rootView.findViewById(R.id.greetingText);
        bodyText = rootView.findViewById(R.id.bodyText);
        subtitleText = rootView.findViewById(R.id.subtitleText);
        descriptionText = rootView.findViewById(R.id.descriptionText);
        offerTitle = rootView.findViewById(R.id.offerTitle);
        offerImage = rootView.findViewById(R.id.offerImage);
        actionButton = rootView.findViewById(R.id.actionButton);
        actionButton.setOnClickListener(this);

	// Stays invisible until showOffer has an offer to display, so an empty offer list leaves the
	// screen blank instead of showing unfilled views.
	container.setVisibility(View.INVISIBLE);
 	// Passes false here; the confirm after a redemption passes true.
 	requestOffers(false);

    }

    public void advanceToNextOffer() {
        showNextOffer();
    }

    /**
     * Shake callback; each shake shows the next offer in the cycle.
     */
    @Override
    public void hearShake() {
        advanceToNextOffer();
    }

    /**
     * A failure to start the request is only logged at debug level, and the container stays
     * hidden.
     */
    private void requestOffers(boolean bypassCache) {
        try {
            RequestManager.getInstance().requestShakeOffers(this, bypassCache);
        } catch (Exception ex) {
            Logger.debug("requestShakeOffers", ex.getMessage());
        }
    }

    @Override
    protected void handleSuccess(String json, int reqType) throws Exception {
        super.handleSuccess(json, reqType);

        // Type 133 is handled as the offer list: its JSON must be stored in the session before
        // showNextOffer reads it back.
        switch (reqType) {
            case 133: {
                AppSession.getDefault().setShakeOfferInfo(json);
                showNextOffer();
                break;
            }
            case 134: {
                // Type 134 plays the finished sound and shows the server reference number, with
                // the gift lines appended when the current offer has the campaign tag. Both dialog
                // buttons unblock shaking; confirming also refetches offers with true.
                playFinishedSound();

                ServerResponse response = new ServerResponse(json);
                String msg = response.getSrRefNumber();
                ShakeOfferInfo offer = getCurrentOffer();
                // A null offer or an empty tag just skips the extra text.
                boolean isChristmas = offer != null && !TextUtils.isEmpty(offer.getCampaignTag()) && offer.getCampaignTag().equalsIgnoreCase(campaignTag);
                if (isChristmas) {
                    msg = msg + "\n\n" + getString(R.string.we_will_send_you_a_cool_gift_to_surprise) + "\n\n" +
                            getString(R.string.when_you_own_one);
                }
                onCancelled(msg, new DialogCallback() {
                    @Override
                    public void onConfirm(DialogInterface dialog) {
                        requestOffers(true);
                        setLoading(false);
                    }

                    @Override
                    public void onCancel() {
                        setLoading(false);
                    }
                });
                break;
            }
            default:
        }
    }

    @Override
    protected void handleResponse(int type, String json) throws Exception {
        // Shaking is unblocked for every response type before any dialog appears.
        setLoading(false);

        switch (type) {
            // For type 133 the server message is shown; confirming leaves the screen through the
            // activity's back handling, and cancelling stays put.
            case 133: {
                ServerResponse sr = new ServerResponse(json);
                new MessageDialog(getActivity(), sr.getMessage(), "", getString(R.string.now_we_are_waiting_your_thank_you), new MessageDialog.DialogCallback() {
                    @Override
                    public void onConfirm(DialogInterface dialog) {
                        getActivity().onBackPressed();
                    }

                    @Override
                    public void onCancel() {
                    }
                });
                break;
            }
            default:
                break;
        }
    }

    /**
     * Walks the cycle: with three offers, calls at index 0, 1 and 2 show offers 0, 1 and 2 and
     * leave offerIndex at 1, 2 and 0. A single offer is shown on every call, with offerIndex
     * staying 0. An index left past the end by a shorter reloaded list is reset to 0 first. A null
     * or empty list changes nothing.
     */
    private void showNextOffer() {
        offers = AppSession.getDefault().getShakeOfferInfo().getOffers();
        if (offers != null && offers.size() > 0) {
            if (offerIndex >= offers.size()) {
                offerIndex = 0;
            }
            if (offerIndex < offers.size() - 1) {
                showOffer();
                offerIndex++;
            } else {
                if (offerIndex >= offers.size() - 1) {
                    showOffer();
                    offerIndex = 0;
                }
            }
        }
    }

    private void showOffer() {
        ShakeOfferInfo offer = offers.get(offerIndex);
        offerTitle.setText(offer.getTitle());

        container.setVisibility(View.VISIBLE);

        // The campaign tag must be non-null here, unlike the checked use in handleSuccess.
        boolean isChristmas = offer.getCampaignTag().equalsIgnoreCase(campaignTag);

        if (isChristmas) {
            showChristmasOffer();
        } else {
            showStandardOffer(offer);
        }

        // Each showOffer call adds a new listener that removes itself on its first layout pass, so
        // the button is placed once per offer after the views are measured. The version check
        // picks the removal method that exists on the running platform.
        rootView.findViewById(R.id.bottomContainer).getViewTreeObserver().
                addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        if (Build.VERSION.SDK_INT < 16) {
                            rootView.findViewById(R.id.bottomContainer).getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        } else {
                            rootView.findViewById(R.id.bottomContainer).getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        }

                        int offerTitleHeight = offerTitle.getMeasuredHeight();
                        int actionButtonHeight = actionButton.getMeasuredHeight();

                        // Place the button so it straddles the bottom edge of the offer title
                        FrameLayout.LayoutParams param2 = (FrameLayout.LayoutParams) actionButton.getLayoutParams();
                        if (param2 != null) {
                            // A 120 px title and a 48 px button give a 96 px top margin, centring
                            // the button on the title's bottom edge.
                            int h = actionButtonHeight / 2;
                            param2.setMargins(0, offerTitleHeight - h, 0, 0);
                            actionButton.setLayoutParams(param2);
                        }

                    }
                });
    }

    /**
     * Hides the greeting and shows the regular offer panel. The anniversary tag, matched
     * case-insensitively, switches the heading and button text; any other tag gets the thank-you
     * text.
     */
    private void showStandardOffer(ShakeOfferInfo offer) {
        greetingView.setVisibility(View.GONE);
        offerView.setVisibility(View.VISIBLE);

        if (offer.getCampaignTag().equalsIgnoreCase("anniversary")) {
            titleText5.setText(R.string.anniversary_offer);
            actionButton.setText(R.string.dial_for_details);
        } else {
            titleText5.setText(R.string.thank_you);
            actionButton.setText(R.string.dial_code);
        }

        // Advance and wrap before use: from index 2 the next call goes back to 0, which is bg6.
        backgroundIndex++;
        if (backgroundIndex >= backgroundResIds.length) {
            backgroundIndex = 0;
        }

        offerImage.setImageResource(backgroundResIds[backgroundIndex]);

        // Every entry of the array falls into one of these two branches: bg6 gets white text, bg3
        // and bg5 get black_transp80.
        if (backgroundResIds[backgroundIndex] == R.drawable.bg6) {
            titleText5.setTextColor(androidx.core.content.ContextCompat.getColor(getActivity(), R.color.white));
            descriptionText.setTextColor(androidx.core.content.ContextCompat.getColor(getActivity(), R.color.white));
            offerTitle.setTextColor(androidx.core.content.ContextCompat.getColor(getActivity(), R.color.white));
            bodyText.setTextColor(androidx.core.content.ContextCompat.getColor(getActivity(), R.color.white));
        } else if (backgroundResIds[backgroundIndex] == R.drawable.bg3 ||
                backgroundResIds[backgroundIndex] == R.drawable.bg5) {
            titleText5.setTextColor(androidx.core.content.ContextCompat.getColor(getActivity(), R.color.black_transp80));
            descriptionText.setTextColor(androidx.core.content.ContextCompat.getColor(getActivity(), R.color.black_transp80));
            offerTitle.setTextColor(androidx.core.content.ContextCompat.getColor(getActivity(), R.color.black_transp80));
            bodyText.setTextColor(androidx.core.content.ContextCompat.getColor(getActivity(), R.color.black_transp80));
        }
    }

    /**
     * Shows the greeting panel over a fixed image and greets by the stored prepaid profile name;
     * with no profile or an empty name the greeting is "HEY " with a trailing space.
     */
    private void showChristmasOffer() {
        greetingView.setVisibility(View.VISIBLE);
        offerView.setVisibility(View.GONE);

        offerImage.setImageResource(R.drawable.christmas2);

        String name;
        ProfileInfo summaryTmp = AppSession.getDefault().loadPrepaidSummary();
        if (summaryTmp != null && !TextUtils.isEmpty(summaryTmp.getName())) {
            name = summaryTmp.getName();
        } else {
            name = "";
        }
        greetingText.setText("HEY " + name);

        subtitleText.setText(R.string.thanks_for_your_loyalty);

        actionButton.setText(R.string.dial_code);

        greetingText.setTextColor(androidx.core.content.ContextCompat.getColor(getActivity(), R.color.black_transp80));
        descriptionText.setTextColor(androidx.core.content.ContextCompat.getColor(getActivity(), R.color.black_transp80));
        offerTitle.setTextColor(androidx.core.content.ContextCompat.getColor(getActivity(), R.color.black_transp80));
        subtitleText.setTextColor(androidx.core.content.ContextCompat.getColor(getActivity(), R.color.black_transp80));
    }

    /**
     * The redeem button does nothing while no offers are loaded; errors are logged and swallowed.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);

        try {
            switch (v.getId()) {
                case R.id.actionButton:
                    if (offers != null && offers.size() > 0) {
                        ShakeOfferInfo offer = getCurrentOffer();
                        showRedeemDialog(offer);
                    }
                    break;

                default:
                    break;
            }
        } catch (Exception ex) {
            Logger.error("BlazeShakeOffersFragment", "onClick", ex);
        }
    }

    /**
     * Maps the next-offer index back to the offer on screen: offerIndex 2 gives offer 1, and 0
     * gives the last offer, because showNextOffer resets to 0 after showing it. Before any offer
     * has been shown this also returns the last offer. Returns null for a null or empty list, or
     * when the lookup throws.
     */
    private ShakeOfferInfo getCurrentOffer() {
        ShakeOfferInfo offer = null;
        try {
            if (offers != null && offers.size() > 0) {
                // offerIndex has already moved past the offer on screen
                offer = offerIndex != 0 ? offers.get(offerIndex - 1) : offers.get(offers.size() - 1);
            }
        } catch (Exception e) {
            Logger.error("BlazeShakeOffersFragment", "getCurrentOffer", e);
        }
        return offer;
    }

    /**
     * Shows a non-cancelable popup titled with the offer. Cancel dismisses it, unblocks shaking
     * and moves on to the next offer. Confirm dismisses it, sends the activation request for this
     * offer and blocks shaking until a response handler unblocks it. A null offer shows nothing.
     */
    private void showRedeemDialog(ShakeOfferInfo offer) {
        if (offer == null) {
            return;
        }

        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View popup = inflater.inflate(R.layout.dialog_redeem_offer, null, false);
        TextView title = popup.findViewById(R.id.title);
        title.setText(offer.getTitle());
        MessageDialog dialog = new MessageDialog(getActivity(), popup, 0, null);
        dialog.getDialog().setCancelable(false);

        popup.findViewById(R.id.cancelButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.getDialog().dismiss();
                setLoading(false);
                advanceToNextOffer();
            }
        });
        popup.findViewById(R.id.confirmButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.getDialog().dismiss();
                RequestManager.getInstance().requestActivateShakeOffers(BlazeShakeOffersFragment.this, offer);
                setLoading(true);
            }
        });
    }

    /**
     * Does nothing when getActivity() is null or is not a BaseActivityHome.
     */
    private void setLoading(boolean val) {
        if (getActivity() != null && getActivity() instanceof BaseActivityHome) {
            ((BaseActivityHome) getActivity()).setShakeBlocked(val);
        }
    }

    /**
     * Skips a null player and clears the field after release, so repeated calls do nothing more;
     * any exception from release is ignored.
     */
    public void releasePlayer() {
        try {
            if (player != null) {
                player.release();
                player = null;
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Releases any earlier player first, so only one player exists at a time, then looks up the
     * raw resource by name at run time. If the resource is missing or creation fails, create
     * returns null and the resulting exception is swallowed, so no sound plays. The completion
     * listener frees the player once playback ends.
     */
    public void playFinishedSound() {
        try {
            releasePlayer();
            int rId = getResources().getIdentifier("shake_finished", "raw", getActivity().getPackageName());
            player = MediaPlayer.create(getContext(), rId);
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    releasePlayer();
                }
            });
            player.start();
        } catch (Exception ex) {
        }
    }

    /**
     * Unblocks shaking so the host activity is not left blocked when the fragment is destroyed
     * while a redemption is pending.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        setLoading(false);
    }

    @Override
    public void onResume() {
        // Records the screen view for analytics by a fixed screen id on each resume.
        super.onResume();

        Analytics.trackScreenById(103);
    }
}
