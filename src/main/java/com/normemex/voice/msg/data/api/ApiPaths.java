/*
 * Relative server paths shared as constants so the Retrofit annotations in MsgApi can reference
 * them; the room-lock paths are used as POST endpoints, the rest as GET.
 */
package com.normemex.voice.msg.data.api;

public interface ApiPaths {

    String userSignPath = "/ucenter/user/getUserSign";

    String noticeListPath = "/dynamic/notice/getNoticeList";

    String newNoticeCountPath = "/dynamic/notice/getNewNoticeCount";

    //获取房间是否上锁
    String isLockPath = "/room/roomLock/getIsLock";

    //验证房间密码
    String verifyRoomLockPath = "/room/roomLock/verifyRoomLock";

    //获取未读动态数量
    String followListCountPath = "/dynamic/dynamicList/getFollowListCount";

    //获取个人资料
    String userInfoPath = "/ucenter/user/getUserInfo";

}
