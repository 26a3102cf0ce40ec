/*
 * Hosts a WebView that loads the URL passed in the fragment arguments and keeps a progress view in
 * step with page loading. onBundleReady sets up the settings and installs a WebViewClient for
 * progress and certificate errors. It also installs a WebChromeClient that opens a system content
 * chooser, then loads the page. The chooser's result comes back through onActivityResult under
 * request code 1, which hands the picked Uri to the callback stored by onShowFileChooser and then
 * clears it. Taps on item buttons pass the tag's URL to the navigator, and each resume records an
 * analytics screen event.
 */
package app.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.CookieManager;
import android.webkit.HttpAuthHandler;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;

public class BongaOffersFragment extends BaseFragment {
    private WebView webView;
    private ValueCallback<Uri> uploadMessage;
    ArrayList<CardTag> items = new ArrayList<>();
    /**
     * Set by onShowFileChooser and consumed once by onActivityResult, which always nulls it after
     * delivering a value so the WebView can open a chooser again.
     */
    private ValueCallback<Uri[]> filePathCallback;
    /**
     * Read from the "URL" argument in onBundleReady; onLoadResource compares each resource URL
     * against it.
     */
    private String url;

    /**
     * Keeps one certificate-error dialog on screen while several errors arrive; either dialog
     * button resets it.
     */
    private boolean sslWarningShown = false;

    /**
     * These inherited fields choose the browser layout and mark the fragment ready before
     * BaseFragment builds the view.
     */
    public BongaOffersFragment() {
        this.isReady = true;
        this.layoutRes = R.layout.fragment_browser;
    }

    private void showProgress(boolean show) {
        // A missing rootView or progress view is logged here instead of crashing a WebView
        // callback.
        try {
            rootView.findViewById(R.id.APP_PROGRESS).setVisibility(show ? View.VISIBLE : View.GONE);
        } catch (Exception e) {
            Logger.error("BongaOffersFragment", "showHideProgressView", e);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Stays null unless the chooser returned RESULT_OK with a data string, so a cancelled
            // pick still reaches the callback as null.
            Uri[] results = null;

            // Check that the response is a good one
            if (resultCode == Activity.RESULT_OK && requestCode == 1) {
                if (filePathCallback == null) {
                    return;
                }
                if (intent != null) {
                    String dataString = intent.getDataString();
                    if (dataString != null) {
                        results = new Uri[]{Uri.parse(dataString)};
                    }
                }
            }

            // Runs for any request code, so a pending callback is answered even when the result
            // was not OK.
            if (filePathCallback != null) {
                filePathCallback.onReceiveValue(results);
                filePathCallback = null;
            }
        } else if (requestCode == 1) {
            // Older platforms use the single-Uri callback, which takes intent.getData() only on
            // RESULT_OK and null otherwise.
            if (uploadMessage == null) {
                return;
            }
            Uri result = null;
            if (intent != null && resultCode == Activity.RESULT_OK) {
                result = intent.getData();
            }
            uploadMessage.onReceiveValue(result);
            uploadMessage = null;
        }

    }

    @Override
    public void onBundleReady(Bundle savedInstanceState) {
        showActivityMessageWithFlag(getString(R.string.loading), false);

        // getArguments() must be non-null here, so the fragment has to be created with an
        // arguments Bundle.
        url = getArguments().getString("URL");

        ProgressBar progressBar = rootView.findViewById(android.R.id.progress);

        // Only eligible users get the amber tint on the indeterminate progress drawable.
        if (AppUtils2.isEligibleUser()) {
            progressBar.getIndeterminateDrawable().setColorFilter(
                    androidx.core.content.ContextCompat.getColor(getActivity(), R.color.amber_500),
                    PorterDuff.Mode.MULTIPLY);
        }

        webView = rootView.findViewById(R.id.webView);
        WebSettings webSettings = webView.getSettings();

        webView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only key-down events are checked; key-up and other keys return false so the host
                // still receives them.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    WebView webView = (WebView) v;
                    if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
                        webView.goBack();
                        // Returning true consumes Back while the page has history; on the first
                        // page, Back falls through to the activity.
                        return true;
                    }
                }
                return false;
            }
        });

        CookieManager.getInstance().setAcceptCookie(true);
        webSettings.setJavaScriptEnabled(true);

        // JavaScript stays on, but file and content URLs cannot be read by the loaded pages.
        webSettings.setAllowFileAccess(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            webSettings.setAllowContentAccess(false);
        }
        // Together with the next setting, this lets pages ask for new windows from script, which
        // arrive through the chrome client.
        webSettings.setSupportMultipleWindows(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webView.setVerticalScrollbarOverlay(true);

        showProgress(false);

        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                showProgress(true);
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                if (BongaOffersFragment.this.url != null && BongaOffersFragment.this.url.equalsIgnoreCase(url)) {
                    showProgress(true);
                } else {
                    showProgress(false);
                }
                super.onLoadResource(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                showProgress(false);
            }

            @Override
            public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
                super.onReceivedHttpAuthRequest(view, handler, host, realm);
            }

            @Override
            public void onReceivedSslError(final WebView view, final SslErrorHandler handler, SslError error) {
                try {
                    final FragmentActivity activity = getActivity();
                    if (activity != null) {
                        // A dialog is built only when none is pending; the flag is set after the
                        // check whatever the branch.
                        if (!sslWarningShown) {
                            new MessageDialog(activity, "Information", getString(R.string.continue_at_your_own_risk), "Cancel",
                                    "Continue",
                                    new MessageDialog.DialogCallback() {
                                        @Override
                                        public void onConfirm(DialogInterface dialog) {
                                            dialog.dismiss();
                                            sslWarningShown = false;
                                            handler.cancel();
                                        }

                                        @Override
                                        public void onCancel() {
                                            sslWarningShown = false;
                                            handler.cancel();
                                            // Cancel also leaves the screen through the activity's
                                            // back handling.
                                            getActivity().onBackPressed();
                                        }
                                    }, true);
                        }

                        sslWarningShown = true;
                    }
                } catch (Exception e) {

                }
            }

            @Override
            public void onTooManyRedirects(WebView view, Message cancelMsg, Message continueMsg) {
                super.onTooManyRedirects(view, cancelMsg, continueMsg);
            }

            @Override
            public void onScaleChanged(WebView view, float oldScale, float newScale) {
                super.onScaleChanged(view, oldScale, newScale);
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
                // Double check that we don't have any existing callbacks
                if (BongaOffersFragment.this.filePathCallback != null) {
                    BongaOffersFragment.this.filePathCallback.onReceiveValue(null);
                }
                BongaOffersFragment.this.filePathCallback = filePathCallback;

                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("*/*");
                // An empty array adds no extra choices to the chooser beyond the GET_CONTENT
                // targets.
                Intent intentArray[] = new Intent[0];

                Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
                chooserIntent.putExtra(Intent.EXTRA_INTENT, intent);
                chooserIntent.putExtra(Intent.EXTRA_TITLE, "Image Chooser");
                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentArray);
                // Request code 1 must match the value checked in onActivityResult.
                startActivityForResult(chooserIntent, 1);
                return true;
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {

                MessageDialog openDialog = new MessageDialog(getActivity(), message, new MessageDialog.DialogCallback() {
                    @Override
                    public void onConfirm(DialogInterface dialog) {
                        // Confirming the alert dialog sends view action 4 to the navigator, with
                        // no view or data.
                        navigator.onViewAction(4, null, null);
                    }

                    @Override
                    public void onCancel() {

                    }
                });

                openDialog.getDialog().setCancelable(false);
                return false;
            }

            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                // Returning true marks console messages as handled, so the WebView does not log
                // them itself.
                return true;
            }

        });

        webView.loadUrl(url);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        try {
            // Only BUTTON_ITEM clicks are handled; others only reach the base class.
            switch (v.getId()) {
                case R.id.BUTTON_ITEM:
                    CardTag tag = (CardTag) v.getTag();

                    // This tag is set to false before the null check, so it changes even when the
                    // view has no CardTag.
                    v.setTag(R.id.TAG_SHALL_UPDATE, false);

                    if (tag != null) {
                        Bundle sendData = new Bundle();
                        sendData.putString("URL", tag.getUrl());
                        sendData.putString("NAME", "BongaOffersFragment");
                        // The URL and NAME keys form the Bundle that the navigator receives with
                        // action 3.
                        navigator.onViewAction(3, v, sendData);
                    }
                    break;
            }
        } catch (Exception e) {
            Logger.error("BongaOffersFragment", "onClick", e);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        Analytics.trackScreenById(83);
    }
}
