package com.normemex.voice.common.widget.cache;

import com.normemex.voice.common.base.AppMemContext;

import java.io.File;

/**
 * Where the app keeps temporary images (photos taken, crops).
 */
public final class CacheDirectory {

    private CacheDirectory() {
    }

    public static File getCacheDir() {
        File dir = new File(AppMemContext.appContext.getCacheDir(), "images");
        dir.mkdirs();
        return dir;
    }

    public static File getDirectory() {
        return getCacheDir();
    }

    /** The signed-in user as a room's game page (room rid) reads them. */
    public static com.normemex.voice.common.data.model.HtmlUserInfoEntiry getHtmlUserInfo(String rid) {
        com.normemex.voice.common.data.model.UserEntity user = AppMemContext.getUser();
        return new com.normemex.voice.common.data.model.HtmlUserInfoEntiry(user.getUid(), user.getNickname(),
                user.getHeadimage(), user.getToken(), rid);
    }
}
