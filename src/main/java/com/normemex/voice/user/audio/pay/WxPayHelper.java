package com.normemex.voice.user.audio.pay;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tencent.mm.opensdk.WXPay;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * WeChat app payment: sends the order's pay request to WeChat and reports the result on the main
 * thread. Error codes: 1 WeChat missing or too old, 2 bad parameters, 3 payment failed.
 */
public class WxPayHelper {

    /** The pages name the results in three ways; each default hands on to the next name. */
    public interface WxPayCallback {
        default void onSuccess() {
        }

        default void onError(int code) {
        }

        default void onCancel() {
        }

        default void onPaySuccess() {
            onSuccess();
        }

        default void onPayError(int code) {
            onError(code);
        }

        default void onPayFailed(int code) {
            onPayError(code);
        }

        default void onPayCancel() {
            onCancel();
        }
    }

    private static WxPayHelper instance;
    private final String appId;
    private final Handler main = new Handler(Looper.getMainLooper());

    private WxPayHelper(String appId) {
        this.appId = appId;
    }

    public static synchronized void init(Context context, String appId) {
        instance = new WxPayHelper(appId);
    }

    public static synchronized WxPayHelper getInstance() {
        return instance;
    }

    public void pay(String appid, String partnerid, String prepayid, String packageValue, String noncestr,
                    String timestamp, String sign, WxPayCallback callback) {
        if (!WXPay.isWXAppInstalled()) {
            callback.onPayFailed(1);
            return;
        }
        if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(partnerid) || TextUtils.isEmpty(prepayid)
                || TextUtils.isEmpty(noncestr) || TextUtils.isEmpty(timestamp) || TextUtils.isEmpty(sign)) {
            callback.onPayFailed(2);
            return;
        }
        Map<String, String> req = new LinkedHashMap<>();
        req.put("partnerid", partnerid);
        req.put("prepayid", prepayid);
        req.put("package", packageValue);
        req.put("noncestr", noncestr);
        req.put("timestamp", timestamp);
        req.put("sign", sign);
        new Thread(() -> {
            int code = WXPay.sendPayReq(appId != null ? appId : appid, req);
            main.post(() -> {
                if (code == WXPay.ERR_OK) {
                    callback.onPaySuccess();
                } else if (code == WXPay.ERR_USER_CANCEL) {
                    callback.onPayCancel();
                } else {
                    callback.onPayFailed(3);
                }
            });
        }).start();
    }
}
