package com.normemex.voice.common.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.spec.PKCS8EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * Hashes for ids sent to the server, and RSA decryption with the app's private key.
 */
public final class CryptoUtils {

    private CryptoUtils() {
    }

    /** MD5 of the text as lowercase hex; "" for null. */
    public static String hash(String text) {
        if (text == null) {
            return "";
        }
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The id as it goes on the wire: its hash. */
    public static String encode(String text) {
        return hash(text);
    }

    /** RSA decryption with a Base64 PKCS#8 private key. */
    public static byte[] decryptBytes(byte[] data, String privateKey) throws Exception {
        byte[] key = Base64.decode(privateKey, Base64.DEFAULT);
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(key)));
        return cipher.doFinal(data);
    }
}
