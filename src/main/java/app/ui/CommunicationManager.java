/*
 * Singleton that starts HTTP requests on a NativeHttpTask and hands the results back to a
 * PaymentCallback. sendRequest bundles the parameters into a RequestConfig, picks a timeout and,
 * in production, a key stream from NativeCipher, then runs the task. deliverResponse turns the
 * task's result into a single callback, decoding the data through NativeCipher when isNative is
 * set.
 */
package app.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;

import app.crypto.NativeCipher;

import java.io.ByteArrayInputStream;
import java.nio.charset.Charset;
import java.util.Hashtable;

public class CommunicationManager {

    /**
     * Holder idiom: the JVM creates INSTANCE lazily and exactly once, when getInstance first
     * touches this nested class.
     */
    static class InstanceHolder {
        private static final CommunicationManager INSTANCE = new CommunicationManager();

    }

    public static CommunicationManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    void cancelCallback(PaymentCallback callback) {
        if (null != callback)
            callback.onRequestStarted();
    }

    /**
     * Method used to initialize the task with request parameters
     */
    public void sendRequest(Context context, String tag, int requestCode, String url, String encoded,
                                Hashtable<String, String> header, PaymentCallback callback,
                                int method, boolean timeAdd, ResponseFormat responseFormat,
                                int timeout, boolean isNative) throws Exception  {
        // A null url ends the request at once, with a NullPointerException handed to the callback
        // rather than thrown, so callback must be non-null here.
        if (null == url) {
            final String nullMsg = (context == null) ? "Context is null" : "Request Url is null";
            callback.onResponse(tag, requestCode, null, new NullPointerException(nullMsg));
            return;
        }

        final RequestConfig request = new RequestConfig(url, encoded, header,
                callback, method, timeAdd, requestCode, tag, responseFormat);
        // In production the task also receives the NativeCipher key as a UTF-8 stream; if encoding
        // throws, the error is logged and the stream stays null.
        if (CommunicationConfig.getInstance().isProduction()) {
            context.getResources().getAssets();
            ByteArrayInputStream inputStream = null;
            String key = null;
            try {
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                    key = NativeCipher.encode();
                    inputStream = new ByteArrayInputStream(key.getBytes(Charset.forName("UTF-8")));
                }
            } catch (Exception e) {
                Logger.error("CommunicationManager", "sendRequestToNativeCommunicationHandler", e);
            }
            // A timeout of -1 means the configured default from CommunicationConfig is used; any
            // other value is passed through unchanged.
            final NativeHttpTask dcTask = new NativeHttpTask(this,
                    timeout == -1 ? CommunicationConfig.getInstance()
                            .getTimeout(context) : timeout, inputStream, isNative);
            executeTask(dcTask, request);
        } else {
            final NativeHttpTask dcTask = new NativeHttpTask(this,
                    timeout == -1 ? CommunicationConfig.getInstance()
                            .getTimeout(context) : timeout, isNative);
            executeTask(dcTask, request);
        }
    }

    /**
     * Method used to execute the http request task
     */
    @SuppressLint("NewApi")
    private final void executeTask(NativeHttpTask dcTask, RequestConfig request) {
        // API 12 and below use plain execute; later levels run the task explicitly on
        // THREAD_POOL_EXECUTOR so requests are not queued behind each other on the serial default
        // executor.
        if (Build.VERSION.SDK_INT <= 12) {
            dcTask.execute(request);
        } else {
            dcTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, request);
        }
    }

    void deliverResponse(PaymentCallback callback, String tag, int requestCode,
                         CommunicationResult<String> response, boolean isNative) {
        // Empty data or the literal text null counts as no response and is reported as a
        // NullPointerException; otherwise the task's error is passed along with the data.
        if (null != response && !TextUtils.isEmpty(response.getData())
                && !TextUtils.equals(response.getData(), "null")) {
            if (isNative) {
                callback.onResponse(tag, requestCode,
                        NativeCipher.decodeString(response.getData()), response.getError());
            } else {
                callback.onResponse(tag, requestCode,
                        response.getData(), response.getError());
            }
        } else {
            callback.onResponse(tag, requestCode, null,
                    new NullPointerException("response is null."));

        }
    }
}
