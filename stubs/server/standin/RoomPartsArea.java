// Part of the backend stand-in (stubs/server): the room head's parts — the room backgrounds (sold,
// owned for some days, set on a room), adding room managers, the heat rank of a room's gift senders
// (day and month) and the team-PK mode (seats 1-4 against 5-8 by the gifts they get in a round).
package standin;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

class RoomPartsArea {
    /** The room message of the team-PK mode (GrabHatInfoBodyEntity) and of a new background. */
    static final int MSG_PK = 119, MSG_BACKGROUND = 120;

    /** A background: type "1" system (free, kept), "3" sold for days; price in diamonds. */
    public static class Background {
        public int id, days;
        public String name, img_extend, type;
        public long price;
    }

    /** A background a user owns until end (epoch seconds; 0: for good). */
    public static class OwnedBg {
        public String uid;
        public int back_id;
        public long end;
    }

    /** A room's team-PK mode: its status (0 off, 1 playing, 3 punishment), end, topic and the gifts since its start. */
    public static class Pk {
        public int status;
        int from;
        long end;
        String topic = "";
    }

    static void register(StandInServer s) {
        s.get("/room/roomBackImg/getBackImg", r -> {
            String type = r.param("type", "0");
            List<Object> list = new ArrayList<>();
            for (Background b : r.state.room_backgrounds) {
                if (!type.matches("[123]") || type.equals(b.type)) list.add(StandInServer.obj("id", b.id, "name", b.name,
                        "img_extend", b.img_extend, "type", b.type, "price", b.price, "price_id", String.valueOf(b.days)));
            }
            return StandInServer.obj("list", list);
        });
        s.get("/room/roomBackImg/getUserBackImg", r -> {
            State.User me = r.user();
            State.Room room = ownRoom(r.state, me);
            List<Object> list = new ArrayList<>();
            for (OwnedBg o : r.state.user_backgrounds) {
                Background b = background(r.state, o.back_id);
                if (!o.uid.equals(me.uid) || b == null) continue;
                list.add(StandInServer.obj("backInfo", StandInServer.obj("id", b.id, "img_extend", b.img_extend, "type", b.type),
                        "is_overdue", overdue(o) ? 1 : 0, "select", room != null && room.back_id == b.id,
                        "end_time_str", o.end == 0 ? "永久" : LocalDate.ofEpochDay(o.end / 86400).toString()));
            }
            return StandInServer.obj("list", list);
        });
        s.get("/room/roomBackImg/bugBackImg", r -> {
            State.User me = r.user();
            Background b = background(r.state, r.intParam("back_id"));
            if (b == null) throw new Req.Fail(Req.Fail.NOT_FOUND, "背景不存在");
            long balance = r.state.diamonds.getOrDefault(me.uid, 0L);
            if (balance < b.price) throw new Req.Fail(Req.Fail.DENIED, "钻石不足");
            r.state.diamonds.put(me.uid, balance - b.price);
            OwnedBg o = owned(r.state, me.uid, b.id);
            if (o == null) {
                o = new OwnedBg();
                o.uid = me.uid;
                o.back_id = b.id;
                r.state.user_backgrounds.add(o);
            }
            o.end = b.days == 0 ? 0 : Math.max(o.end, GiftArea.now()) + b.days * 86400L;
            return null;
        });
        s.get("/room/roomBackImg/setRoomBackImg", r -> {
            LiveRoomArea.Live live = LiveRoomArea.hostsRoom(r);
            OwnedBg o = owned(r.state, r.user().uid, r.intParam("id"));
            if (o == null || overdue(o)) throw new Req.Fail(Req.Fail.DENIED, "请先购买该背景");
            Background b = background(r.state, o.back_id);
            r.state.room(live.rid).back_id = b.id;
            LiveRoomArea.post(live, MSG_BACKGROUND, StandInServer.obj("id", b.id, "img_extend", b.img_extend));
            return null;
        });
        s.get("/room/roomBackImg/delUserBack", r -> {
            State.User me = r.user();
            int id = r.intParam("back_id");
            if (!r.state.user_backgrounds.removeIf(o -> o.uid.equals(me.uid) && o.back_id == id)) throw new Req.Fail(Req.Fail.NOT_FOUND, "背景不存在");
            return null;
        });
        s.get("/room/roomManage/addRoomManager", r -> {
            State.Room room = LiveRoomArea.ownRoom(r);
            State.User u = r.state.user(r.require("manage_uid"));
            if (u == null) throw new Req.Fail(Req.Fail.NOT_FOUND, "用户不存在");
            if (r.state.room_managers.stream().anyMatch(m -> m.rid == room.rid && m.uid.equals(u.uid))) throw new Req.Fail(Req.Fail.DENIED, "该用户已是管理员");
            State.RoomManager m = new State.RoomManager();
            m.rid = room.rid;
            m.uid = u.uid;
            r.state.room_managers.add(m);
            return new StandInServer.Reply("设置成功", null);
        });
        s.get("/room/roomHotrank/getRoomHotRank", r -> rank(r, LocalDate.now(ZoneId.systemDefault())));
        s.get("/room/roomHotrank/getRoomHotRankMonth", r -> rank(r, LocalDate.now(ZoneId.systemDefault()).withDayOfMonth(1)));
        s.post("/game/teamWarGame/setGameStatus", r -> {
            LiveRoomArea.Live live = LiveRoomArea.hostsRoom(r);
            int status = r.intParam("status");
            if (status != 0 && status != 1 && status != 3) throw new Req.Fail(Req.Fail.BAD_REQUEST, "状态错误");
            Pk pk = r.state.team_pk.computeIfAbsent(live.rid, k -> new Pk());
            if (status == 1) {
                pk.from = r.state.received.size();
                pk.end = GiftArea.now() + Math.max(60, r.intParam("gameLen", 300));
                String topic = r.param("topic", "");
                pk.topic = topic.isEmpty() && !r.state.pk_topics.isEmpty() ? r.state.pk_topics.get(new Random().nextInt(r.state.pk_topics.size())) : topic;
            } else if (status == 3) {
                if (pk.status != 1) throw new Req.Fail(Req.Fail.DENIED, "PK还没有开始");
                pk.end = GiftArea.now();
                LiveRoomArea.post(live, MSG_PK, standings(r.state, live, pk, 2)); // the seats' hats, then the result
            }
            pk.status = status;
            LiveRoomArea.post(live, MSG_PK, standings(r.state, live, pk, 1));
            return null;
        });
    }

    /** The round as the seats read it: the best of each team, the MVP and the clown, and at the end the result. */
    static Map<String, Object> standings(State st, LiveRoomArea.Live live, Pk pk, int type) {
        long[] got = new long[LiveRoomArea.SEATS + 1];
        for (GiftArea.Received rc : st.received.subList(Math.min(pk.from, st.received.size()), st.received.size())) {
            int seat = live.seatOf(rc.uid);
            if (rc.rid == live.rid && seat > 0) got[seat] += price(st, rc.gid) * rc.count;
        }
        int up = best(live, got, 1, true), down = best(live, got, 5, true);
        long upSum = 0, downSum = 0;
        for (int i = 1; i <= LiveRoomArea.SEATS; i++) {
            if (i <= 4) upSum += got[i];
            else downSum += got[i];
        }
        Map<String, Object> m = StandInServer.obj("type", type, "gameStatus", pk.status, "overTime", String.valueOf(pk.end), "topic", pk.topic);
        if (up > 0) m.putAll(StandInServer.obj("upMaxMicNum", up, "upMaxUid", Integer.parseInt(live.seats[up]), "upMaxNickname", st.user(live.seats[up]).nickname));
        if (down > 0) m.putAll(StandInServer.obj("downMaxMicNum", down, "downMaxUid", Integer.parseInt(live.seats[down]), "downMaxNickname", st.user(live.seats[down]).nickname));
        int mvp = up > 0 && (down <= 0 || got[up] >= got[down]) ? up : down;
        if (mvp > 0 && got[mvp] > 0) m.put("mvpInfo", mic(st, live, mvp));
        int clown = upSum >= downSum ? best(live, got, 5, false) : best(live, got, 1, false);
        if (clown > 0 && upSum != downSum) m.put("clownInfo", mic(st, live, clown));
        if (pk.status == 3) m.put("pkResult", upSum == downSum ? "平局" : (upSum > downSum ? "上麦队" : "下麦队") + "获胜");
        return m;
    }

    /** The seat of four from `first` that got the most (or least) in the round; -1 when all are free. */
    static int best(LiveRoomArea.Live live, long[] got, int first, boolean most) {
        int seat = -1;
        for (int i = first; i < first + 4; i++) {
            if (live.seats[i] != null && (seat < 0 || (most ? got[i] > got[seat] : got[i] < got[seat]))) seat = i;
        }
        return seat;
    }

    static Map<String, Object> mic(State st, LiveRoomArea.Live live, int seat) {
        State.User u = st.user(live.seats[seat]);
        return StandInServer.obj("micNum", seat, "uid", u.uid, "nickname", u.nickname, "headimage150", u.headimage, "micGrade", 1);
    }

    /** The room's gift senders since `from` (a day or a month), most diamonds first. */
    static Map<String, Object> rank(Req r, LocalDate from) throws Req.Fail {
        State.Room room = RoomArea.room(r);
        long since = from.atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
        Map<String, Long> sent = new LinkedHashMap<>();
        for (GiftArea.Received rc : r.state.received) {
            if (rc.rid == room.rid && rc.time >= since) sent.merge(rc.from, price(r.state, rc.gid) * rc.count, Long::sum);
        }
        List<Map.Entry<String, Long>> order = new ArrayList<>(sent.entrySet());
        order.sort((a, b) -> Long.compare(b.getValue(), a.getValue()));
        List<Object> list = new ArrayList<>();
        for (Map.Entry<String, Long> e : order) {
            State.User u = r.state.user(e.getKey());
            boolean manager = r.state.room_managers.stream().anyMatch(m -> m.rid == room.rid && m.uid.equals(u.uid));
            list.add(StandInServer.obj("uid", u.uid, "nickname", u.nickname, "headimage", u.headimage, "price", String.valueOf(e.getValue()),
                    "wealth_level", u.level, "is_manager", manager ? 1 : 0, "is_truelove", GiftArea.isFan(r.state, u.uid, room.uid) ? 1 : 0));
        }
        return StandInServer.obj("list", StandInServer.page(list, r.intParam("page", 1) - 1, r.intParam("size", 20)));
    }

    static long price(State st, int gid) {
        for (GiftArea.Gift g : st.gifts) {
            if (g.gid == gid) return g.price;
        }
        return 0;
    }

    static Background background(State st, int id) {
        for (Background b : st.room_backgrounds) {
            if (b.id == id) return b;
        }
        return null;
    }

    static OwnedBg owned(State st, String uid, int id) {
        for (OwnedBg o : st.user_backgrounds) {
            if (o.uid.equals(uid) && o.back_id == id) return o;
        }
        return null;
    }

    static boolean overdue(OwnedBg o) {
        return o.end != 0 && o.end < GiftArea.now();
    }

    static State.Room ownRoom(State st, State.User me) {
        for (State.Room room : st.rooms) {
            if (room.uid.equals(me.uid)) return room;
        }
        return null;
    }
}
