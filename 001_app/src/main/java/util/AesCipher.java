/*
 * Encrypts and decrypts text with AES in CBC mode with PKCS5 padding, using the UTF-8 bytes of the
 * key string as the raw key. Each encryption draws a new random 16-byte IV and puts it before the
 * ciphertext, and decrypt splits the Base64-decoded input at byte 16 again. Crypto errors come out
 * as IllegalStateException.
 */
package util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC/PKCS5 over UTF-8 text with the key's UTF-8 bytes (32 characters: AES-256). The result is
 * Base64 of a random 16-byte IV followed by the ciphertext.
 */
public class AesCipher {
    private final SecretKeySpec key;

    public AesCipher(String key) {
        // AES takes only 16, 24 or 32 key bytes; any other length makes cipher init fail, which
        // shows up in encrypt or decrypt, not here.
        this.key = new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES");
    }

    public String encrypt(String plain) {
        try {
            byte[] iv = new byte[16];
            // A fresh IV per call makes equal texts encrypt to different results.
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(iv));
            byte[] encrypted = cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8));
            byte[] result = new byte[iv.length + encrypted.length];
            System.arraycopy(iv, 0, result, 0, iv.length);
            System.arraycopy(encrypted, 0, result, iv.length, encrypted.length);
            return Base64.encodeToString(result, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    public String decrypt(String encoded) {
        try {
            byte[] data = Base64.decode(encoded, Base64.NO_WRAP);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            // The first 16 bytes are the IV written by encrypt and the rest is ciphertext. For
            // example, 5 bytes of text pad to one 16-byte block, so the decoded input is 32 bytes.
            cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(data, 0, 16));
            return new String(cipher.doFinal(data, 16, data.length - 16), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
