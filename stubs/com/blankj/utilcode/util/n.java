// Stands in for utilcodex's CleanUtils under its obfuscated name; hands on to the real CleanUtils.
package com.blankj.utilcode.util;

public final class n {
    public static boolean a() { return CleanUtils.cleanInternalCache(); }
}
