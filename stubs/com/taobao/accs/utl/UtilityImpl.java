// Stands in for the Alibaba ACCS channel under the Umeng push SDK (not rebuilt): process checks.
package com.taobao.accs.utl;

import android.app.Application;
import android.content.Context;
import android.os.Build;

public final class UtilityImpl {
    private UtilityImpl() {
    }

    /** True in the app's main process (whose name is the package name). */
    public static boolean isMainProcess(Context context) {
        String name = Build.VERSION.SDK_INT >= 28 ? Application.getProcessName() : null;
        return name == null || name.equals(context.getPackageName());
    }
}
