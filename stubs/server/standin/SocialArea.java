// Part of the backend stand-in (stubs/server): user cards and follow/dynamic endpoints.
package standin;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

class SocialArea {
    static final int PAGE_SIZE = 10;

    static void register(StandInServer s) {
        Map<String, List<Map<String, Object>>> walls = new ConcurrentHashMap<>(); // viewer -> the wall its page 0 began
        s.get("/chara/userSlide/getUserSlideList", r -> {
            int page = r.intParam("page", 0);
            State.User me = r.viewer();
            String viewer = me == null ? "" : me.uid;
            // Page 0 leaves out the users slid or greeted before it; the later pages of that pass read
            // the same list, so the pages the app asks by index stay stable.
            if (page == 0 || !walls.containsKey(viewer)) {
                List<String> slid = r.state.slid.getOrDefault(viewer, List.of());
                List<Map<String, Object>> wall = new ArrayList<>();
                for (State.User u : r.state.users) {
                    if (!u.uid.equals(viewer) && !slid.contains(u.uid)) {
                        wall.add(card(r.state, u, me));
                    }
                }
                walls.put(viewer, wall);
            }
            List<Map<String, Object>> cards = walls.get(viewer);
            return StandInServer.obj("page", page, "total", cards.size(),
                    "list", StandInServer.page(cards, page, PAGE_SIZE));
        });
        s.get("/dynamic/dynamicList/getFollowListCount", r -> {
            State.User me = r.user();
            int num = 0;
            for (State.Dynamic d : r.state.dynamics) {
                if (d.time > me.follow_seen && r.state.follows(me.uid, d.uid)) num++;
            }
            return StandInServer.obj("num", num);
        });
    }

    /** A user as the app's FindFriendListEntity reads it, seen by `me` (may be null). */
    static Map<String, Object> card(State st, State.User u, State.User me) {
        return StandInServer.obj("uid", u.uid, "nickname", u.nickname, "headimage150", u.headimage,
                "headimage500", u.headimage, "sex", u.sex, "age", u.age, "signature", u.signature,
                "province", u.city, "constellation", u.constellation, "fanscount", st.fansCount(u.uid),
                "is_follow", me != null && st.follows(me.uid, u.uid) ? 1 : 0);
    }
}
