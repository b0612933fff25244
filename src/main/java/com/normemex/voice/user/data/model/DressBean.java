/*
 * Describes one item in the user's dress-up storage (badge, avatar frame or mount) and doubles as
 * a section row for the adapter library's SectionEntity, so a header row and item rows share one
 * type. The server's int codes are turned into flags and display texts by small methods: canbuy
 * and expired become booleans, state becomes a button label and stock_type becomes a kind name.
 * The id and stock_type setters, frame_ratio and the public showAll field are the only values that
 * can change after creation.
 */
package com.normemex.voice.user.data.model;

import com.chad.library.adapter.base.entity.SectionEntity;

/**
 * 仓库实体
 */
public class DressBean extends SectionEntity<Integer> {
    private String id;//仓库ID
    private String img_url;//仓库图标
    private String name;//仓库名称
    private String price;//仓库价格
    private String desc;//仓库说明
    private String link;//仓库跳转链接
    private String source;//何处获得
    private String explain;//使用说明
    private int type;//仓库类型
    private int day;//仓库时长
    private int canbuy;//是否可购买 1 可 0不可
    private int state;//装扮状态  0未获得 1已获取 2未获取且已过期
    private int expired;//过期状态 1 已过期
    private int stock_type;//类型 1勋章 2头像框 3座驾

    /**
     * Set by the three-argument constructor for header rows; as a public field it can also be
     * written directly, and no method here reads it except toString.
     */
    public boolean showAll;//本地使用对每个item展开点击

    /**
     * Starts at 1, so an answer without a ratio keeps a neutral factor of 1 rather than 0.
     */
    private float frame_ratio = 1;//头像框的尺寸比例

    public float getFrame_ratio() {
        return frame_ratio;
    }

    public void setFrame_ratio(float frame_ratio) {
        this.frame_ratio = frame_ratio;
    }

    /**
     * An item row: not a header, with an empty header text.
     */
    public DressBean() {
        super(false, "");
    }

    public DressBean(boolean isHeader, boolean showAll, String header) {
        super(isHeader, header);
        this.showAll = showAll;
    }

    public String getId() {
        return id;
    }

    public String getImg_url() {
        return img_url;
    }

    public String getName() {
        return name;
    }

    public String getPrice() {
        return price;
    }

    public String getDesc() {
        return desc;
    }

    public String getLink() {
        return link;
    }

    public String getSource() {
        return source;
    }

    public String getExplain() {
        return explain;
    }

    public int getType() {
        return type;
    }

    public int getStock_type() {
        return stock_type;
    }

    public int getDay() {
        return day;
    }

    public int getCanbuy() {
        return canbuy;
    }

    public int getState() {
        return state;
    }

    public int getExpired() {
        return expired;
    }

    /**
     * Both isExpired and outOfTime test expired == 1; any other value, including 0 or 2, counts as
     * not expired.
     */
    public boolean isExpired() {
        return expired == 1;
    }

    public boolean canBuy() {
        return canbuy == 1;
    }

    public boolean outOfTime() {
        return expired == 1;
    }

    /**
     * Maps state to a label: 1 gives obtained, 0 gives get now, 2 gives gift wall, and any other
     * code gives an empty string.
     */
    public String getObtainState() {
        if (state == 1) {
            return "已获取";
        } else if (state == 0) {
            return "立即获取";
        } else if (state == 2) {
            return "礼物墙";
        } else {
            return "";
        }
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setStock_type(int stock_type) {
        this.stock_type = stock_type;
    }

    /**
     * Kind name for stock_type 1, 2 or 3 (badge, avatar frame, mount); any other code gives an
     * empty string, and isBadgeType and isFrameType test the same 1 and 2.
     */
    public String getStockTypeDesc() {
        if (stock_type == 1) {
            return "勋章";
        } else if (stock_type == 2) {
            return "头像框";
        } else if (stock_type == 3) {
            return "座驾";
        }

        return "";
    }

    public boolean isBadgeType() {
        return stock_type == 1;
    }

    public boolean isFrameType() {
        return stock_type == 2;
    }

    @Override
    public String toString() {
        return "DressBean{" +
                "id='" + id + '\'' +
                ", img_url='" + img_url + '\'' +
                ", name='" + name + '\'' +
                ", price='" + price + '\'' +
                ", desc='" + desc + '\'' +
                ", link='" + link + '\'' +
                ", source='" + source + '\'' +
                ", explain='" + explain + '\'' +
                ", type=" + type +
                ", day=" + day +
                ", canbuy=" + canbuy +
                ", state=" + state +
                ", expired=" + expired +
                ", stock_type=" + stock_type +
                ", showAll=" + showAll +
                '}';
    }
}
