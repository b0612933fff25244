/*
 * Supplies default title bar sizes for a TitleBarStyle by turning fixed dp and sp values into
 * pixels with the display metrics of the Context given to the constructor. The class stays
 * abstract, and subclasses can use loadDrawable and loadColor to read resources. Every size getter
 * goes through getContext(), so a non-null Context is required before any getter runs.
 */
package com.normemex.voice.common.widget.titlebar.defaults;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;

import com.normemex.voice.common.widget.titlebar.TitleBarStyle;

/**
 * 标题默认属性配置
 */
@SuppressWarnings("all")
public abstract class DefaultTitleBarStyle implements TitleBarStyle{

    /**
     * Set once by the constructor. Its resources, display metrics and theme drive every conversion
     * and resource lookup below.
     */
    private Context context;

    @Override
    public int getGravity() {
        return Gravity.CENTER;
    }
    @Override
    public int getIconPadding() {
        return dpToPx(2);
    }
    @Override
    public int getTitlePadding() {
        return dpToPx(12);
    }
    @Override
    public int getStyle() {
        return 1;
    }
    @Override
    public int getHeight() {
        return dpToPx(44);
    }
    @Override
    public float getTitleTextSize() {
        // Scaled by sp, so the result follows both screen density and the user's font scale. It is
        // truncated to an int by spToPx and then widened back to float.
        return spToPx(14);
    }
    @Override
    public float getSubtitleTextSize() {
        return spToPx(16);
    }
    @Override
    public float getButtonTextSize() {
        return spToPx(14);
    }
    public DefaultTitleBarStyle(Context context) {
        this.context = context;
    }
    public Context getContext(){
        return this.context;
    }
    protected Drawable loadDrawable(int id) {
        // The overload that takes a Theme exists from API 21, so older releases fall back to the
        // one-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return getContext().getResources().getDrawable(id, getContext().getTheme());
        } else {
            return getContext().getResources().getDrawable(id);
        }
    }
    protected int loadColor(int color){
        // getColor(int, Theme) exists only from API 23, so earlier releases use the one-argument
        // form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return getContext().getResources().getColor(color, getContext().getTheme());
        } else {
            return getContext().getResources().getColor(color);
        }
    }
    protected int dpToPx(float dp) {
        // applyDimension multiplies dp by the screen density and the cast truncates the result:
        // 2dp at density 1.75 gives 3.5 and returns 3, while 44dp at density 2.75 gives exactly
        // 121.
        return (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getContext().getResources().getDisplayMetrics());
    }
    protected int spToPx(float sp) {
        return (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getContext().getResources().getDisplayMetrics());
    }
}
