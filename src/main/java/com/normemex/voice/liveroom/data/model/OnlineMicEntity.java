/*
 * Describes one mic seat with its user's uid, nickname, head image, sex, avatar frame and ratio,
 * hot price, mute, stealth and noble markers, plus type, result, speak, id, select, source_url and
 * start; every field has a plain getter and setter. Instances order themselves by their micNum
 * string parsed as an integer, so sorting a MicListEntity's miclist puts seats in numeric rather
 * than text order.
 */
package com.normemex.voice.liveroom.data.model;

public class OnlineMicEntity implements Comparable<OnlineMicEntity> {
    private String uid;
    private String micNum;
    private int isMute;
    private String headimage;
    private String nickname;
    private long hotprice;
    private int sex;
    private String avatarframe;
    private float frame_ratio;
    private int stealth;
    private int noble_id;
    private int type;
    private int result;
    private boolean speak;
    private int id;
    private boolean select;
    private String source_url;
    private boolean start;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getMicNum() {
        return micNum;
    }

    public void setMicNum(String micNum) {
        this.micNum = micNum;
    }

    public int getIsMute() {
        return isMute;
    }

    public void setIsMute(int isMute) {
        this.isMute = isMute;
    }

    public String getHeadimage() {
        return headimage;
    }

    public void setHeadimage(String headimage) {
        this.headimage = headimage;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public long getHotprice() {
        return hotprice;
    }

    public void setHotprice(long hotprice) {
        this.hotprice = hotprice;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getAvatarframe() {
        return avatarframe;
    }

    public void setAvatarframe(String avatarframe) {
        this.avatarframe = avatarframe;
    }

    public float getFrame_ratio() {
        return frame_ratio;
    }

    public void setFrame_ratio(float frame_ratio) {
        this.frame_ratio = frame_ratio;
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

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public boolean isSpeak() {
        return speak;
    }

    public void setSpeak(boolean speak) {
        this.speak = speak;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public String getSource_url() {
        return source_url;
    }

    public void setSource_url(String source_url) {
        this.source_url = source_url;
    }

    public boolean isStart() {
        return start;
    }

    public void setStart(boolean start) {
        this.start = start;
    }

    /** By seat: the host seat ("0") first, then seats 1..8. */
    @Override
    public int compareTo(OnlineMicEntity other) {
        // Integer.compare cannot overflow the way subtracting two keys could, which matters
        // because unparsable seats map to Integer.MAX_VALUE. For "2" against "10" it returns a
        // negative value, whereas comparing the strings would put "10" first. Two unparsable
        // entries compare equal, and a null other throws NullPointerException.
        return Integer.compare(seat(micNum), seat(other.micNum));
    }

    /**
     * Turns micNum into a sort key: "3" gives 3 and "-1" gives -1, sorting before "0"; null, an
     * empty string, text such as "a" or a value with spaces makes parseInt throw
     * NumberFormatException, and the key becomes Integer.MAX_VALUE, placing such entries after
     * every numbered seat.
     */
    private static int seat(String micNum) {
        try {
            return Integer.parseInt(micNum);
        } catch (NumberFormatException e) {
            return Integer.MAX_VALUE;
        }
    }
}
