// Stands in for the CC component-call library (CC): registers the app's components and dispatches calls to them.
package com.billy.cc.core.component;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.blankj.utilcode.util.Utils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class CC {
    // The library registers its components at build time; this is that list.
    private static final String[] COMPONENTS = {"com.normemex.voice.livehall.HallComponent",
            "com.normemex.voice.friend.FriendComponent", "com.normemex.voice.liveroom.RoomComponent",
            "com.normemex.voice.msg.ImPushComponent", "com.normemex.voice.user.UserComponent"};
    private static final Map<String, IComponent> components = new ConcurrentHashMap<>();
    private static final Map<String, CC> pending = new ConcurrentHashMap<>();
    private static final AtomicInteger ids = new AtomicInteger();
    private static final long TIMEOUT = 2000;
    private static boolean loaded, verbose, debug, remote;

    final String componentName, callId;
    final Map<String, Object> params = new HashMap<>();
    Context context;
    String actionName;
    private CCResult result;
    private IComponentCallback callback;

    CC(String componentName) {
        this.componentName = componentName;
        callId = componentName + ":" + ids.incrementAndGet();
    }

    // enableVerboseLog, enableDebug (both log each call), enableRemoteCC (kept; every call stays in this process)
    public static void enableVerboseLog(boolean enable) { verbose = enable; }
    public static void enableDebug(boolean enable) { debug = enable; }
    public static void enableRemoteCC(boolean enable) { remote = enable; }
    public static Builder obtainBuilder(String componentName) { return new Builder(componentName); }
    public static void registerComponent(IComponent component) { components.put(component.getName(), component); }

    private static synchronized IComponent find(String name) {
        if (!loaded) {
            loaded = true;
            for (String n : COMPONENTS) {
                try {
                    IComponent cp = (IComponent) Class.forName(n).getDeclaredConstructor().newInstance();
                    components.putIfAbsent(cp.getName(), cp);
                } catch (ClassNotFoundException absent) {
                } catch (ReflectiveOperationException ex) {
                    throw new IllegalStateException(ex);
                }
            }
        }
        return components.get(name);
    }

    public static void sendCCResult(String callId, CCResult result) {
        CC cc = callId == null ? null : pending.get(callId);
        if (cc != null) cc.finish(result);
    }

    public Context getContext() { return context != null ? context : Utils.getApp(); }
    public String getCallId() { return callId; }
    public String getActionName() { return actionName; }
    public String getComponentName() { return componentName; }

    @SuppressWarnings("unchecked")
    public <T> T getParamItem(String key) { return (T) params.get(key); }

    public CCResult call() {
        start();
        synchronized (this) {
            long end = System.currentTimeMillis() + TIMEOUT, left;
            while (result == null && (left = end - System.currentTimeMillis()) > 0) {
                try { wait(left); } catch (InterruptedException ex) { break; }
            }
        }
        finish(CCResult.error("timeout waiting for " + componentName + "/" + actionName));
        return result;
    }

    /**
     * The component runs on the calling thread before callAsync returns unless it asks for the
     * main thread, unlike CC, which runs asynchronous calls on its own worker threads.
     */
    public String callAsync(IComponentCallback cb) {
        callback = cb;
        start();
        return callId;
    }

    private void start() {
        final IComponent cp = find(componentName);
        if (verbose || debug) Log.i("CC", "call " + callId + " action " + actionName + " params " + params);
        if (cp == null) {
            finish(CCResult.error("no component named " + componentName));
            return;
        }
        pending.put(callId, this);
        Runnable run = () -> {
            boolean later;
            try {
                later = cp.onCall(this);
            } catch (RuntimeException ex) {
                Log.e("CC", "component " + componentName + " failed", ex);
                finish(CCResult.error(ex.toString()));
                return;
            }
            if (!later) finish(CCResult.error("no result from " + componentName + "/" + actionName));
        };
        if (cp instanceof IMainThread && Boolean.TRUE.equals(((IMainThread) cp).shouldActionRunOnMainThread(actionName, this))
                && Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(run);
        } else {
            run.run();
        }
    }

    // The first result wins; later ones for the same call are dropped.
    private void finish(CCResult res) {
        IComponentCallback cb;
        synchronized (this) {
            if (result != null) return;
            result = res != null ? res : CCResult.error("null result");
            pending.remove(callId);
            notifyAll();
            cb = callback;
        }
        if (cb != null) cb.onResult(this, result);
    }

    public static class Builder {
        private final CC cc;

        Builder(String componentName) { cc = new CC(componentName); }

        public Builder setContext(Context context) { cc.context = context; return this; }
        public Builder setActionName(String actionName) { cc.actionName = actionName; return this; }
        public Builder addParam(String key, Object value) { cc.params.put(key, value); return this; }
        public CC build() { return cc; }
    }
}
