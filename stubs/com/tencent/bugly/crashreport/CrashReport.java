// Stands in for the Bugly crash-reporting SDK: a reported exception is written to the log.
package com.tencent.bugly.crashreport;

import android.util.Log;

public class CrashReport {

    public static void postCatchedException(Throwable t) {
        Log.w("CrashReport", t);
    }
}
