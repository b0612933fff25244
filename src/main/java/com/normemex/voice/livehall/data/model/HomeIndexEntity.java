/*
 * Groups the several lists of HomeRoomEntity and two counters for one home screen, with getters
 * and setters only. A list that is never set stays null rather than empty, so callers check before
 * iterating.
 */
package com.normemex.voice.livehall.data.model;

import com.normemex.voice.common.data.model.BaseEntity;

import java.util.List;

public class HomeIndexEntity extends BaseEntity {
    private List<HomeRoomEntity> featuredRoom;
    private List<HomeRoomEntity> newcomerRoom;
    /**
     * Stored separately from the lists. Nothing here keeps followCount or count equal to the size
     * of followRoom or follow.
     */
    private int followCount;
    private List<HomeRoomEntity> followRoom;
    private List<HomeRoomEntity> recommendRoom;
    /**
     * A list separate from followRoom; the two are stored and returned independently.
     */
    private List<HomeRoomEntity> follow;
    private int count;

    public List<HomeRoomEntity> getFeaturedRoom() {
        return featuredRoom;
    }

    public void setFeaturedRoom(List<HomeRoomEntity> featuredRoom) {
        this.featuredRoom = featuredRoom;
    }

    public List<HomeRoomEntity> getNewcomerRoom() {
        return newcomerRoom;
    }

    public void setNewcomerRoom(List<HomeRoomEntity> newcomerRoom) {
        this.newcomerRoom = newcomerRoom;
    }

    public int getFollowCount() {
        return followCount;
    }

    public void setFollowCount(int followCount) {
        this.followCount = followCount;
    }

    public List<HomeRoomEntity> getFollowRoom() {
        return followRoom;
    }

    public void setFollowRoom(List<HomeRoomEntity> followRoom) {
        this.followRoom = followRoom;
    }

    public List<HomeRoomEntity> getRecommendRoom() {
        return recommendRoom;
    }

    public void setRecommendRoom(List<HomeRoomEntity> recommendRoom) {
        this.recommendRoom = recommendRoom;
    }

    public List<HomeRoomEntity> getFollow() {
        return follow;
    }

    public void setFollow(List<HomeRoomEntity> follow) {
        this.follow = follow;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }


}
