// Stands in for the TUIKit UI library of the Tencent IM SDK (not rebuilt): the soft keyboard.
package com.tencent.qcloud.tim.uikit.utils;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public final class SoftKeyBoardUtil {
    private SoftKeyBoardUtil() {
    }

    public static void hideKeyBoard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
