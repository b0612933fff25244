package com.normemex.voice.user.ui.advertise;

import android.content.Context;

import com.normemex.voice.common.utils.ChatUtils;

/**
 * A page that an ad or a banner links to, shown in the app's web page screen.
 */
public class AdvertiseActivity {

    private AdvertiseActivity() {
    }

    public static void open(Context context, String url, String title) {
        ChatUtils.RoomNavigator.openWeb(url, title);
    }
}
