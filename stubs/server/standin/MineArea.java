// Part of the backend stand-in (stubs/server): the "me" pages: image store, voice card, update check,
// customer service, feedback and reports, blacklist, auto replies, true love and room managers.
package standin;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;

class MineArea {
    /** Longest auto reply. */
    static final int REPLY_MAX = 45;

    static void register(StandInServer s) {
        // The image store: the picture is kept and served from the image host under the URL handed back.
        s.post("/common/uploadImage/uploadPhoto", r -> {
            r.user();
            byte[] image = filePart(r.raw);
            if (image == null || image.length == 0) throw new Req.Fail(Req.Fail.BAD_REQUEST, "请选择图片");
            String path = "/upload/" + r.param("img_path", "image") + "/" + UUID.randomUUID() + ".jpg";
            r.state.images.put(path, image);
            // An avatar just uploaded becomes the avatar when the profile is saved without one.
            if (r.param("img_path", "").equals("avatar")) r.state.uploads.put(r.user().uid, path.substring(1));
            return List.of(StandInServer.obj("url", StandInServer.IMG_URL + path));
        });
        s.get("/chara/userSound/getUserSound", r -> {
            State.User u = r.state.user(r.param("uid", r.user().uid));
            if (u == null) throw new Req.Fail(Req.Fail.NOT_FOUND, "用户不存在");
            return u.sound_url == null ? null : StandInServer.obj("sound_url", u.sound_url, "duration", u.sound_duration);
        });
        s.get("/common/appInfo/appVersion", r -> r.state.app_version);
        s.get("/common/appConf/getCustomerService", r -> {
            List<Object> out = new ArrayList<>();
            for (String uid : r.state.customer_service) {
                State.User u = r.state.user(uid);
                if (u != null) out.add(StandInServer.obj("uid", u.uid, "nickName", u.nickname));
            }
            return out;
        });
        s.post("/ucenter/reportBlack/userFeedBack", r -> {
            State.Feedback f = new State.Feedback();
            f.uid = r.user().uid;
            f.content = r.param("back_content", "").trim();
            f.qq = r.param("user_qq", "").trim();
            if (f.content.isEmpty()) throw new Req.Fail(Req.Fail.BAD_REQUEST, "反馈内容不能为空");
            f.time = System.currentTimeMillis() / 1000;
            r.state.feedbacks.add(f);
            return new StandInServer.Reply("感谢您的反馈，我们会尽快处理", null);
        });
        // A report on a user (type 1) or a room (type 2), kept for review.
        s.post("/ucenter/reportBlack/reportUser", r -> {
            State.Report rep = new State.Report();
            rep.uid = r.user().uid;
            rep.type = r.intParam("type");
            rep.report_uid = r.require("report_uid");
            rep.qq = r.param("user_qq", "").trim();
            rep.reason = r.param("reason", "").trim();
            rep.screenshot = r.param("screenshot", "");
            if (rep.type == 1 && r.state.user(rep.report_uid) == null) throw new Req.Fail(Req.Fail.NOT_FOUND, "用户不存在");
            if (rep.reason.isEmpty()) throw new Req.Fail(Req.Fail.BAD_REQUEST, "举报理由不能为空");
            rep.time = System.currentTimeMillis() / 1000;
            r.state.reports.add(rep);
            return new StandInServer.Reply("举报成功，我们会尽快处理", null);
        });
        s.get("/ucenter/reportBlack/getUserBlackList", r -> {
            List<Object> out = new ArrayList<>();
            for (String uid : r.user().blacks) {
                State.User u = r.state.user(uid);
                if (u != null) out.add(StandInServer.obj("uid", u.uid, "nickname", u.nickname, "headimage", u.headimage));
            }
            return out;
        });
        s.get("/ucenter/reportBlack/setBlack", r -> {
            State.User me = r.user();
            String uid = r.require("uid");
            int type = r.intParam("type");
            if (r.state.user(uid) == null) throw new Req.Fail(Req.Fail.NOT_FOUND, "用户不存在");
            if (type == 1 && !me.blacks.contains(uid) && !uid.equals(me.uid)) me.blacks.add(uid);
            else if (type == 2) me.blacks.remove(uid);
            else if (type != 1) throw new Req.Fail(Req.Fail.BAD_REQUEST, "参数错误 type");
            return StandInServer.obj("type", String.valueOf(type));
        });
        s.get("/ucenter/autoResponse/getAutoResponseInfo", r -> reply(r.state, anchor(r).uid, type(r)));
        s.post("/ucenter/autoResponse/modifyAutoResponseInfo", r -> {
            State.AutoResponse a = reply(r.state, anchor(r).uid, type(r));
            String text = "1".equals(r.param("is_deltext")) ? "" : r.param("response_text", "");
            if (text.length() > REPLY_MAX) throw new Req.Fail(Req.Fail.BAD_REQUEST, "回复内容最多" + REPLY_MAX + "个字");
            a.response_text = text;
            String image = r.param("response_image", "");
            if (!image.isEmpty()) a.response_image = image;
            else if ("1".equals(r.param("is_delimage"))) a.response_image = "";
            a.response_third = a.response_image.isEmpty() ? "0" : r.param("response_third", "1");
            a.status = "1".equals(r.param("status")) ? "1" : "0";
            return new StandInServer.Reply("设置成功", null);
        });
        s.get("/room/trueLove/myTrueLoveList", r -> {
            State.User me = r.user();
            List<Object> out = new ArrayList<>();
            for (State.TrueLove t : r.state.true_loves) {
                if (t.uid.equals(me.uid)) out.add(member(r.state, t, r.state.user(t.anchor)));
            }
            return out;
        });
        s.get("/room/trueLove/fansRankList", r -> {
            String anchor = r.param("uid", r.user().uid);
            List<State.TrueLove> group = new ArrayList<>();
            for (State.TrueLove t : r.state.true_loves) {
                if (t.anchor.equals(anchor)) group.add(t);
            }
            group.sort((a, b) -> Long.compare(b.exper, a.exper));
            List<Object> out = new ArrayList<>();
            for (State.TrueLove t : StandInServer.page(group, r.intParam("page", 1) - 1, 20)) {
                out.add(member(r.state, t, r.state.user(t.uid)));
            }
            return StandInServer.obj("list", out);
        });
        s.get("/room/trueLove/setRepresent", r -> {
            State.TrueLove t = membership(r);
            int type = r.intParam("type");
            if (type == 1) {
                if (t.end < now()) throw new Req.Fail(Req.Fail.BAD_REQUEST, "真爱已到期，续费后才能代言");
                for (State.TrueLove other : r.state.true_loves) {
                    if (other.uid.equals(t.uid)) other.represent = false;
                }
                t.represent = true;
                return new StandInServer.Reply("代言成功", null);
            }
            if (type != 2) throw new Req.Fail(Req.Fail.BAD_REQUEST, "参数错误 type");
            t.represent = false;
            return new StandInServer.Reply("已取消代言", null);
        });
        // Renewing costs true_love_price diamonds and adds true_love_days from now or from the current end;
        // one not in the group yet joins it (the room's true-love dialog).
        s.get("/room/trueLove/buyTrueLove", r -> {
            State.User me = r.user();
            State.TrueLove t = GiftArea.membership(r.state, me.uid, r.require("uid"));
            if (r.state.diamonds.getOrDefault(me.uid, 0L) < r.state.true_love_price) throw new Req.Fail(Req.Fail.BAD_REQUEST, "钻石余额不足");
            r.state.diamonds.merge(me.uid, (long) -r.state.true_love_price, Long::sum);
            if (t == null) t = GiftArea.join(r.state, me.uid, r.require("uid"));
            t.end = Math.max(t.end, now()) + r.state.true_love_days * 86400L;
            return StandInServer.obj("endtime", t.end);
        });
        s.get("/room/roomManage/getManagerList", r -> {
            State.User me = r.user();
            List<Object> out = new ArrayList<>();
            for (State.RoomManager m : r.state.room_managers) {
                State.Room room = r.state.room(m.rid);
                State.User u = r.state.user(m.uid);
                if (room != null && me.uid.equals(room.uid) && u != null) {
                    out.add(StandInServer.obj("uid", u.uid, "nickname", u.nickname, "headimage", u.headimage, "rid", m.rid, "title", room.title));
                }
            }
            return out;
        });
        s.get("/room/roomManage/cancleRoomManager", r -> {
            State.User me = r.user();
            int rid = r.intParam("rid");
            State.Room room = r.state.room(rid);
            if (room == null || !me.uid.equals(room.uid)) throw new Req.Fail(Req.Fail.DENIED, "只有房主才能取消管理员");
            String uid = r.require("manage_uid");
            if (!r.state.room_managers.removeIf(m -> m.rid == rid && m.uid.equals(uid))) {
                throw new Req.Fail(Req.Fail.NOT_FOUND, "该用户不是管理员");
            }
            return new StandInServer.Reply("已取消管理员", null);
        });
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private static State.User anchor(Req r) throws Req.Fail {
        State.User me = r.user();
        if (me.is_anchor != 1) throw new Req.Fail(Req.Fail.DENIED, "仅主播可设置自动回复");
        return me;
    }

    private static String type(Req r) throws Req.Fail {
        String type = r.require("type");
        if (!type.equals("1") && !type.equals("2")) throw new Req.Fail(Req.Fail.BAD_REQUEST, "参数错误 type");
        return type;
    }

    /** The user's auto reply of the type, made (empty, off) on first use. */
    private static State.AutoResponse reply(State st, String uid, String type) {
        for (State.AutoResponse a : st.auto_responses) {
            if (a.uid.equals(uid) && a.type.equals(type)) return a;
        }
        State.AutoResponse a = new State.AutoResponse();
        a.uid = uid;
        a.type = type;
        st.auto_responses.add(a);
        return a;
    }

    /** My place in the true-love group of the anchor named by uid. */
    private static State.TrueLove membership(Req r) throws Req.Fail {
        State.User me = r.user();
        String anchor = r.require("uid");
        for (State.TrueLove t : r.state.true_loves) {
            if (t.uid.equals(me.uid) && t.anchor.equals(anchor)) return t;
        }
        throw new Req.Fail(Req.Fail.NOT_FOUND, "你还不是TA的真爱");
    }

    /** A true-love row: the other user (anchor or member), the group's title, intimacy and expiry. */
    private static Map<String, Object> member(State st, State.TrueLove t, State.User other) {
        State.User anchor = st.user(t.anchor);
        boolean expired = t.end < now();
        return StandInServer.obj("uid", other.uid, "nickname", other.nickname, "headimage", other.headimage,
                "badge_title", anchor.nickname + "团", "exper", String.valueOf(t.exper),
                "love_level", String.valueOf(Math.min(10, 1 + t.exper / 1000)), "is_spo", t.represent ? "1" : "0",
                "is_expire", expired ? "1" : "0",
                "expire_str", new SimpleDateFormat("yyyy-MM-dd").format(new Date(t.end * 1000)) + "到期");
    }

    /** The bytes of the first file part of a multipart body. */
    static byte[] filePart(byte[] body) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        int line = text.indexOf("\r\n");
        if (!text.startsWith("--") || line < 0) return null;
        String boundary = "\r\n" + text.substring(0, line);
        int start = text.indexOf("\r\n\r\n", text.indexOf("filename="));
        if (text.indexOf("filename=") < 0 || start < 0) return null;
        int end = text.indexOf(boundary, start + 4);
        return end < 0 ? null : Arrays.copyOfRange(body, start + 4, end);
    }
}
