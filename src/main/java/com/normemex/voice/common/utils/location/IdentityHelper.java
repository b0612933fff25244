package com.normemex.voice.common.utils.location;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.LocationClient;

/**
 * The app's location service (Baidu): one client, its listeners, started and stopped by the
 * screens that need the user's place.
 */
public class IdentityHelper {

    private final LocationClient client = new LocationClient();

    public void registerListener(BDAbstractLocationListener listener) {
        client.registerLocationListener(listener);
    }

    public void unregisterListener(BDAbstractLocationListener listener) {
        client.unRegisterLocationListener(listener);
    }

    public void start() {
        client.start();
    }

    public void stop() {
        client.stop();
    }
}
