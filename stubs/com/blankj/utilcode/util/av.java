// Stands in for utilcodex's ScreenUtils under its obfuscated name; hands on to the real ScreenUtils.
package com.blankj.utilcode.util;

public final class av {
    public static int a() { return ScreenUtils.getScreenWidth(); }
    public static int b() { return ScreenUtils.getScreenHeight(); }
    public static int c() { return ScreenUtils.getAppScreenWidth(); }
}
