/*
 * Helpers for the hall screen. They turn created-room data into a room entity, map game tags to
 * numeric ids, check the signed-in user's anchor flag, and build the tab titles and matching flags
 * for the home pager, whose first tab is fixed.
 */
package com.normemex.voice.livehall.util;

import com.normemex.voice.common.base.AppMemContext;
import com.normemex.voice.common.data.model.HallHomeFragmentVpTitleseEntity;
import com.normemex.voice.livehall.data.model.BuildRoomInfoEntity;
import com.normemex.voice.livehall.data.model.HomeRoomEntity;

import java.util.List;

public class HallRoomUtils {

    /**
     * 将建房信息转换成房间信息
     */
    public static HomeRoomEntity buildRoomEntity(BuildRoomInfoEntity build) {
        // The entity is marked as a created room and carries only the game id, rid and status.
        HomeRoomEntity roomEntity = new HomeRoomEntity();
        roomEntity.setBuildRoom(true);
        roomEntity.setGameId(gameTypeToId(build.getTag()));
        roomEntity.setRid(build.getRid());
        roomEntity.setStatus(build.getStatus());
        return roomEntity;
    }

    public static int gameTypeToId(String tagStr) {
        // Unknown tags and null give 0, because equals is called on the literal.
        int gameId = 0;
        if ("heartgame".equals(tagStr)) {
            gameId = 1;
        } else if ("teamgame".equals(tagStr)) {
            gameId = 2;
        }
        return gameId;
    }

    /**
     * 是否是主播
     */
    public static boolean isAnchor() {
        // Only the value 1 counts as an anchor.
        return AppMemContext.getUser().getIs_anchor() == 1;
    }

    /**
     * 动态显示首页tab
     */
    public static String[] titles(List<HallHomeFragmentVpTitleseEntity> mRoomTypeList) {
        // The array has one more slot than there are categories, for the fixed first tab. Three
        // categories give four tabs, with category i at index i+1.
        String[] tabs = new String[mRoomTypeList.size() + 1];//根据分类的数量，动态填充tablayout
        tabs[0] = "关注"; //第一个tab固定为关注
        for (int i = 0; i < mRoomTypeList.size(); i++) {
            tabs[i + 1] = mRoomTypeList.get(i).getClass_name();
        }
        return tabs;
    }

    public static Integer[] specialOpenFlags(List<HallHomeFragmentVpTitleseEntity> mRoomTypeList) {
        Integer[] titles = new Integer[mRoomTypeList.size() + 1];
        // Slot 0 matches the fixed first tab and is always 0, which keeps these flags aligned with
        // titles.
        titles[0] = 0;
        for (int i = 0; i < mRoomTypeList.size(); i++) {
            titles[i + 1] = mRoomTypeList.get(i).getIs_special_open();
        }
        return titles;
    }
}
