/*
 * Sends HTTP requests and uploads report messages. send and startUpload hand a message to one
 * worker thread, so uploads run one after another in submission order. upload reads the server
 * from the SDK settings and tells the registered listeners plus the message's own listener when
 * the request starts, succeeds or fails. A missing server, a non-2xx status or any exception hands
 * the message to store. get and post are synchronous helpers; they share open and read, so both
 * use the same timeout fallback and both throw on status 400 and up.
 */
package app.ui;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.GZIPOutputStream;

import org.json.JSONObject;

/**
 * The SDK's HTTP transport: plain GET/POST requests that return the response body, and the upload
 * of SDK messages (MessageConfig) to the configured store service (TmConfiguration: server
 * getLzPrimary() + path getStoreServiceUrl()), one at a time on a background thread. Listeners
 * and the message's own listener hear how each upload goes; a message that cannot be sent and is
 * enabled is kept in the TxMessages queue of the SDK database. Without a configured server nothing
 * is sent.
 */
public final class HttpUtil {

    /**
     * Used for uploads, and whenever a caller passes get or post a timeout of zero or less.
     */
    private static final int DEFAULT_TIMEOUT_MS = 30 * 1000;

    /**
     * Copy-on-write, so the upload thread can walk the list while other threads add or remove
     * listeners.
     */
    private static final CopyOnWriteArrayList<UploadListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * A single worker thread: a queued message waits until the previous upload has succeeded or
     * failed.
     */
    private static final ExecutorService uploader = Executors.newSingleThreadExecutor();

    private HttpUtil() {
    }

    public static void addListener(UploadListener listener) {
        // Duplicates are skipped, so a listener hears each event once.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public static void removeListener(UploadListener listener) {
        listeners.remove(listener);
    }

    /** Queues the message for upload. */
    public static void send(MessageConfig message) {
        startUpload(message);
    }

    public static void startUpload(final MessageConfig message) {
        // A null message is dropped here rather than failing later on the worker thread.
        if (message == null) {
            return;
        }
        uploader.execute(new Runnable() {
            @Override
            public void run() {
                upload(message);
            }
        });
    }

    private static void upload(MessageConfig message) {
        TmConfiguration config = SdkMonitor.getSdkSettings();
        // A missing settings object and an empty server are treated alike: no request is made.
        String server = config != null ? config.getLzPrimary() : "";
        if (server == null || server.length() == 0) {
            for (UploadListener listener : listenersOf(message)) {
                // Listeners hear onProbeCancelled rather than onRequestFailed, and the message is
                // still offered to store.
                listener.onProbeCancelled();
            }
            store(message);
            return;
        }

        // The start event carries status 0 and no body, since no response exists yet.
        UploadResult started = new UploadResult(0, null);
        for (UploadListener listener : listenersOf(message)) {
            listener.onRequestStarted(started);
        }

        // Only the session tag and app id are URL-encoded; the other values are appended in their
        // string form.
        String query = "?type=" + message.getMessageType().getCode()
                + "&mode=" + message.getModeValue()
                + "&flags=" + message.getDurationMs()
                + "&v=" + message.getReportVersion()
                + "&ts=" + message.getTimestamp()
                + "&tag=" + encode(message.getSessionTag())
                + "&app=" + encode(message.getAppId());
        HttpURLConnection connection = null;
        try {
            // config is non-null here, since a null config gives an empty server, which returned
            // above.
            connection = open(server + config.getStoreServiceUrl() + query, DEFAULT_TIMEOUT_MS);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/octet-stream");
            connection.setRequestProperty("Content-Encoding", "gzip");
            OutputStream out = connection.getOutputStream();
            // The body is gzip-compressed to match the Content-Encoding header; finish writes the
            // gzip trailer before close releases the stream.
            GZIPOutputStream gzip = new GZIPOutputStream(out);
            gzip.write(message.getUserId().getBytes("UTF-8"));
            gzip.finish();
            gzip.close();

            int status = connection.getResponseCode();
            // Error bodies are not read: a status of 400 or more gives an empty body, and so a
            // null response.
            byte[] body = status < 400 ? readAll(connection.getInputStream()) : new byte[0];
            JSONObject response = null;
            if (body.length > 0) {
                try {
                    response = new JSONObject(new String(body, "UTF-8"));
                } catch (Exception e) {
                    // an answer that is not JSON carries nothing for the listeners
                }
            }
            UploadResult result = new UploadResult(status, response);
            // Only 2xx counts as success; a 304, for example, goes to failed, and the message is
            // stored.
            if (status >= 200 && status < 300) {
                for (UploadListener listener : listenersOf(message)) {
                    listener.onRequestSucceeded(result);
                    // Each listener gets the config and task ids only when the reply holds those
                    // keys; optLong yields 0 for a value that is not a number.
                    if (response != null && response.has("config")) {
                        listener.onConfigReceived(response.optLong("config"));
                    }
                    if (response != null && response.has("task")) {
                        listener.onTaskIdReceived(response.optLong("task"));
                    }
                }
            } else {
                failed(message, result);
            }
        } catch (Exception e) {
            // Any exception, including a timeout or a failure to connect, ends as a failure with
            // status 0 and no body.
            SdkMonitor.reportException(e);
            failed(message, new UploadResult(0, null));
        } finally {
            // Runs on success, failure and exception alike, so a connection that was opened is
            // always released.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Every failed upload ends in store, so an enabled message is kept in the database.
     */
    private static void failed(MessageConfig message, UploadResult result) {
        for (UploadListener listener : listenersOf(message)) {
            listener.onRequestFailed(result);
        }
        store(message);
    }

    /** Keeps an enabled message in the TxMessages queue. */
    private static void store(MessageConfig message) {
        // getConfig is asked only once an SDK instance exists; without one, db stays null and the
        // message is not kept.
        ObjectStream db = SdkMonitor.getInstance() != null ? SdkMonitor.getConfig() : null;
        if (db != null && message.isEnabled()) {
            db.insertTxMessage(message);
        }
    }

    private static Iterable<UploadListener> listenersOf(MessageConfig message) {
        // A fresh copy on each call, so adding the message's own listener leaves the shared list
        // unchanged; that listener goes last, and only if it is not already registered.
        CopyOnWriteArrayList<UploadListener> all = new CopyOnWriteArrayList<>(listeners);
        if (message.getListener() != null && !all.contains(message.getListener())) {
            all.add(message.getListener());
        }
        return all;
    }

    /** GETs url + query and returns the body; a status of 400 and above throws. */
    public static byte[] get(String url, String query, int timeout) throws IOException {
        // A null query adds nothing to the url.
        HttpURLConnection connection = open(url + (query != null ? query : ""), timeout);
        try {
            return read(connection);
        } finally {
            connection.disconnect();
        }
    }

    /** POSTs the query (without a leading '?') as form data to url and returns the body. */
    public static byte[] post(String url, String query, int timeout) throws IOException {
        HttpURLConnection connection = open(url, timeout);
        try {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            // A leading '?' is stripped so one query string serves both GET and POST: "?a=1&b=2"
            // is sent as "a=1&b=2", and a null query sends an empty body.
            String form = query != null && query.startsWith("?") ? query.substring(1) : query;
            OutputStream out = connection.getOutputStream();
            out.write((form != null ? form : "").getBytes("UTF-8"));
            out.close();
            return read(connection);
        } finally {
            connection.disconnect();
        }
    }

    private static HttpURLConnection open(String url, int timeout) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // A timeout of 0 or less falls back to 30000 ms, which is used for both connecting and
        // reading.
        int ms = timeout > 0 ? timeout : DEFAULT_TIMEOUT_MS;
        connection.setConnectTimeout(ms);
        connection.setReadTimeout(ms);
        return connection;
    }

    private static byte[] read(HttpURLConnection connection) throws IOException {
        int status = connection.getResponseCode();
        // A status of 400 or more becomes an IOException naming the status and url, for example
        // "HTTP 404 from ..." followed by the url.
        if (status >= 400) {
            throw new IOException("HTTP " + status + " from " + connection.getURL());
        }
        return readAll(connection.getInputStream());
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        try {
            // Copies the stream in chunks of up to 8 KB until it ends.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        } finally {
            // The stream is closed even when a read fails.
            in.close();
        }
        return out.toByteArray();
    }

    private static String encode(String value) {
        try {
            // A null value is sent as an empty parameter, so the query carries "&tag=" with
            // nothing after it.
            return URLEncoder.encode(value != null ? value : "", "UTF-8");
        } catch (Exception e) {
            // If encoding fails, the parameter is sent empty and the upload goes on.
            return "";
        }
    }
}
