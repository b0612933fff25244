package com.normemex.voice.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.normemex.voice.common.base.AppMemContext;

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
}
