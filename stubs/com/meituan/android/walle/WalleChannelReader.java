// Stands in for Walle's channel reader: this build writes no channel into the APK signing block, so there is none to read.
package com.meituan.android.walle;

import android.content.Context;

public final class WalleChannelReader {
    public static String getChannel(Context context) { return null; }
}
