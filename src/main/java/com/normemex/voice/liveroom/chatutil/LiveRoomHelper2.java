/*
 * Static helpers shared by the live voice-room screens: they answer what the current user is in a
 * room, keep the in-memory seat list (List<OnlineMicEntity>) in step with room messages, build
 * chat text and menu entries, and post local broadcasts that the room service and its audio side
 * act on. Positions in the seat list are local; server messages carry seat numbers 1–8, which
 * convertFromServerType maps to positions 0–7 and convertToServerType maps back. Seat updates that
 * go by seat number pass through that mapping, while clearing and muting find the seat by uid.
 * Room-wide state lives on the RoomManager singleton's room state and on AppMemContext, so callers
 * need a logged-in user and a live room state before calling the seat and mute handlers.
 */
package com.normemex.voice.liveroom.chatutil;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Pair;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.blankj.utilcode.util.ScreenUtils;
import com.normemex.voice.common.base.AppMemContext;
import com.normemex.voice.common.data.repository.UserSession;
import com.normemex.voice.common.umeng.Platform;
import com.normemex.voice.common.utils.LogUtils;
import com.normemex.voice.common.utils.NumberFormatUtils;
import com.normemex.voice.common.utils.StorageUtils;
import com.normemex.voice.liveroom.R;
import com.normemex.voice.liveroom.data.model.ApplyMicEntity;
import com.normemex.voice.liveroom.data.model.ExpressionEntity;
import com.normemex.voice.liveroom.data.model.FuncResEntity;
import com.normemex.voice.liveroom.data.model.MicLockStatusEntity;
import com.normemex.voice.liveroom.data.model.OnlineMicEntity;
import com.normemex.voice.liveroom.data.model.RoomInfoEntity;
import com.normemex.voice.liveroom.data.model.chat.ChatMsgEntity;
import com.normemex.voice.liveroom.data.model.chat.GiftMoreMsgBodyEntity;
import com.normemex.voice.liveroom.data.model.chat.GiftMsgBodyEntity;
import com.normemex.voice.liveroom.data.model.chat.ManyMicAddGameEntity;
import com.normemex.voice.liveroom.data.model.chat.ManyMicApplyEntity;
import com.normemex.voice.liveroom.data.model.chat.P2RoomMsgBodyEntity;
import com.normemex.voice.liveroom.data.model.chat.SpeakMsgBodyEntity;
import com.normemex.voice.liveroom.service.DownloadService;
import com.normemex.voice.liveroom.ui.RoomManager;
import com.normemex.voice.liveroom.ui.chat.RoomChatRecyclerAdapter;
import com.normemex.voice.liveroom.ui.roomcontent.adapter.LiveRoomMicAdapter;

import io.agora.rtc.IRtcEngineEventHandler;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Holds no instance state: every member is static, and the only persisted state is the effect
 * switch kept in the preferences file named by PREFS_NAME.
 */
public class LiveRoomHelper2 {
    /**
     * Room type values compared against getRoom_type(): the owner checks pair type 1 with the room
     * owner uid, and the artist check pairs type 2 with the artist uid.
     */
    public static final int ROOM_TYPE_OWNER = 1;
    public static final int ROOM_TYPE_ARTIST = 2;
    public static final int ROOM_MODE_OWNER = 1;
    public static final int ROOM_MODE_ARTIST = 2;
    /**
     * Image-service query fragments that end in "/w/", so a width can follow straight after them,
     * as buildRoomBackgroundUrl appends one.
     */
    public static final String IMAGE_WIDTH_PARAM_THUMB = "?imageView2/1/w/";
    public static final String IMAGE_WIDTH_PARAM_FULL = "?imageView2/0/w/";
    /**
     * Preferences file for the room-effect switch, read by getEffectState and written by
     * saveEffectState under the key "state".
     */
    private static final String PREFS_NAME = "live_room_effect_sp";
    /**
     * Eight noble titles, from knight up to supreme king.
     */
    public static final String[] NOBLE_TITLES = {"骑士", "男爵", "子爵", "伯爵", "侯爵", "公爵", "亲王", "至尊王者"};
    /**
     * Four SVGA pendant animation files whose names follow the four highest titles above, from
     * marquis to supreme king.
     */
    public static final String[] NOBLE_PENDANT_FILES = {"noble_pendant_houjue.svga", "noble_pendant_gongjue.svga", "noble_pendant_qinwang.svga", "noble_pendant_zhizun.svga"};


    /**
     * True only for a logged-in user in an artist-type room whose artist uid, turned into a
     * string, equals the user's uid. A null room gives false before any field is read.
     */
    public static boolean isCurrentUserArtistRoom(RoomInfoEntity roomInfoEntity) {
        return AppMemContext.isLoggedIn()
                && roomInfoEntity != null
                && roomInfoEntity.getRoom_type() == ROOM_TYPE_ARTIST
                && TextUtils.equals(AppMemContext.currentUser.getUid(), "" + roomInfoEntity.getArtist_uid());
    }

    /**
     * Unlike the uid checks around it, host status comes from the server's is_host flag on the
     * room, and only owner-type rooms count.
     */
    public static boolean isHostOfRoom(RoomInfoEntity roomInfoEntity) {
        return AppMemContext.isLoggedIn()
                && roomInfoEntity != null
                && roomInfoEntity.getRoom_type() == ROOM_TYPE_OWNER
                && roomInfoEntity.isIs_host();
    }

    /**
     * The uid is compared as text, so a numeric owner uid 123 matches the user uid "123".
     * isCurrentUserRoomOwnerAnyType drops the room-type condition.
     */
    public static boolean isCurrentUserRoomOwner(RoomInfoEntity roomInfo) {
        return AppMemContext.isLoggedIn()
                && roomInfo != null
                && roomInfo.getRoom_type() == ROOM_TYPE_OWNER
                && TextUtils.equals(AppMemContext.currentUser.getUid(), "" + roomInfo.getRoomowner_uid());
    }

    /**
     * Same owner uid comparison as isCurrentUserRoomOwner, but for any room type, so the owner of
     * an artist-type room also passes.
     */
    public static boolean isCurrentUserRoomOwnerAnyType(RoomInfoEntity roomInfoEntity) {
        return AppMemContext.isLoggedIn()
                && roomInfoEntity != null
                && TextUtils.equals(AppMemContext.currentUser.getUid(), "" + roomInfoEntity.getRoomowner_uid());
    }

    /**
     * The message list holds objects of mixed types at fixed positions, and this reads the
     * apply-mic entry at index 2. Null or empty input gives null.
     */
    public static ManyMicApplyEntity getApplyMicFromMsgList(List<Object> msgList) {
        if (msgList == null || msgList.isEmpty()) return null;
        return (ManyMicApplyEntity) msgList.get(2);
    }

    /**
     * Reads the add-game entry from index 7 of the same mixed list. Null or empty input gives
     * null.
     */
    public static ManyMicAddGameEntity getAddGameFromMsgList(List<Object> msgList) {
        if (msgList == null || msgList.isEmpty()) return null;
        return (ManyMicAddGameEntity) msgList.get(7);
    }

    /**
     * Returns the first OnlineMicEntity whose uid equals the current user's, skipping entries of
     * other types, or null when the user holds no seat. The list must not be null.
     */
    public static OnlineMicEntity findSelfOnlineMic(List<Object> lstMsg) {
        for (int i = 0; i < lstMsg.size(); i++) {
            if (lstMsg.get(i) instanceof OnlineMicEntity) {
                OnlineMicEntity onlineMic = (OnlineMicEntity) lstMsg.get(i);
                if (TextUtils.equals(onlineMic.getUid(), AppMemContext.currentUser.getUid())) {
                    return onlineMic;
                }
            }
        }
        return null;
    }

    /**
     * Copies a server seat message's fields into a new OnlineMicEntity. The seat number is copied
     * as sent, in server numbering rather than as a list position. The speaking flag is not set
     * here, and swapMicSeats sets it explicitly afterwards.
     */
    public static OnlineMicEntity convertToOnlineMic(P2RoomMsgBodyEntity data) {
        OnlineMicEntity onlineMic = new OnlineMicEntity();
        onlineMic.setMicNum(data.getMicSite());
        onlineMic.setUid(data.getUid());
        onlineMic.setIsMute(data.getIsMute());
        onlineMic.setHeadimage(data.getHeadimage());
        onlineMic.setNickname(data.getNickname());
        onlineMic.setHotprice(data.getHotprice());
        onlineMic.setSex(data.getSex());
        onlineMic.setAvatarframe(data.getAvatarframe());
        onlineMic.setFrame_ratio(data.getFrame_ratio());
        onlineMic.setStealth(data.getStealth());
        onlineMic.setNoble_id(data.getNoble_id());
        return onlineMic;
    }

    /**
     * Groups speak messages by sender uid and creates the sender's list on first use.
     * chatMsg.msgbody must be a SpeakMsgBodyEntity, because it is cast without a check.
     */
    public static void addChatMsgToUserMap(HashMap<String, List<ChatMsgEntity>> userSpeakMap, ChatMsgEntity chatMsg) {
        SpeakMsgBodyEntity msg = (SpeakMsgBodyEntity) chatMsg.msgbody;
        List<ChatMsgEntity> userMessages = userSpeakMap.get(msg.getSender().getUid());
        if (userMessages == null) {
            userMessages = new ArrayList<ChatMsgEntity>();
            userSpeakMap.put(msg.getSender().getUid(), userMessages);
        }
        userMessages.add(chatMsg);
    }

    /**
     * Looks up the seat holder's pending messages and returns the first one whose emoji type and
     * result both match the seat entity's type and result. On a match, the whole list for that uid
     * is cleared, not only the matched message, so a later lookup for the same user starts empty.
     * When nothing matches, it returns null and leaves the list intact.
     */
    public static ChatMsgEntity findAndClearEmojiMsg(HashMap<String, List<ChatMsgEntity>> userSpeakMap, OnlineMicEntity info) {
        List<ChatMsgEntity> userMessages = userSpeakMap.get(info.getUid());
        if (userMessages != null && userMessages.size() > 0) {
            for (ChatMsgEntity msg : userMessages) {
                SpeakMsgBodyEntity msgSpeak = (SpeakMsgBodyEntity) msg.msgbody;
                if (msgSpeak.emoj.getType() == info.getType()
                        && msgSpeak.emoj.getResult() == info.getResult()) {
                    // The method returns straight after clear, so the for-each iterator is never
                    // advanced over the modified list.
                    userMessages.clear();
                    return msg;
                }
            }
        }
        return null;
    }

    /**
     * Maps a server seat-request message onto the apply list's bean. Sex is stored in its string
     * form through concatenation, and the server seat number is copied unmapped.
     */
    public static ApplyMicEntity.ListBean convertToApplyMicBean(P2RoomMsgBodyEntity data) {
        ApplyMicEntity.ListBean applyMicInfo = new ApplyMicEntity.ListBean();
        applyMicInfo.setCredit(data.getCredit());
        applyMicInfo.setCredit_level(data.getCredit_level());
        applyMicInfo.setUid(data.getUid());
        applyMicInfo.setMicNum(data.getMicSite());
        applyMicInfo.setHeadimage(data.getHeadimage());
        applyMicInfo.setWealth(data.getWealth());
        applyMicInfo.setWealth_level(data.getWealth_level());
        applyMicInfo.setSex(data.getSex() + "");
        applyMicInfo.setNickname(data.getNickname());
        applyMicInfo.setIs_manager(data.getIs_manager());
        applyMicInfo.setIs_new_user(data.getIs_new_user());
        applyMicInfo.setStealth(data.getStealth());
        return applyMicInfo;
    }

    /**
     * Moves the user named in the message to the seat the message gives. For each entry with that
     * uid, the entity now at the target position goes to the user's old position, and a fresh
     * entity built from the message goes to the target, so the two seats trade places. Both come
     * out with speaking off, so no stale speaking state follows the move. Example: the user is at
     * position 0 and the message gives seat 5, so the target is position 2. The old entity at
     * position 2 moves to 0, and the user's new entity sits at 2.
     */
    public static void swapMicSeats(P2RoomMsgBodyEntity data, List<OnlineMicEntity> onlineMicList) {
        for (int i = 0; i < onlineMicList.size(); i++) {
            if (!TextUtils.equals(onlineMicList.get(i).getUid(), data.getUid())) continue;
            // swap
            int targetPos = convertFromServerType(Integer.valueOf(data.getMicSite()));
            OnlineMicEntity targetMic = onlineMicList.get(targetPos);
            OnlineMicEntity swapSource = convertToOnlineMic(data);
            swapSource.setSpeak(false);
            targetMic.setSpeak(false);
            onlineMicList.set(i, targetMic);
            onlineMicList.set(targetPos, swapSource);
        }
    }

    /**
     * Applies a seat-up message. For a non-empty list, the body is first dispatched to RoomManager
     * as event 102. Seat "0" stops there. Any other seat number replaces the entity at the mapped
     * position with one built from the message; for example, seat "3" goes to position 4.
     */
    public static void updateMicSeatFromMsg(ChatMsgEntity msg, List<OnlineMicEntity> onlineMicList) {
        if (onlineMicList == null || onlineMicList.isEmpty()) return;
        P2RoomMsgBodyEntity sourceMsgData = (P2RoomMsgBodyEntity) msg.msgbody;
        RoomManager.getInstance().dispatch(102, sourceMsgData);
        // Seat "0" has no slot in this list. The mute handlers likewise keep seat "0" state on the
        // room state as host mute rather than in the list.
        if (TextUtils.equals(sourceMsgData.getMicSite(), "0")) {
            return;
        }
        OnlineMicEntity onlineMicEntity = convertToOnlineMic(sourceMsgData);
        int micSite = Integer.valueOf(sourceMsgData.getMicSite());
        micSite = convertFromServerType(micSite);
        onlineMicList.set(micSite, onlineMicEntity);
    }

    /**
     * Applies a seat-down message. It dispatches event 103 to RoomManager, then blanks the first
     * seat whose uid matches. The entity stays in place, so list positions do not shift. Only the
     * fields set below are reset; the others keep the last holder's values.
     */
    public static void clearMicSeat(P2RoomMsgBodyEntity sourceDownData, List<OnlineMicEntity> onlineMicList) {
        RoomManager.getInstance().dispatch(103, sourceDownData);
        for (OnlineMicEntity mic : onlineMicList) {
            if (TextUtils.equals(mic.getUid(), sourceDownData.getUid())) {
                mic.setUid(null);
                mic.setHeadimage(null);
                mic.setHotprice(0L);
                mic.setId(0);
                mic.setIsMute(0);
                mic.setNickname(null);
                mic.setIsMute(0);
                mic.setSpeak(false);
                break;
            }
        }
    }

    /**
     * Clears a mute. Seat "0" clears the host mute flag on the room state and leaves the list
     * untouched. For any other seat, the room state's self mute is cleared when the message names
     * the current user, and the first seat holding that uid gets isMute 0.
     */
    public static void unmuteMicFromMsg(ChatMsgEntity msg, List<OnlineMicEntity> onlineMicList) {
        P2RoomMsgBodyEntity messageBody = (P2RoomMsgBodyEntity) msg.msgbody;
        if (TextUtils.equals(messageBody.getMicSite(), "0")) {
            RoomManager.getInstance().getRoomState().setHostMute(false);
        } else {
            if (TextUtils.equals(messageBody.getUid(), AppMemContext.getUser().getUid())) {
                RoomManager.getInstance().getRoomState().setSelfMute(false);
            }

            for (int i = 0; i < onlineMicList.size(); i++) {
                OnlineMicEntity item = onlineMicList.get(i);
                // Empty seats have a null or empty uid. Checking that first avoids calling equals
                // on null.
                if (!TextUtils.isEmpty(item.getUid()) && item.getUid().equals(messageBody.getUid())) {
                    item.setIsMute(0);
                    break;
                }
            }
        }
    }

    /**
     * Mirror of unmuteMicFromMsg that sets the flags to muted. The matched seat also has speaking
     * switched off, so a muted user stops showing as talking.
     */
    public static void muteMicFromMsg(ChatMsgEntity msg, List<OnlineMicEntity> onlineMicList) {
        P2RoomMsgBodyEntity messageBody = (P2RoomMsgBodyEntity) msg.msgbody;
        if (TextUtils.equals(messageBody.getMicSite(), "0")) {
            RoomManager.getInstance().getRoomState().setHostMute(true);
        } else {
            if (TextUtils.equals(messageBody.getUid(), AppMemContext.getUser().getUid())) {
                RoomManager.getInstance().getRoomState().setSelfMute(true);
            }

            for (int i = 0; i < onlineMicList.size(); i++) {
                OnlineMicEntity item = onlineMicList.get(i);
                if (!TextUtils.isEmpty(item.getUid()) && item.getUid().equals(messageBody.getUid())) {
                    item.setIsMute(1);
                    item.setSpeak(false);
                    break;
                }
            }
        }
    }


    /**
     * Asks the receiver of the send_message action to connect the room socket for this room. The
     * room entity travels as an intent extra, so it must be Parcelable or Serializable for
     * putExtra to accept it.
     */
    public static void sendConnectSocketBroadcast(RoomInfoEntity roomInfoEntity) {
        LogUtils.log("connectSocket","informConnSocket  -----  connectSocket");
        Intent broadcast = new Intent();
        broadcast.setAction("com.normemex.voice.send_message");
        broadcast.putExtra("msg_type", "connectSocket");
        broadcast.putExtra("msg_room_info", roomInfoEntity);
        LocalBroadcastManager.getInstance(AppMemContext.appContext).sendBroadcast(broadcast);
    }

    /**
     * The uid goes under the "audio_location" extra and the location string under
     * "audio_province"; a receiver has to read them by those keys.
     */
    public static void sendAudioLocationBroadcast(String uid, String audioLocation) {
        LogUtils.log("RoomLiveManager","informAudioLocation  -----  informAudioLocation");
        Intent broadcast = new Intent();
        broadcast.setAction("com.normemex.voice.send_message");
        broadcast.putExtra("msg_type", "informLocation");
        broadcast.putExtra("audio_location", uid);
        broadcast.putExtra("audio_province", audioLocation);
        LocalBroadcastManager.getInstance(AppMemContext.appContext).sendBroadcast(broadcast);
    }

    /**
     * Sends the join flag to the receiver of the op_agora action under "agora_join", with msg_type
     * "joinchannel".
     */
    public static void sendJoinAgoraBroadcast(boolean shouldJoin) {
        Intent broadcast = new Intent();
        broadcast.setAction("com.normemex.voice.op_agora");
        broadcast.putExtra("msg_type", "joinchannel");
        broadcast.putExtra("agora_join", shouldJoin);
        LocalBroadcastManager.getInstance(AppMemContext.appContext).sendBroadcast(broadcast);
    }

    /**
     * This and the broadcasts below share one action string and differ only in msg_type, so their
     * receiver has to switch on that extra. All of them go through LocalBroadcastManager and stay
     * inside the app process.
     */
    public static void sendStartHeartBroadcast() {
        Intent broadcast = new Intent();
        broadcast.setAction("com.normemex.voice.action");
        broadcast.putExtra("msg_type", "startHeart");
        LocalBroadcastManager.getInstance(AppMemContext.appContext).sendBroadcast(broadcast);
    }

    public static void sendStopHeartBroadcast() {
        Intent broadcast = new Intent();
        broadcast.setAction("com.normemex.voice.action");
        broadcast.putExtra("msg_type", "stopHeart");
        LocalBroadcastManager.getInstance(AppMemContext.appContext).sendBroadcast(broadcast);
    }

    public static void sendExitRoomBroadcast() {
        Intent broadcast = new Intent();
        broadcast.setAction("com.normemex.voice.action");
        broadcast.putExtra("msg_type", "exit_room");
        LocalBroadcastManager.getInstance(AppMemContext.appContext).sendBroadcast(broadcast);
    }

    public static void sendActionForegroundBroadcast() {
        Intent broadcast = new Intent();
        broadcast.setAction("com.normemex.voice.action");
        broadcast.putExtra("msg_type", "action_foreground");
        LocalBroadcastManager.getInstance(AppMemContext.appContext).sendBroadcast(broadcast);
    }

    public static void sendStartPlayBroadcast() {
        Intent broadcast = new Intent();
        broadcast.setAction("com.normemex.voice.action");
        broadcast.putExtra("msg_type", "start_play");
        LocalBroadcastManager.getInstance(AppMemContext.appContext).sendBroadcast(broadcast);
    }

    public static void sendDismissForegroundBroadcast() {
        Intent broadcast = new Intent();
        broadcast.setAction("com.normemex.voice.action");
        broadcast.putExtra("msg_type", "action_dismiss_foreground");
        LocalBroadcastManager.getInstance(AppMemContext.appContext).sendBroadcast(broadcast);
    }

    /**
     * Stores the room picture and topic through AppMemContext's setLastLogMessage and
     * setLastDebugMessage. The phone hall poster is preferred, and the head image is used when the
     * poster is empty. onFloatRoom calls this when the room goes to the background. It does
     * nothing when there is no room info.
     */
    public static void saveRoomCoverAndTopic() {
        RoomInfoEntity roomInfoEntity = RoomManager.getInstance().getRoomState().getmRoomInfo();
        if (roomInfoEntity != null) {
            AppMemContext.setLastLogMessage(TextUtils.isEmpty(roomInfoEntity.getPhone_hall_poster()) ? roomInfoEntity.getHeadimage() : roomInfoEntity.getPhone_hall_poster());
            AppMemContext.setLastDebugMessage(RoomManager.getInstance().getRoomState().getTopicTilte());
        }
    }

    /**
     * Builds the room menu in a fixed order: invite, four share targets, the management entries,
     * exit, hide, and the effect switch. Type values 1–10 identify each entry to the caller.
     * Management entries appear only for the owner or host. includeBackground adds both room
     * management and background settings; otherwise, limitBackground adds background settings
     * alone. includeBackground wins when both flags are true.
     */
    public static List<FuncResEntity> buildFuncResList(boolean includeBackground, boolean limitBackground, int micCount) {
        List<FuncResEntity> lstFuncRes = new ArrayList<>();
        FuncResEntity invateEntity = new FuncResEntity();
        invateEntity.setName("邀请加入");
        invateEntity.setType(1);
        invateEntity.setRes(R.mipmap.ic_live_room_invate);
        lstFuncRes.add(invateEntity);
        FuncResEntity entityWechat = new FuncResEntity();
        entityWechat.setName("微信");
        entityWechat.setSharePlatform(Platform.WECHAT);
        entityWechat.setRes(R.mipmap.ic_live_room_share_wechat);
        entityWechat.setType(2);
        lstFuncRes.add(entityWechat);
        FuncResEntity entityWechatComment = new FuncResEntity();
        entityWechatComment.setSharePlatform(Platform.CIRCLE);
        entityWechatComment.setName("朋友圈");
        entityWechatComment.setType(3);
        entityWechatComment.setRes(R.mipmap.ic_live_room_share_circle);
        lstFuncRes.add(entityWechatComment);
        FuncResEntity entityQQ = new FuncResEntity();
        entityQQ.setSharePlatform(Platform.QQ);
        entityQQ.setName("QQ");
        entityQQ.setType(4);
        entityQQ.setRes(R.mipmap.ic_live_room_share_qq);
        lstFuncRes.add(entityQQ);
        FuncResEntity entityQQZone = new FuncResEntity();
        entityQQZone.setSharePlatform(Platform.QZONE);
        entityQQZone.setName("QQ空间");
        entityQQZone.setType(5);
        entityQQZone.setRes(R.mipmap.ic_live_room_share_qzone);
        lstFuncRes.add(entityQQZone);
        if (includeBackground && RoomManager.getInstance().getRoomState().getIsRoomOwnerOrHost()) {
            FuncResEntity manageEntity = new FuncResEntity();
            manageEntity.setName("房间管理");
            manageEntity.setType(6);
            manageEntity.setRes(R.mipmap.ic_live_room_manager);
            lstFuncRes.add(manageEntity);
            FuncResEntity entitySkin = new FuncResEntity();
            entitySkin.setName("背景设置");
            entitySkin.setType(7);
            entitySkin.setRes(R.mipmap.ic_live_room_set_bg_new);
            lstFuncRes.add(entitySkin);
        } else if (limitBackground && RoomManager.getInstance().getRoomState().getIsRoomOwnerOrHost()) {
            FuncResEntity entitySkin = new FuncResEntity();
            entitySkin.setName("背景设置");
            entitySkin.setType(7);
            entitySkin.setRes(R.mipmap.ic_live_room_set_bg_new);
            lstFuncRes.add(entitySkin);
        }
        FuncResEntity exitRoomEntity = new FuncResEntity();
        exitRoomEntity.setName("退出房间");
        exitRoomEntity.setType(8);
        exitRoomEntity.setRes(R.mipmap.ic_live_room_exit_room);
        lstFuncRes.add(exitRoomEntity);
        FuncResEntity hideRoomEntity = new FuncResEntity();
        hideRoomEntity.setName("收起房间");
        hideRoomEntity.setType(9);
        hideRoomEntity.setRes(R.mipmap.ic_live_room_hide_room);
        lstFuncRes.add(hideRoomEntity);

        FuncResEntity roomEffect = new FuncResEntity();
        roomEffect.setType(10);
        roomEffect.setName("房间特效");
        // micCount 0 shows the closed-effect icon and any other value shows the open one. The
        // entry's type stays 10 either way.
        if (micCount == 0) {
            roomEffect.setRes(R.mipmap.ic_live_room_close_effect);
        } else {
            roomEffect.setRes(R.mipmap.ic_live_room_open_effect);
        }

        lstFuncRes.add(roomEffect);
        return lstFuncRes;
    }

    /**
     * The image id is followed by the screen-ratio suffix and ".png", so image 3 on a 2:1 screen
     * ends in "3_m.png".
     */
    public static String buildBackgroundImageUrl(int imageId) {
        return "http://upload.liveapp.example/resource/mobile/image/backimg/" + imageId + getScreenRatioSuffix() + ".png";
    }

    /**
     * The pieces are joined with no separators except the dot and "/h/". For headimage 12,
     * imageUrl "png", type IMAGE_WIDTH_PARAM_THUMB, width 300 and height 600, the path ends in
     * "12.png?imageView2/1/w/300/h/600".
     */
    public static String buildRoomBackgroundUrl(int headimage, int width, int height, String imageUrl, String type) {
        return "http://headimg.liveapp.example/roombackimg/" + headimage + "." + imageUrl + type + width + "/h/" + height;
    }

    /**
     * Picks the image suffix whose aspect ratio (16:9, 2:1, 19:9, 19.5:9) is closest to the screen's.
     */
    public static String getScreenRatioSuffix() {
        // The candidate ratios are rounded to six places, so they compare against a screen ratio
        // rounded the same way.
        float[] defValues = new float[4];
        defValues[0] = new BigDecimal(16.0 / 9).setScale(6, BigDecimal.ROUND_HALF_UP).floatValue();
        defValues[1] = new BigDecimal(2).setScale(6, BigDecimal.ROUND_HALF_UP).floatValue();
        defValues[2] = new BigDecimal(19.0 / 9).setScale(6, BigDecimal.ROUND_HALF_UP).floatValue();
        defValues[3] = new BigDecimal(19.5 / 9).setScale(6, BigDecimal.ROUND_HALF_UP).floatValue();

        float minValue = 0;
        int minPos = 0;
        // The ratio is height over width. A 1080×2340 portrait screen gives 2.166667, which equals
        // the 19.5:9 candidate and yields "_xh". A landscape screen gives a ratio below 1, which
        // lands nearest 16:9 and yields "_n".
        float screenRatio = new BigDecimal((float) ScreenUtils.getScreenHeight()
                / ScreenUtils.getScreenWidth()).setScale(6, BigDecimal.ROUND_HALF_UP).floatValue();
        minValue = Math.abs(screenRatio - defValues[0]);
        // The strict less-than keeps the earlier candidate on ties, so index 0 wins when two
        // distances are equal.
        for (int i = 0; i < defValues.length; i++) {
            float offsetValue = Math.abs(screenRatio - defValues[i]);
            if (offsetValue < minValue) {
                minValue = offsetValue;
                minPos = i;
            }
        }
        // The four candidate values all differ, so comparing the chosen value against each one
        // returns the suffix that belongs to minPos.
        if (defValues[minPos] == defValues[0]) {
            return "_n";
        } else if (defValues[minPos] == defValues[1]) {
            return "_m";
        } else if (defValues[minPos] == defValues[2]) {
            return "_h";
        } else if (defValues[minPos] == defValues[3]) {
            return "_xh";
        } else {
            return "_n";
        }
    }

    /**
     * Takes the audio engine's volume report. The work is posted to the UI thread because the
     * adapter is notified there, so context must be an Activity. Every seat is checked against
     * every reported speaker. Speaker uid 0 applies to the seat holding the current user and uses
     * voice activity (vad above 0). Other uids match seats by uid text and use volume above 30. An
     * empty report switches every seat's speaking off.
     */
    public static void updateSpeakingState(Context context, IRtcEngineEventHandler.AudioVolumeInfo[] speakers, List<OnlineMicEntity> onlineMicsList, LiveRoomMicAdapter onlineMicsAdapter) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (speakers.length > 0) {
                    for (int j = 0; j < onlineMicsList.size(); j++) {
                        OnlineMicEntity onlineItem = onlineMicsList.get(j);
                        for (int i = 0; i < speakers.length; i++) {
                            IRtcEngineEventHandler.AudioVolumeInfo speaker = speakers[i];
                            // uid 0 is the local user
                            if (speaker.uid == 0) {
                                String mySelfUid = UserSession.getInstance().getUid();
                                if (!TextUtils.isEmpty(onlineItem.getUid()) && onlineItem.getUid().equals(mySelfUid)) {
                                    if (speakers[i].vad > 0) {
                                        if (!onlineItem.isSpeak()) {
                                            onlineItem.setSpeak(true);
                                        }
                                    } else {
                                        if (onlineItem.isSpeak()) {
                                            onlineItem.setSpeak(false);
                                        }
                                    }
                                }
                            } else {
                                if (!TextUtils.isEmpty(onlineItem.getUid()) && onlineItem.getUid().equals(speaker.uid + "")) {
                                    if (speakers[i].volume > 30) {
                                        if (!onlineItem.isSpeak()) {
                                            LogUtils.log("ManyMicLiveRoomConstraint", "run: 2019/11/30true===>" + speakers[i].uid);
                                            onlineItem.setSpeak(true);
                                        }
                                    } else {
                                        if (onlineItem.isSpeak()) {
                                            LogUtils.log("ManyMicLiveRoomConstraint", "run: 2019/11/30false===>" + speakers[i].uid);
                                            onlineItem.setSpeak(false);
                                        }
                                    }
                                }
                            }
                            // Each unmuted seat is notified once per reported speaker, even when
                            // nothing changed. Payload 2 lets the adapter do a partial rebind.
                            // Muted seats are skipped, and muteMicFromMsg has already switched
                            // their speaking off.
                            if (onlineItem.getIsMute() == 0) {
                                onlineMicsAdapter.notifyItemChanged(j, 2);
                            }
                        }
                    }
                } else {
                    for (int j = 0; j < onlineMicsList.size(); j++) {
                        OnlineMicEntity onlineItem = onlineMicsList.get(j);
                        if (onlineItem.isSpeak()) {
                            onlineItem.setSpeak(false);
                        }
                        if (onlineItem.getIsMute() == 0) {
                            onlineMicsAdapter.notifyItemChanged(j, 2);
                        }
                    }
                }
            }
        });
    }

    /**
     * Maps the game key to 1 or 2. Any other key, including null, gives 0, because the constant
     * sits on the left of equals.
     */
    public static int getGameTypeCode(String gameKey) {
        if ("heartgame".equals(gameKey)) {
            return 1;
        }
        if ("teamgame".equals(gameKey)) {
            return 2;
        }
        return 0;
    }

    /**
     * gameKey here is a list position. It is mapped to a server seat number, and the status list
     * is read at that number minus one, so position 2 reads entry 4 (server seat 5). The result is
     * true only when that entry's lock status is 1; a null or empty list gives false.
     */
    public static boolean isMicLocked(List<MicLockStatusEntity> lstLockedStatus, int gameKey) {
        return !(lstLockedStatus == null || lstLockedStatus.isEmpty()) && lstLockedStatus.get(convertToServerType(gameKey) - 1).getLock_status() == 1;
    }

    /**
     * True when any seat has a non-empty uid. The loop checks every seat rather than stopping at
     * the first match.
     */
    public static boolean hasOccupiedMic(List<OnlineMicEntity> dataList) {
        boolean occupied = false;
        for (int i = 0; i < dataList.size(); i++) {
            if (!TextUtils.isEmpty(dataList.get(i).getUid())) {
                occupied = true;
            }
        }
        return occupied;
    }

    /**
     * Builds the HTML chat line and gift picture for a gift message. Ids 8 and 11 are
     * single-recipient gifts and 131 is a multi-recipient gift; any other id yields empty text and
     * a null bitmap. The picture is read from the file "mgift" plus the gift id in the app's file
     * dir. When that file is missing or cannot be decoded, a gift list reload is started and the
     * bitmap stays null. context must be an Activity for that reload.
     */
    public static Pair<String, Bitmap> buildGiftMessage(Context context, ChatMsgEntity msg) {
        String msgContent = "";
        String giftId = "";
        Bitmap giftBitmap = null;
        switch (msg.getMsghead().getMsgid()) {
            // 单送
            case 8:
            case 11:
                GiftMsgBodyEntity giftMsgInfo = (GiftMsgBodyEntity) msg.msgbody;
                // The sender name goes through resolveSenderNameWithStealth with the current
                // user's nickname and the sender's stealth flag, so a hidden sender can be shown
                // differently.
                msgContent = "<font color=\"#FC6F6B\">"
                        + RoomChatRecyclerAdapter.resolveSenderNameWithStealth(giftMsgInfo.getSender().getNickname(), AppMemContext.currentUser.getNickname(), giftMsgInfo.getSender().getStealth())
                        + "</font>  送给  <font color=\"#FC6F6B\">"
                        + giftMsgInfo.getGetter().getNickname()
                        + "</font>";
                //根据gitId查询下载路径
                giftId = giftMsgInfo.getGift().getGid() + "";
                File dir = StorageUtils.getFileDir(context);
                final File file = new File(dir, "/mgift" + giftId);
                if (file.exists()) {
                    giftBitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                    // decodeFile returns null for a file that is not a readable image, so a
                    // damaged file also starts a fresh download.
                    if (giftBitmap == null) {
                        startGiftListDownload((Activity) context);
                    }
                } else {
                    startGiftListDownload((Activity) context);
                }
                break;
            case 131:
                GiftMoreMsgBodyEntity giftMsgMultiInfo = (GiftMoreMsgBodyEntity) msg.msgbody;
                if (giftMsgMultiInfo.isIs_all()) {
                    //全麦打赏
                    msgContent = "<font color=\"#FC6F6B\">"
                            + RoomChatRecyclerAdapter.resolveSenderNameWithStealth(giftMsgMultiInfo.getSender().getNickname(), AppMemContext.currentUser.getNickname(), giftMsgMultiInfo.getSender().getStealth())
                            + "</font>  全麦打赏  <font color=\"#FFFFFF\">"
                            + giftMsgMultiInfo.getGift().getGiftname()
                            + "</font>";
                } else {
                    // Getter nicknames arrive as one comma-separated string. The line shows the
                    // first name and the total count, so "A,B,C" gives "A等3人". An empty string
                    // still splits into one element, so the count is 1.
                    String[] uidsIT = giftMsgMultiInfo.getGetter().getAllNickName().split(",");//昵称
                    msgContent = "<font color=\"#FC6F6B\">"
                            + RoomChatRecyclerAdapter.resolveSenderNameWithStealth(giftMsgMultiInfo.getSender().getNickname(), AppMemContext.currentUser.getNickname(), giftMsgMultiInfo.getSender().getStealth())
                            + "</font>  送给  <font color=\"#FC6F6B\">"
                            + uidsIT[0] + "等" + uidsIT.length + "人</font>"
                            + giftMsgMultiInfo.getGift().getGiftname();
                }

                //根据gitId查询下载路径
                giftId = giftMsgMultiInfo.getGift().getGid() + "";
                File dirImage = StorageUtils.getFileDir(context);
                final File giftImageFile = new File(dirImage, "/mgift" + giftId);
                if (giftImageFile.exists()) {
                    giftBitmap = BitmapFactory.decodeFile(giftImageFile.getAbsolutePath());
                    if (giftBitmap == null) {
                        startGiftListDownload((Activity) context);
                    }
                } else {
                    startGiftListDownload((Activity) context);
                }
                break;
        }
        return new Pair<>(msgContent, giftBitmap);
    }

    /**
     * Single gifts use the gift count, and multi gifts use the count each recipient got; a count
     * of 5 gives "x5". Other ids give an empty string.
     */
    public static String getGiftCountText(ChatMsgEntity msg) {
        String sendGiftCount = "";
        switch (msg.getMsghead().getMsgid()) {
            case 8:
            case 11:
                GiftMsgBodyEntity giftMsgInfo = (GiftMsgBodyEntity) msg.msgbody;
                sendGiftCount = "x" + giftMsgInfo.getGift().getGiftcount();

                break;
            case 131:
                GiftMoreMsgBodyEntity giftMsgMultiInfo = (GiftMoreMsgBodyEntity) msg.msgbody;
                sendGiftCount = "x" + giftMsgMultiInfo.getGift().getOneUserGetGiftCount();
                break;
        }
        return sendGiftCount;
    }

    /**
     * Gift id for message ids 8, 11 and 131, and 0 for any other message.
     */
    public static int getGiftId(ChatMsgEntity msg) {
        int giftId = 0;
        switch (msg.getMsghead().getMsgid()) {
            case 8:
            case 11:
                GiftMsgBodyEntity giftMsgInfo = (GiftMsgBodyEntity) msg.msgbody;
                giftId = giftMsgInfo.getGift().getGid();
                break;
            case 131:
                GiftMoreMsgBodyEntity giftMsgMultiInfo = (GiftMoreMsgBodyEntity) msg.msgbody;
                giftId = giftMsgMultiInfo.getGift().getGid();
                break;
        }
        return giftId;
    }

    /**
     * Starts DownloadService with the giftlist action and isReload set to true. The copied intent
     * carries the same action, component and extras as the original.
     */
    public static void startGiftListDownload(Activity context) {
        // downloadGiftList
        ComponentName componentName = new ComponentName(context, DownloadService.class);
        Intent intent = new Intent("com.normemex.voice.liveroom.service.DownloadService.giftlist");
        intent.setComponent(componentName);
        intent.putExtra("isReload", true);
        Intent updateIntent = new Intent(intent);
        context.startService(updateIntent);
    }

    /**
     * Short count text. 0–999 are shown as they are. Exact thousands become whole k (5000 gives
     * "5k", 100000 gives "100k"). Other values from 1001 to 99999 are scaled by 1000 through
     * formatDecimal, with 2 as its last argument. Above 100000, the integer thousands are shown
     * with the remainder dropped (250500 gives "250k"). Negative exact thousands give values such
     * as "-2k", and other negatives give "0".
     */
    public static String formatCount(long count) {
        if (count == 0) {
            return "0";
        }
        if (count > 0 && count < 1000) {
            return count + "";
        }
        if (count % 1000 == 0) {
            return count / 1000 + "k";
        }
        if (count > 1000 && count < 100000) {
            double number = Double.parseDouble(count + "");
            return NumberFormatUtils.formatDecimal(number, 1000.0, 2) + "k";
        }
        if (count == 100000) {
            return "100K";
        }
        if (count > 100000) {
            return count / 1000 + "k";
        }
        return "0";
    }

    /**
     * True only when the room state's identity string is exactly "3". The emptiness check also
     * covers null.
     */
    public static boolean isIdentityThree() {
        boolean result = false;
        if (!TextUtils.isEmpty(RoomManager.getInstance().getRoomState().getIdentity()) && TextUtils.equals(RoomManager.getInstance().getRoomState().getIdentity(), "3")) {
            result = true;
        }
        return result;
    }

    /**
     * Same test as isIdentityThree, for identity "4".
     */
    public static boolean isIdentityFour() {
        boolean result = false;
        if (!TextUtils.isEmpty(RoomManager.getInstance().getRoomState().getIdentity()) && TextUtils.equals(RoomManager.getInstance().getRoomState().getIdentity(), "4")) {
            result = true;
        }
        return result;
    }

    /**
     * freezeTime is in epoch seconds. The difference is taken in long, then cast to int, reduced
     * by one more second and floored at 0. An end time 10 s away returns 9, and one already past
     * returns 0.
     */
    public static int getRemainingSeconds(long freezeTime) {
        int freezeSeconds = (int) (freezeTime - (System.currentTimeMillis() / 1000));
        freezeSeconds -= 1;
        if (freezeSeconds <= 0) {
            return 0;
        }
        return freezeSeconds;
    }

    /**
     * Persists the effect switch with commit, which writes synchronously on the calling thread. A
     * null context does nothing.
     */
    public static void saveEffectState(Context context, int state) {
        if (context == null) {
            return;
        }
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("state", state);
        editor.commit();
    }

    /**
     * Reads the effect switch, defaulting to 1 both when nothing is saved and when context is
     * null.
     */
    public static int getEffectState(Context context) {
        if (context == null) {
            return 1;
        }
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        int state = sp.getInt("state", 1);
        return state;
    }

    /**
     * Maps a local seat position to a server seat number: 0→1, 1→2, 2→5, 3→6, 4→3, 5→4, 6→7, 7→8,
     * and anything else to -1. convertFromServerType is its exact inverse, so a round trip returns
     * the input for 0–7.
     */
    public static int convertToServerType(int position) {
        switch (position) {
            case 0:
                return 1;
            case 1:
                return 2;
            case 2:
                return 5;
            case 3:
                return 6;
            case 4:
                return 3;
            case 5:
                return 4;
            case 6:
                return 7;
            case 7:
                return 8;
            default:
                return -1;
        }
    }

    /**
     * Maps a server seat number to a list position, inverting convertToServerType. Numbers outside
     * 1–8 give -1.
     */
    public static int convertFromServerType(int position) {
        switch (position) {
            case 1:
                return 0;
            case 2:
                return 1;
            case 3:
                return 4;
            case 4:
                return 5;
            case 5:
                return 2;
            case 6:
                return 3;
            case 7:
                return 6;
            case 8:
                return 7;
            default:
                return -1;
        }
    }

    public static boolean isSeatTypeTwo(int type) {
        return (type == 2);
    }

    public static boolean isSeatTypeOne(int type) {
        return (type == 1);
    }

    /**
     * isSeatStateOne and isSeatStateOneAlt test the same value.
     */
    public static boolean isSeatStateOne(int state) {
        return (state == 1);
    }

    public static boolean isSeatStateOneAlt(int state) {
        return (state == 1);
    }

    /** Radio rooms (type 2) keep their host's name in the head while the host is off air. */
    public static boolean isSpecialRoomType(int roomType) {
        return roomType == 2;
    }

    /** The room goes on in the background: it is not left when its screen closes; the other screens read the user's place in it. */
    public static void onFloatRoom() {
        AppMemContext.setOfflineMode(true);
        RoomManager.Room room = RoomManager.getInstance().getRoomState();
        // pageIndex records the user's place: 2 on the host seat, 1 on a normal seat, and 0
        // otherwise. The host check comes first, so it wins if both are true.
        AppMemContext.pageIndex = room.isSelfOnHostMic() ? 2 : room.isSelfOnNormalMic() ? 1 : 0;
        saveRoomCoverAndTopic();
    }

    /** A swipe to another room: the one on screen is left first. */
    public static void onSwitchRoom() {
        RoomManager.getInstance().exitRoom();
    }

    /** The user's chat text, to the room service that sends it to the room. */
    public static void sendSpeakBroadcast(String content) {
        Intent broadcast = new Intent();
        broadcast.setAction("com.normemex.voice.send_message");
        broadcast.putExtra("msg_type", "sendSingleSpeak");
        broadcast.putExtra("msg_content", content);
        LocalBroadcastManager.getInstance(AppMemContext.appContext).sendBroadcast(broadcast);
    }

    /** An expression the user picked, to the room service that sends it to the room. */
    public static void sendEmojBroadcast(ExpressionEntity expression) {
        Intent broadcast = new Intent();
        broadcast.setAction("com.normemex.voice.send_message");
        broadcast.putExtra("msg_type", "send_emoj");
        broadcast.putExtra("msg_emoj", expression);
        LocalBroadcastManager.getInstance(AppMemContext.appContext).sendBroadcast(broadcast);
    }
}
