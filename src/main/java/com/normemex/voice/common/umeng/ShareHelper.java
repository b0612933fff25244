package com.normemex.voice.common.umeng;

import android.app.Activity;
import android.content.Intent;

import com.umeng.socialize.UMShareAPI;

/**
 * Shares a room to a platform through the share SDK, and hands the SDK its activity results.
 */
public final class ShareHelper {

    private ShareHelper() {
    }

    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        UMShareAPI.get(activity).onActivityResult(requestCode, resultCode, data);
    }

    /** Shares a page (title and link) to a platform; done runs once the platform took it. */
    public static void share(Activity activity, Platform platform, String title, String url, Runnable done) {
        UMShareAPI.get(activity).share(activity, platform.name(), title, url, p -> done.run());
    }

    /** Shares a link to a platform and posts the outcome (true: shared) under resultKey. */
    public static void share(Activity activity, String url, Platform platform, String resultKey) {
        UMShareAPI.get(activity).share(activity, platform.name(), "", url,
                p -> com.normemex.voice.arch.mvvm.event.LiveBus.getInstance().post(resultKey, true));
    }
}
