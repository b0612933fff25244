// Part of the backend stand-in (stubs/server): sign-in, verification codes, passwords, phone binding and the profile.
package standin;

import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

class LoginArea {
    /** Codes a phone (or device) gets a day before the captcha is asked for; how long a code stays good. */
    static final int FREE_SENDS = 5;
    static final long CODE_TTL = 5 * 60 * 1000L;
    private static final Random RANDOM = new Random();

    static void register(StandInServer s) {
        s.get("/common/message/msgLoginSend", LoginArea::sendCode);
        s.post("/common/message/msgPassWordSend", LoginArea::sendCode);
        s.get("/common/message/msgBindingSend", LoginArea::sendCode);
        // Whether the security check (captcha) is switched on for this app.
        s.get("/common/appInfo/getNetEaseCodeStatus", r -> StandInServer.obj("isOpen", r.state.captcha_on ? 1 : 0));
        s.post("/oAuth/regLogin/login", r -> {
            String phone = phone(r);
            checkCode(r, phone, r.param("icode"));
            State.User u = r.state.userByPhone(phone);
            return signIn(r.state, u != null ? u : newUser(r.state, phone));
        });
        s.post("/oAuth/regLogin/passlogin", r -> {
            State.User u = r.state.userByPhone(r.param("mobile", ""));
            if (u == null || u.password == null || !u.password.equals(r.param("password"))) {
                throw new Req.Fail(Req.Fail.BAD_REQUEST, "密码或者用户名错误，请重新登陆");
            }
            return signIn(r.state, u);
        });
        s.get("/chara/userLabel/getLabelList", r -> r.state.labels);
        s.get("/chara/userLabel/updateUserLabel", r -> {
            r.user().label_ids = r.param("label_ids", "");
            return null;
        });
        s.get("/oAuth/regLogin/loginOut", r -> {
            r.user();
            r.state.tokens.remove(r.param("token"));
            return null;
        });
        s.post("/oAuth/userVerify/resetPWD", r -> {
            String phone = phone(r);
            State.User u = r.state.userByPhone(phone);
            if (u == null) throw new Req.Fail(Req.Fail.BAD_REQUEST, "该手机号未注册");
            String pwd = newPassword(r);
            checkCode(r, phone, r.param("code"));
            u.password = pwd;
            return null;
        });
        s.post("/oAuth/userVerify/changePassword", r -> {
            State.User u = r.user();
            if (!(u.password == null ? "" : u.password).equals(r.param("oldpassword", ""))) {
                throw new Req.Fail(Req.Fail.BAD_REQUEST, "旧密码错误");
            }
            u.password = newPassword(r);
            return null;
        });
        s.get("/ucenter/user/getRecommendHeadImage", r -> {
            String sex = "2".equals(r.param("sex")) ? "female" : "male";
            List<String> heads = new ArrayList<>();
            for (int i = 1; i <= 8; i++) heads.add(StandInServer.IMG_URL + "/head/recommend/" + sex + "/" + i + ".png");
            return heads;
        });
        s.get("/common/uploadImage/getImageUploadToken", r -> {
            State.User u = r.user();
            String key = "head/" + u.uid + "/" + System.currentTimeMillis() + "." + r.param("suffix", "jpg").replace(".", "");
            r.state.uploads.put(u.uid, key);
            return Collections.singletonList(StandInServer.obj("token", UUID.randomUUID().toString().replace("-", ""), "key", key));
        });
        s.post("/ucenter/user/updateUserInfo", r -> {
            State.User u = r.user();
            String nick = r.param("nickname", u.nickname == null ? "" : u.nickname).trim();
            if (nick.isEmpty()) throw new Req.Fail(Req.Fail.BAD_REQUEST, "昵称不能为空");
            if (nick.length() > 8) throw new Req.Fail(Req.Fail.BAD_REQUEST, "昵称最多8个字");
            if (r.param("signature", "").length() > 20) throw new Req.Fail(Req.Fail.BAD_REQUEST, "签名最多20个字");
            String sex = r.param("sex", u.sex);
            // Once the profile is complete the sex stays as it was first set.
            boolean sexSet = u.is_perfect == 1 && u.sex != null && !u.sex.isEmpty() && !u.sex.equals("0");
            if (sexSet && !u.sex.equals(sex)) throw new Req.Fail(Req.Fail.BAD_REQUEST, "性别只允许修改一次哦~");
            String birthday = r.param("birthday");
            if (birthday != null && !birthday.isEmpty()) {
                try {
                    u.age = Period.between(LocalDate.parse(birthday), LocalDate.now()).getYears();
                } catch (DateTimeParseException e) {
                    throw new Req.Fail(Req.Fail.BAD_REQUEST, "生日格式错误");
                }
                u.birthday = birthday;
            }
            u.nickname = nick;
            u.sex = sex;
            // The privacy switches ("1": hide the room the user is in / do not disturb / no encounters).
            if (r.param("hide_room_state") != null) u.hide_room_state = r.param("hide_room_state").equals("1");
            if (r.param("message_disturb") != null) u.notdisturb = r.param("message_disturb").equals("0");
            if (r.param("encounter") != null) u.isslide = r.param("encounter").equals("0");
            u.province = r.param("province", u.province);
            u.city = r.param("city", u.city);
            u.signature = r.param("signature", u.signature);
            // An empty headimage keeps the avatar, or takes the one just uploaded with an upload token.
            String uploaded = r.state.uploads.remove(u.uid);
            String head = r.param("headimage", "");
            if (!head.isEmpty()) u.headimage = head;
            else if (uploaded != null) u.headimage = StandInServer.IMG_URL + "/" + uploaded;
            u.is_perfect = 1;
            return null;
        });
        s.get("/ucenter/user/getUserInfo", r -> {
            State.User me = r.user();
            State.User u = r.state.user(r.param("uid", me.uid));
            if (u == null) throw new Req.Fail(Req.Fail.NOT_FOUND, "用户不存在");
            return user(r.state, u, me);
        });
        s.get("/ucenter/mobileVerify/getMobileStatus", r -> {
            State.User other = holder(r, r.user(), phone(r));
            if (other == null) return null;
            throw new Req.Fail(other.is_anchor == 1 ? 702 : 701, "此手机号码已绑定其他账号");
        });
        s.get("/ucenter/mobileVerify/bindingMobile", r -> {
            State.User me = r.user();
            String phone = phone(r);
            State.User other = holder(r, me, phone);
            if (other != null && other.is_anchor == 1) throw new Req.Fail(Req.Fail.BAD_REQUEST, "此手机号码已绑定其他账号");
            checkCode(r, phone, r.param("code"));
            if (other != null) other.phone = null;
            me.phone = phone;
            return new StandInServer.Reply("绑定成功", null);
        });
    }

    /** Generates a code for the phone and "sends" it (to the log); from the 6th send a day a captcha must have passed, while the security check is on. */
    static Object sendCode(Req r) throws Req.Fail {
        String phone = phone(r);
        State.Sends today = sends(r.state, phone);
        if (r.state.captcha_on && today.count >= FREE_SENDS && r.param("validate", "").isEmpty()) throw new Req.Fail(4004, "请先完成安全验证");
        today.count++;
        sends(r.state, "device:" + device(r)).count++;
        State.Code c = new State.Code();
        c.code = String.format("%06d", RANDOM.nextInt(1000000));
        c.sent_at = System.currentTimeMillis();
        r.state.codes.put(phone, c);
        StandInServer.log("SMS to " + phone + ": " + c.code);
        return null;
    }

    static String phone(Req r) throws Req.Fail {
        String p = r.param("mobile", "").trim();
        if (!p.matches("1\\d{10}")) throw new Req.Fail(Req.Fail.BAD_REQUEST, "请输入正确的手机号");
        return p;
    }

    private static String device(Req r) {
        String id = r.header("deviceId");
        return id != null && !id.isEmpty() ? id : r.param("shuMeiDeviceId", "");
    }

    private static State.Sends sends(State st, String key) {
        String day = LocalDate.now().toString();
        State.Sends s = st.sends.computeIfAbsent(key, k -> new State.Sends());
        if (!day.equals(s.day)) {
            s.day = day;
            s.count = 0;
        }
        return s;
    }

    /** The code must be the last one sent to the phone and not expired; it is used up. */
    private static void checkCode(Req r, String phone, String code) throws Req.Fail {
        State.Code c = r.state.codes.get(phone);
        if (c == null || !c.code.equals(code) || System.currentTimeMillis() - c.sent_at > CODE_TTL) {
            throw new Req.Fail(Req.Fail.BAD_REQUEST, "验证码错误");
        }
        r.state.codes.remove(phone);
    }

    private static String newPassword(Req r) throws Req.Fail {
        String pwd = r.require("pwd1");
        if (!pwd.equals(r.param("pwd2"))) throw new Req.Fail(Req.Fail.BAD_REQUEST, "两次输入的密码不一致");
        return pwd;
    }

    /** The other account the phone belongs to (null: none); the own phone is refused. */
    private static State.User holder(Req r, State.User me, String phone) throws Req.Fail {
        if (phone.equals(me.phone)) throw new Req.Fail(Req.Fail.BAD_REQUEST, "已绑定该手机号");
        return r.state.userByPhone(phone);
    }

    private static State.User newUser(State st, String phone) {
        long max = 10000;
        for (State.User o : st.users) max = Math.max(max, Long.parseLong(o.uid));
        State.User u = new State.User();
        u.uid = String.valueOf(max + 1);
        u.phone = phone;
        u.headimage = StandInServer.IMG_URL + "/head/" + u.uid + ".png";
        u.is_perfect = 0;
        st.users.add(u);
        return u;
    }

    private static Map<String, Object> signIn(State st, State.User u) {
        Map<String, Object> m = user(st, u, u);
        m.put("token", st.issueToken(u.uid));
        return m;
    }

    /** A user as the app's UserEntity reads it, seen by `me`: the phone and password state only for oneself. */
    static Map<String, Object> user(State st, State.User u, State.User me) {
        int following = 0, dynamics = 0;
        for (State.Follow f : st.follows) {
            if (f.uid.equals(u.uid)) following++;
        }
        for (State.Dynamic d : st.dynamics) if (d.uid.equals(u.uid)) dynamics++;
        Map<String, Object> m = StandInServer.obj("uid", u.uid, "nickname", u.nickname, "headimage", u.headimage,
                "headimage500", u.headimage, "sex", u.sex, "birthday", u.birthday, "age", u.age, "city", u.city,
                "signature", u.signature, "constellation", u.constellation, "is_perfect", u.is_perfect,
                "is_anchor", u.is_anchor, "wealth_level", u.level, "noble_id", u.noble_id, "stealth", u.stealth,
                "fanscount", st.fansCount(u.uid), "follow_num", following, "dynamic_count", dynamics);
        if (u == me) {
            m.put("phone", u.phone);
            m.put("realphone", u.phone);
            m.put("issetpass", u.password != null ? 1 : 0);
            m.put("province", u.province);
            m.put("is_broker", u.is_broker);
            m.put("showRoomState", !u.hide_room_state);
            m.put("notdisturb", u.notdisturb);
            m.put("isslide", u.isslide);
            m.put("money", String.valueOf(st.diamonds.getOrDefault(u.uid, 0L)));
            m.put("tokencoin", String.valueOf(st.golds.getOrDefault(u.uid, 0L)));
            m.put("is_charge", PayArea.paid(st, u.uid, false) ? 1 : 0);
            m.put("is_one_bag", PayArea.paid(st, u.uid, true) ? 1 : 0);
        } else {
            m.put("is_follow", st.follows(me.uid, u.uid) ? 1 : 0);
            m.put("is_black", me.blacks.contains(u.uid) ? 1 : 0);
            for (State.Room room : st.rooms) {
                if (room.uid.equals(u.uid) && room.live && !m.containsKey("inRoom")) {
                    m.put("inRoom", true);
                    m.put("user_track_id", room.rid);
                    m.put("room_type", room.room_type);
                }
            }
        }
        return m;
    }
}
