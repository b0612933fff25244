// Stands in for the Umeng push SDK vendor channels (not rebuilt: the vendor push services are not on this device): Huawei registers only on Huawei devices.
package org.android.agoo.huawei;

import android.app.Application;
import android.os.Build;
import android.util.Log;

public final class HuaWeiRegister {
    private HuaWeiRegister() {
    }

    public static void register(Application application) {
        Log.d("HuaWeiRegister", "huawei".equalsIgnoreCase(Build.BRAND) ? "no Huawei push service here" : "not a Huawei device");
    }
}
