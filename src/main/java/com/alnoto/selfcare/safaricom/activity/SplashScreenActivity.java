package com.alnoto.selfcare.safaricom.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.alnoto.selfcare.safaricom.R;
import com.alnoto.selfcare.safaricom.base.BaseActivity;

import app.ui.AppSession;
import app.ui.DeviceUtils;
import app.ui.OtpFragment;
import app.ui.ProfileInfo;
import app.ui.RegisterFragment;
import app.ui.SplashScreenFragment;

/**
 * The launcher. Shows the splash screen (launch config, update check, stored login), or with
 * the extra Action=Register the register screen at once (after a logout or a re-register), then
 * the OTP screen, and finally starts the home screen that fits the user's profile. Whatever
 * the launch brought (a push's pushId, a shortcut's SHORTCUT_ID, a deep link) is handed on to
 * the home screen, which acts on it.
 */
public class SplashScreenActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // On recreation the fragment manager restores the shown screen, so nothing is added again.
        if (savedInstanceState == null) {
            if ("Register".equals(getIntent().getStringExtra("Action"))) {
                onViewAction(1, null, null);
            } else {
                showScreen(new SplashScreenFragment(), "SplashScreenFragment", false);
            }
        }
    }

    /**
     * 1: register screen (data: the number to fill in, or "logout" after an expired session);
     * 2: OTP screen; 3: a page such as the terms (bundle with URL) in the browser; 4: the home
     * screen for the stored profile (loaded first when none is stored).
     */
    @Override
    public void onViewAction(int action, View v, Object data) {
        switch (action) {
            case 1: {
                // Not on the back stack: back from the register screen leaves the activity rather
                // than returning to the splash.
                Fragment fragment = new RegisterFragment();
                Bundle bundle = new Bundle();
                if (data instanceof String) {
                    bundle.putString("PHONE_NUMBERS", (String) data);
                }
                fragment.setArguments(bundle);
                showScreen(fragment, "RegisterFragment", false);
                break;
            }
            case 2: {
                Fragment fragment = new OtpFragment();
                fragment.setArguments(new Bundle());
                // On the back stack, so back from the OTP screen returns to the register screen.
                showScreen(fragment, "OtpFragment", true);
                break;
            }
            case 3:
                // The null check keeps Uri.parse from getting null, which throws.
                if (data instanceof Bundle && ((Bundle) data).getString("URL") != null) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(((Bundle) data).getString("URL"))));
                }
                break;
            case 4: {
                ProfileInfo profile = AppSession.getDefault().loadPrepaidSummary();
                if (profile != null) {
                    DeviceUtils.navigateToHome(this, profile, launchExtras());
                } else {
                    DeviceUtils.openDefaultScreen(this);
                }
                break;
            }
            default:
                break;
        }
    }

    /** The profile asked for by action 4 when none was stored: the home screen that fits it. */
    @Override
    public void onRequestSuccess(String response, int requestType) {
        // Only request type 1, the profile load, leads home here. Other successes are ignored.
        if (requestType == 1) {
            DeviceUtils.navigateToHome(this, AppSession.getDefault().setProfileInfo(response), launchExtras());
        }
    }

    /** Replaces the screen in the container; with addToBackStack, back returns to the one before. */
    private void showScreen(Fragment fragment, String tag, boolean addToBackStack) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, fragment, tag);
        if (addToBackStack) {
            transaction.addToBackStack(tag);
        }
        // Commits even after the state was saved, e.g. when a reply lands while the screen is in
        // the background. Such a change may be lost if the activity is then recreated.
        transaction.commitAllowingStateLoss();
    }

    /**
     * The launch intent's extras for the home screen: a push (pushId) is marked frompush=Y, a
     * deep link's address goes under URL_DATA, a shortcut's SHORTCUT_ID passes as it is.
     */
    private Bundle launchExtras() {
        Intent intent = getIntent();
        Bundle extras = new Bundle();
        // Copied into a new bundle, so removing "Action" leaves the launch intent as it was.
        if (intent.getExtras() != null) {
            extras.putAll(intent.getExtras());
        }
        // The launcher's own register flag is not handed to the home screen.
        extras.remove("Action");
        if (extras.containsKey("pushId")) {
            extras.putString("frompush", "Y");
        }
        if (Intent.ACTION_VIEW.equals(intent.getAction()) && intent.getData() != null) {
            extras.putParcelable("URL_DATA", intent.getData());
        }
        return extras;
    }
}
