/*
 * Reports a WebView page load to a Handler as messages and runs a 10-second watchdog. startTimeout
 * queues two messages due after 10000 ms. onPageFinished and onReceivedError remove them, send
 * their own message and queue a message with what 400 one second later.
 */
package app.ui;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public final class PageLoadTimer extends WebViewClient {

    private final Handler handler;

    public PageLoadTimer(Handler handler) {
        this.handler = handler;
    }

    public void startTimeout() {
        scheduleTimeout();
    }

    private void scheduleTimeout() {
        synchronized (this) {
            Message watchdogTimeout = handler.obtainMessage(509, "web_TO:10000");
            handler.sendMessageDelayed(watchdogTimeout, 10000);
            // Carries the scheduling time; cancelTimeout removes every pending what-400 message,
            // including one queued earlier by scheduleHeartbeat.
            Message progressTimeout = handler.obtainMessage(400, Clock.getNowMillis());
            handler.sendMessageDelayed(progressTimeout, 10000);
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap icon) {
        // Exceptions are reported rather than thrown, so the WebView callback always returns
        // normally.
        try {
            long now = Clock.getNowMillis();
            handler.obtainMessage(402, now).sendToTarget();
        } catch (Exception e) {
            SdkMonitor.reportException(e);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        try {
            cancelTimeout();
            long now = Clock.getNowMillis();
            handler.obtainMessage(403, now).sendToTarget();
            scheduleHeartbeat();
        } catch (Exception e) {
            SdkMonitor.reportException(e);
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        try {
            cancelTimeout();
            handler.obtainMessage(507, String.valueOf(errorCode)).sendToTarget();
            scheduleHeartbeat();
        } catch (Exception e) {
            SdkMonitor.reportException(e);
        }
    }

    private void cancelTimeout() {
        synchronized (this) {
            handler.removeMessages(509);
            handler.removeMessages(400);
        }
    }

    private void scheduleHeartbeat() {
        handler.sendEmptyMessageDelayed(400, 1000);
    }
}
