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

    /** A report on a user (type 1) with the reason and a contact QQ; the answer (BaseResponse) on key. */
    public void reportUser(String key, String uid, String qq, String reason) {
        mRepository.reportUser(key, uid, qq, reason);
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

    // ---------------- the head's menu, heat rank and team PK ----------------
    public static final String MUTUAL_FOLLOWS = EventKeyFactory.createKey("mutual_follows");
    public static final String MY_BACKGROUNDS = EventKeyFactory.createKey("my_backgrounds");
    /** The answer of buying, setting or deleting a background (BaseResponse). */
    public static final String BACKGROUND_CHANGED = EventKeyFactory.createKey("background_changed");
    public static final String MANAGERS = EventKeyFactory.createKey("managers");
    public static final String MANAGERS_CHANGED = EventKeyFactory.createKey("managers_changed");
    public static final String HOT_RANK_DAY = EventKeyFactory.createKey("hot_rank_day");
    public static final String HOT_RANK_MONTH = EventKeyFactory.createKey("hot_rank_month");
    public static final String TEAM_PK_STATUS = EventKeyFactory.createKey("team_pk_status");
    /** How long a team-PK round lasts, in seconds. */
    public static final int TEAM_PK_SECONDS = 300;

    /** The host moves the team-PK mode: 0 off, 1 playing, 3 the result and punishment. */
    public void setTeamPkStatus(int rid, int status) {
        mRepository.setTeamPkStatus(TEAM_PK_STATUS, String.valueOf(rid), status, TEAM_PK_SECONDS);
    }

    public void requestMutualFollows() {
        mRepository.requestMutualFollows(MUTUAL_FOLLOWS, 0);
    }

    public void requestMyBackgrounds() {
        mRepository.requestUserBackgrounds(MY_BACKGROUNDS);
    }

    public void buyBackground(int id, String priceId, int rid) {
        mRepository.buyBackground(BACKGROUND_CHANGED, id, priceId, rid);
    }

    public void setBackground(int id, int rid) {
        mRepository.setBackground(BACKGROUND_CHANGED, id, rid);
    }

    public void deleteBackground(int id) {
        mRepository.deleteBackground(BACKGROUND_CHANGED, id);
    }

    public void requestManagers() {
        mRepository.requestManagers(MANAGERS, 1);
    }

    public void addManager(int uid, int rid) {
        mRepository.addManager(MANAGERS_CHANGED, uid, rid);
    }

    public void removeManager(int uid, int rid) {
        mRepository.removeManager(MANAGERS_CHANGED, uid, rid);
    }

    /** The room's senders of the day or the month (HOT_RANK_DAY, HOT_RANK_MONTH). */
    public void requestHotRank(int rid, boolean month) {
        mRepository.requestHotRank(month ? HOT_RANK_MONTH : HOT_RANK_DAY, rid, month);
    }

    // ---------------- gifts, red packs and true love ----------------
    /** The panel's gift pages (a List of pages of GiftEntity). */
    public static final String GIFT_PAGES = EventKeyFactory.createKey("gift_pages");
    public static final String GIFT_WALL = EventKeyFactory.createKey("gift_wall");
    public static final String GIFT_PREVIEW = EventKeyFactory.createKey("gift_preview");
    /** The room's red packs (RoomRedPackEntity). */
    public static final String RED_PACK_LIST = EventKeyFactory.createKey("red_pack_list");
    public static final String TRUE_LOVE_INFO = EventKeyFactory.createKey("true_love_info");
    public static final String TRUE_LOVE_TASKS = EventKeyFactory.createKey("true_love_tasks");
    public static final String TRUE_LOVE_FANS = EventKeyFactory.createKey("true_love_fans");
    public static final String FAN_TITLE = EventKeyFactory.createKey("fan_title");
    /** The answer of a true-love red pack (BaseResponse). */
    public static final String TRUTH_RED_PACK_SENT = EventKeyFactory.createKey("truth_red_pack_sent");

    public void requestGiftList(int tab) {
        mRepository.requestGiftList(GIFT_PAGES, tab);
    }

    /** The gift list changed on the server: loads the pages again. */
    public void requestGiftPages() {
        mRepository.requestGiftList(GIFT_PAGES, 0);
    }

    public void requestStockGifts(String token) {
        mRepository.requestStockGifts(LiveBusKeys.GIFT_LIST_LOADED, token);
    }

    public void queryUserGifts(String uid) {
        mRepository.requestGiftPreview(GIFT_PREVIEW, uid);
    }

    public void queryGiftsByType(String type) {
        mRepository.requestGiftList(GIFT_PAGES, Integer.parseInt(type));
    }

    /**
     * Sends gid count times to each receiver (uids comma-separated); many: several receivers,
     * stock 1: from the package, noRunway 0: no banner, isAll 1: to all the seats.
     */
    public void sendGift(boolean many, int rid, String uids, int gid, int count, int sendType, int os, int noRunway, int isAll) {
        mRepository.sendGift(LiveBusKeys.SEND_GIFT_RESULT, many, rid, uids, gid, count, sendType, noRunway == 0 ? 0 : 1, isAll);
    }

    /** A custom count of a gift to one receiver. */
    public void sendGiftWithNum(String gid, int count, String countType, int sendType, int os, int toUid, int noRunway) {
        mRepository.sendGift(LiveBusKeys.SEND_GIFT_RESULT, false, RoomManager.getInstance().getRoomState().getmRoomInfo().getRid(),
                String.valueOf(toUid), Integer.parseInt(gid), count, sendType, noRunway, 0);
    }

    public void requestTargetGiftWall(String uid) {
        mRepository.requestGiftWall(GIFT_WALL, uid, AppMemContext.getToken(), 1);
    }

    public void checkFollowState(String uid) {
        mRepository.requestFollowState(LiveBusKeys.FOLLOW_STATE, uid);
    }

    public void followTarget(String uid) {
        mRepository.addFollow(LiveBusKeys.FOLLOW_SUCCESS, uid);
    }

    /** A welfare red pack: count packs of amount diamonds to the receivers. */
    public void sendRedPack(String uids, int rid, String gid, int count, int amount, int isAll) {
        mRepository.sendRedPack(LiveBusKeys.SEND_GIFT_RESULT, uids, rid, gid, count, count, amount, isAll);
    }

    /** A true-love red pack of amount diamonds in count packs, for the fans of dstuid. */
    public void sendTruthRedPack(String dstuid, int rid, int count, int amount) {
        mRepository.sendRedPack(TRUTH_RED_PACK_SENT, dstuid, rid, "3", 1, count, amount, 0);
    }

    public void requestRedPackList(int rid) {
        mRepository.requestRedPackList(RED_PACK_LIST, rid);
    }

    public void requestRedPackDetail(String redId, int rid, String key) {
        mRepository.requestRedPackInfo(key, redId, rid);
    }

    public void loadRedPackDetail(String redId, int rid, String key) {
        mRepository.requestRedPackInfo(key, redId, rid);
    }

    /** The answer comes on GRAB_RED_PACK_RESULT (true love) or WELFARE_RED_PACK_GRAB_RESULT. */
    public void grabRedPack(String redId, int rid, boolean truth) {
        mRepository.grabRedPack(truth ? LiveBusKeys.GRAB_RED_PACK_RESULT : LiveBusKeys.WELFARE_RED_PACK_GRAB_RESULT, redId, rid);
    }

    public void requestTrueLoveInfo(String uid) {
        mRepository.requestTrueLoveInfo(TRUE_LOVE_INFO, uid);
    }

    public void requestTrueLoveTasks(String uid) {
        mRepository.requestTrueLoveTasks(TRUE_LOVE_TASKS, uid);
    }

    public void buyTrueLove(String uid, String rid) {
        mRepository.buyTrueLove(LiveBusKeys.BUY_TRUE_LOVE, uid, rid);
    }

    public void requestTrueLoveFans(String uid, int page) {
        mRepository.requestTrueLoveFans(TRUE_LOVE_FANS, uid, page);
    }

    public void editFanTitle(String uid, String title) {
        mRepository.editFanTitle(FAN_TITLE, uid, title);
    }
}
