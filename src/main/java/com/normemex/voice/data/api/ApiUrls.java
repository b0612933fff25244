/*
 * Holds the relative endpoint paths used in ApiService annotations; they are compile-time
 * constants, which annotations require. Retrofit resolves each path against the client's base URL.
 * A path with a leading slash replaces the base URL's path, while OPEN_APP_AD_PATH, which has no
 * leading slash, is appended relative to it.
 */
package com.normemex.voice.data.api;

public class ApiUrls {
    //关注动态数
    public static final String FOLLOW_LIST_COUNT_PATH = "/dynamic/dynamicList/getFollowListCount";
    /**
     * The page number for this list travels as a query parameter, not in the path.
     */
    public static final String USER_SLIDE_LIST_PATH = "/chara/userSlide/getUserSlideList";
    //语音开关
    public static final String CHANGE_MIC_VOICE_PATH = "/usermic/voiceMic/changeMicVoice";
    //获取房间是否有密码
    public static final String IS_LOCK_PATH = "/room/roomLock/getIsLock";
    //激活设备
    public static final String DEVICE_ACTIVE_PATH = "/app/active/deviceActive";
    //设备注册
    public static final String DEVICE_PATH = "/app/active/device";
    //房间密码校验
    public static final String VERIFY_ROOM_LOCK_PATH = "/room/roomLock/verifyRoomLock";
    //推荐房间
    public static final String RECOMMEND_INTO_ROOM_PATH = "/room/roomList/getRecommendIntoRoom";
    //按房间号获取房间信息
    public static final String PASTE_IS_ROOM_PATH = "/room/roomLive/getPasteIsRoom";
    //房间分类标签
    public static final String ROOM_CLASS_PATH = "/room/roomList/getRoomClass";
    //房间状态
    public static final String ROOM_STATUS_PATH = "/room/roomList/getRoomStatusByRid";
    //启动广告
    public static final String OPEN_APP_AD_PATH = "common/mobileartist/openappad";

}
