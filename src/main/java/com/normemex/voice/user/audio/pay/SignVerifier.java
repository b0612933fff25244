package com.normemex.voice.user.audio.pay;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

/**
 * Checks the signature of an Alipay result ("resultStatus={..};memo={..};result={..}"): the result
 * holds the signed content, then sign_type and sign (SHA256withRSA, Base64). checkSign answers 0 when
 * it holds, 1 when it fails; a result that claims payment (9000) must be signed.
 */
public class SignVerifier {

    /** Alipay's public key, as the merchant's account shows it (not part of this build). */
    public static String alipayPublicKey = "YOUR_ALIPAY_PUBLIC_KEY";

    private final String resultStatus;
    private final String result;

    public SignVerifier(String resultInfo) {
        resultStatus = field(resultInfo, "resultStatus");
        result = field(resultInfo, "result");
    }

    private static String field(String info, String name) {
        String start = name + "={";
        int i = info == null ? -1 : info.indexOf(start);
        if (i < 0) {
            return "";
        }
        i += start.length();
        int end = info.indexOf("};", i);
        return info.substring(i, end < 0 ? info.lastIndexOf('}') : end);
    }

    public int checkSign() {
        if (result.isEmpty()) {
            return "9000".equals(resultStatus) ? 1 : 0;
        }
        int i = result.indexOf("&sign_type=");
        int s = result.indexOf("&sign=\"");
        if (i < 0 || s < 0) {
            return 1;
        }
        String content = result.substring(0, i);
        String sign = result.substring(s + "&sign=\"".length(), result.lastIndexOf('"'));
        try {
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(
                    new X509EncodedKeySpec(Base64.decode(alipayPublicKey, Base64.DEFAULT)));
            Signature verifier = Signature.getInstance("SHA256withRSA");
            verifier.initVerify(key);
            verifier.update(content.getBytes(StandardCharsets.UTF_8));
            return verifier.verify(Base64.decode(sign, Base64.DEFAULT)) ? 0 : 1;
        } catch (Exception e) {
            return 1;
        }
    }
}
