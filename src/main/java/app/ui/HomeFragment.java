/*
 * Drives the home screen. It picks a layout by the KYC flag of the stored prepaid summary and
 * fills fixed menu cards. Once the bundle is ready, it registers as a session model listener and
 * sends the points, interests and dashboard requests. Responses come back through handleSuccess,
 * keyed by category, and through onResult, which builds the banner pager. Two auto-scrollers run
 * side by side: the banner through a self-reposting Handler runnable and the offer cards through a
 * Timer. Both start in onResume and stop in onPause, and they depend on handler3, viewPager and
 * pageIndicator, which are set in onBundleReady.
 */
package app.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.alnoto.selfcare.safaricom.HomeActivity;
import com.alnoto.selfcare.safaricom.MyApplication;
import com.alnoto.selfcare.safaricom.R;
import com.alnoto.selfcare.safaricom.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class HomeFragment extends BaseFragment implements View.OnClickListener, BannerListener, SwipeRefreshLayout.OnRefreshListener, CustomerModelListener {

    /**
     * Not reset in onPause, so after a pause the banner continues from the position it had reached
     * rather than from 0.
     */
    protected int bannerPosition = 0;
    CirclePageIndicator pageIndicator;
    CardPagerAdapter cardAdapter;
    ViewPager viewPager;
    /**
     * Replaced each time startAutoSlide runs, because a cancelled Timer cannot be scheduled again.
     */
    Timer timer;

    /**
     * Created in onBundleReady; onResume posts the banner runnable only when both this handler and
     * the runnable exist.
     */
    private Handler handler3;
    private Runnable bannerRunnable;

    /**
     * The layout is chosen here and again in onCreateView, so a summary stored after construction
     * still decides which layout is inflated.
     */
    public HomeFragment() {
        ProfileInfo profileInfo = AppSession.getDefault().loadPrepaidSummary();
        if (profileInfo != null && profileInfo.isKycRequired()) {
            layoutRes = R.layout.fragment_home_w_portrait;
        } else {
            layoutRes = R.layout.fragment_home;
        }
    }

    @Override
    public void onResult(ServiceConfig serviceConfig) {
        // Pull offers are refreshed on every service config, whether or not a banner ends up
        // shown.
        refreshNeonData();
        if(serviceConfig.isServiceActive("Banner")){
            ServiceConfig banner = serviceConfig.getService("Banner");
            List<ServiceItem> items = ServiceConfig.toServiceItems(banner.banners);
            if(ButtonStyler.isCollectionNotEmpty(items)){

                // These locals shadow the card pager fields; the banner pager is a separate view
                // from the offer-card pager.
                ViewPager viewPager = (ViewPager)findViewSafe(R.id.banner_pager);
                CirclePageIndicator pageIndicator = (CirclePageIndicator)findViewSafe(R.id.indicator);
                BannerPagerAdapter bannerPagerAdapter = new BannerPagerAdapter(getChildFragmentManager(), items, false, R.id.banner_pager, this,true);
                viewPager.setAdapter(bannerPagerAdapter);

                pageIndicator.setViewPager(viewPager);
                // resizeView makes this same indicator visible, so whichever of the two runs last
                // decides whether it shows.
                pageIndicator.setVisibility(View.GONE);
                // Only builds the runnable; nothing scrolls until onResume posts it.
                setBannerAnimation(items.size());
            }

        }
    }

    private void registerEventBus() {
        RequestManager.getInstance().getDashboard(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ProfileInfo profileInfo = AppSession.getDefault().loadPrepaidSummary();
        if (profileInfo != null && profileInfo.isKycRequired()) {
            layoutRes = R.layout.fragment_home_w_portrait;
        } else {
            layoutRes = R.layout.fragment_home;
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    private void populateMenu() {
        ProfileInfo profileInfo = AppSession.getDefault().loadPrepaidSummary();


        ArrayList<AppUsageEntry> params = new ArrayList<>();
        // Prepaid lines get the balance entry (70) and others the bundle entry (60); both bind to
        // the same card view.
        if (profileInfo != null && profileInfo.getServiceFlag().equalsIgnoreCase("prepaid"))
            params.add(new AppUsageEntry(getString(R.string.ivr_bal), R.drawable.ic_baseline_account_balance_wallet_24, 70, R.id.btn_my_statement, false));
        else
            params.add(new AppUsageEntry(getString(R.string.text_bundle), R.drawable.ic_baseline_account_balance_wallet_24, 60, R.id.btn_my_statement, false));

        // The KYC entry is added only when the summary asks for KYC; otherwise its card view is
        // left unbound.
        if (profileInfo != null && profileInfo.isKycRequired()) {
            params.add(new AppUsageEntry(getString(R.string.kyc_update), R.drawable.ic_baseline_perm_identity_24, 61, R.id.btn_hotpicks, false));
        }

        params.add(new AppUsageEntry(getString(R.string.string_buy_bundle), R.drawable.ic_bottom_bundle3, 244, R.id.btn_bundles, false));
        params.add(new AppUsageEntry(getString(R.string.zawadi), R.drawable.ic_baseline_cast_24, 164, R.id.btn_boosta, false));
        // The only entry flagged true, which makes its card show the new badge below.
        params.add(new AppUsageEntry(getString(R.string.more_text_bottom_navigation_view), R.drawable.ic_mobile_internet_bundles_01, 288, R.id.btn_dp_swicther, true));
        params.add(new AppUsageEntry(getString(R.string.string_morefree), R.drawable.ic_baseline_public_24, 193, R.id.btn_free_getfree, false));
        params.add(new AppUsageEntry(getString(R.string.self_healing), R.drawable.ic_baseline_build_24, 66, R.id.btn_have_payment_issue, false));

        params.add(new AppUsageEntry(getString(R.string.my_statement), R.drawable.ic_outline_mark_email_unread_24, 67, R.id.btn_bal_check, false));
        params.add(new AppUsageEntry(getString(R.string.text_needtell_bottom_navigation_view), R.drawable.ic_baseline_textsms_24, 68, R.id.btn_applink, false));

        // Each entry finds its card by using its priority value as a view id; an entry whose card
        // is not in the inflated layout is skipped.
        for (AppUsageEntry appUsageEntry : params) {
            CardView cardView = rootView.findViewById(appUsageEntry.getPriority());
            if (cardView != null) {
                cardView.setTag(appUsageEntry);
                cardView.setOnClickListener(v -> {
                    AppUsageEntry featuresMap = (AppUsageEntry) v.getTag();
                    // Some ids are translated before navigating: the KYC card's 61 opens action 47
                    // and the self-healing card's 66 opens 69. Ids not listed are passed through
                    // unchanged.
                    switch (featuresMap.getPid()) {
                        case 11:
                            navigator.onViewAction(11, null, null);
                            break;
                        case 70:
                            navigator.onViewAction(70, null, null);
                            break;
                        case 244:
                            navigator.onViewAction(244, null, null);
                            break;
                        case 60:
                            navigator.onViewAction(60, null, null);
                            break;
                        case 61:
                            navigator.onViewAction(47, null, null);
                            break;
                        case 63:
                            navigator.onViewAction(63, null, null);
                            break;
                        case 64:
                            navigator.onViewAction(17, null, null);
                            break;
                        case 65:
                            navigator.onViewAction(29, null, null);
                            break;
                        case 66:
                            navigator.onViewAction(69, null, null);
                            break;
                        case 67:
                            navigator.onViewAction(44, null, null);
                            break;
                        case 68:
                            navigator.onViewAction(33, null, null);
                            break;
                        default:
                            navigator.onViewAction(featuresMap.getPid(), null, null);
                            break;
                    }
                });

                TextView title = cardView.findViewById(R.id.txt_title);
                title.setText(appUsageEntry.getName());
                ImageView icon = cardView.findViewById(R.id.item_iv);
                icon.setImageResource(appUsageEntry.getUid());


                // Unflagged entries leave the badge at whatever visibility the layout gives it.
                if (appUsageEntry.isActive()) {
                    View isNew = cardView.findViewById(R.id.item_tv);
                    isNew.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void onBundleReady(Bundle bundle) {
        try {
            // Title setup has its own try block, so a failing cast of the host activity is only
            // logged and the rest of the setup still runs.
            titleText = getString(R.string.button_home);
            ((HomeActivity) getActivity()).setScreenTitle(getString(R.string.button_home));
        } catch (Exception e) {
            Logger.error("HomeFragment", "mScreenTitle", e);
        }
        populateMenu();
        // Must exist before onResume posts the banner runnable and before that runnable reposts
        // itself.
        handler3 = new Handler();

        if (AppSession.getDefault().loadPrepaidSummary() != null) {
            TextView version = rootView.findViewById(R.id.version);
            version.setText(String.format("%s %s", getString(R.string.ver), AppSession.getDefault().loadPrepaidSummary().getVersion()));
        }
        ConfigResponse prepaidModel = AppSession.getDefault().loadPrepaidModel();
        // The banner height follows the configured ratio; see resizeBanner for how it is computed.
        resizeBanner(prepaidModel.getMinCount(), prepaidModel.getMaxCount());

        // This is paired with removeModelListener in onDestroy so the session does not keep
        // calling a destroyed fragment.
        AppSession.getDefault().addModelListener(this);
        // setupCards uses these fields without checking them, so they are bound before loadData
        // sends any request.
        viewPager = (ViewPager) findViewSafe(R.id.viewPager);
        pageIndicator = (CirclePageIndicator) findViewSafe(R.id.pageIndicator);

        loadData();
        showDpSwitchDialog();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AppSession.getDefault().removeModelListener(this);
    }

    private void showDpSwitchDialog() {
        try {
            // A one-shot message: the value stored under key 195 is cleared as soon as it is read,
            // so it shows at most once, and only when its code is 0.
            String dpSwitchDialogDetail = EventTracker.getInstance().readValueRaw(195, false);
            if (!TextUtils.isEmpty(dpSwitchDialogDetail)) {
                EventTracker.getInstance().clearValue(195);
                ServerResponse serverResponse = new ServerResponse(dpSwitchDialogDetail);
                if (serverResponse.getCode() == 0) {
                    showInfoDialog(serverResponse.getMessage(), null);
                }
            }
        } catch (Exception ex) {
            Logger.error("HomeFragment", "showDPSwitchDialog", ex);
        }
    }

    private void loadData() {
        // Points are requested only when the summary enables them; interests and the dashboard are
        // always requested.
        requestRefresh(false);
        registerForUpdates();
        registerEventBus();
    }

    private void registerForUpdates() {
        RequestManager.getInstance().getInterests(this, false);
    }

    private void refreshNeonData() {
        // Offers are fetched only when a customer model exists and marks that service active; a
        // 139 response calls this again after its dialog is confirmed.
        if (AppSession.getDefault().getCustomerModel() != null && AppSession.getDefault().getCustomerModel().isServiceActive("Neon"))
            RequestManager.getInstance().getPullOffers(this, false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.action_voucher:
                // The voucher view carries its offer as its tag; any other tag is ignored.
                if (v.getTag() instanceof BundleItem) {
                    BundleItem getToldPackage = (BundleItem) v.getTag();
                    if (getToldPackage != null) {
                        showConfirmDialog(getContext(), getToldPackage);
                    }
                }
                break;
            case R.id.banner:
                // A banner tap opens action 179 with an empty bundle.
                navigator.onViewAction(179, v, new Bundle());
        }
    }

    private void showConfirmDialog(Context context, final BundleItem pack) {
        // The context must be an Activity, because it is cast in order to hide the keyboard.
        ButtonStyler.hideKeyboard((Activity) context);
        ContextThemeWrapper ctw = new ContextThemeWrapper(context, R.style.FullScreenTheme);
        final AppDialog.AlertDialogBuilder alert = new AppDialog.AlertDialogBuilder(ctw);
        // Not cancelable, so only the two buttons close the dialog.
        alert.setCancelable(false);

        LayoutInflater inflater = LayoutInflater.from(context);
        View layout = inflater.inflate(R.layout.layout_get_told_pack_confirm_dialog, null, false);
        alert.setView(layout);

        final AppDialog dialog = alert.create();

        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Colouring the status bar needs API 21 and a window that draws system bar
            // backgrounds.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.setStatusBarColor(context.getResources().getColor(R.color.alert_dialog_header_color));
            }
        }
        View layout_normal = layout.findViewById(R.id.layout_normal);
        View layout_warning = layout.findViewById(R.id.layout_warning);

        TextView top_text = layout.findViewById(R.id.top_text);
        TextView text = layout.findViewById(R.id.middleText);
        TextView main_text = layout.findViewById(R.id.main_text);
        TextView bottom_text = layout.findViewById(R.id.bottom_text);
        TextView no_btn = layout.findViewById(R.id.no_btn);

        layout_warning.setVisibility(View.GONE);
        layout_normal.setVisibility(View.VISIBLE);

        bottom_text.setText("Yes");
        no_btn.setText("Cancel");
        top_text.setText("Confirmation");
        String title = pack.getOfferName();
        // An empty offer name leaves just "Would you like to  ?".
        text.setText(new StringBuilder().append("Would you like to ").append(TextUtils.isEmpty(title) ? "" : pack.getOfferName()).append(" ?").toString());

        no_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        bottom_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes before the request is sent. The charge text is reduced to its
                // number and sent along with the fixed value "104".
                dialog.dismiss();

                RequestManager.getInstance().subscribePullOffer(HomeFragment.this, pack.getOfferId(),
                        pack.getOfferCategory(), "104", AppUtils2.stripToNumber(pack.getCharges()));
            }
        });

        dialog.show();
    }

    private void startAutoSlide() {

        // Cancelling first keeps at most one timer alive; a cancelled Timer takes no new tasks, so
        // a fresh one is created each time.
        if (timer != null)
            timer.cancel();

        timer = new Timer();
        // The first move comes after 3 s, then one every 3 s.
        timer.schedule(new BannerTimerTask(), 3000L, 3000L);

    }

    private void setupCards(List<BundleItem> cardList) {

        // The placeholder is hidden whenever cards arrive, since handleSuccess calls setupCards
        // only with a non-empty list.
        rootView.findViewById(R.id.no_notifications).setVisibility(View.GONE);
        rootView.findViewById(2131363283).setVisibility(View.VISIBLE);
        cardAdapter = new CardPagerAdapter(activity, cardList, this);

        viewPager.setAdapter(cardAdapter);
        pageIndicator.setViewPager(viewPager);
        pageIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Every page change restarts the timer, so a manual swipe gets a full 3 s before
                // the next automatic move.
                startAutoSlide();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // With no cards the timer is not started here, though onResume still starts one.
        if (cardAdapter.getCount() > 0) {
            viewPager.setCurrentItem(0);
            startAutoSlide();
        }

    }

    @SuppressWarnings("SameParameterValue")
    private void requestRefresh(boolean exempt) {
        ProfileInfo profileInfo = AppSession.getDefault().loadPrepaidSummary();
        // Points are checked only when the summary has the feature on; exempt is passed through
        // unchanged.
        if (profileInfo != null && profileInfo.isBongaEnabled())
            RequestManager.getInstance().checkPoints(this, false, exempt);
    }

    @Override
    public void refresh() {
        super.refresh();
    }

    /**
     * Builds the banner auto-scroll runnable. The position counts up
     * to size and then wraps to 0, and each run posts the runnable again 3 seconds later.
     */
    private void setBannerAnimation(int size) {
        try {
            bannerRunnable = new Runnable() {
                @Override
                public void run() {
                    // For size 3, starting at 0, successive runs set positions 1, 2, 3 and then 0
                    // again.
                    if (bannerPosition == size) {
                        bannerPosition = 0;
                    } else {
                        ++bannerPosition;
                    }
                    ViewPager bannerViewPager = rootView.findViewById(R.id.banner_pager);
                    bannerViewPager.setCurrentItem(bannerPosition, true);
                    // Reposting keeps the loop running on the handler's thread until onPause
                    // removes it.
                    handler3.postDelayed(bannerRunnable, 3000);
                }
            };
        } catch (Exception e) {
            Logger.error("HomeFragment", "setBannerAnimation", e);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The runnable exists only after onResult has seen an active banner service with items.
        if (bannerRunnable != null && handler3 != null) {
            handler3.postDelayed(bannerRunnable, 3000);
        }

        // Started even before any cards exist; BannerTimerTask skips its move while cardAdapter is
        // still null.
        startAutoSlide();
        Analytics.trackScreenById(0);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (bannerRunnable != null && handler3 != null) {
            // Removing pending callbacks stops the self-reposting loop; onResume restarts it from
            // the saved bannerPosition.
            handler3.removeCallbacks(bannerRunnable);
        }

        // The timer is cancelled but the field keeps it; startAutoSlide replaces it on resume.
        if (timer != null)
            timer.cancel();

    }

    @Override
    protected void handleSuccess(String response, int category) throws Exception {
        // Base handling runs first; any failure in the switch below is only logged, never
        // rethrown.
        super.handleSuccess(response, category);
        try {
            switch (category) {
                case 57:
                    AppSession.getDefault().setAccountInfo2(response);
                    break;
                case 191:
                    AppSession.getDefault().setCustomerModel(response);
                    AppSession.getDefault().getCustomerModel();
                    break;
                case 179:
                    AppSession.getDefault().setNotificationItem(response);
                    NotificationItem notificationItem = AppSession.getDefault().getNotificationItem();
                    List<NotificationItem> notifications = notificationItem.getNotificationList();
                    // The badge is set only while a context exists: an empty list sets 0,
                    // otherwise the unviewed count.
                    if (getContext() != null) {
                        if (notifications.isEmpty()) {
                            AppUtils2.setBadgeCount(getContext(), 0);
                        } else {
                            AppUtils2.setBadgeCount(getContext(), notificationItem.countUnviewed());
                        }
                    }
                    break;
                case 138:
                    AppSession.getDefault().setBundleItem(response);
                    // Handling stops here when the stored response produced no bundle item.
                    if (AppSession.getDefault().getBundleItem() == null) return;
                    ArrayList<BundleItem> cards = AppSession.getDefault().getBundleItem().getOffers();
                    // Cards are set up only for a non-empty offer list; otherwise the placeholder
                    // stays.
                    if (cards != null && !cards.isEmpty()) {
                        setupCards(cards);
                    }
                    break;
                case 139:
                    // show confirmation dialog here
                    ServerResponse serverResponse = new ServerResponse(response);
                    // Confirming closes the dialog and re-requests the offers; cancelling does
                    // nothing.
                    DialogCallback dialogCallback = new DialogCallback() {
                        @Override
                        public void onConfirm(DialogInterface dialog) {
                            dialog.cancel();
                            refreshNeonData();
                        }

                        @Override
                        public void onCancel() {

                        }
                    };

                    showInfoDialog(serverResponse.getMessage(), dialogCallback);
                    break;
            }
        } catch (Exception e) {
            Logger.error("HomeFragment", "onDataDownloaded", e);
        }
    }

    void resizeBanner(int min, int max) {
        // Passing -1 for either bound selects the default ratio of 360/1080.
        int minValue = min == -1 ? 360 : min;
        int maxValue = max == -1 ? 1080 : max;

        Activity activity = getActivity();
        // Nothing is resized while the fragment is detached.
        if (activity == null) {
            return;
        }

        int screenWidth = MyApplication.screenWidth;
        // The height keeps the min:max ratio of the screen width, multiplying before dividing. For
        // example, width 1080 with the defaults gives 1080*360/1080 = 360 px, and width 720 with
        // 400 and 1000 gives 288 px.
        int height = (screenWidth * minValue) / maxValue;
        resizeView(height, R.id.banner_pager);

    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void resizeView(int height, int id) {
        View view = rootView;
        // Does nothing before the view exists or when the id is not in this layout; when it does
        // resize, it also shows the banner indicator.
        if (view != null && view.findViewById(id) != null) {
            rootView.findViewById(id).getLayoutParams().height = height;
            rootView.findViewById(R.id.indicator).setVisibility(View.VISIBLE);
        }
    }

    class BannerTimerTask extends TimerTask {
        @Override
        public void run() {
            // Runs on the Timer's own thread, so the page change is posted to the UI thread; it
            // returns early while the fragment has no activity.
            if (activity == null) return;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (viewPager != null && pageIndicator != null && cardAdapter != null) {
                            int current = viewPager.getCurrentItem();
                            // Wraps to the first card; for example, with 4 cards, current 3 gives
                            // 0. With an empty adapter the modulo throws, and the catch below logs
                            // it.
                            int next = (current + 1) % cardAdapter.getCount();
                            pageIndicator.setCurrentItem(next);
                        }
                    } catch (Exception ex) {
                        Logger.log("HomeFragment", ex.toString());
                    }
                }
            });
        }
    }
}
