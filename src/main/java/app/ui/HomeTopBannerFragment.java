/*
 * Shows one top banner on the home screen, either from a local drawable or from a remote image.
 * The caller configures it through bind (remote banner) or setImage (local drawable) before the
 * view is created. onCreateView picks the path from imageResource. The remote path loads the
 * bitmap with Glide, scales the ImageView height to the screen width, and reports that height
 * through sizeCallback. A tap checks connectivity, requests a fresh banner, and then dispatches on
 * the banner type: an in-app page through navigator, an external URL, or a deep-link target.
 * navigator is filled in by onAttach.
 */
package app.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.alnoto.selfcare.safaricom.HomeActivity;
import com.alnoto.selfcare.safaricom.MyApplication;
import com.alnoto.selfcare.safaricom.R;

import java.util.HashMap;
import java.util.Map;

public class HomeTopBannerFragment extends Fragment {

    /**
     * Receives the computed banner height together with position. Only bind sets it.
     */
    private BannerListener sizeCallback;
    /**
     * Index of this banner, handed back to sizeCallback so the container knows which item to
     * resize.
     */
    private int position;
    ServiceItem banner;
    String imageUrl;
    /**
     * Stays null when the host activity does not implement ActionListener.
     */
    private ActionListener navigator;
    /**
     * -1 selects the remote path in onCreateView. Any other value is used directly as a drawable
     * resource id.
     */
    private int imageResource;
    boolean useDefaultImage;
    private boolean reloadOnResume;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof ActionListener) {
            navigator = (ActionListener) activity;
        }
    }

    public void configureFlags(boolean useDefaultImage, int position) {
        this.useDefaultImage = useDefaultImage;
        this.position = position;
    }

    /**
     * Switches to the local-drawable path by storing the id in imageResource. banner and
     * sizeCallback keep whatever values they held before, and the click handler still reads
     * banner.
     */
    public void setImage(int image, String key, int position) {
        useDefaultImage = false;
        this.imageResource = image;
        this.imageUrl = key;
        this.position = position;
    }

    /**
     * Setting imageResource to -1 is what makes onCreateView call loadBanner with this banner. It
     * takes effect only if called before the view is created.
     */
    public void bind(ServiceItem banner, int position, BannerListener sizeCallback, boolean reloadOnResume) {
        useDefaultImage = false;
        this.banner = banner;
        this.imageResource = -1;
        this.position = position;
        this.sizeCallback = sizeCallback;
        this.reloadOnResume = reloadOnResume;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        AppSession.getDefault().loadPrepaidSummary();

        View view = inflater.inflate(R.layout.scom_home_top_banner_fragment, container, false);

        view.findViewById(R.id.topBannerImageId).setVisibility(View.VISIBLE);
        // An OutOfMemoryError while setting the image triggers System.gc(), and any other
        // exception is swallowed. In both cases the inflated view is still returned, possibly
        // without an image or click listener.
        try {
            if (imageResource != -1) {
                ((ImageView) view.findViewById(R.id.topBannerImageId)).setImageResource(imageResource);
            } else {
                loadBanner((ImageView) view.findViewById(R.id.topBannerImageId));
            }
            // App banner onClickListener
            view.findViewById(R.id.topBannerImageId)
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(final View v) {
                            try {
                                // With no network the tap goes no further, because onNoConnection
                                // does nothing.
                                if (!RequestManager.getInstance().isNetworkAvailable(getActivity())) {
                                    onNoConnection();
                                } else {

                                    Map<String, Object> clickEventMap = new HashMap<>();
                                    clickEventMap.put("clicked", "true");

                                    // The banner request is sent before the title check, so a tap
                                    // on a banner with a blank title still triggers it.
                                    refreshSession();

                                    // The title is the target for all three types: a page URL, an
                                    // external link, or a deep-link string. A blank one ends
                                    // handling here.
                                    if (banner.getTitle().trim().isEmpty()) { // title contains webpage link
                                        return;
                                    }

                                    // Types not listed in the switch do nothing.
                                    switch (banner.getType()) {
                                        case InApp:
                                            String url = banner.getTitle();
                                            // A throwaway View tagged false is passed with action
                                            // code 3, and the Bundle carries the URL and a NAME
                                            // for the receiver.
                                            View v2 = new View(getActivity());
                                            v2.setTag(false);
                                            Bundle data = new Bundle();
                                            data.putString("URL", url);
                                            data.putString("NAME", "HomeScreenTopBannerFragment");
                                            navigator.onViewAction(3, v2, data);
                                            break;
                                        case OutsideApp:
                                            AppUtils2.openUrl(getContext(), banner.getTitle());
                                            break;
                                        case Navigation:
                                            DeepLinkEntryPoint.DISPATCHER.onNotificationAction(navigator, banner.getTitle());
                                            break;
                                    }
                                }
                            } catch (Exception e) {
                                // Any failure in the handler is logged instead of crashing the
                                // app. This includes a null navigator or banner, or a host that is
                                // not a HomeActivity.
                                Logger.error("HomeScreenTopBannerFragment", "Handler", e);
                            }
                        }
                    });

        } catch (OutOfMemoryError e) {
            System.gc();
        } catch (Exception ignored) {
        }
        return view;
    }

    private void refreshSession() {
        // The cast throws ClassCastException when the host is not a HomeActivity. On the click
        // path, that exception is caught and logged.
        RequestManager.getInstance().getBanner((HomeActivity) getActivity(), false);
    }

    void loadBanner(final ImageView imageView) {
        if (imageView != null) {
            // The banner's relative URL is appended to the base URL. If banner is still null this
            // throws, and onCreateView's catch absorbs it.
            String url = ImageUrlBuilder.getBaseUrl() + banner.getUrl();

            Glide.with(getContext())
                    .asBitmap()
                    .load(url)
                    .into(new com.bumptech.glide.request.target.SimpleTarget<Bitmap>() {

                        @Override
                        public void onResourceReady(Bitmap bitmap, com.bumptech.glide.request.transition.Transition<? super Bitmap> transition) {
                            // The bitmap is shown before the activity check, so the image appears
                            // even if the fragment has detached. In that case only the resizing is
                            // skipped.
                            imageView.setImageBitmap(bitmap);
                            int originalHeight = bitmap.getHeight();
                            int originalWidth = bitmap.getWidth();

                            // No activity means the fragment is detached, so neither the resize
                            // nor the callback runs.
                            if (getActivity() == null) {
                                return;
                            }
                            int screenWidth = MyApplication.screenWidth;
                            // Keeps the aspect ratio at screenWidth width. For example, 1080 wide
                            // with a 600x300 bitmap gives 1080*300/600 = 540. Multiplying first
                            // avoids integer truncation. A zero-width bitmap would throw
                            // ArithmeticException.
                            int bannerHeight = screenWidth * originalHeight / originalWidth;
                            // The height is written into the ImageView's existing layout params
                            // rather than new ones.
                            imageView.getLayoutParams().height = bannerHeight;
                            // Reports the new height with this fragment's position so the
                            // container can match its size.
                            sizeCallback.resizeView(bannerHeight, position);
                        }
                    });

        }
    }

    private void onNoConnection() {
    }

}
