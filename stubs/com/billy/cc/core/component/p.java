// Stands in for CC's IMainThread (obfuscated): Boolean.TRUE when an action must run on the main thread.
package com.billy.cc.core.component;

public interface p {
    Boolean a(String actionName, CC cc);
}
