// Stands in for utilcodex's SizeUtils under its obfuscated name; hands on to the real SizeUtils.
package com.blankj.utilcode.util;

public final class t {
    public static int a(float dpValue) { return SizeUtils.dp2px(dpValue); }
}
