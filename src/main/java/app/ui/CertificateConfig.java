package app.ui;

import java.io.FileInputStream;

/**
 * Process-wide holder of the XIP client certificate: the BKS key store stream and its password,
 * stored by XipCardManager.saveConfig and read when HttpsRequestTask builds its TLS factory.
 */
class CertificateConfig {
    /**
     * Created eagerly, giving one instance per process that both the saver and the reader share.
     */
    private static final CertificateConfig instance = new CertificateConfig();
    private FileInputStream stream;
    private String password;

    private CertificateConfig() {
    }

    static CertificateConfig getInstance() {
        return instance;
    }

    void setStream(FileInputStream stream) {
        this.stream = stream;
    }

    /** The key store stream, or null before saveConfig gave one. */
    FileInputStream openKeyStream() {
        // Returns the same stored stream on every call rather than opening a new one.
        return stream;
    }

    void setPassword(String password) {
        this.password = password;
    }

    String getPassword() {
        return password;
    }
}
