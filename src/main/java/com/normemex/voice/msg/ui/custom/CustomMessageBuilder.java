package com.normemex.voice.msg.ui.custom;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.normemex.voice.common.utils.JsonUtils;
import com.normemex.voice.msg.data.model.TruthAnswerEntity;
import com.normemex.voice.msg.data.model.TruthQuestionEntity;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.qcloud.tim.uikit.modules.conversation.ConversationManagerKit;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfoUtil;

/**
 * The app's custom IM messages: JSON with a "type" (CustomMsgEntity) and the content under
 * "data"; room invites and likes are sent as they come, with their type added.
 */
public final class CustomMessageBuilder {

    public static final int TYPE_INVITE = 1;
    public static final int TYPE_LIKE = 2;
    public static final int TYPE_QUESTION = 4;
    public static final int TYPE_ANSWER = 5;

    private CustomMessageBuilder() {
    }

    public static String buildQuestionData(TruthQuestionEntity question) {
        return wrap(TYPE_QUESTION, JsonUtils.toJson(question));
    }

    public static String buildAnswerData(TruthAnswerEntity answer) {
        return wrap(TYPE_ANSWER, JsonUtils.toJson(answer));
    }

    /** Sends a room invite (InvateMsgEntity JSON) to the user uid. */
    public static void sendInviteMessage(String uid, String json) {
        send(uid, typed(json, TYPE_INVITE), "[房间邀请]");
    }

    /** Sends a like (LikeMeEntity JSON) to the user uid. */
    public static void sendLikeMessage(String uid, String json) {
        send(uid, typed(json, TYPE_LIKE), "[喜欢]");
    }

    private static String wrap(int type, String dataJson) {
        JsonObject o = new JsonObject();
        o.addProperty("type", type);
        o.add("data", JsonParser.parseString(dataJson));
        return o.toString();
    }

    private static String typed(String json, int type) {
        JsonObject o = json == null ? new JsonObject() : JsonParser.parseString(json).getAsJsonObject();
        o.addProperty("type", type);
        return o.toString();
    }

    private static void send(String uid, String data, String desc) {
        send(uid, MessageInfoUtil.buildCustomMessage(data, null, desc).getTIMMessage());
    }

    /** Sends a built message to the user uid as a C2C message of the signed-in user. */
    public static void send(String uid, TIMMessage msg) {
        TIMManager.getInstance().getConversation(TIMConversationType.C2C, uid).sendMessage(msg, new TIMValueCallBack<TIMMessage>() {
            @Override
            public void onError(int code, String text) {
            }

            @Override
            public void onSuccess(TIMMessage m) {
                ConversationManagerKit.getInstance().refresh();
            }
        });
    }
}
