package com.normemex.voice.common.umeng;

/**
 * The platforms a room can be shared to.
 */
public enum Platform {
    WECHAT, CIRCLE, QQ, QZONE
}
