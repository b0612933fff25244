// Stands in for the Shumei device-fingerprint SDK (SmAntiFraud): a stable id made once per install and kept in SharedPreferences.
package com.ishumei.smantifraud;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class SmAntiFraud {
    private static String deviceId;

    public static synchronized void create(Context context, SmOption option) {
        SharedPreferences sp = context.getSharedPreferences("sm_device", Context.MODE_PRIVATE);
        deviceId = sp.getString("device_id", null);
        if (deviceId == null) sp.edit().putString("device_id", deviceId = UUID.randomUUID().toString()).apply();
    }

    public static String getDeviceId() { return deviceId; }

    public static class SmOption {
        private String organization;

        public void setOrganization(String organization) { this.organization = organization; }
    }
}
