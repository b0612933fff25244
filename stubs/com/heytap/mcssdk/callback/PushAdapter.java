// Stands in for the OPPO (HeyTap) push SDK (not rebuilt: the vendor push service is not on this device): the push callback base PushAdapter.
package com.heytap.mcssdk.callback;

public class PushAdapter {
    public void onRegister(int code, String regId) {
    }
}
