package com.normemex.voice.user.ui.vm;

import android.app.Application;

import androidx.annotation.NonNull;

import com.normemex.voice.arch.mvvm.base.AbsViewModel;
import com.normemex.voice.arch.mvvm.event.EventKeyFactory;
import com.normemex.voice.user.data.repository.StoreRepository;

/**
 * The model of the dress-up store, my decorations and gifting a decoration to a friend.
 */
public class StoreViewModel extends AbsViewModel<StoreRepository> {

    public String storeTipEventKey = EventKeyFactory.newKey();
    public String dressCategoryEvent = EventKeyFactory.newKey();
    public String purchaseEventKey = EventKeyFactory.newKey();
    public String dressCategoryKey = EventKeyFactory.newKey();
    public String dressedKey = EventKeyFactory.newKey();
    public String newDressKey = EventKeyFactory.newKey();
    public String wearBadgeKey = EventKeyFactory.newKey();
    public String wearFrameKey = EventKeyFactory.newKey();
    public String mutualFollowKey = EventKeyFactory.newKey();
    public String giveResultKey = EventKeyFactory.newKey();
    // the same key under the name my decorations reads
    public String purchaseKey = purchaseEventKey;

    public StoreViewModel(@NonNull Application application) {
        super(application);
    }

    public void loadStoreTip() {
        mRepository.loadStoreTip(storeTipEventKey);
    }

    public void getDressCategory(int categoryType, int sortType, int page) {
        mRepository.loadDressCategory(categoryType, sortType, page, dressCategoryEvent);
    }

    /** Buys a frame for the user uid (the buyer). */
    public void purchaseDress(String uid, String id) {
        mRepository.buyFrame(uid, id, purchaseEventKey);
    }

    /** Buys a badge for the user uid (the buyer). */
    public void purchaseBadge(String uid, String id) {
        mRepository.buyBadge(uid, id, purchaseEventKey);
    }

    /** My badges (type 1) or frames (type 2). */
    public void loadDressCategory(int type) {
        mRepository.loadMyDress(type, dressCategoryKey);
    }

    public void requestDressedInfo() {
        mRepository.loadDressed(dressedKey);
    }

    public void requestNewDress(String token) {
        mRepository.loadNewDress(token, newDressKey);
    }

    public void wearBadges(String badge1, String badge2, String badge3) {
        mRepository.wearBadges(badge1, badge2, badge3, wearBadgeKey);
    }

    /** 0 takes the frame off. */
    public void wearFrame(int frameId) {
        mRepository.wearFrame(frameId, wearFrameKey);
    }

    public void loadMutualFollows(int page) {
        mRepository.loadMutualFollows(page, mutualFollowKey);
    }

    /** Gives a badge to the friend uid. */
    public void giveDress(String uid, String id) {
        mRepository.buyBadge(uid, id, giveResultKey);
    }

    /** Gives a frame to the friend uid. */
    public void giveProp(String uid, String id) {
        mRepository.buyFrame(uid, id, giveResultKey);
    }
}
