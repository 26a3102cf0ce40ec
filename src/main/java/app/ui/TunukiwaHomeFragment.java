/*
 * Screen with one tab per shop offer and a bottom banner panel that is moved by changing its
 * bottom margin. onBundleReady finds the views, registers one-shot layout listeners that size and
 * place the panel once real heights are known, builds the tabs from the session and starts the
 * offer requests. Replies come back through handleSuccess and handleResponse, keyed by action id;
 * they store results in AppSession, rebuild the tabs, notify Refreshable listeners or show the
 * banner. The swipe areas animate the panel's margin between collapsed and expanded and swap which
 * of the content and footer is visible.
 */
package app.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.android.material.tabs.TabLayout;
import com.alnoto.selfcare.safaricom.R;

/**
 * Tabbed screen with a pager of offer tabs and a bottom banner panel that slides via its bottom
 * margin between a collapsed state, where only the footer shows, and an expanded state over the
 * content.
 */
public class TunukiwaHomeFragment extends BaseFragment {

    /**
     * These views are looked up in onBundleReady and then used by the layout listeners, the banner
     * code and the animations, so those paths assume onBundleReady has already run.
     */
    ViewPager viewPager;
    /**
     * Recreated on every setupTabs call and set on the pager, replacing the previous adapter and
     * its pages.
     */
    ClassNamePagerAdapter tabAdapter;
    ImageView bannerImage;

    View bottomPanel;
    View footerView;
    View contentView;

    TextView subtitleText;
    TextView titleText4;

    TabLayout tabLayout;

    public TunukiwaHomeFragment() {
        layoutRes = R.layout.tabs_fragment2;
    }

    /**
     * Created once per onBundleReady and reused by setupTabs each time it rebuilds the tabs.
     */
    TabLayout.OnTabSelectedListener tabSelectedListener;


    @Override
    public void onResume() {
        super.onResume();
        // Tracked on every resume, not only when the screen is first shown.
        Analytics.trackScreenById(149);
    }

    @Override
    public void onBundleReady(Bundle savedState) {
        showActivityMessage(getString(R.string.tabs_message));
        // findViewSafe is used for the views the class keeps in fields; the swipe areas below are
        // looked up directly on rootView.
        bannerImage = (ImageView) findViewSafe(R.id.bannerImage);
        titleText4 = (TextView) findViewSafe(R.id.titleText4);

        viewPager = (ViewPager) findViewSafe(R.id.viewPager);
        // setupTabs uses both of these right away, later in this same method.
        tabLayout = (TabLayout) findViewSafe(R.id.tab_layout);

        subtitleText = (TextView) findViewSafe(R.id.subtitleText);
        bottomPanel = findViewSafe(R.id.bottomPanel);
        footerView = findViewSafe(R.id.footer_layout);
        contentView = findViewSafe(R.id.contentView);

        // Once laid out, push the bottom panel down so only its footer shows
        bottomPanel.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // removeOnGlobalLayoutListener exists only from Jelly Bean on; older releases need
                // the deprecated name.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    bottomPanel.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    bottomPanel.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
                // The cast assumes the panel's parent uses MarginLayoutParams; applyMargins then
                // checks the type again before setting anything.
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) bottomPanel.getLayoutParams();
                // Bottom margin = content height - footer height - 30. For example, with 800
                // content and 120 footer the margin is 650.
                applyMargins(bottomPanel, params.leftMargin, params.topMargin, params.rightMargin, contentView.getHeight() - footerView.getHeight() - 30);
            }
        });

        // The panel height is matched to the pager once the pager has been measured; it takes
        // effect on the next layout pass, since no requestLayout is called here.
        viewPager.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    viewPager.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    viewPager.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }

                // Only the height field of the live params is written; for example, a pager 900 px
                // tall makes the panel 900 px tall.
                bottomPanel.getLayoutParams().height = viewPager.getHeight();
            }
        });

        // Both swipe areas go to onClick, which tells them apart by view id.
        rootView.findViewById(R.id.swipeUpLayout).setOnClickListener(this);
        rootView.findViewById(R.id.swipeDownLayout).setOnClickListener(this);

        tabSelectedListener = new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Hides the soft keyboard whenever a different tab is selected; reselecting the
                // current tab does nothing.
                ButtonStyler.hideKeyboard(getActivity());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        };

        // The tab listener must exist before setupTabs, which attaches it.
        setupTabs();
        // Starts the two offer requests with this fragment passed along, after the tabs have been
        // built from what the session already holds.
        subscribeToEvents();

    }

    /**
     * Margins are applied only when the view's layout params support them; otherwise the call does
     * nothing.
     */
    private void applyMargins(View v, int l, int t, int r, int b) {
        // Callers pass the current left, top and right values, so in practice only the bottom
        // margin changes.
        if (v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
            p.setMargins(l, t, r, b);
            // Setting the params back notifies the view, even though p is the same object the view
            // already holds.
            v.setLayoutParams(p);
            v.requestLayout();
        }
    }

    /**
     * Both registrations happen on every onBundleReady call.
     */
    private void subscribeToEvents() {
        RequestManager.getInstance().fetchOffersBatchA(this);
        RequestManager.getInstance().fetchOffersBatchB(this);
    }

    /**
     * Tabs come from the session; with no session data or no offers the adapter stays empty and
     * the tab layout is left unbound. One PurchaseFragment is added per offer, with the offer name
     * as both title and "EXTRA" argument.
     */
    private void setupTabs() {
        // A new adapter is made on every call, so a rebuild drops the old pages instead of adding
        // to them. false is passed through as the adapter's third argument.
        tabAdapter = new ClassNamePagerAdapter(getActivity(), getChildFragmentManager(), false);
        viewPager.setAdapter(tabAdapter);
        ShopItem tabs = AppSession.getDefault().getShopListener();
        if (null != tabs && null != tabs.getOffers()) {
            // Pages are added in the order returned by getOffers, which is the order in which the
            // tabs appear.
            for (ShopItem t : tabs.getOffers()) {
                Bundle args = new Bundle();
                args.putSerializable("EXTRA", t.getName());
                tabAdapter.addPage(PurchaseFragment.class.getName(), t.getName(), args);
            }
            // The adapter must be populated and notified before setupWithViewPager, which builds
            // tabs from the adapter's titles.
            tabAdapter.notifyDataSetChanged();
            // This can run again from action 218, and then adds the selection listener a second
            // time.
            tabLayout.setupWithViewPager(viewPager);
            tabLayout.addOnTabSelectedListener(tabSelectedListener);
            // Styling walks the tab views, so it must come after setupWithViewPager, which creates
            // them.
            styleTabs(tabLayout);
        }
    }

    /**
     * The tab views are reached through TabLayout's first child, which holds one view per tab.
     * Each tab's text gets a bold font, and each tab gets 5 px side margins.
     */
    private void styleTabs(TabLayout tabLayout) {

        // Runs right after setupWithViewPager in setupTabs, when the tab views exist but may not
        // have been laid out yet.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            // Index i in the strip matches tab i, so the strip must hold at least getTabCount
            // children for getChildAt to find one for every tab.
            ViewGroup tabCopy = (ViewGroup) ((ViewGroup) tabLayout.getChildAt(0)).getChildAt(i);
            for (int j = 0; j < tabCopy.getChildCount(); j++) {
                if (tabCopy.getChildAt(j) instanceof TextView) {
                    // isEligibleUser chooses between the two bold fonts. It is called once per
                    // text view, so its answer is read again each time.
                    if (AppUtils2.isEligibleUser())
                        ((TextView) tabCopy.getChildAt(j)).setTypeface(FontLoader.getTypeface(FontStyle.GothicBold));
                    else
                        ((TextView) tabCopy.getChildAt(j)).setTypeface(FontLoader.getTypeface(FontStyle.OpenSansBold));
                }
            }
            ((ViewGroup.MarginLayoutParams) tabCopy.getLayoutParams()).setMargins(5, 0, 5, 0);
            // The margins are raw pixels, not dp, so the 5 px gap looks narrower on denser
            // screens.
            tabCopy.requestLayout();
        }
    }

    /**
     * Actions are handled by id. 218 stores offers and rebuilds the tabs, 219 stores account
     * status and refreshes subscribers, and 220 shows a parsed banner.
     */
    @Override
    protected void handleSuccess(String responseText, int actionId) throws Exception {
        switch (actionId) {
            case 218:
                // If parsing throws, the exception leaves handleSuccess before the session or the
                // tabs are changed.
                ShopItem items = new ShopItem(responseText);
                AppSession session = AppSession.getDefault();
                session.setShopListener(items);
                // Rebuilding replaces the pager adapter, so the pages already shown give way to a
                // fresh set built from the offers just stored.
                setupTabs();
                break;
            case 219:
                // Same steps as handleResponse takes for this id: store the status, then call
                // refresh on each listener in list order.
                AccountStatus status = new AccountStatus(responseText);
                AppSession.getDefault().setBlazeModel(status);
                // hasTimer may return null, and then there is nothing to refresh.
                if (AppSession.getDefault().getListeners() != null) {
                    // refresh runs only after the new status has been stored with setBlazeModel.
                    for (Refreshable sub : AppSession.getDefault().getListeners()) {
                        sub.refresh();
                    }
                }
                break;
            case 220:
                BannerInfo info = new BannerInfo(responseText);
                // Every parsed banner reply goes through showBanner, which chooses between hiding
                // the panel, showing text only and loading an image.
                showBanner(info);
                break;
        }
    }

    /**
     * Here, 219 is handled as in handleSuccess, while 220 always hides the banner panel. Other ids
     * are ignored.
     */
    @Override
    protected void handleResponse(int actionId, String responseText) throws Exception {
        switch (actionId) {
            case 219:
                AccountStatus status = new AccountStatus(responseText);
                AppSession.getDefault().setBlazeModel(status);
                if (AppSession.getDefault().getListeners() != null) {
                    for (Refreshable sub : AppSession.getDefault().getListeners()) {
                        sub.refresh();
                    }
                }
                break;
            case 220:
                // Unlike handleSuccess, this method does nothing for a 218 reply, so only the
                // success path rebuilds the tabs.
                showBanner((BannerInfo) null);
                break;
        }
    }

    /**
     * A null banner, or one with neither image nor text, hides the panel with INVISIBLE so it
     * keeps its space. Text alone shows the panel at once; an image defers showing it to the load
     * result.
     */
    private void showBanner(BannerInfo info) {
        if (info == null) {
            bottomPanel.setVisibility(View.INVISIBLE);
        } else if (TextUtils.isEmpty(info.getImageUrl()) && TextUtils.isEmpty(info.getText())) {
            bottomPanel.setVisibility(View.INVISIBLE);
        } else if (TextUtils.isEmpty(info.getImageUrl()) && !TextUtils.isEmpty(info.getText())) {
            // Text-only banner: no image to load
            bottomPanel.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        bottomPanel.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    } else {
                        bottomPanel.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }

                    // Runs once, on the next layout after this branch; for example, content 800
                    // and footer 120 give a panel margin of 680 and a pager margin of 780.
                    ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) bottomPanel.getLayoutParams();
                    // In the expanded layouts, margin = content - footer with no offset, and the
                    // pager bottom margin is content - 20.
                    applyMargins(bottomPanel, params.leftMargin, params.topMargin, params.rightMargin, contentView.getHeight() - footerView.getHeight());

                    ViewGroup.MarginLayoutParams params1 = (ViewGroup.MarginLayoutParams) viewPager.getLayoutParams();
                    applyMargins(viewPager, params1.leftMargin, params1.topMargin, params1.rightMargin, contentView.getHeight() - 20);
                }
            });
            // The image view is GONE in this branch, so only the text takes up room in the panel.
            bottomPanel.setVisibility(View.VISIBLE);
            bannerImage.setVisibility(View.GONE);

            String bannerText = !TextUtils.isEmpty(info.getText()) ? info.getText() : "";
            titleText4.setText(bannerText);
        } else {
            // The panel stays hidden while the image loads so no empty frame appears.
            bottomPanel.setVisibility(View.INVISIBLE);

            String serverBannerText = !TextUtils.isEmpty(info.getText()) ? info.getText() : "";
            // The text is set before the load starts, so it is already in place whichever listener
            // method later shows the panel. Empty text leaves the title blank.
            titleText4.setText(serverBannerText);

            // The panel is shown only after the image load finishes, whether it succeeded or not
            Glide.with(getActivity())
                    .load(ImageUrlBuilder.appendToBaseUrl(info.getImageUrl()))
                    .listener(new RequestListener() {
                        // The listener is a raw type, so Glide passes Object arguments; they are
                        // forwarded to the typed helper below.
                        @Override
                        public boolean onResourceReady(Object resource, Object m, Target target, DataSource ds, boolean fd) {
                            // Delegates with a cast, so the resource is assumed to be a Drawable.
                            return onDrawableReady((Drawable) resource, m, target, ds, fd);
                        }

                        @Override
                        public boolean onLoadFailed(GlideException err, Object m, Target target, boolean fd) {
                            // Same layout steps as the text-only branch: the margins are applied
                            // once on the next layout pass, and then the listener removes itself.
                            bottomPanel.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                                @Override
                                public void onGlobalLayout() {
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                        bottomPanel.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                    } else {
                                        bottomPanel.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                                    }

                                    // The heights are read inside the listener, not at the moment
                                    // the load fails, so they come from the layout pass that
                                    // follows.
                                    ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) bottomPanel.getLayoutParams();
                                    applyMargins(bottomPanel, params.leftMargin, params.topMargin, params.rightMargin, contentView.getHeight() - footerView.getHeight());

                                    ViewGroup.MarginLayoutParams params1 = (ViewGroup.MarginLayoutParams) viewPager.getLayoutParams();
                                    applyMargins(viewPager, params1.leftMargin, params1.topMargin, params1.rightMargin, contentView.getHeight() - 20);
                                }
                            });
                            // On failure the panel still appears, with text only and the image
                            // view removed.
                            bottomPanel.setVisibility(View.VISIBLE);
                            bannerImage.setVisibility(View.GONE);
                            // Returning false lets Glide carry on with its own handling of the
                            // load, such as applying the error placeholder or the image to the
                            // target.
                            return false;
                        }

                        // Not an override. It is reached only through onResourceReady in this
                        // anonymous class.
                        public boolean onDrawableReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            // The panel is shown before the layout listener is added, so the next
                            // layout pass fires the listener with real heights.
                            bottomPanel.setVisibility(View.VISIBLE);
                            // requestLayout makes sure a layout pass follows, so the listener
                            // added next has a pass in which to fire.
                            bottomPanel.requestLayout();

                            bottomPanel.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                                @Override
                                public void onGlobalLayout() {
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                        bottomPanel.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                    } else {
                                        bottomPanel.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                                    }

                                    ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) bottomPanel.getLayoutParams();
                                    // Same margins as the other two paths that show the panel; for
                                    // example, content 800 and footer 120 give 680 for the panel.
                                    applyMargins(bottomPanel, params.leftMargin, params.topMargin, params.rightMargin, contentView.getHeight() - footerView.getHeight());

                                    ViewGroup.MarginLayoutParams params1 = (ViewGroup.MarginLayoutParams) viewPager.getLayoutParams();
                                    applyMargins(viewPager, params1.leftMargin, params1.topMargin, params1.rightMargin, contentView.getHeight() - 20);
                                }
                            });
                            // Returning false lets Glide place the drawable into bannerImage
                            // itself; the listener only adjusts the panel.
                            return false;
                        }
                    })
                    .into(bannerImage);

        }
    }

    /**
     * Taps on any other view fall through the switch and do nothing.
     */
    @Override
    public void onClick(final View v) {
        // Both animations run for 500 ms and reuse the live layout params object, so every frame
        // changes the margin in place, then requests layout.
        switch (v.getId()) {
            case R.id.swipeUpLayout:
                // Slide the panel down, leaving only the footer visible
                final ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) bottomPanel.getLayoutParams();
                // The collapsed target leaves a 10 px offset, unlike the 30 px used at first
                // layout. For example, content 800 and footer 120 give 670.
                ValueAnimator animator = ValueAnimator.ofInt(params.bottomMargin, contentView.getHeight() - footerView.getHeight() - 10);
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        // The animation starts from the margin at tap time, so a tap during a
                        // running slide starts from wherever the panel is at that moment.
                        params.bottomMargin = (int) animation.getAnimatedValue();
                        bottomPanel.requestLayout();
                    }
                });
                animator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Visibility is swapped only at the end, so the content stays in place
                        // while the panel slides.
                        contentView.setVisibility(View.VISIBLE);
                        // INVISIBLE keeps the footer's height, which the margin formulas still
                        // read.
                        footerView.setVisibility(View.INVISIBLE);
                        // content_footer is looked up again each time rather than kept in a field;
                        // GONE means it takes no space in the collapsed state.
                        rootView.findViewById(R.id.content_footer).setVisibility(View.GONE);
                    }
                });
                animator.setDuration(500);
                // start must be called on a thread with a Looper; onClick runs on the main thread.
                animator.start();
                break;
            // The -50 target is the same on every screen, unlike the collapse target, which
            // depends on measured heights.
            case R.id.swipeDownLayout:
                // Slide the panel fully up over the content
                final ViewGroup.MarginLayoutParams params1 = (ViewGroup.MarginLayoutParams) bottomPanel.getLayoutParams();
                // A -50 margin pushes the panel past the bottom edge, covering the content
                // completely.
                ValueAnimator animator1 = ValueAnimator.ofInt(params1.bottomMargin, -50);
                animator1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        params1.bottomMargin = (int) animation.getAnimatedValue();
                        bottomPanel.requestLayout();
                    }
                });
                animator1.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        // Visibility is swapped at the start so the footer can be seen while the
                        // panel slides.
                        rootView.findViewById(R.id.content_footer).setVisibility(View.VISIBLE);
                        // The reverse of the collapse order: both footer views are shown first and
                        // the content is hidden last, all before the first frame.
                        footerView.setVisibility(View.VISIBLE);
                        contentView.setVisibility(View.INVISIBLE);
                    }
                });
                animator1.setDuration(500);
                animator1.start();
                break;
        }
    }

    /**
     * Something refreshed after the account status is updated.
     */
    public interface Refreshable {
        /**
         * Called with no arguments on each listener from AppSession.getListeners after a 219
         * reply, in both handleSuccess and handleResponse.
         */
        void refresh();
    }
}
