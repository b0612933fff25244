package com.normemex.voice.liveroom.ui;

import android.app.Application;

import androidx.annotation.NonNull;

import com.normemex.voice.arch.mvvm.base.AbsViewModel;
import com.normemex.voice.arch.mvvm.event.EventKeyFactory;
import com.normemex.voice.common.base.AppMemContext;
import com.normemex.voice.common.data.model.UserEntity;
import com.normemex.voice.liveroom.chatutil.LiveBusKeys;
import com.normemex.voice.liveroom.data.RoomLiveRepository;

/**
 * The room page's requests: entering, the seats, the head's topic and online users.
 */
public class RoomViewModel extends AbsViewModel<RoomLiveRepository> {

    /** The answer of enterRoom (RoomInfoEntity, or null when refused). */
    public static final String ENTER_ROOM = EventKeyFactory.createKey("enter_room");
    /** The answers of joinMic and changeMic (BaseResponse). */
    public static final String JOIN_MIC = EventKeyFactory.createKey("join_mic");
    public static final String CHANGE_MIC = EventKeyFactory.createKey("change_mic");
    public static final String LOCK_MIC = EventKeyFactory.createKey("lock_mic");
    public static final String MIC_LIST = EventKeyFactory.createKey("mic_list");
    public static final String ROOM_LOCK = EventKeyFactory.createKey("room_lock");
    public static final String HEART_STATUS = EventKeyFactory.createKey("heart_status");
    public static final String VIP_SEAT = EventKeyFactory.createKey("vip_seat");
    public static final String VIP_SEAT_SET = EventKeyFactory.createKey("vip_seat_set");
    public static final String MANAGE_USER = EventKeyFactory.createKey("manage_user");
    public static final String ONLINE_USERS = EventKeyFactory.createKey("online_users");
    public static final String SHARE_ROOM = EventKeyFactory.createKey("share_room");
    public static final String USER_CARD = EventKeyFactory.createKey("user_card");
    public static final String FOLLOW_USER_RESULT = EventKeyFactory.createKey("follow_user");
    public static final String FOLLOW_HOST_RESULT = EventKeyFactory.createKey("follow_host");
    public static final String DOWN_MIC = EventKeyFactory.createKey("down_mic");
    public static final String MIC_VOICE = EventKeyFactory.createKey("mic_voice");
    /** The answers of the host's seat management (BaseResponse). */
    public static final String MANAGE_MIC = EventKeyFactory.createKey("manage_mic");
    /** Where the animation settings of the seats are posted. */
    public static final String ANIMATION_CONFIG = "/common/appResource/getAnimation";

    public RoomViewModel(@NonNull Application application) {
        super(application);
    }

    public void enterRoom(int rid) {
        mRepository.enterRoom(ENTER_ROOM, rid);
    }

    /** Asks for a seat (0: the host seat). */
    public void applyMic(String key, int rid, int num) {
        mRepository.applyMic(key, rid, num);
    }

    /** Goes live on the host seat (type 1) once it is granted. */
    public void joinMic(int rid, int type) {
        UserEntity user = AppMemContext.getUser();
        int uid = user == null ? 0 : Integer.parseInt(user.getUid());
        mRepository.joinMic(JOIN_MIC, rid, type, uid);
    }

    public void upMic(String key, int rid, int num) {
        mRepository.upMic(key, rid, num);
    }

    public void changeMic(int rid, int num) {
        mRepository.changeMic(CHANGE_MIC, rid, num);
    }

    public void requestTopic(int rid) {
        mRepository.requestTopic(LiveBusKeys.ROOM_TOPIC, rid);
    }

    /** count online users from offset, for the head's avatars. */
    public void requestOnlineUsers(int rid, int count, int offset, UserEntity entering) {
        mRepository.requestOnlineUsers(LiveBusKeys.ONLINE_USER_INFO, rid, offset, count);
    }

    public void requestApplyList(String key, String rid) {
        mRepository.requestApplyList(key, rid);
    }

    public void requestAnimationConfig() {
        mRepository.requestAnimationConfig(ANIMATION_CONFIG);
    }

    /** Locks (type 1) or unlocks (0) seat num; the answer is LOCK_MIC. */
    public void lockMic(int rid, int num, int type) {
        mRepository.lockMic(LOCK_MIC, rid, num, type);
    }

    public void lockAllMic(int rid) {
        mRepository.lockAllMic(LOCK_MIC, rid);
    }

    /** Leaves seat num. */
    public void downMic(int rid, int num) {
        mRepository.downMic(DOWN_MIC, rid, num);
    }

    /** The user's own microphone on their seat: muted (1) or open (0). */
    public void changeMicVoice(int rid, int mute) {
        mRepository.changeMicVoice(MIC_VOICE, rid, mute);
    }

    /** The host lets an applicant take the seat they asked for. */
    public void allowUpMic(int rid, int uid) {
        mRepository.allowUpMic(MANAGE_MIC, rid, uid);
    }

    /** The host mutes (1) or unmutes (0) the user on a seat. */
    public void setUserMute(int rid, int uid, int mute) {
        mRepository.setUserMute(MANAGE_MIC, rid, uid, mute);
    }

    /** The host takes a user off their seat. */
    public void kickMic(int rid, int uid) {
        mRepository.kickMic(MANAGE_MIC, rid, uid);
    }

    /** The host invites a user to a seat. */
    public void inviteUpMic(int rid, int uid, int num) {
        mRepository.inviteUpMic(MANAGE_MIC, rid, uid, num);
    }

    /** The room's seats (MIC_LIST, a MicListEntity). */
    public void requestMicList(int rid) {
        mRepository.requestMicList(MIC_LIST, String.valueOf(rid));
    }

    /** The expressions users can send (EXPRESSION_LIST). */
    public void requestExpressions() {
        mRepository.requestExpressions(LiveBusKeys.EXPRESSION_LIST);
    }

    /** Follows the host (FOLLOW_HOST_RESULT, a BaseResponse). */
    public void followHost(String hostId) {
        mRepository.addFollow(FOLLOW_HOST_RESULT, hostId);
    }

    /** A user for the user card (USER_CARD, a UserInRoomEntity). */
    public void requestUserCard(String uid, int rid) {
        mRepository.requestUserInRoom(USER_CARD, uid, rid);
    }

    /** Follows a user from the user card (FOLLOW_USER_RESULT, a BaseResponse). */
    public void followUser(String uid) {
        mRepository.addFollow(FOLLOW_USER_RESULT, uid);
    }

    /** Locks the room with a password (ROOM_LOCK, a BaseResponse). */
    public void lockRoom(int rid, String password) {
        mRepository.lockRoom(ROOM_LOCK, String.valueOf(rid), password);
    }

    public void unlockRoom(int rid) {
        mRepository.unlockRoom(ROOM_LOCK, String.valueOf(rid));
    }

    /** Tells the room that the user shared it (SHARE_ROOM, a BaseResponse). */
    public void shareRoom(int rid) {
        mRepository.shareRoom(SHARE_ROOM, String.valueOf(rid));
    }

    /** The room's online users for their list (ONLINE_USERS, an OnLineUserInfoEntity). */
    public void requestOnlineUserList(int rid) {
        mRepository.requestOnlineUsers(ONLINE_USERS, rid, 0, 50);
    }

    /** The owner or host puts a user out of the room (MANAGE_USER, a BaseResponse). */
    public void kickUser(int rid, int uid) {
        mRepository.kickUser(MANAGE_USER, rid, uid);
    }

    /** The owner or host stops a user from chatting (type 1) or lets them again (0). */
    public void banSpeak(int rid, int uid, int type) {
        mRepository.banSpeak(MANAGE_USER, rid, uid, type);
    }

    /** The room's VIP seat (VIP_SEAT, a RoomVipSeatEntity). */
    public void requestVipSeat(int rid) {
        mRepository.requestVipSeat(VIP_SEAT, rid);
    }

    /** The VIP seat's next step for the user: paying for it, then sitting on it (VIP_SEAT_SET). */
    public void setVipSeat(int rid) {
        mRepository.setVipSeat(VIP_SEAT_SET, rid);
    }

    /** The host moves the heartbeat mode to a stage: 0 off, 1 guests, 2 choosing, 3 results (HEART_STATUS). */
    public void setHeartbeatStatus(int rid, int status) {
        mRepository.setHeartbeatStatus(HEART_STATUS, String.valueOf(rid), status);
    }
}
