package com.normemex.voice.common.widget.titlebar;

/**
 * Sizes and layout of a title bar.
 */
public interface TitleBarStyle {
    int getHeight();

    int getGravity();

    int getStyle();

    float getTitleTextSize();

    float getSubtitleTextSize();

    float getButtonTextSize();

    int getIconPadding();

    int getTitlePadding();
}
