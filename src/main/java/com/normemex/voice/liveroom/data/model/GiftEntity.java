/*
 * Holds one gift's data as given: gid, price, have and remaintime, the num and streamer_num
 * strings, a tab, three naming strings, a selected flag, giftname and name, and the ints count,
 * total_price, multiple and number. Only have, remaintime, num, selected and giftname can be
 * changed from outside; the rest are read-only here. num is kept as text, and setNum accepts
 * either an int or a String for it.
 */
package com.normemex.voice.liveroom.data.model;

public class GiftEntity {
    private int have;
    private long remaintime;
    private String price;
    private int gid;
    private String num;
    private String streamer_num;
    private String tab;
    private String naming_anchor_nickname;
    private String naming_user_nickname;
    private String naming_event;
    private boolean selected;
    private String giftname;
    private String name;
    private int count;
    private int total_price;
    private int multiple;
    private int number;

    public String getGiftname() {
        return giftname;
    }

    public int getCount() {
        return count;
    }

    public int getTotal_price() {
        return total_price;
    }

    public int getMultiple() {
        return multiple;
    }

    public int getNumber() {
        return number;
    }

    public int getHave() {
        return have;
    }

    public void setHave(int have) {
        this.have = have;
    }

    public void setRemaintime(long remaintime) {
        this.remaintime = remaintime;
    }

    public String getNum() {
        return num;
    }

    public boolean isSelected() {
        return selected;
    }

    public long getRemaintime() {
        return remaintime;
    }

    public String getPrice() {
        return price;
    }

    public int getGid() {
        return gid;
    }

    /**
     * Stores the int's decimal text, so setNum(5) makes getNum return "5" and setNum(-2) gives
     * "-2".
     */
    public void setNum(int num) {
        this.num = String.valueOf(num);
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getStreamer_num() {
        return streamer_num;
    }

    public String getTab() {
        return tab;
    }

    public String getNaming_anchor_nickname() {
        return naming_anchor_nickname;
    }

    public String getNaming_user_nickname() {
        return naming_user_nickname;
    }

    public String getNaming_event() {
        return naming_event;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setGiftname(String giftname) {
        this.giftname = giftname;
    }

    public String getName() {
        return name;
    }
}
