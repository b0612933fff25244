// Stands in for the vivo push SDK (not rebuilt: the vendor push service is not on this device): hears the state of a push switch.
package com.vivo.push;

public interface IPushActionListener {
    void onStateChanged(int state);
}
