package com.normemex.voice.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.normemex.voice.common.base.AppMemContext;

/**
 * The app's configuration kept across launches.
 */
public class AppConfig {

    private static SharedPreferences sp() {
        return AppMemContext.appContext.getSharedPreferences("app_config", Context.MODE_PRIVATE);
    }

    /**
     * Values the app keeps about itself: privacy consent, channel, device ids, counters.
     */
    public static class AppCnfSpHelper {

        private static final AppCnfSpHelper INSTANCE = new AppCnfSpHelper();

        public static AppCnfSpHelper getInstance() {
            return INSTANCE;
        }

        public boolean isPrivacyAgreed() {
            return sp().getBoolean("privacy_agreed", false);
        }

        public void setPrivacyAgreed(boolean agreed) {
            sp().edit().putBoolean("privacy_agreed", agreed).commit();
        }

        public String getChannel() {
            return sp().getString("channel", "");
        }

        public void setChannel(String channel) {
            sp().edit().putString("channel", channel).apply();
        }

        public String getShumeiDeviceId() {
            return sp().getString("shumei_device_id", "");
        }

        public void setShumeiDeviceId(String id) {
            sp().edit().putString("shumei_device_id", id).apply();
        }

        public String getGameList() {
            return sp().getString("game_list", "");
        }

        public void saveGameList(String json) {
            sp().edit().putString("game_list", json).apply();
        }

        public void setNoticeNum(int num) {
            sp().edit().putInt("notice_num", num).apply();
        }

        public int getUnreadNoticeCount() {
            return sp().getInt("notice_num", 0);
        }
    }

    /**
     * Plain flags kept across launches.
     */
    public static final class PreferenceUtils {

        private PreferenceUtils() {
        }

        public static void putBoolean(String key, boolean value) {
            sp().edit().putBoolean(key, value).apply();
        }
    }
}
