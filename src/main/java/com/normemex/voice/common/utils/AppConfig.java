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

        /** The visitors of my page I have seen (the count last shown). */
        public int getVisitCount() {
            return sp().getInt("visit_count", 0);
        }

        public void setVisitCount(int count) {
            sp().edit().putInt("visit_count", count).apply();
        }

        /** The recommend dialog's say-hi-to-all was used. */
        public void setOneKeyChatUpUsed(boolean used) {
            sp().edit().putBoolean("one_key_chat_up_used", used).apply();
        }

        /** When the user last read and synced their messages (epoch ms); a new account starts at 0. */
        public void setLastReadTime(long time) {
            sp().edit().putLong("last_read_time", time).apply();
        }

        public void setLastSyncTime(long time) {
            sp().edit().putLong("last_sync_time", time).apply();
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

        public void setUnreadNoticeCount(int num) {
            setNoticeNum(num);
        }

        public void setNoticeCount(int num) {
            setNoticeNum(num);
        }

        /** The last live-room notice pushed (JSON), shown on the notices entry. */
        public void saveNoticeDetail(String json) {
            sp().edit().putString("notice_json", json).apply();
        }

        public String getNoticeJson() {
            return sp().getString("notice_json", null);
        }

        public int getUnreadNoticeCount() {
            return sp().getInt("notice_num", 0);
        }

        /** Sign-in and password codes sent today, and when the first of them was sent. */
        public int getSendCount() {
            return sp().getInt("send_count", 0);
        }

        public void setSendCount(int count) {
            sp().edit().putInt("send_count", count).apply();
        }

        public long getSendTime() {
            return sp().getLong("send_time", 0);
        }

        public void setSendTime(long time) {
            sp().edit().putLong("send_time", time).apply();
        }

        public long getLastSendTime() {
            return getSendTime();
        }

        public void setLastSendTime(long time) {
            setSendTime(time);
        }

        /** The same for phone-binding codes. */
        public int getSendCodeCount() {
            return sp().getInt("send_code_count", 0);
        }

        public void setSendCodeCount(int count) {
            sp().edit().putInt("send_code_count", count).apply();
        }

        public long getSendCodeTime() {
            return sp().getLong("send_code_time", 0);
        }

        public void setSendCodeTime(long time) {
            sp().edit().putLong("send_code_time", time).apply();
        }
    
        /** Which seat action asked for the record permission (0-3), so its answer reaches it. */
        public int getRecordPermissionMode() {
            return sp().getInt("record_permission_mode", 0);
        }

        public void setMicSource(int mode) {
            sp().edit().putInt("record_permission_mode", mode).apply();
        }

        /** The host seat's state as last set: 1 on the seat, 0 off. */
        public void setHostMicState(int state) {
            sp().edit().putInt("host_mic_state", state).apply();
        }

        /** The voice engine runs here as soon as a room is entered. */
        public boolean isRtcReady() {
            return true;
        }

        /** The screen's height over its width, for the animations made per screen shape. */
        public float getScreenRatio() {
            android.util.DisplayMetrics dm = AppMemContext.appContext.getResources().getDisplayMetrics();
            return (float) dm.heightPixels / dm.widthPixels;
        }

        public long getFirstChargeShowTime() {
            return sp().getLong("first_charge_show_time", 0);
        }

        public void setFirstChargeShowTime(long time) {
            sp().edit().putLong("first_charge_show_time", time).apply();
        }

        public long getOneChargeShowTime() {
            return sp().getLong("one_charge_show_time", 0);
        }

        public void setOneChargeShowTime(long time) {
            sp().edit().putLong("one_charge_show_time", time).apply();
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

        public static void putInt(String key, int value) {
            sp().edit().putInt(key, value).apply();
        }

        public static int getInt(String key, int def) {
            return sp().getInt(key, def);
        }

        public static boolean getBoolean(String key, boolean def) {
            return sp().getBoolean(key, def);
        }

        public static void put(String key, boolean value) {
            putBoolean(key, value);
        }

        public static boolean get(String key, boolean defValue) {
            return sp().getBoolean(key, defValue);
        }
    }
}
