// Stands in for the Shumei device-fingerprint SDK (SmAntiFraud, obfuscated): a stable id made once per install and kept in SharedPreferences.
package com.ishumei.g;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class b {
    private static String deviceId;

    // create
    public static synchronized void a(Context context, b_2 option) {
        SharedPreferences sp = context.getSharedPreferences("sm_device", Context.MODE_PRIVATE);
        deviceId = sp.getString("device_id", null);
        if (deviceId == null) sp.edit().putString("device_id", deviceId = UUID.randomUUID().toString()).apply();
    }

    // getDeviceId
    public static String a() { return deviceId; }

    // SmOption
    public static class b_2 {
        private String organization;

        public void d(String organization) { this.organization = organization; }
    }
}
