/*
 * Holds the settings for one request. They are set once in the constructor and read back through
 * package-private getters.
 */
package app.ui;

import java.util.Hashtable;

public class RequestConfig {

    private String url;
    private Hashtable<String, String> headers;
    private String body;
    private PaymentCallback callback;
    /**
     * These defaults are always overwritten, because the only constructor assigns every field.
     */
    private int timeout = 1;
    private boolean enabled = false;
    private int code = -1;
    private String tag;
    private ResponseFormat handler = null;
    public RequestConfig(String url, String jsonBody, Hashtable<String, String> headers,
                         PaymentCallback callback, int timeOut, boolean ignoreSsl, int callbackId,
                         String tag, ResponseFormat formatter) {
        this.callback = callback;
        this.url = url;
        this.body = jsonBody;
        this.headers = headers;
        this.timeout = timeOut;
        // The ignoreSsl argument is kept as enabled and read back through isEnabled.
        this.enabled = ignoreSsl;
        this.code = callbackId;
        this.tag = tag;
        this.handler = formatter;
    }

    int getCode() {
        return code;
    }

    PaymentCallback getCallback() {
        return callback;
    }

    String getUrl() {
        return url;
    }
    String getBody() {
        return body;
    }
    Hashtable<String, String> getHeaders() {
        // Returns the caller's own Hashtable, so later changes to it show through this config.
        return this.headers;
    }
    int getTimeout() {
        return this.timeout;
    }
    boolean isEnabled() {
        return this.enabled;
    }
    String getTag() {
        return this.tag;
    }
}
