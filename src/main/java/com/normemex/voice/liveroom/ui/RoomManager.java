/*
 * Keeps one app-wide record of the live room the user has entered. The singleton RoomManager owns
 * a single Room. setmRoomInfo fills it from the server's entry answer and stores the room id in
 * AppMemContext. dispatch updates the host-seat state and the user's own seat from seat-change
 * messages, then posts MIC_CHANGED on LiveBus. exitRoom tells the server the user left, resets the
 * Room and clears the shared AppMemContext fields.
 */
package com.normemex.voice.liveroom.ui;

import android.text.TextUtils;

import com.normemex.voice.arch.mvvm.event.LiveBus;
import com.normemex.voice.common.base.AppMemContext;
import com.normemex.voice.common.data.model.UserEntity;
import com.normemex.voice.liveroom.chatutil.LiveRoomHelper2;
import com.normemex.voice.liveroom.data.model.OnlineMicEntity;
import com.normemex.voice.liveroom.data.model.RoomInfoEntity;
import com.normemex.voice.liveroom.data.model.chat.P2RoomMsgBodyEntity;
import com.normemex.voice.liveroom.ui.manager.RoomLiveManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The room the user is in: its info as entered, the user's place in it (host seat, a seat, muted),
 * the host's seat, and the list of rooms a floated room came from.
 */
public class RoomManager {

    /** Mic-change events (dispatch codes): a user took a seat, left one, moved to another. */
    public static final int MIC_UP = 102;
    public static final int MIC_DOWN = 103;
    public static final int MIC_MOVE = 109;
    /**
     * LiveBus key that dispatch posts to, with the event code as the payload.
     */
    public static final String MIC_CHANGED = "room_mic_changed";

    /**
     * Created eagerly when the class loads. Its Room is final and reused across rooms, so leaving
     * a room resets the fields instead of replacing the object.
     */
    private static final RoomManager INSTANCE = new RoomManager();

    private final Room room = new Room();
    /**
     * Set and read from outside this class; neither exitRoom nor reset clears it, so the list and
     * the index in position outlive leaving a room.
     */
    private ArrayList<RoomInfoEntity> roomList;
    private int position;
    private int roomStatus;

    public static RoomManager getInstance() {
        return INSTANCE;
    }

    /**
     * Returns the one shared Room, as getRoomState, getRoomData and getRoomInfo also do, so
     * callers hold a live view and not a snapshot.
     */
    public Room getCurrentRoom() {
        return room;
    }

    public Room getRoomState() {
        return room;
    }

    public Room getRoomData() {
        return room;
    }

    public Room getRoomInfo() {
        return room;
    }

    public ArrayList<RoomInfoEntity> getRoomList() {
        return roomList;
    }

    public void setRoomList(ArrayList<RoomInfoEntity> roomList) {
        this.roomList = roomList;
    }

    public int getPosition() {
        return position;
    }

    public void setCurrentIndex(int index) {
        this.position = index;
    }

    public int getRoomStatus() {
        return roomStatus;
    }

    public void setRoomStatus(int status) {
        this.roomStatus = status;
    }

    /** Keeps the host seat and the user's own place in step with a seat change of the room's messages. */
    public void dispatch(int code, P2RoomMsgBodyEntity data) {
        if (data == null) return;
        // Seat "0" is the host seat; a null or any other site counts as an ordinary seat.
        boolean hostSeat = TextUtils.equals(data.getMicSite(), "0");
        // A MIC_MOVE on the host seat leaves host state untouched; only up and down change it.
        if (hostSeat && (code == MIC_UP || code == MIC_DOWN)) {
            room.setHostOnMic(code == MIC_UP);
            // When the host leaves, hostOnline becomes null, so readers of getHostOnline must
            // handle null.
            room.setHostOnline(code == MIC_UP ? LiveRoomHelper2.convertToOnlineMic(data) : null);
        }
        UserEntity self = AppMemContext.getUser();
        // Only a message about the current user on an ordinary seat changes the user's own place;
        // with no logged-in user this block is skipped.
        if (self != null && TextUtils.equals(self.getUid(), data.getUid()) && !hostSeat) {
            if (code == MIC_UP || code == MIC_MOVE) {
                room.setSelfOnNormalMic(true);
                // micSite must be a decimal number here, or parseInt throws NumberFormatException.
                // Example: MIC_UP with site "3" and isMute 1 gives selfOnNormalMic true, position
                // 3 and selfMute true.
                room.setMicSelfPosition(Integer.parseInt(data.getMicSite()));
                room.setSelfMute(data.getIsMute() == 1);
            } else if (code == MIC_DOWN) {
                room.setSelfOnNormalMic(false);
                // -1 is the no-seat value, the same as the field's initial value and what reset
                // restores.
                room.setMicSelfPosition(-1);
            }
        }
        // Posted for every non-null message after the state above is updated, so listeners that
        // read the Room see the new values.
        LiveBus.getInstance().post(MIC_CHANGED, code);
    }

    /** Leaves the room on the server and forgets it. */
    public void exitRoom() {
        // Read before reset, because reset nulls it.
        RoomInfoEntity info = room.getmRoomInfo();
        // The leave request and the exit broadcast go out only when a room was entered; the local
        // reset below runs either way.
        if (info != null) {
            new RoomLiveManager().leaveRoom(String.valueOf(info.getRid()));
            LiveRoomHelper2.sendExitRoomBroadcast();
        }
        room.reset();
        // Clears the room id that setmRoomInfo stored, along with the page index and the floating
        // flag.
        AppMemContext.lastStatusCode = 0;
        AppMemContext.pageIndex = 0;
        AppMemContext.setFloating(false);
    }

    /** The entered room and the user's place in it. */
    public static class Room {
        private RoomInfoEntity mRoomInfo;
        private OnlineMicEntity hostOnline;
        private String hostId;
        private String identity;
        private String topicTilte;
        private String hotPrice;
        private int onLineCount;
        private int applyNum;
        /**
         * -1 means the user holds no ordinary seat.
         */
        private int micSelfPosition = -1;
        private boolean hostOnMic, selfOnNormalMic, hostMute, selfMute, baoMic, radioLiveEnter, audioMic;
        private boolean follow, trueLove, forbidden;
        private int trueLoveLevel;
        private String true_love_brage;
        private List<String> statList;

        /**
         * Package-private, so only exitRoom clears the room. It returns the info, host, counts and
         * flags to their starting values, with micSelfPosition back to -1.
         */
        void reset() {
            mRoomInfo = null;
            hostOnline = null;
            hostId = identity = topicTilte = hotPrice = null;
            onLineCount = applyNum = 0;
            micSelfPosition = -1;
            hostOnMic = selfOnNormalMic = hostMute = selfMute = baoMic = radioLiveEnter = audioMic = false;
            follow = trueLove = forbidden = false;
        }

        /** Takes the room as the server answered the entry: the app's current room from now on. */
        public void setmRoomInfo(RoomInfoEntity info) {
            this.mRoomInfo = info;
            // A null answer clears only mRoomInfo; the values derived from an earlier answer stay
            // as they were.
            if (info == null) return;
            // The room id goes into the app-wide lastStatusCode, which exitRoom sets back to 0.
            AppMemContext.lastStatusCode = info.getRid();
            hostId = info.getArtist_uid();
            follow = info.isIs_follow();
            topicTilte = info.getTopic_title();
            // Stored as text, so a hot_price of 1200 becomes "1200".
            hotPrice = String.valueOf(info.getHot_price());
            // Only room type 2 sets audioMic; any other type clears it.
            audioMic = info.getRoom_type() == 2;
            identity = String.valueOf(info.getUser_iden());
        }

        public RoomInfoEntity getmRoomInfo() {
            return mRoomInfo;
        }

        public OnlineMicEntity getHostOnline() {
            return hostOnline;
        }

        public void setHostOnline(OnlineMicEntity hostOnline) {
            this.hostOnline = hostOnline;
        }

        public boolean isAudioMic() {
            return audioMic;
        }

        public String getHostId() {
            return hostId;
        }

        public void setHostId(String hostId) {
            this.hostId = hostId;
        }

        /** 1 owner, 2 manager, 3 and 4 the platform's staff; null or "0" for a listener. */
        public String getIdentity() {
            return identity;
        }

        /** The host's own seat is taken by this user. */
        public boolean isSelfOnHostMic() {
            UserEntity self = AppMemContext.getUser();
            // hostId comes from the entry answer's artist_uid, so this is true only when the host
            // seat is taken and the current user is that artist.
            return hostOnMic && self != null && TextUtils.equals(self.getUid(), hostId);
        }

        public boolean getIsRoomOwnerOrHost() {
            // True when the user is on the host seat, or when the helper counts the user as an
            // owner of the entered room; with no room info only the first test can succeed.
            return isSelfOnHostMic() || (mRoomInfo != null && LiveRoomHelper2.isCurrentUserRoomOwnerAnyType(mRoomInfo));
        }

        public boolean isHostOnMic() {
            return hostOnMic;
        }

        public void setHostOnMic(boolean hostOnMic) {
            this.hostOnMic = hostOnMic;
        }

        public boolean isSelfOnNormalMic() {
            return selfOnNormalMic;
        }

        public void setSelfOnNormalMic(boolean selfOnNormalMic) {
            this.selfOnNormalMic = selfOnNormalMic;
        }

        public boolean isHostMute() {
            return hostMute;
        }

        public void setHostMute(boolean hostMute) {
            this.hostMute = hostMute;
        }

        public boolean isSelfMute() {
            return selfMute;
        }

        public void setSelfMute(boolean selfMute) {
            this.selfMute = selfMute;
        }

        public void setBaoMic(boolean baoMic) {
            this.baoMic = baoMic;
        }

        public void setRadioLiveEnter(boolean radioLiveEnter) {
            this.radioLiveEnter = radioLiveEnter;
        }

        public void setMicSelfPosition(int micSelfPosition) {
            this.micSelfPosition = micSelfPosition;
        }

        public int getMicSelfPosition() {
            return micSelfPosition;
        }

        public void setApplyNum(int applyNum) {
            this.applyNum = applyNum;
        }

        public String getTopicTilte() {
            return topicTilte;
        }

        public void setTopicTilte(String topicTilte) {
            this.topicTilte = topicTilte;
        }

        public String getHotPrice() {
            return hotPrice;
        }

        public void setHotPrice(String hotPrice) {
            this.hotPrice = hotPrice;
        }

        public void setOnLineCount(int onLineCount) {
            this.onLineCount = onLineCount;
        }

        public int getOnLineCount() {
            return onLineCount;
        }

        public boolean isFollow() {
            return follow;
        }

        public void setFollow(boolean follow) {
            this.follow = follow;
        }

        public boolean isTrueLove() {
            return trueLove;
        }

        public boolean isForbidden() {
            return forbidden;
        }

        public void setForbidden(boolean forbidden) {
            this.forbidden = forbidden;
        }

        public int getTrueLoveLevel() {
            return trueLoveLevel;
        }

        public String getTrue_love_brage() {
            return true_love_brage;
        }

        public List<String> getStatList() {
            return statList;
        }
    }
}
