package app.ui;

import android.os.AsyncTask;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class HeaderFetchTask extends AsyncTask {
    private final List<String> headerNames;

    private StringBuilder headerDump;

    private StringBuilder outputBuilder = null;

    private String url;

    private HttpURLConnection connection = null;

    private InputStream inputStream = null;

    public HeaderFetchTask(String url, StringBuilder source) {
        headerNames = new ArrayList<>();
        headerDump = null;

        // List order sets output order; a header that is absent or empty is left out rather than
        // written with an empty value.
        headerNames.add("X-NP-ST-Peer");
        headerNames.add("X-CDN-Pop");
        headerNames.add("X-CDN-Pop-IP");
        headerNames.add("X-CF1");
        headerNames.add("x-amz-cf-pop");
        headerNames.add("x-amz-cf-id");
        headerNames.add("Server");
        headerNames.add("Via");

        this.url = url;

        this.outputBuilder = source;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        headerDump = new StringBuilder(1024);

        headerDump.append("hfields{");

        try {
            URL host = new URL(url);

            connection = (HttpURLConnection) host.openConnection();
            // Connect waits at most 5000 ms and each read at most 2000 ms; exceeding either throws
            // into the catch below.
            connection.setConnectTimeout(5 * 1000);
            connection.setReadTimeout(2 * 1000);
            connection.setRequestMethod("GET");
            connection.connect();

            // With HttpURLConnection, an error status such as 404 makes getInputStream throw, so
            // no header fields are recorded for such responses.
            inputStream = connection.getInputStream();

            // This is a separate DNS lookup of the URL's host; it yields an empty string when
            // resolution fails, giving rmIp{}.
            String hostAddresss = PingUtils.resolveHostAddress(host);

            headerDump.append("rmIp").append("{").append(hostAddresss).append("}");

            for (String name : headerNames) {
                String value = connection.getHeaderField(name);

                if (value != null && value.length() > 0) {
                    headerDump.append(name).append("{").append(value).append("}");
                }
            }
        } catch (Exception e) {
            // Whatever was appended before the failure stays in headerDump, and the closing brace
            // below still completes the record.
            SdkMonitor.reportException(e);
        } finally {
            if (connection != null) {
                try {
                    // The stream is closed before disconnect, and connection is cleared so the
                    // field holds no stale reference after the run.
                    CodecUtils.closeQuietly(inputStream);

                    connection.disconnect();
                    connection = null;
                } catch (Exception e) {
                    SdkMonitor.reportException(e);
                }
            }
        }

        headerDump.append("}");

        return null;
    }

    @Override
    protected void onPostExecute(Object result) {
        // headerDump is null only if doInBackground never ran, and outputBuilder is whatever the
        // constructor received.
        if (outputBuilder != null && headerDump != null) {
            outputBuilder.append(headerDump.toString());
        }
    }
}
