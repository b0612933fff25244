// Part of the backend stand-in (stubs/server): the square, encounter wall, voice card, follows and dynamics.
package standin;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

class DynamicArea {
    /** The cloud store's upload address (the app posts files there with a token from this server). */
    static final String STORE_HOST = "upload.qiniup.com";
    static final int SLIDE_BLOCKED = 430;
    static final int RECOMMENDED = 6;

    static void register(StandInServer s) {
        // Encounter wall: a like or a skip takes the card off the user's wall; a daily limit applies.
        s.get("/chara/userSlide/addSlideUser", r -> {
            State.User me = r.user();
            String uid = r.require("uid");
            if (r.state.user(uid) == null) throw new Req.Fail(Req.Fail.NOT_FOUND, "用户不存在");
            State.Sends day = r.state.slides.computeIfAbsent(me.uid, k -> new State.Sends());
            String today = LocalDate.now().toString();
            if (!today.equals(day.day)) {
                day.day = today;
                day.count = 0;
            }
            if (day.count >= r.state.slide_limit) throw new Req.Fail(SLIDE_BLOCKED, "今天的滑动次数已用完");
            day.count++;
            r.state.slid.computeIfAbsent(me.uid, k -> new ArrayList<>()).add(uid);
            return StandInServer.obj("uid", uid, "status", r.intParam("status"));
        });
        // Recommended users: the anchors first, then the others, none the viewer already follows.
        s.get("/room/roomList/anchorRecommond", r -> {
            State.User me = r.viewer();
            List<Map<String, Object>> anchors = new ArrayList<>(), others = new ArrayList<>();
            for (State.User u : r.state.users) {
                if (me != null && (u.uid.equals(me.uid) || r.state.follows(me.uid, u.uid))) continue;
                (u.is_anchor == 1 ? anchors : others).add(SocialArea.card(r.state, u, me));
            }
            anchors.addAll(others);
            return StandInServer.page(anchors, 0, RECOMMENDED);
        });
        s.get("/chara/userSlide/getGreetWriting", r -> {
            Map<String, List<String>> g = r.state.greetings;
            return StandInServer.obj("normalGreetings", g.get("normal"), "voiceGreetings", g.get("voice"),
                    "videoGreetings", g.get("video"), "maleGreetings", g.get("male"),
                    "femaleGreetings", g.get("female"), "otherGreetings", g.get("other"));
        });
        // Follows: my follows (with users to follow on the first page), my fans, follow and unfollow.
        s.get("/ucenter/follow/followList", r -> {
            State.User me = r.user();
            int page = r.intParam("page", 0);
            List<Map<String, Object>> follows = new ArrayList<>(), recommend = new ArrayList<>();
            for (State.Follow f : r.state.follows) {
                if (f.uid.equals(me.uid) && r.state.user(f.touid) != null) follows.add(followBean(r.state, r.state.user(f.touid), me));
            }
            for (State.User u : r.state.users) {
                if (page == 0 && recommend.size() < RECOMMENDED && !u.uid.equals(me.uid) && !r.state.follows(me.uid, u.uid)) {
                    recommend.add(followBean(r.state, u, me));
                }
            }
            return StandInServer.obj("follow_num", follows.size(), "follow", StandInServer.page(follows, page, SocialArea.PAGE_SIZE),
                    "recommend", recommend);
        });
        s.get("/ucenter/follow/fansList", r -> {
            State.User me = r.user();
            List<Map<String, Object>> fans = new ArrayList<>();
            for (State.Follow f : r.state.follows) {
                if (f.touid.equals(me.uid) && r.state.user(f.uid) != null) fans.add(followBean(r.state, r.state.user(f.uid), me));
            }
            return StandInServer.obj("list", StandInServer.page(fans, r.intParam("page", 0), SocialArea.PAGE_SIZE));
        });
        s.get("/ucenter/follow/addFollow", r -> {
            State.User me = r.user();
            String to = r.require("followuid");
            if (r.state.user(to) == null) throw new Req.Fail(Req.Fail.NOT_FOUND, "用户不存在");
            if (to.equals(me.uid)) throw new Req.Fail(Req.Fail.BAD_REQUEST, "不能关注自己");
            if (r.state.follows(me.uid, to)) throw new Req.Fail(Req.Fail.BAD_REQUEST, "已经关注过了");
            State.Follow f = new State.Follow();
            f.uid = me.uid;
            f.touid = to;
            r.state.follows.add(f);
            return new StandInServer.Reply("关注成功", StandInServer.obj("is_follow", r.state.follows(to, me.uid) ? 2 : 1));
        });
        s.get("/ucenter/follow/cancleFollow", r -> {
            State.User me = r.user();
            String to = r.require("followuid");
            if (!r.state.follows.removeIf(f -> f.uid.equals(me.uid) && f.touid.equals(to))) {
                throw new Req.Fail(Req.Fail.BAD_REQUEST, "还没有关注");
            }
            return new StandInServer.Reply("取消关注成功", null);
        });
        // Voice card: lines to read, an upload token for the store, the card once uploaded.
        s.get("/chara/userSound/getSoundCopywriting", r -> StandInServer.obj("list", r.state.sound_lines));
        s.get("/chara/userSound/getUploadUserSoundToken", r -> storeToken(r, r.user(), "sound", ".aac"));
        s.get("/chara/userSound/getUserSound", r -> {
            State.User u = r.state.user(r.require("uid"));
            if (u == null || u.sound_url == null) return null;
            return StandInServer.obj("sound_url", u.sound_url, "duration", u.sound_duration);
        });
        s.route("POST", STORE_HOST, "/", r -> {
            String[] admitted = r.state.store_tokens.remove(r.param("token", ""));
            if (admitted == null || !admitted[1].equals(r.param("key"))) throw new Req.Fail(Req.Fail.DENIED, "上传凭证无效");
            if (Integer.parseInt(r.param("file.size", "0")) == 0) throw new Req.Fail(Req.Fail.BAD_REQUEST, "文件为空");
            State.User u = r.state.user(admitted[0]);
            if ("sound".equals(admitted[2])) {
                u.sound_url = StandInServer.IMG_URL + "/" + admitted[1];
            }
            return StandInServer.obj("key", admitted[1]);
        });
    }

    /** A user in a follow list as FollowListBean.FollowBean reads it, seen by me. */
    static Map<String, Object> followBean(State st, State.User u, State.User me) {
        int follow = st.follows(me.uid, u.uid) ? (st.follows(u.uid, me.uid) ? 2 : 1) : 0;
        Map<String, Object> bean = StandInServer.obj("uid", u.uid, "nickname", u.nickname, "headimage", u.headimage,
                "signature", u.signature, "fanscount", st.fansCount(u.uid), "is_follow", follow, "noble_id", u.noble_id,
                "stealth", u.stealth, "status", 0);
        for (State.Room room : st.rooms) {
            if (room.uid.equals(u.uid) && room.live) {
                bean.put("status", 3);
                bean.put("rid", room.rid);
                bean.put("room_type", room.room_type);
            }
        }
        return bean;
    }

    /** One upload token admitting one file of the user under a fresh key. */
    static List<Map<String, Object>> storeToken(Req r, State.User u, String kind, String ext) {
        String token = UUID.randomUUID().toString().replace("-", "");
        String key = kind + "/" + u.uid + "/" + token.substring(0, 8) + ext;
        r.state.store_tokens.put(token, new String[]{u.uid, key, kind});
        List<Map<String, Object>> list = new ArrayList<>();
        list.add(StandInServer.obj("token", token, "key", key));
        return list;
    }
}
