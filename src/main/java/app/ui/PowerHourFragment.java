/*
 * Shows power-hour offers for one period (Daily, Weekly or Monthly) plus a tappable banner image.
 * onBundleReady reads the period from the "DATA" argument, requests the offer bundle, and loads
 * the banner from the config's image link with Glide, sizing it to screen width. A success with
 * tag 126 parses the offers, keeps those matching the period, and shows them in the RecyclerView.
 * Tags 14 and 125 show the server message, and confirming it discards the value tracked for 126
 * and requests the bundle again. Tapping the banner opens the configured URL through navigator
 * action 3.
 */
package app.ui;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.alnoto.selfcare.safaricom.MyApplication;

import java.util.List;
import java.util.ListIterator;

public class PowerHourFragment extends BaseFragment {


    /**
     * Stays Daily when the arguments have no "DATA" entry.
     */
    Period period = Period.Daily;
    ProgressBar progressBar;
    TextView titleText3;
    RecyclerView recyclerView;
    ImageView imageView;

    public PowerHourFragment() {
        isReady = true;
        layoutRes = R.layout.my_power_hour_fragment_layout;
    }

    @Override
    public void onBundleReady(Bundle bundle) {
        if (getArguments() != null) {
            Bundle args = getArguments();
            if (args.containsKey("DATA")) {
                // "DATA" holds the enum ordinal: 1 selects Weekly. A value outside 0–2 throws
                // ArrayIndexOutOfBoundsException.
                period = Period.values()[args.getInt("DATA")];
            }
        }
        showActivityMessageWithFlag(getString(R.string.message_invoke_ussd), false);
        titleText3 = (TextView) findViewSafe(R.id.txtTitle);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.foundation_base_recycler_feeds_racycler_view);
        imageView = (ImageView) rootView.findViewById(R.id.addonImageView);
        progressBar = (ProgressBar) rootView.findViewById(com.google.android.gms.R.id.progressBar);
        progressBar.getIndeterminateDrawable().setColorFilter(androidx.core.content.ContextCompat.getColor(getActivity(), R.color.colorMyCoinCoinLogo), PorterDuff.Mode.MULTIPLY);
        // The title comes from the label resource carried by the selected period.
        titleText3.setText(getString(period.labelResId));
        RequestManager.getInstance().requestPowerHourBundle(this);
        // The request is sent first. When offline, the progress bar is hidden at once instead of
        // waiting for the banner callback to hide it.
        if (!RequestManager.getInstance().isNetworkAvailable(getActivity())) {
            progressBar.setVisibility(View.GONE);
        }

        ConfigResponse prepaidModel = AppSession.getDefault().loadPrepaidModel();
        // Without a stored config no banner is loaded, and the progress bar stays visible unless
        // it was hidden above.
        if (prepaidModel != null) {
        Glide.with(getContext()).asBitmap()
                .load(ImageUrlBuilder.appendToBaseUrl(prepaidModel.getImageLink()))
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transitions) {
                        progressBar.setVisibility(View.GONE);
                        imageView.setImageBitmap(resource);
                        int imageHeight = resource.getHeight();
                        int imageWidth = resource.getWidth();
                        // The bitmap is already shown at this point. Only the resize is skipped
                        // when the fragment is no longer attached.
                        if (getActivity() == null) {
                            return;
                        }
                        // Scales the height to the bitmap's aspect ratio against
                        // MyApplication.screenWidth; with screenWidth 1080 and a 400x200 image
                        // the height becomes 540. A zero-width bitmap would throw here.
                        int scaledHeight = (MyApplication.screenWidth * imageHeight) / imageWidth;
                        imageView.getLayoutParams().height = scaledHeight;
                    }
                });
        }

        imageView.setOnClickListener(this);
    }


    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.addonImageView: {
                // Offline taps go to onNetworkUnavailable, which is empty, so the tap has no
                // effect.
                if (!RequestManager.getInstance().isNetworkAvailable(getActivity())) {
                    onNetworkUnavailable();
                    break;
                }
                // Before navigating, a banner request is sent through RequestManager.
                unregister();
                // The first call sets the view's plain tag; the second sets a separate keyed tag
                // and does not replace the first.
                view.setTag(getString(R.string.message_invoke_ussd));
                view.setTag(R.id.USER_PREF_RES_KEY, false);
                ConfigResponse configResponse = AppSession.getDefault().loadPrepaidModel();
                // Navigation happens only when the config exists and its parameter is not blank.
                // The URL is built by appending that value to the base URL.
                if (configResponse == null || !AppUtils2.isNotBlank(configResponse.getParam47Value())) {
                    break;
                }
                Bundle bundle = new Bundle();
                bundle.putString("URL", ImageUrlBuilder.appendToBaseUrl(configResponse.getParam47Value()));
                bundle.putString("NAME", "PowerHourBundle");
                navigator.onViewAction(3, view, bundle);
                break;
            }

        }
    }

    private void unregister() {
        RequestManager.getInstance().requestBlazeBanner(this);

    }


    // keeps only the offers that belong to the selected period
    private void filterOffers(List<Offer2> offers, Period period) {
        // Removing through the iterator is what allows deleting while walking the list. The
        // caller's list is shortened in place. A match ignores case, so an offerId of "weekly" is
        // kept for Weekly. A null offerId throws NullPointerException.
        ListIterator<Offer2> listIterator = offers.listIterator();
        while (listIterator.hasNext()) {
            Offer2 curr = listIterator.next();
            if (!curr.getOfferId().equalsIgnoreCase(period.name())) {
                listIterator.remove();
            }
        }
    }


    @Override
    protected void handleSuccess(String rawData, int actionTag) throws Exception {
        switch (actionTag) {
            case 126:
                Offer2 offer2 = new Offer2(rawData);
                // The list is filtered in place, so the adapter built next gets the same list
                // object, already reduced to the selected period.
                filterOffers(offer2.getOffers(), period);
                SongListAdapter songListAdapter = new SongListAdapter(this, getActivity(), offer2.getOffers());
                recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
                recyclerView.setAdapter(songListAdapter);
                break;
            case 14:
                ServerResponse serverResponse = new ServerResponse(rawData);
                onCancelled(serverResponse.getMessage(), new MessageDialog.DialogCallback() {
                    @Override
                    public void onConfirm(DialogInterface d) {
                        // The value tracked for tag 126 is dropped before the bundle is requested
                        // again.
                        EventTracker.getInstance().deleteValue(126);
                        RequestManager.getInstance().requestPowerHourBundle(PowerHourFragment.this);
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                break;
            // Tag 125 is handled exactly like tag 14: show the message and retry on confirm.
            case 125:
                serverResponse = new ServerResponse(rawData);
                onCancelled(serverResponse.getMessage(), new MessageDialog.DialogCallback() {
                    @Override
                    public void onConfirm(DialogInterface d) {
                        EventTracker.getInstance().deleteValue(126);
                        RequestManager.getInstance().requestPowerHourBundle(PowerHourFragment.this);
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                break;
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Screen id 89 is reported on every resume.
        Analytics.trackScreenById(89);
    }


    /**
     * The constant order matters because "DATA" stores an ordinal. Reordering the constants
     * changes which period an index selects.
     */
    enum Period {
        Daily(2131821586), Weekly(R.string.button_title_week), Monthly(R.string.button_title_month);
        private int labelResId;

        Period(int res) {
            labelResId = res;
        }
    }

    /**
     * Empty, so an offline tap on the banner does nothing further.
     */
    private void onNetworkUnavailable() {

    }
}
