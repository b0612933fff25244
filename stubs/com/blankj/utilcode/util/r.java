// Stands in for utilcodex's CollectionUtils under its obfuscated name; hands on to the real CollectionUtils.
package com.blankj.utilcode.util;

import java.util.Collection;

public final class r {
    public static boolean d(Collection<?> collection) { return CollectionUtils.isEmpty(collection); }
}
