package app.ui;

/**
 * An HTTP reply the transport rejects: a status other than 200, or a blank 200 body. Carries the
 * status code as text and the reply body (or a reason) as the message.
 */
public class SecurityFailure extends Exception {

    /**
     * The status is kept as text, so callers compare it with strings such as "404", not numbers.
     */
    private final String statusCode;

    public SecurityFailure(String statusCode, String message) {
        super(message);
        this.statusCode = statusCode;
    }

    public String getStatusCode() {
        return statusCode;
    }
}
