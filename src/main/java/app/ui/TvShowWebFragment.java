/*
 * Hosts a WebView that loads a URL from the session's prepaid config, plus a button that opens a
 * second configured URL through the navigator. The lifecycle methods pause, resume and destroy the
 * WebView's rendering and timers in step with the fragment. onBundleReady runs once the layout
 * exists. It sets up the settings, back-key handling and a client that shows the progress spinner
 * while a page loads.
 */
package app.ui;

import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;

import com.google.android.gms.R;

public class TvShowWebFragment extends BaseFragment {

    /**
     * Assigned in onBundleReady and cleared in onDestroy; the lifecycle methods check for null
     * because they can run before the view is built or after teardown.
     */
    WebView webView;

    public TvShowWebFragment() {
        this.isReady = true;
        this.layoutRes = R.layout.tv_show_web_fragment;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (webView != null) {
            if (Build.VERSION.SDK_INT >= 11) webView.onPause();
            // pauseTimers is process-wide, so it pauses JavaScript timers for every WebView, not
            // just this one.
            webView.pauseTimers();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (webView != null) {
            // Timers resume before the view, reversing the pause order.
            webView.resumeTimers();
            if (Build.VERSION.SDK_INT >= 11) {
                webView.onResume();
            }
        }
        Analytics.trackScreenById(93);
    }

    @Override
    public void onDestroy() {
        if(webView != null)
            webView.destroy();
        // Clearing the field after destroy keeps onPause and onResume from touching a destroyed
        // view.
        webView = null;
        super.onDestroy();
    }

    @Override
    public void onBundleReady(Bundle state) {
        showActivityMessageWithFlag(getString(R.string.tv_show_web_message), false);
        ProgressBar progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        // Tints the indeterminate spinner by multiplying it with the app color.
        progressBar.getIndeterminateDrawable()
                .setColorFilter(
                        androidx.core.content.ContextCompat.getColor(
                                getActivity(), R.color.background_send_money), PorterDuff.Mode.MULTIPLY);


        Button btn = (Button) rootView.findViewById(R.id.tvshow_btn);
        this.webView = (WebView) rootView.findViewById(R.id.wallet_webview);
        WebSettings settings = webView.getSettings();
        // Back key navigates within the web history while possible
        this.webView.setOnKeyListener(new WebView.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    WebView webView = (WebView) v;

                    switch (keyCode) {
                        case KeyEvent.KEYCODE_BACK:
                            if (webView.canGoBack()) {
                                webView.goBack();
                                return true;
                            }
                            break;
                    }
                }

                // Other keys, and Back when there is no history, fall through to the host, so Back
                // then leaves the screen.
                return false;
            }
        });


        CookieManager cm = CookieManager.getInstance();

        cm.setAcceptCookie(true);

        settings.setJavaScriptEnabled(true);
        settings.setAllowFileAccess(true);
        if (Build.VERSION.SDK_INT >= 11) { // HONEYCOMB
            settings.setAllowContentAccess(true);
        }
        settings.setSupportMultipleWindows(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);

        webView.setVerticalScrollbarOverlay(true);

        // The spinner starts hidden; the client below shows it only between a page's start and
        // finish.
        showProgress(false);

        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);

        // Clicks come back to this fragment's onClick.
        btn.setOnClickListener(this);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                showProgress(true);

            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                showProgress(false);
            }
        });

        // Loading starts only after the client is installed, so the first page's start and finish
        // also drive the spinner.
        webView.loadUrl(AppSession.getDefault().loadPrepaidModel().getParam36Value());
        Logger.logDebug("sss", AppSession.getDefault().loadPrepaidModel().getParam36Value());
    }

    /**
     * Any failure, such as a missing spinner view, is logged rather than thrown, so a page
     * callback cannot crash the fragment.
     */
    private void showProgress(boolean isVisible) {
        try {
            View spinner = rootView.findViewById(R.id.progressBar);
            spinner.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        } catch (Exception e) {
            Logger.logError("TVShowFragment", "showHideProgressView", e);
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.tvshow_btn:
                // The tags are set on the button before it is passed to onViewAction; the numeric
                // keys are used as given.
                view.setTag(getString(R.string.tv_show_web_tag));
                view.setTag(2131362602, Boolean.FALSE);
                view.setTag(2131362572, "tvshows");
                ConfigResponse resp = AppSession.getDefault().loadPrepaidModel();
                // Navigation happens only when the config exists and param 37 is not blank; the
                // URL and the name "TvShows" go in the bundle for action 3.
                if (resp != null && AppUtils2.isNotBlank(resp.getParam37Value())) {
                    Bundle args = new Bundle();
                    args.putString("URL", resp.getParam37Value());
                    args.putString("NAME", "TvShows");
                    this.navigator.onViewAction(3, view, args);
                }
                break;
        }
    }
}
