// Stands in for CC's IComponentCallback under its obfuscated name, usable wherever IComponentCallback is.
package com.billy.cc.core.component;

public interface m extends IComponentCallback {
    void a(c cc, e result);

    @Override
    default void onResult(CC cc, CCResult result) { a((c) cc, (e) result); }
}
