/*
 * Verifies a Play purchase in three steps: verifyPurchase rejects empty input, generatePublicKey
 * turns the Base64 key into an RSA PublicKey, and verify decodes the Base64 signature and checks
 * it with SHA1withRSA over the signed data. The object keeps no state, so calls are independent of
 * each other.
 */
package app.core.common.security

import android.text.TextUtils
import android.util.Base64
import java.io.IOException
import java.security.InvalidKeyException
import java.security.KeyFactory
import java.security.NoSuchAlgorithmException
import java.security.PublicKey
import java.security.Signature
import java.security.SignatureException
import java.security.spec.InvalidKeySpecException
import java.security.spec.X509EncodedKeySpec

/**
 * Checks a Play purchase's signature against the app's Base64 (X.509) RSA public key.
 */
object Security {

    /**
     * False for empty input or a signature that does not match; IOException for a key that cannot
     * be read.
     */
    @JvmStatic
    @Throws(IOException::class)
    fun verifyPurchase(base64PublicKey: String, signedData: String, signature: String): Boolean {
        // Any one empty string returns false before the key is decoded, so an empty key never
        // reaches generatePublicKey and never throws.
        if (TextUtils.isEmpty(signedData) || TextUtils.isEmpty(base64PublicKey) || TextUtils.isEmpty(signature)) {
            return false
        }
        // Problems with the key surface here as IOException; only once a key is built can the
        // result depend on the signature.
        val key = generatePublicKey(base64PublicKey)
        return verify(key, signedData, signature)
    }

    @Throws(IOException::class)
    private fun generatePublicKey(encodedPublicKey: String): PublicKey {
        try {
            val decodedKey = Base64.decode(encodedPublicKey, Base64.DEFAULT)
            // The decoded bytes must form an X.509 SubjectPublicKeyInfo encoding; text that is not
            // valid Base64 raises IllegalArgumentException, which is caught below.
            return KeyFactory.getInstance("RSA").generatePublic(X509EncodedKeySpec(decodedKey))
        } catch (e: NoSuchAlgorithmException) {
            throw RuntimeException(e)
        } catch (e: InvalidKeySpecException) {
            throw IOException("Invalid key specification: $e")
        } catch (e: IllegalArgumentException) {
            throw IOException("Invalid key encoding: $e")
        }
    }

    private fun verify(publicKey: PublicKey, signedData: String, signature: String): Boolean {
        // A signature that is not valid Base64 counts as a mismatch and returns false, unlike a
        // bad key, which throws.
        val signatureBytes = try {
            Base64.decode(signature, Base64.DEFAULT)
        } catch (e: IllegalArgumentException) {
            return false
        }
        return try {
            val signatureAlgorithm = Signature.getInstance("SHA1withRSA")
            signatureAlgorithm.initVerify(publicKey)
            // Kotlin's toByteArray encodes as UTF-8, so signedData must reach this method exactly
            // as it was signed, with no reformatting.
            signatureAlgorithm.update(signedData.toByteArray())
            signatureAlgorithm.verify(signatureBytes)
        } catch (e: NoSuchAlgorithmException) {
            throw RuntimeException(e)
        } catch (e: InvalidKeyException) {
            // Key or signature errors at this stage are reported as a failed check rather than
            // thrown to the caller.
            false
        } catch (e: SignatureException) {
            false
        }
    }
}
