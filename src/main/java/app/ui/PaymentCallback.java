package app.ui;

/**
 * Receives status changes, errors and completion of a payment operation.
 */
public interface PaymentCallback {

    public void onFinished();

    public void onError(String error, int statusCode, String statusMessage, Exception exception);

    public void onStatusChanged(String status, int approvalCode, boolean isValid);
}
