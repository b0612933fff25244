// Stands in for CC's CCResult under its obfuscated name; every result is one of these.
package com.billy.cc.core.component;

public class e extends CCResult {
    e(int code, String errorMessage) { super(code, errorMessage); }

    public static e b(String key, Object value) {
        e r = new e(0, null);
        r.data.put(key, value);
        return r;
    }
}
