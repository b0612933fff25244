// Stands in for the Umeng push SDK vendor channels (not rebuilt: the vendor push services are not on this device): Meizu registers only on Meizu devices.
package org.android.agoo.mezu;

import android.content.Context;
import android.os.Build;
import android.util.Log;

public final class MeizuRegister {
    private MeizuRegister() {
    }

    public static void register(Context context, String appId, String appKey) {
        Log.d("MeizuRegister", "meizu".equalsIgnoreCase(Build.BRAND) ? "no Meizu push service here" : "not a Meizu device");
    }
}
