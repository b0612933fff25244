// Stands in for the CustomPopWindow library (not served by a registry): a PopupWindow built from a
// view, shown below an anchor.
package com.example.zhouwei.library;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.PopupWindow;

public class CustomPopWindow {
    private final PopupWindow window;

    private CustomPopWindow(PopupWindow window) {
        this.window = window;
    }

    public CustomPopWindow showAsDropDown(View anchor, int x, int y) {
        window.showAsDropDown(anchor, x, y);
        return this;
    }

    public PopupWindow getPopupWindow() {
        return window;
    }

    /** dissmiss (the library's spelling) */
    public void dissmiss() {
        window.dismiss();
    }

    /** The builder. */
    public static class PopupWindowBuilder {
        private final Context context;
        private View view;
        private int width = -2, height = -2;
        private boolean focusable = true, outsideTouchable = true;
        private PopupWindow.OnDismissListener dismissListener;

        public PopupWindowBuilder(Context context) {
            this.context = context;
        }

        public PopupWindowBuilder setView(View view) {
            this.view = view;
            return this;
        }

        public PopupWindowBuilder size(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public PopupWindowBuilder setFocusable(boolean focusable) {
            this.focusable = focusable;
            return this;
        }

        public PopupWindowBuilder setOutsideTouchable(boolean outsideTouchable) {
            this.outsideTouchable = outsideTouchable;
            return this;
        }

        /** setOnDissmissListener (the library's spelling) */
        public PopupWindowBuilder setOnDissmissListener(PopupWindow.OnDismissListener listener) {
            this.dismissListener = listener;
            return this;
        }

        public CustomPopWindow create() {
            PopupWindow w = new PopupWindow(view, width, height, focusable);
            w.setOutsideTouchable(outsideTouchable);
            w.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
            if (dismissListener != null) w.setOnDismissListener(dismissListener);
            return new CustomPopWindow(w);
        }
    }
}
