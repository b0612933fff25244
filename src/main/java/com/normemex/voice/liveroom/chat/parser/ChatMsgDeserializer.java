/*
 * Turns one live-room chat socket message, a JSON object holding a msghead and a msgbody, into a
 * ChatMsgEntity. Gson calls deserialize, which hands the work to parseMsg. parseMsg turns both
 * parts back into JSON text, parses the head first, then uses its msgid to pick the body entity
 * class that reads the body text. Several msgids share one body class, and msgid 25 also checks
 * the body's own type field. Parse failures are logged rather than thrown, so callers may get an
 * entity that lacks a head or a body.
 */
package com.normemex.voice.liveroom.chat.parser;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.normemex.voice.common.utils.LogUtils;
import com.normemex.voice.liveroom.data.model.chat.AccountChangeMsgBodyEntity;
import com.normemex.voice.liveroom.data.model.chat.AllowMicMsgBodyEntity;
import com.normemex.voice.liveroom.data.model.chat.AwardMsgBodyEntity;
import com.normemex.voice.liveroom.data.model.chat.BaseHeadLineMsgBodyEntity;
import com.normemex.voice.liveroom.data.model.chat.BaseMsgBodyEntity;
import com.normemex.voice.liveroom.data.model.chat.BuyNobleRunwayMsgBodyEntity;
import com.normemex.voice.liveroom.data.model.chat.ChangeBgMsgBody;
import com.normemex.voice.liveroom.data.model.chat.ChangeRoomChatBodyEntity;
import com.normemex.voice.liveroom.data.model.chat.ChatMsgEntity;
import com.normemex.voice.liveroom.data.model.chat.ClearScoreBodyEntity;
import com.normemex.voice.liveroom.data.model.chat.EnterMsgBodyEntity;
import com.normemex.voice.liveroom.data.model.chat.ExitRoomBodyEntity;
import com.normemex.voice.liveroom.data.model.chat.GamePrizeMsgBodyEntity;
import com.normemex.voice.liveroom.data.model.chat.GameStatusMsgBodyEntity;
import com.normemex.voice.liveroom.data.model.chat.GiftMoreMsgBodyEntity;
import com.normemex.voice.liveroom.data.model.chat.GiftMoreRunwayMsgBodyEntity;
import com.normemex.voice.liveroom.data.model.chat.GiftMsgBodyEntity;
import com.normemex.voice.liveroom.data.model.chat.GrabHatInfoBodyEntity;
import com.normemex.voice.liveroom.data.model.chat.HeadLineMsgBodyEntity;
import com.normemex.voice.liveroom.data.model.chat.InviteUpMicBodyEntity;
import com.normemex.voice.liveroom.data.model.chat.LockMsgBodyEntity;
import com.normemex.voice.liveroom.data.model.chat.MicLockBodyEntity;
import com.normemex.voice.liveroom.data.model.chat.MsgHeadEntiry;
import com.normemex.voice.liveroom.data.model.chat.NotifyMsgBodyEntity;
import com.normemex.voice.liveroom.data.model.chat.P2PMsgBodyEntity;
import com.normemex.voice.liveroom.data.model.chat.P2RoomMsgBodyEntity;
import com.normemex.voice.liveroom.data.model.chat.RedPackMsgEntity;
import com.normemex.voice.liveroom.data.model.chat.SpeakMsgBodyEntity;
import com.normemex.voice.liveroom.data.model.chat.StockGiftMsgEntity;
import com.normemex.voice.liveroom.data.model.chat.SystemMsgBodyEntity;
import com.normemex.voice.liveroom.data.model.chat.TigerMachineEntity;
import com.normemex.voice.liveroom.data.model.chat.TopicMsgBodyEntity;
import com.normemex.voice.liveroom.data.model.chat.UserUpLevelMsgBodyEntity;
import com.normemex.voice.liveroom.data.model.chat.VipMsgBodyEntity;

import java.lang.reflect.Type;

/**
 * Keeps no fields of its own, so one instance can serve any number of messages.
 */
public class ChatMsgDeserializer implements JsonDeserializer<ChatMsgEntity> {
    @Override
    public ChatMsgEntity deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        // Delegates directly, so parseMsg can also be called without Gson; typeOfT and context are
        // passed on, but parseMsg never reads them.
        return parseMsg(json, typeOfT, context);
    }

    public ChatMsgEntity parseMsg(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {

        // A JSON array, primitive or JSON null yields null instead of an entity, so callers must
        // check the result itself for null as well as its head and body.
        if (!json.isJsonObject()) {
            return null;
        }

        // Created before the try so the catch can still return it; after a failure it keeps
        // whatever fields were set before the exception.
        ChatMsgEntity chatmsg = new ChatMsgEntity();
        String msgBodyJsonStr = null, msgHeadJsonStr = null;
        try {
            JsonObject JObject = json.getAsJsonObject();
            // toString() turns each element back into JSON text because the entity factories take
            // strings. If either key is absent, get returns null and this call throws, and the
            // catch then returns an entity with neither head nor body set.
            msgHeadJsonStr = JObject.get("msghead").toString();
            msgBodyJsonStr = JObject.get("msgbody").toString();

            LogUtils.debug("chatPaser", "msg:"+JObject);

            LogUtils.debug("msgHeadJsonStr = " + msgHeadJsonStr);
            LogUtils.debug("msgBodyJsonStr = " + msgBodyJsonStr);
            MsgHeadEntiry head = MsgHeadEntiry.objectFromData(msgHeadJsonStr);
            // The head is stored before the switch, so even when body parsing fails the caller
            // still sees the msgid.
            chatmsg.msghead = head;
            // 未列出的 msgid 不解析消息体
            switch (head.getMsgid()) {

                // Stacked case labels fall through to one body class; for example msgid 15 and
                // msgid -33 are both read as SpeakMsgBodyEntity.
                case 3:
                case 15:
                case 14:
                case 17:
                case 16:
                case 3001:
                case -33:
                    chatmsg.msgbody = SpeakMsgBodyEntity.objectFromData(msgBodyJsonStr);
                    break;
                // These three msgids share GamePrizeMsgBodyEntity with msgid 26 further down.
                case 74:
                case 78:
                case 90:
                    chatmsg.msgbody = GamePrizeMsgBodyEntity.objectFromData(msgBodyJsonStr);
                    break;
                case 18:
                    chatmsg.msgbody = P2PMsgBodyEntity.objectFromData(msgBodyJsonStr);
                    break;
                case 2:
                    chatmsg.msgbody = ExitRoomBodyEntity.objectFromData
                            (msgBodyJsonStr);
                    break;
                case 10:
                    chatmsg.msgbody = UserUpLevelMsgBodyEntity.
                            objectFromData(msgBodyJsonStr);
                    break;
                case 9:
                    chatmsg.msgbody = AwardMsgBodyEntity.objectFromData(msgBodyJsonStr);
                    break;
                //打赏
                case 11:
                case 8:
                    // Writes the arrival time in milliseconds to the debug log for every gift
                    // message with msgid 8 or 11.
                    LogUtils.debug("AAAAAAAAA", "收到送礼socket ： time = " + System.currentTimeMillis());
                    chatmsg.msgbody = GiftMsgBodyEntity.objectFromData(msgBodyJsonStr);
                    break;


                case 101:
                    chatmsg.msgbody = VipMsgBodyEntity.objectFromData(msgBodyJsonStr);
                    break;
                case 19:
                    // Msgid 19 gets only the base body fields, read by a new Gson instance rather
                    // than by an entity factory.
                    chatmsg.msgbody = new Gson().fromJson(msgBodyJsonStr, BaseMsgBodyEntity.class);
                    break;
                case 1001:
                    chatmsg.msgbody = EnterMsgBodyEntity.objectFromData(msgBodyJsonStr);
                    // If the factory returns null, toString throws here and the catch returns the
                    // entity with only the head set.
                    LogUtils.debug("msgbody = " + chatmsg.msgbody.toString());
                    break;
                case 24:
                    //修改资料
                    chatmsg.msgbody = AccountChangeMsgBodyEntity.objectFromData
                            (msgBodyJsonStr);
                    break;
                case 26:
                    //游戏赢了
                    chatmsg.msgbody = GamePrizeMsgBodyEntity.objectFromData
                            (msgBodyJsonStr);
                    break;
                case 25://跑道
                    // The body is parsed twice: first into the base headline class only to read
                    // its type, then into the concrete class. Type 30 gives
                    // GiftMoreRunwayMsgBodyEntity, type 31 gives BuyNobleRunwayMsgBodyEntity, and
                    // any other type falls back to HeadLineMsgBodyEntity.
                    BaseHeadLineMsgBodyEntity headLineMsgBodyEntity = new Gson().fromJson(msgBodyJsonStr, BaseHeadLineMsgBodyEntity.class);
                    if (headLineMsgBodyEntity.getType() == 30) {
                        chatmsg.msgbody = GiftMoreRunwayMsgBodyEntity.objectFromData(msgBodyJsonStr);
                    } else if (headLineMsgBodyEntity.getType() == 31) {//贵族跑道
                        chatmsg.msgbody = BuyNobleRunwayMsgBodyEntity.objectFromData(msgBodyJsonStr);
                        LogUtils.debug("-----贵族跑道----");
                    } else
                        chatmsg.msgbody = HeadLineMsgBodyEntity.objectFromData
                                (msgBodyJsonStr);
                    break;
                case 218:
                    chatmsg.msgbody = NotifyMsgBodyEntity.objectFromData(msgBodyJsonStr);
                    break;
                case 34:
                    chatmsg.msgbody = SystemMsgBodyEntity.objectFromData(msgBodyJsonStr);

                    break;
                case 44:
                    chatmsg.msgbody = TopicMsgBodyEntity.objectFromData(msgBodyJsonStr);
                    break;
                case 27:
                    // Msgid 27 uses the same body class as msgid 10.
                    chatmsg.msgbody = UserUpLevelMsgBodyEntity.objectFromData
                            (msgBodyJsonStr);
                    break;

                case 131:

                    chatmsg.msgbody = GiftMoreMsgBodyEntity.objectFromData(msgBodyJsonStr);
                    break;
                //用户权限变化 禁麦 等等
                case 132:
                    chatmsg.msgbody = AllowMicMsgBodyEntity.objectFromData(msgBodyJsonStr);
                    break;
                //麦位锁定
                case 133:
                    chatmsg.msgbody = MicLockBodyEntity.objectFromData(msgBodyJsonStr);
                    break;
                //房间全员禁麦
                case 135:
                    chatmsg.msgbody = ChangeRoomChatBodyEntity.objectFromData(msgBodyJsonStr);
                    break;
                case 36:
                    chatmsg.msgbody = StockGiftMsgEntity.objectFromData(msgBodyJsonStr);
                    break;
                //邀请上麦
                case 134:
                    chatmsg.msgbody = InviteUpMicBodyEntity.objectFromData(msgBodyJsonStr);
                    break;
                case 86:

                    chatmsg.msgbody = GameStatusMsgBodyEntity.objectFromData(msgBodyJsonStr);

                    break;
                case 102:
                case 103:
                case 104:
                case 105:
                case 106:
                case 109:
                case 110:
                case 111:
                case 112:
                    // Msgids 102 to 106 and 109 to 112 are read as P2RoomMsgBodyEntity, while 107,
                    // 108 and 113 to 115 below share P2PMsgBodyEntity with msgid 18.
                    chatmsg.msgbody = P2RoomMsgBodyEntity.objectFromData(msgBodyJsonStr);
                    break;
                case 107:
                case 108:
                case 113:
                case 114:
                case 115:
                    chatmsg.msgbody = P2PMsgBodyEntity.objectFromData(msgBodyJsonStr);
                    break;
                case 116:
                    chatmsg.msgbody = LockMsgBodyEntity.objectFromData(msgBodyJsonStr);
                    break;
                case 119:
                case 117:
                    // Msgids 117 and 119 both produce a GrabHatInfoBodyEntity.
                    chatmsg.msgbody = GrabHatInfoBodyEntity.objectFromData(msgBodyJsonStr);
                    break;
                case 118:
                    chatmsg.msgbody = ClearScoreBodyEntity.objectFromData(msgBodyJsonStr);
                    break;
                case 120:
                    chatmsg.msgbody = ChangeBgMsgBody.objectFromData(msgBodyJsonStr);
                    break;
                case 137:
                    chatmsg.msgbody = RedPackMsgEntity.objectFromData(msgBodyJsonStr);
                    break;
                case 138:
                    chatmsg.msgbody = TigerMachineEntity.objectFromData(msgBodyJsonStr);
                    break;

            }
        } catch (Exception e) {
            // Every exception, from a missing key to malformed body text, is caught and only its
            // message is logged, so no such exception leaves this method; callers can tell a
            // failed message apart only by its null head or body.
            LogUtils.error(e.getMessage());
        }

        // For a msgid no case lists, the head is set and the body stays at its default value.
        return chatmsg;


    }
}
