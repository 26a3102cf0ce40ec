/*
 * Sends one HTTP or HTTPS request off the main thread and hands the outcome to a
 * CommunicationManager. An AsyncTask run takes the first RequestConfig, copies its callback,
 * method flag, code and tag into fields, can encode the body with NativeCipher, and picks a
 * transport: HttpURLConnection or HttpsURLConnection when secure is set, otherwise the Apache
 * HttpClient helpers. Each transport yields a CommunicationResult holding either the response text
 * or an exception, and onPostExecute forwards it with the stored key, tag and id. The fields
 * filled by sendRequest are read later by setRequestHeader and deliverResult, so one instance
 * serves one request.
 */
package app.ui;

import android.os.AsyncTask;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyStore;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.net.ssl.HttpsURLConnection;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

import app.crypto.NativeCipher;

public class NativeHttpTask extends AsyncTask<RequestConfig, Integer, CommunicationResult<String>> {

    /**
     * Every Logger.debug call in this class uses this tag, so all request and response logging
     * groups under one name.
     */
    private final String logTag = "NativeCommunicationHandler";
    /**
     * Holds the request currently being built so setRequestHeader can add headers to it; it must
     * be assigned before setRequestHeader runs.
     */
    private HttpPost postRequest;
    private HttpGet getRequest;
    private CommunicationManager listener;
    /**
     * Only the first constructor fills this; when it is null the HTTPS paths keep the connection's
     * default or TLS socket factory instead of a pinned one.
     */
    private InputStream certificateStream;
    // 1 = POST, 0 = GET
    private int requestMethod = -1;
    /**
     * Used as both the connect timeout and the read (socket) timeout by every transport except
     * httpUrlGet, which sets neither.
     */
    private int timeoutMillis;
    /**
     * Filled from the config in sendRequest and passed back to the listener, so callers can match
     * a delivered result to the callback that asked for it.
     */
    private PaymentCallback requestKey;
    private String requestTag;
    /**
     * Stays -1 until sendRequest copies the config's code; deliverResult passes it through
     * unchanged.
     */
    private int requestId = -1;
    /**
     * When true, sendRequest encodes the body with NativeCipher before sending, and the flag is
     * also handed to the listener with the result.
     */
    private boolean encodeBody = false;
    /**
     * Starts true and no method in this class assigns it, so the URLConnection transports are
     * picked unless that changes.
     */
    private boolean secure = true;

    /**
     * With this constructor the HTTPS requests can be pinned against the given certificate stream.
     */
    public NativeHttpTask(CommunicationManager responseListener, int readTimeout, InputStream certs, boolean encodeRequestBody) {
        this.listener = responseListener;
        timeoutMillis = readTimeout;
        encodeBody = encodeRequestBody;
        certificateStream = certs;

    }

    /**
     * Leaves certificateStream null, so HTTPS requests use the default or TLS socket factory.
     */
    public NativeHttpTask(CommunicationManager responseListener, int readTimeout, boolean encodeRequestBody) {
        this.listener = responseListener;
        timeoutMillis = readTimeout;
        encodeBody = encodeRequestBody;

    }

    /**
     * Runs on the UI thread before doInBackground.
     */
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (this.listener != null) {
            // Passes the current requestKey to cancelCallback before any background work starts;
            // sendRequest is what assigns requestKey from the config.
            this.listener.cancelCallback(this.requestKey);
        }
    }

    @Override
    protected CommunicationResult<String> doInBackground(RequestConfig... requestConfigs) {
        // Any exception is already wrapped by sendRequest, so the background thread returns a
        // result object instead of throwing.
        return this.sendRequest(requestConfigs);
    }

    @Override
    protected void onPostExecute(CommunicationResult<String> result) {
        // Runs on the UI thread, so the listener receives the result there.
        this.deliverResult(result);
    }


    /**
     * Only the first config is used; an empty array makes the index access throw before the try
     * block, outside the exception wrapping.
     */
    protected CommunicationResult<String> sendRequest(RequestConfig... parametersAsArray) {

        CommunicationResult<String> responseObject = null;
        // Every field copy below happens inside the try, so a failing getter is turned into an
        // error result as well.
        RequestConfig todo = parametersAsArray[0];
        try {
            this.requestKey = todo.getCallback();
            // The method flag is read from getTimeout and compared with 1 for POST and 0 for GET;
            // any other value sends nothing and returns null.
            this.requestMethod = todo.getTimeout();
            this.requestId = todo.getCode();
            this.requestTag = todo.getTag();
            String logRequest = "HttpPostRequest.\nURL : " + todo.getUrl() + "\nXML : " + todo.getBody();
            Logger.debug(this.logTag, logRequest);
            // With encoding on and an empty or null body, the string stays empty, so an empty body
            // is sent rather than an encoded one.
            String encodedString = "";
            if (encodeBody) {
                if (!TextUtils.isEmpty(todo.getBody())) {
                    encodedString = NativeCipher.encodeString(todo.getBody());
                }
            } else {
                encodedString = todo.getBody();
            }
            // A request goes out only when isEnabled returns false; when it returns true no branch
            // runs and the method returns null.
            if (!todo.isEnabled()) {
                if (this.requestMethod == 1) {

                    if (todo.getUrl().indexOf("https") > -1) {
                        if (secure) {
                            responseObject = this.httpsUrlPost(todo.getUrl(), encodedString, todo.getHeaders());
                        } else {
                            responseObject = this.postWithCustomClient(todo.getUrl(), encodedString, todo.getHeaders());
                        }
                    } else {
                        if (secure) {
                            responseObject = this.httpUrlPost(todo.getUrl(), encodedString, todo.getHeaders());
                        } else {
                            responseObject = this.postWithHttpClient(todo.getUrl(), encodedString, todo.getHeaders());
                        }
                    }

                } else if (this.requestMethod == 0) {
                    // Same substring test as for POST; a plain-HTTP GET always uses httpUrlGet
                    // whatever secure holds.
                    if (todo.getUrl().indexOf("https") > -1) {
                        if (secure) {
                            responseObject = this.httpsUrlGet(todo.getUrl(), todo.getHeaders());
                        } else {
                            responseObject = this.httpGet(todo.getUrl());
                        }
                    } else {
                        responseObject = this.httpUrlGet(todo.getUrl(), todo.getHeaders());
                    }
                }
            }


        } catch (Exception e) {
            // Exceptions rethrown by the transports, including SecurityFailure for non-200 or
            // blank replies, end up here as an error result.
            responseObject = new CommunicationResult<>(e);
        }
        return responseObject;
    }

    /**
     * Does nothing without a listener; otherwise forwards the key, tag and id captured in
     * sendRequest along with the result.
     */
    protected void deliverResult(CommunicationResult<String> result) {
        if (this.listener != null) {
            this.listener.deliverResponse(this.requestKey, this.requestTag, this.requestId, result, this.encodeBody);

        }
    }


    /**
     * POST through a fresh DefaultHttpClient: status 200 with a non-blank body gives a data
     * result, anything else throws SecurityFailure carrying the status code as a string.
     */
    private CommunicationResult<String> postWithHttpClient(String url, String postStr, Hashtable<String, String> header)
            throws Exception {
        CommunicationResult<String> responseObject = null;
        HttpEntity entity;
        HttpParams httpParameters = new BasicHttpParams();
        // The same timeout value bounds both connecting and waiting for data.
        HttpConnectionParams.setConnectionTimeout(httpParameters, this.timeoutMillis);
        HttpConnectionParams.setSoTimeout(httpParameters, this.timeoutMillis);
        DefaultHttpClient httpClient = new DefaultHttpClient(httpParameters);
        httpClient.setParams(httpParameters);
        this.postRequest = new HttpPost(url);
        // Must follow the HttpPost assignment; setRequestHeader writes to postRequest only when
        // requestMethod is 1, which sendRequest set earlier.
        this.setRequestHeader(header);
        try {
            // The body is sent as a UTF-8 string entity.
            StringEntity stringEntity = new StringEntity(postStr, "UTF-8");
            this.postRequest.setEntity(stringEntity);
            HttpResponse response = httpClient.execute(this.postRequest);
            int responseCode = response.getStatusLine().getStatusCode();
            if (responseCode == 200) {
                entity = response.getEntity();
                String respString = EntityUtils.toString(entity);
                responseObject = new CommunicationResult<>(respString);
                // A 200 whose body is only whitespace, for example "  ", trims to empty and is
                // treated as a failure with code "200".
                if (responseObject.getData().trim().equalsIgnoreCase("")) {
                    throw new SecurityFailure(Integer.toString(responseCode), "response value is null");
                }
            } else {
                response.getEntity().getContent().toString();

                // Non-200 path logs the reason phrase and the body text, then throws with the body
                // as the message.
                String logResp = "response : " + response.getStatusLine().getReasonPhrase();

                Logger.debug(this.logTag, logResp);
                String errorResponse = EntityUtils.toString(response.getEntity());
                logResp = "response : " + errorResponse;
                Logger.debug(this.logTag, logResp);
                throw new SecurityFailure(Integer.toString(responseCode), errorResponse);
            }
        } catch (Exception e) {

            // Rethrows unchanged so sendRequest wraps the failure into a result.
            throw e;
        }
        return responseObject;
    }

    /**
     * Same flow and error rules as postWithHttpClient, but the client comes from createHttpClient,
     * whose scheme registry uses PinnedSocketFactory for https on port 443.
     */
    private CommunicationResult<String> postWithCustomClient(String url, String postStr, Hashtable<String, String> header)
            throws Exception {
        CommunicationResult<String> responseObject = null;
        HttpEntity entity;
        HttpParams httpParameters = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(httpParameters, this.timeoutMillis);
        HttpConnectionParams.setSoTimeout(httpParameters, this.timeoutMillis);

        // createHttpClient builds its own parameters, so the timeouts set just above are not
        // passed to this client.
        HttpClient httpClient = this.createHttpClient();

        this.postRequest = new HttpPost(url);
        this.setRequestHeader(header);
        try {
            StringEntity stringEntity = new StringEntity(postStr, "UTF-8");
            this.postRequest.setEntity(stringEntity);
            HttpResponse response = httpClient.execute(this.postRequest);
            int responseCode = response.getStatusLine().getStatusCode();
            if (responseCode == 200) {
                entity = response.getEntity();
                String respString = EntityUtils.toString(entity);
                responseObject = new CommunicationResult<>(respString);
                // Blank 200 bodies fail with code "200", as in the plain client.
                if (responseObject.getData().trim().equalsIgnoreCase("")) {
                    throw new SecurityFailure(Integer.toString(responseCode), "response value is null");
                }
            } else {
                response.getEntity().getContent().toString();
                String logResp = "Response : error " + response.getStatusLine().getReasonPhrase();

                Logger.debug(this.logTag, logResp);
                String errorResponse = EntityUtils.toString(response.getEntity());
                logResp = "Response : error "
                        + errorResponse;
                Logger.debug(this.logTag, logResp);
                // The error body read above becomes the SecurityFailure message.
                throw new SecurityFailure(Integer.toString(responseCode), errorResponse);
            }
        } catch (Exception e) {

            throw e;
        }
        return responseObject;
    }


    /**
     * GET through DefaultHttpClient without headers; a non-200 status returns null, and exceptions
     * are logged and wrapped here instead of thrown.
     */
    private CommunicationResult<String> httpGet(String url) throws IOException {
        if (url != null) {
            String text = "HttpGetRequest.\nURL : " + url;
            Logger.debug(this.logTag, text);
        }
        CommunicationResult<String> responseObject = null;
        HttpEntity entity;
        HttpParams httpParameters = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(httpParameters, this.timeoutMillis);
        HttpConnectionParams.setSoTimeout(httpParameters, this.timeoutMillis);
        HttpClient httpClient = new DefaultHttpClient(httpParameters);
        // getRequest is stored in the field, though no headers are applied on this path.
        this.getRequest = new HttpGet(url);
        try {
            HttpResponse response = httpClient.execute(this.getRequest);
            if (response.getStatusLine().getStatusCode() == 200) {
                entity = response.getEntity();
                String respString = EntityUtils.toString(entity);
                responseObject = new CommunicationResult<>(respString);
            }
        } catch (Exception e) {
            Logger.debug(this.logTag, "get Exception in get request: " + e.getMessage());
            // Unlike the POST helpers this catches rather than rethrows, so the caller receives
            // the error as a result object.
            responseObject = new CommunicationResult<>(e);
        }
        return responseObject;
    }


    /**
     * POST over plain HttpURLConnection: writes the UTF-8 body, reads the reply, and requires
     * status 200 and a non-blank body.
     */
    private CommunicationResult<String> httpUrlPost(String url, String postStr, Hashtable<String, String> header)
            throws Exception {
        HttpURLConnection urlconnection = null;
        CommunicationResult<String> responseObject = null;
        BufferedWriter out = null;
        BufferedReader in = null;
        try {
            urlconnection = (HttpURLConnection) (new URL(url)).openConnection();
            urlconnection.setRequestMethod("POST");
            urlconnection.setReadTimeout(this.timeoutMillis);
            urlconnection.setConnectTimeout(this.timeoutMillis);
            // The header table must be non-null; a null table throws here and the exception is
            // rethrown to sendRequest.
            Enumeration<String> keys = header.keys();
            while (keys.hasMoreElements()) {
                String objKey = (String) keys.nextElement();
                String key = "" + objKey;
                String value = header.get(key);
                urlconnection.setRequestProperty(key, value);
            }
            // Output must be enabled before getOutputStream, which otherwise throws.
            urlconnection.setDoOutput(true);
            out = new BufferedWriter(new OutputStreamWriter(urlconnection.getOutputStream(), "UTF-8"));
            // Writes exactly postStr.length() chars from the array; the writer encodes them as
            // UTF-8.
            out.write(postStr.toCharArray(), 0, postStr.length());

            out.flush();
            out.close();
            // Closing the output first completes the request body, so reading the status code
            // waits for the server's reply.
            int statusCode = urlconnection.getResponseCode();
            in = new BufferedReader(new InputStreamReader(urlconnection.getInputStream()));
            StringBuffer responseStr = new StringBuffer();
            String currentLine;

            // Lines are appended without their line breaks, so a reply of "a\nb" becomes "ab".
            while ((currentLine = in.readLine()) != null) {
                responseStr.append(currentLine);
            }
            in.close();
            String respStr = responseStr.toString();
            // HttpURLConnection.getInputStream throws for status 400 and above, so this check
            // catches the other non-200 codes such as 204.
            if (statusCode != 200) {
                String logResp = "response : " + respStr;

                Logger.debug(this.logTag, logResp);
                throw new SecurityFailure(Integer.toString(statusCode), respStr);
            }
            responseObject = new CommunicationResult<>(responseStr.toString());
            if (responseObject.getData().trim().equalsIgnoreCase("")) {
                throw new SecurityFailure(Integer.toString(statusCode), "response value is null");
            }
        } catch (Exception e) {
            String command = "NativeCommunicationHandlerSendHttpURLPostRequestException : " + e.getMessage();
            Logger.debug(this.logTag, command);
            responseObject = new CommunicationResult<>(e);
            // The exception is logged and rethrown; the result built on the line above is not
            // returned.
            throw e;
        } finally {
            // Closing a second time is harmless, and any error during cleanup is swallowed so it
            // cannot hide the main outcome.
            try {
                if (out != null) {
                    out.close();
                }
                if (in != null) {
                    in.close();
                }

            } catch (Exception exech) {
            }
        }
        return responseObject;
    }


    /**
     * POST over HttpsURLConnection with the same body, reading and status rules as httpUrlPost,
     * but with a chosen socket factory and no logging of error bodies.
     */
    private CommunicationResult<String> httpsUrlPost(String url, String postStr, Hashtable<String, String> header)
            throws Exception {
        HttpsURLConnection urlconnection = null;
        CommunicationResult<String> responseObject = null;
        BufferedWriter out = null;
        BufferedReader in = null;
        try {
            urlconnection = (HttpsURLConnection) (new URL(url)).openConnection();

            // The environment is always resolved from the fixed name production_store, which
            // neither pre-production case matches, so the default branch runs.
            BuildConfig.Environment2 bankingEnvironment = BuildConfig.Environment2.valueOf("production_store");
            switch (bankingEnvironment) {
                case pre_production_wifi_block_disabled:
                case pre_production_wifi_block_enabled:
                    // Pre-production environments use the shared TLS socket factory.
                    urlconnection.setSSLSocketFactory(TlsSocketFactories.getSocketFactory());
                    break;
                default:
                    // In other environments pinning is applied only when a certificate stream was
                    // supplied; otherwise the connection keeps its default factory.
                    if (this.certificateStream != null) {
                        urlconnection.setSSLSocketFactory(CertificatePinning.buildSslSocketFactory(certificateStream));
                    }
                    break;
            }
            urlconnection.setRequestMethod("POST");
            urlconnection.setReadTimeout(this.timeoutMillis);
            urlconnection.setConnectTimeout(this.timeoutMillis);
            Enumeration<String> keys = header.keys();
            while (keys.hasMoreElements()) {
                String objKey = keys.nextElement();
                String key = "" + objKey;
                String value = header.get(key);
                urlconnection.setRequestProperty(key, value);
            }
            urlconnection.setDoOutput(true);
            out = new BufferedWriter(new OutputStreamWriter(urlconnection.getOutputStream(), "UTF-8"));

            out.write(postStr.toCharArray(), 0, postStr.length());

            out.flush();
            out.close();
            int statusCode = urlconnection.getResponseCode();
            in = new BufferedReader(new InputStreamReader(urlconnection.getInputStream()));
            StringBuffer responseStr = new StringBuffer();
            String currentLine;

            // As in httpUrlPost, line breaks are dropped from the reply.
            while ((currentLine = in.readLine()) != null) {
                responseStr.append(currentLine);
            }


            in.close();
            String respStr = responseStr.toString();
            // Error statuses of 400 and above already threw from getInputStream; this covers the
            // other non-200 codes.
            if (statusCode != 200) {

                throw new SecurityFailure(Integer.toString(statusCode), respStr);
            }
            responseObject = new CommunicationResult<>(responseStr.toString());
            if (responseObject.getData().trim().equalsIgnoreCase("")) {
                throw new SecurityFailure(Integer.toString(statusCode), "response value is null");
            }
        } catch (Exception e) {
            responseObject = new CommunicationResult<>(e);
            // Rethrown for sendRequest to wrap; the local result is not returned.
            throw e;
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
                if (in != null) {
                    in.close();
                }

            } catch (Exception exech) {
            }

        }
        return responseObject;
    }


    /**
     * GET over HttpURLConnection using the connection's default method and timeouts; only status
     * 200 yields a result, otherwise null is returned.
     */
    private CommunicationResult<String> httpUrlGet(String url, Hashtable<String, String> header) throws IOException {
        if (url != null) {
            String text = "HttpURLGetRequest.\nURL : " + url;
            Logger.debug(this.logTag, text);
        }
        HttpURLConnection urlconnection = null;
        CommunicationResult<String> responseObject = null;
        BufferedReader in = null;
        try {
            urlconnection = (HttpURLConnection) (new URL(url)).openConnection();

            // A null header table throws here; exceptions are rethrown as IOException-compatible
            // failures to sendRequest.
            Enumeration<String> keys = header.keys();
            while (keys.hasMoreElements()) {
                String objKey = keys.nextElement();
                String key = "" + objKey;
                String value = header.get(key);
                urlconnection.setRequestProperty(key, value);


            }
            in = new BufferedReader(new InputStreamReader(urlconnection.getInputStream()));
            StringBuffer responseStr = new StringBuffer();

            String currentLine;

            while ((currentLine = in.readLine()) != null) {
                responseStr.append(currentLine);
            }
            in.close();
            // The status is checked after the body is read; a 2xx other than 200 has its body read
            // and then discarded.
            if (urlconnection.getResponseCode() == 200) {
                responseObject = new CommunicationResult<>(responseStr.toString());
                Logger.debug(this.logTag, "result in http get request : " + responseObject.getData());
            }

        } catch (Exception e) {

            throw e;
        } finally {
            // Disconnects before closing the reader; a close failure here propagates as an
            // IOException.
            if (urlconnection != null) {
                urlconnection.disconnect();
            }
            if (in != null) {
                in.close();
            }
        }
        return responseObject;
    }


    /**
     * GET over HttpsURLConnection with explicit method and timeouts; only status 200 yields a
     * result, others return null.
     */
    private CommunicationResult<String> httpsUrlGet(String url, Hashtable<String, String> header) throws Exception {
        if (url != null) {
            String text = "HttpURLGetRequest.\nURL : " + url;
            Logger.debug(this.logTag, text);
        }
        HttpsURLConnection urlconnection = null;
        CommunicationResult<String> responseObject = null;
        BufferedReader in = null;
        try {
            urlconnection = (HttpsURLConnection) (new URL(url)).openConnection();
            // The TLS factory is set first and replaced by the pinned factory when a certificate
            // stream exists, so the later call wins.
            urlconnection.setSSLSocketFactory(TlsSocketFactories.getSocketFactory());
            if (this.certificateStream != null) {
                urlconnection.setSSLSocketFactory(CertificatePinning.buildSslSocketFactory(certificateStream));
            }
            urlconnection.setRequestMethod("GET");
            urlconnection.setReadTimeout(this.timeoutMillis);
            urlconnection.setConnectTimeout(this.timeoutMillis);
            Enumeration<String> keys = header.keys();
            while (keys.hasMoreElements()) {
                String objKey = keys.nextElement();
                String key = "" + objKey;
                String value = header.get(key);
                urlconnection.setRequestProperty(key, value);


            }

            in = new BufferedReader(new InputStreamReader(urlconnection.getInputStream()));
            StringBuffer responseStr = new StringBuffer();

            String currentLine;

            // Reply lines are joined without line breaks, as in the other URLConnection readers.
            while ((currentLine = in.readLine()) != null) {
                responseStr.append(currentLine);
            }
            in.close();
            // Reading the body first means error statuses of 400 and above throw before this
            // check.
            if (urlconnection.getResponseCode() == 200) {
                responseObject = new CommunicationResult<>(responseStr.toString());
                Logger.debug(this.logTag, "result in http get request : " + responseObject.getData());
            }

        } catch (Exception e) {

            // Rethrown to sendRequest, which turns it into an error result.
            throw e;
        } finally {
            if (urlconnection != null) {
                urlconnection.disconnect();
            }
            if (in != null) {
                in.close();
            }
        }
        return responseObject;
    }

    /**
     * Copies each header into postRequest when requestMethod is 1 or getRequest when it is 0; any
     * other value adds nothing, and a null table is skipped.
     */
    private void setRequestHeader(Hashtable<String, String> header) {

        if (header == null) {
            return;
        }
        // Any failure while setting headers is swallowed, so the request is still sent with
        // whatever headers were applied.
        try {
            Enumeration<String> keys = header.keys();
            while (keys.hasMoreElements()) {
                String objKey = keys.nextElement();
                String key = "" + objKey;
                String value = header.get(key);
                if (this.requestMethod == 1) {
                    this.postRequest.setHeader(key, value);
                } else if (this.requestMethod == 0) {
                    this.getRequest.setHeader(key, value);
                }
            }
        } catch (Exception e) {
        }

    }


    /**
     * Builds an HTTP/1.1 client with UTF-8 content charset whose https scheme on port 443 uses
     * PinnedSocketFactory and plain sockets on port 80.
     */
    public HttpClient createHttpClient() {
        try {
            KeyStore trustStore = KeyStore.getInstance(KeyStore
                    .getDefaultType());
            trustStore.load(null, null);

            PinnedSocketFactory sslSocketFactory = new PinnedSocketFactory();

            HttpParams params = new BasicHttpParams();
            HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
            HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);

            SchemeRegistry registry = new SchemeRegistry();
            registry.register(new Scheme("http", PlainSocketFactory
                    .getSocketFactory(), 80));
            registry.register(new Scheme("https", sslSocketFactory, 443));

            // A thread-safe connection manager lets the returned client serve requests from more
            // than one thread.
            ClientConnectionManager ccm = new ThreadSafeClientConnManager(
                    params, registry);

            return new DefaultHttpClient(ccm, params);
        } catch (Exception e) {
            // On any setup failure a default client is returned instead, without the pinned
            // factory or custom parameters.
            return new DefaultHttpClient();
        }
    }


}
