// Stands in for the CustomPopWindow library under its readable name (not served by a registry); hands on to b, its
// obfuscated name.
package com.example.zhouwei.library;

import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;

public class CustomPopWindow {
    private final b window;

    private CustomPopWindow(b window) {
        this.window = window;
    }

    /** showAsDropDown */
    public CustomPopWindow a(View anchor, int x, int y) {
        window.a(anchor, x, y);
        return this;
    }

    /** dissmiss */
    public void c() {
        window.c();
    }

    public static class PopupWindowBuilder {
        private final b.a_2 builder;

        public PopupWindowBuilder(Context context) {
            builder = new b.a_2(context);
        }

        public PopupWindowBuilder a(View view) {
            builder.a(view);
            return this;
        }

        public PopupWindowBuilder a(int width, int height) {
            builder.a(width, height);
            return this;
        }

        public PopupWindowBuilder a(boolean focusable) {
            builder.a(focusable);
            return this;
        }

        public PopupWindowBuilder b(boolean outsideTouchable) {
            builder.b(outsideTouchable);
            return this;
        }

        public PopupWindowBuilder a(PopupWindow.OnDismissListener listener) {
            builder.a(listener);
            return this;
        }

        public CustomPopWindow a() {
            return new CustomPopWindow(builder.a());
        }
    }
}
