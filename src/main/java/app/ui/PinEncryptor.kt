/*
 * Encrypts a PIN string with an RSA public key using PKCS#1 v1.5 padding and returns the
 * ciphertext as single-line Base64. encryptPinWithCertificate takes the key from X.509 certificate
 * text, while encryptPin takes a Base64-encoded X.509 SubjectPublicKeyInfo key; after that, both
 * run the same cipher steps. Each listed checked exception is printed and turned into a null
 * result instead of being thrown.
 */
package app.ui

import android.util.Base64
import java.io.ByteArrayInputStream
import java.io.InputStream
import java.io.UnsupportedEncodingException
import java.nio.charset.Charset
import java.security.InvalidKeyException
import java.security.KeyFactory
import java.security.NoSuchAlgorithmException
import java.security.PublicKey
import java.security.cert.CertificateException
import java.security.cert.X509Certificate
import java.security.spec.InvalidKeySpecException
import java.security.spec.X509EncodedKeySpec
import javax.crypto.BadPaddingException
import javax.crypto.Cipher
import javax.crypto.IllegalBlockSizeException
import javax.crypto.NoSuchPaddingException

class PinEncryptor {

    companion object {

        fun encryptPinWithCertificate(rawString: String, publicKeyCertificate: String): String? {
            try {
                // With PKCS#1 v1.5 padding the plaintext can be at most the key size in bytes
                // minus 11, so a 2048-bit key accepts up to 245 UTF-8 bytes.
                val cipher: Cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding")
                cipher.init(Cipher.ENCRYPT_MODE, publicKeyFromCertificate(publicKeyCertificate))
                var temp = cipher.doFinal(rawString.toByteArray(Charsets.UTF_8))
                // NO_WRAP keeps the output on one line; a 2048-bit key gives 256 cipher bytes,
                // which encode to 344 Base64 characters.
                val encrypted = Base64.encodeToString(temp, Base64.NO_WRAP)
                // Only the length of the encrypted value is logged, not the value itself.
                Logger.info("MPESA_PIN_ENCRYPTION_ENCRYPTED_PIN", encrypted.length.toString())
                return encrypted
            } catch (e: NoSuchAlgorithmException) {
                e.printStackTrace()
            } catch (e: NoSuchPaddingException) {
                e.printStackTrace()
            } catch (e: BadPaddingException) {
                e.printStackTrace()
            } catch (e: IllegalBlockSizeException) {
                e.printStackTrace()
            } catch (e: InvalidKeyException) {
                e.printStackTrace()
            }
            return null
        }

        fun encryptPin(rawString: String, publicKey: String): String? {
            try {
                val cipher: Cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding")
                // The cipher setup matches encryptPinWithCertificate; only the source of the key
                // differs.
                cipher.init(Cipher.ENCRYPT_MODE, publicKeyFromBase64(publicKey))
                var temp = cipher.doFinal(rawString.toByteArray(Charsets.UTF_8))
                var encrypted = Base64.encodeToString(temp, Base64.NO_WRAP)
                Logger.info("MPESA_PIN_ENCRYPTION_ENCRYPTED_TREADSTONE", encrypted.length.toString())
                return encrypted
            } catch (e: NoSuchPaddingException) {
                e.printStackTrace()
            } catch (e: NoSuchAlgorithmException) {
                e.printStackTrace()
            } catch (e: InvalidKeyException) {
                e.printStackTrace()
            } catch (e: BadPaddingException) {
                e.printStackTrace()
            } catch (e: IllegalBlockSizeException) {
                e.printStackTrace()
            }
            return null
        }

        private fun publicKeyFromCertificate(s: String): PublicKey? {
            try {
                val charset = Charset.forName("UTF-8")
                // The text reaches the X.509 certificate factory as UTF-8 bytes, so the
                // certificate has to arrive in PEM text form.
                val inputStream: InputStream = ByteArrayInputStream(s.toByteArray(charset))
                var certFactory: java.security.cert.CertificateFactory? =
                    java.security.cert.CertificateFactory.getInstance("X.509")
                val cert = certFactory!!.generateCertificate(inputStream) as X509Certificate
                return cert.publicKey
            } catch (e: CertificateException) {
                e.printStackTrace()
            } catch (e: UnsupportedEncodingException) {
                e.printStackTrace()
            }
            return null
        }

        private fun publicKeyFromBase64(s: String): PublicKey? {
            try {
                // Base64.DEFAULT decoding tolerates line breaks in the key text, and the decoded
                // bytes must form a DER X.509 SubjectPublicKeyInfo structure for generatePublic to
                // succeed.
                val publicBytes: ByteArray = Base64.decode(s, Base64.DEFAULT)
                val keySpec: X509EncodedKeySpec = X509EncodedKeySpec(publicBytes)
                val keyFactory: KeyFactory = KeyFactory.getInstance("RSA")
                return keyFactory.generatePublic(keySpec)
            } catch (e: NoSuchAlgorithmException) {
                e.printStackTrace()
            } catch (e: InvalidKeySpecException) {
                e.printStackTrace()
            }
            return null
        }

    }

}
