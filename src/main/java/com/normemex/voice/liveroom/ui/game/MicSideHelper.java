/*
 * Works out which side of the mic layout a user's seat is on. Mic numbers 1 to 4 are the up side
 * and numbers above 4 are the down side, with 0 meaning no match.
 */
package com.normemex.voice.liveroom.ui.game;

import com.normemex.voice.liveroom.data.model.MicEntity;
import com.normemex.voice.liveroom.data.model.OnlineMicEntity;
import com.normemex.voice.liveroom.data.model.chat.GrabHatInfoBodyEntity;

/**
 * 麦上用户所在麦位的位置类
 */
public class MicSideHelper {

    public static final int SIDE_UP = 1;
    public static final int SIDE_DOWN = 2;

    public static final int POSITION_UP = 1;
    public static final int POSITION_DOWN = 2;

    /**
     * Returns SIDE_UP only if the user is the up-side top uid on mic 1 to 4, and SIDE_DOWN only if
     * the user is the down-side top uid on a mic above 4. The numeric uid is compared as a string,
     * e.g. 1001 matches "1001".
     */
    public static int getGrabHatSide(OnlineMicEntity userInfo, GrabHatInfoBodyEntity bodyEntity) {
        if ((bodyEntity.getUpMaxMicNum() > 0) && (bodyEntity.getUpMaxMicNum() <= 4) && String.valueOf(bodyEntity.getUpMaxUid()).equals(userInfo.getUid())) {
            return SIDE_UP;
        }

        if ((bodyEntity.getDownMaxMicNum() > 0) && (bodyEntity.getDownMaxMicNum() > 4) && String.valueOf(bodyEntity.getDownMaxUid()).equals(userInfo.getUid())) {
            return SIDE_DOWN;
        }

        return 0;
    }

    /**
     * Same rule for one seat: the user on mic 3 gives SIDE_UP, on mic 6 gives SIDE_DOWN, and mic 0
     * or another uid gives 0.
     */
    public static int getMicSide(OnlineMicEntity userInfo, MicEntity micEntity) {
        if ((micEntity.getMicNum() > 0) && (micEntity.getMicNum() <= 4) && (micEntity.getUid().equals(userInfo.getUid()))) {
            return SIDE_UP;
        }
        if ((micEntity.getMicNum() > 0) && (micEntity.getMicNum() > 4) && (micEntity.getUid().equals(userInfo.getUid()))) {
            return SIDE_DOWN;
        }
        return 0;
    }

    public static boolean isUpSide(int side) {
        return side == SIDE_UP;
    }

    public static boolean isDownSide(int side) {
        return side == SIDE_DOWN;
    }


}
