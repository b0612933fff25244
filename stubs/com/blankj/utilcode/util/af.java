// Stands in for utilcodex's KeyboardUtils under its obfuscated name; hands on to the real KeyboardUtils.
package com.blankj.utilcode.util;

import android.view.View;

public final class af {
    public static void b(View view) { KeyboardUtils.hideSoftInput(view); }
}
