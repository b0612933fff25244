/*
 * Styles a chat screen and reacts to taps on custom messages. The tapped message's payload is read
 * as JSON to get its type. An invite is parsed again and posted on LiveBus, and a question opens
 * an input dialog whose confirmed text is posted as an answer event. Taps that yield no entity or
 * no handled type do nothing.
 */
package com.normemex.voice.msg.third.txim.uihelper;

import android.content.Context;
import android.graphics.Color;

import androidx.fragment.app.FragmentActivity;

import com.normemex.voice.arch.mvvm.event.LiveBus;
import com.normemex.voice.common.base.BaseDialog;
import com.normemex.voice.common.data.model.custom.CustomMsgEntity;
import com.normemex.voice.common.data.model.custom.InvateMsgEntity;
import com.normemex.voice.common.dialog.input.InputDialogBuilder;
import com.normemex.voice.common.dialog.input.InputDialogListener;
import com.normemex.voice.common.utils.JsonUtils;
import com.normemex.voice.msg.data.MsgEventKeys;
import com.normemex.voice.msg.ui.custom.CustomMessageBuilder;
import com.normemex.voice.msg.ui.custom.TruthEvents;
import com.normemex.voice.msg.util.ImEventKeys;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.qcloud.tim.uikit.modules.chat.ChatLayout;

import java.nio.charset.StandardCharsets;

/**
 * The app's look of the chat screen and its custom messages: tapping the partner's room invite
 * asks to enter the room (ImEventKeys.eventKeyPrimary), tapping the partner's truth question asks
 * for the answer (MsgEventKeys.truthQuestionEvent).
 */
public final class ChatLayoutHelper {

    private ChatLayoutHelper() {
    }

    public static void initChatLayout(Context context, ChatLayout chatLayout) {
        chatLayout.setBackgroundColor(Color.parseColor("#F8F8F8"));
        chatLayout.getInputLayout().getInputText().setHint("说点什么吧");
        chatLayout.getMessageLayout().setOnCustomMessageClickListener(info -> {
            // Only messages from the partner react; the user's own invites and questions are not
            // acted on.
            if (info.isSelf()) {
                return;
            }
            // The payload of the message's first element, taken as a custom element, is decoded as
            // UTF-8 JSON.
            String data = new String(((TIMCustomElem) info.getTIMMessage().getElement(0)).getData(), StandardCharsets.UTF_8);
            CustomMsgEntity entity = JsonUtils.fromJson(data, CustomMsgEntity.class);
            if (entity == null) {
                return;
            }
            if (entity.type == CustomMessageBuilder.TYPE_INVITE) {
                // Invite payloads keep their fields at the top level next to "type", because
                // CustomMessageBuilder adds the type to the invite JSON itself. That is why the
                // same text is parsed again as InvateMsgEntity.
                LiveBus.getInstance().postEvent(ImEventKeys.eventKeyPrimary, JsonUtils.fromJson(data, InvateMsgEntity.class));
            } else if (entity.type == CustomMessageBuilder.TYPE_QUESTION && context instanceof FragmentActivity) {
                // The input dialog needs a FragmentActivity; with any other context a question tap
                // does nothing.
                new InputDialogBuilder((FragmentActivity) context).setInputListener(new InputDialogListener() {
                    @Override
                    public void onInputConfirm(BaseDialog dialog, String content) {
                        TruthEvents.TruthAnswerEvent event = new TruthEvents.TruthAnswerEvent();
                        event.answer = content;
                        // Marked as the user's own answer, as opposed to one received from the
                        // partner.
                        event.isSelf = true;
                        LiveBus.getInstance().postEvent(MsgEventKeys.truthQuestionEvent, event);
                        dialog.dismiss();
                    }

                    @Override
                    public void onInputCancel(BaseDialog dialog) {
                        dialog.dismiss();
                    }
                }).show();
            }
        });
    }
}
