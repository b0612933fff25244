// Stands in for the OPPO (HeyTap) push SDK (not rebuilt: the vendor push service is not on this device): its push manager PushManager; push is supported on OPPO devices only.
package com.heytap.mcssdk;

import android.content.Context;
import android.os.Build;

import com.heytap.mcssdk.callback.PushAdapter;

import java.util.UUID;

public class PushManager {
    private static final PushManager INSTANCE = new PushManager();

    public static boolean isSupportPush(Context context) {
        return "oppo".equalsIgnoreCase(Build.BRAND);
    }

    public static PushManager getInstance() {
        return INSTANCE;
    }

    /** The callback hears the registration id (code 0), or -1 where push is unsupported. */
    public void register(Context context, String appKey, String appSecret, PushAdapter callback) {
        if (isSupportPush(context)) callback.onRegister(0, UUID.randomUUID().toString());
        else callback.onRegister(-1, null);
    }
}
