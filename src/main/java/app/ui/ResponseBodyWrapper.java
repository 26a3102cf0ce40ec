package app.ui;

import java.io.InputStream;

/**
 * Adapts a NetworkResponse to ResponseBody by passing each call through to the wrapped response.
 */
public class ResponseBodyWrapper implements ResponseBody {
    private final NetworkResponse source;

    public ResponseBodyWrapper(NetworkResponse response) {
        source = response;
    }

    @Override
    public InputStream openStream() {
        return source.getBody();
    }

    @Override
    public String getContentType() {
        return source.getMimeType();
    }


    @Override
    public long getContentLength() {
        // Always -1, so callers get no content length and must read the stream to its end.
        return -1;
    }

    @Override
    public String[] getHeaders() {
        return source.getHeaders();
    }

}
