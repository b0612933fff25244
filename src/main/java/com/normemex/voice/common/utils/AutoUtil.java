/*
 * Once init registers the callback, each activity's display metrics are rewritten as it is
 * created, so that the screen's pixel width equals 375 dp. The other lifecycle callbacks do
 * nothing.
 */
package com.normemex.voice.common.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.DisplayMetrics;

/**
 * Screen adaptation: every screen is laid out as if it were 375dp wide, the width the layouts
 * were designed for.
 */
public final class AutoUtil {

    private static final float DESIGN_WIDTH_DP = 375f;

    private AutoUtil() {
    }

    public static void init(Application application) {
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                DisplayMetrics dm = activity.getResources().getDisplayMetrics();
                // The ratio is read before density changes, so the user's font scale survives the
                // rewrite.
                float scale = dm.scaledDensity / dm.density;
                // Example: a screen 1080 pixels wide gets density 1080 / 375 = 2.88.
                dm.density = dm.widthPixels / DESIGN_WIDTH_DP;
                dm.scaledDensity = dm.density * scale;
                // For that screen, 2.88 × 160 = 460.8, truncated to 460.
                dm.densityDpi = (int) (dm.density * DisplayMetrics.DENSITY_DEFAULT);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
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

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }
}
