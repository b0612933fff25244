// Stands in for the Alipay payment SDK's PayTask (obfuscated name `d`, `a` = payV1): billing is not
// rebuilt here. No Alipay cashier is on this device, so every order answers unpaid (4000); a test
// may put a cashier of its own in place.
package com.alipay.sdk.app;

import android.app.Activity;

public class d {
    /** The Alipay app that would show the cashier: takes the order string, answers the result string. */
    public interface Cashier {
        String pay(String orderInfo);
    }

    /** None on this device. */
    public static volatile Cashier cashier;

    public d(Activity activity) {
    }

    /** Pays the signed order string; answers "resultStatus={..};memo={..};result={..}". */
    public String a(String orderInfo, boolean showLoading) {
        Cashier c = cashier;
        return c != null ? c.pay(orderInfo) : "resultStatus={4000};memo={支付宝不可用，订单未支付};result={}";
    }
}
