// Part of the backend stand-in (stubs/server): the dress-up store, my decorations and the nobles.
package standin;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Decorations (badges, stock_type 1; frames, 2) are bought with diamonds, for oneself or for a
 * mutual follower, and last their days from the purchase (a renewal extends them). A noble is
 * bought with money: the server makes the order, which stays unpaid (no payment service here).
 */
public class StoreArea {
    static final int MUTUAL_PAGE_SIZE = 20;
    static final long DAY = 86400;

    /** A decoration on sale. type 6 and stock_type 3 (cars) are not listed by the app. */
    public static class Item {
        public String id, name, img_url, desc;
        public int stock_type, type, day, canbuy = 1, recommend, isnew;
        public long price;
        public float frame_ratio = 1;
    }

    /** A decoration a user owns, until expire (epoch seconds). */
    public static class Owned {
        public String uid, id;
        public long expire, bought_at;
        public boolean isnew, worn;
    }

    /** A noble rank (nid 1..8): its prices and the noble score that protecting it costs. */
    public static class Noble {
        public int nid, protect_score;
        public String name;
        public List<Map<String, Object>> prices = new ArrayList<>();
    }

    /** A rank a user holds, until endtime (epoch seconds). */
    public static class UserNoble {
        public String uid;
        public int nid;
        public long endtime;
        public boolean protect;
    }

    /** An order for a noble: stays unpaid until a payment is confirmed, which nothing here does. */
    public static class Order {
        public String orderid, uid, userid;
        public int nid, day, type, deduce;
        public long money;
        public boolean paid, failed;
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    static void register(StandInServer s) {
        s.get("/gift/dressupShop/index", r -> {
            List<Map<String, Object>> notice = new ArrayList<>();
            List<Owned> bought = new ArrayList<>(r.state.owned_dress);
            bought.sort((a, b) -> Long.compare(b.bought_at, a.bought_at));
            for (Owned o : bought.subList(0, Math.min(10, bought.size()))) {
                Item item = item(r.state, o.id);
                State.User u = r.state.user(o.uid);
                notice.add(StandInServer.obj("date_time", new SimpleDateFormat("MM-dd HH:mm").format(new Date(o.bought_at * 1000)),
                        "nickname", u == null ? "" : u.nickname, "stock_name", item.name, "img_url", item.img_url));
            }
            return StandInServer.obj("notice", notice, "banner_list", r.state.store_banners);
        });
        s.get("/gift/dressupShop/getAllList", r -> category(r, false));
        s.get("/gift/dressupShop/getAvailableList", r -> category(r, true));
        s.get("/gift/dressupShop/buyBadge", r -> buy(r, r.require("badgeid"), 1));
        s.get("/gift/dressupShop/buyFrame", r -> buy(r, r.require("frameid"), 2));
        s.get("/ucenter/dress/index", r -> {
            State.User me = r.user();
            int type = r.intParam("type");
            List<Map<String, Object>> list = new ArrayList<>();
            for (Owned o : r.state.owned_dress) {
                Item item = item(r.state, o.id);
                if (!o.uid.equals(me.uid) || item.stock_type != type) continue;
                boolean valid = o.expire > now();
                list.add(StandInServer.obj("id", o.id, "name", item.name, "img_url", item.img_url,
                        "frame_ratio", item.frame_ratio, "stock_type", item.stock_type, "frameType", item.stock_type == 2,
                        "status", o.worn && valid ? 2 : 0, "isnew", o.isnew ? 1 : 0,
                        "state", valid ? 1 : 2, "state_name", valid ? "剩余" + ((o.expire - now() + DAY - 1) / DAY) + "天" : "已过期"));
                o.isnew = false;
            }
            return StandInServer.obj("list", list);
        });
        s.get("/ucenter/dress/getUserDress", r -> {
            State.User me = r.user();
            Owned frame = null;
            List<String> badges = new ArrayList<>();
            for (Owned o : r.state.owned_dress) {
                if (!o.uid.equals(me.uid) || !o.worn || o.expire <= now()) continue;
                if (item(r.state, o.id).stock_type == 2) frame = o;
                else badges.add(o.id);
            }
            return StandInServer.obj("uid", me.uid, "level", me.level, "identity", me.is_anchor == 1 ? 2 : 1,
                    "nickname", me.nickname, "headimage", me.headimage, "is_new_user", 0,
                    "id", frame == null ? 0 : Integer.parseInt(frame.id),
                    "img_url", frame == null ? "" : item(r.state, frame.id).img_url, "badge_list", badges);
        });
        s.get("/ucenter/dress/getUserNewDress", r -> {
            State.User me = r.user();
            int badge = 0, frame = 0;
            for (Owned o : r.state.owned_dress) {
                if (!o.uid.equals(me.uid) || !o.isnew) continue;
                if (item(r.state, o.id).stock_type == 2) frame++;
                else badge++;
            }
            return StandInServer.obj("badge", badge, "avatarframe", frame, "dressup", badge + frame);
        });
        s.get("/ucenter/dress/activeBadge", r -> {
            State.User me = r.user();
            List<String> ids = new ArrayList<>();
            for (String k : new String[]{"badge1", "badge2", "badge3"}) {
                String id = r.param(k, "");
                if (!id.isEmpty() && !ids.contains(id)) ids.add(id);
            }
            for (String id : ids) valid(r.state, me, id, 1);
            for (Owned o : r.state.owned_dress) {
                if (o.uid.equals(me.uid) && item(r.state, o.id).stock_type == 1) o.worn = ids.contains(o.id);
            }
            return new StandInServer.Reply("佩戴成功", null);
        });
        s.get("/ucenter/dress/activeFrame", r -> {
            State.User me = r.user();
            String id = String.valueOf(r.intParam("frameid"));
            if (!id.equals("0")) valid(r.state, me, id, 2);
            for (Owned o : r.state.owned_dress) {
                if (o.uid.equals(me.uid) && item(r.state, o.id).stock_type == 2) o.worn = o.id.equals(id);
            }
            return new StandInServer.Reply(id.equals("0") ? "已取消佩戴" : "佩戴成功", null);
        });
        s.get("/ucenter/follow/mutualFollowList", r -> {
            State.User me = r.user();
            int page = r.intParam("page", 0);
            List<Map<String, Object>> mutual = new ArrayList<>();
            for (State.User u : r.state.users) {
                if (r.state.follows(me.uid, u.uid) && r.state.follows(u.uid, me.uid)) {
                    mutual.add(StandInServer.obj("uid", u.uid, "nickname", u.nickname, "signature", u.signature,
                            "headimage", u.headimage, "age", String.valueOf(u.age), "sex", u.sex));
                }
            }
            return StandInServer.obj("page", page, "pageSize", MUTUAL_PAGE_SIZE,
                    "list", StandInServer.page(mutual, page, MUTUAL_PAGE_SIZE));
        });
        s.get("/ucenter/userNoble/noblePrice", r -> StandInServer.obj("priceList", noble(r.state, r.intParam("nid")).prices));
        s.get("/ucenter/userNoble/activeNoble", r -> {
            State.User me = r.user();
            Order o = new Order();
            o.uid = me.uid;
            o.nid = r.intParam("nid");
            o.day = r.intParam("day");
            o.type = r.intParam("type");
            o.money = r.longParam("money");
            o.userid = r.param("userid", me.uid);
            boolean useScore = r.intParam("useScore", 0) == 1;
            o.deduce = useScore ? r.intParam("deduce", 0) : 0;
            if (o.type != 100 && o.type != 110) throw new Req.Fail(Req.Fail.BAD_REQUEST, "不支持的支付方式");
            Map<String, Object> price = null;
            for (Map<String, Object> p : noble(r.state, o.nid).prices) {
                if (((Number) p.get("day")).intValue() == o.day) price = p;
            }
            if (price == null) throw new Req.Fail(Req.Fail.BAD_REQUEST, "没有该时长的价格");
            long full = ((Number) price.get("price")).longValue();
            int maxDeduce = (int) Math.min(Math.floor(r.state.noble_scores.getOrDefault(me.uid, 0d)),
                    (int) (full * ((Number) price.get("deduce")).doubleValue()));
            if (o.deduce < 0 || o.deduce > maxDeduce || o.money != full - o.deduce) {
                throw new Req.Fail(Req.Fail.BAD_REQUEST, "订单金额有误");
            }
            o.orderid = "NB" + (10000 + r.state.noble_orders.size() + 1);
            r.state.noble_orders.add(o);
            return StandInServer.obj("orderid", o.orderid, "type", o.type, "url", "",
                    "params", PayArea.params(o.type, o.orderid, noble(r.state, o.nid).name, o.money));
        });
        s.get("/ucenter/userNoble/payFail", r -> {
            State.User me = r.user();
            String id = r.require("orderid");
            for (Order o : r.state.noble_orders) {
                if (o.orderid.equals(id) && o.uid.equals(me.uid)) {
                    o.failed = !o.paid;
                    return new StandInServer.Reply(o.paid ? "订单已支付" : "支付未完成，订单未支付", null);
                }
            }
            throw new Req.Fail(Req.Fail.NOT_FOUND, "订单不存在");
        });
        s.get("/ucenter/userNoble/scoreProtect", r -> {
            State.User me = r.user();
            Noble noble = noble(r.state, r.intParam("nid"));
            UserNoble held = null;
            for (UserNoble n : r.state.user_nobles) {
                if (n.uid.equals(me.uid) && n.nid == noble.nid && n.endtime > now()) held = n;
            }
            if (held == null) throw new Req.Fail(Req.Fail.BAD_REQUEST, "您还不是" + noble.name);
            double score = r.state.noble_scores.getOrDefault(me.uid, 0d);
            if (score < noble.protect_score) throw new Req.Fail(Req.Fail.DENIED, "贵族积分不足");
            r.state.noble_scores.put(me.uid, score - noble.protect_score);
            held.protect = true;
            return new StandInServer.Reply("保级成功", StandInServer.obj());
        });
        s.get("/ucenter/userNoble/getUserNobleList", r -> {
            State.User me = r.user();
            List<Map<String, Object>> list = new ArrayList<>();
            int top = 0;
            for (UserNoble n : r.state.user_nobles) {
                if (!n.uid.equals(me.uid)) continue;
                Noble noble = noble(r.state, n.nid);
                boolean active = n.endtime > now();
                if (active) top = Math.max(top, n.nid);
                list.add(StandInServer.obj("name", noble.name, "nobleId", n.nid, "status", active ? 1 : 0,
                        "endtime", new SimpleDateFormat("yyyy-MM-dd").format(new Date(n.endtime * 1000)),
                        "nick", me.nickname, "avatar_frame", "", "protectScore", noble.protect_score));
            }
            return StandInServer.obj("top_noble", top, "uid", Integer.parseInt(me.uid),
                    "noble_score", r.state.noble_scores.getOrDefault(me.uid, 0d), "noble_list", list);
        });
    }

    static Item item(State st, String id) {
        for (Item i : st.dress_items) {
            if (i.id.equals(id)) return i;
        }
        return null;
    }

    static Noble noble(State st, int nid) throws Req.Fail {
        for (Noble n : st.nobles) {
            if (n.nid == nid) return n;
        }
        throw new Req.Fail(Req.Fail.NOT_FOUND, "贵族不存在");
    }

    /** The badges uid wears now, as the sender of a room message carries them (user_brage). */
    static List<Map<String, Object>> wornBadges(State st, String uid) {
        List<Map<String, Object>> badges = new ArrayList<>();
        for (Owned o : st.owned_dress) {
            if (o.uid.equals(uid) && o.worn && o.expire > now() && item(st, o.id).stock_type == 1) badges.add(StandInServer.obj("id", o.id));
        }
        return badges;
    }

    static Owned owned(State st, String uid, String id) {
        for (Owned o : st.owned_dress) {
            if (o.uid.equals(uid) && o.id.equals(id)) return o;
        }
        return null;
    }

    /** The viewer's own, unexpired decoration of that kind, or a refusal. */
    static void valid(State st, State.User me, String id, int stockType) throws Req.Fail {
        Item item = item(st, id);
        Owned o = owned(st, me.uid, id);
        if (item == null || item.stock_type != stockType || o == null) throw new Req.Fail(Req.Fail.BAD_REQUEST, "您还没有该装扮");
        if (o.expire <= now()) throw new Req.Fail(Req.Fail.BAD_REQUEST, "该装扮已过期，请续费");
    }

    /** A category page: type 0 the recommended items, else that stock type; the new ones first. */
    static Object category(Req r, boolean availableOnly) throws Req.Fail {
        State.User me = r.viewer();
        int type = r.intParam("type", 0), page = r.intParam("page", 0), size = r.intParam("pagesize", 30);
        List<Map<String, Object>> all = new ArrayList<>(), fresh = new ArrayList<>();
        for (Item i : r.state.dress_items) {
            if (type == 0 ? i.recommend != 1 : i.stock_type != type) continue;
            if (availableOnly && i.canbuy != 1) continue;
            Owned o = me == null ? null : owned(r.state, me.uid, i.id);
            Map<String, Object> bean = StandInServer.obj("id", i.id, "name", i.name, "img_url", i.img_url,
                    "price", String.valueOf(i.price), "desc", i.desc, "type", i.type, "stock_type", i.stock_type,
                    "day", i.day, "canbuy", i.canbuy, "frame_ratio", i.frame_ratio,
                    "state", o == null ? 0 : o.expire > now() ? 1 : 2, "expired", o != null && o.expire <= now() ? 1 : 0);
            all.add(bean);
            if (i.isnew == 1) fresh.add(bean);
        }
        return StandInServer.obj("new_list", page == 0 ? fresh : Collections.emptyList(),
                "list", StandInServer.page(all, page, size), "count", all.size());
    }

    /** Buys the item for dstuid (the buyer when empty): the buyer pays, the receiver owns it. */
    static Object buy(Req r, String id, int stockType) throws Req.Fail {
        State.User me = r.user();
        Item item = item(r.state, id);
        if (item == null || item.stock_type != stockType) throw new Req.Fail(Req.Fail.NOT_FOUND, "装扮不存在");
        if (item.canbuy != 1) throw new Req.Fail(Req.Fail.BAD_REQUEST, "该装扮暂不可购买");
        State.User dst = r.state.user(r.param("dstuid", me.uid));
        if (dst == null) throw new Req.Fail(Req.Fail.NOT_FOUND, "用户不存在");
        if (!dst.uid.equals(me.uid) && !(r.state.follows(me.uid, dst.uid) && r.state.follows(dst.uid, me.uid))) {
            throw new Req.Fail(Req.Fail.BAD_REQUEST, "只能赠送给互相关注的好友");
        }
        long balance = r.state.diamonds.getOrDefault(me.uid, 0L);
        if (balance < item.price) throw new Req.Fail(Req.Fail.DENIED, "钻石余额不足");
        r.state.diamonds.put(me.uid, balance - item.price);
        Owned o = owned(r.state, dst.uid, id);
        if (o == null) {
            o = new Owned();
            o.uid = dst.uid;
            o.id = id;
            r.state.owned_dress.add(o);
        }
        o.expire = Math.max(o.expire, now()) + item.day * DAY;
        o.bought_at = now();
        o.isnew = true;
        return new StandInServer.Reply(dst.uid.equals(me.uid) ? "购买成功" : "赠送成功", null);
    }
}
