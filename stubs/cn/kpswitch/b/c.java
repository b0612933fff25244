// The obfuscated name (cn.kpswitch.b.c) the code calls for KPSwitch's KeyboardUtil; hands on to the real
// cn.dreamtobe.kpswitch.util.KeyboardUtil: a(View) shows and b(View) hides the soft keyboard.
package cn.kpswitch.b;

import android.view.View;

import cn.dreamtobe.kpswitch.util.KeyboardUtil;

public class c {
    // showKeyboard
    public static void a(View view) {
        KeyboardUtil.showKeyboard(view);
    }

    // hideKeyboard
    public static void b(View view) {
        KeyboardUtil.hideKeyboard(view);
    }
}
