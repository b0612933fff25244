// Stands in for the Xiaomi push SDK (not rebuilt: the vendor push service is not on this device): the receiver of command results (extra "command") and of notifications
// that arrive or are tapped (extra "clicked").
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;

public class PushMessageReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.hasExtra("command")) {
            ArrayList<String> args = intent.getStringArrayListExtra("arguments");
            onReceiveRegisterResult(context, new MiPushCommandMessage(intent.getStringExtra("command"), args, intent.getLongExtra("resultCode", 0)));
            return;
        }
        MiPushMessage msg = new MiPushMessage();
        msg.setContent(intent.getStringExtra("content"));
        if (intent.getBooleanExtra("clicked", false)) onNotificationMessageClicked(context, msg);
        else onNotificationMessageArrived(context, msg);
    }

    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
    }

    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
    }
}
