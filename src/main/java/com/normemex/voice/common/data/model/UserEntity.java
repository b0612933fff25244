/*
 * Holds a user as parsed from server JSON: identity and sign-in (uid, token, IM signature),
 * profile details, levels and flags, room state and counters. Most fields are plain get/set pairs
 * with no checks; yes/no values arrive as ints, as strings or as booleans depending on the field,
 * so callers must compare each the way its type holds it. Identity is by uid alone: equals and
 * hashCode both use it, so two entries with the same uid match in lists, sets and maps even if
 * every other field differs. micnum alone starts at a value other than its type's default.
 */
package com.normemex.voice.common.data.model;

import java.util.List;

/**
 * The signed-in user (and other users) as the server sends them.
 */
public class UserEntity {
    private String uid;
    /**
     * token can be replaced through its setter as well as filled by parsing; the getter returns
     * the stored string itself.
     */
    private String token;
    /** The IM user signature from /ucenter/user/getUserSign. */
    private String txImSign;
    /**
     * phone and realphone are separate fields; neither setter touches the other.
     */
    private String phone;
    private String nickname;
    /**
     * headimage and headimage500 are separate URLs; setting one does not change the other.
     */
    private String headimage;
    private String headimage500;
    /**
     * sex and birthday are strings as sent; age is its own int and is not worked out from birthday
     * here.
     */
    private String sex;
    private String birthday;
    private String city;
    private String signature;
    private String constellation;
    private int age;
    private int stealth;
    /**
     * noble_id, wealth_level, credit_level and guardLevel are ints; a key missing from the JSON
     * leaves 0.
     */
    private int noble_id;
    private int wealth_level;
    private int credit_level;
    /**
     * isFqAnchor tests is_anchor against 1 exactly, so any other value, including the 0 a missing
     * key leaves, counts as not an anchor.
     */
    private int is_anchor;
    private int is_manager;
    /**
     * is_new_user, is_one_bag, is_charge, is_black, is_follow, issetpass, is_perfect and is_broker
     * are int flags; nothing here maps them to booleans, so callers compare the numbers.
     */
    private int is_new_user;
    private int guardLevel;
    private int truelove_level;
    /**
     * truelove_brage is read by two getters, getTruelove_brage and getTrue_love_brage, which
     * return the same field.
     */
    private String truelove_brage;
    /**
     * is_truelove is a string here, unlike the int is_truelove of TrueLoveInfoEntity, so it must
     * be compared as text.
     */
    private String is_truelove;
    /**
     * params and identity are opaque strings to this class; it stores them without parsing.
     */
    private String params;
    private String identity;
    /**
     * user_brage stays null when the JSON lacks it; the setter stores the given list reference
     * itself, so later changes made to that list show through getUser_brage.
     */
    private List<EnterRoomMedalEntity> user_brage;
    private String avatar_frame;
    /**
     * frame_ratio is a float and reads 0.0 when absent.
     */
    private float frame_ratio;
    private int is_one_bag;
    private int is_charge;
    private int is_black;
    /**
     * greetWritMsg is a single string, not one of GreetWritEntity's lists.
     */
    private String greetWritMsg;
    /**
     * inRoom, showRoomState, notdisturb and isslide are booleans, unlike the int flags around
     * them.
     */
    private boolean inRoom;
    private int user_track_id;
    private int room_type;
    /** The user's radio room (0: none). */
    private int rid;
    private int is_follow;
    private int issetpass;
    private String realphone;
    private boolean showRoomState;
    private boolean notdisturb;
    private boolean isslide;
    private int is_perfect;
    /**
     * dynamic_count, fanscount and follow_num are counts as sent; setting one does not change
     * another.
     */
    private int dynamic_count;
    private int fanscount;
    private int follow_num;
    /**
     * money and tokencoin are strings, so a caller parses them before any sum or comparison.
     */
    private String money;
    private String tokencoin;
    private int is_broker;
    private String province;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getToken() {
        return token;
    }

    public String getTxImSign() {
        return txImSign;
    }

    public void setTxImSign(String txImSign) {
        this.txImSign = txImSign;
    }

    public void setToken(String token) {
        this.token = token;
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

    public String getHeadimage500() {
        return headimage500;
    }

    public void setHeadimage500(String headimage500) {
        this.headimage500 = headimage500;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getConstellation() {
        return constellation;
    }

    public void setConstellation(String constellation) {
        this.constellation = constellation;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    /**
     * There is no setRid, so rid only ever comes from parsing.
     */
    public int getRid() {
        return rid;
    }

    /** An anchor of the app's own rooms. */
    public static boolean isFqAnchor(UserEntity user) {
        // A null user gives false instead of throwing, so callers may pass a user that is not
        // loaded yet; is_anchor 1 gives true, while 0 or 2 give false.
        return user != null && user.getIs_anchor() == 1;
    }

    public int getStealth() {
        return stealth;
    }

    public void setStealth(int stealth) {
        this.stealth = stealth;
    }

    public int getNoble_id() {
        return noble_id;
    }

    public void setNoble_id(int noble_id) {
        this.noble_id = noble_id;
    }

    public int getWealth_level() {
        return wealth_level;
    }

    public void setWealth_level(int wealth_level) {
        this.wealth_level = wealth_level;
    }

    public int getCredit_level() {
        return credit_level;
    }

    public void setCredit_level(int credit_level) {
        this.credit_level = credit_level;
    }

    public int getIs_anchor() {
        return is_anchor;
    }

    public void setIs_anchor(int is_anchor) {
        this.is_anchor = is_anchor;
    }

    public int getIs_manager() {
        return is_manager;
    }

    public void setIs_manager(int is_manager) {
        this.is_manager = is_manager;
    }

    public int getIs_new_user() {
        return is_new_user;
    }

    public void setIs_new_user(int is_new_user) {
        this.is_new_user = is_new_user;
    }

    public int getGuardLevel() {
        return guardLevel;
    }

    public void setGuardLevel(int guardLevel) {
        this.guardLevel = guardLevel;
    }

    public int getTruelove_level() {
        return truelove_level;
    }

    public void setTruelove_level(int truelove_level) {
        this.truelove_level = truelove_level;
    }

    public String getTruelove_brage() {
        return truelove_brage;
    }

    public void setTruelove_brage(String truelove_brage) {
        this.truelove_brage = truelove_brage;
    }

    public String getIs_truelove() {
        return is_truelove;
    }

    public void setIs_truelove(String is_truelove) {
        this.is_truelove = is_truelove;
    }

    public String getParams() {
        return params;
    }

    public void setParams(String params) {
        this.params = params;
    }

    public String getIdentity() {
        return identity;
    }

    public void setIdentity(String identity) {
        this.identity = identity;
    }

    public List<EnterRoomMedalEntity> getUser_brage() {
        return user_brage;
    }

    public void setUser_brage(List<EnterRoomMedalEntity> user_brage) {
        this.user_brage = user_brage;
    }

    public String getAvatar_frame() {
        return avatar_frame;
    }

    public void setAvatar_frame(String avatar_frame) {
        this.avatar_frame = avatar_frame;
    }

    public float getFrame_ratio() {
        return frame_ratio;
    }

    public void setFrame_ratio(float frame_ratio) {
        this.frame_ratio = frame_ratio;
    }

    public int getIs_one_bag() {
        return is_one_bag;
    }

    public void setIs_one_bag(int is_one_bag) {
        this.is_one_bag = is_one_bag;
    }

    public int getIs_charge() {
        return is_charge;
    }

    public void setIs_charge(int is_charge) {
        this.is_charge = is_charge;
    }

    public int getIs_black() {
        return is_black;
    }

    public void setIs_black(int is_black) {
        this.is_black = is_black;
    }

    public String getGreetWritMsg() {
        return greetWritMsg;
    }

    public void setGreetWritMsg(String greetWritMsg) {
        this.greetWritMsg = greetWritMsg;
    }

    public boolean isInRoom() {
        return inRoom;
    }

    public void setInRoom(boolean inRoom) {
        this.inRoom = inRoom;
    }

    public int getUser_track_id() {
        return user_track_id;
    }

    public void setUser_track_id(int user_track_id) {
        this.user_track_id = user_track_id;
    }

    public int getRoom_type() {
        return room_type;
    }

    public void setRoom_type(int room_type) {
        this.room_type = room_type;
    }

    public int getIs_follow() {
        return is_follow;
    }

    public void setIs_follow(int is_follow) {
        this.is_follow = is_follow;
    }

    public int getIssetpass() {
        return issetpass;
    }

    public void setIssetpass(int issetpass) {
        this.issetpass = issetpass;
    }

    public String getRealphone() {
        return realphone;
    }

    public void setRealphone(String realphone) {
        this.realphone = realphone;
    }

    public boolean isShowRoomState() {
        return showRoomState;
    }

    public void setShowRoomState(boolean showRoomState) {
        this.showRoomState = showRoomState;
    }

    public boolean isNotdisturb() {
        return notdisturb;
    }

    public void setNotdisturb(boolean notdisturb) {
        this.notdisturb = notdisturb;
    }

    public boolean isIsslide() {
        return isslide;
    }

    public void setIsslide(boolean isslide) {
        this.isslide = isslide;
    }

    public int getIs_perfect() {
        return is_perfect;
    }

    public void setIs_perfect(int is_perfect) {
        this.is_perfect = is_perfect;
    }

    public int getDynamic_count() {
        return dynamic_count;
    }

    public void setDynamic_count(int dynamic_count) {
        this.dynamic_count = dynamic_count;
    }

    public int getFanscount() {
        return fanscount;
    }

    public void setFanscount(int fanscount) {
        this.fanscount = fanscount;
    }

    public int getFollow_num() {
        return follow_num;
    }

    public void setFollow_num(int follow_num) {
        this.follow_num = follow_num;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getTokencoin() {
        return tokencoin;
    }

    public void setTokencoin(String tokencoin) {
        this.tokencoin = tokencoin;
    }

    public int getIs_broker() {
        return is_broker;
    }

    public void setIs_broker(int is_broker) {
        this.is_broker = is_broker;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    /** 1 while the user sits on a room's VIP seat. */
    private int is_vip_seat;

    public int getIs_vip_seat() {
        return is_vip_seat;
    }

    /**
     * Same value as getTruelove_brage; both read truelove_brage.
     */
    public String getTrue_love_brage() {
        return truelove_brage;
    }

    /** The user's true-love level in the room, shown beside their name. */
    private int love_level;

    /**
     * love_level has no setter, so only parsing fills it, and it is 0 when absent.
     */
    public int getLove_level() {
        return love_level;
    }

    public void setIs_vip_seat(int is_vip_seat) {
        this.is_vip_seat = is_vip_seat;
    }

    /** The seat of a gift's receiver (-1: not on a seat). */
    private int micnum = -1;

    /**
     * micnum has no setter; unless parsing supplies a value, a new entry keeps -1 and reads as
     * off-seat rather than as seat 0.
     */
    public int getMicnum() {
        return micnum;
    }

    /** Two entries are the same user when their uids match (the room head's list finds users by uid). */
    @Override
    public boolean equals(Object o) {
        // Objects.equals lets a null uid match only another null uid; instanceof also admits
        // subclasses, so a subclass instance with the same uid counts as equal too.
        return o instanceof UserEntity && java.util.Objects.equals(uid, ((UserEntity) o).uid);
    }

    @Override
    public int hashCode() {
        // Hashing only uid keeps this consistent with equals, and a null uid hashes to 0; changing
        // uid through setUid while the entry sits in a HashSet or is a HashMap key leaves it filed
        // under the old hash.
        return java.util.Objects.hashCode(uid);
    }
}
