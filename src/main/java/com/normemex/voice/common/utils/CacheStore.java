/*
 * Wraps a named SharedPreferences file, and each factory call builds a new wrapper. getInstance()
 * without a name uses cache_store. Booleans are stored directly. put stores any object as JSON
 * text, which getString returns and parseList turns into a list.
 */
package com.normemex.voice.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.normemex.voice.common.base.AppMemContext;

import java.util.ArrayList;
import java.util.List;

/**
 * Small key-value stores kept across launches, one per name; objects are kept as JSON.
 */
public class CacheStore {

    private static final String DEFAULT = "cache_store";

    private final SharedPreferences sp;

    private CacheStore(String name) {
        // AppMemContext.appContext must already be set whenever a store is created.
        sp = AppMemContext.appContext.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static CacheStore getInstance() {
        return new CacheStore(DEFAULT);
    }

    public static CacheStore getInstance(String name) {
        return new CacheStore(name);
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

    /**
     * An unset key reads false here and null from getString.
     */
    public boolean getBoolean(String key) {
        return sp.getBoolean(key, false);
    }

    public String getString(String key) {
        return sp.getString(key, null);
    }

    /** A list kept by put; empty when there is none. */
    public static <T> List<T> parseList(String json, Class<T> type) {
        List<T> list = json == null ? null : new Gson().<List<T>>fromJson(json, TypeToken.getParameterized(List.class, type).getType());
        // Both a null json and the JSON literal null end here as an empty list, never null.
        return list == null ? new ArrayList<>() : list;
    }
}
