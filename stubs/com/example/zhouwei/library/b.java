// Stands in for CustomPopWindow (com.example.zhouwei.library, not served): b is the pop-up window and b.a_2 its builder, under their obfuscated names; the window is Android's PopupWindow.
package com.example.zhouwei.library;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.PopupWindow;

public class b {

    private final PopupWindow window;

    private b(PopupWindow window) {
        this.window = window;
    }

    /** Shows the window below the anchor, moved by the offsets (showAsDropDown). */
    public b a(View anchor, int xOff, int yOff) {
        window.showAsDropDown(anchor, xOff, yOff);
        return this;
    }

    public PopupWindow getPopupWindow() {
        return window;
    }

    /** The builder (PopupWindowBuilder). */
    public static class a_2 {
        private final Context context;
        private View view;
        private int width, height;
        private boolean outsideDismiss = true;

        public a_2(Context context) {
            this.context = context;
        }

        /** The content view. */
        public a_2 a(View view) {
            this.view = view;
            return this;
        }

        /** The size. */
        public a_2 a(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        /** Whether a touch outside closes the window. */
        public a_2 a(boolean outsideDismiss) {
            this.outsideDismiss = outsideDismiss;
            return this;
        }

        /** Creates the window. */
        public b a() {
            PopupWindow window = new PopupWindow(view, width, height);
            window.setOutsideTouchable(outsideDismiss);
            window.setBackgroundDrawable(new ColorDrawable(0));
            return new b(window);
        }
    }
}
