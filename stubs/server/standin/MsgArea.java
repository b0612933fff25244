// Part of the backend stand-in (stubs/server): the messages area: IM user signatures, system
// notices and their unread count, chat phrases and truth questions, follow status in a chat.
package standin;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

class MsgArea {
    static final int PAGE_SIZE = 10;
    private static final Random RANDOM = new Random();

    static void register(StandInServer s) {
        s.get("/ucenter/user/getUserSign", r -> {
            State.User me = r.user();
            return StandInServer.obj("uid", me.uid, "txImSign", sign(me.uid));
        });
        s.get("/dynamic/notice/getNoticeList", r -> {
            State.User me = r.user();
            int page = r.intParam("page", 0);
            List<State.Notice> all = new ArrayList<>(r.state.notices);
            all.sort((a, b) -> Long.compare(b.time, a.time));
            List<Map<String, Object>> out = new ArrayList<>();
            for (State.Notice n : StandInServer.page(all, page, PAGE_SIZE)) {
                out.add(StandInServer.obj("title", n.title, "text", n.text, "msgtype", n.msgtype, "create_time", n.time));
            }
            // Reading the notices clears their unread count.
            if (!all.isEmpty()) me.notice_seen = Math.max(me.notice_seen, all.get(0).time);
            return out;
        });
        s.get("/dynamic/notice/getNewNoticeCount", r -> {
            State.User me = r.user();
            int num = 0;
            for (State.Notice n : r.state.notices) {
                if (n.time > me.notice_seen) num++;
            }
            return StandInServer.obj("num", num);
        });
        s.get("/ucenter/follow/getFollowStatus", r -> {
            State.User me = r.user();
            String uid = r.require("followuid");
            boolean blocked = false;
            for (State.Follow b : r.state.blacks) {
                blocked |= b.uid.equals(me.uid) && b.touid.equals(uid);
            }
            return StandInServer.obj("isFollow", r.state.follows(me.uid, uid) ? 1 : 0, "isBlack", blocked ? 1 : 0);
        });
        s.get("/chara/userLabel/getCommonPhrase", r -> {
            r.user();
            return r.state.common_phrases;
        });
        s.get("/chara/userLabel/getTruthPhrase", r -> {
            r.user();
            List<String> qs = r.state.truth_questions;
            if (qs.isEmpty()) throw new Req.Fail(Req.Fail.NOT_FOUND, "暂无真心话问题");
            return StandInServer.obj("question", qs.get(RANDOM.nextInt(qs.size())));
        });
    }

    /** The IM user signature: a digest of the uid, as the IM cloud's secret would sign it. */
    static String sign(String uid) throws Req.Fail {
        try {
            // No key goes into this digest: it is the SHA-256 of a fixed prefix plus the uid,
            // written as 64 lowercase hex characters. A real IM service's user signature is
            // instead made with the app's secret key, so this value only stands in for one.
            byte[] d = MessageDigest.getInstance("SHA-256").digest(("im-standin:" + uid).getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new Req.Fail(500, "签名失败");
        }
    }
}
