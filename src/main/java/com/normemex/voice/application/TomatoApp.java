package com.normemex.voice.application;

import android.app.Application;
import android.content.Context;
import android.net.http.HttpResponseCache;

import androidx.multidex.MultiDex;

import com.billy.cc.core.component.CC;
import com.blankj.utilcode.util.Utils;
import com.normemex.voice.common.base.AppMemContext;
import com.normemex.voice.common.utils.ActivityManager;
import com.normemex.voice.common.utils.AutoUtil;
import com.normemex.voice.common.utils.ChatUtils.RoomNavigator;
import com.normemex.voice.common.utils.CommUtils;
import com.normemex.voice.common.utils.LogUtils;
import com.normemex.voice.common.utils.statistics.StatisticsTracker;

import java.io.File;
import java.io.IOException;

public class TomatoApp extends Application {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtils.log("-----app onCreate -----");
        // Utils init
        Utils.init(this);
        // CommUtils must be initialised before the process check below calls
        // CommUtils.getProcessName.
        CommUtils.init(this);
        // 仅在主进程中执行
        if (CommUtils.getProcessName(this).equals(getPackageName())) {
            LogUtils.log("---TomatoApp-onCreate---");
            CC.enableVerboseLog(false);
            CC.enableDebug(false);
            CC.enableRemoteCC(false);
            AppMemContext.init(this);
            registerActivityLifecycleCallbacks(new TomatoLifecycleCallbacks());
            AutoUtil.init(this);
            ActivityManager.getInstance().init(this);

        }
        // These run in every process, not only the main one.
        RoomNavigator.init(this);
        RoomNavigator.prepare(this);
        RoomNavigator.start(this);
        StatisticsTracker.getInstance().setChannel(AppMemContext.channelId);
        initSvgaLibCache();
    }

    /**
     * Installs a 128 MB HTTP response cache in the "https" folder under the app cache dir. If
     * install fails, the app runs without a cache.
     */
    public void initSvgaLibCache() {
        try {
            File httpCacheDir = new File(getApplicationContext().getCacheDir(), "https");
            // 128 * 1024 * 1024 = 134,217,728 bytes. This fits in an int before it widens to long,
            // so there is no overflow.
            long httpCacheSize = 128 * 1024 * 1024; //128M
            // This sets the default cache for HttpURLConnection in this process.
            HttpResponseCache.install(httpCacheDir, httpCacheSize);
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

}
