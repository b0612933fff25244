// Stands in for utilcodex's TimeUtils under its obfuscated name; hands on to the real TimeUtils.
package com.blankj.utilcode.util;

import java.text.DateFormat;

public final class bc {
    public static boolean d(long millis) { return TimeUtils.isToday(millis); }
    public static String a(DateFormat format) { return TimeUtils.getNowString(format); }
}
