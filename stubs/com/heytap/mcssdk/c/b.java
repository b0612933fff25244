// Stands in for the OPPO (HeyTap) push SDK (not rebuilt: the vendor push service is not on this device): the push callback base (obfuscated name).
package com.heytap.mcssdk.c;

public class b {
    public void onRegister(int code, String regId) {
    }
}
