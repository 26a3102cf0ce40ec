/*
 * Base for the app's screens. onCreateView inflates layoutRes, directly or through data binding.
 * Once the activity exists, onActivityCreated runs initLayout, wires the share buttons and calls
 * onBundleReady, where subclasses build their screens. Every request reply passes through
 * onResponse into validateResponse, which uses per-tag and per-screen rules to send it to
 * handleResponse or to handleSuccess, clears everything on an expired session, and caches
 * successful replies. The class also provides the shared dialogs, child-fragment navigation and a
 * permission helper keyed by request code, with the dialog, paused and timedOut fields tying the
 * timed dialog to the pause and resume callbacks.
 */
package app.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.alnoto.selfcare.safaricom.R;
import com.alnoto.selfcare.safaricom.activity.SplashScreenActivity;
import com.alnoto.selfcare.safaricom.base.BaseActivity;

import app.crypto.NativeCipher;

import java.io.ByteArrayInputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;

public class BaseFragment extends Fragment implements View.OnClickListener,
        PaymentCallback, RequestManager.ResponseListener {

    /**
     * Monitor used in onAttach to wake any thread waiting for the fragment to attach.
     */
    private final Object lock = new Object();
    /**
     * Set in onAttach. getScreenHeight and getScreenWidth read it, so they work only after attach.
     */
    public Activity activity;
    public boolean isReady = false;
    /**
     * The host activity when it implements ActionListener, set in onAttach. The share buttons,
     * retry prompts and timed dialog call it directly, so those paths need such a host.
     */
    public ActionListener navigator;
    public static String sPendingUrl = "";
    /**
     * When true, onCreateView inflates through ViewBindingInflater and fills binding. Subclasses
     * must set it before the view is created.
     */
    public boolean usesBinding = false;
    public View rootView;
    /**
     * Stays null unless usesBinding was set before onCreateView.
     */
    protected ViewDataBinding binding;
    /**
     * Replaced by each retry or timed dialog call. new Handler() binds to the calling thread's
     * looper, so those methods must be called from a thread that has one, normally the UI thread.
     */
    Handler handler;
    protected String titleText = null;
    protected int layoutTag = -1;
    protected int layoutRes = -1;
    protected boolean showHeader = true;
    protected boolean showFooter = true;
    protected boolean keyboardAware = true;
    public boolean loading = false;
    /** Set by a screen that handles a shake itself (hearShake) when the host hears one. */
    public boolean shakeEnabled = false;
    int retryCount = 0;
    int errorCount = 0;
    protected boolean reloaded = false;
    /**
     * True between onPause and onResume. While it is set, the timed dialog's timer leaves the
     * dialog open.
     */
    private boolean paused = false;
    private boolean timedOut = false;
    /**
     * The most recent dialog built by this class; each new one replaces it. onResume and the
     * negative button of showDialogWithCancel act on whichever dialog is current.
     */
    private MessageDialog dialog;
    private String durationTag = "TimeDuration";

    /**
     * When true, validateResponse shows no generic error dialog for failed replies; they still
     * reach handleResponse.
     */
    private boolean skipValidation = false;

    protected void setSkipValidation(boolean value) {
        skipValidation = value;
    }


    /**
     * getActivity() is null while the constructor runs, so this block throws and the catch leaves
     * the status bar unchanged.
     */
    @SuppressLint("NewApi")
    public BaseFragment() {
        try {
            if (android.os.Build.VERSION.SDK_INT >= 21) {
                Window window = getActivity().getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.setStatusBarColor(getActivity().getResources().getColor(R.color.horizon));
            }
        }catch(Exception e){

        }
    }

    /**
     * Does nothing for a null view or for one whose layout params carry no margins. requestLayout
     * makes the new margins take effect.
     */
    public static void setMargins(View v, int l, int t, int r, int b) {
        if (v != null) {
            if (v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
                p.setMargins(l, t, r, b);
                v.requestLayout();
            }
        }
    }

    /** Sets the screen's title (shown by the host activity). */
    protected void setTitle(String title) {
        // titleText keeps the title even before attach. The activity title changes only when an
        // activity is present.
        titleText = title;
        if (getActivity() != null) {
            getActivity().setTitle(title);
        }
    }

    protected void setToolbarTitle(String title) {
        setTitle(title);
    }

    /**
     * Shows nothing once the fragment has no context, for example after it is detached.
     */
    public void showToast(String message) {
        if (getContext() != null) {
            android.widget.Toast.makeText(getContext(), message, android.widget.Toast.LENGTH_SHORT).show();
        }
    }

    /** A view of this screen's layout by id (null before the view exists). */
    @SuppressWarnings("unchecked")
    public <T extends View> T findViewById(int resId) {
        // The cast is unchecked, so asking for the wrong view type fails with ClassCastException
        // where the caller assigns the result.
        return rootView == null ? null : (T) rootView.findViewById(resId);
    }

    protected View findView(int resId) {
        return findViewSafe(resId);
    }

    /**
     * Returns null instead of throwing when rootView is not inflated yet.
     */
    protected View findViewSafe(int resId){
        try{
            return rootView.findViewById(resId);
        }catch (Exception e){

        }
        return null;
    }

    @Override
    @SuppressLint("NewApi")
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // layoutRes must be set by the subclass before this runs; with the default of -1 the
        // inflate call fails.
        if (usesBinding) {
            // binding must be filled first, because rootView is taken from its root.
            binding = ViewBindingInflater.inflate(inflater, layoutRes, container, false);
            rootView = binding.getRoot();
        } else
            rootView = inflater.inflate(layoutRes, container, false);

        // rootView is kept so findViewById, findViewSafe and setupShareButtons can search it
        // later.
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle arg0) {

        // Returns early when the fragment is no longer added, so the steps below never touch a
        // detached activity.
        super.onActivityCreated(arg0);

        try {
            if (!this.isAdded())
                return;

            if (navigator != null) {
                navigator.onSelect(0);
            }

            ((BaseActivity) getActivity()).initLayout();
            // The share buttons are wired after the activity lays itself out, then the screen loads.
            setupShareButtons();
            onBundleReady(arg0);

        } catch (Exception e) {
            // An exception in initLayout, the share setup or onBundleReady stops the remaining
            // steps and is only logged, tagged with the navigator's description, so a screen can
            // be left partly built.
            Logger.error("BaseFragment", (navigator != null ? navigator.toString() : ""), e);
        }
    }

    public void showMessageDialog(String message,MessageDialog.DialogCallback callback){
        // Cancel and OK labels are passed to MessageDialog. No reference is kept in dialog, so
        // onResume never touches this dialog.
        new MessageDialog(getActivity(), message, getString(R.string.cancel), getString(R.string.str_ok),
                callback);
    }

    /**
     * Does nothing unless the layout has a share_button; non-eligible users get the share row
     * hidden and its margins cleared.
     */
    private void setupShareButtons() {

        if(rootView == null ||  rootView.findViewById(R.id.share_button) == null)
            return;

        //SOCIAL SHARING BUTTONS
        ImageButton facebook_img = (ImageButton) rootView.findViewById(R.id.share_button);
        // Each share button is optional in the layout; the null checks below decide whether any of
        // them is wired.
        ImageButton instagram = (ImageButton) rootView.findViewById(R.id.share_insta);
        ImageButton twitter = (ImageButton) rootView.findViewById(R.id.share_twitter);
        // The eligibility check comes first, so ineligible users get no listeners at all. Eligible
        // users get none either when any one of the three buttons is missing.
        if (!AppUtils2.isEligibleUser()) {
            // setMargins ignores a missing row, so layouts without it still work.
            setMargins(rootView.findViewById(R.id.llSocialShare), 0, 0, 0, 0);
            if(rootView.findViewById(R.id.share) != null)
                rootView.findViewById(R.id.share).setVisibility(View.GONE);
        } else if (facebook_img != null && instagram != null && twitter != null){

            // One listener serves all three buttons and switches on the clicked view's id.
            View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int id = v.getId();
                    if (id == R.id.share_button) {
                        // The stored value holds two links split by ",,,": index 0 for the web
                        // page and index 1 for the installed app.
                        String[] facebookUrl = AppSession.getDefault().loadPrepaidModel().getFacebookUrls().
                                split(",,,");
                        Uri uri = Uri.parse(facebookUrl[0]);
                        try {
                            // getApplicationInfo throws NameNotFoundException when the app is not
                            // installed, which sends the web link to the navigator instead.
                            ApplicationInfo fbInfo = getActivity().getPackageManager().getApplicationInfo("com.facebook.katana", 0);
                            // When the app is installed and enabled, the user confirms first. On
                            // confirm the click is reported through sendFBTwitterClicks, and then
                            // the app link opens in a new task.
                            if (fbInfo.enabled) {
                                // Requires the stored value to contain a second link after the
                                // separator.
                                final Uri uriFB = Uri.parse(facebookUrl[1]);
                                showMessageDialog(getString(R.string.openLink), new MessageDialog.DialogCallback() {
                                    @Override
                                    public void onConfirm(DialogInterface dialog) {
                                        Intent intent = new Intent(Intent.ACTION_VIEW, uriFB);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        RequestManager.getInstance().sendFBTwitterClicks((PaymentCallback) getActivity(), "BlazeFacebook");
                                        startActivity(intent);
                                    }

                                    @Override
                                    public void onCancel() {

                                    }
                                });
                            } else {
                                // The tags carry the dialog text and flags that the navigator
                                // reads for action 3. On this path the web link is passed as a
                                // plain String, while the not-installed path below passes a Bundle
                                // holding URL and NAME.
                                v.setTag(getString(R.string.visit_facebook));
                                v.setTag(R.id.net_error_tag,false);
                                v.setTag(R.id.cancell,true);
                                v.setTag(R.id.title_key,"BlazeFacebook");
                                navigator.onViewAction(3, v, facebookUrl[0]);
                            }

                        } catch (PackageManager.NameNotFoundException e) {
                            v.setTag(getString(R.string.visit_facebook));
                            v.setTag(R.id.net_error_tag,false);
                            v.setTag(R.id.cancell,true);
                            v.setTag(R.id.title_key,"BlazeFacebook");
                            // The Bundle holds the web link and the name under the keys URL and
                            // NAME.
                            Bundle bundle = new Bundle();
                            bundle.putString("URL", facebookUrl[0]);
                            bundle.putString("NAME", "BlazeFacebook");
                            navigator.onViewAction(3, v, bundle);
                        }

                    } else if (id == R.id.share_insta) {
                        // Instagram always goes through the navigator with a Bundle; there is no
                        // check for an installed app.
                        String shareUrl = AppSession.getDefault().loadPrepaidModel().getInstagramUrl();
                        v.setTag(getString(R.string.visit_instagram));
                        v.setTag(R.id.net_error_tag,false);
                        v.setTag(R.id.cancell,true);
                        v.setTag(R.id.title_key,"BlazeInstagram");
                        Bundle bundle = new Bundle();
                        bundle.putString("URL", shareUrl);
                        bundle.putString("NAME", "BlazeInstagram");
                        navigator.onViewAction(3, v, bundle);

                    } else if (id == R.id.share_twitter) {
                        // Same two-link format as the Facebook value: index 0 for the web page and
                        // index 1 for the app.
                        String[] twitterUrl = AppSession.getDefault().loadPrepaidModel().getTwitterUrls().
                                split(",,,");
                        Uri uri = Uri.parse(twitterUrl[0]);
                        try {
                            // Same package lookup as for Facebook, but confirming opens the app
                            // link without reporting the click first.
                            ApplicationInfo fbInfo = getActivity().getPackageManager().getApplicationInfo("com.twitter.android", 0);
                            if (fbInfo.enabled) {

                                final Uri uriTwt = Uri.parse(twitterUrl[1]);
                                showMessageDialog(getString(R.string.openLink), new MessageDialog.DialogCallback() {
                                    @Override
                                    public void onConfirm(DialogInterface dialog) {
                                        Intent intent = new Intent(Intent.ACTION_VIEW, uriTwt);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        startActivity(intent);
                                    }

                                    @Override
                                    public void onCancel() {

                                    }
                                });

                            }
                        } catch (PackageManager.NameNotFoundException e) {
                            // Not installed: same tags and Bundle shape as the Facebook fallback,
                            // with the Twitter link and name.
                            v.setTag(getString(R.string.visit_twitter));
                            v.setTag(R.id.net_error_tag,false);
                            v.setTag(R.id.cancell,true);
                            v.setTag(R.id.title_key,"BlazeTwitter");
                            Bundle bundle = new Bundle();
                            bundle.putString("URL", twitterUrl[0]);
                            bundle.putString("NAME", "BlazeTwitter");
                            navigator.onViewAction(3, v, bundle);
                        }

                    }
                }
            };

            // The listeners are attached only on the eligible path with all three buttons present.
            facebook_img.setOnClickListener(onClickListener);
            instagram.setOnClickListener(onClickListener);
            twitter.setOnClickListener(onClickListener);
        }
    }

    public int dpToPx(float dp) {
        float density = getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds to the nearest pixel; for example 10 dp at density 2.75 gives 28 px
        // instead of 27.
        return (int) (dp * density + 0.5f);
    }

    /**
     * Receives failed replies, null replies and, for some tags, every reply. The default does
     * nothing, so a screen that does not override it shows only whatever generic error dialog
     * validateResponse chose.
     */
    protected void handleResponse(int tag, String response) throws Exception {

    }

    /**
     * Entry point from RequestManager. It always passes isCached false, so a successful reply
     * arriving here is written to the cache unless its tag is 12.
     */
    @Override
    public void onResponse(String name, int tag, String response, Exception e) {
        // The progress dialog for this tag is dismissed before handling, so it closes on error as
        // well.
        RequestManager.getInstance().dismissDialog(tag);
        if (e != null) {
            // A transport failure is turned into an error response body and handled like a server
            // reply.
            validateResponse(RequestManager.getInstance().buildErrorResponse(e), tag, false);

        } else {
            validateResponse(response, tag, false);
        }
    }

    /**
     * isCached says whether the reply came from the cache. The order of checks matters: null
     * replies, the two saved-fallback tags, the exit-on-error tags and tag 96 all return before
     * the expired-session check, so an expired-session code on those tags is not treated as one.
     */
    @Override
    public void validateResponse(String response, int tag, boolean isCached) {
        // Timing is logged only; any failure here is swallowed so it cannot stop the response from
        // being handled.
        try {
            if (RequestManager.getInstance().requestLogs != null) {
                // requestLogs is keyed by tag; a tag with no entry logs nothing.
                TimedLabel timedLabel = RequestManager.getInstance().requestLogs.get(tag);
                if (timedLabel != null) {
                    long endTime = ButtonStyler.nowMillis();
                    // For example, a request started 2500 ms earlier logs 2500 milliseconds and 2
                    // seconds, because integer division truncates the seconds.
                    Logger.debug(durationTag, timedLabel.getLabel()
                            + " taking " + (endTime - timedLabel.getTimestamp())
                            + " miliSeconds " + (endTime - timedLabel.getTimestamp()) / 1000L
                            + " Seconds");
                }
            }
        } catch (Exception e) {
        }
        try {
            // A null response skips parsing and goes straight to handleResponse with null, so
            // subclasses must accept a null body.
            if (response == null) {
                handleResponse(tag, null);
                return;
            }

            // Tag 191 never reaches handleResponse: a success is saved under key 262, and any
            // failure replays the last saved success, which may be null if none was stored.
            if (tag == 191) {
                // A tag 191 reply that cannot be parsed throws here and ends in the outer catch,
                // so neither the save nor the replay happens.
                ServerResponse serverResponse = new ServerResponse(response);
                if (serverResponse.getCode() == 0) {
                    EventTracker.getInstance().saveValue(262, response);
                    handleSuccess(response, tag);
                    return;
                }
                if (serverResponse.getCode() != 0) {
                    String cached = EventTracker.getInstance().readValueRaw(262, false);
                    Logger.debug("PSEUDO_VIEW_MY_SERVICE", cached);
                    handleSuccess(cached, tag);
                    return;
                }
            }

            // Tag 263 follows the same pattern as 191, with key 265 as its saved copy.
            if (tag == 263) {
                // Same as 191: an unparsable reply throws here and reaches the outer catch.
                ServerResponse serverResponse = new ServerResponse(response);
                if (serverResponse.getCode() == 0) {
                    EventTracker.getInstance().saveValue(265, response);
                    handleSuccess(response, tag);
                    return;
                }
                if (serverResponse.getCode() != 0) {
                    String cached = EventTracker.getInstance().readValueRaw(265, false);
                    Logger.debug("PSEUDO_CUSTOMER_PLANS", cached);
                    handleSuccess(cached, tag);
                    return;
                }
            }


            // For these tags a failed code ends at the exit dialog; if the response cannot be
            // parsed it is still passed to handleSuccess.
            if (tag == 25 || tag == 27 || tag == 28 || tag == 29 || tag == 38 || tag == 39
                    || tag == 40 || tag == 48 || tag == 49) {
                try {
                    ServerResponse serverResponse = new ServerResponse(response);

                    if (serverResponse.getCode() != 0) {
                        // The empty-string prefix turns a null message into the text "null" rather
                        // than failing.
                        showErrorAndExit("" + serverResponse.getMessage());
                        return;
                    }
                } catch (Exception e) {
                }

                // The parse and the handler have separate catches, so a handler exception is
                // logged here and never reaches the outer catch. These tags are never cached.
                try {
                    handleSuccess(response, tag);
                } catch (Exception e) {

                    Logger.error("BaseFragment", "validateResponse", e);
                }
                return;
            }

            // For tag 96, codes 0 and 9 both count as success and go to handleSuccess; all other
            // codes go to handleResponse.
            if (tag == 96) {
                // An unparsable tag 96 reply ends in the outer catch. For example, code 9 reaches
                // handleSuccess and code 4 reaches handleResponse; neither result is cached,
                // because this branch returns first.
                ServerResponse serverResponse = new ServerResponse(response);

                if (serverResponse.getCode() != 0
                        && serverResponse.getCode() != 9) {
                    handleResponse(tag, response);
                    return;
                }

                handleSuccess(response, tag);
                return;
            }

            // The codes 16, 22 and 33 mean an expired session; it is checked before the per-tag
            // overrides below, so no tag can route an expired session to handleSuccess.
            ServerResponse serverResponse = new ServerResponse(response);
            int code = serverResponse.getCode();
            // The session check wins over the per-tag rules. For example, code 22 on tag 14, which
            // otherwise always counts as success, still ends in the session branch.
            boolean sessionExpired = code == 16 || code == 22 || code == 33;
            // handleSuccess starts true only for code 0; every other code goes to handleResponse
            // unless one of the per-tag rules below turns it back on.
            boolean handleSuccess = code == 0;

            // the session is no longer valid: clear the stored state and send the user back to the start
            if (sessionExpired) {
                ByteArrayInputStream stream = null;
                // The event is recorded before clearAll runs on the tracker.
                EventTracker.getInstance().recordEvent(100046);
                // Only production builds pass an encoded stream to clearSession. Elsewhere, or
                // when encoding fails, the stream stays null.
                if (CommunicationConfig.getInstance().isProduction()) {
                    try {
                        String encoded = NativeCipher.encode();
                        // The encoded text is wrapped as UTF-8 bytes so clearSession can read it
                        // as a stream.
                        stream = new ByteArrayInputStream(encoded.getBytes(Charset.forName("UTF-8")));
                    } catch (Exception e) {
                        Logger.error("BaseFragment", "validateResponse", e);
                    }
                }
                // clearSession reads the msisdn and session id before the tokens and models are
                // wiped below, so it still gets the old session's values.
                SessionStore.clearSession(RequestManager.getMsisdn(), RequestManager.getSessionId(), stream);
                EventTracker.getInstance().clearAll();
                // Both tokens are reset to empty strings, not null.
                RequestManager.setAuthToken("");
                RequestManager.setRefreshToken("");
                AppSession.getDefault().clearModels();
                // Needs an attached activity. If the reply arrives after detach, this throws into
                // the outer catch after the earlier clearing steps have already run, and no dialog
                // is shown.
                LocalStore.clear(getActivity().getApplicationContext());
                // reloaded is set once per fragment instance, so several responses that all report
                // an expired session show only one dialog; the stored state is still cleared on
                // every one.
                if (!reloaded) {
                    reloaded = true;
                    // This condition is always false here, since sessionExpired already requires
                    // code 16, 22 or 33, so the restart dialog is the branch that runs.
                    if (serverResponse.getCode() != 33 && serverResponse.getCode() != 16
                            && serverResponse.getCode() != 22) {
                        AppSession.getDefault().clearBalances(false);
                        showErrorAndExit(new ServerResponse(response).getMessage());
                    } else {
                        showErrorAndRestart(new ServerResponse(response).getMessage());
                    }
                }
                // Returning here means neither handler runs for an expired session, including the
                // later replies that show no dialog.
                return;
            }

            // these requests go to the handler whatever the response code
            if (tag == 1) {
                // For tag 1, only chat screens take every reply as a success; on other screens tag
                // 1 follows the code.
                if (this instanceof ChatFragment) {
                    handleSuccess = true;
                }
            }

            if (tag == 14) {
                // Tag 14 always counts as success. For example, a failed code 7 reply still
                // reaches handleSuccess and, since 14 is not 12, is cached like any success.
                handleSuccess = true;
            }

            if (tag == 16 || tag == 30) {
                // Tags 16 and 30 also accept code 43. For example, tag 30 with code 43 skips the
                // error dialog and reaches handleSuccess.
                if (code == 43) {
                    handleSuccess = true;
                }
            }

            if (tag == 35 || tag == 36 || tag == 46 || tag == 57 || tag == 74
                    || tag == 78 || tag == 79 || tag == 80 || tag == 82) {
                // These nine tags never get the generic error dialog, and every reply on them is
                // cached whatever its code.
                handleSuccess = true;
            }

            if (tag == 12 || tag == 24) {
                // For example, tag 24 with code 5 is handled as a success and cached, while tag 12
                // with code 5 reaches handleSuccess without being cached.
                if (code == 11 || code == 12 || code == 24
                        || code == 23 || code == 5 || code == 36) {
                    handleSuccess = true;
                }
            }

            // Non-success responses end here: the message is shown at most once, then
            // handleResponse always runs, whether or not the dialog appeared.
            if (!handleSuccess) {
                // the error message is shown unless this screen or request handles it itself
                if (!skipValidation
                        && (!(this instanceof HomeFragment) || tag != 138 && tag != 57 && tag != 179)
                        && !(this instanceof SplashScreenFragment) && !(this instanceof LandingFragment)
                        && !(this instanceof OtpFragment) && !(this instanceof CheckBalanceFragment)
                        && (!(this instanceof MshwariMkcbStatementFragment) || tag != 175 && tag != 176 && tag != 177 && tag != 178)
                        && (!(this instanceof MyBillFragment) || tag == 44)
                        && (!(this instanceof AirtimeDataFragment) || tag != 2 && tag != 5)
                        && (!(this instanceof VoucherEntryFragment) || tag != 5)
                        && (!(this instanceof BlazeShakeOffersFragment) || tag != 133)
                        && (!(this instanceof PlanFragment) || tag != 5)
                        && (!(this instanceof AirtimeFragment) || tag != 139)
                        && !(this instanceof ShakeOfferListFragment) && !(this instanceof DpConfirmFragment)
                        && (!(this instanceof PlatinumPlanListFragment) || tag != 194)
                        && !(this instanceof MyAccountDetailFragment)
                        && !(this instanceof LipaNaMpesaFragment) && !(this instanceof LipaMpesaFragment)
                        && !(this instanceof SafaricomPukFragment)
                        && !(this instanceof ServiceStatusFragment) && !(this instanceof ServicesFragment)
                        && !(this instanceof OverviewFragment)
                        && (!(this instanceof TunukiwaHomeFragment) || tag != 219 && tag != 220)
                        && (!(this instanceof MyAccountsManageFragment) || tag != 210)
                        && (!(this instanceof BillManagerFragment) || tag != 165)
                        && (!(this instanceof BlazeShakeToVoteFragment) || tag != 189)
                        && (!(this instanceof PlatinumBalanceFragment) || tag != 198)
                        && (!(this instanceof ShopFragment) || tag != 88)
                        && tag != 111 && tag != 153 && tag != 0 && tag != 3
                        && tag != 92 && tag != 94 && tag != 256 && tag != 257
                        && serverResponse.getCode() != 33 && shouldShowErrorFor(tag)) {
                    // Shown only when no screen or tag exemption applies and code is not 33; for
                    // example a failed tag 5 response on AirtimeDataFragment shows nothing here
                    // and is left to handleResponse.
                    showError(serverResponse.getMessage());
                }

                // Failed replies are never cached, because this return comes before the storing
                // step.
                handleResponse(tag, response);
                return;
            }

            // Successful responses are stored with the customer msisdn, except tag 12 and
            // responses that were themselves read from the cache, so a cached reply is never
            // written back.
            if (tag != 12 && (!isCached)) {
                // The msisdn comes from the prepaid summary; with no summary loaded the reply is
                // stored with a null msisdn.
                ProfileInfo prepaidModel = AppSession.getDefault().loadPrepaidSummary();
                String query = null;
                if (prepaidModel != null) {
                    query = prepaidModel.getMsisdn();
                }
                // The reply is stored before handleSuccess runs, so a reply whose handler throws
                // is still cached.
                EventTracker.getInstance().storeValue(tag, response, serverResponse.getResponseTime(), query);
            }
            handleSuccess(response, tag);
        } catch (Exception e) {
            // Parse and handler exceptions end here as a log entry; the user sees nothing.
            Logger.error("BaseFragment", "validateResponse", e);
        }
    }

    @Override
    public void onRequestStarted() {

    }

    @Override
    public void onRequestFinished() {

    }

    /**
     * Success handler: hands the reply to onDataDownloaded,
     * which the screens that do not override this one override instead.
     */
    protected void handleSuccess(String response, int tag) throws Exception {
        onDataDownloaded(response, tag);
    }

    protected void onDataDownloaded(String data, int tag) throws Exception {

    }


    /**
     * getActivity() is called before posting, so this needs an attached fragment.
     */
    public void showErrorRes(final int resId) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String msg = getResources().getString(resId);
                if(msg!=null)
                    showError(msg);
            }
        });
    }

    /**
     * Posts to the UI thread, so it can be called from a worker thread. Without an activity the
     * NullPointerException is caught and logged instead of thrown.
     */
    public void showError(final String message) {
        try {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showMessage(message);
                }
            });
        } catch (Exception e) {
            Logger.error("BaseFragment", "showError", e);
        }
    }

    /**
     * The app link is used only when the package lookup succeeds and the app is enabled. A
     * disabled app or any lookup failure opens linkDescription through openUrl instead.
     */
    public void openFacebookPage(String link, String linkDescription, String url) {
        PackageManager pm = getActivity().getPackageManager();
        String FACEBOOK_URL = link;

        try {
            // getPackageInfo throws NameNotFoundException when the app is absent, which sends
            // control to the catch and its browser fallback.
            int versionCode = pm.getPackageInfo("com.facebook.katana", 0).versionCode;
            ApplicationInfo fbInfo = pm.getApplicationInfo("com.facebook.katana", 0);
            if (fbInfo.enabled) {
                // Facebook app versions from 3002850 accept the facewebmodal link; older versions
                // get the plain link.
                if (versionCode >= 3002850) { //newer versions of fb app
                    // The modal form prefixes linkDescription, not link. For example, any
                    // versionCode of 3002850 or higher gets the modal scheme, and a lower one gets
                    // link unchanged.
                    FACEBOOK_URL = "fb://facewebmodal/f?href=" + linkDescription;
                } else {
                    FACEBOOK_URL = link;
                }
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(FACEBOOK_URL));
                startActivity(intent);
            } else {
                openUrl(linkDescription);
            }
        } catch (Exception e) {
            Logger.debug("Exception ", e.getMessage());
            openUrl(linkDescription);
        }
    }

    /**
     * A malformed link, or one that no app can open, is logged instead of thrown.
     */
    public void openUrl(String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            startActivity(intent);
        } catch (Exception e) {
            Logger.debug("Exception ", e.getMessage());
        }
    }

    /**
     * Posts to the UI thread. The dialog has an empty cancel label, and OK clears the balances
     * with true, starts the splash screen in a new task and finishes the current activity. Without
     * an activity the exception is swallowed silently.
     */
    public void showErrorAndRestart(final String message) {
        try {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    new MessageDialog(getActivity(), message, "", getString(R.string.str_ok),
                            new MessageDialog.DialogCallback() {
                                @Override
                                public void onConfirm(DialogInterface dialogInterface) {
                                    AppSession.getDefault().clearBalances(true);
                                    Intent intent = new Intent(getActivity(), SplashScreenActivity.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(intent);
                                    getActivity().finish();
                                }

                                @Override
                                public void onCancel() {

                                }

                            });
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Same dialog shape as showErrorAndRestart, but OK starts the splash screen with Action set to
     * Register and does not clear the balances.
     */
    public void showErrorAndExit(final String message) {
        try {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    new MessageDialog(getActivity(), message, "", getString(R.string.str_ok),
                            new MessageDialog.DialogCallback() {
                                @Override
                                public void onConfirm(DialogInterface dialogInterface) {
                                    Intent intent = new Intent(getActivity(), SplashScreenActivity.class);
                                    intent.putExtra("Action", "Register");
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(intent);
                                    getActivity().finish();
                                }

                                @Override
                                public void onCancel() {

                                }
                            });
                }
            });
        } catch (Exception e) {
            Logger.error("BaseFragment", "showErrorExit", e);
        }
    }

    /**
     * No callback is given, so confirming runs no screen code.
     */
    public void showMessage(String message) {
        new MessageDialog(getActivity(), message, "", getString(R.string.str_ok), null);
    }

    /**
     * As in showDialogWithCancel, the id passed to MessageDialog names the confirming view, here
     * negativeButton. Either callback method is skipped when callback is null.
     */
    public void onCancelled(String message,final MessageDialog.DialogCallback callback) {


        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View root = inflater.inflate(R.layout.template_common_dialog, null, false);

        // Eligible users get the Gothic fonts and a dark blue negative button; everyone else keeps
        // the layout's own styling.
        if(AppUtils2.isEligibleUser()){
            ((TextView) root.findViewById(R.id.tempTitle)).setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
            ((TextView) root.findViewById(R.id.description)).setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
            ((TextView) root.findViewById(R.id.negativeButton)).setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
            ((TextView) root.findViewById(R.id.positiveButton)).setTypeface(FontLoader.getTypeface(FontStyle.GothicBold));
            ((TextView) root.findViewById(R.id.dialogHeader)).setTypeface(FontLoader.getTypeface(FontStyle.GothicBold));
            ((TextView) root.findViewById(R.id.negativeButton)).setBackgroundColor(androidx.core.content.ContextCompat.getColor(getActivity(), R.color.dark_persian_blue));
       }

       ((TextView) root.findViewById(R.id.description)).setText(message);
        // Stored in dialog, replacing any earlier one, so showDialogWithCancel's negative button
        // and onResume now see this dialog.
        dialog = new MessageDialog(getActivity(), root, R.id.negativeButton,
                new MessageDialog.DialogCallback() {
                    @Override
                    public void onCancel() {
                        if(callback!=null)
                            callback.onCancel();
                    }

                    @Override
                    public void onConfirm(DialogInterface dialog) {
                        if(callback!=null) {
                            callback.onConfirm(dialog);
                        }
                    }
                });
        // The dialog can only be closed through its buttons, not by back or an outside touch.
        dialog.getDialog().setCancelable(false);
        // Dialog holds one dismiss listener, so this empty one replaces any that was set before.
        dialog.getDialog().setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
            }
        });
    }

    /**
     * Same as onCancelled, except that eligible users get grey body text, the confirming button
     * always reads Close, and callback must be non-null.
     */
    public void showCloseDialog(String message,final MessageDialog.DialogCallback callback) {

        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View root = inflater.inflate(R.layout.template_common_dialog, null, false);

        if(AppUtils2.isEligibleUser()){
            ((TextView) root.findViewById(R.id.tempTitle)).setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
            ((TextView) root.findViewById(R.id.description)).setTextColor(androidx.core.content.ContextCompat.getColor(getContext(), R.color.brown_grey));
            ((TextView) root.findViewById(R.id.description)).setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
            ((TextView) root.findViewById(R.id.negativeButton)).setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
            ((TextView) root.findViewById(R.id.positiveButton)).setTypeface(FontLoader.getTypeface(FontStyle.GothicBold));
            ((TextView) root.findViewById(R.id.dialogHeader)).setTypeface(FontLoader.getTypeface(FontStyle.GothicBold));
            ((TextView) root.findViewById(R.id.negativeButton)).setBackgroundColor(androidx.core.content.ContextCompat.getColor(getActivity(), R.color.dark_persian_blue));
        }

        ((TextView) root.findViewById(R.id.description)).setText(message);

        ((TextView) root.findViewById(R.id.negativeButton)).setText("Close");

        dialog = new MessageDialog(getActivity(), root, R.id.negativeButton,
                new MessageDialog.DialogCallback() {
                    @Override
                    public void onCancel() {
                        // callback must not be null here, unlike onCancelled, which checks for it.
                        callback.onCancel();
                    }

                    @Override
                    public void onConfirm(DialogInterface dialog) {
                        callback.onConfirm(dialog);
                    }
                });
        dialog.getDialog().setCancelable(false);

        dialog.getDialog().setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
            }
        });
    }


    /**
     * The body starts horizon-coloured over a green OK button. For eligible users the styling
     * block at the end changes it to brown-grey over dark blue, since it runs after these lines.
     */
    public void showInfoDialog(String message,final MessageDialog.DialogCallback callback) {

        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View root = inflater.inflate(R.layout.template_common_dialog, null, false);
        ((TextView) root.findViewById(R.id.description)).setText(message);
        ((TextView) root.findViewById(R.id.description)).setTextColor( androidx.core.content.ContextCompat.getColor(getContext(), R.color.horizon));
        ((TextView) root.findViewById(R.id.negativeButton)).setText(R.string.btn_ok);

        ((TextView) root.findViewById(R.id.negativeButton)).setBackgroundColor(androidx.core.content.ContextCompat.getColor(getActivity(), R.color.green));

        // Both callback methods are called without a null check, so callback must be non-null.
        dialog = new MessageDialog(getActivity(), root, R.id.negativeButton,
                new MessageDialog.DialogCallback() {
                    @Override
                    public void onCancel() {
                        callback.onCancel();
                    }

                    @Override
                    public void onConfirm(DialogInterface dialog) {
                        callback.onConfirm(dialog);
                    }
                });
        dialog.getDialog().setCancelable(false);
        dialog.getDialog().setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
            }
        });



        // Styling is applied after the dialog is built; it works because the dialog shares these
        // same views.
        if(AppUtils2.isEligibleUser()){
            ((TextView) root.findViewById(R.id.tempTitle)).setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
            ((TextView) root.findViewById(R.id.description)).setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
            ((TextView) root.findViewById(R.id.description)).setTextColor(androidx.core.content.ContextCompat.getColor(getContext(), R.color.brown_grey));
            ((TextView) root.findViewById(R.id.negativeButton)).setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
            ((TextView) root.findViewById(R.id.positiveButton)).setTypeface(FontLoader.getTypeface(FontStyle.GothicBold));
            ((TextView) root.findViewById(R.id.dialogHeader)).setTypeface(FontLoader.getTypeface(FontStyle.GothicBold));
            ((TextView) root.findViewById(R.id.negativeButton)).setBackgroundColor(androidx.core.content.ContextCompat.getColor(getActivity(), R.color.dark_persian_blue));
        }

    }

    /**
     * Uses the registration dialog layout, whose buttonText view confirms. When isCancellable is
     * false the negative button is gone, and with setCancelable(false) below the confirming button
     * is the only way out.
     */
    public void showDialogWithCancel(final String title,
                                     String message,
                                     final String buttonText,
                                     boolean isCancellable, final MessageDialog.DialogCallback callback) {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View root = inflater.inflate(R.layout.template_registration_dialog, null, false);
        ((TextView)root.findViewById(R.id.title)).setText(title);
        ((TextView)root.findViewById(R.id.description)).setText(message);

        // The negative button only dismisses; the confirm path is the buttonText view passed to
        // MessageDialog.
        root.findViewById(R.id.negativeButton).setVisibility(isCancellable ? View.VISIBLE : View.GONE);

        // An empty or null buttonText keeps the layout's own label.
        if(!TextUtils.isEmpty(buttonText)){
            ((TextView)root.findViewById(R.id.buttonText)).setText(buttonText);
        }

        root.findViewById(R.id.negativeButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads dialog at click time, so it closes this dialog only as long as no other
                // dialog has been built since.
                if(dialog!=null && dialog.getDialog() != null)
                    dialog.getDialog().dismiss();
            }
        });
        dialog = new MessageDialog(getActivity(), root, R.id.buttonText,
                new MessageDialog.DialogCallback() {
                    @Override
                    public void onCancel() {
                        if(callback != null)
                            callback.onCancel();
                    }

                    @Override
                    public void onConfirm(DialogInterface dialog) {
                        if(callback != null)
                            callback.onConfirm(dialog);
                    }
                });
        dialog.getDialog().setCancelable(false);
    }


    /**
     * Posts to the UI thread and always uses the retry label.
     */
    public void showRetryDialog(final String string, final int tag, final Analytics.ClickEvent event) {

        handler = new Handler();
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showRetryPromptWithText(string, tag, getString(R.string.btn_retry), event);
            }
        });
    }

    /**
     * An empty button text makes the prompt fall back to OK, upper-cased on tablets.
     */
    public void showRetryPrompt(final String string, final int tag, final Analytics.ClickEvent event) {
        showRetryPromptWithText(string, tag, "", event);
    }

    public void showRetryPromptWithText(final String string, final int tag, final String buttonText, final Analytics.ClickEvent event) {

        handler = new Handler();
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Tapping the button tracks event when it is non-null, then passes tag to the
                // navigator with no view and no data.
                DialogUtils.showTimedDialog(getContext(), "",
                        string,
                        TextUtils.isEmpty(buttonText) ?
                                DeviceUtils.isTablet() ? getString(R.string.btn_ok).toUpperCase() : getString(R.string.btn_ok) : buttonText,
                        new DialogUtils.EmptyDialogListener() {
                            @Override
                            public void onNegativeClick() {
                                if (event != null)
                                    Analytics.trackEvent(event);

                                navigator.onViewAction(tag, null, null);
                            }
                        }, DialogUtils.DialogStyle.Theme2, 10000);
            }
        });
    }

    /**
     * Shows a one-button dialog that closes itself after a delay. However it closes, the dismiss
     * listener cancels the timer and passes tag to the navigator.
     */
    public void showTimedDialog(final String message, final int tag) {

        handler = new Handler();
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // Inflation happens inside the runnable, so the dialog is built on the UI thread
                // even when this method is called from elsewhere.
                LayoutInflater inflater = LayoutInflater.from(getActivity());
                View root = inflater.inflate(R.layout.template_common_dialog, null, false);
                if(AppUtils2.isEligibleUser()){
                    ((TextView) root.findViewById(R.id.description)).setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
                    root.findViewById(R.id.negativeButton).setBackgroundColor(androidx.core.content.ContextCompat.getColor(getActivity(), R.color.dark_persian_blue));
                }

                ((TextView) root.findViewById(R.id.description)).setText(message);
                ((TextView) root.findViewById(R.id.negativeButton)).setText(R.string.btn_ok);

                // Confirming passes tag to the navigator. onCancel does nothing, since the dialog
                // cannot be cancelled.
                dialog = new MessageDialog(getActivity(), root, R.id.negativeButton,
                        new MessageDialog.DialogCallback() {
                            @Override
                            public void onCancel() {

                            }

                            @Override
                            public void onConfirm(DialogInterface dialog) {
                                navigator.onViewAction(tag, null, null);
                            }
                        });
                dialog.getDialog().setCancelable(false);
                // timedOut is reset for each new dialog; the timer sets it, and onResume uses it
                // to dismiss a dialog whose time ran out while paused.
                timedOut = false;
                final Runnable dismiss = new Runnable() {
                    @Override
                    public void run() {
                        timedOut = true;
                        // While paused the dialog is left open; onResume dismisses it later
                        // because timedOut is already true.
                        if (!paused) {
                            // The isShowing check avoids dismissing a dialog the user has already
                            // closed.
                            if (dialog.getDialog().isShowing())
                                dialog.getDialog().dismiss();
                        }
                    }
                };
                dialog.getDialog().setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        // Cleared on dismiss, so onResume finds nothing left to close.
                        timedOut = false;
                        try {
                            // Dismissing by hand cancels the pending timer; either way the
                            // navigator is told once with this tag.
                            handler.removeCallbacks(dismiss);
                            navigator.onViewAction(tag, null, null);
                        } catch (Exception e) {

                        }
                    }
                });

                try {
                    // postDelayed takes milliseconds, so the dialog closes after 10 seconds unless
                    // it is dismissed first or the fragment is paused when the timer fires.
                    handler.postDelayed(dismiss, 10000);
                } catch (Exception e) {
                }

            }
        });
    }

    /**
     * Overrides that do not call super lose this keyboard hiding.
     */
    @Override
    public void onClick(View v) {
    // Hides the keyboard only when an EditText holds focus.
    if (getActivity().getCurrentFocus() != null) {
            if (getActivity().getCurrentFocus() instanceof EditText) {
                InputMethodManager imm = (InputMethodManager) getActivity()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                // The token comes from the window's current focus, the same EditText checked
                // above.
                imm.hideSoftInputFromWindow(getActivity()
                                .getWindow().getCurrentFocus().getWindowToken(), 0);
            }
        }
    }

    /**
     * Builds a transparent loading dialog that cannot be cancelled, but does not show it; the
     * caller decides when.
     */
    public Dialog createProgressDialog(Context context, int tag) {
        Dialog dlg = new Dialog(context, R.style.transparent_dialog);
        dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dlg.setContentView(R.layout.template_loading);
        ProgressBar progressBar = (ProgressBar)dlg.findViewById(android.R.id.progress);
        // MULTIPLY tints the spinner toward dark persian blue for eligible users and toward
        // horizon for everyone else.
        if (AppUtils2.isEligibleUser()) {
            progressBar.getIndeterminateDrawable().
                    setColorFilter(androidx.core.content.ContextCompat.getColor(getActivity(),R.color.dark_persian_blue),
                    android.graphics.PorterDuff.Mode.MULTIPLY);
        }else
            progressBar.getIndeterminateDrawable().
                    setColorFilter(androidx.core.content.ContextCompat.getColor(getActivity(),R.color.horizon),
                    android.graphics.PorterDuff.Mode.MULTIPLY);

        dlg.setCanceledOnTouchOutside(false);
        dlg.setCancelable(false);
        TextView tv = (TextView) dlg.findViewById(R.id.message);
        // The tag is stored on the message view so the progress dialog can be matched to its
        // request later.
        tv.setTag(Integer.valueOf(tag));

        return dlg;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // navigator stays null for hosts that do not implement ActionListener.
        if (activity instanceof ActionListener) {
            this.navigator = (ActionListener) activity;
        }

        // Threads waiting on lock are woken when the fragment attaches; activity is set while
        // still holding the lock, so waiters see it once they get the lock back.
        synchronized (lock) {
            lock.notifyAll();
            this.activity = activity;
        }
    }

    /**
     * Reads activity, which onAttach sets; before attach this throws NullPointerException.
     */
    public int getScreenHeight() {
        DisplayMetrics displaymetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        return displaymetrics.heightPixels;
    }

    public int getScreenWidth() {
        DisplayMetrics displaymetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        return displaymetrics.widthPixels;
    }

    public void refresh() {

    }

    @Override
    public void onPause() {
        paused = true;
        super.onPause();
    }

    @Override
    public void onResume() {
        paused = false;
        super.onResume();
        if (dialog != null) {
            if (timedOut) {
                if (dialog.getDialog().isShowing())
                    dialog.getDialog().dismiss();
            }
        }
    }

    /**
     * The bundle is the saved instance state from onActivityCreated, null on a first creation.
     */
    public void onBundleReady(Bundle bundle) {

    }

    /**
     * Casts the host to BaseActivity, so it fails under any other activity or when detached.
     */
    public void showActivityMessage(String message) {
        ((BaseActivity) getActivity()).displayMessage(message);
    }

    public void showActivityMessageWithFlag(String message, boolean skipValidation) {
        ((BaseActivity) getActivity()).displayMessage(message, skipValidation);
    }

    protected boolean hasArguments() {
        return getArguments() != null;
    }

    /**
     * The override flag turns the feature on whatever the customer model says. With no model
     * loaded and no override it is false.
     */
    public boolean isMpesaOnDemandEnabled() {
        ServiceConfig config = AppSession.getDefault().getCustomerModel();
        return DeviceUtils.mpesaOnDemandOverride || (config != null && config.isServiceActive("MPesaOD"));
    }
    /**
     * Unlike the other two checks, this one has no override flag, so it depends only on the
     * customer model.
     */
    public boolean isImtEnabled() {
        ServiceConfig config = AppSession.getDefault().getCustomerModel();
        return (config != null && config.isServiceActive("IMT"));
    }
    public boolean isPoaEnabled() {
        ServiceConfig config = AppSession.getDefault().getCustomerModel();
        return DeviceUtils.poaOverride || (config != null && config.isServiceActive("POA"));
    }

    /**
     * Always adds the transaction to the back stack.
     */
    protected void addChildFragment(Class<?> toClass, int container, String fragmentTag, Bundle bundle) {
        loadChildFragment(toClass, container, fragmentTag, bundle, true);
    }

    public Fragment findChildFragment(int container) {
        return getChildFragmentManager().findFragmentById(container);
    }

    protected boolean hasChildFragment(String tag) {
        return getChildFragmentManager().findFragmentByTag(tag) != null;
    }

    protected void loadChildFragment(Class<?> toClass, int container, String fragmentTag,
                                     Bundle bundle, boolean shouldAddToStack) {

        // If the tag is already in the back stack, the stack is popped back to it instead of
        // making a new instance; nothing changes when the container already shows that class.
        if (hasChildFragment(fragmentTag)) {

            Fragment f = findChildFragment(container);
            // isInstance(null) is false, so an empty container falls through to the pop.
            if (toClass.isInstance(f))
                return;

            // Flag 0 pops the entries above the tagged one and keeps that entry, so its fragment
            // becomes visible again.
            getChildFragmentManager().popBackStack(fragmentTag, 0);
            if (bundle != null) {
                Fragment ff = getChildFragmentManager().findFragmentByTag(fragmentTag);
                if (ff != null) {
                    // New values are merged into the existing arguments; this assumes the fragment
                    // was created with arguments, which loadChildFragment always sets.
                    ff.getArguments().putAll(bundle);
                }
            }

        } else {
            try {
                // toClass must be a BaseFragment subclass with a public no-argument constructor.
                BaseFragment fragment = (BaseFragment) toClass.newInstance();

                // Arguments are always a fresh Bundle, so the bundle passed in is copied and never
                // shared with the child.
                Bundle arguments = new Bundle();
                if (bundle != null) {
                    arguments.putAll(bundle);
                }

                fragment.setArguments(arguments);
                replaceChildFragment(container, fragment, fragmentTag, shouldAddToStack);

            } catch (java.lang.InstantiationException e) {
                // A class without an accessible no-argument constructor is only logged, and
                // nothing is shown.
                Logger.error(fragmentTag, "InstantiationException", e);
            } catch (IllegalAccessException e) {
                Logger.error(fragmentTag, "IllegalAccessException", e);
            }
        }
    }

    public void replaceChildFragment(int container, Fragment fragment, String tag, boolean addToStack) {
        Logger.debug("sss", "addFragment base");
        try {
            FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
            fragmentTransaction.replace(container, fragment, tag);
            // The back stack entry is named with the same tag as the fragment, which is what
            // hasChildFragment and popBackStack rely on.
            if (addToStack) {
                fragmentTransaction.addToBackStack(tag);
            }
            // commit is asynchronous, so the new child cannot be found by tag until the
            // transaction has run.
            fragmentTransaction.commit();
        } catch (Exception e) {
            Logger.error("BaseFragment", "addFragment", e);
            // If the commit fails, an empty commitNow is tried only to flush pending transactions;
            // the fragment itself is not added.
            try {
                getChildFragmentManager().beginTransaction().commitNow();
            } catch (Exception g) {
                Logger.error("BaseFragment", "addFragment", g);
            }
        }
    }

    public boolean isAndroidMOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public String getDisplayName() {
        // Falls back to the default string when the session, the prepaid model or the customer
        // name is missing or empty.
        if (AppSession.getDefault()!=null && AppSession.getDefault().loadPrepaidModel() != null &&
                !TextUtils.isEmpty(AppSession.getDefault().loadPrepaidModel().getCustomerName()))
            return AppSession.getDefault().loadPrepaidModel().getCustomerName();
        return getString(R.string.str_default);
    }

    public String formatMsisdn(String msisdn) {
        return NullStringUtils.removeNullString(msisdn);
    }


    /**
     * Enabled only on tablets.
     */
    protected boolean isFeatureEnabled() {
        return DeviceUtils.isTablet();
    }

    protected ArrayList<Object> createItems(String title, String hint) {
        return new ArrayList<>();
    }

    protected String formatCurrency(String amount) {
        // An empty or null amount still gives both currency labels, with an empty middle.
        return String.format("%s %s %s", getString(R.string.str_currency), TextUtils.isEmpty(amount) ? "" : amount, getString(R.string.str_kes));
    }

    protected void hideKeyboard() {
        try {
            // When nothing has focus, getCurrentFocus returns null; the resulting exception is
            // caught and logged, so nothing is hidden.
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
            Logger.error("BaseFragment", "hideKeyboard", e);
        }
    }

    /**
     * Tells whether the build environment blocks WIFI.
     */
    protected boolean isWifiBlocked() {
        // The environment is fixed to production_store, so this method always returns true.
        BuildConfig.Environment2 environment = BuildConfig.Environment2.valueOf("production_store");
        switch (environment) {
            case pre_production_wifi_block_enabled:
            case production_otp_wifi_block_enabled:
            case staging_wifi_block_enabled:
            case production_store:
                return true;
            default:
                return false;
        }
    }

    private boolean shouldShowErrorFor(int tag) {
        // Returns false for tags 184, 52 and 19 and true for every other tag; the 77 check is true
        // either way.
        return tag != 184 ? tag != 52 && tag != 19 && (tag == 77 || tag != 77) : false;
    }

    /** Called by the host activity on a shake when shakeEnabled is set. */
    public void hearShake() {
    }

    public boolean shouldBlockUi() {
        return false;
    }

    public boolean shouldRefresh() {
        return false;
    }

    /**
     * Called once the permissions asked for with requestPermission are granted.
     * Screens implement either method.
     */
    public interface PermissionCallback {
        /**
         * onGranted calls onPermissionGranted, so implementing either one works. An implementation
         * that overrides onGranted without calling through skips onPermissionGranted.
         */
        default void onGranted() {
            onPermissionGranted();
        }

        default void onPermissionGranted() {
        }
    }

    /**
     * Pending callbacks keyed by request code; a second request with the same code replaces the
     * first callback.
     */
    private final android.util.SparseArray<PermissionCallback> permissionCallbacks = new android.util.SparseArray<>();

    /**
     * Runs the callback at once when every permission is already granted; otherwise asks for the
     * missing ones and runs it from onRequestPermissionsResult when the user grants them all.
     */
    public void requestPermission(PermissionCallback callback, String[] permissions, int requestCode) {
        ArrayList<String> missing = new ArrayList<>();
        // Only the missing permissions are asked for. For example, with two permissions of which
        // one is already granted, only the other is requested.
        for (String permission : permissions) {
            if (androidx.core.content.ContextCompat.checkSelfPermission(requireContext(), permission)
                    != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            // An empty permissions array counts as all granted, so the callback runs at once.
            callback.onGranted();
        } else {
            // The callback is stored before the request, so the result callback can find it.
            permissionCallbacks.put(requestCode, callback);
            requestPermissions(missing.toArray(new String[0]), requestCode);
        }
    }

    /**
     * These four methods all forward to requestPermission with unchanged arguments.
     */
    public void checkPermission(PermissionCallback callback, String[] permissions, int requestCode) {
        requestPermission(callback, permissions, requestCode);
    }

    public void checkAndRequestPermissions(PermissionCallback callback, String[] permissions, int requestCode) {
        requestPermission(callback, permissions, requestCode);
    }

    public void requestPermissionWithCallback(PermissionCallback callback, String[] permissions, int requestCode) {
        requestPermission(callback, permissions, requestCode);
    }

    public void runWithPermission(PermissionCallback callback, String[] permissions, int requestCode) {
        requestPermission(callback, permissions, requestCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionCallback callback = permissionCallbacks.get(requestCode);
        if (callback == null) {
            return;
        }
        // Removed before the results are checked, so a denial drops the callback, and a later
        // result with the same code finds nothing.
        permissionCallbacks.remove(requestCode);
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return;
            }
        }
        // An empty result array is not taken as a grant, so the callback does not run.
        if (grantResults.length > 0) {
            callback.onGranted();
        }
    }
}
