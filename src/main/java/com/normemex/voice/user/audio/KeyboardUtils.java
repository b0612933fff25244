package com.normemex.voice.user.audio;

import android.graphics.Rect;
import android.view.View;

/**
 * Tells when the soft keyboard comes up or goes, and its height, from the window's visible area.
 */
public final class KeyboardUtils {

    public interface OnKeyboardChangeListener {
        void onKeyboardShow(int keyboardHeight);

        void onKeyboardHide(int keyboardHeight);
    }

    private KeyboardUtils() {
    }

    public static void registerKeyboardListener(View root, OnKeyboardChangeListener listener) {
        int[] last = {0};
        root.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            Rect visible = new Rect();
            root.getWindowVisibleDisplayFrame(visible);
            int height = root.getRootView().getHeight() - visible.bottom;
            // a tenth of the screen or less is a navigation bar, not a keyboard
            int keyboard = height > root.getRootView().getHeight() / 10 ? height : 0;
            if (keyboard == last[0]) return;
            if (keyboard > 0) listener.onKeyboardShow(keyboard);
            else listener.onKeyboardHide(last[0]);
            last[0] = keyboard;
        });
    }
}
