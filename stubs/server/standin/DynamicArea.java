// Part of the backend stand-in (stubs/server): the square, encounter wall, voice card, follows and dynamics;
// the cloud store and the room music uploads.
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
        // type 2: the voice of a post (is_sync 1: also the voice card); else the voice card.
        s.get("/chara/userSound/getUploadUserSoundToken", r -> storeToken(r, r.user(),
                r.intParam("type", 1) != 2 ? "sound" : r.intParam("is_sync", 0) == 1 ? "postvoice+sound" : "postvoice", ".aac"));
        s.get("/dynamic/photo/getUploadToken", r -> {
            State.User me = r.user();
            List<Map<String, Object>> tokens = new ArrayList<>();
            for (String suffix : r.require("suffix").split(",")) tokens.addAll(storeToken(r, me, "photo", "." + suffix.trim()));
            return tokens;
        });
        s.get("/dynamic/video/getUploadToken", r -> storeToken(r, r.user(), "video", ".mp4"));
        // Room music: a song's upload token; an uploaded song applied goes on the recommended list.
        s.get("/music/uploadMusic/getUploadMusicToken", r -> storeToken(r, r.user(), "music", ""));
        s.post("/music/uploadMusic/applyRecommendMusic", r -> {
            State.User me = r.user();
            String key = r.require("key");
            if (!me.uid.equals(r.state.stored.get(key))) throw new Req.Fail(Req.Fail.BAD_REQUEST, "文件未上传");
            r.state.recommend_music.add(StandInServer.obj("music_id", r.state.recommend_music.size() + 1,
                    "music_name", r.require("music_name"), "music_singer", r.param("music_singer", ""),
                    "duration", r.intParam("duration", 0), "size", r.longParam("size"), "url", StandInServer.IMG_URL + "/" + key,
                    "third", r.intParam("third", 0), "type", r.intParam("type", 0), "uid", me.uid));
            return new StandInServer.Reply("上传成功", null);
        });
        s.post("/dynamic/dynamicAction/addDynamic", r -> addDynamic(r, r.user()));
        // A dynamic's comments (newest first), adding one, liking and unliking.
        s.get("/dynamic/comment/getDynamicCommentList", r -> {
            int id = r.intParam("id");
            List<Map<String, Object>> list = new ArrayList<>();
            for (State.Comment c : r.state.comments) {
                if (c.dynamic_id != id) continue;
                State.User u = r.state.user(c.uid);
                list.add(0, StandInServer.obj("id", String.valueOf(c.id), "uid", c.uid, "nickname", u.nickname,
                        "headimage", u.headimage, "content", c.content, "addtime", String.valueOf(c.time)));
            }
            return StandInServer.page(list, r.intParam("page", 0), SocialArea.PAGE_SIZE);
        });
        s.post("/dynamic/comment/addComment", r -> {
            State.User me = r.user();
            State.Dynamic d = dynamicOf(r, "subid");
            String content = r.param("content", "").trim();
            if (content.isEmpty()) throw new Req.Fail(Req.Fail.BAD_REQUEST, "请输入评论内容");
            if (content.length() > MAX_COMMENT) throw new Req.Fail(Req.Fail.BAD_REQUEST, "评论不能超过200字");
            State.Comment c = new State.Comment();
            for (State.Comment other : r.state.comments) c.id = Math.max(c.id, other.id);
            c.id++;
            c.dynamic_id = d.id;
            c.uid = me.uid;
            c.touid = r.param("touid");
            c.content = content;
            c.time = System.currentTimeMillis() / 1000;
            r.state.comments.add(c);
            return new StandInServer.Reply("评论成功", null);
        });
        s.get("/dynamic/praise/addPraise", r -> {
            State.User me = r.user();
            State.Dynamic d = dynamicOf(r, "praise_id");
            if (d.praises.contains(me.uid)) throw new Req.Fail(Req.Fail.BAD_REQUEST, "已经赞过了");
            d.praises.add(me.uid);
            return StandInServer.obj("upnum", d.praises.size());
        });
        s.get("/dynamic/praise/cancelPraise", r -> {
            State.User me = r.user();
            State.Dynamic d = dynamicOf(r, "praise_id");
            if (!d.praises.remove(me.uid)) throw new Req.Fail(Req.Fail.BAD_REQUEST, "还没有赞过");
            return StandInServer.obj("upnum", d.praises.size());
        });
        // Visits to a page: recorded (the latest per visitor), counted, listed newest first.
        s.get("/dynamic/access/accessUser", r -> {
            State.User me = r.user();
            String to = r.require("uid");
            if (r.state.user(to) == null) throw new Req.Fail(Req.Fail.NOT_FOUND, "用户不存在");
            if (to.equals(me.uid)) return null;
            r.state.visits.removeIf(v -> v.uid.equals(me.uid) && v.touid.equals(to));
            State.Visit v = new State.Visit();
            v.uid = me.uid;
            v.touid = to;
            v.time = System.currentTimeMillis() / 1000;
            r.state.visits.add(v);
            return null;
        });
        s.get("/dynamic/access/getAccessUserCount", r -> {
            String uid = r.require("uid");
            return StandInServer.obj("count", r.state.visits.stream().filter(v -> v.touid.equals(uid)).count());
        });
        s.get("/dynamic/access/getAccessUserList", r -> {
            State.User me = r.user();
            List<Map<String, Object>> list = new ArrayList<>();
            for (int i = r.state.visits.size() - 1; i >= 0; i--) {
                State.Visit v = r.state.visits.get(i);
                State.User u = r.state.user(v.uid);
                if (v.touid.equals(me.uid) && u != null) {
                    list.add(StandInServer.obj("access_uid", u.uid, "nickname", u.nickname, "headimage", u.headimage, "access_time", v.time));
                }
            }
            return StandInServer.page(list, r.intParam("page", 0), SocialArea.PAGE_SIZE);
        });
        // My dynamic deleted, pinned to the top of my page or unpinned.
        s.post("/dynamic/dynamicAction/delDynamic", r -> {
            State.Dynamic d = myDynamic(r, r.user());
            r.state.dynamics.remove(d);
            r.state.comments.removeIf(c -> c.dynamic_id == d.id);
            return new StandInServer.Reply("删除成功", null);
        });
        s.get("/dynamic/dynamicAction/setDynamicSticky", r -> {
            State.User me = r.user();
            State.Dynamic d = myDynamic(r, me);
            for (State.Dynamic other : r.state.dynamics) if (other.uid.equals(me.uid)) other.sticky = false;
            d.sticky = true;
            return new StandInServer.Reply("置顶成功", null);
        });
        s.get("/dynamic/dynamicAction/cancleDynamicSticky", r -> {
            myDynamic(r, r.user()).sticky = false;
            return new StandInServer.Reply("已取消置顶", null);
        });
        s.get("/dynamic/dynamicList/dynamicIndex", r -> {
            State.User me = r.viewer();
            List<State.Dynamic> all = new ArrayList<>(r.state.dynamics);
            all.sort((a, b) -> Long.compare(b.time, a.time));
            return dynamics(r.state, StandInServer.page(all, r.intParam("page", 0), SocialArea.PAGE_SIZE), me);
        });
        s.get("/dynamic/dynamicList/getUserDynamicList", r -> {
            String uid = r.require("uid");
            List<State.Dynamic> mine = new ArrayList<>();
            for (State.Dynamic d : r.state.dynamics) if (d.uid.equals(uid)) mine.add(d);
            mine.sort((a, b) -> a.sticky != b.sticky ? (a.sticky ? -1 : 1) : Long.compare(b.time, a.time));
            return dynamics(r.state, StandInServer.page(mine, r.intParam("page", 0), SocialArea.PAGE_SIZE), r.viewer());
        });
        // The labels a user picked (MyLabelEditActivity), as shown on the user's page.
        s.get("/chara/userLabel/getUserLabelList", r -> {
            State.User u = r.state.user(r.require("uid"));
            if (u == null) throw new Req.Fail(Req.Fail.NOT_FOUND, "用户不存在");
            List<String> ids = List.of(u.label_ids == null ? new String[0] : u.label_ids.split(","));
            List<Map<String, String>> mine = new ArrayList<>();
            for (Map<String, String> label : r.state.labels) if (ids.contains(label.get("label_id"))) mine.add(label);
            return mine;
        });
        s.route("POST", STORE_HOST, "/", r -> {
            // A token is spent on its first try here, even a refused one; a Qiniu upload token can
            // be used again until the deadline in its policy.
            String[] admitted = r.state.store_tokens.remove(r.param("token", ""));
            if (admitted == null || !admitted[1].equals(r.param("key"))) throw new Req.Fail(Req.Fail.DENIED, "上传凭证无效");
            if (Integer.parseInt(r.param("file.size", "0")) == 0) throw new Req.Fail(Req.Fail.BAD_REQUEST, "文件为空");
            State.User u = r.state.user(admitted[0]);
            String url = StandInServer.IMG_URL + "/" + admitted[1];
            r.state.stored.put(admitted[1], u.uid);
            if (admitted[2].contains("sound")) u.sound_url = url;
            if (admitted[2].contains("postvoice")) r.state.post_voices.put(u.uid, url);
            // The store's own answer: the key, the file's size, the length the app sent (x:duration, seconds)
            // and third 1 (the file is kept by the third-party store).
            return new StandInServer.Raw(StandInServer.obj("key", admitted[1], "size", r.param("file.size"),
                    "duration", r.param("x:duration"), "third", 1));
        });
    }

    static final int MAX_CONTENT = 1500, EMPTY_POST = 6001, MAX_COMMENT = 200;

    static State.Dynamic myDynamic(Req r, State.User me) throws Req.Fail {
        State.Dynamic d = dynamicOf(r, "dynamic_id");
        if (!d.uid.equals(me.uid)) throw new Req.Fail(Req.Fail.DENIED, "只能操作自己的动态");
        return d;
    }

    static State.Dynamic dynamicOf(Req r, String param) throws Req.Fail {
        State.Dynamic d = r.state.dynamic(r.intParam(param));
        if (d == null) throw new Req.Fail(Req.Fail.NOT_FOUND, "动态不存在");
        return d;
    }

    /** A post: text, and pictures / a video (keys the user uploaded) or the voice the user uploaded last. */
    static Object addDynamic(Req r, State.User me) throws Req.Fail {
        String content = r.param("content", "").trim();
        int type = r.intParam("type", 0);
        if (content.length() > MAX_CONTENT) throw new Req.Fail(Req.Fail.BAD_REQUEST, "内容超出字数限制");
        State.Dynamic d = new State.Dynamic();
        d.type = Math.max(type, 0);
        if (type == 1 || type == 2) {
            for (String key : r.param("photo", "").split(",")) {
                if (key.isEmpty()) continue;
                if (!me.uid.equals(r.state.stored.get(key))) throw new Req.Fail(Req.Fail.BAD_REQUEST, "文件未上传");
                if (type == 1) d.photos.add(StandInServer.IMG_URL + "/" + key);
                else d.video = StandInServer.IMG_URL + "/" + key;
            }
        } else if (type == 3) {
            d.voice = r.state.post_voices.remove(me.uid);
            if (d.voice == null) throw new Req.Fail(Req.Fail.BAD_REQUEST, "语音未上传");
            d.voice_duration = r.intParam("photo", 0);
        }
        if (content.isEmpty() && d.photos.isEmpty() && d.video == null && d.voice == null) {
            throw new Req.Fail(EMPTY_POST, "未输入发送内容");
        }
        d.uid = me.uid;
        d.content = content;
        d.time = System.currentTimeMillis() / 1000;
        for (State.Dynamic other : r.state.dynamics) d.id = Math.max(d.id, other.id);
        d.id++;
        r.state.dynamics.add(d);
        return new StandInServer.Reply("发送成功", StandInServer.obj("dynamicid", String.valueOf(d.id)));
    }

    /** Dynamics as the app's DynamicEntity reads them, seen by me (may be null). */
    static List<Map<String, Object>> dynamics(State st, List<State.Dynamic> list, State.User me) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (State.Dynamic d : list) {
            State.User u = st.user(d.uid);
            List<Map<String, Object>> photos = new ArrayList<>(), video = new ArrayList<>(), voice = new ArrayList<>();
            for (String url : d.photos) photos.add(StandInServer.obj("photothumburl", url, "photobigurl", url, "photo_width", 300, "photo_height", 300));
            if (d.video != null) video.add(StandInServer.obj("videourl", d.video, "imageurl", d.video, "video_width", 300, "video_height", 400));
            if (d.voice != null) voice.add(StandInServer.obj("voiceurl", d.voice, "truthDuration", d.voice_duration));
            out.add(StandInServer.obj("dynamicid", String.valueOf(d.id), "type", String.valueOf(d.type), "content", d.content,
                    "addtime", String.valueOf(d.time), "curtime", System.currentTimeMillis() / 1000, "upnum", d.praises.size(),
                    "replynum", st.comments.stream().filter(c -> c.dynamic_id == d.id).count(), "is_praise", me != null && d.praises.contains(me.uid) ? 1 : 0, "is_sticky", d.sticky ? 2 : 1,
                    "is_follow", me != null && st.follows(me.uid, d.uid) ? 1 : 0, "photo", photos, "video", video, "voice", voice,
                    "info", u == null ? null : StandInServer.obj("uid", u.uid, "nickname", u.nickname, "headimage", u.headimage,
                            "sex", Integer.parseInt(u.sex == null || u.sex.isEmpty() ? "0" : u.sex), "age", String.valueOf(u.age), "noble_id", u.noble_id,
                            "stealth", u.stealth, "address", u.city)));
        }
        return out;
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
        // The token is a random hex string here; a Qiniu token is an access key, a signature and
        // an encoded upload policy joined by colons.
        String token = UUID.randomUUID().toString().replace("-", "");
        String key = kind + "/" + u.uid + "/" + token.substring(0, 8) + ext;
        r.state.store_tokens.put(token, new String[]{u.uid, key, kind});
        List<Map<String, Object>> list = new ArrayList<>();
        list.add(StandInServer.obj("token", token, "key", key));
        return list;
    }
}
