/*
 * Computes an HMAC-SHA256 over the UTF-8 bytes of data, keyed with the UTF-8 bytes of key. It
 * returns the 32-byte result as 64 lowercase hex characters; the static Companion is the entry
 * point.
 */
package com.normemex.voice.arch.mvvm.security;

import java.nio.charset.StandardCharsets;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Request signature: HMAC-SHA256 of the data with the app's sign key, as hex.
 */
public class SignUtils {

    public static final Companion Companion = new Companion();

    public static final class Companion {

        private Companion() {
        }

        public String sign(String key, String data) {
            try {
                Mac mac = Mac.getInstance("HmacSHA256");
                mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
                StringBuilder sb = new StringBuilder();
                for (byte b : mac.doFinal(data.getBytes(StandardCharsets.UTF_8))) {
                    // %02x pads each byte to two digits, so 0x0a gives "0a"; a negative byte
                    // prints unsigned, so -1 gives "ff".
                    sb.append(String.format("%02x", b));
                }
                return sb.toString();
            } catch (Exception e) {
                // Any failure, such as a null key or data, comes back as an unchecked exception.
                throw new IllegalStateException(e);
            }
        }
    }
}
