/*
 * Handles Xiaomi push callbacks: a tapped notification opens the home screen, an arrived one is
 * only logged, and a registration result feeds the token manager. The id comes from the first
 * argument of a successful register command. It is kept in a field, then set and uploaded as the
 * push token.
 */
package com.normemex.voice.msg.third.upush.receiver;

import android.content.Context;
import android.util.Log;

import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;
import com.normemex.voice.common.utils.ChatUtils;
import com.normemex.voice.msg.third.upush.notification.PushTokenManager;

import java.util.List;

public class XiaomiMsgReceiver extends PushMessageReceiver {
    private static final String TAG = "XiaomiMsgReceiver";
    /**
     * Last registration id seen by this instance. It stays null until a register command succeeds,
     * and later failures do not clear it.
     */
    private String mRegId;

    /**
     * 接收服务器发送的通知栏消息
     * （用户点击通知栏时触发）
     *
     * @param context       应用上下文
     * @param miPushMessage 推送的消息内容
     */
    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage miPushMessage) {
        Log.d(TAG, "onNotificationMessageClicked ------>  miPushMessage: " + miPushMessage.toString());
        ChatUtils.RoomNavigator.openHome();
    }

    /**
     * 接收服务器发送的通知栏消息
     * （消息到达客户端时触发，并且可以接收应用在前台时不弹出通知的通知消息）
     *
     * @param context       应用上下文
     * @param miPushMessage 推送的消息内容
     */
    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage miPushMessage) {
        Log.d(TAG, "onNotificationMessageArrived ------>  miPushMessage: " + miPushMessage.toString());
    }

    /**
     * 接收服务器发来的注册结果
     *
     * @param context             应用上下文
     * @param miPushCommandMessage 注册结果
     */
    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage miPushCommandMessage) {
        Log.d(TAG, "onReceiveRegisterResult is called. " + miPushCommandMessage.toString());
        String command = miPushCommandMessage.getCommand();
        List<String> arguments = miPushCommandMessage.getCommandArguments();
        // Takes the first command argument, or null when the list is null or empty; for example
        // ["abc"] gives "abc".
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        if ("register".equals(command)) {
            // Result code 0 means success, and only then is the id kept.
            if (miPushCommandMessage.getResultCode() == 0L) {
                mRegId = cmdArg1;
            }
        }
        Log.d(TAG, "regId: " + mRegId);

        // Runs after every register result, whatever the command or code, and passes the stored
        // id, which may be null.
        PushTokenManager.getInstance().setToken(mRegId);
        PushTokenManager.getInstance().uploadToken();

    }


}
