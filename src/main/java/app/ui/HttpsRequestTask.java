/*
 * Runs one HTTP or HTTPS request off the UI thread and reports the outcome to a
 * ConnectionController, with an optional progress dialog and status text. The caller sets the URL,
 * method, body, header and timeouts through the setters before execute. doInBackground checks
 * connectivity, then sendHttps or sendHttp fills responseBody on status 200 and errorMessage
 * otherwise. For HTTPS on API 19 and up, a TLS socket factory is built from a BKS client keystore,
 * whose CA certificate, found by validateKeyStore, becomes the only trust anchor. Status lines go
 * through publishProgress to the listener, and onPostExecute hands the boolean result to the
 * callback, which can read both strings through the getters.
 */
package app.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;
import android.view.Gravity;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.NoRouteToHostException;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.Principal;
import java.security.SecureRandom;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.X509Certificate;
import java.util.Enumeration;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

class HttpsRequestTask extends AsyncTask<Void, String, Boolean> {
    /**
     * In milliseconds. It stays 0 if never set, which HttpURLConnection treats as no timeout.
     */
    private int connectTimeout;
    private String contentType;
    private Context context;
    /**
     * Set on each failure path, and also by createSslSocketFactory when the keystore password is
     * missing; the caller reads it through getErrorMessage.
     */
    private String errorMessage;
    private String jsonData;
    private String authData;
    private XipCardManager logger;
    private ConnectionListener listener = null;
    private ConnectionController resultCallback;
    private ProgressDialog progressDialog;
    private String progressMessage;
    /**
     * Same unit and the same zero rule as connectTimeout.
     */
    private int readTimeout;
    private String responseBody;
    private FileBundle settings;
    /**
     * Filled by validateKeyStore with the keystore's CA certificate. createSslSocketFactory needs
     * it non-null to build the trust store.
     */
    private Certificate serverCertificate;
    private boolean showProgress;
    private boolean useHttps;
    private String url;
    /**
     * 0 selects GET and 1 selects POST. Any other value sets no method, which leaves the
     * connection's default GET and sends no body.
     */
    private int method;

    protected void onProgressUpdate(String... values) {
        // Runs on the UI thread for each publishProgress call and forwards only the first value to
        // the listener.
        dispatchStatus(values[0]);
        super.onProgressUpdate(values);
    }

    protected void onPostExecute(Boolean result) {
        // Runs on the UI thread and dismisses the dialog before notifying, so the callback never
        // runs with the dialog still on screen.
        if (this.showProgress && this.progressDialog != null && this.progressDialog.isShowing()) {
            this.progressDialog.dismiss();
        }
        this.resultCallback.notifyResult(result);
        super.onPostExecute(result);
    }

    protected void onPreExecute() {
        super.onPreExecute();
        if (!this.showProgress) {
            return;
        }
        // Built here because onPreExecute runs on the UI thread. Style 0 is
        // ProgressDialog.STYLE_SPINNER, and since the dialog can't be cancelled it stays until
        // onPostExecute.
        this.progressDialog = new ProgressDialog(this.context);
        this.progressDialog.setMessage(this.progressMessage);
        this.progressDialog.setIndeterminate(false);
        this.progressDialog.getWindow().setGravity(Gravity.CENTER);
        this.progressDialog.setCancelable(false);
        this.progressDialog.setProgressStyle(0);
        this.progressDialog.show();
    }

    protected Boolean doInBackground(Void... params) {
        // Cleared first so that the getters reflect only this run.
        this.errorMessage = "";
        this.responseBody = "";
        // With no usable network the request is skipped entirely and the task result is false.
        if (!isNetworkAvailable(this.context)) {
            this.errorMessage = "INTERNET_CONNECTION_FAILED";
            return false;
        } else if (this.useHttps) {
            return Boolean.valueOf(sendHttps(this.method));
        } else {
            return Boolean.valueOf(sendHttp(this.method));
        }
    }

    /**
     * Works in three phases. First it builds the connection, and a failure there returns false
     * with a generic message. Then it attaches the hostname verifier and socket factory, where a
     * failure is only printed and the request goes on. Last comes the exchange itself.
     */
    private boolean sendHttps(int sendMethod) {
        HttpsURLConnection httpsUrlConnection = null;
        try {
            try {
                URL httpsUrl = new URL(this.url);
                XipCardManager.logInfo("XIPHCE-UrlConnection", "Request URL: " + this.url);
                httpsUrlConnection = (HttpsURLConnection) httpsUrl.openConnection();
                // The header is added only for a non-empty value, and its content is kept out of
                // the log.
                if (this.authData != null && !this.authData.isEmpty()) {
                    httpsUrlConnection.setRequestProperty("AuthData", this.authData);
                    XipCardManager.logInfo("XIPHCE-UrlConnection", "AuthData: <hidden>");
                }
                httpsUrlConnection.setConnectTimeout(this.connectTimeout);
                httpsUrlConnection.setReadTimeout(this.readTimeout);
                httpsUrlConnection.setRequestProperty("Content-Type", this.contentType);
                httpsUrlConnection.setDoInput(true);
                if (sendMethod == 0) {
                    XipCardManager.logInfo("XIPHCE-UrlConnection", "HTTPS GET Method");
                    httpsUrlConnection.setRequestMethod("GET");
                } else if (sendMethod == 1) {
                    XipCardManager.logInfo("XIPHCE-UrlConnection", "HTTPS POST Method");
                    httpsUrlConnection.setDoOutput(true);
                    httpsUrlConnection.setRequestMethod("POST");
                }
            } catch (Exception e) {
                e.printStackTrace();
                XipCardManager.logInfo("XIPHCE-UrlConnection", "Exception : " + Log.getStackTraceString(e));
                this.errorMessage = "Connectivity failed. Please try again later.";
                if (httpsUrlConnection != null) {
                    httpsUrlConnection.disconnect();
                    return false;
                }
                return false;
            }
            try {
                // Delegates to the platform default verifier and only logs the peer host and
                // principal. The outcome equals the default check even when reading the principal
                // fails.
                httpsUrlConnection.setHostnameVerifier(new HostnameVerifier() {
                    @Override // javax.net.ssl.HostnameVerifier
                    public boolean verify(String hostname, SSLSession session) {
                        HostnameVerifier sslVerifier = HttpsURLConnection.getDefaultHostnameVerifier();
                        boolean verifyStatus = sslVerifier.verify(hostname, session);
                        try {
                            Principal principal = session.getPeerPrincipal();
                            String princName = principal.toString();
                            String peerName = session.getPeerHost();
                            Log.d("XIPHCE-UrlConnection", "HostName - " + peerName);
                            Log.d("XIPHCE-UrlConnection", "Reason - " + princName);
                            return verifyStatus;
                        } catch (SSLPeerUnverifiedException e2) {
                            e2.printStackTrace();
                            return verifyStatus;
                        }
                    }
                });
                // Below API 19 the connection keeps the default socket factory and presents no
                // client certificate.
                if (Build.VERSION.SDK_INT >= 19) {
                    SSLSocketFactory ssf = createSslSocketFactory();
                    httpsUrlConnection.setSSLSocketFactory(ssf);
                }
            } catch (Exception exe) {
                exe.printStackTrace();
            }
            try {
                // The body is written only for POST with non-null data, as the bytes of jsonData
                // in the default charset.
                if (sendMethod == 1 && this.jsonData != null) {
                    XipCardManager.logInfo("XIPHCE-UrlConnection", "Requested jsonData : " + this.jsonData);
                    publishProgress("Sending Request to Server...");
                    BufferedOutputStream os = new BufferedOutputStream(httpsUrlConnection.getOutputStream());
                    os.write(this.jsonData.getBytes());
                    os.flush();
                }
                // getResponseCode sends the request if it hasn't been sent yet and blocks within
                // the configured timeouts.
                int httpsStatusCode = httpsUrlConnection.getResponseCode();
                XipCardManager.logInfo("XIPHCE-UrlConnection", "httpsStatusCode : " + httpsStatusCode);
                // Only 200 counts as success; other 2xx codes, such as 204, go to mapHttpError and
                // return false.
                if (httpsStatusCode == 200) {
                    publishProgress("Reading Response From Server...");
                    BufferedReader br = new BufferedReader(new InputStreamReader(httpsUrlConnection.getInputStream()));
                    StringBuffer responseServer = new StringBuffer();
                    // Lines are joined without separators, so a body of "a\nb" is stored as "ab".
                    while (true) {
                        String read = br.readLine();
                        if (read == null) {
                            break;
                        }
                        responseServer.append(read);
                    }
                    XipCardManager.logInfo("XIPHCE-UrlConnection", "Response  : " + responseServer.toString());
                    // responseBody is set only on the 200 path; every failure leaves it empty from
                    // the reset in doInBackground.
                    this.responseBody = responseServer.toString();
                    br.close();
                    httpsUrlConnection.disconnect();
                    return true;
                }
                mapHttpError(httpsStatusCode);
                httpsUrlConnection.disconnect();
                return false;
            } catch (Exception e) {
                e.printStackTrace();
                XipCardManager.logInfo("XIPHCE-UrlConnection", "Exception : " + Log.getStackTraceString(e));
                this.errorMessage = "Connectivity failed. Please try again later.";
                if (httpsUrlConnection != null) {
                    httpsUrlConnection.disconnect();
                    return false;
                }
                return false;
            }
        } catch (Throwable th) {
            if (httpsUrlConnection != null) {
                httpsUrlConnection.disconnect();
            }
            throw th;
        }
    }

    /**
     * Same flow as sendHttps without the TLS setup. One try block covers both building the
     * connection and the exchange.
     */
    private boolean sendHttp(int sendMethod) {
        HttpURLConnection httpUrlConnection = null;
        try {
            try {
                URL httpUrl = new URL(this.url);
                XipCardManager.logInfo("XIPHCE-UrlConnection", "Request URL: " + this.url);
                httpUrlConnection = (HttpURLConnection) httpUrl.openConnection();
                if (this.authData != null && !this.authData.isEmpty()) {
                    httpUrlConnection.setRequestProperty("AuthData", this.authData);
                    XipCardManager.logInfo("XIPHCE-UrlConnection", "AuthData: <hidden>");
                }
                httpUrlConnection.setConnectTimeout(this.connectTimeout);
                httpUrlConnection.setReadTimeout(this.readTimeout);
                httpUrlConnection.setRequestProperty("Content-Type", this.contentType);
                httpUrlConnection.setDoInput(true);
                if (sendMethod == 0) {
                    XipCardManager.logInfo("XIPHCE-UrlConnection", "HTTPS GET Method");
                    httpUrlConnection.setRequestMethod("GET");
                } else if (sendMethod == 1) {
                    XipCardManager.logInfo("XIPHCE-UrlConnection", "HTTPS POST Method");
                    httpUrlConnection.setDoOutput(true);
                    httpUrlConnection.setRequestMethod("POST");
                }
                if (sendMethod == 1 && this.jsonData != null) {
                    XipCardManager.logInfo("XIPHCE-UrlConnection", "Requested jsonData : " + this.jsonData);
                    publishProgress("Sending Request to Server...");
                    BufferedOutputStream os = new BufferedOutputStream(httpUrlConnection.getOutputStream());
                    os.write(this.jsonData.getBytes());
                    os.flush();
                }
                int httpsStatusCode = httpUrlConnection.getResponseCode();
                XipCardManager.logInfo("XIPHCE-UrlConnection", "httpsStatusCode : " + httpsStatusCode);
                if (httpsStatusCode == 200) {
                    publishProgress("Reading Response From Server...");
                    BufferedReader br = new BufferedReader(new InputStreamReader(httpUrlConnection.getInputStream()));
                    StringBuffer responseServer = new StringBuffer();
                    while (true) {
                        String read = br.readLine();
                        if (read == null) {
                            break;
                        }
                        responseServer.append(read);
                    }
                    XipCardManager.logInfo("XIPHCE-UrlConnection", "Response  : " + responseServer.toString());
                    this.responseBody = responseServer.toString();
                    br.close();
                    httpUrlConnection.disconnect();
                    return true;
                }
                mapHttpError(httpsStatusCode);
                httpUrlConnection.disconnect();
                return false;
            } catch (NoRouteToHostException e2) {
                e2.printStackTrace();
                this.errorMessage = "7103|Connectivity failed. Please try again later.";
                if (httpUrlConnection != null) {
                    httpUrlConnection.disconnect();
                    return false;
                }
                return false;
            } catch (Exception e) {
                e.printStackTrace();
                XipCardManager.logInfo("XIPHCE-UrlConnection", "Exception : " + Log.getStackTraceString(e));
                this.errorMessage = "Connectivity failed. Please try again later.";
                if (httpUrlConnection != null) {
                    httpUrlConnection.disconnect();
                    return false;
                }
                return false;
            }
        } catch (Throwable th) {
            if (httpUrlConnection != null) {
                httpUrlConnection.disconnect();
            }
            throw th;
        }
    }

    /**
     * Builds a TLS context with the client keystore as key material and the single CA certificate
     * as trust anchor. Returns null when the password is null or empty (setting errorMessage) or
     * when no CA certificate was found. Other failures propagate as the declared exceptions.
     */
    private SSLSocketFactory createSslSocketFactory() throws IOException, KeyManagementException, KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException, CertificateException {
        CertificateConfig certificateConfig = CertificateConfig.getInstance();
        String clientStorepwd = certificateConfig.getPassword();
        if (clientStorepwd == null || clientStorepwd.equals("")) {
            this.errorMessage = "Invalid SSL certificates.";
            return null;
        }
        FileInputStream kin = certificateConfig.openKeyStream();
        // Rewinds the file channel so that load starts from byte 0, whatever position the stream
        // was handed over at.
        kin.getChannel().position(0L);
        KeyStore clientKeyStore = KeyStore.getInstance("BKS");
        clientKeyStore.load(kin, clientStorepwd.toCharArray());
        // Must run before the serverCertificate check, since this call is what sets that field.
        if (!validateKeyStore(clientKeyStore)) {
            XipCardManager.logInfo("XIPHCE-UrlConnection", "Validity of the client certificate is void !!");
        }
        if (this.serverCertificate == null) {
            XipCardManager.logInfo("XIPHCE-UrlConnection", "Invalid Certificate !!");
            return null;
        }
        KeyManagerFactory clientKeyManager = KeyManagerFactory.getInstance("X509");
        clientKeyManager.init(clientKeyStore, clientStorepwd.toCharArray());
        KeyManager[] kms = clientKeyManager.getKeyManagers();
        // An empty in-memory store that holds only the CA entry, so the default trust manager
        // accepts only server chains that lead to this certificate.
        KeyStore serverKeyStore = KeyStore.getInstance(KeyStore.getDefaultType());
        serverKeyStore.load(null, null);
        serverKeyStore.setCertificateEntry("ca", this.serverCertificate);
        TrustManagerFactory serverKeyManager = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        serverKeyManager.init(serverKeyStore);
        TrustManager[] tms = serverKeyManager.getTrustManagers();
        XipCardManager.logInfo("XIPHCE-UrlConnection", "Android api version - [" + Build.VERSION.SDK_INT + "]");
        SSLContext context = SSLContext.getInstance("TLS");
        XipCardManager.logInfo("XIPHCE-UrlConnection", "SSL Protocol - [" + context.getProtocol() + "]");
        // Supplies the client key for servers that request it, and checks server chains against
        // the CA store.
        context.init(kms, tms, new SecureRandom());
        context.getSupportedSSLParameters().getProtocols();
        return context.getSocketFactory();
    }

    /**
     * Scans every alias, checks each certificate's validity dates and keeps a CA certificate as
     * serverCertificate. An expired or not-yet-valid certificate throws out of the loop, so
     * aliases after it are not examined and serverCertificate may stay unset.
     */
    boolean validateKeyStore(KeyStore clientKeyStore) {
        Certificate cert;
        try {
            Enumeration aliases = clientKeyStore.aliases();
            while (aliases.hasMoreElements()) {
                String alias = (String) aliases.nextElement();
                if (alias != null && (cert = clientKeyStore.getCertificate(alias)) != null) {
                    ((X509Certificate) cert).checkValidity();
                    // getBasicConstraints is -1 for a non-CA certificate and the path length limit
                    // otherwise. When several CAs exist, the last one enumerated wins.
                    int basicConstraintsValue = ((X509Certificate) cert).getBasicConstraints();
                    // A CA certificate becomes the trusted server certificate
                    if (basicConstraintsValue != -1) {
                        this.serverCertificate = cert;
                    }
                    System.out.println("constraint=[" + basicConstraintsValue + "]");
                    System.out.println("ca=" + ((X509Certificate) cert).getSubjectDN());
                    System.out.println("issuer ca=" + ((X509Certificate) cert).getIssuerDN());
                }
            }
        } catch (CertificateNotYetValidException e2) {
            e2.printStackTrace();
        } catch (CertificateExpiredException e1) {
            e1.printStackTrace();
        } catch (KeyStoreException e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Defaults to "Unknown Error", so an unlisted code such as 403 or 204 gets that text.
     */
    private void mapHttpError(int httpsStatusCode) {
        this.errorMessage = "Unknown Error";
        if (400 == httpsStatusCode) {
            this.errorMessage = "Technical issue.\nServer could not understand the request";
        } else if (401 == httpsStatusCode) {
            this.errorMessage = "Technical issue.\nSession expired.";
        } else if (404 == httpsStatusCode) {
            this.errorMessage = "Server can not find requested service";
        } else if (500 == httpsStatusCode) {
            this.errorMessage = "Could not to connect server (Internal server error)";
        } else if (503 == httpsStatusCode) {
            this.errorMessage = "Service unavailable";
        }
    }

    /**
     * URL, timeouts and content type are not set here and must come from the setters. Settings are
     * loaded from the new XipCardManager during construction.
     */
    HttpsRequestTask(Context context, ConnectionListener listener, ConnectionController resultCallback, boolean useHttps) {
        this.contentType = null;
        this.method = 0;
        this.showProgress = false;
        this.resultCallback = null;
        this.authData = "";
        this.jsonData = "";
        this.errorMessage = "";
        this.responseBody = "";
        this.settings = null;
        this.logger = null;
        this.context = context;
        this.listener = listener;
        this.resultCallback = resultCallback;
        this.useHttps = useHttps;
        this.logger = new XipCardManager();
        this.settings = this.logger.loadConfig();
    }

    /**
     * A null listener makes status updates a no-op.
     */
    private void dispatchStatus(String statusMsg) {
        ConnectionListener resultListener = this.listener;
        if (resultListener != null) {
            resultListener.onStatus(statusMsg);
        }
    }

    /**
     * Only Wi-Fi, Bluetooth and mobile count as available. An active network of any other type,
     * such as Ethernet, returns false, as does having no active network.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService("connectivity");
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        if (activeNetworkInfo != null) {
            if (activeNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                return true;
            }
            if (activeNetworkInfo.getType() == ConnectivityManager.TYPE_BLUETOOTH) {
                return true;
            }
            if (activeNetworkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                return true;
            }
            return false;
        }
        return false;
    }

    void setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    void setReadTimeout(int readTimeout) {
        this.readTimeout = readTimeout;
    }

    void setContentType(String contentType) {
        this.contentType = contentType;
    }

    void setUrl(String url) {
        this.url = url;
    }

    void setMethod(int method) {
        this.method = method;
    }

    void setJsonData(String jsonData) {
        this.jsonData = jsonData;
    }

    void setShowProgress(boolean showProgress) {
        this.showProgress = showProgress;
    }

    public void setProgressMessage(String progressMessage) {
        this.progressMessage = progressMessage;
    }

    String getErrorMessage() {
        return this.errorMessage;
    }

    String getResponseBody() {
        return this.responseBody;
    }

    void setAuthData(String authData) {
        this.authData = authData;
    }
}
