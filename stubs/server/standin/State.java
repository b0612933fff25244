// Part of the backend stand-in (stubs/server): the server's in-memory state, seeded from a JSON file.
package standin;

import com.google.gson.Gson;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/** Everything the endpoints read and change. Handlers run one at a time while holding this object's lock. */
public class State {
    public static class User {
        public String uid, phone, nickname, headimage, sex, signature, city, constellation;
        public int age, is_anchor;
        /** Time (epoch seconds) up to which the user has seen the dynamics of those they follow. */
        public long follow_seen;
    }

    public static class Room {
        public int rid, room_type, class_type, online;
        public String uid, title, poster;
        public boolean live;
        /** Empty or absent: the room is not locked. */
        public String password;

        public boolean locked() {
            return password != null && !password.isEmpty();
        }
    }

    public static class RoomClass {
        public int class_type, is_special_open;
        public String class_name;
    }

    public static class Ad {
        public String ad_type, rid, link_url, pic_url;
        public int down_time;
        public boolean on;
        /** Epoch seconds; 0 means no bound. */
        public long start, end;

        public boolean showingAt(long now) {
            return on && (start == 0 || start <= now) && (end == 0 || now <= end);
        }
    }

    public static class Follow {
        public String uid, touid;
    }

    public static class Dynamic {
        public int id;
        public String uid, content;
        public long time;
    }

    /** A device as registered by /app/active/device and activated by /app/active/deviceActive. */
    public static class Device {
        public String id, channel, sub_channel, os, mid, idfa, android_id, imei, mac, oaid;
        public long activated_at;
        public String active_channel, active_mid;
        public final Map<String, String> headers = new LinkedHashMap<>();
    }

    // Seeded
    public String default_channel = "official";
    public List<User> users = new ArrayList<>();
    public List<Room> rooms = new ArrayList<>();
    public List<RoomClass> room_classes = new ArrayList<>();
    public List<Ad> ads = new ArrayList<>();
    public List<Follow> follows = new ArrayList<>();
    public List<Dynamic> dynamics = new ArrayList<>();
    // Runtime only
    public transient Map<String, Device> devices = new LinkedHashMap<>();
    /** token -> uid of the signed-in user. */
    public transient Map<String, String> tokens = new LinkedHashMap<>();

    public static State load(String seedPath) throws IOException {
        String json = new String(Files.readAllBytes(Paths.get(seedPath)), StandardCharsets.UTF_8);
        return new Gson().fromJson(json, State.class);
    }

    public User user(String uid) {
        for (User u : users) {
            if (u.uid.equals(uid)) return u;
        }
        return null;
    }

    public Room room(int rid) {
        for (Room r : rooms) {
            if (r.rid == rid) return r;
        }
        return null;
    }

    public boolean follows(String uid, String touid) {
        for (Follow f : follows) {
            if (f.uid.equals(uid) && f.touid.equals(touid)) return true;
        }
        return false;
    }

    public int fansCount(String uid) {
        int n = 0;
        for (Follow f : follows) {
            if (f.touid.equals(uid)) n++;
        }
        return n;
    }

    /** Signs the user in: a fresh token, replacing (revoking) any earlier one of this user. */
    public synchronized String issueToken(String uid) {
        tokens.values().removeIf(uid::equals);
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, uid);
        return token;
    }
}
