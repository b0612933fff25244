package com.normemex.voice.user.audio.captcha;

import com.normemex.voice.user.R;

/**
 * The noble privileges in grid order (row 9 is the car) and their pictures: open for every row,
 * locked for the rows from 8 on, which the lower ranks lack.
 */
public final class NobleRes {

    public static final String[] NAMES = {"贵族身份", "贵族勋章", "专属头像框", "进场通知", "聊天气泡", "专属表情",
            "昵称颜色", "在线榜靠前", "开通广播", "专属座驾", "防禁言", "防踢出", "专属礼物", "贵族客服",
            "排行隐身", "神秘人", "房间隐身", "全服公告"};

    public static final int[] OPEN_IMAGES = new int[NAMES.length];
    public static final int[] CLOSE_IMAGES = new int[NAMES.length];

    static {
        java.util.Arrays.fill(OPEN_IMAGES, R.mipmap.noble_power_open);
        java.util.Arrays.fill(CLOSE_IMAGES, R.mipmap.noble_power_close);
    }

    private NobleRes() {
    }
}
