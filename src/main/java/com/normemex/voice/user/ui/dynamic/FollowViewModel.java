/*
 * Forwards each request from FollowFragment to UserRepository together with the LiveBus key under
 * which the result is posted, and the fragment subscribes to those keys to receive results. Room
 * lock calls use fixed path strings as keys instead of the generated ones.
 */
package com.normemex.voice.user.ui.dynamic;

import android.app.Application;

import com.normemex.voice.arch.mvvm.base.AbsViewModel;
import com.normemex.voice.arch.mvvm.event.EventKeyFactory;
import com.normemex.voice.user.data.UserRepository;

public class FollowViewModel extends AbsViewModel<UserRepository> {
    /**
     * Keys are created per ViewModel instance by EventKeyFactory, so the fragment must subscribe
     * using this same instance's fields.
     */
    public String followListEvent = EventKeyFactory.createKey();
    public String followSuccessEvent = EventKeyFactory.createKey();
    public String unfollowSuccessEvent = EventKeyFactory.createKey();
    public String recommendListEvent = EventKeyFactory.createKey();

    public FollowViewModel(Application application) {
        super(application);
    }

    public void requestFollowList(String page) {
        mRepository.getFollowList(page, followListEvent);
    }

    public void requestRecommendList(String page) {
        mRepository.getRecommendList(page, recommendListEvent);
    }

    /**
     * index is the tapped row's position, passed through so the success event can identify the
     * row.
     */
    public void followUser(String uid, int index) {
        mRepository.followUser(uid, index, followSuccessEvent);
    }

    public void unfollowUser(String uid, int index) {
        mRepository.unfollowUser(uid, index, unfollowSuccessEvent);
    }

    public void checkRoomLock(String id) {
        mRepository.getRoomLockStatus("/room/roomLock/getIsLock", id);
    }

    public void verifyRoomPassword(String s, String value) {
        mRepository.verifyRoomLock("/room/roomLock/verifyRoomLock", s, value);
    }
}
