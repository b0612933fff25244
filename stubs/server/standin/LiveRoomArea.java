// Part of the backend stand-in (stubs/server): inside a room — entering and leaving, the room's
// messages (what each user sends and the seat changes, read by index), the seats (host seat and
// eight seats: take, move, leave, apply, lock, mute, kick), the online users, topic, follow.
package standin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class LiveRoomArea {
    static final int SEATS = 8;
    /** How long one sits on the VIP seat (its price is the seed's vip_price). */
    static final long VIP_SECONDS = 3600;
    /** Message ids the app's chat parser reads. */
    static final int MSG_SPEAK = 3, MSG_EXIT = 2, MSG_ENTER = 1001, MSG_UP = 102, MSG_DOWN = 103,
            MSG_MUTE = 104, MSG_SYSTEM = 34, MSG_TOPIC = 44, MSG_VIP = 101, MSG_GAME = 117, MSG_UNMUTE = 105, MSG_APPLY = 106, MSG_MOVE = 109, MSG_LOCK = 133;
    private static final Random RANDOM = new Random();

    /** A room while users are in it. */
    public static class Live {
        final int rid;
        public final List<String> users = new ArrayList<>();
        /** Seat 0 is the host's, 1..8 the others: the uid on it or null. */
        public final String[] seats = new String[SEATS + 1];
        public final boolean[] locked = new boolean[SEATS + 1];
        final boolean[] muted = new boolean[SEATS + 1];
        /** uid -> the seat asked for (-1: any). */
        final Map<String, Integer> applies = new LinkedHashMap<>();
        /** Users may take a free seat without asking. */
        public boolean freeMic = true;
        public final List<Map<String, Object>> messages = new ArrayList<>();
        /** uid -> the index of the last message before the user entered. */
        final Map<String, Integer> entered = new LinkedHashMap<>();
        String topicTitle = "", topicContent = "";
        /** Users put out of the room (they cannot come back) and users who may not chat. */
        public final List<String> kicked = new ArrayList<>(), banned = new ArrayList<>();
        /** The VIP seat: who sits on it until when (epoch seconds), and what each user paid for it. */
        public String vipUid;
        public long vipEnd;
        public final Map<String, Long> vipPaid = new LinkedHashMap<>();
        /** The heartbeat mode: its stage (0 off, 1 guests, 2 choosing, 3 results) and seat -> chosen seat. */
        public int heartStatus;
        public final Map<Integer, Integer> heartChoices = new LinkedHashMap<>();
        /** uid of each share of the room, in order. */
        public final List<String> shares = new ArrayList<>();

        Live(int rid) {
            this.rid = rid;
        }

        int seatOf(String uid) {
            for (int i = 0; i <= SEATS; i++) {
                if (uid.equals(seats[i])) return i;
            }
            return -1;
        }
    }

    static void register(StandInServer s) {
        s.get("/room/roomLive/enterRoom", r -> {
            State.User me = r.user();
            State.Room room = RoomArea.room(r);
            if (!room.live) throw new Req.Fail(Req.Fail.DENIED, "房间未开播");
            leaveAll(r.state, me);
            Live live = live(r.state, room.rid);
            if (live.kicked.contains(me.uid)) throw new Req.Fail(Req.Fail.DENIED, "您已被踢出房间");
            live.entered.put(me.uid, live.messages.size());
            live.users.add(me.uid);
            Map<String, Object> user = user(me);
            post(live, MSG_ENTER, StandInServer.obj("userinfo", StandInServer.obj("user", user)));
            return roomInfo(r.state, room, live, me);
        });
        s.get("/room/roomLive/leaveRoom", r -> {
            State.User me = r.user();
            Live live = r.state.live.get(r.intParam("rid", 0));
            if (live != null) leave(live, me);
            return null;
        });
        s.get("/room/roomLive/getRoomInfo", r -> {
            State.Room room = RoomArea.room(r);
            return roomInfo(r.state, room, live(r.state, room.rid), r.viewer());
        });
        s.get("/room/roomMsg/getP2PMsgByIndex", r -> messages(r, false));
        s.get("/room/roomMsg/getP2PMsg", r -> messages(r, true));
        s.post("/room/roomMsg/sendMsg", r -> {
            State.User me = r.user();
            Live live = inRoom(r.state, me);
            if (live.banned.contains(me.uid)) throw new Req.Fail(Req.Fail.DENIED, "您已经被禁言");
            String content = r.param("content", "");
            String emojId = r.param("emojid", "");
            Map<String, Object> sender = user(me);
            sender.put("user_brage", StoreArea.wornBadges(r.state, me.uid));
            Map<String, Object> body = StandInServer.obj("sender", sender, "content", content);
            if (!emojId.isEmpty()) body.put("emoj", emoj(r.state, Integer.parseInt(emojId)));
            State.User to = r.state.user(r.param("dstuid", ""));
            if (to != null) {
                body.put("dstuid", Integer.parseInt(to.uid));
                body.put("dstnickname", to.nickname);
            }
            if (content.isEmpty() && emojId.isEmpty()) throw new Req.Fail(Req.Fail.BAD_REQUEST, "消息不能为空");
            post(live, MSG_SPEAK, body);
            return null;
        });
        s.get("/room/roomTalk/getTalkImages", r -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (State.Expression e : r.state.expressions) {
                list.add(StandInServer.obj("id", String.valueOf(e.id), "name", e.name,
                        "image", "http://img.service.example/emoj/" + e.id + ".png"));
            }
            return list;
        });
        s.get("/room/roomLive/getUserList", r -> {
            Live live = live(r.state, RoomArea.room(r).rid);
            int offset = r.intParam("offset", 0), count = r.intParam("page", 10);
            List<Map<String, Object>> list = new ArrayList<>();
            for (int i = offset; i < live.users.size() && list.size() < count; i++) {
                list.add(user(r.state.user(live.users.get(i))));
            }
            return StandInServer.obj("count", String.valueOf(live.users.size()), "list", list);
        });
        s.post("/room/roomTopic/getRoomTopic", r -> {
            State.Room room = RoomArea.room(r);
            Live live = live(r.state, room.rid);
            return StandInServer.obj("topic_title", live.topicTitle.isEmpty() ? room.title : live.topicTitle,
                    "topic_content", live.topicContent);
        });
        s.get("/ucenter/user/getUserInfoInRoom", r -> {
            State.User me = r.viewer();
            State.User u = r.state.user(r.require("uid"));
            if (u == null) throw new Req.Fail(Req.Fail.NOT_FOUND, "用户不存在");
            return StandInServer.obj("uid", u.uid, "nickname", u.nickname, "headimage", u.headimage,
                    "signature", u.signature, "is_follow", me != null && r.state.follows(me.uid, u.uid) ? 1 : 0);
        });
        s.get("/usermic/voiceMic/getMicList", r -> {
            State.User me = r.viewer();
            Live live = live(r.state, RoomArea.room(r).rid);
            List<Map<String, Object>> mics = new ArrayList<>();
            List<Map<String, Object>> locks = new ArrayList<>();
            for (int i = 0; i <= SEATS; i++) {
                mics.add(seat(r.state, live, i));
                if (i > 0) locks.add(StandInServer.obj("micNum", i, "lock_status", live.locked[i] ? 1 : 0));
            }
            int mySeat = me == null ? -1 : live.seatOf(me.uid);
            return StandInServer.obj("miclist", mics, "locklist", locks, "user_iden", mySeat >= 0 ? 1 : 0,
                    "user_mute", mySeat >= 0 && live.muted[mySeat] ? 1 : 0, "applyNum", live.applies.size());
        });
        s.get("/usermic/voiceMic/upmic", r -> {
            State.User me = r.user();
            Live live = r.query.containsKey("rid") ? live(r.state, RoomArea.room(r).rid) : inRoom(r.state, me);
            takeSeat(r.state, live, me, r.intParam("type"), isHost(r.state, live, me));
            return null;
        });
        s.get("/usermic/voiceMic/changeMicSite", r -> {
            State.User me = r.user();
            Live live = live(r.state, RoomArea.room(r).rid);
            int from = live.seatOf(me.uid), to = r.intParam("num");
            if (from <= 0) throw new Req.Fail(Req.Fail.DENIED, "您不在麦上");
            checkFree(live, to);
            live.seats[from] = null;
            live.seats[to] = me.uid;
            live.muted[to] = live.muted[from];
            live.muted[from] = false;
            post(live, MSG_MOVE, seat(r.state, live, to));
            return null;
        });
        s.get("/usermic/voiceMic/downMic", r -> {
            State.User me = r.user();
            Live live = r.query.containsKey("rid") ? live(r.state, RoomArea.room(r).rid) : inRoom(r.state, me);
            leaveSeat(r.state, live, me.uid);
            return null;
        });
        s.get("/usermic/voiceMic/applyMic", r -> {
            State.User me = r.user();
            State.Room room = RoomArea.room(r);
            Live live = live(r.state, room.rid);
            int num = r.intParam("num", -1);
            if (num == 0) {
                if (!me.uid.equals(room.uid)) throw new Req.Fail(Req.Fail.DENIED, "您不是主持人无法上麦");
                if (live.seats[0] != null && !me.uid.equals(live.seats[0])) throw new Req.Fail(Req.Fail.DENIED, "主持位已有人");
                return null; // the host goes on air with /usermic/liveMic/live
            }
            if (live.seatOf(me.uid) >= 0) throw new Req.Fail(Req.Fail.DENIED, "您已在麦上");
            live.applies.put(me.uid, num);
            Map<String, Object> body = seatOf(r.state, live, me, num);
            post(live, MSG_APPLY, body);
            return null;
        });
        s.get("/usermic/liveMic/live", r -> {
            State.User me = r.user();
            State.Room room = RoomArea.room(r);
            if (!me.uid.equals(room.uid)) throw new Req.Fail(Req.Fail.DENIED, "您不是主持人无法上麦");
            Live live = live(r.state, room.rid);
            if (!me.uid.equals(live.seats[0])) {
                live.seats[0] = me.uid;
                post(live, MSG_UP, seat(r.state, live, 0));
            }
            return null;
        });
        s.get("/usermic/voiceMic/applyList", r -> {
            Live live = live(r.state, RoomArea.room(r).rid);
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map.Entry<String, Integer> e : live.applies.entrySet()) {
                State.User u = r.state.user(e.getKey());
                list.add(StandInServer.obj("uid", u.uid, "nickname", u.nickname, "headimage", u.headimage,
                        "sex", u.sex, "wealth_level", u.level, "micNum", String.valueOf(e.getValue())));
            }
            return StandInServer.obj("list", list);
        });
        s.get("/usermic/voiceMic/allowUpMic", r -> {
            Live live = hostsRoom(r);
            State.User u = r.state.user(r.require("uid"));
            Integer asked = u == null ? null : live.applies.get(u.uid);
            if (asked == null) throw new Req.Fail(Req.Fail.NOT_FOUND, "该用户未申请上麦");
            takeSeat(r.state, live, u, asked > 0 && live.seats[asked] == null && !live.locked[asked] ? asked : freeSeat(live), true);
            return null;
        });
        s.get("/usermic/voiceMic/inviteUpMic", r -> {
            Live live = hostsRoom(r);
            State.User u = r.state.user(r.require("userid"));
            if (u == null || !live.users.contains(u.uid)) throw new Req.Fail(Req.Fail.NOT_FOUND, "该用户不在房间");
            int num = Integer.parseInt(r.param("num", "0"));
            takeSeat(r.state, live, u, num > 0 ? num : freeSeat(live), true);
            return null;
        });
        s.get("/usermic/voiceMic/applyKickMic", r -> {
            Live live = hostsRoom(r);
            leaveSeat(r.state, live, r.require("uid"));
            return null;
        });
        s.get("/usermic/voiceMic/setUserMute", r -> {
            Live live = hostsRoom(r);
            mute(r.state, live, r.require("uid"), r.intParam("mute") == 1);
            return null;
        });
        s.get("/usermic/voiceMic/changeMicVoice", r -> {
            State.User me = r.user();
            mute(r.state, live(r.state, RoomArea.room(r).rid), me.uid, r.intParam("mute") == 1);
            return null;
        });
        s.get("/usermic/voiceMic/lockMic", r -> {
            Live live = hostsRoom(r);
            int num = r.intParam("num");
            if (num < 1 || num > SEATS) throw new Req.Fail(Req.Fail.BAD_REQUEST, "麦位不存在");
            live.locked[num] = r.intParam("type") == 1;
            postLocks(live);
            return StandInServer.obj("micNum", num, "lock_status", live.locked[num] ? 1 : 0);
        });
        s.get("/usermic/voiceMic/lockAllMic", r -> {
            Live live = hostsRoom(r);
            for (int i = 1; i <= SEATS; i++) live.locked[i] = live.seats[i] == null;
            postLocks(live);
            return null;
        });
        s.get("/usermic/voiceMic/setRoomAutoMic", r -> {
            Live live = hostsRoom(r);
            live.freeMic = r.intParam("status") == 1;
            return null;
        });
        s.post("/room/roomLock/setRoomLock", r -> {
            State.Room room = ownRoom(r);
            String pass = r.require("pass");
            if (!pass.matches("\\d{4}")) throw new Req.Fail(Req.Fail.BAD_REQUEST, "请输入4位数字密码");
            room.password = pass;
            return null;
        });
        s.post("/room/roomLock/unsetRoomLock", r -> {
            ownRoom(r).password = null;
            return null;
        });
        s.post("/room/roomTopic/updateRoomTopic", r -> {
            State.Room room = ownRoom(r);
            Live live = live(r.state, room.rid);
            room.title = live.topicTitle = r.require("title");
            live.topicContent = r.param("content", "");
            room.tag = r.param("tag", room.tag);
            post(live, MSG_TOPIC, StandInServer.obj("content", live.topicContent));
            return null;
        });
        s.get("/room/roomRight/kickUser", r -> {
            Live live = hostsRoom(r);
            State.User u = r.state.user(r.require("dstuid"));
            if (u == null || !live.users.contains(u.uid)) throw new Req.Fail(Req.Fail.NOT_FOUND, "该用户不在房间");
            leave(live, u);
            live.kicked.add(u.uid);
            return null;
        });
        s.get("/room/roomRight/banSpeak", r -> {
            Live live = hostsRoom(r);
            String uid = r.require("dstuid");
            live.banned.remove(uid);
            if (r.intParam("type") == 1) live.banned.add(uid);
            return null;
        });
        s.post("/room/roomTopic/updateLiveTitle", r -> {
            State.User me = r.user();
            String title = r.require("title");
            for (State.Room room : r.state.rooms) {
                if (me.uid.equals(room.uid) && room.room_type == 2) {
                    room.title = title;
                    room.live = true;
                    live(r.state, room.rid).topicTitle = title;
                    return null;
                }
            }
            throw new Req.Fail(Req.Fail.NOT_FOUND, "您还没有电台房间");
        });
        s.get("/game/common/gameList", r -> new ArrayList<>(r.state.games));
        s.get("/room/roomVipSeat/getVipSeat", r -> {
            State.User me = r.user();
            Live live = live(r.state, RoomArea.room(r).rid);
            State.User on = vipOn(r.state, live);
            return StandInServer.obj("vip_uid", on == null ? 0 : Integer.parseInt(on.uid), "vip_money", r.state.vip_price,
                    "my_money", live.vipPaid.getOrDefault(me.uid, 0L), "nickname", on == null ? "" : on.nickname,
                    "headimage", on == null ? "" : on.headimage, "end_time", on == null ? 0 : live.vipEnd);
        });
        s.get("/room/roomVipSeat/setVipSeat", r -> {
            State.User me = r.user();
            Live live = live(r.state, RoomArea.room(r).rid);
            long paid = live.vipPaid.getOrDefault(me.uid, 0L);
            if (paid < r.state.vip_price) { // first the right to the seat
                if (r.state.diamonds.getOrDefault(me.uid, 0L) < r.state.vip_price - paid) throw new Req.Fail(Req.Fail.DENIED, "钻石不足");
                r.state.diamonds.merge(me.uid, (long) -(r.state.vip_price - paid), Long::sum);
                live.vipPaid.put(me.uid, r.state.vip_price);
                post(live, MSG_VIP, StandInServer.obj("type", 11, "uid", me.uid, "vip_money", r.state.vip_price));
                return null;
            }
            State.User on = vipOn(r.state, live);
            if (on != null && !on.uid.equals(me.uid)) throw new Req.Fail(Req.Fail.DENIED, "贵宾位已有人");
            live.vipUid = me.uid;
            live.vipEnd = System.currentTimeMillis() / 1000 + VIP_SECONDS;
            post(live, MSG_VIP, StandInServer.obj("type", 12, "uid", me.uid, "vip_uid", me.uid, "nickname", me.nickname,
                    "headimage", me.headimage, "endTime", live.vipEnd, "vip_money", r.state.vip_price));
            return null;
        });
        s.post("/game/grapHatGame/setGameStatus", r -> {
            Live live = hostsRoom(r);
            int status = r.intParam("status");
            if (status < 0 || status > 3) throw new Req.Fail(Req.Fail.BAD_REQUEST, "状态错误");
            if (status <= 1) live.heartChoices.clear(); // a new round
            live.heartStatus = status;
            post(live, MSG_GAME, StandInServer.obj("type", 1, "gameStatus", status,
                    "heartResult", status == 3 ? heartResult(r.state, live) : null));
            return null;
        });
        s.post("/game/grapHatGame/setHeartBeatGuest", r -> {
            State.User me = r.user();
            Live live = live(r.state, RoomArea.room(r).rid);
            if (live.heartStatus != 2) throw new Req.Fail(Req.Fail.DENIED, "现在不能选择心动对象");
            int mine = live.seatOf(me.uid), chosen = r.intParam("micNum");
            if (mine < 1) throw new Req.Fail(Req.Fail.DENIED, "您不在麦上");
            if (chosen < 1 || chosen > SEATS || chosen == mine || live.seats[chosen] == null) throw new Req.Fail(Req.Fail.BAD_REQUEST, "该麦位没有嘉宾");
            live.heartChoices.put(mine, chosen);
            post(live, MSG_GAME, StandInServer.obj("type", 3, "gameStatus", 2, "heartResult", heartResult(r.state, live)));
            return null;
        });
        s.get("/room/roomLive/shareSock", r -> {
            State.User me = r.user();
            Live live = live(r.state, RoomArea.room(r).rid);
            live.shares.add(me.uid);
            post(live, MSG_SYSTEM, StandInServer.obj("content", me.nickname + " 分享了房间"));
            return null;
        });
        s.get("/usermic/liveMic/heartLive", r -> {
            r.user();
            return null;
        });
        // The heartbeat mode's animations (effect1..effect4), served by the image host.
        s.get("/common/appResource/getAnimation", r -> {
            Map<String, Object> files = new LinkedHashMap<>();
            for (int i = 0; i < r.state.heart_effects.size(); i++) {
                files.put("effect" + (i + 1), StandInServer.IMG_URL + "/svga/" + r.state.heart_effects.get(i));
            }
            return files;
        });
    }

    /** The choices as the seats show them (mic1..mic4): each pair of seats, effect 1 when both chose each other. */
    static Map<String, Object> heartResult(State st, Live live) {
        Map<String, Object> result = new LinkedHashMap<>();
        List<Integer> done = new ArrayList<>();
        int n = 0;
        for (Map.Entry<Integer, Integer> c : live.heartChoices.entrySet()) {
            int from = c.getKey(), to = c.getValue();
            if (done.contains(from) || n == 4) continue;
            boolean mutual = Integer.valueOf(from).equals(live.heartChoices.get(to));
            done.add(from);
            if (mutual) done.add(to);
            State.User a = st.user(live.seats[from]), b = live.seats[to] == null ? null : st.user(live.seats[to]);
            result.put("mic" + (++n), StandInServer.obj("micNum", from, "uid", a == null ? "" : a.uid,
                    "dstMicNum", to, "dstMicUid", b == null ? 0 : Integer.parseInt(b.uid), "effect", mutual ? 1 : 0,
                    "nickname", a == null ? "" : a.nickname, "dstNickname", b == null ? "" : b.nickname,
                    "headimage150", a == null ? "" : a.headimage, "dstHeadimage", b == null ? "" : b.headimage));
        }
        return result;
    }

    /** The user on the VIP seat, while their time lasts. */
    static State.User vipOn(State st, Live live) {
        return live.vipUid == null || live.vipEnd <= System.currentTimeMillis() / 1000 ? null : st.user(live.vipUid);
    }

    static Live live(State st, int rid) {
        return st.live.computeIfAbsent(rid, Live::new);
    }

    /** The room the user is in. */
    static Live inRoom(State st, State.User me) throws Req.Fail {
        for (Live live : st.live.values()) {
            if (live.users.contains(me.uid)) return live;
        }
        throw new Req.Fail(Req.Fail.DENIED, "您不在房间内");
    }

    /** The rid's room, when the signed-in user hosts it (its owner or on its host seat). */
    static Live hostsRoom(Req r) throws Req.Fail {
        State.User me = r.user();
        Live live = live(r.state, RoomArea.room(r).rid);
        if (!isHost(r.state, live, me)) throw new Req.Fail(Req.Fail.DENIED, "您没有权限");
        return live;
    }

    /** The rid's room, when the signed-in user owns it. */
    static State.Room ownRoom(Req r) throws Req.Fail {
        State.User me = r.user();
        State.Room room = RoomArea.room(r);
        if (!me.uid.equals(room.uid)) throw new Req.Fail(Req.Fail.DENIED, "您没有权限");
        return room;
    }

    static boolean isHost(State st, Live live, State.User me) {
        State.Room room = st.room(live.rid);
        return me.uid.equals(live.seats[0]) || (room != null && me.uid.equals(room.uid));
    }

    /** Seat num for the user: a free, unlocked seat 1..8; without free seats one must ask first. */
    static void takeSeat(State st, Live live, State.User u, int num, boolean granted) throws Req.Fail {
        if (num < 1 || num > SEATS) throw new Req.Fail(Req.Fail.BAD_REQUEST, "麦位不存在");
        if (!granted && !live.freeMic) throw new Req.Fail(Req.Fail.DENIED, "请先申请上麦");
        checkFree(live, num);
        int old = live.seatOf(u.uid);
        if (old == 0) throw new Req.Fail(Req.Fail.DENIED, "您在主持位上");
        if (old > 0) {
            live.seats[old] = null;
            live.muted[old] = false;
            post(live, MSG_DOWN, seatOf(st, live, u, old));
        }
        live.seats[num] = u.uid;
        live.applies.remove(u.uid);
        post(live, MSG_UP, seat(st, live, num));
    }

    static void checkFree(Live live, int num) throws Req.Fail {
        if (num < 1 || num > SEATS) throw new Req.Fail(Req.Fail.BAD_REQUEST, "麦位不存在");
        if (live.locked[num]) throw new Req.Fail(Req.Fail.DENIED, "该麦位被锁定");
        if (live.seats[num] != null) throw new Req.Fail(Req.Fail.DENIED, "该麦位已有人");
    }

    static int freeSeat(Live live) throws Req.Fail {
        for (int i = 1; i <= SEATS; i++) {
            if (live.seats[i] == null && !live.locked[i]) return i;
        }
        throw new Req.Fail(Req.Fail.DENIED, "没有空麦位");
    }

    static void leaveSeat(State st, Live live, String uid) throws Req.Fail {
        int seat = live.seatOf(uid);
        if (seat < 0) throw new Req.Fail(Req.Fail.DENIED, "不在麦上");
        Map<String, Object> body = seat(st, live, seat);
        live.seats[seat] = null;
        live.muted[seat] = false;
        post(live, MSG_DOWN, body);
    }

    static void mute(State st, Live live, String uid, boolean mute) throws Req.Fail {
        int seat = live.seatOf(uid);
        if (seat < 0) throw new Req.Fail(Req.Fail.DENIED, "不在麦上");
        live.muted[seat] = mute;
        post(live, mute ? MSG_MUTE : MSG_UNMUTE, seat(st, live, seat));
    }

    static void postLocks(Live live) {
        List<Map<String, Object>> locks = new ArrayList<>();
        for (int i = 1; i <= SEATS; i++) locks.add(StandInServer.obj("micNum", i, "lock_status", live.locked[i] ? 1 : 0));
        post(live, MSG_LOCK, StandInServer.obj("locklist", locks));
    }

    static void leaveAll(State st, State.User me) throws Req.Fail {
        for (Live live : new ArrayList<>(st.live.values())) {
            if (live.users.contains(me.uid)) leave(live, me);
        }
    }

    static void leave(Live live, State.User me) throws Req.Fail {
        live.users.remove(me.uid);
        live.applies.remove(me.uid);
        live.entered.remove(me.uid);
        if (live.seatOf(me.uid) >= 0) {
            int seat = live.seatOf(me.uid);
            Map<String, Object> body = StandInServer.obj("micSite", String.valueOf(seat), "uid", me.uid);
            live.seats[seat] = null;
            live.muted[seat] = false;
            post(live, MSG_DOWN, body);
        }
        post(live, MSG_EXIT, StandInServer.obj("uid", me.uid));
    }

    /** The room's messages for the user: from their entry on (0) or after last_id. */
    static Map<String, Object> messages(Req r, boolean after) throws Req.Fail {
        State.User me = r.user();
        Live live = inRoom(r.state, me);
        int from = after ? r.intParam("last_id") : live.entered.getOrDefault(me.uid, live.messages.size());
        from = Math.max(from, live.entered.getOrDefault(me.uid, 0));
        List<Object> list = new ArrayList<>(live.messages.subList(Math.min(from, live.messages.size()), live.messages.size()));
        return StandInServer.obj("index", live.messages.size(), "list", list);
    }

    static void post(Live live, int msgId, Map<String, Object> body) {
        live.messages.add(StandInServer.obj("msghead", StandInServer.obj("msgid", msgId, "rid", live.rid), "msgbody", body));
    }

    /** An emoji with its result: one of the seed's results for a game (dice, morra, lottery ball), none for the others. */
    static Map<String, Object> emoj(State st, int id) {
        int kinds = 0;
        for (State.Expression e : st.expressions) if (e.id == id) kinds = e.results;
        return StandInServer.obj("id", id, "type", kinds > 0 ? 1 : 0, "result", kinds > 0 ? RANDOM.nextInt(kinds) : 0,
                "source_url", "http://img.service.example/emoj/" + id + ".svga");
    }

    /** A seat as the app's OnlineMicEntity and P2RoomMsgBodyEntity read it. */
    static Map<String, Object> seat(State st, Live live, int num) {
        State.User u = live.seats[num] == null ? null : st.user(live.seats[num]);
        if (u == null) return StandInServer.obj("micNum", String.valueOf(num), "micSite", String.valueOf(num), "isMute", 0);
        return seatOf(st, live, u, num);
    }

    static Map<String, Object> seatOf(State st, Live live, State.User u, int num) {
        Map<String, Object> m = user(u);
        m.put("micNum", String.valueOf(num));
        m.put("micSite", String.valueOf(num));
        m.put("isMute", num >= 0 && live.muted[num] ? 1 : 0);
        m.put("applyNum", live.applies.size());
        return m;
    }

    /** A user as the app's UserEntity reads it in room messages. */
    static Map<String, Object> user(State.User u) {
        return StandInServer.obj("uid", u.uid, "nickname", u.nickname, "headimage", u.headimage,
                "sex", u.sex, "wealth_level", u.level, "noble_id", u.noble_id, "stealth", u.stealth,
                "is_anchor", u.is_anchor);
    }

    /** The room as the app's RoomInfoEntity reads it, for the user entering. */
    static Map<String, Object> roomInfo(State st, State.Room room, Live live, State.User me) {
        State.User owner = st.user(room.uid);
        String head = owner == null ? null : owner.headimage;
        boolean isOwner = me != null && me.uid.equals(room.uid);
        return StandInServer.obj("rid", room.rid, "room_type", room.room_type, "artist_uid", room.uid,
                "roomowner_uid", room.uid, "is_host", isOwner, "mobile_live_title", room.title,
                "nickname", owner == null ? "" : owner.nickname, "headimage", head,
                "phone_hall_poster", room.poster != null ? room.poster : head,
                "user_count", String.valueOf(live.users.size()), "topic_title", room.title,
                "hot_price", live.users.size() * 100L, "status", room.live ? 1 : 0,
                "allow_mic", live.freeMic ? 1 : 0, "user_iden", isOwner ? 1 : 0,
                "is_follow", me != null && st.follows(me.uid, room.uid),
                "is_truelove", me != null && GiftArea.isFan(st, me.uid, room.uid) ? 1 : 0,
                "gameId", "teamgame".equals(room.tag) ? 2 : 0, "startGame", st.team_pk.getOrDefault(room.rid, new RoomPartsArea.Pk()).status == 0, "activity", st.room_banners);
    }
}
