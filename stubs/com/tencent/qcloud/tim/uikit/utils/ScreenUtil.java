// Stands in for the TUIKit UI library of the Tencent IM SDK (not rebuilt): screen sizes.
package com.tencent.qcloud.tim.uikit.utils;

import android.content.res.Resources;

public final class ScreenUtil {
    private ScreenUtil() {
    }

    public static int getPxByDp(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
