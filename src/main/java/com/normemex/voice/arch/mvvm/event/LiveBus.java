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
 * an observer gets only the values posted after it subscribed. A screen may subscribe to one key
 * with several types (a purchase's success as a Boolean, its failure code as an Integer): a value
 * goes to the subscriptions whose type it has, or to all of them when none has its type.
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
        return (MutableLiveData<T>) channels.computeIfAbsent(type == null ? Object.class : type, t -> new BusLiveData<>());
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

    @SuppressWarnings("unchecked")
    public void postEvent(Object key, String tag, Object value) {
        subscribe(key, tag, Object.class);
        Map<Class<?>, BusLiveData<?>> channels = bus.get(fullKey(key, tag));
        boolean typed = false;
        for (Class<?> type : channels.keySet()) {
            typed |= type != Object.class && type.isInstance(value);
        }
        for (Map.Entry<Class<?>, BusLiveData<?>> channel : channels.entrySet()) {
            if (typed && !channel.getKey().isInstance(value)) {
                continue;
            }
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
        private final Map<Observer<? super T>, Observer<? super T>> wrappers = new ConcurrentHashMap<>();

        @Override
        public void setValue(T value) {
            version++;
            super.setValue(value);
        }

        @Override
        public void observe(@NonNull LifecycleOwner owner, @NonNull Observer<? super T> observer) {
            final int start = version;
            Observer<T> wrapper = value -> {
                if (version > start) {
                    observer.onChanged(value);
                }
            };
            if (wrappers.putIfAbsent(observer, wrapper) == null) {
                super.observe(owner, wrapper);
            }
        }

        @Override
        public void observeForever(@NonNull Observer<? super T> observer) {
            final int start = version;
            Observer<T> wrapper = value -> {
                if (version > start) {
                    observer.onChanged(value);
                }
            };
            if (wrappers.putIfAbsent(observer, wrapper) == null) {
                super.observeForever(wrapper);
            }
        }

        @Override
        public void removeObserver(@NonNull Observer<? super T> observer) {
            Observer<? super T> wrapper = wrappers.remove(observer);
            if (wrapper == null) {
                // a destroyed owner removes the wrapper itself
                wrappers.values().remove(observer);
            }
            super.removeObserver(wrapper != null ? wrapper : observer);
        }
    }
}
