/*
 * Opens a private chat when a personal push notification is tapped, passing the intent's "id" and
 * "nickname" string extras straight to the room navigator.
 */
package com.normemex.voice.msg.third.upush.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.normemex.voice.common.utils.ChatUtils;

/**
 * 个人推送内容点击事件
 */

public class MsgNotificationClickReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {

        ChatUtils.RoomNavigator.openPrivateChat(intent.getStringExtra("id"),
                intent.getStringExtra("nickname"));
    }
}
