/*
 * Shows one offer at a time from the offer list saved in the session, cycling through it on each
 * showNextOffer call and rotating a colour and image pair alongside. Loading the list (API 130)
 * and buying the shown offer (API 132) both go through RequestManager, and the replies arrive in
 * handleSuccess or handleResponse. While a purchase is pending, it asks a BaseActivityHome host to
 * block shaking. Reply handling, a declined purchase and onDestroy lift that block again. A
 * finished sound plays when a purchase reply succeeds.
 */
package app.ui;

import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alnoto.selfcare.safaricom.base.BaseActivityHome;

import java.util.ArrayList;
import java.util.HashMap;

public class ShakeOffersFragment extends BaseFragment {

    /**
     * Points one past the offer on screen and wraps to 0 after the last one; onClick relies on
     * this to find the shown offer.
     */
    private int currentIndex = 0;
    /**
     * Parallel to imageResources and indexed by imageIndex. Both arrays must keep the same length,
     * because the wrap only checks textColors.length.
     */
    private Integer[] textColors = {R.color.blue, R.color.brick_red, R.color.yellow};
    private Integer[] imageResources = {R.drawable.circle_blue,
            R.drawable.circle_red,
            R.drawable.circle_yellow};
    /**
     * Incremented before use, so the first offer shown uses entry 1, not entry 0.
     */
    private int imageIndex = 0;
    private MediaPlayer player;

    public ShakeOffersFragment() {
        layoutRes = R.layout.shake_offers;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        showActivityMessage(getString(R.string.human_title_shake_offers));
        // The offer layout stays hidden until the first offer is displayed.
        rootView.findViewById(R.id.shake_offers_id_layout2).setVisibility(View.GONE);
        rootView.findViewById(R.id.shake_offers_id_imageview2).setOnClickListener(this);
        // The first load passes false as canPressBack; the reload after a confirmed purchase
        // message passes true.
        requestOffers(false);

    }



    private ArrayList<OfferList> offers = new ArrayList<OfferList>();

    public void advanceToNextOffer() {
        showNextOffer();
    }

    private void requestOffers(boolean canPressBack) {
        try {
            RequestManager.getInstance().getShakeOffers(this, canPressBack);
        } catch (Exception e) {
            Logger.warn("requestShakeOffers", e.getMessage());
        }
    }

    @Override
    protected void handleSuccess(String message, int resourceId) throws Exception {
        super.handleSuccess(message, resourceId);

        // 130 carries the offer list, which is stored in the session and then read back by
        // showNextOffer. 132 is the purchase reply.
        if (resourceId == 130) {
            AppSession.getDefault().setOfferList(message);
            showNextOffer();
        } else if (resourceId == 132) {
            playFinishedSound();
            // Shaking is released on every branch below: inside the dialog callbacks when a
            // message is shown, otherwise at once.
            AppSession.getDefault().setCustomerInfo(message);
            if(AppSession.getDefault().getCustomerInfo()!=null&&new ServerResponse(message)!=null) {
                if(new ServerResponse(message).getMessage()!=null) {
                    onCancelled(new ServerResponse(message).getMessage(), new DialogCallback() {
                        @Override
                        public void onConfirm(DialogInterface dialog) {
                            // Confirming reloads the offers with canPressBack true before lifting
                            // the block.
                            requestOffers(true);
                            setShakeBlocked(false);
                        }

                        @Override
                        public void onCancel() {
                            setShakeBlocked(false);
                        }
                    });
                }else{
                    setShakeBlocked(false);
                }
            }else {
                setShakeBlocked(false);
            }

        }
    }


    @Override
    protected void handleResponse(int resourceId, String response) throws Exception {
        // Any other reply only lifts the shake block.
        setShakeBlocked(false);
    }
    private void showNextOffer() {
        // The list is re-read from the session on each call, so a new list from API 130 takes
        // effect at once. The index resets when it runs past a shorter list.
        offers = AppSession.getDefault().getOfferList().getOffers();
        if (offers != null && offers.size() > 0) {
            if (currentIndex >= offers.size()) {
                currentIndex = 0;
            }
            // Both branches display currentIndex: the first advances it, the second wraps it to 0.
            // With three offers, the offers shown are 0, 1, 2, 0, and so on.
            if (currentIndex < offers.size() - 1) {
                displayOffer();
                currentIndex++;
            } else if (currentIndex >= offers.size() - 1) {
                displayOffer();
                currentIndex=0;
            }
        }
    }

    private void displayOffer() {
        TextView textView = (TextView) rootView.findViewById(R.id.shake_offers_id_textview);
        textView.setText(offers.get(currentIndex).getOfferName());
        // On the first display only, the layout is made visible and a one-shot layout listener
        // positions the button once sizes are known.
        if (rootView.findViewById(R.id.shake_offers_id_layout2).getVisibility()==View.GONE) {
            rootView.findViewById(R.id.shake_offers_id_layout2).setVisibility(View.VISIBLE);
            ViewTreeObserver vto = rootView.findViewById(R.id.shake_offers_id_layout).getViewTreeObserver();
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // The listener removes itself on its first callback. Below API 16 only the
                    // older removal method exists.
                    if (Build.VERSION.SDK_INT < 16) {
                        rootView.findViewById(R.id.shake_offers_id_layout).getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    } else {
                        rootView.findViewById(R.id.shake_offers_id_layout).getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                    // For example, a 400 px layout and an 80 px button give a top margin of 360.
                    int layoutHeight = rootView.findViewById(R.id.shake_offers_id_layout).getMeasuredHeight();

                    int buttonHeight = rootView.findViewById(R.id.shake_offers_id_imageview2).getMeasuredHeight();
                    FrameLayout.LayoutParams lllp = (FrameLayout.LayoutParams) rootView.findViewById(R.id.shake_offers_id_imageview2).getLayoutParams();
                    if (lllp != null) {
                        // Centre the button vertically on the bottom edge of the layout
                        lllp.setMargins(0, layoutHeight - (buttonHeight / 2), 0, 0);
                        rootView.findViewById(R.id.shake_offers_id_imageview2).setLayoutParams(lllp);
                    }

                }
            });
        }
        // With three entries, imageIndex runs 1, 2, 0, 1 and so on across displays.
        imageIndex++;
        if(imageIndex>=textColors.length) {
            imageIndex=0;
        }
        ImageView imageView = (ImageView) rootView.findViewById(R.id.shake_offers_id_imageview);
        imageView.setImageResource(imageResources[imageIndex]);
        textView.setTextColor(androidx.core.content.ContextCompat.getColor(getContext(), textColors[imageIndex]));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        try {
            switch (v.getId()) {
                case R.id.shake_offers_id_imageview2:
                    // The shown offer sits just before currentIndex. An index of 0 means the last
                    // offer is on screen, because showNextOffer wraps after it.
                    if (offers != null && offers.size() > 0) {
                        OfferList offer = null;
                        if (currentIndex != 0) {
                            offer = offers.get(currentIndex - 1);
                        } else {
                            offer = offers.get(offers.size() - 1);
                        }
                        showBuyOfferDialog(offer);
                    }
                    break;
            }

        } catch (Exception e) {
            Logger.error("ShakeOffersFragment", "onClick", e);
        }
    }
    private void showBuyOfferDialog(final OfferList offer) {
        new MessageDialog(getActivity(), offer.getOfferName(), getString(R.string.confirm_buy_shake_offer), getString(R.string.confirm), new MessageDialog.DialogCallback() {
            @Override
            public void onConfirm(DialogInterface dialog) {
                // Shaking is blocked while a purchase request is pending and released in handleSuccess
                // or handleResponse.
                setShakeBlocked(true);
                // The charges entry comes from the offer description, and action from its
                // category.
                HashMap<String, String> requestDetailsMap = new HashMap<>();
                requestDetailsMap.put("charges", offer.getOfferDesc());
                requestDetailsMap.put("data", offer.getOfferName());
                requestDetailsMap.put("code", offer.getOfferId());
                requestDetailsMap.put("action", offer.getOfferCategory());
                RequestManager.getInstance().buyShakeOffer(ShakeOffersFragment.this, requestDetailsMap);
            }

            @Override
            public void onCancel() {
                // Declining lifts the block and moves straight on to the next offer.
                setShakeBlocked(false);
                advanceToNextOffer();
            }
        });
    }

    private void setShakeBlocked(boolean offersBlocked) {
        // Does nothing when the fragment is detached or hosted by another kind of activity.
        if (getActivity()!=null&&getActivity() instanceof BaseActivityHome) {
            ((BaseActivityHome)getActivity()).setShakeBlocked(offersBlocked);
        }
    }

    /**
     * Can be called repeatedly, because player is nulled after release and later calls find
     * nothing to release.
     */
    public void releasePlayer() {
        try {
        if (player != null) {
            player.release();
            player = null;
        }
        } catch (Exception e) {

        }
    }


    public void playFinishedSound() {
        // Any earlier player is released first, so at most one is held.
        releasePlayer();
        try {
            // The sound is looked up by resource name at run time. MediaPlayer.create returns null
            // when it fails, and the exception that follows is swallowed, so no sound plays.
            int resID = getResources().getIdentifier("shake_finished", "raw", getActivity().getPackageName());
            player = MediaPlayer.create(getContext(), resID);


            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                @Override
                public void onCompletion(MediaPlayer mp) {
                    // The player frees itself once playback finishes.
                    releasePlayer();
                }
            });
            player.start();
        } catch (Exception e) {

        }

    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Lifts the block in case the fragment goes away while a purchase is pending.
        setShakeBlocked(false);
    }
    @Override
    public void onResume() {
        super.onResume();

        // Reports this screen under a fixed numeric id on each resume.
        Analytics.trackScreenById(102);
    }
}
