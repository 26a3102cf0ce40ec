package app.ui;

/**
 * Receives the start, the raw result and the validated reply of a backend request.
 */
public interface PaymentCallback {

    public void onRequestStarted();

    public void onResponse(String name, int tag, String response, Exception e);

    public void validateResponse(String response, int tag, boolean isCached);
}
