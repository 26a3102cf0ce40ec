/*
 * Holds an HTTP status code and response headers as one flat list of names and values. Content
 * type and content length are searched case-insensitively on first request and then cached in
 * fields.
 */
package app.ui;

import java.util.ArrayList;

public final class ResponseHeaders {
    private int statusCode;

    // Alternating header name and value entries
    ArrayList<String> headers = new ArrayList<>();

    int contentLength = -1;

    String contentType = null;

    public void addHeader(String key, String value) {
        headers.add(key);
        // Names are stored as given and values are trimmed, so each header takes two consecutive
        // slots.
        headers.add(value.trim());
    }

    public String getContentType() {
        if (contentType != null) {
            return contentType;
        }

        // i visits even slots only: 0, then 2, 4 and so on, because j becomes 1, 3, 5. With len
        // set to size minus 1, i+1 always exists. Example: four entries give len 3, so i is 0 and
        // then 2.
        for (int i = 0, j = -1, len = headers.size() - 1; i < len; j += 2, i = j + 1) {
            final String key = headers.get(i);
            final String value = headers.get(i + 1);

            if ("Content-Type".equalsIgnoreCase(key)) {
                contentType = value;
                break;
            }
        }

        if (contentType == null) {
            // An empty string is cached when no header matches, so later calls return without
            // scanning again.
            contentType = "";
        }

        return contentType;
    }

    public int getContentLength() {
        // Until a value is cached, the field stays -1. With no Content-Length header, it stays -1
        // and every call rescans the list.
        if (contentLength >= 0) {
            return contentLength;
        }

        for (int i = 0, j = -1, len = headers.size() - 1; i < len; j += 2, i = j + 1) {
            final String key = headers.get(i);
            final String value = headers.get(i + 1);

            if ("Content-Length".equalsIgnoreCase(key)) {
                try {
                    contentLength = Integer.parseInt(value);
                    break;
                } catch (Exception e) {
                    // An unparsable value sets 0 and the loop goes on, so a later valid
                    // Content-Length header still replaces it.
                    contentLength = 0;
                }
            }
        }

        return contentLength;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public ResponseHeaders setStatusCode(int statusCode) {
        this.statusCode = statusCode;
        return this;
    }
}
