// Stands in for utilcodex's AppUtils under its obfuscated name; hands on to the real AppUtils.
package com.blankj.utilcode.util;

public final class d {
    public static String l() { return AppUtils.getAppVersionName(); }
}
