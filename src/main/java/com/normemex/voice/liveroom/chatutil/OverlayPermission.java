package com.normemex.voice.liveroom.chatutil;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

/**
 * The "draw over other apps" permission that a floated room needs.
 */
public final class OverlayPermission {

    private OverlayPermission() {
    }

    public static boolean hasPermission(Activity activity) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(activity);
    }

    /**
     * Opens the system page for the permission and runs onOpened once it is on its way.
     */
    public static void requestPermission(Activity activity, Runnable onOpened) {
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + activity.getPackageName()));
        activity.startActivity(intent);
        onOpened.run();
    }
}
