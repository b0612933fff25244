/*
 * Polls a room's messages every second on the main looper and posts each parsed message to
 * ROOM_MESSAGE. The first request reads from index 0, and later ones from the highest index seen.
 * A session counter drops answers from a room that was left. The next poll is queued only after an
 * answer, so at most one request is in flight. It also sends speak messages and forwards the voice
 * channel and mic heartbeat calls. init must run before any other method.
 */
package com.normemex.voice.liveroom.ui.manager;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.normemex.voice.arch.mvvm.event.EventKeyFactory;
import com.normemex.voice.arch.mvvm.event.LiveBus;
import com.normemex.voice.common.data.model.BaseResponse;
import com.normemex.voice.common.data.model.UserEntity;
import com.normemex.voice.common.network.HttpClient;
import com.normemex.voice.common.network.rx.ApiCallback;
import com.normemex.voice.common.network.rx.RxSchedulers;
import com.normemex.voice.common.utils.LogUtils;
import com.normemex.voice.common.utils.ToastUtils;
import com.normemex.voice.liveroom.chat.parser.ChatMsgDeserializer;
import com.normemex.voice.liveroom.data.api.RoomApi;
import com.normemex.voice.liveroom.data.model.ExpressionEntity;
import com.normemex.voice.liveroom.data.model.RoomInfoEntity;
import com.normemex.voice.liveroom.data.model.chat.ChatMsgEntity;
import com.normemex.voice.liveroom.data.model.chat.P2PMsgBodyEntity;
import com.normemex.voice.liveroom.mic.manager.HostMicManager;
import com.normemex.voice.liveroom.service.NotificationService;

/**
 * The room session that the room service keeps: it reads the room's messages from the server one
 * second apart and hands each on to the room page (ROOM_MESSAGE, a ChatMsgEntity), sends the
 * user's messages to the room, keeps the voice channel and the heartbeat.
 */
public class RoomLiveManager2 {

    /** Each message of the room, parsed (ChatMsgEntity). */
    public static final String ROOM_MESSAGE = EventKeyFactory.createKey("room_message");
    /** Speak messages: text, and an emoji (content empty). */
    public static final int MSG_SPEAK = 3;
    private static final long POLL_INTERVAL = 1000L;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Gson gson = new GsonBuilder().registerTypeAdapter(ChatMsgEntity.class, new ChatMsgDeserializer()).create();
    private RoomLiveManager roomLiveManager;
    private RoomApi roomApi;
    private RoomInfoEntity room;
    /**
     * -1 means nothing has been read yet for this room, which switches the next poll to the
     * by-index fetch from 0.
     */
    private int lastIndex = -1;
    private boolean polling;
    /**
     * Bumped on each connectSocket, so an answer from an earlier room no longer matches and is
     * dropped.
     */
    private int session;

    private final Runnable poll = new Runnable() {
        @Override
        public void run() {
            if (!polling) return;
            // Captured before the request, so the callback can tell whether the room changed while
            // it waited.
            final int current = session;
            ResultCallback<P2PMsgBodyEntity> onMessages = result -> {
                if (current != session) return;
                deliver(result);
                // A stale answer returns above and does not requeue. Otherwise the next poll comes
                // a second after this answer, even a null one, so the loop keeps going after a
                // refusal.
                if (polling) handler.postDelayed(poll, POLL_INTERVAL);
            };
            if (lastIndex < 0) {
                roomLiveManager.fetchP2PMsgByIndex(String.valueOf(room.getRid()), 0, onMessages);
            } else {
                roomLiveManager.requestP2PMsg(lastIndex, onMessages);
            }
        }
    };

    public void init(NotificationService service) {
        roomLiveManager = new RoomLiveManager();
        roomApi = HttpClient.getInstance().create(RoomApi.class);
    }

    /** Starts reading the room's messages, from the user's entry on; the room it reads already goes on. */
    public void connectSocket(RoomInfoEntity roomInfo) {
        // A repeat connect to the room already being polled keeps its index and loop. room is
        // non-null whenever polling is true, so getRid is safe here.
        if (polling && roomInfo != null && roomInfo.getRid() == room.getRid()) return;
        handler.removeCallbacks(poll);
        room = roomInfo;
        lastIndex = -1;
        // Any callback still pending from the old room now fails the session check.
        session++;
        polling = roomInfo != null;
        if (polling) handler.post(poll);
    }

    private void deliver(P2PMsgBodyEntity result) {
        if (result == null || !polling) return;
        // max keeps the index from going back if an answer carries an older index.
        lastIndex = Math.max(lastIndex, result.getIndex());
        if (result.getList() == null) return;
        for (JsonElement json : result.getList()) {
            ChatMsgEntity msg = gson.fromJson(json, ChatMsgEntity.class);
            // Entries that do not parse to a message with a head are skipped, not posted.
            if (msg != null && msg.msghead != null) {
                LiveBus.getInstance().post(ROOM_MESSAGE, msg);
            }
        }
    }

    public void sendSingleSpeak(String content, String emojId) {
        send(MSG_SPEAK, content, emojId, "");
    }

    public void sendSpeakToOther(String content, String emojId, UserEntity user) {
        send(MSG_SPEAK, content, emojId, user == null ? "" : user.getUid());
    }

    public void sendEmoj(ExpressionEntity expression) {
        send(MSG_SPEAK, "", expression.getId(), "");
    }

    private void send(int msgId, String content, String emojId, String dstUid) {
        // The request is tied to the inner manager's disposables, so release() ends it. A null
        // emoji id is sent as "". Success is silent; failure shows the server's message.
        roomLiveManager.addDisposable(roomApi.sendMsg(msgId, content, emojId == null ? "" : emojId, dstUid)
                .compose(RxSchedulers.applySchedulers()).subscribeWith(new ApiCallback<BaseResponse>() {
                    @Override
                    public void onSuccess(BaseResponse result) {
                    }

                    @Override
                    public void onFailure(String msg, int code) {
                        ToastUtils.show(msg);
                    }
                }));
    }

    /** A radio host's place (shown to listeners); it travels with the live title. */
    public void informLocation(String uid, String province) {
        LogUtils.log("RoomLiveManager2", "location " + uid + " " + province);
    }

    public void joinChannel(boolean join) {
        // The channel name is "room_" plus the rid, for example "room_1024". With no room this
        // does nothing.
        if (room != null) HostMicManager.getInstance().joinChannel("room_" + room.getRid(), join);
    }

    public void startHeart() {
        if (room != null) roomLiveManager.startMicHeartbeat(room.getRid(), room.getRoom_type());
    }

    public void stopHeart() {
        roomLiveManager.stopMicHeartbeat();
    }

    public void release() {
        // Cleared first, so an answer that arrives after release neither delivers nor queues
        // another poll.
        polling = false;
        handler.removeCallbacks(poll);
        // Must come before room is cleared, because joinChannel needs the rid to leave.
        joinChannel(false);
        room = null;
        roomLiveManager.release();
    }
}
