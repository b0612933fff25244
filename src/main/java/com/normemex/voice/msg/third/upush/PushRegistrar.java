/*
 * Registers the app with the Umeng push service and with each phone maker's own push channel, so
 * messages can arrive through whichever channel the device supports. initPush configures the
 * shared PushAgent and starts an asynchronous registration whose success callback stores the
 * device token in AppMemContext.defaultText. It then calls registerVendorPush, which registers the
 * Xiaomi, Huawei, vivo, Meizu and OPPO channels in that order. The vivo and OPPO paths act only in
 * the main process and only on devices that report support, and they catch every Throwable so a
 * failure there does not stop initPush. startPush is a separate call that only signals app start
 * to the PushAgent.
 */
package com.normemex.voice.msg.third.upush;

import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.taobao.accs.utl.ALog;
import com.taobao.accs.utl.UtilityImpl;
import com.taobao.agoo.BaseNotifyClickActivity;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.vivo.push.PushClient;
import com.normemex.voice.common.base.AppMemContext;
import com.normemex.voice.common.utils.CommUtils;
import com.normemex.voice.msg.third.upush.notification.PushTokenManager;
import com.normemex.voice.msg.third.upush.receiver.OppoPushReceiver;
import com.normemex.voice.msg.third.upush.service.UmengNotificationService;

import org.android.agoo.control.NotifManager;
import org.android.agoo.huawei.HuaWeiRegister;
import org.android.agoo.mezu.MeizuRegister;
import org.android.agoo.oppo.OppoMsgParseImpl;
import org.android.agoo.vivo.VivoBadgeReceiver;
import org.android.agoo.vivo.VivoMsgParseImpl;
import org.android.agoo.xiaomi.MiPushRegistar;

/**
 * 推送注册管理器
 *
 */

public class PushRegistrar {
    public static final String TAG = PushRegistrar.class.getSimpleName();
    /**
     * Created when the class loads, so getInstance's null check only builds a new instance if this
     * field has been set to null.
     */
    private static PushRegistrar INSTANCE = new PushRegistrar();

    private PushRegistrar() {

    }

    public static PushRegistrar getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new PushRegistrar();
        }
        return INSTANCE;
    }

    /**
     * 初始化推送SDK
     */
    public void initPush(Application application) {
        Log.e(TAG, "process:" + CommUtils.getProcessName(application));
        PushAgent mPushAgent = PushAgent.getInstance(application);
        // Umeng still shows notifications while the app is in the foreground.
        mPushAgent.setNotificaitonOnForeground(true);


        // Incoming Umeng messages are delivered to UmengNotificationService for handling.
        mPushAgent.setPushIntentServiceClass(UmengNotificationService.class);
        // The result arrives later through the callback; until onSuccess runs,
        // AppMemContext.defaultText keeps whatever value it had, and a failure leaves it
        // unchanged.
        mPushAgent.register(new IUmengRegisterCallback() {
            @Override
            public void onSuccess(String deviceToken) {
                Log.e(TAG, "注册成功：deviceToken：-------->  " + deviceToken);
                AppMemContext.defaultText = deviceToken;
            }

            @Override
            public void onFailure(String s, String s1) {
                Log.e(TAG, "注册失败：-------->  " + "s:" + s + ",s1:" + s1);
            }
        });

        // 推送 LED 灯闪, 参数为 0(关闭), 1 (打开)
        mPushAgent.setNotificationPlayLights(1);
        // Runs right after register is called, not after its callback, so vendor channels are
        // registered whether or not Umeng registration succeeds.
        registerVendorPush(application);
    }

    public void startPush(Application application) {
        Log.e(TAG, "startPush：--------> ");
        PushAgent mPushAgent = PushAgent.getInstance(application);
        // Does not register anything; initPush must have set up the agent for pushes to be
        // received.
        mPushAgent.onAppStart();
    }

    private void registerVendorPush(Application application) {
        // The brand is only logged: all five vendor registrations are attempted on every device,
        // and each one decides for itself whether it applies.
        Log.e(TAG, "brand:" + Build.BRAND);

        //小米推送
        MiPushRegistar.register(application, "YOUR_MI_APP_ID", "YOUR_MI_APP_KEY");
        //华为
        HuaWeiRegister.register(application);
        //vivo
        registerVivoPush(application);
        //魅族
        MeizuRegister.register(application, "YOUR_MEIZU_APP_ID", "YOUR_MEIZU_APP_KEY");
        //oppo
        registerOppoPush(application, "YOUR_OPPO_APP_KEY", "YOUR_OPPO_APP_SECRET");
    }

    private void registerOppoPush(Context context, String appKey, String appSecret) {
        try {
            // Keeps registration and listener setup to the main process, so other processes of the
            // app do not register a second time.
            if (!UtilityImpl.isMainProcess(context)) {
                ALog.i("OppoPush", "not in main process, return");
                return;
            }
            if (com.heytap.mcssdk.PushManager.isSupportPush(context)) {
                // 设置消息解析辅助类，处理Push消息
                BaseNotifyClickActivity.addNotifyListener(new OppoMsgParseImpl());

                OppoPushReceiver pushCallback = new OppoPushReceiver();
                ALog.i("OppoPush", "register oppo begin ");
                com.heytap.mcssdk.PushManager.getInstance().register(context, appKey, appSecret, pushCallback);
            } else {
                ALog.i("OppoPush", "not support oppo push");
            }
        } catch (Throwable e) {
            // Catching Throwable also covers missing vendor classes on devices without the OPPO
            // library, so initPush keeps going.
            ALog.e("OppoPush", "register error", e, new Object[0]);
        }
    }

    private void registerVivoPush(Context context) {
        // A null context returns silently with nothing registered.
        if (context == null) {
            return;
        }
        try {
            if (!UtilityImpl.isMainProcess(context)) {
                ALog.i("VivoRegister", "not in main process, return");
                return;
            }
            if (PushClient.getInstance(context).isSupport()) {
                ALog.d("VivoRegister", "register start");
                BaseNotifyClickActivity.addNotifyListener(new VivoMsgParseImpl());
                // The client is initialized before push is turned on; turnOnPush reports its
                // result asynchronously through onVivoTurnOnPush.
                PushClient.getInstance(context).initialize();
                PushClient.getInstance(context).turnOnPush(state -> onVivoTurnOnPush(context, state));
                VivoBadgeReceiver receiver = new VivoBadgeReceiver();
                IntentFilter filter = new IntentFilter();
                filter.addAction("msg.action.ACTION_MPM_MESSAGE_BOX_UNREAD");
                // Registered with LocalBroadcastManager, so only broadcasts of this action sent
                // inside this app reach the badge receiver.
                LocalBroadcastManager.getInstance(context).registerReceiver(receiver, filter);
            } else {
                ALog.e("VivoRegister", "this device is not support vivo push");
            }
        } catch (Throwable e) {
            ALog.e("VivoRegister", "register", e, new Object[0]);
        }
    }

    /**
     * Only state 0 is treated as success; any other state, or an empty regId, reports nothing. On
     * success the regId goes to the agoo NotifManager as the vivo token, then is stored in
     * PushTokenManager before reportToken is called, so the report uses the new token.
     */
    private static void onVivoTurnOnPush(Context context, int state) {
        ALog.d("VivoRegister", "turnOnPush", "state", state);
        if (state == 0) {
            // 获取regid
            String regId = PushClient.getInstance(context).getRegId();
            if (!TextUtils.isEmpty(regId)) {
                NotifManager mng = new NotifManager();
                mng.init(context.getApplicationContext());
                mng.reportThirdPushToken(regId, "VIVO_TOKEN", "1.0.4", true);
                PushTokenManager.getInstance().setToken(regId);
                PushTokenManager.getInstance().reportToken();
            }
        }
    }

}
