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
        /** When the user last opened the notices (seconds); newer notices are unread. */
        public long notice_seen;
        /** The ids of the labels the user picked, comma-separated. */
        public String label_ids;
        /** Privacy: the room the user is in is hidden; messages do not disturb; not recommended in encounters. */
        public boolean hide_room_state, notdisturb, isslide;
        public int is_broker;
        /** The voice card: its URL and length in seconds (none when the URL is absent). */
        public String sound_url;
        public int sound_duration;
        /** uids of the users this user blocked. */
        public List<String> blacks = new ArrayList<>();
    }

    /** The newest app version a channel is offered. */
    public static class AppVersion {
        public String app_version, version_info, app_download_url;
        public int version_code, is_force_update;
    }

    /** A fan's place in an anchor's true-love group, up to end (epoch seconds). */
    public static class TrueLove {
        public String uid, anchor;
        public long exper, end;
        public boolean represent;
    }

    public static class RoomManager {
        public int rid;
        public String uid;
    }

    /** An auto reply of an anchor: type "1" to a follow, "2" to a gift. */
    public static class AutoResponse {
        public String uid, type, response_text = "", response_image = "", response_third = "0", status = "0";
    }

    public static class Feedback {
        public String uid, qq, content;
        public long time;
    }

    /** A report on a user (type 1) or a room (type 2) by uid. */
    public static class Report {
        public String uid, report_uid, qq, reason, screenshot;
        public int type;
        public long time;
    }

    public static class Room {
        public int rid, room_type, class_type, online;
        /** A build-room tag: a numeric code "1".."5" or a game tag such as "heartgame". */
        public String uid, title, poster, tag;
        public boolean live;
        /** Empty or absent: the room is not locked. */
        public String password;
        /** The background set on the room (RoomPartsArea), 0: none. */
        public int back_id;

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
        /** 0 text, 1 pictures, 2 video, 3 voice; the media's addresses; pinned to the top of its author's page. */
        public int type, voice_duration;
        public List<String> photos = new ArrayList<>();
        public String video, voice;
        public boolean sticky;
        /** Who liked it. */
        public List<String> praises = new ArrayList<>();
    }

    /** A visit of uid to touid's page, at time (epoch seconds). */
    public static class Visit {
        public String uid, touid;
        public long time;
    }

    /** A comment on a dynamic (touid: the user replied to, or null). */
    public static class Comment {
        public int id, dynamic_id;
        public String uid, touid, content;
        public long time;
    }

    /** A hall banner: kind 0 opens link_url, kind 1 enters room rid. */
    public static class Banner {
        public String kind, title, link_url, rid, pic_url;
        public boolean on;
    }

    /** An expression of the room's chat; a game (dice, morra, lottery) has results outcomes, the others 0. */
    public static class Expression {
        public int id, results;
        public String name;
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
    /** A system notice (msgtype as in a push: 1/3 activity, 2 room, 4 notice, 5 task); time in seconds. */
    public static class Notice {
        public String title, text;
        public int msgtype;
        public long time;
    }

    public String default_channel = "official";
    public List<User> users = new ArrayList<>();
    public List<Room> rooms = new ArrayList<>();
    public List<RoomClass> room_classes = new ArrayList<>();
    public List<Ad> ads = new ArrayList<>();
    public List<Follow> follows = new ArrayList<>();
    public List<Dynamic> dynamics = new ArrayList<>();
    public List<Comment> comments = new ArrayList<>();
    public List<Visit> visits = new ArrayList<>();
    public List<Notice> notices = new ArrayList<>();
    /** Blocks: uid has blocked touid. */
    public List<Follow> blacks = new ArrayList<>();
    public List<String> common_phrases = new ArrayList<>();
    public List<String> truth_questions = new ArrayList<>();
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
    /** Lines offered to read aloud for the voice card, and the greetings by kind (normal, voice, ...). */
    public List<String> sound_lines = new ArrayList<>();
    /** The badge pictures the app keeps in its cache (ResourceArea), and the version of that list. */
    public List<String> badges = new ArrayList<>();
    public int badge_version = 1;
    /** The gifts whose images the app keeps (ResourceArea), and the version of those images. */
    public List<Integer> gift_images = new ArrayList<>();
    public long resource_version = 1;
    /** The heartbeat mode's animation files (effect1..effect4), served by the image host. */
    public List<String> heart_effects = new ArrayList<>();
    public Map<String, List<String>> greetings = new LinkedHashMap<>();
    /** How many cards a user may slide on the encounter wall a day. */
    public int slide_limit = 50;
    public AppVersion app_version = new AppVersion();
    /** uids of the customer-service accounts. */
    public List<String> customer_service = new ArrayList<>();
    public List<TrueLove> true_loves = new ArrayList<>();
    /** Days a true-love renewal adds, and its price in diamonds. */
    public int true_love_days = 30, true_love_price = 520;
    public List<RoomManager> room_managers = new ArrayList<>();
    public List<AutoResponse> auto_responses = new ArrayList<>();
    /** The dress-up store and the nobles (StoreArea): diamonds and noble score per uid, what is sold, who owns what. */
    public Map<String, Long> diamonds = new LinkedHashMap<>();
    /** Gold (earned from gifts) per uid. */
    public Map<String, Long> golds = new LinkedHashMap<>();
    public Map<String, Double> noble_scores = new LinkedHashMap<>();
    public List<StoreArea.Item> dress_items = new ArrayList<>();
    public List<StoreArea.Owned> owned_dress = new ArrayList<>();
    public List<Map<String, String>> store_banners = new ArrayList<>();
    public List<StoreArea.Noble> nobles = new ArrayList<>();
    public List<StoreArea.UserNoble> user_nobles = new ArrayList<>();
    public transient List<StoreArea.Order> noble_orders = new ArrayList<>();
    /** Anchors' gift income by uid and their withdrawal terms (PayArea). */
    public Map<String, PayArea.Income> incomes = new LinkedHashMap<>();
    public PayArea.Terms withdraw = new PayArea.Terms();
    /** The room's gifts (GiftArea): what is sold, each user's package (uid -> gid -> count). */
    public List<GiftArea.Gift> gifts = new ArrayList<>();
    public Map<String, Map<String, Integer>> gift_stock = new LinkedHashMap<>();
    /** Seconds until the next free gift after one is sent, and until a new red pack opens. */
    public int free_gift_seconds = 60, red_pack_delay = 60;
    /** anchor uid -> the title the anchor's true-love fans wear. */
    public Map<String, String> fan_titles = new LinkedHashMap<>();
    /** The VIP seat's price in diamonds and the chat's expressions. */
    public long vip_price = 1000;
    public List<Expression> expressions = new ArrayList<>();
    /** The rooms' promotion banners {type, show_type, title, url} (RoomMarketingManager: 0 the one-yuan offer, 1 the first charge). */
    public List<Map<String, Object>> room_banners = new ArrayList<>();
    /** The room backgrounds sold and owned (RoomPartsArea), and the team-PK punishment topics. */
    public List<RoomPartsArea.Background> room_backgrounds = new ArrayList<>();
    public List<RoomPartsArea.OwnedBg> user_backgrounds = new ArrayList<>();
    public List<String> pk_topics = new ArrayList<>();
    /** rid -> the room's team-PK mode. */
    public transient Map<Integer, RoomPartsArea.Pk> team_pk = new LinkedHashMap<>();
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
    /** Cloud-store upload token -> {uid, key, kind} of the file it admits. */
    public transient Map<String, String[]> store_tokens = new LinkedHashMap<>();
    /** uid -> the uids it slid on the encounter wall (liked or skipped), and its slides per day. */
    public transient Map<String, List<String>> slid = new LinkedHashMap<>();
    /** Store key -> uid of the files uploaded to the cloud store; uid -> the voice last uploaded for a post. */
    public transient Map<String, String> stored = new LinkedHashMap<>();
    public transient Map<String, String> post_voices = new LinkedHashMap<>();
    /** The recommended songs users uploaded (music_id, music_name, music_singer, duration, size, url, third, type, uid). */
    public transient List<Map<String, Object>> recommend_music = new ArrayList<>();
    public transient Map<String, Sends> slides = new LinkedHashMap<>();
    /** Path on the image host -> an uploaded picture. */
    public transient Map<String, byte[]> images = new LinkedHashMap<>();
    public transient List<Feedback> feedbacks = new ArrayList<>();
    public transient List<Report> reports = new ArrayList<>();

    /** Recharge orders by id (PayArea); a payment provider's notice marks one paid. */
    public transient Map<String, PayArea.Order> orders = new LinkedHashMap<>();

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

    public Dynamic dynamic(int id) {
        for (Dynamic d : dynamics) {
            if (d.id == id) return d;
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
