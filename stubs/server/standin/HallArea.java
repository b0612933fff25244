// Part of the backend stand-in (stubs/server): the hall: room lists, banners, charm ranking, search, building and opening rooms.
package standin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

class HallArea {
    static void register(StandInServer s) {
        // roomType is the hall tab: 1.. are the room classes in getRoomClass order, anything else all classes.
        s.get("/room/roomList/index", r -> {
            List<State.Room> all = live(r.state, tabClass(r));
            List<Map<String, Object>> rec = rooms(r.state, StandInServer.page(all, 0, r.intParam("pagesize", 50)));
            // The app places two featured rooms beside recommended rooms 5 and 6, and newcomers beside 10 and 11.
            List<Map<String, Object>> featured = new ArrayList<>(), newcomer = new ArrayList<>();
            if (rec.size() >= 7) featured.addAll(rec.subList(0, 2));
            for (int i = 0; rec.size() >= 12 && i < rec.size(); i++) {
                if (r.state.user(all.get(i).uid).level <= 1) newcomer.add(rec.get(i));
            }
            return StandInServer.obj("featuredRoom", featured, "newcomerRoom", newcomer, "recommendRoom", rec, "count", all.size());
        });
        s.get("/room/roomList/getRecommendRoom", r -> rooms(r.state, StandInServer.page(live(r.state, tabClass(r)),
                r.intParam("page", 0), r.intParam("pagesize", 50))));
        s.get("/room/roomList/getRoomClassList", r -> rooms(r.state, StandInServer.page(live(r.state, r.intParam("room_class")),
                r.intParam("page", 0), r.intParam("pagesize", 50))));
        s.get("/room/roomList/allFollow", r -> {
            State.User me = r.user();
            List<State.Room> all = select(r.state, room -> r.state.follows(me.uid, room.uid));
            int followed = 0;
            for (State.Follow f : r.state.follows) {
                if (f.uid.equals(me.uid)) followed++;
            }
            return StandInServer.obj("follow", rooms(r.state, StandInServer.page(all, r.intParam("page", 0), r.intParam("pagesize", 20))),
                    "followCount", followed, "count", all.size());
        });
        s.get("/room/indexBannel/getList", r -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (State.Banner b : r.state.banners) {
                State.Room room = "1".equals(b.kind) ? r.state.room(Integer.parseInt(b.rid)) : null;
                if (b.on && (room != null || !"1".equals(b.kind))) {
                    list.add(StandInServer.obj("focus_kind", b.kind, "focus_title", b.title, "focus_link_url", b.link_url,
                            "focus_rid", b.rid, "focus_pic", b.pic_url, "room_type", room == null ? null : String.valueOf(room.room_type)));
                }
            }
            return list;
        });
        s.get("/room/platRank/getPlatCharmRank", r -> {
            String period = r.require("type");
            if (!Arrays.asList("day", "week", "month").contains(period)) throw new Req.Fail(Req.Fail.BAD_REQUEST, "参数错误 type");
            List<State.User> ranked = new ArrayList<>();
            for (State.User u : r.state.users) {
                if (u.charm.getOrDefault(period, 0L) > 0) ranked.add(u);
            }
            ranked.sort(Comparator.comparing((State.User u) -> u.charm.get(period)).reversed());
            int page = r.intParam("page", 0), size = r.intParam("size", 10);
            List<Map<String, Object>> rank = new ArrayList<>();
            for (State.User u : StandInServer.page(ranked, page, size)) {
                rank.add(StandInServer.obj("rank", page * size + rank.size() + 1, "uid", u.uid, "nickname", u.nickname,
                        "headimage", u.headimage, "charm", u.charm.get(period)));
            }
            return StandInServer.obj("type", period, "rank", rank);
        });
        s.get("/common/search/index", r -> {
            String key = r.require("key").trim();
            return rooms(r.state, select(r.state, room -> {
                State.User o = r.state.user(room.uid);
                return room.title != null && room.title.contains(key) || String.valueOf(room.rid).equals(key)
                        || room.uid.equals(key) || o != null && o.nickname != null && o.nickname.contains(key);
            }));
        });
        s.get("/room/roomManage/getHostRooomList", r -> {
            State.User me = r.user();
            return rooms(r.state, select(r.state, room -> me.is_anchor == 1 && room.uid.equals(me.uid)));
        });
        s.get("/room/roomSet/getRoomTagList", r -> {
            State.User me = r.user();
            return StandInServer.obj("tag_list", new ArrayList<>(r.state.room_tags),
                    "allow_add", me.level >= r.state.build_room_level ? 1 : 0,
                    "host_room", build(r.state, own(r.state, me, 2)), "room", build(r.state, own(r.state, me, 1)));
        });
        s.post("/room/roomSet/openLive", r -> {
            State.User me = r.user();
            if (me.level < r.state.build_room_level) throw new Req.Fail(Req.Fail.DENIED, "等级过低，不能建房");
            String tag = r.param("tag", ""), title = r.require("title").trim();
            if (r.state.room_tags.stream().noneMatch(t -> t.tag.equals(tag))) throw new Req.Fail(Req.Fail.BAD_REQUEST, "请选择一个主题吧");
            if (title.isEmpty() || title.length() > 10) throw new Req.Fail(Req.Fail.BAD_REQUEST, "房间标题为1-10个字");
            State.Room room = own(r.state, me, 2);
            if (room == null) {
                room = new State.Room();
                room.rid = r.state.rooms.stream().mapToInt(x -> x.rid).max().orElse(200000) + 1;
                room.uid = me.uid;
                room.room_type = 2;
                room.class_type = r.state.build_room_class;
                r.state.rooms.add(room);
            }
            room.tag = tag;
            room.title = title;
            room.live = true;
            return build(r.state, room);
        });
        s.get("/room/roomLive/getRoomLiveInfo", r -> {
            State.User me = r.user();
            State.Room room = RoomArea.room(r);
            if (room.room_type != 1 || !room.uid.equals(me.uid)) throw new Req.Fail(Req.Fail.DENIED, "不是电台房主播不能开播");
            return StandInServer.obj("rid", room.rid, "uid", Integer.parseInt(me.uid), "artist_uid", Integer.parseInt(me.uid),
                    "roomowner_uid", me.uid, "nickname", me.nickname, "headimage", me.headimage, "room_type", room.room_type,
                    "status", room.live ? 1 : 0, "user_count", room.online, "fans_count", r.state.fansCount(me.uid),
                    "mobile_live_title", room.title, "phone_hall_poster", room.poster != null ? room.poster : me.headimage,
                    "is_host", true, "is_follow", false, "activity", r.state.room_banners);
        });
        s.get("/ucenter/userNoble/setStealth", r -> {
            State.User me = r.user();
            int on = r.intParam("is_stealth");
            if (on != 0 && on != 1) throw new Req.Fail(Req.Fail.BAD_REQUEST, "参数错误 is_stealth");
            if (on == 1 && me.noble_id == 0) throw new Req.Fail(Req.Fail.DENIED, "开通贵族后才能使用神秘人");
            me.stealth = on;
            return null;
        });
    }

    /** The class of the hall tab named by roomType; -1 (all classes) for the follow tab or none. */
    private static int tabClass(Req r) throws Req.Fail {
        int tab = r.intParam("roomType", 0);
        return tab >= 1 && tab <= r.state.room_classes.size() ? r.state.room_classes.get(tab - 1).class_type : -1;
    }

    /** Live rooms of the class (-1: all), most listeners first. */
    private static List<State.Room> live(State st, int classType) {
        return select(st, room -> room.live && (classType == -1 || room.class_type == classType));
    }

    /** Matching rooms: live before closed, then most listeners first. */
    private static List<State.Room> select(State st, Predicate<State.Room> p) {
        List<State.Room> list = new ArrayList<>();
        for (State.Room room : st.rooms) {
            if (p.test(room)) list.add(room);
        }
        list.sort(Comparator.comparing((State.Room room) -> !room.live).thenComparing(room -> -room.online));
        return list;
    }

    private static State.Room own(State st, State.User me, int roomType) {
        for (State.Room room : st.rooms) {
            if (room.uid.equals(me.uid) && room.room_type == roomType) return room;
        }
        return null;
    }

    /** A room as BuildRoomInfoEntity / SetRoomInfoEntity read it; empty when there is none. */
    private static Map<String, Object> build(State st, State.Room room) {
        if (room == null) return StandInServer.obj();
        State.User o = st.user(room.uid);
        return StandInServer.obj("rid", String.valueOf(room.rid), "status", room.live ? "1" : "0", "tag", room.tag,
                "title", room.title, "host_nickname", o == null ? null : o.nickname);
    }

    /** Rooms as the app's HomeRoomEntity reads them. */
    static List<Map<String, Object>> rooms(State st, List<State.Room> rooms) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (State.Room room : rooms) {
            State.User o = st.user(room.uid);
            String head = o == null ? null : o.headimage, type = String.valueOf(room.room_type);
            boolean code = room.tag != null && room.tag.matches("\\d+");
            list.add(StandInServer.obj("rid", String.valueOf(room.rid), "uid", room.uid, "artist_uid", room.uid,
                    "nickname", o == null ? null : o.nickname, "headimage", head, "headimage150", head,
                    "phone_hall_poster", room.poster, "phonehallposter", room.poster, "mobile_live_title", room.title,
                    "mobilelivetitle", room.title, "status", room.live ? "1" : "0", "roomType", type, "room_type", type,
                    "usercount", room.online, "fanscount", st.fansCount(room.uid), "hotValue", room.online,
                    "tag", code ? Integer.parseInt(room.tag) : 0,
                    "gameTag", code || room.tag == null ? null : "heartgame".equals(room.tag) ? "grapHat" : room.tag,
                    "is_lock", room.locked() ? 1 : 0));
        }
        return list;
    }
}
