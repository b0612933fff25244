// Part of the backend stand-in (stubs/server): room list, status and lock endpoints.
package standin;

import java.util.ArrayList;
import java.util.Map;

class RoomArea {
    static void register(StandInServer s) {
        s.get("/room/roomList/getRoomClass", r -> new ArrayList<>(r.state.room_classes));
        s.get("/room/roomList/getRoomStatusByRid", r -> {
            State.Room room = room(r);
            return StandInServer.obj("status", room.live ? 1 : 0, "uid", room.uid);
        });
        s.get("/room/roomList/getRecommendIntoRoom", r -> {
            State.Room best = null;
            for (State.Room room : r.state.rooms) {
                if (room.live && !room.locked() && (best == null || room.online > best.online)) best = room;
            }
            return best == null ? null : info(r.state, best);
        });
        s.get("/room/roomLive/getPasteIsRoom", r -> info(r.state, room(r)));
        s.post("/room/roomLock/getIsLock", r -> StandInServer.obj("is_lock", room(r).locked() ? "1" : "0"));
        s.post("/room/roomLock/verifyRoomLock", r -> {
            State.Room room = room(r);
            if (room.locked() && !room.password.equals(r.param("pass"))) {
                throw new Req.Fail(Req.Fail.DENIED, "密码错误");
            }
            return null;
        });
    }

    /** The room named by the rid parameter; an error when there is none. */
    static State.Room room(Req r) throws Req.Fail {
        State.Room room = r.state.room(r.intParam("rid"));
        if (room == null) throw new Req.Fail(Req.Fail.NOT_FOUND, "房间不存在");
        return room;
    }

    /** A room as the app's RoomInfo reads it. */
    static Map<String, Object> info(State st, State.Room room) {
        State.User owner = st.user(room.uid);
        String head = owner == null ? null : owner.headimage;
        return StandInServer.obj("rid", String.valueOf(room.rid), "room_type", String.valueOf(room.room_type),
                "mobile_live_title", room.title, "phone_hall_poster", room.poster != null ? room.poster : head,
                "headimage", head);
    }
}
