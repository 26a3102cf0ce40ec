/*
 * Contact-us screen. The constructor picks one of two layouts from the stored prepaid summary.
 * onBundleReady wires the contact buttons and restyles them for eligible users and for the new
 * layout. onClick turns each tap into an outbound action. In onClick, every case except live chat
 * first shows a themed confirmation dialog; its listener reads a value from the prepaid config,
 * reports the click through RequestManager and opens it, and in most cases shows a coming-soon
 * message when the value is blank. Each resume logs a screen view.
 */
package app.ui;

import android.content.ActivityNotFoundException;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

public class ContactUsFragment extends BaseFragment {
    /**
     * The layout resource is fixed once, here at construction. Later changes to the new-layout
     * flag do not change the layout of an existing fragment.
     */
    public ContactUsFragment() {
        if (AppSession.getDefault().loadPrepaidSummary().isNewLayout()) {
            layoutRes = R.layout.contact_us_fragment_redesign;
        } else {
            layoutRes = R.layout.contact_us_fragment;
        }

        isReady = true;
    }

    @Override
    public void onBundleReady(final Bundle bundle) {
        showActivityMessage(getString(R.string.title_contact_us));

        // These six views all route to onClick below, which switches on the view id.
        rootView.findViewById(R.id.btn_live_chat).setOnClickListener(this);
        rootView.findViewById(R.id.btn_twitter_call).setOnClickListener(this);
        rootView.findViewById(R.id.btn_twitter_email).setOnClickListener(this);
        rootView.findViewById(R.id.btn_nala).setOnClickListener(this);
        rootView.findViewById(R.id.youtube).setOnClickListener(this);
        rootView.findViewById(R.id.google).setOnClickListener(this);

        // Shown in both layouts. The raw numeric id must exist in whichever layout was inflated,
        // or findViewById returns null and this call throws.
        rootView.findViewById(2131361994).setVisibility(View.VISIBLE);
        // Eligible users get changed typefaces, grey text, a light background on tv_twitter_call
        // and top icons on three of the buttons. Each cast assumes the id is a TextView in the
        // inflated layout.
        if (AppUtils2.isEligibleUser()) {
            ((TextView)rootView.findViewById(R.id.tv_live_chat)).setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
            ((TextView)rootView.findViewById(R.id.tv_contact_us_text)).setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
            ((TextView)rootView.findViewById(R.id.tv_twitter_call)).setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
            ((TextView)rootView.findViewById(2131362192)).setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
            ((TextView)rootView.findViewById(2131362192)).setTextColor(androidx.core.content.ContextCompat.getColor(getActivity(), R.color.falabu_grey));
            ((TextView)rootView.findViewById(R.id.tv_live_chat)).setTextColor(androidx.core.content.ContextCompat.getColor(getActivity(), R.color.falabu_grey));
            ((TextView)rootView.findViewById(R.id.btn_nala)).setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
            ((TextView)rootView.findViewById(R.id.youtube)).setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
            ((TextView)rootView.findViewById(R.id.google)).setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
            rootView.findViewById(R.id.tv_twitter_call).setBackgroundColor(androidx.core.content.ContextCompat.getColor(getActivity(), R.color.falabu_green_light));
            ((TextView)rootView.findViewById(R.id.youtube)).setCompoundDrawablesWithIntrinsicBounds(null, androidx.core.content.ContextCompat.getDrawable(getActivity() ,R.drawable.ic_youtube), null, null);
            ((TextView)rootView.findViewById(R.id.btn_nala)).setCompoundDrawablesWithIntrinsicBounds(null, androidx.core.content.ContextCompat.getDrawable(getActivity(), R.drawable.ic_twitter),null, null);
            ((TextView)rootView.findViewById(R.id.google)).setCompoundDrawablesWithIntrinsicBounds(null, androidx.core.content.ContextCompat.getDrawable(getActivity(), R.drawable.ic_google_plus),null, null);
        }
        // Re-reads the same flag the constructor used. This branch runs after the eligibility
        // branch, so for an eligible user on the new layout these typeface calls come last on the
        // same views.
        if (AppSession.getDefault().loadPrepaidSummary().isNewLayout()) {
            navigator.onSelect(1);
            DeviceUtils.TintHelper.applyTypeface(findViewSafe(R.id.tv_live_chat), R.font.gotham_bold);
            DeviceUtils.TintHelper.applyTypeface(findViewSafe(R.id.tv_contact_us_text), R.font.gotham_bold);
            DeviceUtils.TintHelper.applyTypeface(findViewSafe(2131362192), R.font.gotham_bold);
            DeviceUtils.TintHelper.applyTypeface(findViewSafe(R.id.btn_nala), R.font.gotham_bold);
            DeviceUtils.TintHelper.applyTypeface(findViewSafe(R.id.youtube), R.font.gotham_bold);
            DeviceUtils.TintHelper.applyTypeface(findViewSafe(R.id.google), R.font.gotham_bold);
            DeviceUtils.TintHelper.applyTypeface(findViewSafe(R.id.tv_twitter_call), R.font.gotham_book);

        }
        // A view holds a single click listener, so taps on this view never reach onClick. They
        // send action 41 straight to the navigator with no view or bundle.
        rootView.findViewById(R.id.tv_twitter_call).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigator.onViewAction(41, null, null);
            }
        });

        super.onBundleReady(bundle);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Logged on every resume, not only the first display, so each return to the screen is
        // counted again.
        Analytics.trackScreenById(13);
    }

    @Override
    public void onClick(View v) {
        // The base class sees the click first; the switch below then handles the same view.
        super.onClick(v);
        // This try covers only work done during the tap. The dialog listeners run later, after
        // onClick has returned, so exceptions inside them are not caught here. Anything thrown
        // here is discarded without feedback.
        try {
            // Read once per tap and captured by the dialog listeners. They act on the config as it
            // was when the button was tapped, not when the dialog is confirmed. Each positive
            // branch checks it for null itself.
            final ConfigResponse config = AppSession.getDefault().loadPrepaidModel();
            switch (v.getId()) {
                case R.id.btn_live_chat:
                    // When config or navigator is null, or the URL is blank, live chat does
                    // nothing and shows no message.
                    if (config != null && navigator != null) {
                        if (config != null && AppUtils2.isNotBlank(config.getParam1Value())) {
                            RequestManager.getInstance().sendFBTwitterClicks(this, "liveChat");
                            try {
                                // A new, unattached view tagged false is passed as the action's
                                // view. The bundle carries the URL under "URL" and the caller's
                                // name under "NAME".
                                final View view = new View(getActivity());
                                view.setTag(false);
                                final Bundle bd = new Bundle();
                                bd.putString("URL", config.getParam1Value());
                                bd.putString("NAME", "ContactUsFragment");
                                // The click has already been reported by this point, even if
                                // dispatching action 3 then fails.
                                navigator.onViewAction(3, view, bd);

                            } catch (Exception e) {
                                // Any failure while building or dispatching the action shows the
                                // coming-soon dialog instead.
                                new MessageDialog(getActivity(), getString(R.string.coming_soon));
                            }
                        }
                    }
                    break;
                case R.id.btn_twitter_call:
                    // Each external link asks for confirmation first; the action runs only from
                    // onPositiveClick, fired by the second ("Yes") button.
                    DialogUtils.createThemedDialog(getActivity(), "", getString(R.string.unsubscribe_confirmation),  getString(R.string.cancel), getString(R.string.yes), new DialogUtils.EmptyDialogListener() {
                        @Override
                        public void onPositiveClick() {
                            // A missing config or blank value sends no click report, only the
                            // coming-soon message.
                            if (config != null && AppUtils2.isNotBlank(config.getParam9Value())) {
                                RequestManager.getInstance().sendFBTwitterClicks(ContactUsFragment.this, "twitter");
                                AppUtils2.openUrl(getContext(), config.getParam9Value());
                            } else {
                                new MessageDialog(getActivity(), getString(R.string.coming_soon));
                            }
                        }
                    }, DialogUtils.ThemeStyle.Theme1);
                    break;
                case R.id.btn_twitter_email:
                    DialogUtils.createThemedDialog(getActivity(), "", getString(R.string.unsubscribe_confirmation), getString(R.string.cancel), getString(R.string.yes), new DialogUtils.EmptyDialogListener() {
                        @Override
                        public void onPositiveClick() {
                            try {
                                // Unlike the other cases, a blank first value here ends silently,
                                // with no message.
                                if (config != null && AppUtils2.isNotBlank(config.getParam8First())) {
                                    RequestManager.getInstance().sendFBTwitterClicks(ContactUsFragment.this, "facebook");
                                    // The package-specific route needs both the package installed
                                    // and a non-blank second value. Otherwise the first value goes
                                    // through this fragment's own openUrl.
                                    if (AppUtils2.isPackageInstalled(getActivity(), "com.facebook.katana") && AppUtils2.isNotBlank(config.getParam8Second())) {
                                        openFacebookPage(config.getParam8Second(), config.getParam8First(), "com.facebook.katana");
                                    } else {
                                        openUrl(config.getParam8First());
                                    }
                                }
                            } catch (ActivityNotFoundException notFound) {
                                // When no activity handles the chosen route, the first value is
                                // retried through AppUtils2.openUrl. An exception thrown here
                                // escapes, because the sibling catch below covers only the try
                                // block.
                                AppUtils2.openUrl(getContext(), config.getParam8First());
                            } catch (Exception e) {
                            }
                        }
                    }, DialogUtils.ThemeStyle.Theme1);
                    break;
                case R.id.btn_nala:
                    // Same confirm-then-open sequence as btn_twitter_call, with its own config
                    // getter and tracking label. The youtube and google cases below follow it too.
                    DialogUtils.createThemedDialog(getActivity(), "", getString(R.string.unsubscribe_confirmation),  getString(R.string.cancel), getString(R.string.yes), new DialogUtils.EmptyDialogListener() {
                        @Override
                        public void onPositiveClick() {
                            if (config != null && AppUtils2.isNotBlank(config.getParam25Value())) {
                                RequestManager.getInstance().sendFBTwitterClicks(ContactUsFragment.this, "sfaricomBlog");
                                AppUtils2.openUrl(getContext(), config.getParam25Value());
                            } else {
                                new MessageDialog(getActivity(), getString(R.string.coming_soon));
                            }
                        }
                    }, DialogUtils.ThemeStyle.Theme1);
                    break;
                case R.id.youtube:
                    DialogUtils.createThemedDialog(getActivity(), "", getString(R.string.unsubscribe_confirmation), getString(R.string.cancel), getString(R.string.yes), new DialogUtils.EmptyDialogListener() {
                        @Override
                        public void onPositiveClick() {
                            if (config != null && AppUtils2.isNotBlank(config.getParam24Value())) {
                                RequestManager.getInstance().sendFBTwitterClicks(ContactUsFragment.this, "youTube");
                                AppUtils2.openUrl(getContext(), config.getParam24Value());
                            } else {
                                new MessageDialog(getActivity(), getString(R.string.coming_soon));
                            }
                        }
                    }, DialogUtils.ThemeStyle.Theme1);
                    break;
                case R.id.google:
                    DialogUtils.createThemedDialog(getActivity(), "", getString(R.string.unsubscribe_confirmation), getString(R.string.cancel), getString(R.string.yes), new DialogUtils.EmptyDialogListener() {
                        @Override
                        public void onPositiveClick() {
                            if (config != null && AppUtils2.isNotBlank(config.getParam23Value())) {
                                RequestManager.getInstance().sendFBTwitterClicks(ContactUsFragment.this, "googlePlus");
                                AppUtils2.openUrl(getContext(), config.getParam23Value());
                            } else {
                                new MessageDialog(getActivity(), getString(R.string.coming_soon));
                            }
                        }
                    }, DialogUtils.ThemeStyle.Theme1);
                    break;
            }
        }catch (Exception e){

        }
    }
}
