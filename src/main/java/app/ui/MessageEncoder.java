/*
 * Encrypts and decrypts byte records under one AES key per install, made on first use. encrypt
 * optionally deflates, seals with a fresh IV and prefixes the flag and IV; decrypt reads that
 * layout back, checks the GCM tag and inflates when the flag says so. key() restores or creates
 * the key and caches it in a static field for the rest of the process.
 */
package app.ui;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.security.SecureRandom;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The SDK's data-file cipher (see DataFileUtil): AES-128/GCM under a random key made once per
 * install and kept in the SDK preferences. A record is one flag byte (1 when the plain text was
 * deflated first), the 12-byte IV, then the cipher text.
 */
public final class MessageEncoder {

    private static final String KEY_PREF = "ro_data_key";
    private static final int IV_LEN = 12;

    /**
     * Null until the first key() call, then reused; read and set only inside synchronized key().
     */
    private static SecretKey key;

    private MessageEncoder() {
    }

    /** Encrypts data, deflating it first when compress is true. */
    public static byte[] encrypt(byte[] data, boolean compress) throws Exception {
        byte[] plain = compress ? deflate(data) : data;
        byte[] iv = new byte[IV_LEN];
        // Each call draws a new random IV, which is stored in the record because decrypt needs it.
        new SecureRandom().nextBytes(iv);
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, key(), new GCMParameterSpec(128, iv));
        // doFinal appends the 128-bit tag, so sealed is 16 bytes longer than plain: a 100-byte
        // plain text gives 116 sealed bytes and a 129-byte record.
        byte[] sealed = cipher.doFinal(plain);
        byte[] out = new byte[1 + IV_LEN + sealed.length];
        out[0] = (byte) (compress ? 1 : 0);
        System.arraycopy(iv, 0, out, 1, IV_LEN);
        System.arraycopy(sealed, 0, out, 1 + IV_LEN, sealed.length);
        return out;
    }

    /** Reverses encrypt; throws when the record is not one of this install's. */
    public static byte[] decrypt(byte[] data) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        // The IV is read in place from bytes 1 to 12; the sealed bytes start at index 13.
        cipher.init(Cipher.DECRYPT_MODE, key(), new GCMParameterSpec(128, data, 1, IV_LEN));
        // doFinal throws when the tag does not verify, as for a record sealed under another key or
        // changed since, so no partial plain text comes back.
        byte[] plain = cipher.doFinal(data, 1 + IV_LEN, data.length - 1 - IV_LEN);
        // Only flag 1 means deflated; any other flag value returns the plain text as it is.
        return data[0] == 1 ? inflate(plain) : plain;
    }

    private static synchronized SecretKey key() throws Exception {
        if (key == null) {
            // A stored key is decoded from Base64; otherwise a new 128-bit key is made and stored,
            // so later records and restarts use the same key.
            String stored = Prefs.getString(KEY_PREF);
            if (stored != null) {
                key = new SecretKeySpec(Base64.decode(stored, Base64.NO_WRAP), "AES");
            } else {
                KeyGenerator generator = KeyGenerator.getInstance("AES");
                generator.init(128);
                key = generator.generateKey();
                Prefs.putString(KEY_PREF, Base64.encodeToString(key.getEncoded(), Base64.NO_WRAP));
            }
        }
        return key;
    }

    private static byte[] deflate(byte[] data) {
        Deflater deflater = new Deflater();
        deflater.setInput(data);
        deflater.finish();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        // Repeats until the deflater has emitted everything, writing at most 1024 bytes per pass.
        while (!deflater.finished()) {
            out.write(buf, 0, deflater.deflate(buf));
        }
        deflater.end();
        return out.toByteArray();
    }

    private static byte[] inflate(byte[] data) throws Exception {
        Inflater inflater = new Inflater();
        inflater.setInput(data);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        while (!inflater.finished()) {
            int n = inflater.inflate(buf);
            // Stops when a pass yields nothing and the inflater needs more input or a dictionary,
            // so a cut-off stream returns what was inflated instead of looping forever.
            if (n == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
                break;
            }
            out.write(buf, 0, n);
        }
        inflater.end();
        return out.toByteArray();
    }
}
