// Stands in for CC's call object under its obfuscated name: the same object as CC, with the obfuscated accessors.
package com.billy.cc.core.component;

import android.content.Context;

public class c extends CC {
    c(String componentName) { super(componentName); }

    public String i() { return getCallId(); }
    public String c() { return actionName; }
    public String r() { return componentName; }

    @SuppressWarnings("unchecked")
    public <T> T c(String key) { return (T) params.get(key); }
    public Context b() { return getContext(); }
    public static void a(String callId, CCResult result) { sendCCResult(callId, result); }
}
