// Stands in for the Baidu location SDK's LocationClient: no positioning service is reachable here.
// It reports the device's place when one is known (setLocation, as a positioning service would
// have it), else a server error, as the SDK does when it cannot locate.
package com.baidu.location;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

    private static String province, city;
    private final List<BDAbstractLocationListener> listeners = new ArrayList<>();
    private boolean started;

    /** The place the device is at, as a positioning service would report it. */
    public static void setLocation(String province, String city) {
        LocationClient.province = province;
        LocationClient.city = city;
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        listeners.add(listener);
    }

    public void unRegisterLocationListener(BDAbstractLocationListener listener) {
        listeners.remove(listener);
    }

    public void start() {
        started = true;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!started) return;
            BDLocation location = province == null
                    ? new BDLocation(BDLocation.TypeServerError, null, null)
                    : new BDLocation(BDLocation.TypeNetWorkLocation, province, city);
            for (BDAbstractLocationListener l : new ArrayList<>(listeners)) l.onReceiveLocation(location);
        });
    }

    public void stop() {
        started = false;
    }
}
