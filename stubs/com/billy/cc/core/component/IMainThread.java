// Stands in for CC's IMainThread: Boolean.TRUE when an action must run on the main thread.
package com.billy.cc.core.component;

public interface IMainThread {
    Boolean shouldActionRunOnMainThread(String actionName, CC cc);
}
