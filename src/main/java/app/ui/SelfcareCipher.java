/*
 * Decrypts Base64 text with a key derived from a caller-supplied password. The constructor reads
 * the cipher transformation, provider, key-factory algorithm, digest algorithm, key size and
 * iteration count from a properties asset. decrypt then digests the password into a salt, derives
 * an AES key from the password and salt by PBE, and runs the cipher with an IV fixed per instance.
 * The salt lives in a static field, so every instance shares it and each derivation overwrites it.
 * Each failure inside decrypt is rethrown as ServiceException.
 */
package app.ui;

import android.content.Context;
import android.util.Base64;

import java.security.AlgorithmParameters;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.spec.InvalidKeySpecException;
import java.util.Properties;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

public class SelfcareCipher {
    private String algorithm = "";
    private Key secretKey = null;
    private static byte[] salt;

    /**
     * Created once per instance and never changed, so every decryption by this instance uses the
     * same 16-byte IV through ivSpec.
     */
    private byte[] iv = new byte[16];

    private IvParameterSpec ivSpec = new IvParameterSpec(iv);

    private String provider = "";
    private String randomAlgorithm = "";

    private int pbeCount = 0;
    private int keySize = 0;
    private String saltAlgorithm = "";

    public SelfcareCipher(Context context) {
        AssetPropertiesLoader loader =new AssetPropertiesLoader(context);
        Properties properties = loader.loadAsset("selfcareSecurityConfig.properties");
        // If the asset can't be loaded, every setting keeps its empty or zero default; if it
        // loads, a missing or non-numeric size or count makes parseInt throw NumberFormatException
        // out of the constructor.
        if (properties != null) {
            this.algorithm = properties.getProperty("alnoTo.security.encryption.algorithm");
            this.provider = properties.getProperty("alnoTo.security.provider");
            this.randomAlgorithm = properties.getProperty("alnoTo.security.random.algorithm");
            this.saltAlgorithm = properties.getProperty("alnoTo.security.saltdata.algorithm");
            this.keySize = Integer.parseInt(properties.getProperty("alnoTo.security.key.size"));
            this.pbeCount = Integer.parseInt(properties.getProperty("alnoTo.security.pbe.count"));
        }
    }
    /**
     * Derives key material with the configured key-factory algorithm and provider, iteration count
     * and key length in bits, then rewraps the bytes as an AES key. Example: a key size of 256
     * asks the factory for 32 bytes.
     */
    private Key deriveKey(String key)
            throws ServiceException
    {
        try {
            // Writes the static salt field as well as using the returned array.
            salt = computeSalt(key);
            if (salt == null) {
                throw new ServiceException("salt data is null");
            }
            PBEKeySpec pbekeySpec = new PBEKeySpec(key.toCharArray(), salt, this.pbeCount, this.keySize);
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(this.randomAlgorithm, this.provider);
            SecretKey secretkey = secretKeyFactory.generateSecret(pbekeySpec);
            return new SecretKeySpec(secretkey.getEncoded(), "AES");
        } catch (InvalidKeySpecException e){
            throw new ServiceException("Invalid KeySpec Exception");
        }catch (NoSuchAlgorithmException e){
            throw new ServiceException("No Such Algorithm Exception");
        } catch (NoSuchProviderException e){
            throw new  ServiceException("No Such Provider Exception");
         }catch (Exception e){
            throw new ServiceException("Exception "+e.getMessage());
        }
    }
    /**
     * Hashes the text with the configured digest, Base64-encodes the hash without line breaks and
     * keeps the bytes of the first 8 characters as the salt, so the same text always yields the
     * same salt.
     */
    private byte[] computeSalt(String data)
            throws ServiceException
    {
        try
        {
            MessageDigest digest = MessageDigest.getInstance(this.saltAlgorithm);
            if (digest == null) {
                throw new ServiceException("MessageDigest was null ");
            }
            byte[] dataInBytes = data.getBytes();
            digest.update(dataInBytes, 0, data.length());
            byte[] sha1hash = digest.digest();

            byte[] dataInBase64 = Base64.encode(sha1hash, Base64.NO_WRAP);
            if ((dataInBase64 == null) || (dataInBase64.length == 0)) {
                throw new ServiceException("dataInBase64 was null ");
            }
            // Any digest of at least 6 bytes encodes to 8 or more Base64 characters; a shorter one
            // would make this loop throw, and the catch below wraps that.
            salt = new byte[8];
            for (int i = 0; i < 8; i++) {
                salt[i] = dataInBase64[i];
            }
        }catch (NoSuchAlgorithmException e){
            throw new ServiceException("NoSuchAlgorithmException "+e.getMessage());
        }catch (Exception e){
            throw new ServiceException("Exception "+e.getMessage());
        }
        return salt;
    }

    /**
     * Returns the plaintext decoded with the platform default charset, rejects a null or empty key
     * or data, and returns an empty string when decoding the data yields no bytes. A fresh key is
     * derived on every call and kept in secretKey.
     */
    public String decrypt(String key, String data)
            throws ServiceException
    {
        String decryptedData = "";
        try
        {
            if ((key == null) || (key.equalsIgnoreCase(""))) {
                throw new ServiceException("key is null");
            }
            if ((data == null) || (data.equalsIgnoreCase(""))) {
                throw new ServiceException("key is null");
            }
            byte[] cipherText = Base64.decode(data, Base64.NO_WRAP);
            if ((cipherText != null) && (cipherText.length != 0))
            {
                Cipher cipher = Cipher.getInstance(this.algorithm);
                AlgorithmParameters params = AlgorithmParameters.getInstance("AES");

                this.secretKey = deriveKey(key);
                if (this.secretKey == null) {
                    throw new ServiceException("SECRET KEY is null");
                }
                // Decrypts the whole buffer in one doFinal call with the instance's IV; wrong
                // padding or length in the input surfaces as the matching ServiceException below.
                cipher.init(Cipher.DECRYPT_MODE, this.secretKey, this.ivSpec);
                byte[] stringBytes = cipher.doFinal(cipherText, 0, cipherText.length);
                decryptedData = new String(stringBytes);
            }
        } catch (NoSuchAlgorithmException e){
            throw new ServiceException("No Such Algorithm Exception");
        } catch (InvalidKeyException e){
            throw new ServiceException("Invalid Key Exception");
        } catch (InvalidAlgorithmParameterException e){
            throw new ServiceException("Invalid Algorithm Parameter Exception");
        } catch (IllegalBlockSizeException e){
            throw new ServiceException("Illegal Block Size Exception");
        } catch (BadPaddingException e){
            throw new ServiceException("Bad Padding Exception");
        } catch (NoSuchPaddingException e){
            throw new ServiceException("No Such Padding Exception");
        } catch (Exception e){
            // This catch also receives ServiceException thrown inside the try, and Base64 decode
            // errors, so both reach callers with "Exception :" prepended.
            throw new ServiceException("Exception :"+e.getMessage());
        }
        return decryptedData;
    }
}
