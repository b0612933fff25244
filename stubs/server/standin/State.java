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
        /** password: absent when none is set (sign-in by code only). */
        public String password, birthday, province;
        public int is_perfect = 1, level, noble_id, stealth;
        /** Charm earned per ranking period ("day", "week", "month"). */
        public Map<String, Long> charm = new LinkedHashMap<>();
        /** Time (epoch seconds) up to which the user has seen the dynamics of those they follow. */
        public long follow_seen;
        /** Diamonds to spend (the room's VIP seat). */
        public long diamonds;
        /** The ids of the labels the user picked, comma-separated. */
        public String label_ids;
    }

    public static class Room {
        public int rid, room_type, class_type, online;
        /** A build-room tag: a numeric code "1".."5" or a game tag such as "heartgame". */
        public String uid, title, poster, tag;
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

    /** A hall banner: kind 0 opens link_url, kind 1 enters room rid. */
    public static class Banner {
        public String kind, title, link_url, rid, pic_url;
        public boolean on;
    }

    public static class RoomTag {
        public String tag, tag_name;
    }

    /** The last verification code sent to a phone, and when (epoch millis). */
    public static class Code {
        public String code;
        public long sent_at;
    }

    /** Codes sent on one day (yyyy-MM-dd) to a phone or from a device. */
    public static class Sends {
        public String day;
        public int count;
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
    public List<Banner> banners = new ArrayList<>();
    public List<RoomTag> room_tags = new ArrayList<>();
    /** The games users can open in a room: {game_id, game_name, game_type, show_type, game_url, icon_url}. */
    public List<Map<String, Object>> games = new ArrayList<>();
    /** The security check (captcha) before codes is switched on. */
    public boolean captcha_on = true;
    /** The labels users can describe themselves with: {label_id, label_name}. */
    public List<Map<String, String>> labels = new ArrayList<>();
    /** The level a user needs to open a friend room, and the class such a new room goes in. */
    public int build_room_level, build_room_class;
    /** A fan's place in an anchor's true-love group, up to end (epoch seconds). */
    public static class TrueLove {
        public String uid, anchor;
        public long exper, end;
        public boolean represent;
    }
    public List<TrueLove> true_loves = new ArrayList<>();
    /** The dress-up store and the nobles (StoreArea): diamonds and noble score per uid, what is sold, who owns what. */
    public Map<String, Long> diamonds = new LinkedHashMap<>();
    /** The room's gifts (GiftArea): what is sold, each user's package (uid -> gid -> count). */
    public List<GiftArea.Gift> gifts = new ArrayList<>();
    public Map<String, Map<String, Integer>> gift_stock = new LinkedHashMap<>();
    /** Seconds until the next free gift after one is sent, and until a new red pack opens. */
    public int free_gift_seconds = 60, red_pack_delay = 60;
    /** Days a true-love renewal adds, and its price in diamonds. */
    public int true_love_days = 30, true_love_price = 520;
    /** anchor uid -> the title the anchor's true-love fans wear. */
    public Map<String, String> fan_titles = new LinkedHashMap<>();
    // Runtime only
    public transient Map<String, Device> devices = new LinkedHashMap<>();
    /** token -> uid of the signed-in user. */
    public transient Map<String, String> tokens = new LinkedHashMap<>();
    /** phone -> the code last sent to it. */
    public transient Map<String, Code> codes = new LinkedHashMap<>();
    /** phone or "device:" + id -> today's sends. */
    public transient Map<String, Sends> sends = new LinkedHashMap<>();
    /** uid -> key of the image last handed an upload token (the avatar it is about to upload). */
    public transient Map<String, String> uploads = new LinkedHashMap<>();
    /** Gifts received (GiftArea) and the red packs sent. */
    public transient List<GiftArea.Received> received = new ArrayList<>();
    public transient List<GiftArea.RedPack> red_packs = new ArrayList<>();
    /** uid -> when (epoch seconds) the user may take the next free gift. */
    public transient Map<String, Long> free_gift_at = new LinkedHashMap<>();
    /** rid -> the room while users are in it (LiveRoomArea). */
    public transient Map<Integer, LiveRoomArea.Live> live = new LinkedHashMap<>();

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

    public User userByPhone(String phone) {
        for (User u : users) {
            if (phone.equals(u.phone)) return u;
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
