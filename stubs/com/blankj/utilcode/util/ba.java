// Stands in for utilcodex's StringUtils under its obfuscated name; hands on to the real StringUtils.
package com.blankj.utilcode.util;

public final class ba {
    public static String a(int resId) { return StringUtils.getString(resId); }
}
