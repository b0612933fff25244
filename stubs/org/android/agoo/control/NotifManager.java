// Stands in for the Umeng push SDK vendor channels (not rebuilt: the vendor push services are not on this device): keeps the vendor tokens reported to the push channel.
package org.android.agoo.control;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class NotifManager {
    static final Map<String, String> reported = new HashMap<>();

    public void init(Context context) {
    }

    public void reportThirdPushToken(String token, String type, boolean force) {
        reportThirdPushToken(token, type, "", force);
    }

    public void reportThirdPushToken(String token, String type, String version, boolean force) {
        reported.put(type, token);
        Log.d("NotifManager", "third push token " + type + " = " + token);
    }
}
