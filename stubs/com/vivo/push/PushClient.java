// Stands in for the vivo push SDK (not rebuilt: the vendor push service is not on this device): the push client; supported on vivo devices only, turning push on gives a registration id there.
package com.vivo.push;

import android.content.Context;
import android.os.Build;

import java.util.UUID;

public class PushClient {
    private static PushClient instance;
    private String regId;

    public static synchronized PushClient getInstance(Context context) {
        if (instance == null) instance = new PushClient();
        return instance;
    }

    public boolean isSupport() {
        return "vivo".equalsIgnoreCase(Build.BRAND);
    }

    public void initialize() {
    }

    /** State 0 is success; 101 means the device has no vivo push. */
    public void turnOnPush(IPushActionListener listener) {
        if (isSupport() && regId == null) regId = UUID.randomUUID().toString();
        listener.onStateChanged(isSupport() ? 0 : 101);
    }

    public String getRegId() {
        return regId;
    }
}
