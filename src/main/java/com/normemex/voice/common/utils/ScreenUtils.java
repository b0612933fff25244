/*
 * Screen size and dp-to-px conversion behind three static objects. Every conversion ends in
 * DpConverter.dp2px, and every height lookup ends in INSTANCE.getScreenHeight. Callers can use
 * whichever object they hold and get the same numbers.
 */
package com.normemex.voice.common.utils;

import android.content.Context;

/**
 * Screen size and dp conversion, reachable as static DpConverter, dpConverter, Companion and
 * INSTANCE.
 */
public final class ScreenUtils {

    /**
     * Companion, INSTANCE and dpConverter are the only instances, since each class keeps its
     * constructor private.
     */
    public static final Companion Companion = new Companion();
    public static final ScreenUtils INSTANCE = new ScreenUtils();
    public static final DpConverter dpConverter = new DpConverter();

    private ScreenUtils() {
    }

    public int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public int dp2px(Context context, float dp) {
        return DpConverter.dp2px(context, dp);
    }

    public int dpToPx(Context context, float dp) {
        return DpConverter.dp2px(context, dp);
    }

    /**
     * Mixes static helpers with one instance method, toPx. That method is reachable only through
     * the dpConverter field.
     */
    public static final class DpConverter {

        private DpConverter() {
        }

        public static int dp2px(Context context, float dp) {
            // Adding 0.5 before the int cast rounds positive results to the nearest pixel. For
            // example, 10 dp at density 2.75 gives 27.5 + 0.5, which becomes 28 px.
            return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
        }

        public static int dpToPx(Context context, float dp) {
            return dp2px(context, dp);
        }

        public int toPx(Context context, float dp) {
            return dp2px(context, dp);
        }

        /**
         * Goes through the outer INSTANCE, so this and Companion.getScreenHeight read the same
         * display metrics.
         */
        public static int getScreenHeight(Context context) {
            return INSTANCE.getScreenHeight(context);
        }
    
        public static int getScreenWidth(Context context) {
            return context.getResources().getDisplayMetrics().widthPixels;
        }

        /** Moves a screen's content below the status bar. */
        public static void apply(android.view.View view, android.app.Activity activity) {
            // getIdentifier returns 0 when the system dimen is absent. In that case top stays 0
            // and the padding is unchanged.
            int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
            int top = id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
            // Adds to the current top padding, so each call on the same view pushes the content
            // down again.
            view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + top, view.getPaddingRight(), view.getPaddingBottom());
        }
}

    public static final class Companion {

        private Companion() {
        }

        public int dp2px(Context context, float dp) {
            return DpConverter.dp2px(context, dp);
        }

        public int dpToPx(Context context, float dp) {
            return DpConverter.dp2px(context, dp);
        }

        public int getScreenWidth(Context context) {
            return context.getResources().getDisplayMetrics().widthPixels;
        }
    
        public int getScreenHeight(Context context) {
            return INSTANCE.getScreenHeight(context);
        }
}
}
