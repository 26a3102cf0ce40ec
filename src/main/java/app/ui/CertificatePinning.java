/*
 * Builds an SSLSocketFactory whose trust rests on one X.509 certificate read from the given
 * stream, not on the platform's trusted authorities. The certificate goes alone into a fresh
 * in-memory key store. A trust manager factory is initialised from that store, and a TLS context
 * is built from its trust managers.
 */
package app.ui;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

public class CertificatePinning {

    public static SSLSocketFactory buildSslSocketFactory(InputStream inputStream)
            throws IOException, KeyStoreException, CertificateException, NoSuchAlgorithmException, KeyManagementException, NoSuchProviderException {
        Certificate cert = null;
        CertificateFactory certificateFactory;
        certificateFactory = CertificateFactory.getInstance("X.509");
        // The finally block closes this buffered wrapper, which also closes the caller's stream.
        inputStream = new BufferedInputStream(inputStream);

        try {
            cert = certificateFactory.generateCertificate(inputStream);
        } catch (CertificateException e) {
            Logger.error("CertificatePinning", "constructSSLSocketFactory", e);
        } finally {
            inputStream.close();
        }

        String keyStoreType = KeyStore.getDefaultType();
        KeyStore keyStore = KeyStore.getInstance(keyStoreType);
        // Loading with null creates an empty store; a key store must be loaded before
        // setCertificateEntry will accept an entry.
        keyStore.load(null);
        keyStore.setCertificateEntry("ca", cert);

        String tmfAlgorithm = TrustManagerFactory.getDefaultAlgorithm();
        TrustManagerFactory tmf = TrustManagerFactory
                .getInstance(tmfAlgorithm);
        tmf.init(keyStore);

        SSLContext context = SSLContext.getInstance("TLS");
        // Null key managers and a null random source fall back to provider defaults; only the
        // trust managers are custom.
        context.init(null, tmf.getTrustManagers(), null);
        return context.getSocketFactory();
    }
}
