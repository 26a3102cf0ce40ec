/*
 * Builds a landing screen with a profile header, a three-page ViewPager with its own tab icons,
 * and a notification badge. onBundleReady binds every view, routes their clicks to onClick, fills
 * the header from the profile cached in AppSession, opens the tab named by the CONTAINER_SCREEN
 * argument, schedules one-shot margin adjustments, and starts several RequestManager requests.
 * Results come back through handleSuccess and handleResponse, keyed by service code. They update
 * the session, the header, the balance label, the badge or the current tab. showTab maps screen
 * ids 205, 217 and 224 to pages 1, 0 and 2 and keeps the icons and the arguments in step. A
 * broadcast receiver registered at setup refreshes the badge and is unregistered in onDestroy.
 */
package app.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import com.alnoto.selfcare.safaricom.R;

/**
 * Uses rootView and navigator without declaring them, so both must be ready before onBundleReady
 * runs.
 */
public class LandingFragment extends BaseFragment{


    private TextView titleText2;
    private TextView balanceText;
    private TextView nameText;
    private ImageView tab0Icon;
    private ImageView tab2Icon;
    private TextView greetingText;
    private TextView balanceLabel;
    private ImageView avatarImage;
    private ImageView headerImage;
    private ImageView tab1Icon;
    private View actionButton;
    private View primaryButton;
    private View infoButton;
    private View secondaryButton;
    private ViewPager  pager;
    private LandingPagerAdapter pagerAdapter;
    private TextView badgeText;

    /**
     * Re-reads the stored badge count on each broadcast for the registered action. The catch
     * matters because updateBadge throws NumberFormatException when the stored value is not
     * numeric, and the receiver logs that instead of letting it escape.
     */
    private BroadcastReceiver pushReceiver = new BroadcastReceiver(){
        @Override
        public void onReceive(Context context, Intent intent){

            try{
                updateBadge();

            }catch (Exception ex){
                Logger.error("DPLandingFragment", "BroadcastReceiver", ex);
            }
        }
    };

    /**
     * Only the layout resource is chosen here; views do not exist yet and are looked up in
     * onBundleReady.
     */
    public LandingFragment(){

        this.layoutRes = R.layout.landing_fragment;
    }

    @Override
    public void onBundleReady(Bundle bundle){

        // Every view field is bound here, so any method that reads these fields must run after
        // this point.
        this.titleText2 = rootView.findViewById(R.id.header_title_text_2);
        this.balanceText = rootView.findViewById(R.id.profile_amount_text);
        this.nameText = rootView.findViewById(R.id.profile_name_text);
        this.tab0Icon = (ImageView) rootView.findViewById(R.id.tab_0_icon);
        this.tab2Icon = (ImageView) rootView.findViewById(R.id.tab_2_icon);
        this.greetingText = rootView.findViewById(R.id.greeting_text);
        this.balanceLabel = rootView.findViewById(R.id.landing_balance_label);
        this.avatarImage = rootView.findViewById(R.id.avatar_image);
        this.headerImage = rootView.findViewById(R.id.header_profile_image);
        this.tab1Icon = rootView.findViewById(R.id.tab_1_icon);
        this.actionButton = rootView.findViewById(R.id.action_button);
        this.primaryButton = rootView.findViewById(R.id.primary_profile_btn);
        this.infoButton = rootView.findViewById(R.id.info_btn);
        this.secondaryButton = rootView.findViewById(R.id.secondary_profile_btn);
        this.pager = rootView.findViewById(R.id.pager);
        this.badgeText = rootView.findViewById(R.id.notification_badge);

        // All these clicks go to this fragment's onClick, which dispatches by view id. A view that
        // is not registered here never reaches onClick.
        titleText2.setOnClickListener(this);
        tab1Icon.setOnClickListener(this);
        tab0Icon.setOnClickListener(this);
        tab2Icon.setOnClickListener(this);
        actionButton.setOnClickListener(this);
        primaryButton.setOnClickListener(this);
        secondaryButton.setOnClickListener(this);
        infoButton.setOnClickListener(this);
        avatarImage.setOnClickListener(this);
        rootView.findViewById(R.id.notification_icon).setOnClickListener(this);
        rootView.findViewById(R.id.profileLayout2).setOnClickListener(this);



        // Runs only after the views are bound, because refreshProfile and updateBadge write into
        // them.
        refreshProfile();

        updateBadge();

        navigator.onEnabledChanged(true);

        // Shows the cached first name followed by a comma, for example "A" becomes "A,". The
        // greeting keeps its layout text when there is no profile or no first name.
        if (AppSession.getDefault().loadPrepaidSummary() != null && AppSession.getDefault().loadPrepaidSummary().getFirstName() != null) {

            this.greetingText.setText(String.format("%s,", AppSession.getDefault().loadPrepaidSummary().getFirstName()));
        }

        // Runs after refreshProfile. When a profile exists but no image is stored, this step sets
        // the default avatar icon, which refreshProfile does not do.
        updateAvatar();

        // The child fragment manager makes the three pages children of this fragment.
        this.pagerAdapter = new LandingPagerAdapter(getChildFragmentManager());
        this.pager.setAdapter(pagerAdapter);

        // Only selection is handled. A swipe updates the icons, but unlike showTab it does not
        // write CONTAINER_SCREEN.
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int position) {

                updateTabIcons(position);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });


        // Arguments must have been set before this runs. Without the key, screen 205 opens page 1,
        // the middle tab.
        Bundle args = getArguments();
        if(args.containsKey("CONTAINER_SCREEN")){

            showTab(args.getInt("CONTAINER_SCREEN"));
        }else{

            showTab(205);
        }


        // Without cached account info the header keeps its layout state until a code 198 result
        // calls updateHeaderText.
        if(AppSession.getDefault().getAccountInfoModel() != null){

            updateHeaderText();
        }


        requestRoamingOffers();

        refreshAccount();

        // These three calls only install listeners. The margins are applied after the first layout
        // pass, once measured heights are known.
        alignContentLayout();
        alignTitleLayout();
        offsetOverlayView();

        //Request account data updates
        loadData();


        // Registered on the current context. onDestroy unregisters it from the context returned at
        // that time.
        getContext().registerReceiver(pushReceiver, new IntentFilter("safaricom.service.action.ACTION_PUSH_RECEIVED"));

    }

    /**
     * Sends two requests, for interests and for the dashboard, each with this fragment as the
     * first argument.
     */
    private void loadData(){

        requestAccountData();
        requestServices();
    }

    private void requestAccountData(){

        RequestManager.getInstance().getInterests(this, false);
    }

    private void requestServices(){

        RequestManager.getInstance().getDashboard(this);
    }

    /**
     * Unregistering a receiver that is not registered throws IllegalArgumentException. That can
     * happen if setup stopped before registration, so the failure is swallowed.
     */
    @Override
    public void onDestroy(){

        super.onDestroy();

        if(!DeviceUtils.hasNullArgument(getContext(), pushReceiver)) {

            try {
                getContext().unregisterReceiver(pushReceiver);
            } catch (Exception ex){
                //Silent fail
            }
        }
    }

    /**
     * Pulls the profile overlay up by half its own height. The listener removes itself on its
     * first call, so the margin is set once; the SDK check only picks the method name available on
     * that platform level. A measured height of 121 gives 121/2 = 60 with integer division, so the
     * top margin becomes -60. The cast below requires the view's parent to be a RelativeLayout,
     * otherwise it throws ClassCastException.
     */
    private void offsetOverlayView(){

        final View target = rootView.findViewById(R.id.profileLayout2);
        ViewTreeObserver viewTreeObserver = target.getViewTreeObserver();
        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    target.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    target.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }

                int targetHeight = target.getMeasuredHeight();

                RelativeLayout.LayoutParams paramsq = (RelativeLayout.LayoutParams)target.getLayoutParams();
                if (paramsq != null) {
                    paramsq.setMargins(paramsq.leftMargin,  targetHeight /2 * -1, paramsq.rightMargin, paramsq.bottomMargin);
                    target.setLayoutParams(paramsq);
                }
            }

        });

    }

    /**
     * Sets the title's top margin to minus half the sum of its own height and the toolbar height.
     * For example, a title of 40 and a toolbar of 56 give (40+56)/2 = 48, so the margin is -48.
     * target and titleText2 refer to the same view id, so targetHeight is the title's own height.
     */
    private void alignTitleLayout(){
        final View target = rootView.findViewById(R.id.header_title_text_2);
        ViewTreeObserver viewTreeObserver = target.getViewTreeObserver();
        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    target.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    target.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }

                View toolbarView = rootView.findViewById(R.id.profile_toolbar);
                int toolbarViewuuuuuu = toolbarView.getMeasuredHeight();

                int targetHeight = titleText2.getMeasuredHeight();

                RelativeLayout.LayoutParams paramsq = (RelativeLayout.LayoutParams)target.getLayoutParams();
                if (paramsq != null) {
                    paramsq.setMargins(paramsq.leftMargin,  (targetHeight + toolbarViewuuuuuu)/2 * -1, paramsq.rightMargin, paramsq.bottomMargin);
                    target.setLayoutParams(paramsq);
                }


            }
        });
    }

    /**
     * Moves the content indicator up by half the sum of the tab1 icon height and the toolbar
     * height. Its own height is not used. With an icon of 48 and a toolbar of 56, (48+56)/2 = 52,
     * so the top margin becomes -52. It runs once, like the other two alignment listeners.
     */
    private void alignContentLayout(){

        final View target = rootView.findViewById(R.id.content_indicator_layout);
        ViewTreeObserver viewTreeObserver = target.getViewTreeObserver();
        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    target.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    target.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }

                View toolbarView = rootView.findViewById(R.id.profile_toolbar);
                int toolbarViewuuuuuu = toolbarView.getMeasuredHeight();

                int targetHeight = tab1Icon.getMeasuredHeight();

                RelativeLayout.LayoutParams paramsq = (RelativeLayout.LayoutParams)target.getLayoutParams();
                if (paramsq != null) {
                    paramsq.setMargins(paramsq.leftMargin,  (targetHeight + toolbarViewuuuuuu)/2 * -1, paramsq.rightMargin, paramsq.bottomMargin);
                    target.setLayoutParams(paramsq);
                }



            }
        });
    }

    /**
     * Does nothing when no profile is cached. The points request goes out only for a primary
     * account, while the limit check is sent for every cached profile using its msisdn.
     */
    private void refreshAccount(){

        ProfileInfo profileInfo = AppSession.getDefault().loadPrepaidSummary();

        if(!DeviceUtils.hasNullArgument(profileInfo)){

            if(profileInfo.isPrimaryAccount()){
                //Request points for primary
                RequestManager.getInstance().checkPoints(this, false, false);
            }

            //Request limit status
            RequestManager.getInstance().checkLimit(this, profileInfo.getMsisdn(), false);
        }
    }

    /**
     * Tracks the screen on every resume, not only on first creation.
     */
    @Override
    public void onResume(){

        super.onResume();

        Analytics.trackScreenById(151);
    }

    /**
     * Screen id -1 shows a message and returns before the page or the arguments change. Ids other
     * than 205, 217 and 224 leave the page as it is but are still stored in the arguments.
     */
    private void showTab(int screenID){

        if(screenID == -1){

            showError("Work in progress. Coming soon.");
            return;
        }
        switch (screenID){

            case 205: {
                pager.setCurrentItem(1);
                updateTabIcons(1);
                break;
            }
            case 217: {
                pager.setCurrentItem(0);
                updateTabIcons(0);
                break;
            }
            case 224: {
                pager.setCurrentItem(2);
                updateTabIcons(2);
                break;
            }
        }

        // Arguments are kept with the fragment's saved state, so a recreated fragment reopens the
        // last tab shown through this method.
        getArguments().putInt("CONTAINER_SCREEN", screenID);
    }

    /**
     * Resets all three icons to their unselected drawables, then marks one. A position outside 0
     * to 2 leaves every icon unselected.
     */
    private void updateTabIcons(int position){

        //Deselect all
        tab1Icon.setImageResource(R.drawable.landing_tab1_icon_2);
        tab0Icon.setImageResource(R.drawable.landing_tab0_icon_2);
        tab2Icon.setImageResource(R.drawable.landing_tab2_icon_2);

        switch (position){

            case 0: {
                //Select account icon
                tab0Icon.setImageResource(R.drawable.landing_tab0_icon);
                break;
            }
            case 1: {
                //Select bill icon
                tab1Icon.setImageResource(R.drawable.landing_tab1_icon);
                break;
            }
            case 2: {
                //Select shop icon
                tab2Icon.setImageResource(R.drawable.landing_tab2_icon);
                break;
            }
        }
    }

    /**
     * Shows the display name and the profile photo; BaseActivityHome.refreshHome calls it again
     * once the profile screen saves them.
     */
    public void refreshProfile(){

        // The display name goes into balanceText and the first name into nameText. Both keep their
        // old text when there is no profile.
        if(AppSession.getDefault().loadPrepaidSummary() != null){

            ProfileInfo profileInfo = AppSession.getDefault().loadPrepaidSummary();

            balanceText.setText(DeviceUtils.getDisplayName(profileInfo));
            nameText.setText(DeviceUtils.getFirstName(profileInfo));
        }

        // The image is looked up by the profile's msisdn. When none is found, both images keep
        // whatever they showed before.
        Bitmap souceBitmap = AppSession.getDefault().loadPrepaidSummary() == null ? null : EventTracker.getInstance().getImage(AppSession.getDefault().loadPrepaidSummary().getMsisdn());

        if(souceBitmap != null){

            avatarImage.setImageBitmap(souceBitmap);

            if(headerImage != null){

                headerImage.setImageBitmap(souceBitmap);
            }
        }
    }

    /**
     * Unlike refreshProfile, this falls back to the default avatar icon and never touches the
     * header image. It changes nothing when no profile is cached.
     */
    private void updateAvatar(){

        ProfileInfo profileInfo = AppSession.getDefault().loadPrepaidSummary();

        if(profileInfo != null){

            Bitmap srcImage = EventTracker.getInstance().getImage(profileInfo.getMsisdn());

            if(srcImage != null){

                avatarImage.setImageBitmap(srcImage);
            }else{

                avatarImage.setImageResource(R.drawable.landing_avatar_icon);
            }
        }
    }

    /**
     * Skipped silently when no network is available, so no result for this request arrives in that
     * case.
     */
    void requestRoamingOffers(){
        if(AppUtils2.isNetworkAvailable(getActivity())){
            RequestManager.getInstance().getBlazeRoamingOffers(this, false);
        }
    }

    /**
     * Joins the non-empty first, middle and last names with " / ", adding a separator only when
     * text already exists. For example, first "A", empty middle and last "C" give "A / C".
     * INVISIBLE hides the text but keeps its space in the layout.
     */
    private void updateHeaderText(){

        AccountInfo accountInfo = AppSession.getDefault().getAccountInfoModel();

        if(accountInfo != null){

            StringBuilder builder = new StringBuilder();

            if(!TextUtils.isEmpty(accountInfo.getFirstName())){

                builder.append(accountInfo.getFirstName());
            }

            if(!TextUtils.isEmpty(accountInfo.getMiddleName())){

                if(builder.length() != 0){

                    builder.append(" / ");
                }

                builder.append(accountInfo.getMiddleName());
            }

            if(!TextUtils.isEmpty(accountInfo.getLastName())){

                if(builder.length() != 0){

                    builder.append(" / ");
                }

                builder.append(accountInfo.getLastName());
            }

            if(builder.length() != 0){

                ((TextView) rootView.findViewById(R.id.header_accountcode_text)).setText(builder.toString());
                rootView.findViewById(R.id.header_accountcode_text).setVisibility(View.VISIBLE);
            }else{

                rootView.findViewById(R.id.header_accountcode_text).setVisibility(View.INVISIBLE);
            }
        }else{

            rootView.findViewById(R.id.header_accountcode_text).setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Tab icons switch pages locally through showTab. The other ids hand a numeric action to
     * navigator, some passing the clicked view and some null. Unlisted ids are ignored.
     */
    @Override
    public void onClick(View view) {

        switch (view.getId()){

            case R.id.action_button: {
                navigator.onViewAction(48, view, null);
                break;
            }
            case R.id.primary_profile_btn: {

                navigator.onViewAction(199, null, null);
                break;
            }
            case R.id.secondary_profile_btn: {

                navigator.onViewAction(223, view, null);
                break;
            }
            case R.id.info_btn: {

                navigator.onViewAction(198, view, null);
                break;
            }
            case R.id.tab_1_icon: {

                showTab(205);
                break;
            }
            case R.id.tab_0_icon: {

                showTab(217);
                break;
            }
            case R.id.tab_2_icon: {

                showTab(224);
                break;
            }
            case R.id.header_title_text_2: {
                navigator.onViewAction(193, view, null);
                break;
            }
            case R.id.avatar_image: {
                navigator.onViewAction(5, null, null);
                break;
            }
            case R.id.profileLayout2: {
                navigator.onViewAction(146, null, null);
                break;
            }
            case R.id.notification_icon: {
                navigator.onViewAction(225, null, null);
                break;
            }
        }
    }

    /**
     * tag carries the response payload, which is stored in the session or parsed according to
     * serviceCode.
     */
    @Override
    protected void handleSuccess(String tag, int serviceCode) throws Exception{

        switch (serviceCode){


            case 57: {
                AppSession.getDefault().setMentorModel(tag);
                break;
            }

            case 198: {

                // Stores the account info first, because updateHeaderText reads it back from the
                // session.
                AppSession.getDefault().setAccountInfoModel(tag);
                updateHeaderText();
                break;
            }

            case 191: {
                //Save Platinum offers in session
                AppSession.getDefault().setCustomerModel(tag);

                //Clear prepaid models
                AppSession.getDefault().clearModels();
                break;
            }

            // Only the first list entry labels the balance. For example, a product name "Data"
            // becomes "My Data Balance". An empty list or an empty name leaves the label
            // unchanged.
            case 200: {
                PrePostData balanceList = new PrePostData(tag);

                if(balanceList.getPrePostList() != null && balanceList.getPrePostList().size() > 0){
                    //Obtain the first item
                    PrePostData balance = (PrePostData) balanceList.getPrePostList().get(0);

                    if(!DeviceUtils.hasNullArgument(balance)) {

                        if(!TextUtils.isEmpty(balance.getProductName())) {
                            //Update label
                            balanceLabel.setText(String.format("My %s Balance", balance.getProductName()));
                        }
                    }
                }

                break;
            }

            case 179:{
                //Save the notification list in session
                AppSession.getDefault().setNotificationItem(tag);

                NotificationItem item = AppSession.getDefault().getNotificationItem();
                item.getNotificationList();

                // The launcher badge is set only while attached to a context: 0 for an empty list,
                // otherwise the unviewed count. The on-screen badge is then refreshed from the
                // EventTracker value, not from this list.
                if(getContext() != null){

                    if(item.getNotificationList().isEmpty()){

                        //Clear badge count
                        AppUtils2.setBadgeCount(getContext(), 0);
                    }else{

                        AppUtils2.setBadgeCount(getContext(), item.countUnviewed());
                    }
                }
                updateBadge();

                break;
            }
            case 88: {

                //Save Selected Country
                AppSession.getDefault().setPrepaidBalance(tag);

                // Opens the shop tab, page 2, only when the stored balance model has children.
                // Otherwise it shows the landing message.
                PrepaidBalance balance = AppSession.getDefault().getCountryModelLazy();

                if(balance != null && balance.getChildren().size() > 0){

                    showTab(224);
                }else{

                    showError(getString(R.string.landing_message));
                }

                break;
            }

        }
    }

    /**
     * Only code 88 is handled: the server's message is parsed from tag and shown. All other codes
     * are ignored here.
     */
    @Override
    protected void handleResponse(int serviceCode, String tag) throws Exception{

        switch (serviceCode) {

            case 88: {

                ServerResponse response = new ServerResponse(tag);
                showError(response.getMessage());
                break;
            }
        }

    }

    /**
     * A null or empty stored value counts as 0. A non-numeric value throws NumberFormatException
     * to the caller, and only the broadcast receiver catches it. A count of 0 or less hides the
     * badge while keeping its space.
     */
    private void updateBadge(){

            String badgeText = EventTracker.getInstance().readValue(12319);

            int badgeCount = 0;

            if(badgeText != null && !badgeText.isEmpty()){

                badgeCount = Integer.parseInt(badgeText);
            }

            // Guards against the layout not containing the badge view.
            if(this.badgeText == null){
                return;
            }

            if(badgeCount > 0) {

                this.badgeText.setText(badgeCount + "");
                this.badgeText.setVisibility(View.VISIBLE);

            }else{

                this.badgeText.setVisibility(View.INVISIBLE);
            }
    }

    /**
     * Static, so it holds no reference to the enclosing fragment. The state adapter may destroy
     * off-screen pages and call getItem again, and each call builds a new instance.
     */
    public static class LandingPagerAdapter extends androidx.fragment.app.FragmentStatePagerAdapter {

        /**
         * Fixed at three pages. The pager only asks for positions 0 to 2, so the default branch
         * that returns null is not reached.
         */
        private static int pageCount = 3;

        public LandingPagerAdapter(androidx.fragment.app.FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {

            return pageCount;
        }


        @Override
        public Fragment getItem(int position) {

            switch (position){

                case 0: {

                    return new OverviewFragment();
                }

                case 1: {

                    return new BillManagerFragment();
                }


                case 2: {

                    return new ShopFragment();
                }

                default: {
                    return null;
                }
            }
        }
    }


}
