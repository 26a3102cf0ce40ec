/*
 * Loads the SDK configuration by turning an encoded, encrypted blob into JSON and then into a
 * validated TmConfiguration. load fetches the blob, and decodeConfig Base64-decodes it. It then
 * reads a 4-byte header and unwraps the payload according to the format version in that header,
 * gunzips it if flagged, and parses the result as JSON. applyEmbeddedConfig parses that JSON and
 * records its config id in the static timestamp. It then prefers a remote config from the file
 * "ro_core_rem.cfg", which downloadConfig writes after a successful download. All state is static,
 * so calls affect the whole process.
 */
package app.ui;

import android.content.Context;
import android.util.Base64;

import java.math.BigInteger;
import java.security.Key;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.RSAPublicKeySpec;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;

public class ClockInfo {

    private static final String TAG = "RO.Config";
    /**
     * Config id of the embedded config, set only in applyEmbeddedConfig; it keeps that id even
     * when a remote config replaces the settings, and is 0 before the first successful load.
     */
    private static long timestamp;

    /**
     * Loads the configuration into the SDK.
     */
    public static TmConfiguration load(Context context, NetPerformContext.Environment2 tmEnvironment) throws Exception {

        /** Attempt to fetch the config data. */
        ConfigFetcher configFetcher = new ConfigFetcher();
        String encryptedConfigData = configFetcher.fetchConfig(context, tmEnvironment);
        // A null or empty fetch result yields null instead of an exception; decoding or parsing
        // failures propagate to the caller.
        if ((encryptedConfigData != null) && (encryptedConfigData.length() > 0)) {
            return applyEmbeddedConfig(context, decodeConfig(encryptedConfigData.getBytes()));
        } else {
            /** No config data available. */
            return null;
        }
    }



    /**
     * Parses the given and already decoded config; if a stored remote config exists,
     * that one is parsed and returned instead.
     */
    private static TmConfiguration applyEmbeddedConfig(Context context, JSONObject jsonObject) {

        TmConfiguration embeddedSettings;

        embeddedSettings = parseConfig(jsonObject);
        SdkLog.logWarning(TAG, "Successfully loaded embedded config.");
        // Recorded before the remote attempt, so the id always comes from the embedded config.
        timestamp = embeddedSettings.getConfigId();

        // Attempt to load remote config.
        try {
            JSONObject remoteConfig = loadRemoteConfig(context);
            if (remoteConfig != null) {
                // The assignment happens only after parseConfig returns, so a remote config that
                // fails the OS, key or version checks is reported and the embedded settings are
                // returned unchanged.
                embeddedSettings = parseConfig(remoteConfig);
                SdkLog.logWarning(TAG, "Successfully loaded remote config file and updated local config.");
            }
        } catch (Exception e) {
            SdkMonitor.reportException(e);
        }

        return embeddedSettings;
    }

    /**
     * Parses the given JSON object and returns a settings object loaded with configuration
     * information.
     */
    static TmConfiguration parseConfig(JSONObject jsonObject) throws NetPerformException {

        // readVersion gives 0 when the key is absent, which fails both the OS check (needs 2 or
        // more) and validateKeys (needs 3 or more), so a usable config must declare version 3 or
        // higher.
        final int version = readVersion(jsonObject);
        final TmConfiguration embeddedSettings = new TmConfiguration();


        if (!isValidOs(jsonObject, version)) {
            throw new NetPerformException("Invalid OS for config.");
        }

        // Order matters: OS first, then key loading, then the compatibility check, which reads
        // values that applyJson has just filled.
        if (!embeddedSettings.applyJson(jsonObject)) {
            throw new NetPerformException("Could not successfully load all keys of embedded config file.");
        } else if (!validateKeys(version, embeddedSettings)) {
            throw new NetPerformException("Invalid config file version for NetPerform SDK");
        }
        return embeddedSettings;
    }

    /**
     * True only when the version is at least 3 and the trimmed library version starts with the
     * trimmed SdkCompat, e.g. compat "5.2" passes "5.2.1" but fails "5.3.0"; an empty compat
     * always fails, and a null getter result throws, is reported and yields false.
     */
    static boolean validateKeys(int configVersion, TmConfiguration embeddedSettings) {
        if (embeddedSettings == null) return false;
        boolean result = false;
        if (configVersion >= 3) {
            try {
                String SdkCompat = embeddedSettings.getSdkCompat().trim();
                String versionName = embeddedSettings.getLibraryVersion().trim();
                if (SdkCompat.length() > 0 && versionName.startsWith(SdkCompat)) {
                    result = true;
                }
            } catch (Exception e) {
                SdkMonitor.reportException(e);
            }
        }
        return result;
    }

    /**
     * Determines if the given config was valid to the OS. Returns true if it was,
     * false otherwise.
     */
    static boolean isValidOs(JSONObject jsonObject, int version) {
        boolean value = false;
        if (jsonObject != null && version >= 2) {
            // A flat key containing a dot, looked up as one name rather than as a nested path.
            final String key = "header.os";
            // optString returns an empty string for a missing key, so a missing OS simply fails
            // the comparison.
            String os = jsonObject.optString(key);
            if (os != null) {
                os = os.trim();
                if (os.equalsIgnoreCase("android")) {
                    value = true;
                }
            }
        }
        return value;
    }

    private static int readVersion(JSONObject jsonObject) {
        int result = 0;
        if (jsonObject != null) {
            final String key = "header.version";
            // optInt yields 0 for a missing or non-numeric value.
            result = jsonObject.optInt(key);
        }
        return result;
    }

    /**
     * Gets the config id of the last loaded embedded config.
     */
    public static long getTimestamp() { return timestamp; }

    /**
     * Returns a JSON object from the given encoded and encrypted config data.
     */
    public static JSONObject decodeConfig(final byte[] data) throws Exception {
        final byte[] jsonData = unwrapPayload(data);
        // Uses the platform default charset to turn the decrypted bytes into JSON text.
        final String dataString = new String(jsonData);
        return new JSONObject(dataString);
    }

    /**
     * The decoded data is a 4-byte big-endian header followed by the payload. The low 16 bits of
     * the header select the format and bit 16 requests gunzip, which is honoured only for formats
     * 1 to 3. Example: header bytes 00 01 00 03 give 0x00010003, so the format is 3 and
     * decompression is on. A header with the top bit set reads as negative and leaves configVer at
     * -1, so the payload is returned as-is.
     */
    private static byte[] unwrapPayload(final byte[] data) throws Exception {
        byte[] jsonData = null;
        int configVer = -1;
        boolean enablePack = false;
        if (data != null && data.length > 0) {
            final byte[] base64Decoded = Base64.decode(data, Base64.NO_WRAP);
            // Decoded data shorter than 4 bytes makes this negative and the copy throws; exactly 4
            // bytes leaves an empty payload and the method returns null.
            final int jsonLength = base64Decoded.length - 4;
            final byte[] cfgHeader = new byte[4];
            System.arraycopy(base64Decoded, 0, cfgHeader, 0, cfgHeader.length);
            // header: low 16 bits hold the format version, bit 16 marks compressed content
            final int value = readBigEndianInt(cfgHeader, 0);
            if (value >= 0) {
                configVer = value & 0x0000ffff;
                if (configVer < 1 || configVer > 3) {
                    enablePack = false;
                } else {
                    enablePack = (((value & 0xffff0000) >> 16) & 1) != 0;
                }
            }
            jsonData = new byte[jsonLength];
            System.arraycopy(base64Decoded, 4, jsonData, 0, jsonData.length);
        }
        if (jsonData != null && jsonData.length > 0) {
            if (configVer >= 0 && configVer <= 1) {
                // Formats 0 and 1 use only the in-place scramble with a fixed seed and need no
                // key.
                CodecUtils.scrambleRange(jsonData, 0, jsonData.length, -8526607216885045059L);
            } else if (configVer == 2) {
                // Format 2 layout: 256 bytes holding an RSA-wrapped AES key, then a 16-byte IV,
                // then AES-CBC ciphertext; the key is unwrapped with the embedded public key.
                final int KEY_LEN = 256;
                final byte[] encrKey = new byte[KEY_LEN];
                System.arraycopy(jsonData, 0, encrKey, 0, encrKey.length);
                final Cipher unwrapCipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
                unwrapCipher.init(Cipher.UNWRAP_MODE, loadPublicKey());
                final Key key = unwrapCipher.unwrap(encrKey, "AES", Cipher.SECRET_KEY);
                final int contentDataStartIdx = KEY_LEN;
                final int contentDataLen = jsonData.length - encrKey.length;
                // The content must be longer than the IV before decryption is attempted.
                if (contentDataLen > 16) {
                    try {
                        final Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5PADDING");
                        final byte[] iv = new byte[16];
                        System.arraycopy(jsonData, contentDataStartIdx, iv, 0, iv.length);
                        cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(iv));
                        jsonData = cipher.doFinal(jsonData, (contentDataStartIdx + 16), (contentDataLen - 16));
                    } catch (Exception e) {
                        SdkLog.logException(TAG, e);
                    }
                }
            } else if (configVer == 3) {
                // Format 3 layout: a 256-byte signature, a 32-byte scrambled AES key, a 16-byte IV
                // and then the ciphertext. Example: a 400-byte payload gives dataLen = 400 - 256 -
                // 32 - 16 = 96.
                final int RSA_SIG_LEN = 256;
                final int AES_KEY_LEN = 32;
                final int GCM_TAG_LEN = 16;
                final int dataLen = jsonData.length - RSA_SIG_LEN - AES_KEY_LEN - GCM_TAG_LEN;
                final Signature sig = Signature.getInstance("SHA256withRSA");
                sig.initVerify(loadPublicKey());
                // The signature covers every byte after itself, so the key, the IV and the
                // ciphertext are all checked before any decryption.
                sig.update(jsonData, RSA_SIG_LEN, (AES_KEY_LEN + GCM_TAG_LEN + dataLen));
                final boolean sigValid = sig.verify(jsonData, 0, RSA_SIG_LEN);
                // A null return makes new String in decodeConfig throw, so an unverified payload
                // never yields JSON.
                if (!sigValid) return null;
                final int aesKeyStart = RSA_SIG_LEN;
                final byte[] aesKeyWithTag = new byte[AES_KEY_LEN];
                System.arraycopy(jsonData, aesKeyStart, aesKeyWithTag, 0, aesKeyWithTag.length);
                // The key bytes are unscrambled in place with the same seed used for formats 0 and
                // 1, giving a 32-byte AES key.
                CodecUtils.scrambleRange(aesKeyWithTag, 0, aesKeyWithTag.length, -8526607216885045059L);
                final SecretKeySpec aesKey = new SecretKeySpec(aesKeyWithTag, "AES");
                if (dataLen > 0) {
                    try {
                        final Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5PADDING");
                        final byte[] iv = new byte[GCM_TAG_LEN];
                        System.arraycopy(jsonData, RSA_SIG_LEN + AES_KEY_LEN, iv, 0, iv.length);
                        cipher.init(Cipher.DECRYPT_MODE, aesKey, new IvParameterSpec(iv));
                        jsonData = cipher.doFinal(jsonData, RSA_SIG_LEN + AES_KEY_LEN + GCM_TAG_LEN, dataLen);
                    } catch (Exception e) {
                        SdkLog.logException(TAG, e);
                        // A decryption failure is treated like a bad signature.
                        return null;
                    }
                }
            }
            // Decompression runs after decryption, so the compressed stream is what was encrypted.
            if (enablePack) {
                jsonData = CodecUtils.gzipUncompress(jsonData);
            }
            return jsonData;
        }
        return null;
    }

    /**
     * Builds the RSA public key used for format 2 unwrapping and format 3 verification from Base64
     * modulus and exponent strings; it returns null after logging if construction fails.
     */
    private static PublicKey loadPublicKey() {
        PublicKey key = null;
        try {
            final String modulusString = "7tydV3JxSRlo/yOCiCMi1v48udMGUw/wMQZm8LhlNAfSXv0JbIVHtgMETN+CKoec7oTwbWE5+0WuOn4+4y5qrhNSXbisHr9liBrk5c9cx+pJHYqQe7ECVWhJiCKihEhrWJ1Ick76VaBnG/JOTMNJaSP5OY57bl2r4PXqqaoEnmWvYu+NMr0oE2C/73bPFUiXisaBrOV0KhsprzIK4htPyX2Wz9ZTlZZmxCKmwB055dm0ZMAMbcH+kLgS1egyYVL+7OqcrgfnI48iPVYm8KZPo29d7FsACUqosq2cvDgL26aBjbr79t4y3dAK+daJqOGe6x8YpyN6yIzHSBpZrhMDvw==";
            final String privExpString = "AQAB";

            byte[] modulusBytes = Base64.decode(modulusString, Base64.NO_WRAP);
            byte[] privExpBytes = Base64.decode(privExpString, Base64.NO_WRAP);
            // Signum 1 reads the bytes as an unsigned magnitude, so a leading byte with the high
            // bit set does not make the value negative.
            final BigInteger modulus = new BigInteger(1, modulusBytes);
            final BigInteger privateExponent = new BigInteger(1, privExpBytes);
            // The value named privateExponent is passed as the public exponent of the spec.
            final RSAPublicKeySpec keySpec = new RSAPublicKeySpec(modulus, privateExponent);
            final KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            key = keyFactory.generatePublic(keySpec);
        } catch (Exception e) {
            SdkLog.logException(TAG, e);
        }
        return key;
    }

    /**
     * Reads up to four bytes starting at offset, most significant first, and stops early at the
     * array end; e.g. 00 01 00 03 gives 65539.
     */
    private static int readBigEndianInt(byte[] data, int offset) {
        int value = 0;
        final int size = 4;
        for (int i = 0; i < size && i + offset < data.length; i++) {
            value <<= 8;
            value |= (int) data[i] & 0x000000ff;
        }
        return value;
    }

    private static JSONObject loadRemoteConfig(Context context) {
        JSONObject result = null;
        try {
            // Same file name that downloadConfig writes after a successful decode.
            final byte[] cfgData = DataFileUtil.readAndDeleteFileIn(context, "ro_core_rem.cfg");
            if (cfgData != null) {
                result = decodeConfig(cfgData);
            }
        } catch (Exception e) {
            SdkMonitor.reportException(e);
        }
        return result;
    }
    
    /**
     * Applies the downloaded JSON onto the given config in place, without the OS and version
     * checks of parseConfig. It returns the JSON even when only some keys loaded, and returns null
     * on error; config must be non-null whenever a download yields data.
     */
    public static JSONObject fetchRemoteConfig(Context context, long configId, TmConfiguration config) {
        try {
            final JSONObject configResult = downloadConfig(context, configId);
            if (configResult != null && configResult.length() > 0) {
                if (config.applyJson(configResult)) {
                    SdkLog.logWarning(TAG, "Successfully loaded remote config file and updated local config.");
                } else {
                    SdkLog.logInfo(TAG, "Could not successfully load all " +
                            "keys of remote config file.");
                }
            }
            return configResult;
        } catch (Exception e) {
            SdkMonitor.reportException(e);
        }
        return null;
    }

    private static JSONObject downloadConfig(Context context, long configId) {
        JSONObject result = null;
        try {
            byte[] newFileData = fetchConfigBytes(configId);
            if (newFileData != null && newFileData.length != 0) {
                result = decodeConfig(newFileData);
                if (result != null) {
                    // The raw encoded bytes are stored only after they have decoded once, so the
                    // stored file is always in a form decodeConfig has accepted.
                    DataFileUtil.writeFileWithMode(context, newFileData, "ro_core_rem.cfg", Context.MODE_PRIVATE);
                }
            } else SdkMonitor.reportException(new Exception("Invalid config length."));
        } catch (Exception e) {
            SdkMonitor.reportException(e);
        }
        return result;
    }

    public static byte[] fetchTaskBytes(long taskId) {
        TmConfiguration tmConfig = SdkMonitor.getSdkSettings();
        if (tmConfig == null) return null;
        // Built from the current settings' cfg URL, e.g. base +
        // "/mobile_clients/tasks/android/7.task"; returns null when no settings are loaded yet.
        String taskUrl = tmConfig.getCfgUrl() + "/mobile_clients/tasks/android/" + taskId + ".task";
        return CodecUtils.decodeBytes(taskUrl);
    }

    private static byte[] fetchConfigBytes(long configId) {
        TmConfiguration tmConfig = SdkMonitor.getSdkSettings();
        if (tmConfig == null) return null;
        // e.g. configId 42 gives base + "/mobile_clients/configs/android/42.cfg"; the returned
        // bytes are what downloadConfig decodes and stores.
        String configUrl = tmConfig.getCfgUrl() + "/mobile_clients/configs/android/"
                + configId + ".cfg";
        return CodecUtils.decodeBytes(configUrl);
    }
}
