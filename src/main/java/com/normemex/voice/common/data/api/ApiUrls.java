/*
 * Collects the base addresses and slash-prefixed endpoint paths used for network requests as
 * public string constants, so every caller reads the same value and one edit here changes them
 * all.
 */
package com.normemex.voice.common.data.api;

public class ApiUrls {
    /** API 基础地址 */
    public static final String apiBaseUrl = "https://api.voiceapp.example";
    /**
     * Relative path for the image upload token request; it carries no host and must be joined to a
     * base address.
     */
    public static final String uploadImageTokenPath = "/common/uploadImage/getImageUploadToken";
    /** 获取上传音乐token */
    public static final String uploadMusicTokenPath = "/music/uploadMusic/getUploadMusicToken";
    /** 上传日志参数 */
    public static final String logTokenPath = "/app/deviceLog/getLogToken";
    /**支付的基础地址*/
    public static final String payBaseUrl="https://pay.voiceapp.example";
    /** 查询房间是否上锁*/
    public static final String roomLockStatusPath = "/room/roomLock/getIsLock";
    /** 校验密码开启房间 */
    public static final String verifyRoomLockPath = "/room/roomLock/verifyRoomLock";
    /**
     * 游戏列表
     */
    public static final String  gameListPath="/game/common/gameList";

    /**
     * 关注接口
     */
  public static final String followStatusPath="/ucenter/follow/getFollowStatus";

    /**获取常用语*/
    public static final String commonPhrasePath="/chara/userLabel/getCommonPhrase";
    /**获取真心话*/
    public static final String truthPhrasePath="/chara/userLabel/getTruthPhrase";


}
