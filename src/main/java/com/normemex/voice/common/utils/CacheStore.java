package com.normemex.voice.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.normemex.voice.common.base.AppMemContext;

/**
 * Small key-value stores kept across launches, one per name; objects are kept as JSON.
 */
public class CacheStore {

    private static final String DEFAULT = "cache_store";

    private final SharedPreferences sp;

    private CacheStore(String name) {
        sp = AppMemContext.appContext.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static CacheStore getInstance() {
        return new CacheStore(DEFAULT);
    }

    public static CacheStore with(String name) {
        return new CacheStore(name);
    }

    public static CacheStore of(String name) {
        return with(name);
    }

    public void putBoolean(String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
    }

    public void put(String key, Object value) {
        sp.edit().putString(key, JsonUtils.toJson(value)).apply();
    }
}
