package app.ui;

import android.os.AsyncTask;

import com.google.firebase.iid.FirebaseInstanceId;

import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

import javax.net.ssl.HttpsURLConnection;

import app.crypto.NativeCipher;

/**
 * Registers this device's push (FCM) token with the backend for the signed-in number, and removes
 * that registration at log-out. Each call posts once, off the main thread, to the backend's
 * register / unregister page; when a certificate stream is given the HTTPS connection is pinned to
 * it like every other request.
 */
public final class SessionStore {

    private static final String TAG = "SessionStore";

    /**
     * Static helpers only; no instances.
     */
    private SessionStore() {
    }

    /**
     * Registers the current push token for the stored number and device client id. Nothing is
     * sent while there is no token.
     */
    public static void saveSession(InputStream certificate) {
        // While FCM has issued no token, nothing is sent and nothing here retries later.
        String token = FirebaseInstanceId.getInstance().getToken();
        if (token == null) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("msisdn", RequestManager.getMsisdn());
        params.put("deviceClientId", RequestManager.getDeviceClientId());
        params.put("token", token);
        post(ImageUrlBuilder.getRegisterGcmUrl(ImageUrlBuilder.isSecure()), params, certificate);
    }

    /**
     * Removes the push registration of msisdn for this session.
     */
    public static void clearSession(String msisdn, String sessionId, InputStream certificate) {
        HashMap<String, String> params = new HashMap<>();
        params.put("msisdn", msisdn);
        params.put("sessionId", sessionId);
        params.put("deviceClientId", RequestManager.getDeviceClientId());
        post(ImageUrlBuilder.getUnregisterGcmUrl(ImageUrlBuilder.isSecure()), params, certificate);
    }

    private static void post(final String url, HashMap<String, String> params, final InputStream certificate) {
        // Serialised on the calling thread, so the request carries the values as they were at call
        // time.
        String body = MapSerializer.serialize(params);
        // Bodies are encoded exactly when the transport encodes them.
        final String payload = CommunicationConfig.getInstance().isProduction() ? NativeCipher.encodeString(body) : body;
        // Runs on the shared AsyncTask pool and returns at once. Callers get no result and cannot
        // wait for the post.
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    connection = (HttpURLConnection) new URL(url).openConnection();
                    // On plain HTTP, or without a certificate, the platform's default trust
                    // applies.
                    if (connection instanceof HttpsURLConnection && certificate != null) {
                        ((HttpsURLConnection) connection).setSSLSocketFactory(CertificatePinning.buildSslSocketFactory(certificate));
                    }
                    connection.setRequestMethod("POST");
                    // The declared content type stays the same whether or not the body was
                    // encoded.
                    connection.setRequestProperty("Content-Type", "application/xml");
                    connection.setRequestProperty("Accept", "application/json");
                    connection.setDoOutput(true);
                    OutputStreamWriter out = new OutputStreamWriter(connection.getOutputStream(), "UTF-8");
                    out.write(payload);
                    out.close();
                    // getResponseCode makes the request complete. Only the status is logged; the
                    // reply body is never read.
                    Logger.debug(TAG, url + " : " + connection.getResponseCode());
                } catch (Exception e) {
                    // Any failure, from building the pinned factory to the network, is only
                    // logged, and the registration is not retried.
                    Logger.error(TAG, "post", e);
                } finally {
                    if (connection != null) {
                        // Releases the connection on success and failure alike.
                        connection.disconnect();
                    }
                }
            }
        });
    }
}
