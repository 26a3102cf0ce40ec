/*
 * Shows a summit menu with a logo loaded from a configured URL and buttons that open configured
 * URLs. onBundleReady hides the summits button, loads the logo through Glide when the prepaid
 * config exists, and routes all three buttons to onClick. onClick tags the clicked view and hands
 * it, with a bundle holding the URL, to navigator.onViewAction.
 */
package app.ui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.alnoto.selfcare.safaricom.MyApplication;

public class SummitMenuFragment extends BaseFragment {
    public SummitMenuFragment() {
        isReady = true;
        layoutRes = R.layout.fragment_summits;
    }
    @Override
    public void onBundleReady(Bundle extras) {
        Button viewSummitsButton = (Button) rootView.findViewById(R.id.viewSummitsButton);
        Button viewSpeakersButton = (Button) rootView.findViewById(R.id.viewSpeakersButton);
        final Button viewSessionsButton = (Button) rootView.findViewById(R.id.viewSessionsButton);


        final ImageView imageView = (ImageView) rootView.findViewById(R.id.summitlogo);

        // Hidden here but still given the click listener below, so its onClick case runs only if
        // the button is shown again.
        viewSummitsButton.setVisibility(View.GONE);

        ConfigResponse config = AppSession.getDefault().loadPrepaidModel();
        if (config != null) {
        Glide.with(getContext())
                .asBitmap()
                .load(ImageUrlBuilder.appendToBaseUrl(config.getParam42Value()))
                .into(new SimpleTarget() {

                    @Override
                    public void onResourceReady(Object resource, Transition transition) {
                        onImageLoaded((Bitmap) resource, transition);
                    }

                    public void onImageLoaded(Bitmap w, Transition<? super Bitmap> transition) {
                        imageView.setImageBitmap(w);
                        int orgWidth = w.getWidth();
                        int orgHeight = w.getHeight();
                        if (getActivity() == null) {
                            return; // Prevents crash when activity is null
                        }
                        // The height is scaled to screen width to keep the aspect ratio: a 600 by
                        // 200 image on a 1080-pixel-wide screen gets height 200 * 1080 / 600 =
                        // 360. The multiplication runs first, so only the final integer division
                        // truncates.
                        int margin_large2 = MyApplication.screenWidth;
                        int width = margin_large2;
                        int height = orgHeight * width / orgWidth;
                        imageView.getLayoutParams().height = height;
                    }

                });
        }


        viewSummitsButton.setOnClickListener(this);
        viewSpeakersButton.setOnClickListener(this);
        viewSessionsButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        ConfigResponse config = AppSession.getDefault().loadPrepaidModel();

        // The speakers and sessions cases set a title string as the plain tag plus two keyed tags,
        // then navigate with action 3 only when the matching config URL (getParam35Value or
        // getParam34Value) is not blank. Without config or URL, the click only records analytics.
        switch (view.getId()) {
            case R.id.viewSummitsButton: {
                // The summits button passes neither the view nor a bundle.
                navigator.onViewAction(94, null, null);

                break;
            }
            case R.id.viewSpeakersButton: {
                view.setTag(getString(R.string.summit_speakers));
                view.setTag(R.id.cardBg, false);
                view.setTag(R.id.cardTitle, "speakers");
                Analytics.trackScreenById(95);


                if (config != null) {
                    if (AppUtils2.isNotBlank(config.getParam35Value())) {
                        Bundle b4 = new Bundle();
                        b4.putString("URL", config.getParam35Value());
                        b4.putString("NAME", "SummitsFragment");
                        navigator.onViewAction(3, view, b4);
                    }
                }
                break;
            }

            case R.id.viewSessionsButton: {
                view.setTag(R.id.cardBg, false);
                view.setTag(getString(R.string.summit_topics));
                Analytics.trackScreenById(94);
                view.setTag(R.id.cardTitle, "summittopics");
                if (config != null) {
                    if (AppUtils2.isNotBlank(config.getParam34Value())) {
                        Bundle b4 = new Bundle();
                        b4.putString("URL", config.getParam34Value());
                        b4.putString("NAME", "SummitsFragment");
                        navigator.onViewAction(3, view, b4);
                    }
                }
                break;
            }
        }
    }



    @Override
    public void onResume(){
        super.onResume();
        Analytics.trackScreenById(90);

    }

}
