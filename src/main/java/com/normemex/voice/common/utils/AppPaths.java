/*
 * Holds app-wide string constants: storage paths under the external storage directory, play-mode
 * identifiers and configuration keys.
 */
package com.normemex.voice.common.utils;

import android.os.Environment;

public class AppPaths {
    /**
     * This is resolved once, when the class loads. The trailing slash lets CACHE_DIR append a bare
     * folder name.
     */
    public static final String ROOT_DIR = Environment.getExternalStorageDirectory() + "/.tomato/";
    public static final String WECHAT_APP_ID = "YOUR_WECHAT_APP_ID";

    public static final String GRAP_HAT_MODE = "grapHat";
    /**
     * 团战模式
     */
    public static final String TEAM_WAR_MODE = "teamWar";


    public static final String CACHE_DIR = ROOT_DIR + "u_cache";
    /**
     * This and the next path are fragments relative to some base, not joined with ROOT_DIR; one
     * starts with a slash and the other does not.
     */
    public static final String PIC_CACHE_DIR = "/u_cache/pic";
    public static final String DYNAMIC_CACHE_DIR = "u_cache/dynamic";

    public static final String THIRD_PARTY_KEY = "YOUR_THIRD_PARTY_KEY";

}
