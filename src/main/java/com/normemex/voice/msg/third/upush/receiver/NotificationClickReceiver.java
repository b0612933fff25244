/*
 * Routes a tapped push notification to a screen, using extras packed into the broadcast intent.
 * When "pushAppstatus" is true, the "msgtype" value picks the target: a web page, a room, the
 * notice list, or a room opened from a bare message type. When the flag is false or missing, every
 * extra is copied into one entity, serialized to JSON and handed to the room navigator instead.
 */
package com.normemex.voice.msg.third.upush.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.normemex.voice.arch.mvvm.event.LiveBus;
import com.normemex.voice.common.base.SubPageActivity;
import com.normemex.voice.common.utils.ChatUtils;
import com.normemex.voice.common.utils.JsonUtils;
import com.normemex.voice.common.utils.LogUtils;
import com.normemex.voice.msg.data.MsgEventKeys;
import com.normemex.voice.msg.data.model.NotificeDetailsEntiry;
import com.normemex.voice.msg.third.upush.notification.PushMessageHandler;
import com.normemex.voice.msg.ui.NoticeListFragment;

/**
 * 推送内容点击广播接收器
 */

public class NotificationClickReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Missing extras fall back to false and 0, so an intent without them takes the else
        // branch. Missing strings come back null and are passed on as they are.
        boolean appstatus = intent.getBooleanExtra("pushAppstatus", false);
        String url = intent.getStringExtra("url");
        String linkContent = intent.getStringExtra("linkContent");
        String imgUrl = intent.getStringExtra("imgUrl");
        int msgtype = intent.getIntExtra("msgtype", 0);
        String nickname = intent.getStringExtra("nickname");
        String phonehallposter = intent.getStringExtra("phonehallposter");
        String rid = intent.getStringExtra("rid");
        String title = intent.getStringExtra("title");
        String text = intent.getStringExtra("text");
        if (appstatus) {
            // Only types 1 to 5 act here; any other value, including the default 0, leaves the tap
            // with no effect.
            switch (msgtype) {
                case 1:
                case 3:
                    // Types 1 and 3 share one path: the url is opened as a web page under a fixed
                    // activity-details title.
                    Bundle bd = new Bundle();
                    bd.putString("url", url);
                    bd.putString("title", "活动详情");
                    ChatUtils.RoomNavigator.openWebPage(bd);
                    break;

                case 2:
                    LogUtils.i("NotificationClickReceiver", "onReceive: 2020/7/21===》打开直播间");
                    // Only the room id, nickname, poster and type go into the JSON here; the other
                    // extras read above are not sent.
                    NotificeDetailsEntiry entiry = new NotificeDetailsEntiry();
                    entiry.setRid(rid);
                    entiry.setNickname(nickname);
                    entiry.setPhonehallposter(phonehallposter);
                    entiry.setMsgtype(msgtype);
                    ChatUtils.RoomNavigator.openRoomFromJson(JsonUtils.toJson(entiry), 3);

                    break;
                case 4: {
                    // Clears the stored notice count and broadcasts 0 on the unread-count event
                    // before the notice list opens, so views observing that key reset first.
                    PushMessageHandler.getInstance().getDataStore().saveNoticeCount(0);
                    LiveBus.getDefault().post(MsgEventKeys.unreadCountEvent, 0);
                    SubPageActivity.startSubPageActivity(context, NoticeListFragment.class, null);
                    break;
                }
                case 5: {
                    // Carries only the message type; every other field of the entity stays at its
                    // default.
                    NotificeDetailsEntiry Entiry = new NotificeDetailsEntiry();
                    Entiry.setMsgtype(msgtype);
                    ChatUtils.RoomNavigator.openRoomFromJson(JsonUtils.toJson(Entiry), 3);
                    break;
                }

            }
        } else {
            // Uses the same room call, with second argument 3, as the typed cases above.
            NotificeDetailsEntiry Entiry = new NotificeDetailsEntiry();
            Entiry.setImgUrl(imgUrl);
            Entiry.setLinkContent(linkContent);
            Entiry.setMsgtype(msgtype);
            Entiry.setNickname(nickname);
            Entiry.setRid(rid);
            Entiry.setText(text);
            Entiry.setTitle(title);
            Entiry.setUrl(url);
            Entiry.setPhonehallposter(phonehallposter);
            ChatUtils.RoomNavigator.openRoomFromJson(JsonUtils.toJson(Entiry), 3);
        }

    }
}
