// Stands in for the CustomPopWindow library (obfuscated name b; not served by a registry): a
// PopupWindow built from a view, shown below an anchor.
package com.example.zhouwei.library;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.PopupWindow;

public class b {
    private final PopupWindow window;

    private b(PopupWindow window) {
        this.window = window;
    }

    /** showAsDropDown */
    public b a(View anchor, int x, int y) {
        window.showAsDropDown(anchor, x, y);
        return this;
    }

    public PopupWindow getPopupWindow() {
        return window;
    }

    /** dissmiss */
    public void c() {
        window.dismiss();
    }

    /** The builder (PopupWindowBuilder). */
    public static class a_2 {
        private final Context context;
        private View view;
        private int width = -2, height = -2;
        private boolean focusable = true, outsideTouchable = true;
        private PopupWindow.OnDismissListener dismissListener;

        public a_2(Context context) {
            this.context = context;
        }

        /** setView */
        public a_2 a(View view) {
            this.view = view;
            return this;
        }

        /** size */
        public a_2 a(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        /** setFocusable */
        public a_2 a(boolean focusable) {
            this.focusable = focusable;
            return this;
        }

        /** setOutsideTouchable */
        public a_2 b(boolean outsideTouchable) {
            this.outsideTouchable = outsideTouchable;
            return this;
        }

        /** setOnDissmissListener */
        public a_2 a(PopupWindow.OnDismissListener listener) {
            this.dismissListener = listener;
            return this;
        }

        /** create */
        public b a() {
            PopupWindow w = new PopupWindow(view, width, height, focusable);
            w.setOutsideTouchable(outsideTouchable);
            w.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
            if (dismissListener != null) w.setOnDismissListener(dismissListener);
            return new b(w);
        }
    }
}
