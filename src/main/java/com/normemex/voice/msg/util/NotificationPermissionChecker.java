/*
 * Asks NotificationManagerCompat whether this app's notifications are currently allowed, so
 * callers can check before relying on them.
 */
package com.normemex.voice.msg.util;

import android.content.Context;

import androidx.core.app.NotificationManagerCompat;

/**
 * Whether the system lets the app show notifications.
 */
public final class NotificationPermissionChecker {

    private NotificationPermissionChecker() {
    }

    public static boolean isNotificationEnabled(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }
}
