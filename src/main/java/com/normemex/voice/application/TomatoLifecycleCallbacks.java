package com.normemex.voice.application;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.normemex.voice.common.base.AppMemContext;
import com.normemex.voice.common.utils.CacheStore;
import com.normemex.voice.common.utils.ChatUtils.RoomNavigator;
import com.normemex.voice.common.utils.LogUtils;
import com.normemex.voice.floating.RoomChatManager;

/**
 * Counts started activities to tell foreground from background, and mirrors that in the
 * "SP_Notification_Status" flag.
 */
public class TomatoLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
    // 已启动且未停止的 activity 数量，0 表示 app 在后台
    public static int stateCount;

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        RoomNavigator.notifyActivityCreated();
    }

    @Override
    public void onActivityStarted(Activity activity) {

        // In offline mode the floating chat is hidden on the room and radio push screens, and
        // re-shown on every other activity that starts.
        if(AppMemContext.offlineMode){
            // These are plain class name strings, so renaming either activity silently stops the
            // match.
            if(activity.getComponentName().getClassName().equals("com.normemex.voice.liveroom.ui.RoomActivity")||activity.getComponentName().getClassName().equals(
                    "com.normemex.voice.liveroom.ui.radiopush.RadioPushActivity")){
                LogUtils.log("RoomChatFragment","dissmiss------------");
                RoomChatManager.getInstance().dismiss();
            }else{
                LogUtils.log("RoomChatFragment","show------------");
                RoomChatManager.getInstance().dismiss();
                RoomChatManager.getInstance().show(activity);
            }
        }
        stateCount++;
        CacheStore.getInstance().putBoolean("SP_Notification_Status", true);//表示前台
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {
        stateCount--;
        // This runs after the decrement, so the flag turns false only when the last started
        // activity stops. When switching screens, the new activity starts before the old one
        // stops, so the count stays above 0.
        CacheStore.getInstance().putBoolean("SP_Notification_Status", !isBackground());
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    /**
     * 当前app 是否在后台
     */
    public static boolean isBackground() {
        return stateCount == 0;
    }
}
