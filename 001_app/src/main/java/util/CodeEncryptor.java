/*
 * Encrypts a UTF-8 string with an RSA public key given as Base64 text and returns the ciphertext
 * as single-line Base64. Any checked cryptographic failure is rethrown as an unchecked
 * IllegalStateException.
 */
package util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class CodeEncryptor {
    /**
     * RSA/PKCS1 encryption of the text with an X.509 public key given in Base64; Base64 result.
     */
    public static String encrypt(String text, String base64PublicKey) {
        try {
            // The decoded bytes must be an X.509 SubjectPublicKeyInfo. A malformed key throws
            // InvalidKeySpecException, which is wrapped below.
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(
                    new X509EncodedKeySpec(Base64.decode(base64PublicKey, Base64.DEFAULT)));
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            // NO_WRAP keeps the result free of line breaks. Input longer than the key allows makes
            // doFinal throw, and that is wrapped too.
            return Base64.encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
