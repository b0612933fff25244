// Stands in for utilcodex's GsonUtils under its obfuscated name; hands on to the real GsonUtils.
package com.blankj.utilcode.util;

import java.lang.reflect.Type;

public final class ac {
    public static String a(Object object) { return GsonUtils.toJson(object); }
    public static <T> T a(String json, Class<T> type) { return GsonUtils.fromJson(json, type); }
    public static <T> T a(String json, Type type) { return GsonUtils.fromJson(json, type); }
}
