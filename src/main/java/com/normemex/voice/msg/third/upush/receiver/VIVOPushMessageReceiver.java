/*
 * Handles two vivo push callbacks: the registration id is only logged, and a tapped notification
 * always opens the home screen whatever the message holds.
 */
package com.normemex.voice.msg.third.upush.receiver;

import android.content.Context;
import android.util.Log;

import com.vivo.push.model.UPSNotificationMessage;
import com.vivo.push.sdk.OpenClientPushMessageReceiver;
import com.normemex.voice.common.utils.ChatUtils;

public class VIVOPushMessageReceiver extends OpenClientPushMessageReceiver {
    private final static String TAG = "VIVOPushMessageReceiver";

    /**
     * TOKEN 的回调
     */
    @Override
    public void onReceiveRegId(Context context, String s) {
        // The id is not stored or uploaded here, unlike in the OPPO and Xiaomi receivers.
        Log.e(TAG, "onReceiveRegId = " + s);
    }


    /**
     * 通知点击回调。
     *
     * @param context 应用上下文。
     * @param msg     消息内容，是一个UPSNotificationMessage对象。
     */
    @Override
    public void onNotificationMessageClicked(Context context, UPSNotificationMessage msg) {
        Log.e(TAG, "onNotificationMessageClicked");
        // The message content is not read; every tap leads to the same screen.
        ChatUtils.RoomNavigator.openHome();
    }

}
