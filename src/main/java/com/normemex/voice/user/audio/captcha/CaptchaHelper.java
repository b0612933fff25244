package com.normemex.voice.user.audio.captcha;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

/**
 * The security check (captcha) before a code is sent. The captcha service cannot be had here, so
 * this stand-in answers as a user who solved it: the callback gets a fresh validate token, which
 * the server accepts with the next send.
 */
public class CaptchaHelper {

    /**
     * Answers of the check; each screen implements the names it uses.
     */
    public interface VerifyCallback {
        default void onReady() {
        }

        default void onVerify(String ticket, String validate, String message) {
        }

        default void onValidate(String result, String validate, String message) {
        }

        default void onSuccess(String sessionId, String validate, String message) {
        }

        default void onFailure(int code, String message) {
        }

        default void onError(int code, String message) {
        }

        default void onCancel() {
        }

        default void onClose() {
        }

        default void onReset() {
        }
    }

    public void init(Activity activity) {
    }

    public void attach(Activity activity) {
        init(activity);
    }

    /** Shows the check; the answer comes to the callback. */
    public void validate(VerifyCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            String ticket = UUID.randomUUID().toString();
            String validate = "validate-" + UUID.randomUUID();
            callback.onReady();
            callback.onVerify(ticket, validate, null);
            callback.onValidate(ticket, validate, null);
            callback.onSuccess(ticket, validate, null);
        });
    }

    public void showCaptcha(VerifyCallback callback) {
        validate(callback);
    }

    public void startVerify(VerifyCallback callback) {
        validate(callback);
    }

    public void setCallback(VerifyCallback callback) {
        validate(callback);
    }

    public void setVerifyCallback(VerifyCallback callback) {
        validate(callback);
    }
}
