/*
 * Holds one flat record of user, room, stream, share and banner data, built from a JSON string by
 * objectFromData through Gson and read back through plain getters and setters. Gson matches each
 * JSON key to the field of the same name, so renaming a field changes the key it is read from. No
 * field is derived from another, and nothing here validates a value. Each field keeps its Java
 * default until the JSON or a setter fills it.
 */
package com.normemex.voice.livehall.data.model;

import com.google.gson.Gson;
import com.normemex.voice.common.data.model.BaseEntity;
import com.normemex.voice.common.umeng.ShareEntity;
import com.normemex.voice.common.widget.banner.live.BannerBean;

import java.util.List;

/**
 * Gson also fills any fields declared in BaseEntity. Every field declared here has both a getter
 * and a setter.
 */
public class BroadcastStartEntity extends BaseEntity {

    /**
     * A numeric field whose key is missing from the JSON stays at 0, so a real 0 cannot be told
     * apart from an absent value.
     */
    private int uid;
    private int user_count;
    private int fans_count;
    private int artist_uid;
    private int credit_level;
    private String nickname;
    private String headimage;
    /**
     * An int here, so comparing it with a String id from another entity needs a conversion first.
     */
    private int rid;
    private int status;
    private int room_type;
    /**
     * This is a long, unlike the other counters, so values above 2147483647 still parse; an int
     * field would fail on them.
     */
    private long hot_price;
    /**
     * Kept as the raw string from the JSON; nothing here parses it into a date or time.
     */
    private String open_time;
    /**
     * Flags come in two shapes. is_follow, is_banspeek, isOpenCast and is_host are boolean, while
     * is_black, is_manager, is_guard and is_truelove are int, so each key must arrive as the
     * matching JSON type or Gson cannot parse the record.
     */
    private boolean is_follow;
    private int is_black;
    private boolean is_banspeek;
    private int is_manager;
    private String room_token;
    /**
     * The host fields stay as strings. g_port is an int, but video_port is a String, so neither
     * value is range-checked here.
     */
    private String g_ip;
    private int g_port;
    private String video_line;
    private String video_domain;
    private String video_flow;
    private String video_port;
    /**
     * Parsed as a nested object from its own JSON object. It stays null when the key is absent.
     */
    private ShareEntity share;
    private String topic_title;
    private String topic_content;
    private int user_iden;
    private int gameId;
    private String truelove_brage;
    private int truelove_level;
    private int guard_level;
    private int guard_gid;
    /**
     * A String, while uid and artist_uid are int, so comparing it with either needs a conversion
     * first.
     */
    private String roomowner_uid;
    private String m_s;
    /**
     * Read from the JSON key isOpenCast. The setter drops the is prefix, so setOpenCast is the
     * only way to write it.
     */
    private boolean isOpenCast;
    private boolean is_host;

    private String phone_hall_poster;
    private String mobile_live_title;
    private String agoia_token;
    /**
     * Stays null rather than empty when the JSON omits the key, so callers must check for null
     * before iterating.
     */
    private List<BannerBean> activity;

    public int getGameId() {
        return gameId;
    }

    public void setGameId(int gameId) {
        this.gameId = gameId;
    }

    public String getTruelove_brage() {
        return truelove_brage;
    }

    public void setTruelove_brage(String truelove_brage) {
        this.truelove_brage = truelove_brage;
    }

    public int getTruelove_level() {
        return truelove_level;
    }

    public void setTruelove_level(int truelove_level) {
        this.truelove_level = truelove_level;
    }

    /**
     * Declared among the accessors, but Gson ignores declaration order, so it is read from the key
     * is_guard just like the fields above.
     */
    private int is_guard;

    public int getIs_guard() {
        return is_guard;
    }

    public void setIs_guard(int is_guard) {
        this.is_guard = is_guard;
    }

    public int getGuard_level() {
        return guard_level;
    }

    public void setGuard_level(int guard_level) {
        this.guard_level = guard_level;
    }

    public int getGuard_gid() {
        return guard_gid;
    }

    public void setGuard_gid(int guard_gid) {
        this.guard_gid = guard_gid;
    }

    public String getRoomowner_uid() {
        return roomowner_uid;
    }

    public void setRoomowner_uid(String roomowner_uid) {
        this.roomowner_uid = roomowner_uid;
    }

    public String getM_s() {
        return m_s;
    }

    public void setM_s(String m_s) {
        this.m_s = m_s;
    }

    public boolean isOpenCast() {
        return isOpenCast;
    }

    public void setOpenCast(boolean openCast) {
        isOpenCast = openCast;
    }

    public String getPhone_hall_poster() {
        return phone_hall_poster;
    }

    public void setPhone_hall_poster(String phone_hall_poster) {
        this.phone_hall_poster = phone_hall_poster;
    }

    public String getMobile_live_title() {
        return mobile_live_title;
    }

    public void setMobile_live_title(String mobile_live_title) {
        this.mobile_live_title = mobile_live_title;
    }

    public String getAgoia_token() {
        return agoia_token;
    }

    public void setAgoia_token(String agoia_token) {
        this.agoia_token = agoia_token;
    }

    /**
     * Creates a new Gson for each call and parses the whole string into a new instance. Unknown
     * keys are skipped, and malformed JSON throws JsonSyntaxException. For example,
     * {"rid":5,"is_follow":true} gives getRid() 5 and isIs_follow() true, and leaves every other
     * field at its default.
     */
    public static BroadcastStartEntity objectFromData(String str) {

        return new Gson().fromJson(str, BroadcastStartEntity.class);
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public int getUser_count() {
        return user_count;
    }

    public void setUser_count(int user_count) {
        this.user_count = user_count;
    }

    public int getFans_count() {
        return fans_count;
    }

    public void setFans_count(int fans_count) {
        this.fans_count = fans_count;
    }

    public int getArtist_uid() {
        return artist_uid;
    }

    public void setArtist_uid(int artist_uid) {
        this.artist_uid = artist_uid;
    }

    public int getCredit_level() {
        return credit_level;
    }

    public void setCredit_level(int credit_level) {
        this.credit_level = credit_level;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getHeadimage() {
        return headimage;
    }

    public void setHeadimage(String headimage) {
        this.headimage = headimage;
    }

    public int getRid() {
        return rid;
    }

    public void setRid(int rid) {
        this.rid = rid;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getRoom_type() {
        return room_type;
    }

    public void setRoom_type(int room_type) {
        this.room_type = room_type;
    }

    public long getHot_price() {
        return hot_price;
    }

    public void setHot_price(long hot_price) {
        this.hot_price = hot_price;
    }

    public String getOpen_time() {
        return open_time;
    }

    public void setOpen_time(String open_time) {
        this.open_time = open_time;
    }

    public boolean isIs_follow() {
        return is_follow;
    }

    public void setIs_follow(boolean is_follow) {
        this.is_follow = is_follow;
    }

    public int getIs_black() {
        return is_black;
    }

    public void setIs_black(int is_black) {
        this.is_black = is_black;
    }

    public boolean isIs_banspeek() {
        return is_banspeek;
    }

    public void setIs_banspeek(boolean is_banspeek) {
        this.is_banspeek = is_banspeek;
    }

    public int getIs_manager() {
        return is_manager;
    }

    public void setIs_manager(int is_manager) {
        this.is_manager = is_manager;
    }

    public String getRoom_token() {
        return room_token;
    }

    public void setRoom_token(String room_token) {
        this.room_token = room_token;
    }

    public String getG_ip() {
        return g_ip;
    }

    public void setG_ip(String g_ip) {
        this.g_ip = g_ip;
    }

    public int getG_port() {
        return g_port;
    }

    public void setG_port(int g_port) {
        this.g_port = g_port;
    }

    public String getVideo_line() {
        return video_line;
    }

    public void setVideo_line(String video_line) {
        this.video_line = video_line;
    }

    public String getVideo_domain() {
        return video_domain;
    }

    public void setVideo_domain(String video_domain) {
        this.video_domain = video_domain;
    }

    public String getVideo_flow() {
        return video_flow;
    }

    public void setVideo_flow(String video_flow) {
        this.video_flow = video_flow;
    }

    public String getVideo_port() {
        return video_port;
    }

    public void setVideo_port(String video_port) {
        this.video_port = video_port;
    }

    public ShareEntity getShare() {
        return share;
    }

    public void setShare(ShareEntity share) {
        this.share = share;
    }

    public String getTopic_title() {
        return topic_title;
    }

    public void setTopic_title(String topic_title) {
        this.topic_title = topic_title;
    }

    public String getTopic_content() {
        return topic_content;
    }

    public void setTopic_content(String topic_content) {
        this.topic_content = topic_content;
    }

    /**
     * Prints only the fields from uid through topic_content, in declaration order. share is
     * printed through its own toString. Later fields such as guard_level, is_host, agoia_token and
     * activity never appear, so log lines built from this do not show them.
     */
    @Override
    public String toString() {
        return "RoomInfoEntiry{" +
                "uid=" + uid +
                ", user_count=" + user_count +
                ", fans_count=" + fans_count +
                ", artist_uid=" + artist_uid +
                ", credit_level=" + credit_level +
                ", nickname='" + nickname + '\'' +
                ", headimage='" + headimage + '\'' +
                ", rid=" + rid +
                ", status=" + status +
                ", room_type=" + room_type +
                ", hot_price=" + hot_price +
                ", open_time='" + open_time + '\'' +
                ", is_follow=" + is_follow +
                ", is_black=" + is_black +
                ", is_banspeek=" + is_banspeek +
                ", is_manager=" + is_manager +
                ", room_token='" + room_token + '\'' +
                ", g_ip='" + g_ip + '\'' +
                ", g_port=" + g_port +
                ", video_line='" + video_line + '\'' +
                ", video_domain='" + video_domain + '\'' +
                ", video_flow='" + video_flow + '\'' +
                ", video_port='" + video_port + '\'' +
                ", share=" + share +
                ", topic_title='" + topic_title + '\'' +
                ", topic_content='" + topic_content + '\'' +
                '}';
    }

    public void setIs_host(boolean is_host) {
        this.is_host = is_host;
    }

    public int getUser_iden() {
        return user_iden;
    }

    public void setUser_iden(int user_iden) {
        this.user_iden = user_iden;
    }

    public List<BannerBean> getActivity() {
        return activity;
    }

    public void setActivity(List<BannerBean> activity) {
        this.activity = activity;
    }

    /**
     * Reads the same boolean that setIs_host writes; Gson reads it from the key is_host.
     */
    public boolean isIs_host() {
        return is_host;
    }

    public int getIs_truelove() {
        return is_truelove;
    }

    public void setIs_truelove(int is_truelove) {
        this.is_truelove = is_truelove;
    }

    /**
     * Declared after its accessors; Gson still reads it from the key is_truelove.
     */
    private int is_truelove;
}
