/*
 * Turns incoming push payloads and instant messages into system notifications, and removes them
 * again. handleNotification parses a JSON push message, parses its body's custom field as a second
 * JSON string, and builds a notification whose tap broadcasts to NotificationClickReceiver. It
 * posts that notification under an ID chosen by msgtype. showImMessageNotification does the same
 * for a TIMMessage, with taps going to MsgNotificationClickReceiver. Each kind of notification
 * uses a fixed ID, so a new one replaces the one already shown of that kind, and the cancel
 * methods remove notifications by those IDs. One lazily created instance owns the NoticeRepository
 * that updates unread and follow counts.
 */
package com.normemex.voice.msg.third.upush.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioAttributes;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.blankj.utilcode.util.GsonUtils;
import com.google.gson.Gson;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMElemType;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;
import com.normemex.voice.arch.mvvm.event.LiveBus;
import com.normemex.voice.common.utils.EventKeys;
import com.normemex.voice.common.utils.AppConfig.AppCnfSpHelper;
import com.normemex.voice.common.utils.CacheStore;
import com.normemex.voice.common.utils.HallSettings;
import com.normemex.voice.common.utils.AppConfig.PreferenceUtils;
import com.normemex.voice.msg.R;
import com.normemex.voice.msg.data.MsgEventKeys;
import com.normemex.voice.msg.data.model.NotificeDetailsEntiry;
import com.normemex.voice.msg.data.model.NotificeEntiry;
import com.normemex.voice.msg.data.repository.NoticeRepository;
import com.normemex.voice.msg.util.NotificationHelper;
import com.normemex.voice.msg.util.NotificationPermissionChecker;
import com.normemex.voice.msg.third.upush.receiver.MsgNotificationClickReceiver;
import com.normemex.voice.msg.third.upush.receiver.NotificationClickReceiver;

/**
 * 推送消息处理管理类
 *
 */
public class PushMessageHandler {

    private static final String TAG = "PushMsgHandleManager";

    private static final String DETAIL_MESSAGE_SP_KEY = "sp_show_detail_message";
    /**
     * Sent as the msgType extra on IM click intents so the receiver can tell them apart from push
     * notices.
     */
    private static final int IM_MSG_TYPE = 1001;

    /**
     * Fixed IDs: posting again under the same ID replaces the visible notification instead of
     * stacking a new one.
     */
    private static final int LIVE_NOTIFY_ID = 1101;
    private static final int IM_NOTIFY_ID = 1102;
    private static final int NOTICE_NOTIFY_ID = 1103;
    private static final int ALERT_NOTIFY_ID = 1104;
    private static final int TASK_NOTIFY_ID = 1105;


    /**
     * The holder class is loaded on the first getInstance call, so the instance is created then,
     * once, under the JVM's class-initialization locking.
     */
    private static class SingletonHolder {
        private static PushMessageHandler INSTANCE = new PushMessageHandler();
    }

    public static PushMessageHandler getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Shared through getDataStore; handleNotification uses it for unread counts (type 4) and
     * follow dynamic counts (type 5).
     */
    private NoticeRepository dataStore = new NoticeRepository();

    private PushMessageHandler() {
    }

    public NoticeRepository getDataStore() {
        return dataStore;
    }

    /**
     * 处理通知消息
     */
    public void handleNotification(Context context, String rawMessage) {
        // In this method the flag is only passed to the click receiver as pushAppstatus; in
        // showImMessageNotification a true value suppresses the notification.
        boolean spNotificationStatus = CacheStore.getInstance().getBoolean("SP_Notification_Status");
        boolean isApperNotificationShow = NotificationPermissionChecker.isNotificationEnabled(context);
        // Returns only when system notification permission is off and the system-notice setting is
        // off as well. If the setting is on but permission is off, the notification is still
        // built, but no ringtone is played.
        if (!isApperNotificationShow && !HallSettings.getInstance().isSystemNoticeEnabled()) {
            return;
        }
        NotificeEntiry notificeEntiry = GsonUtils.fromJson(rawMessage,
                NotificeEntiry.class);
        // The custom field holds its own JSON text, which is parsed separately into the detail
        // entity.
        NotificeDetailsEntiry notificeDetailsEntiry = GsonUtils.fromJson(notificeEntiry.getBody().getCustom(),
                NotificeDetailsEntiry.class);
        // If the details parse to null, nothing is shown.
        if (null != notificeDetailsEntiry) {
            NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            Intent intent = new Intent(context, NotificationClickReceiver.class);
            intent.putExtra("pushAppstatus", spNotificationStatus);
            intent.putExtra("url", notificeDetailsEntiry.getUrl());
            intent.putExtra("linkContent", notificeDetailsEntiry.getLinkContent());
            intent.putExtra("imgUrl", notificeDetailsEntiry.getImgUrl());
            int msgtype = notificeDetailsEntiry.getMsgtype();
            intent.putExtra("msgtype", msgtype);
            intent.putExtra("nickname", notificeDetailsEntiry.getNickname());
            intent.putExtra("phonehallposter", notificeDetailsEntiry.getPhonehallposter());
            intent.putExtra("rid", notificeDetailsEntiry.getRid());
            intent.putExtra("title", notificeDetailsEntiry.getTitle());
            intent.setAction("notification_clicked");
            // Each notification gets its own PendingIntent request code, so extras of one
            // notification do not replace another's; FLAG_UPDATE_CURRENT only refreshes extras
            // when two codes match.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, generateRequestCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
            NotificationCompat.Builder builder = NotificationHelper.createBuilder(context, nm)
                    .setTicker(notificeEntiry.getBody().getTicker()) // 设置状态栏提示文字
                    .setSmallIcon(R.mipmap.notify_icon) // 设置通知栏图标
                    .setContentTitle(notificeDetailsEntiry.getTitle()) // 设置通知标题
                    .setContentText(notificeDetailsEntiry.getText()) // 设置通知内容
                    .setAutoCancel(true) // 设置点击后取消Notification
                    .setContentIntent(pendingIntent) // 设置点击后的响应事件
                    .setPriority(NotificationCompat.PRIORITY_MAX);
            Notification notification = builder.build();

            // The ringtone is played directly, not through the notification, and only when the
            // payload asks for sound and app notifications are enabled; otherwise the
            // notification's sound is cleared.
            if (notificeEntiry.getBody().getPlay_sound() && isApperNotificationShow) {
                Uri notificationSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                Ringtone r = RingtoneManager.getRingtone(context, notificationSound);
                r.play();
            } else {
                notification.sound = null;
            }

            if (notificeEntiry.getBody().getPlay_vibrate()) {

                // Waits 1000 ms, vibrates for 500 ms, then stays off for 2000 ms.
                long[] vibrate = {1000L, 500L, 2000L};
                notification.vibrate = vibrate;
            } else {
                notification.vibrate = null;
            }
            if (nm != null) {
                // Types 1 and 3 share the alert ID, 2 uses the notice ID, 4 the live ID, 5 the
                // task ID; any other type builds a notification but never posts it.
                switch (msgtype) {
                    case 1:
                    case 3:

                        nm.notify(ALERT_NOTIFY_ID, notification);
                        break;
                    case 2:
                        nm.notify(NOTICE_NOTIFY_ID, notification);
                        break;
                    case 4:
                        Log.d(TAG, notificeDetailsEntiry.toString());
                        // 存一份sp跳转activity
                        AppCnfSpHelper.getInstance().saveNoticeDetail(new Gson().toJson(notificeDetailsEntiry));
                        LiveBus.getInstance().postEvent(EventKeys.PUSH_NOTICE_DETAIL, notificeDetailsEntiry);
                        PushMessageHandler.getInstance().getDataStore().saveUnreadCount(MsgEventKeys.unreadCountEvent);
                        nm.notify(LIVE_NOTIFY_ID, notification);
                        break;
                    case 5:
                        // Type 5 refreshes the follow dynamic count before the task notification
                        // is posted.
                        PushMessageHandler.getInstance().getDataStore().fetchFollowDynamicCount();
                        nm.notify(TASK_NOTIFY_ID, notification);
                        break;
                }
            }
        }
    }

    /**
     * 生成请求码
     */
    public int generateRequestCode() {
        // Keeps the last six digits of the current millisecond time, range 0 to 999999; for
        // example 1234567890 ms gives 567890. Two calls in the same millisecond, or exactly
        // 1000000 ms apart, give the same code.
        return (int) (System.currentTimeMillis() % 1000000);
    }

    /**
     * 震动逻辑
     */
    public void vibrateIfEnabled(Context context) {
        // Vibration stays on unless the stored preference is explicitly false.
        boolean enableVibrator = PreferenceUtils.getBoolean(
                "sp_en_able_msg_vibrator", true);
        if (!enableVibrator) return;

        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator == null) return;
        // Waits 50 ms, vibrates 200 ms, pauses 50 ms, vibrates 200 ms; repeat index -1 plays the
        // pattern once.
        long[] pattern = {50, 200, 50, 200};
        AudioAttributes audioAttributes = new AudioAttributes.Builder()
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .setUsage(AudioAttributes.USAGE_ALARM)
                .build();

        vibrator.vibrate(pattern, -1, audioAttributes);
    }

    /**
     * 显示IM消息通知
     */
    public void showImMessageNotification(Context context,
                                          TIMMessage message) {
        if (message == null) {
            return;
        }

        boolean spNotificationStatus = CacheStore.getInstance().getBoolean("SP_Notification_Status");
        Log.d("dddddddddddd", "spNotificationStatus:" + spNotificationStatus);
        // A true flag means IM messages get no system notification at all.
        if (spNotificationStatus) {
            return;
        }

        NotificationManager nm = (NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);

        String title = message.getSenderNickname();
        // Only the first element decides the text: a text element shows its text, an image shows
        // "[图片]", and every other type keeps the generic new-message text.
        TIMElem timElem = message.getElement(0);
        TIMElemType type = timElem.getType();
        String content = "您有一条新消息";
        if (type == TIMElemType.Text) {
            TIMTextElem tIMTextElem = (TIMTextElem) timElem;
            content = tIMTextElem.getText();
        } else if (type == TIMElemType.Image) {
            content = "[图片]";
        }

        String peer = message.getConversation().getPeer();
        // Without a peer there is no conversation id for the click receiver to open, so nothing is
        // shown.
        if (TextUtils.isEmpty(peer)) {
            return;
        }

        Intent intent = new Intent(context, MsgNotificationClickReceiver.class);
        intent.putExtra("id", peer);
        intent.putExtra("nickname", message.getSenderNickname());
        intent.putExtra("msgType", IM_MSG_TYPE);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, generateRequestCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder builder = NotificationHelper.createBuilder(context, nm)
                .setSmallIcon(R.mipmap.notify_icon)
                .setContentTitle(title)
                .setContentText(content)
                .setAutoCancel(true) // 设置点击后取消Notification
                .setContentIntent(pendingIntent) // 设置点击后的响应事件
                .setPriority(NotificationCompat.PRIORITY_MAX);
        Notification notifycation = builder.build();

        if (nm != null) {
            // Every IM message uses the same ID, so only the latest one stays in the notification
            // tray.
            nm.notify(IM_NOTIFY_ID, notifycation);
        }
    }

    private int parseNotifyId(String notifyId) {
        // Throws NumberFormatException for null, empty or non-numeric text.
        return Integer.parseInt(notifyId);
    }

    /**
     * 取消im
     */
    public void cancelImNotification(Context context) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm != null) {
            nm.cancel(IM_NOTIFY_ID);
        }
    }

    /**
     * 取消所有通知
     */
    public void cancelAllNotifications(Context context) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm != null) {
            // Removes every notification this app has posted, including those from other parts of
            // the app.
            nm.cancelAll();
        }
    }

    /**
     * 取消公告通知
     */
    public void cancelNoticeNotification(Context context) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm != null) {
            nm.cancel(NOTICE_NOTIFY_ID);
        }
    }

    /**
     * 取消直播通知
     */
    public void cancelLiveNotifications(Context context) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm != null) {
            nm.cancel(LIVE_NOTIFY_ID);
            // Also removes the type 5 task notification, so live and task notices are cleared
            // together.
            nm.cancel(TASK_NOTIFY_ID);
        }
    }
}
