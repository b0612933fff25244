package com.normemex.voice.user.data.repository;

/**
 * A user's data as the square reads it: profile, labels and visitors, each posted under the
 * caller's key.
 */
public class RoomDataSource extends SquareRepository {

    public void loadUser(long uid) {
        fetchDetail(String.valueOf(uid));
    }

    public void loadRoomInfo(String key) {
        load(api.getUserBalance(), key, false);
    }

    public void requestUserData(long uid, String key) {
        queryUserInfo(key, String.valueOf(uid));
    }

    public void fetchUserTag(String uid, String key) {
        load(api.getUserLabelList(Long.parseLong(uid)), key, false);
    }

    public void fetchReplyTag(String type, String key) {
        load(api.getAutoResponseInfo(type), key, false);
    }
}
