/*
 * Wraps the default-algorithm X509 trust manager built from a given key store and forwards every
 * certificate check and issuer query to it unchanged.
 */
package app.ui;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class DelegatingTrustManager implements X509TrustManager{

    private X509TrustManager trustManager = null;

    /**
     * A null store makes the factory fall back to its default trust material; only the first
     * manager returned is kept, and an empty result is reported as a missing algorithm.
     */
    public DelegatingTrustManager(KeyStore store) throws NoSuchAlgorithmException, KeyStoreException{
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(store);
        TrustManager tms [] = tmf.getTrustManagers();
        if (tms.length == 0) {
            throw new NoSuchAlgorithmException("no trust manager found");
        }
        this.trustManager = (X509TrustManager)tms[0];
    }


    @Override
    public void checkClientTrusted(X509Certificate[] chain,String authType)
        throws CertificateException {
        // Rejections surface as the CertificateException thrown by the wrapped manager.
        this.trustManager.checkClientTrusted(chain,authType);
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain,String authType)
        throws CertificateException {
        this.trustManager.checkServerTrusted(chain,authType);
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return this.trustManager.getAcceptedIssuers();
    }

}
