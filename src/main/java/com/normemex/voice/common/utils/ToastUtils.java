/*
 * Every show variant goes through show to ToastUtil2.showShort. setGravity is passed straight to
 * ToastUtil2.
 */
package com.normemex.voice.common.utils;

import com.normemex.voice.common.widget.ToastUtil2;

/**
 * Short toasts in the app's toast layout.
 */
public final class ToastUtils {

    private ToastUtils() {
    }

    public static void showShort(String msg) {
        show(msg);
    }

    public static void showToast(String msg) {
        show(msg);
    }

    public static void setGravity(int gravity, int xOffset, int yOffset) {
        ToastUtil2.setGravity(gravity, xOffset, yOffset);
    }

    public static void show(String msg) {
        ToastUtil2.showShort(msg);
    }
}
