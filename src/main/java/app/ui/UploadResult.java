package app.ui;

import org.json.JSONObject;

/**
 * The outcome of an SDK report upload: the HTTP status and the backend's JSON answer, if any.
 */
public class UploadResult {

    private final int statusCode;
    /**
     * Null when the backend sent no JSON; check hasResponse before reading it.
     */
    private final JSONObject response;

    public UploadResult(int statusCode, JSONObject response) {
        this.statusCode = statusCode;
        this.response = response;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public boolean hasResponse() {
        return response != null;
    }

    public JSONObject getResponse() {
        return response;
    }
}
