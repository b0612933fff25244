// Stands in for utilcodex's SPUtils under its obfuscated name; hands on to the real SPUtils.
package com.blankj.utilcode.util;

public final class au {
    private static final au INSTANCE = new au();

    public static au a() { return INSTANCE; }
    public void a(String key, String value) { SPUtils.getInstance().put(key, value); }
    public String b(String key) { return SPUtils.getInstance().getString(key); }
}
