package com.normemex.voice.arch.mvvm.event;

import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import java.lang.invoke.MethodType;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * App-wide event bus on LiveData. A key (plus an optional tag appended to it) names a channel per
 * value type, so that one key may carry values of several types (an answer and its error code);
 * a value goes to the types it is an instance of (null to all). An observer gets only the values
 * posted after it subscribed.
 */
public class LiveBus {

    private static final LiveBus INSTANCE = new LiveBus();

    private final Map<String, Map<Class<?>, BusLiveData<?>>> bus = new ConcurrentHashMap<>();

    public static LiveBus get() {
        return INSTANCE;
    }

    public static LiveBus getDefault() {
        return INSTANCE;
    }

    public static LiveBus getInstance() {
        return INSTANCE;
    }

    private static String fullKey(Object key, String tag) {
        return TextUtils.isEmpty(tag) ? String.valueOf(key) : key + tag;
    }

    @SuppressWarnings("unchecked")
    public <T> MutableLiveData<T> subscribe(Object key, String tag, Class<T> type) {
        Map<Class<?>, BusLiveData<?>> channels = bus.computeIfAbsent(fullKey(key, tag), k -> new ConcurrentHashMap<>());
        // a primitive type stands for its wrapper, the type of the values posted
        Class<?> boxed = type.isPrimitive() ? MethodType.methodType(type).wrap().returnType() : type;
        return (MutableLiveData<T>) channels.computeIfAbsent(boxed, t -> new BusLiveData<>());
    }

    public <T> MutableLiveData<T> subscribe(Object key, Class<T> type) {
        return subscribe(key, null, type);
    }

    public <T> MutableLiveData<T> with(Object key, Class<T> type) {
        return subscribe(key, null, type);
    }

    public <T> MutableLiveData<T> getLiveData(Object key, Class<T> type) {
        return subscribe(key, null, type);
    }

    public void postEvent(Object key, String tag, Object value) {
        Map<Class<?>, BusLiveData<?>> channels = bus.get(fullKey(key, tag));
        if (channels == null) return;
        for (Map.Entry<Class<?>, BusLiveData<?>> channel : channels.entrySet()) {
            if (value != null && !channel.getKey().isInstance(value)) continue;
            @SuppressWarnings("unchecked")
            MutableLiveData<Object> data = (MutableLiveData<Object>) channel.getValue();
            if (Looper.myLooper() == Looper.getMainLooper()) {
                data.setValue(value);
            } else {
                data.postValue(value);
            }
        }
    }

    public void postWithTag(Object key, String tag, Object value) {
        postEvent(key, tag, value);
    }

    public void postEvent(Object key, Object value) {
        postEvent(key, null, value);
    }

    public void post(Object key, Object value) {
        postEvent(key, null, value);
    }

    public void clear(Object key) {
        bus.remove(String.valueOf(key));
    }

    public void remove(Object key) {
        clear(key);
    }

    /**
     * Counts the values set, so that an observer skips the value that was there when it came.
     */
    private static class BusLiveData<T> extends MutableLiveData<T> {
        private int version;

        @Override
        public void setValue(T value) {
            version++;
            super.setValue(value);
        }

        @Override
        public void observe(@NonNull LifecycleOwner owner, @NonNull Observer<? super T> observer) {
            final int start = version;
            super.observe(owner, value -> {
                if (version > start) {
                    observer.onChanged(value);
                }
            });
        }

        @Override
        public void observeForever(@NonNull Observer<? super T> observer) {
            final int start = version;
            super.observeForever(value -> {
                if (version > start) {
                    observer.onChanged(value);
                }
            });
        }
    }
}
