// Stands in for the OPPO (HeyTap) push SDK (not rebuilt: the vendor push service is not on this device): its push manager (obfuscated name); push is supported on OPPO devices only.
package com.heytap.mcssdk;

import android.content.Context;
import android.os.Build;

import com.heytap.mcssdk.c.b;

import java.util.UUID;

public class a_2 {
    private static final a_2 INSTANCE = new a_2();

    /** isSupportPush */
    public static boolean c(Context context) {
        return "oppo".equalsIgnoreCase(Build.BRAND);
    }

    /** getInstance */
    public static a_2 a() {
        return INSTANCE;
    }

    /** register: the callback hears the registration id (code 0), or -1 where push is unsupported. */
    public void a(Context context, String appKey, String appSecret, b callback) {
        if (c(context)) callback.onRegister(0, UUID.randomUUID().toString());
        else callback.onRegister(-1, null);
    }
}
