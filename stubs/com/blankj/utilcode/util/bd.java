// Stands in for utilcodex's ToastUtils under its obfuscated name; hands on to the real ToastUtils.
package com.blankj.utilcode.util;

public final class bd {
    public static void a(CharSequence text) { ToastUtils.showShort(text); }
}
