package app.ui;

import java.security.GeneralSecurityException;
import java.security.KeyStore;

import org.apache.http.conn.ssl.SSLSocketFactory;

/**
 * HTTPS socket factory for the Apache HttpClient path of NativeHttpTask. With no trust store given
 * it trusts the platform's default certificates, like {@link TlsSocketFactories}.
 */
public class PinnedSocketFactory extends SSLSocketFactory {

    public PinnedSocketFactory() throws GeneralSecurityException {
        // The cast selects the constructor that takes a trust store.
        super((KeyStore) null);
    }
}
