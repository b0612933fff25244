/*
 * Tracks activities through the lifecycle callbacks that init registers, so both accessors report
 * nothing until init has run. Each created activity joins the list until it is destroyed. The
 * activity most recently created or resumed is held weakly as the current one.
 */
package com.normemex.voice.common.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Knows the open activities and the one in front, so that navigation without a screen at hand
 * can start from it.
 */
public class ActivityManager implements Application.ActivityLifecycleCallbacks {

    private static final ActivityManager INSTANCE = new ActivityManager();

    /**
     * Held weakly so that a finished activity can still be collected; get() then returns null.
     */
    private WeakReference<Activity> current = new WeakReference<>(null);
    private final List<Activity> activities = new ArrayList<>();

    public static ActivityManager getInstance() {
        return INSTANCE;
    }

    public void init(Application application) {
        application.registerActivityLifecycleCallbacks(this);
    }

    public Activity getCurrentActivity() {
        return current.get();
    }

    /**
     * A copy, so callers can iterate while activities are created or destroyed.
     */
    public List<Activity> getActivities() {
        return new ArrayList<>(activities);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        current = new WeakReference<>(activity);
        activities.add(activity);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        current = new WeakReference<>(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        activities.remove(activity);
        // Cleared only when the destroyed activity is the current one; the next activity to resume
        // sets it again.
        if (current.get() == activity) {
            current = new WeakReference<>(null);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
