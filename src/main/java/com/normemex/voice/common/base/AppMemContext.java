package com.normemex.voice.common.base;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.normemex.voice.arch.mvvm.event.EventKeyFactory;
import com.normemex.voice.common.data.model.UserEntity;
import com.normemex.voice.common.data.model.UserInfoVoiceEntity;
import com.normemex.voice.common.data.repository.UserSession;
import com.normemex.voice.common.network.ApiConstants;
import com.normemex.voice.common.network.HttpClient;
import com.normemex.voice.common.utils.ChannelUtils;

/**
 * The app's state in memory: context, install channel, device ids, the signed-in user and the
 * cache keys shared between modules.
 */
public final class AppMemContext {

    public static Context appContext;
    public static String channelId;
    /** The OAID once the system gave one. */
    public static String deviceLabel;
    /** The fingerprint id of the device. */
    public static String deviceId;
    public static String signKey = "YOUR_SIGN_KEY";
    public static String sessionId;
    public static UserEntity currentUser;
    public static boolean offlineMode;
    /** The signed-in user's voice card, as last loaded. */
    private static UserInfoVoiceEntity userInfoVoice;
    /** The application, for view models made outside a screen. */
    public static Application application;
    /**
     * The room the user is in, as the room module keeps it: its rid (0: none) and the user's place
     * in it (pageIndex 0 listener, 1 on a mic, 2 host); voiceEnabled marks a radio room kept
     * running in the background, musicPaused a floated room; leaving a room clears debugMode.
     */
    public static int lastStatusCode, pageIndex;
    public static boolean voiceEnabled, musicPaused, debugMode;
    public static int defaultStatus;
    /** nightMode: background music paused for a page; pushEnabled: a room opened from a push. */
    public static boolean nightMode, pushEnabled, musicLoop;
    /** The push device token once registered. */
    public static String defaultText;
    public static final String homeTitleKey = "home_title";
    public static final String titleKey = "hall_titles";
    public static final String chatNoticeEvent = EventKeyFactory.createKey("chat_notice");

    private AppMemContext() {
    }

    /**
     * Runs first in the main process: sets the context, reads the channel and sets up the HTTP
     * client the repositories use.
     */
    public static void init(Application application) {
        appContext = application;
        AppMemContext.application = application;
        channelId = ChannelUtils.getChannel(application);
        HttpClient.init(application, ApiConstants.API_HOST);
    }

    public static void setVoiceEnabled(boolean enabled) {
        voiceEnabled = enabled;
    }

    public static UserInfoVoiceEntity getUserInfoVoice() {
        return userInfoVoice;
    }

    public static void setUserInfoVoice(UserInfoVoiceEntity voice) {
        userInfoVoice = voice;
    }

    public static UserEntity getUser() {
        return UserSession.getInstance().getUser();
    }

    public static UserEntity getUserInfo() {
        return getUser();
    }

    public static boolean isLogin() {
        return getUser() != null;
    }

    public static String getToken() {
        UserEntity user = getUser();
        return user == null || TextUtils.isEmpty(user.getToken()) ? "" : user.getToken();
    }

    public static int getIsAnchor() {
        UserEntity user = getUser();
        return user == null ? 0 : user.getIs_anchor();
    }

    public static void setNightMode(boolean on) {
        nightMode = on;
    }

    public static void setShumeiDeviceId(String id) {
        deviceId = id;
    }

    /** scrollLocked: the room list does not page. */
    public static boolean scrollLocked;
    /** The floated room's cover and topic, for the small window. */
    public static String lastRoomCover, lastRoomTopic;

    public static UserEntity getCurrentUser() {
        return getUser();
    }

    public static boolean isLoggedIn() {
        return isLogin();
    }

    /** The room was floated (shown as a small window) instead of left, or is shown again. */
    public static void setFloating(boolean isFloating) {
        musicPaused = isFloating;
    }

    public static void setOfflineMode(boolean offline) {
        offlineMode = offline;
    }

    public static void setLastLogMessage(String cover) {
        lastRoomCover = cover;
    }

    public static void setLastDebugMessage(String topic) {
        lastRoomTopic = topic;
    }

    private static com.normemex.voice.common.utils.location.IdentityHelper deviceHelper;

    /** The location service the app shares between its screens. */
    public static com.normemex.voice.common.utils.location.IdentityHelper getDeviceHelper() {
        if (deviceHelper == null) deviceHelper = new com.normemex.voice.common.utils.location.IdentityHelper();
        return deviceHelper;
    }
}
