// Stands in for KPSwitch's KeyboardUtil (obfuscated cn.kpswitch.b.c): a(View) shows and b(View) hides the soft keyboard. The real library (cn.dreamtobe.kpswitch:library:1.6.2, on Maven Central) is not in the pom; plain InputMethodManager does the same work.
package cn.kpswitch.b;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class c {
    private static InputMethodManager imm(View view) {
        return (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    // showKeyboard
    public static boolean a(View view) {
        view.requestFocus();
        return imm(view).showSoftInput(view, 0);
    }

    // hideKeyboard
    public static void b(View view) {
        imm(view).hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
