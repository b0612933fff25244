// Stands in for the Umeng push SDK vendor channels (not rebuilt: the vendor push services are not on this device): keeps the unread count sent for the vivo launcher badge.
package org.android.agoo.vivo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class VivoBadgeReceiver extends BroadcastReceiver {
    int unread;

    @Override
    public void onReceive(Context context, Intent intent) {
        unread = intent.getIntExtra("count", 0);
    }
}
