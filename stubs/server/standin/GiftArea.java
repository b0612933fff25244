// Part of the backend stand-in (stubs/server): gifts and red packs in a room — the gift lists (the
// pages, the free gift, the user's package), sending (diamonds, or the package, drop by price x
// count x receivers; the receivers' gift walls grow; the room's chat hears of it), the gift wall,
// and red packs: sending (welfare packs to the seats, true-love packs for an anchor's fans),
// the room's list, their state, grabbing (level 6 and up, once each, a random share); an anchor's
// true-love group in the room: its info, a fan's tasks, its fan title (joining and the fans are
// MineArea's, as on the user's true-love page).
package standin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

public class GiftArea {
    /** Answers of a send with too few diamonds: one receiver, several. */
    static final int INSUFFICIENT = 4202, INSUFFICIENT_MORE = 4602;
    /** A red pack that is not open yet: the app asks again a moment later. */
    static final int NOT_OPEN = 401;
    static final int MSG_GIFT = 8, MSG_GIFT_MORE = 131, MSG_RED_PACK = 137;
    static final int FLOWER = 2, TRUE_LOVE_PACK = 3;
    static final int MAX_COUNT = 99999, GRAB_LEVEL = 6;
    private static final Random RANDOM = new Random();

    /** A gift: page 0 hot, 1 exclusive (with the red-pack gifts, tab "13"); price in diamonds. */
    public static class Gift {
        public int gid, page;
        public String name, tab = "";
        public long price;
    }

    public static class Received {
        public String uid, from;
        public int gid, count, rid;
        public boolean seen;
        /** When it was sent (epoch seconds). */
        public long time;
    }

    public static class RedPack {
        public String red_id, src, dst;
        public int rid, userCount;
        public boolean truelove;
        /** When it opens (epoch seconds). */
        public long open_at;
        public final List<Long> shares = new ArrayList<>();
        public final List<String> grabbed = new ArrayList<>();
    }

    static void register(StandInServer s) {
        registerTrueLove(s);
        s.get("/gift/giftList/getGiftList", r -> {
            List<List<Map<String, Object>>> pages = new ArrayList<>();
            for (int i = 0; i < 3; i++) pages.add(new ArrayList<>());
            for (Gift g : r.state.gifts) {
                while (pages.size() <= g.page) pages.add(new ArrayList<>());
                if (g.gid != FLOWER) pages.get(g.page).add(gift(g));
            }
            return pages;
        });
        s.get("/gift/giftList/getFreeList", r -> {
            State.User me = r.viewer();
            Gift flower = gift(r.state, FLOWER);
            List<Map<String, Object>> list = new ArrayList<>();
            if (flower == null) return list;
            long wait = me == null ? 0 : Math.max(0, r.state.free_gift_at.getOrDefault(me.uid, 0L) - now());
            Map<String, Object> g = gift(flower);
            g.put("have", wait == 0 ? 1 : 0);
            g.put("remaintime", wait);
            list.add(g);
            return list;
        });
        s.get("/gift/giftList/getSotckGift", r -> {
            State.User me = r.user();
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map.Entry<String, Integer> e : r.state.gift_stock.getOrDefault(me.uid, new LinkedHashMap<>()).entrySet()) {
                Gift g = gift(r.state, Integer.parseInt(e.getKey()));
                if (g == null || e.getValue() <= 0) continue;
                Map<String, Object> m = gift(g);
                m.put("num", String.valueOf(e.getValue()));
                list.add(m);
            }
            return list;
        });
        s.get("/gift/sendGift/send", r -> send(r, false));
        s.get("/gift/sendGift/sendMore", r -> send(r, true));
        s.get("/gift/giftWall/getMyWall", r -> {
            State.User me = r.viewer();
            String uid = r.require("userid");
            List<Map<String, Object>> list = new ArrayList<>();
            for (Gift g : r.state.gifts) {
                int num = 0;
                boolean fresh = false;
                for (Received rc : r.state.received) {
                    if (rc.uid.equals(uid) && rc.gid == g.gid) {
                        num += rc.count;
                        fresh |= !rc.seen;
                    }
                }
                list.add(StandInServer.obj("gid", String.valueOf(g.gid), "name", g.name, "num", num, "new", fresh));
            }
            // The owner has now seen what came in.
            if (me != null && me.uid.equals(uid)) {
                for (Received rc : r.state.received) if (rc.uid.equals(uid)) rc.seen = true;
            }
            return StandInServer.obj("list", StandInServer.page(list, r.intParam("page", 1) - 1, 100));
        });
        s.get("/gift/giftWall/getUserViewList", r -> {
            String uid = r.require("userid");
            List<Map<String, Object>> list = new ArrayList<>();
            List<Integer> gids = new ArrayList<>();
            for (Received rc : r.state.received) {
                if (rc.uid.equals(uid) && !gids.contains(rc.gid)) {
                    gids.add(rc.gid);
                    list.add(StandInServer.obj("giftId", String.valueOf(rc.gid)));
                }
            }
            return list;
        });
        s.post("/gift/redPack/sendRoomPack", GiftArea::sendRedPack);
        s.post("/gift/redPack/getRoomRedPackList", r -> {
            State.User me = r.user();
            int rid = r.intParam("rid");
            List<Map<String, Object>> welfare = new ArrayList<>(), truelove = new ArrayList<>();
            for (RedPack p : r.state.red_packs) {
                if (p.rid != rid || p.grabbed.size() >= p.userCount || p.grabbed.contains(me.uid)) continue;
                (p.truelove ? truelove : welfare).add(pack(r.state, p));
            }
            return StandInServer.obj("truelove", StandInServer.obj("data", truelove), "welfare", StandInServer.obj("data", welfare));
        });
        s.post("/gift/redPack/getRedPackInfo", r -> {
            State.User me = r.user();
            RedPack p = redPack(r);
            return StandInServer.obj("info", pack(r.state, p), "istruelove", !p.truelove || isFan(r.state, me.uid, p.dst));
        });
        s.post("/gift/redPack/grabRedPack", r -> {
            State.User me = r.user();
            RedPack p = redPack(r);
            if (me.level < GRAB_LEVEL) throw new Req.Fail(Req.Fail.DENIED, "6级以上才能领取～");
            if (now() < p.open_at) throw new Req.Fail(NOT_OPEN, "红包还未开启");
            if (p.truelove && !isFan(r.state, me.uid, p.dst)) throw new Req.Fail(Req.Fail.DENIED, "加入真爱团才能领取");
            if (p.grabbed.contains(me.uid)) throw new Req.Fail(Req.Fail.DENIED, "您已经抢过这个红包了");
            long coin = 0;
            if (p.grabbed.size() < p.userCount) {
                coin = p.shares.get(p.grabbed.size());
                p.grabbed.add(me.uid);
                r.state.diamonds.merge(me.uid, coin, Long::sum);
            }
            return StandInServer.obj("coin", coin);
        });
    }

    static void registerTrueLove(StandInServer s) {
        s.get("/room/trueLove/getTrueLoveInfo", r -> {
            State.User me = r.user();
            State.User anchor = anchor(r);
            int count = 0;
            long end = 0;
            for (State.TrueLove t : r.state.true_loves) {
                if (!t.anchor.equals(anchor.uid) || t.end <= now()) continue;
                count++;
                if (t.uid.equals(me.uid)) end = t.end;
            }
            return StandInServer.obj("title", title(r.state, anchor), "count", count, "is_truelove", end > 0 ? 1 : 0, "endtime", end,
                    "price", r.state.true_love_price, "days", r.state.true_love_days);
        });
        s.get("/room/trueLove/taskList", r -> {
            State.User me = r.user();
            State.User anchor = anchor(r);
            int gifts = 0;
            for (Received rc : r.state.received) if (rc.uid.equals(anchor.uid) && rc.from.equals(me.uid)) gifts += rc.count;
            boolean inRoom = false;
            for (LiveRoomArea.Live live : r.state.live.values()) {
                State.Room room = r.state.room(live.rid);
                inRoom |= room != null && anchor.uid.equals(room.uid) && live.users.contains(me.uid);
            }
            return StandInServer.obj("list", List.of(task("进入主播房间", 5, inRoom), task("送出1个礼物", 10, gifts >= 1),
                    task("送出10个礼物", 50, gifts >= 10)));
        });
        s.get("/room/trueLove/editFanTitle", r -> {
            State.User me = r.user();
            State.User anchor = anchor(r);
            if (!anchor.uid.equals(me.uid)) throw new Req.Fail(Req.Fail.DENIED, "只有主播可以修改粉丝团头衔");
            String title = r.require("title").trim();
            if (title.length() > 6) throw new Req.Fail(Req.Fail.BAD_REQUEST, "头衔最多6个字");
            r.state.fan_titles.put(me.uid, title);
            return new StandInServer.Reply("修改成功", null);
        });
    }

    /** uid's place in anchor's true-love group, or null. */
    static State.TrueLove membership(State st, String uid, String anchor) {
        for (State.TrueLove t : st.true_loves) if (t.uid.equals(uid) && t.anchor.equals(anchor)) return t;
        return null;
    }

    /** uid joins anchor's true-love group (from the room's true-love dialog). */
    static State.TrueLove join(State st, String uid, String anchor) {
        State.TrueLove t = new State.TrueLove();
        t.uid = uid;
        t.anchor = anchor;
        st.true_loves.add(t);
        return t;
    }

    private static State.User anchor(Req r) throws Req.Fail {
        State.User u = r.state.user(r.require("uid"));
        if (u == null) throw new Req.Fail(Req.Fail.NOT_FOUND, "用户不存在");
        return u;
    }

    private static String title(State st, State.User anchor) {
        return st.fan_titles.getOrDefault(anchor.uid, anchor.nickname + "团");
    }

    private static Map<String, Object> task(String name, int exper, boolean done) {
        return StandInServer.obj("name", name, "exper", exper, "done", done);
    }

    /** A gift to one receiver (send) or to several (sendMore; is_all 1 with no uids: everyone on a seat); the answer carries the sender's balances. */
    private static Object send(Req r, boolean more) throws Req.Fail {
        State.User me = r.user();
        LiveRoomArea.Live live = LiveRoomArea.inRoom(r.state, me);
        Gift g = gift(r.state, r.intParam("gid"));
        if (g == null) throw new Req.Fail(Req.Fail.NOT_FOUND, "礼物不存在");
        int count = r.intParam("count");
        if (count < 1 || count > MAX_COUNT) throw new Req.Fail(Req.Fail.BAD_REQUEST, "礼物数量为1-99999");
        boolean all = more && r.intParam("is_all", 0) == 1;
        List<State.User> to = receivers(r, live, all);
        if (to.isEmpty()) throw new Req.Fail(Req.Fail.BAD_REQUEST, "请选择要送礼的人");
        boolean stock = r.intParam("isstock", 2) == 1;
        long wait = 0;
        if (g.gid == FLOWER) {
            if (all || to.size() > 1 || !to.get(0).uid.equals(live.seats[0])) throw new Req.Fail(Req.Fail.DENIED, "鲜花只能送给主持人哦");
            long at = r.state.free_gift_at.getOrDefault(me.uid, 0L);
            if (now() < at) throw new Req.Fail(Req.Fail.DENIED, "鲜花还在准备中，请稍后再送");
            wait = r.state.free_gift_seconds;
            r.state.free_gift_at.put(me.uid, now() + wait);
        } else if (stock) {
            Map<String, Integer> mine = r.state.gift_stock.getOrDefault(me.uid, new LinkedHashMap<>());
            int need = count * to.size(), have = mine.getOrDefault(String.valueOf(g.gid), 0);
            if (have < need) throw new Req.Fail(Req.Fail.DENIED, "库存礼物不足");
            mine.put(String.valueOf(g.gid), have - need);
        } else {
            long cost = g.price * count * to.size();
            long balance = r.state.diamonds.getOrDefault(me.uid, 0L);
            if (balance < cost) throw new Req.Fail(more ? INSUFFICIENT_MORE : INSUFFICIENT, "钻石余额不足", StandInServer.obj("need", cost - balance));
            r.state.diamonds.put(me.uid, balance - cost);
        }
        for (State.User u : to) {
            Received rc = new Received();
            rc.uid = u.uid;
            rc.from = me.uid;
            rc.gid = g.gid;
            rc.count = count;
            rc.rid = live.rid;
            rc.time = now();
            r.state.received.add(rc);
        }
        String streamer = me.uid + "_" + g.gid;
        Map<String, Object> gift = StandInServer.obj("gid", g.gid, "giftname", g.name, "restype", 0, "isGroup", 0);
        if (!more) {
            State.User u = to.get(0);
            gift.putAll(StandInServer.obj("giftcount", count, "num", count, "streamerNum", count, "streamerId", 0));
            Map<String, Object> getter = LiveRoomArea.user(u);
            getter.put("micnum", live.seatOf(u.uid));
            LiveRoomArea.post(live, MSG_GIFT, StandInServer.obj("sender", LiveRoomArea.user(me), "getter", getter, "gift", gift));
        } else {
            StringBuilder names = new StringBuilder();
            Map<String, Object> heads = new LinkedHashMap<>(), seats = new LinkedHashMap<>(), streams = new LinkedHashMap<>();
            for (State.User u : to) {
                names.append(names.length() == 0 ? "" : "、").append(u.nickname);
                heads.put(u.uid, u.headimage);
                seats.put(u.uid, live.seatOf(u.uid));
                streams.put(u.uid, streamer + "_" + u.uid);
            }
            gift.putAll(StandInServer.obj("oneUserGetGiftCount", count, "singleStreamNum", count, "streamerId", streams));
            LiveRoomArea.post(live, MSG_GIFT_MORE, StandInServer.obj("is_all", all, "sender", LiveRoomArea.user(me), "gift", gift,
                    "getter", StandInServer.obj("allNickName", names.toString(), "headimage", heads, "micnum", seats)));
        }
        return StandInServer.obj("gid", g.gid, "remaintime", wait, "balance", String.valueOf(r.state.diamonds.getOrDefault(me.uid, 0L)),
                "bw_balance", String.valueOf(r.state.golds.getOrDefault(me.uid, 0L)));
    }

    private static List<State.User> receivers(Req r, LiveRoomArea.Live live, boolean all) throws Req.Fail {
        List<State.User> to = new ArrayList<>();
        String uids = r.param("dstuid", "");
        if (all && uids.isEmpty()) {
            for (String uid : live.seats) if (uid != null) to.add(r.state.user(uid));
            return to;
        }
        for (String uid : uids.split(",")) {
            if (uid.trim().isEmpty()) continue;
            State.User u = r.state.user(uid.trim());
            if (u == null) throw new Req.Fail(Req.Fail.NOT_FOUND, "用户不存在");
            to.add(u);
        }
        return to;
    }

    /**
     * A red pack: gid 3 is a true-love pack of amount diamonds in user_count packs (1k-200k, 5-30)
     * for the fans of the anchor dstuid; any other is a welfare pack: count gifts of amount
     * diamonds to each receiver on a seat, each gift one pack.
     */
    private static Object sendRedPack(Req r) throws Req.Fail {
        State.User me = r.user();
        LiveRoomArea.Live live = LiveRoomArea.inRoom(r.state, me);
        State.Room room = r.state.room(live.rid);
        if (room != null && room.locked()) throw new Req.Fail(Req.Fail.DENIED, "房间上锁状态不能发红包哦~");
        boolean truelove = String.valueOf(TRUE_LOVE_PACK).equals(r.param("gid"));
        List<State.User> to = receivers(r, live, r.intParam("is_all", 0) == 1);
        if (to.isEmpty()) throw new Req.Fail(Req.Fail.BAD_REQUEST, "请选择要发红包的人");
        for (State.User u : to) {
            if (u.stealth == 1) throw new Req.Fail(Req.Fail.DENIED, "不能给神秘人发送红包");
        }
        long amount = r.longParam("amount"), cost;
        int packs;
        if (truelove) {
            packs = r.intParam("user_count");
            if (to.size() != 1) throw new Req.Fail(Req.Fail.BAD_REQUEST, "真爱红包只能送给一个人");
            if (amount < 1000) throw new Req.Fail(Req.Fail.BAD_REQUEST, "最少发送1k红包哦");
            if (amount > 200000) throw new Req.Fail(Req.Fail.BAD_REQUEST, "最多发送200k红包哦");
            if (packs < 5) throw new Req.Fail(Req.Fail.BAD_REQUEST, "最少发送5个红包哦");
            if (packs > 30) throw new Req.Fail(Req.Fail.BAD_REQUEST, "最多发送30个红包哦");
            cost = amount;
        } else {
            int count = r.intParam("count");
            if (count < 1 || count > MAX_COUNT || amount < 1) throw new Req.Fail(Req.Fail.BAD_REQUEST, "红包数量为1-99999");
            packs = count * to.size();
            cost = amount * packs;
        }
        long balance = r.state.diamonds.getOrDefault(me.uid, 0L);
        if (balance < cost) throw new Req.Fail(INSUFFICIENT, "钻石余额不足", StandInServer.obj("need", cost - balance));
        r.state.diamonds.put(me.uid, balance - cost);
        RedPack p = new RedPack();
        p.red_id = UUID.randomUUID().toString().replace("-", "").substring(0, 12);
        p.rid = live.rid;
        p.src = me.uid;
        p.dst = to.get(0).uid;
        p.truelove = truelove;
        p.userCount = packs;
        p.open_at = now() + r.state.red_pack_delay;
        p.shares.addAll(split(cost, packs));
        r.state.red_packs.add(p);
        LiveRoomArea.post(live, MSG_RED_PACK, StandInServer.obj("red_id", p.red_id, "truelove", truelove));
        return null;
    }

    /** total in n random shares of at least 1 each (all 0 when total is below n). */
    static List<Long> split(long total, int n) {
        List<Long> shares = new ArrayList<>();
        if (total < n) {
            for (int i = 0; i < n; i++) shares.add(i < total ? 1L : 0L);
            return shares;
        }
        List<Long> cuts = new ArrayList<>();
        while (cuts.size() < n - 1) {
            long c = 1 + (long) (RANDOM.nextDouble() * (total - 1));
            if (!cuts.contains(c)) cuts.add(c);
        }
        Collections.sort(cuts);
        long last = 0;
        for (long c : cuts) {
            shares.add(c - last);
            last = c;
        }
        shares.add(total - last);
        return shares;
    }

    /** A red pack as the app reads it (status 1: counting down, 2: open, 0: all taken). */
    private static Map<String, Object> pack(State st, RedPack p) {
        State.User src = st.user(p.src), dst = st.user(p.dst);
        long left = Math.max(0, p.open_at - now());
        int status = p.grabbed.size() >= p.userCount ? 0 : left > 0 ? 1 : 2;
        return StandInServer.obj("red_id", p.red_id, "rid", p.rid, "userCount", p.userCount, "red_status", status, "down_time", left,
                "src_nickname", src.nickname, "src_headimage", src.headimage, "dst_nickname", dst.nickname,
                "dst_headimage", dst.headimage, "dstUid", Integer.parseInt(dst.uid));
    }

    private static RedPack redPack(Req r) throws Req.Fail {
        String id = r.require("red_pack_id");
        for (RedPack p : r.state.red_packs) if (p.red_id.equals(id)) return p;
        throw new Req.Fail(Req.Fail.NOT_FOUND, "红包不存在");
    }

    /** uid is in anchor's true-love group (not expired). */
    static boolean isFan(State st, String uid, String anchor) {
        for (State.TrueLove t : st.true_loves) {
            if (t.uid.equals(uid) && t.anchor.equals(anchor) && t.end > now()) return true;
        }
        return false;
    }

    private static Gift gift(State st, int gid) {
        for (Gift g : st.gifts) if (g.gid == gid) return g;
        return null;
    }

    private static Map<String, Object> gift(Gift g) {
        return StandInServer.obj("gid", g.gid, "giftname", g.name, "name", g.name, "price", String.valueOf(g.price),
                "tab", g.tab, "have", 1, "streamer_num", "1");
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }
}
