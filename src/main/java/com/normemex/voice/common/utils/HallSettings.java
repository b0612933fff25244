package com.normemex.voice.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.normemex.voice.common.base.AppMemContext;

import java.util.ArrayList;
import java.util.List;

/**
 * Settings of the hall kept across launches (the saved user among them).
 */
public class HallSettings {

    private static final String KEY_USER = "user_json";

    private static final HallSettings INSTANCE = new HallSettings();

    public static HallSettings getInstance() {
        return INSTANCE;
    }

    private SharedPreferences sp() {
        return AppMemContext.appContext.getSharedPreferences("hall_settings", Context.MODE_PRIVATE);
    }

    public void saveUserJson(String json) {
        sp().edit().putString(KEY_USER, json).commit();
    }

    public String getSavedUserJson() {
        return sp().getString(KEY_USER, null);
    }

    /** A list of texts kept under key (the search history); empty when there is none. */
    public ArrayList<String> getList(String key) {
        return new ArrayList<>(CacheStore.parseList(sp().getString(key, null), String.class));
    }

    public void saveList(String key, List<String> list) {
        sp().edit().putString(key, JsonUtils.toJson(list)).apply();
    }

    /** Whether the hall still takes the user into the recommended room on opening (once, at first). */
    public boolean isHallFlag() {
        return sp().getBoolean("hall_flag", true);
    }

    /** The in-app switch for system notices (on unless the user turned it off). */
    public boolean isSystemNoticeEnabled() {
        return sp().getBoolean("system_notice", true);
    }

    public void setHallFlag(boolean flag) {
        sp().edit().putBoolean("hall_flag", flag).apply();
    }
}
