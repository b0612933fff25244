/*
 * Holds the relative paths of the hall's server endpoints, which HallApi uses inside Retrofit
 * annotations. That use needs compile-time constant Strings, and interface fields are implicitly
 * static final.
 */
package com.normemex.voice.livehall.data.api;

public interface ApiPaths {


    /**
     * 大厅界面的数据
     */
    String ROOM_LIST_INDEX = "/room/roomList/index";
    /**
     * 大厅界面的关注数据
     */
    String ROOM_LIST_ALL_FOLLOW = "/room/roomList/allFollow";

    /**
     * 房间的推荐
     */
    String ROOM_RECOMMEND = "/room/roomList/getRecommendRoom";

    /**
     * Path of the host's room list, requested by HallApi.getHostRoomList with no parameters.
     */
    String HOST_ROOM_LIST = "/room/roomManage/getHostRooomList";

    /**
     * 搜索
     */
    String SEARCH_INDEX = "/common/search/index";

    /**
     * 房间锁状态
     */
    String LOCK_STATUS = "/room/roomLock/getIsLock";


    /**
     * 验证房间加密
     */
    String VERIFY_ROOM_LOCK = "/room/roomLock/verifyRoomLock";

    /**
     * 获取房间直播信息
     */
    String ROOM_LIVE_INFO = "/room/roomLive/getRoomLiveInfo";
    /**
     * 建房时获取标签
     */
    String ROOM_TAG_LIST = "/room/roomSet/getRoomTagList";
    /**
     * 根据tag获取随机房名
     */
    String RANDOM_TITLE = "/room/roomSet/getRandTitle";
    /**
     * 开播
     */
    String OPEN_LIVE = "/room/roomSet/openLive";

    /**
     * 大厅首页房间分类tab标签
     */
    String ROOM_CLASS = "/room/roomList/getRoomClass";

    /**
     * 大厅房间分类列表
     */
    String ROOM_CLASS_LIST = "/room/roomList/getRoomClassList";


    /**
     * 轮播图接口
     */
    String BANNER_LIST = "/room/indexBannel/getList";


    /**
     * 平台魅力榜接口
     */
    String PLAT_CHARM_RANK = "/room/platRank/getPlatCharmRank";

    /**
     * 隐身进入
     */
    String SET_STEALTH = "/ucenter/userNoble/setStealth";


    /**
     * Path of the anchor recommendations, requested by HallApi.getAnchorRecommend with no
     * parameters.
     */
    String ANCHOR_RECOMMEND = "/room/roomList/anchorRecommond";
}
