// Stands in for the WeChat Open SDK's payment request: billing is not rebuilt here. WeChat is not
// installed on this device, so no payment is made; a test may install an app of its own.
package com.tencent.mm.opensdk;

import java.util.Map;

public final class WXPay {
    public static final int ERR_OK = 0, ERR_COMM = -1, ERR_USER_CANCEL = -2;

    /** The WeChat app that would show the cashier: takes the pay request, answers its errCode. */
    public interface App {
        int pay(String appId, Map<String, String> request);
    }

    /** None on this device. */
    public static volatile App app;

    private WXPay() {
    }

    public static boolean isWXAppInstalled() {
        return app != null;
    }

    /** Sends the pay request to WeChat; answers its errCode (ERR_COMM when WeChat is missing). */
    public static int sendPayReq(String appId, Map<String, String> request) {
        App a = app;
        return a == null ? ERR_COMM : a.pay(appId, request);
    }
}
