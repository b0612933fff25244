package com.normemex.voice.msg.third.txim.uihelper;

import android.content.Context;
import android.graphics.Color;

import com.tencent.qcloud.tim.uikit.modules.chat.ChatLayout;

/**
 * The app's look of the chat screen.
 */
public final class ChatLayoutHelper {

    private ChatLayoutHelper() {
    }

    public static void initChatLayout(Context context, ChatLayout chatLayout) {
        chatLayout.setBackgroundColor(Color.parseColor("#F8F8F8"));
        chatLayout.getInputLayout().getInputText().setHint("说点什么吧");
    }
}
