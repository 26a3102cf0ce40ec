// Stand-in for app.crypto.NativeCipher, the Java face of the app's native cipher library (not served
// by any registry). Written from its callers: CommunicationManager, NativeHttpTask, EventTracker,
// BaseFragment2, OtpFragment, RegisterFragment, SplashScreenFragment, SafariFirebaseInstanceIdService,
// MpesaRsaKeyPairModel and PinEntryFragment.
package app.crypto;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Body and cache cipher of the app, and the source of the certificate that the transport pins.
 * <p>
 * {@link #encodeString} / {@link #decodeString} are a reversible keyed encoding: AES-128/GCM with a
 * random 12-byte IV written before the cipher text, the whole Base64-encoded. The key is the one named
 * by the system property {@code app.crypto.key} (Base64 of 16, 24 or 32 bytes), else the first 16
 * bytes of SHA-256 of {@link #DEFAULT_PASSPHRASE}. A backend stand-in running this class with the same
 * key reads the request bodies and writes replies the app can read.
 * <p>
 * {@link #encode()} gives the PEM text of the X.509 certificate that CertificatePinning trusts (the
 * callers turn it into a stream); it is read from the file named by the system property
 * {@code app.crypto.certificate}. With none set it throws, and every caller then goes on without
 * pinning, as it does when the native library fails.
 */
public final class NativeCipher {

    /** Pass phrase the default key is derived from (a development key of the stand-in). */
    public static final String DEFAULT_PASSPHRASE = "selfcare-local-standin";

    private static final String TRANSFORMATION = "AES/GCM/NoPadding";
    private static final int IV_LENGTH = 12;
    private static final int TAG_BITS = 128;
    private static final SecureRandom RANDOM = new SecureRandom();

    private NativeCipher() {
    }

    /** The PEM certificate the transport pins to, from the file named by {@code app.crypto.certificate}. */
    public static String encode() {
        String path = System.getProperty("app.crypto.certificate");
        if (path == null || path.isEmpty()) {
            throw new IllegalStateException("no pinned certificate configured (app.crypto.certificate)");
        }
        try (InputStream in = new FileInputStream(path)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] chunk = new byte[4096];
            for (int n; (n = in.read(chunk)) > 0; ) {
                out.write(chunk, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException("cannot read pinned certificate " + path, e);
        }
    }

    /** Encrypts the UTF-8 bytes of {@code plain} and returns Base64(IV + cipher text). */
    public static String encodeString(String plain) {
        try {
            byte[] iv = new byte[IV_LENGTH];
            RANDOM.nextBytes(iv);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, key(), new GCMParameterSpec(TAG_BITS, iv));
            byte[] sealed = cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8));
            byte[] out = Arrays.copyOf(iv, IV_LENGTH + sealed.length);
            System.arraycopy(sealed, 0, out, IV_LENGTH, sealed.length);
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException("encoding failed", e);
        }
    }

    /** Reverses {@link #encodeString}; text that was not encoded with the same key throws. */
    public static String decodeString(String encoded) {
        byte[] in = Base64.decode(encoded.trim(), Base64.NO_WRAP);
        if (in.length <= IV_LENGTH) {
            throw new IllegalArgumentException("not an encoded text");
        }
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, key(), new GCMParameterSpec(TAG_BITS, in, 0, IV_LENGTH));
            byte[] plain = cipher.doFinal(in, IV_LENGTH, in.length - IV_LENGTH);
            return new String(plain, StandardCharsets.UTF_8);
        } catch (GeneralSecurityException e) {
            throw new IllegalArgumentException("decoding failed", e);
        }
    }

    private static SecretKeySpec key() throws GeneralSecurityException {
        String configured = System.getProperty("app.crypto.key");
        byte[] raw;
        if (configured != null && !configured.isEmpty()) {
            raw = Base64.decode(configured, Base64.NO_WRAP);
        } else {
            byte[] digest = MessageDigest.getInstance("SHA-256")
                    .digest(DEFAULT_PASSPHRASE.getBytes(StandardCharsets.UTF_8));
            raw = Arrays.copyOf(digest, 16);
        }
        return new SecretKeySpec(raw, "AES");
    }
}
