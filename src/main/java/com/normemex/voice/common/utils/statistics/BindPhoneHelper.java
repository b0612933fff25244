/*
 * Starts the bind-phone activity by its class-name string through CommUtils.startActivity, so
 * renaming or moving that activity is not caught when compiling.
 */
package com.normemex.voice.common.utils.statistics;

import android.content.Context;
import android.content.Intent;

import com.normemex.voice.common.utils.CommUtils;

/**
 * Opens the bind-phone screen of the user module.
 */
public final class BindPhoneHelper {

    private BindPhoneHelper() {
    }

    public static void start(Context context) {
        CommUtils.startActivity(context, new Intent().setClassName(context, "com.normemex.voice.user.ui.login.BindPhoneActivity2"));
    }
}
