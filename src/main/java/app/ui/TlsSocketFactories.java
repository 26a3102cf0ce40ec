package app.ui;

import java.security.GeneralSecurityException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

/**
 * TLS socket factory for HTTPS connections that are not pinned: a TLS context whose trust comes
 * from the platform's default trusted certificates.
 */
public final class TlsSocketFactories {

    private TlsSocketFactories() {
    }

    private static SSLContext createContext() throws GeneralSecurityException {
        // A new context on every call, so no factory is shared between callers.
        SSLContext context = SSLContext.getInstance("TLS");
        // A null key store gives the platform's default trust anchors.
        context.init(null, new TrustManager[]{new DelegatingTrustManager(null)}, null);
        return context;
    }

    public static SSLSocketFactory getSocketFactory() {
        try {
            return createContext().getSocketFactory();
        } catch (GeneralSecurityException e) {
            // If the context cannot be built, the platform default factory is returned, so callers
            // always get a factory.
            Logger.error("TlsSocketFactories", "getSocketFactory", e);
            return (SSLSocketFactory) SSLSocketFactory.getDefault();
        }
    }
}
