/*
 * Receives the OPPO push registration result. On success it stores the returned id as the push
 * token, uploads it, then reports it to the Agoo notification manager as an OPPO third-party
 * token.
 */
package com.normemex.voice.msg.third.upush.receiver;

import android.content.Context;
import android.text.TextUtils;

import com.heytap.mcssdk.callback.PushAdapter;
import com.taobao.accs.utl.ALog;
import com.normemex.voice.common.base.AppMemContext;
import com.normemex.voice.msg.third.upush.notification.PushTokenManager;

import org.android.agoo.control.NotifManager;

public class OppoPushReceiver extends PushAdapter {


    /**
     * TOKEN 的回调
     */
    @Override
    public void onRegister(int code, String s) {
        // A code of 0 means success; any other code only logs and leaves the stored token
        // unchanged.
        if (code == 0) {
            ALog.i("OppoPush", "onRegister regid=" + s);
            PushTokenManager.getInstance().setToken(s);
            PushTokenManager.getInstance().uploadToken();
            reportPushToken(AppMemContext.appContext,s);
        } else {
            ALog.e("OppoPush", "onRegister code=" + code + ",regid=" + s);
        }
    }

    /**
     * 上报Token
     */
    private static void reportPushToken(Context context, String regId) {
        // Skips reporting when the id is null or empty, or when no app context is set yet.
        if (!TextUtils.isEmpty(regId) && context != null) {
            Context applicationContext = context.getApplicationContext();
            // A fresh manager is created and initialized with the application context for each
            // report.
            NotifManager notifManager = new NotifManager();
            notifManager.init(applicationContext);
            notifManager.reportThirdPushToken(regId, "OPPO_TOKEN", false);

        }
    }
}
