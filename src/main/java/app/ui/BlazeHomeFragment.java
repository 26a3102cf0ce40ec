/*
 * Drives a home screen. Once the layout bundle is ready it shows a logo scaled to the screen and
 * the account name, makes the fragment the click handler for every tile and the menu button, and
 * requests the dashboard. Each click is mapped by view id to a numbered navigator action, some
 * carrying extras. Visibility of the vote section and of an optional section follows service state
 * held in the session. The fragment joins the session's model listeners in onBundleReady and
 * leaves them in onDestroy, so the two calls must stay paired.
 */
package app.ui;

import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alnoto.selfcare.safaricom.R;
import com.alnoto.selfcare.safaricom.ui.BlazeTextView;

public class BlazeHomeFragment
        extends BaseFragment implements CustomerModelListener
{
    private BlazeTextView  airtimeText;
    private BlazeTextView dataText;
    private BlazeTextView bundlesText;
    private BlazeTextView vouchersText;
    private BlazeTextView shareText;
    private BlazeTextView tellFriendsText;
    private BlazeTextView upgradeText;
    private TextView msisdnText;
    PopupWindow popupWindow;
    ImageButton menuButton;
    /**
     * Extras handed to the navigator. The Airtime branch adds to whatever bundle is current, so
     * keys left by an earlier share click travel along with it.
     */
    private Bundle pendingExtras;
    private LinearLayout  voteLayout;
    /**
     * May be null, because findViewSafe is used for it where the other views use findViewById.
     * updateFifaButton checks for this.
     */
    private View fifaView;

    public BlazeHomeFragment() {
        this.pendingExtras = new Bundle();
        this.layoutRes = R.layout.blaze_home_fragment;
    }

    @Override
    public void onBundleReady(final Bundle bundle) {
        final ImageView imageView = (ImageView)this.rootView.findViewById(R.id.imgLogo);
        // Decodes the logo sampled to the screen size rather than at full resolution.
        imageView.setImageBitmap(ButtonStyler.decodeSampledBitmapResource(this.getResources(), R.drawable.gbs_icon, this.getScreenWidth(), this.getScreenHeight()));
        this.msisdnText = (TextView)this.rootView.findViewById(R.id.msisdnText);

        final ProfileInfo summary = AppSession.getDefault().loadPrepaidSummary();
        // The name is shown only when a prepaid summary exists. Otherwise the text keeps its
        // layout value.
        if (summary != null) {
            this.msisdnText.setText(summary.getName());
        }
        this.airtimeText = (BlazeTextView)this.rootView.findViewById(R.id.AirtimeText);
        this.dataText = (BlazeTextView)this.rootView.findViewById(R.id.dataText);
        this.bundlesText = (BlazeTextView)this.rootView.findViewById(R.id.BundlesText);
        this.vouchersText = (BlazeTextView)this.rootView.findViewById(R.id.VouchersText);
        this.shareText = (BlazeTextView)this.rootView.findViewById(R.id.shareText);
        this.tellFriendsText = (BlazeTextView)this.rootView.findViewById(R.id.tellFriendsText);
        this.upgradeText = (BlazeTextView)this.rootView.findViewById(R.id.upgradeText);
        this.menuButton = (ImageButton)this.rootView.findViewById(R.id.menuButton);
        this.voteLayout = (LinearLayout)this.rootView.findViewById(R.id.vote_section);

        this.fifaView = findViewSafe(R.id.fifa_section);

        final ProfileInfo prepaid = AppSession.getDefault().loadPrepaidSummary();
        // The upgrade tile shows only when the summary exists and isFlag19 is true. showPopupMenu
        // applies the same rule to two popup entries.
        if (prepaid != null && prepaid.isFlag19()) {
            this.upgradeText.setVisibility(View.VISIBLE);
        }
        else {
            this.upgradeText.setVisibility(View.GONE);
        }

        // Every tile routes to this fragment's onClick, which tells them apart by view id.
        this.airtimeText.setOnClickListener((View.OnClickListener)this);
        this.dataText.setOnClickListener((View.OnClickListener)this);
        this.upgradeText.setOnClickListener((View.OnClickListener)this);
        this.tellFriendsText.setOnClickListener((View.OnClickListener)this);
        this.bundlesText.setOnClickListener((View.OnClickListener)this);
        this.shareText.setOnClickListener((View.OnClickListener)this);
        this.vouchersText.setOnClickListener((View.OnClickListener)this);
        this.menuButton.setOnClickListener((View.OnClickListener)this);
        // Visibility is set before the dashboard request and the listener registration, so the
        // sections reflect the current session state before any update arrives.
        this.updateSectionVisibility();
        this.registerListeners();
        AppSession.getDefault().addModelListener(this);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the listener added in onBundleReady, so session updates stop reaching this
        // fragment once it is destroyed.
        AppSession.getDefault().removeModelListener(this);
    }

    /**
     * Recomputes both section visibilities. It runs at setup, on every result and after code 191
     * in handleSuccess.
     */
    private void updateSectionVisibility() {
        updateVoteVisibility();

        updateFifaButton();
    }

    private void updateFifaButton() {
        if (fifaView == null) {
            return;
        }
        // The click listener is attached only when the section is shown. A hidden section is GONE
        // and takes no clicks.
        if (AppSession.getDefault().isServiceActive("FIFA")) {
            fifaView.setVisibility(View.VISIBLE);
            fifaView.setOnClickListener(this);
        } else {
            fifaView.setVisibility(View.GONE);
        }
    }

    private void registerListeners() {
        this.registerForUpdates();
    }

    private void registerForUpdates() {
        // Passes the fragment as the callback, so dashboard responses come back through
        // handleSuccess.
        RequestManager.getInstance().getDashboard(this);
    }

    @Override
    public void onClick(final View view) {
        // Every action is wrapped so a failure in one is logged and not thrown out of the click
        // callback.
        try {
            final int id = view.getId();
            switch (id) {
                case R.id.menuButton: {
                    this.showPopupMenu();
                    break;
                }
                case R.id.AirtimeText: {
                    // Popup entries (advance, transfer, current) close the popup before
                    // navigating. Airtime does the same even though it is a tile.
                    this.dismissPopup();
                    pendingExtras.putSerializable("TITLE", 3);
                    this.navigator.onViewAction(88, (View) null, this.pendingExtras);
                    break;
                }
                case R.id.tellFriendsText: {
                    this.navigator.onViewAction(93, (View)null, (Bundle)null);
                    break;
                }
                case R.id.advance: {
                    this.dismissPopup();
                    this.navigator.onViewAction(53, (View)null, (Bundle)null);
                    break;
                }
                case R.id.shareText: {
                    // Tags the clicked view with a label, a servicetype of false and a service id,
                    // and passes the view itself to action 3 so the handler can read them.
                    view.setTag((Object)this.getString(R.string.share));
                    view.setTag(R.id.servicetype, (Object)false);
                    view.setTag(R.id.tagServiceId, (Object)"blazedevices");
                    // A fresh bundle, so only URL and NAME go with this action.
                    this.pendingExtras = new Bundle();
                    this.pendingExtras.putString("URL", AppSession.getDefault().loadPrepaidModel().getHelpUrl());
                    this.pendingExtras.putString("NAME", "blazedevices");
                    this.navigator.onViewAction(3, view, this.pendingExtras);
                    Analytics.trackScreenById(96);
                    break;
                }
                case R.id.dataText: {
                    this.navigator.onViewAction(164, (View)null, (Bundle)null);
                    break;
                }
                case R.id.BundlesText: {
                    this.navigator.onViewAction(90, (View)null, (Bundle)null);
                    break;
                }
                case R.id.transfer: {
                    this.dismissPopup();
                    this.navigator.onViewAction(86, (View) null, (Bundle) null);
                    break;
                }
                case R.id.VouchersText: {
                    this.navigator.onViewAction(91, (View)null, (Bundle)null);
                    break;
                }
                case R.id.fifa_section: {
                    this.navigator.onViewAction(246, (View)null, new Bundle());
                    break;
                }
                case R.id.current: {
                    this.dismissPopup();
                    this.navigator.onViewAction(47, (View) null, (Bundle) null);
                    break;
                }
                case R.id.upgradeText: {
                    // Uses the same action code as the popup's current entry, but does not dismiss
                    // the popup.
                    this.navigator.onViewAction(47, (View)null, (Bundle)null);
                    break;
                }
            }
        }
        catch (Exception ex) {
            Logger.error("BlazeHomeFragment", "onClick", ex);
        }
    }

    private void dismissPopup() {
        if (this.popupWindow != null && this.popupWindow.isShowing()) {
            this.popupWindow.dismiss();
        }
    }

    private void showPopupMenu() {
        // A new popup view is inflated on every menu click, and the field is replaced, so
        // dismissPopup acts only on the latest one.
        final View inflate = ((LayoutInflater)this.getContext().getSystemService("layout_inflater")).inflate(R.layout.blaze_home_popup, null);
        this.popupWindow = new PopupWindow(inflate, -2, -2, true);
        if (Build.VERSION.SDK_INT >= 21) {
            this.popupWindow.setElevation(5.0f);
        }
        this.popupWindow.setBackgroundDrawable(new BitmapDrawable());
        this.popupWindow.setOutsideTouchable(false);
        final TextView textView = (TextView)inflate.findViewById(R.id.transfer);
        final TextView textView2 = (TextView)inflate.findViewById(R.id.current);
        final TextView textView3 = (TextView)inflate.findViewById(R.id.advance);
        final ProfileInfo profileSummary = AppSession.getDefault().loadPrepaidSummary();
        // current and advance are shown only under the same summary rule as the upgrade tile.
        // transfer is always shown.
        if (profileSummary != null && profileSummary.isFlag19()) {
            textView2.setVisibility(View.VISIBLE);
            textView3.setVisibility(View.VISIBLE);
        }
        else {
            textView2.setVisibility(View.GONE);
            textView3.setVisibility(View.GONE);
        }
        textView.setOnClickListener((View.OnClickListener)this);
        textView2.setOnClickListener((View.OnClickListener)this);
        textView3.setOnClickListener((View.OnClickListener)this);
        final DisplayMetrics displayMetrics = new DisplayMetrics();
        // On API 17 and later, getRealMetrics gives the full display size, including system bars.
        // Older versions fall back to getMetrics.
        if (Build.VERSION.SDK_INT >= 17) {
            ((WindowManager)this.getContext().getSystemService("window")).getDefaultDisplay().getRealMetrics(displayMetrics);
        }
        else {
            ((WindowManager)this.getContext().getSystemService("window")).getDefaultDisplay().getMetrics(displayMetrics);
        }
        // Offsets are distances from the screen's right and bottom edges. For example, width 1080,
        // button left 980 and width 80 give x = 1080 - 980 - 40 = 60, which centres the popup's
        // right edge on the button. Height 1920 and button top 1800 give y = 120.
        final Rect viewBounds = AppUtils2.getViewBounds(this.menuButton);
        // anchored from the bottom-right corner, just above the menu button
        this.popupWindow.showAtLocation((View)this.menuButton, 85, displayMetrics.widthPixels - viewBounds.left - this.menuButton.getWidth() / 2, displayMetrics.heightPixels - viewBounds.top);
    }

    @Override
    public void onResume() {
        super.onResume();
        Analytics.trackScreenById(80);
    }

    @Override
    protected void handleSuccess(final String s, final int n) throws Exception {
        // The base class handles the response first. Only code 191 gets extra work here.
        super.handleSuccess(s, n);
        switch (n) {
            case 191:
                // Stores the raw response string as the customer model before visibility is
                // recomputed, so the check reads the new model.
                AppSession.getDefault().setCustomerModel(s);
                this.updateSectionVisibility();
                break;
        }
    }

    private void updateVoteVisibility() {
        // A missing customer model hides the vote section.
        if (AppSession.getDefault().getCustomerModel()!= null && AppSession.getDefault().getCustomerModel().isServiceActive("VOTE")) {
            this.voteLayout.setVisibility(View.VISIBLE);
        }
        else {
            this.voteLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResult(ServiceConfig result) {
        try {
            // Errors are logged so a failing update is not thrown back into the session's listener
            // call.
            updateSectionVisibility();
        } catch (Exception e) {
            Logger.error("BlazeHomeFragment", "onViewMyServiceUpdate", e);
        }
    }

}
