// Stands in for the Umeng push SDK vendor channels (not rebuilt: the vendor push services are not on this device): Xiaomi registers only on Xiaomi devices.
package org.android.agoo.xiaomi;

import android.content.Context;
import android.os.Build;
import android.util.Log;

public final class MiPushRegistar {
    private MiPushRegistar() {
    }

    public static void register(Context context, String appId, String appKey) {
        Log.d("MiPushRegistar", "xiaomi".equalsIgnoreCase(Build.BRAND) ? "no Xiaomi push service here" : "not a Xiaomi device");
    }
}
