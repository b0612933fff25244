// Stands in for CC's IComponent (obfuscated): a() is the component name, a(cc) handles a call (true = result sent later).
package com.billy.cc.core.component;

public interface l {
    String a();
    boolean a(CC cc);
}
