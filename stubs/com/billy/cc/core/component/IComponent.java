// Stands in for CC's IComponent: getName() is the component name, onCall(cc) handles a call (true = result sent later).
package com.billy.cc.core.component;

public interface IComponent {
    String getName();
    boolean onCall(CC cc);
}
