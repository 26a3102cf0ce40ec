/*
 * Shows a web page in a WebView once the fragment's bundle is ready. The screen title is the title
 * argument, or a loading text when that is empty, and the URL argument is loaded. A progress view
 * is shown when each page starts and hidden when it finishes, and the back key steps through the
 * page history first. Each resume reports the screen to analytics.
 */
package app.ui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.ui.Analytics;

/**
 * In-app web page (action 3, tag "WebViewFragment"; also a tab of KnowledgeBaseFragment and
 * AdvantagePlusFragment). Loads argument "URL" in a WebView and shows argument "TITLE" as the
 * screen title; links open inside the page and the back key goes back through its history.
 */
public class WebFragment extends BaseFragment {

    private WebView webView;
    /** Analytics screen tracked on resume (32, "Webview"). */
    protected int screenId = 32;

    public WebFragment() {
        layoutRes = R.layout.fragment_browser;
        isReady = true;
    }

    @Override
    public void onBundleReady(Bundle bundle) {
        // Missing arguments become an empty bundle, so the getString calls below return null
        // instead of failing.
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        String title = args.getString("TITLE");
        showActivityMessage(TextUtils.isEmpty(title) ? getString(R.string.loading) : title);

        webView = (WebView) rootView.findViewById(R.id.webView);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Every page load, including links followed inside the page, toggles the progress view at
        // its start and finish.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                showProgress(true);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                showProgress(false);
            }
        });
        webView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only a back key-down is consumed, and only while history remains; key-up events
                // and a back with no history return false, so the event passes on.
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK
                        && webView.canGoBack()) {
                    webView.goBack();
                    return true;
                }
                return false;
            }
        });
        String url = args.getString("URL");
        // With no URL the WebView stays blank, but the title is still shown.
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    private void showProgress(boolean show) {
        // The null check lets a layout without a progress view still load pages.
        View progress = findViewSafe(R.id.APP_PROGRESS);
        if (progress != null) {
            progress.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Analytics.trackScreenById(screenId);
    }
}
