package com.normemex.voice.arch.mvvm.event;

import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * App-wide event bus on LiveData. A key (plus an optional tag appended to it) names one channel;
 * an observer gets only the values posted after it subscribed.
 */
public class LiveBus {

    private static final LiveBus INSTANCE = new LiveBus();

    private final Map<String, BusLiveData<?>> bus = new ConcurrentHashMap<>();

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
        String k = fullKey(key, tag);
        BusLiveData<?> data = bus.get(k);
        if (data == null) {
            data = new BusLiveData<>();
            bus.put(k, data);
        }
        return (MutableLiveData<T>) data;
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
        MutableLiveData<Object> data = subscribe(key, tag, Object.class);
        if (Looper.myLooper() == Looper.getMainLooper()) {
            data.setValue(value);
        } else {
            data.postValue(value);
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
