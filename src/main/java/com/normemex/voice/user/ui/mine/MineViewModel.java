package com.normemex.voice.user.ui.mine;

import android.app.Application;

import com.normemex.voice.arch.mvvm.base.AbsViewModel;
import com.normemex.voice.arch.mvvm.event.EventKeyFactory;
import com.normemex.voice.user.data.UserRepository;

/**
 * The model of the "me" pages: profile, avatar.
 */
public class MineViewModel extends AbsViewModel<UserRepository> {

    public String recommendAvatarKey = EventKeyFactory.newKey();
    public String updateUserInfoKey = EventKeyFactory.newKey();
    public String uploadAvatarKey = EventKeyFactory.newKey();
    public String labelListKey = EventKeyFactory.newKey();
    public String saveLabelsKey = EventKeyFactory.newKey();
    public String nobleInfoKey = EventKeyFactory.newKey();
    public String noblePriceKey = EventKeyFactory.newKey();
    public String buyNobleKey = EventKeyFactory.newKey();
    public String protectNobleKey = EventKeyFactory.newKey();
    // the same keys under the names some pages read
    public String recommendAvatarEvent = recommendAvatarKey;
    public String updateUserInfoEvent = updateUserInfoKey;
    public String uploadAvatarEvent = uploadAvatarKey;

    public MineViewModel(Application application) {
        super(application);
    }

    public void loadRecommendAvatars(String sex) {
        mRepository.loadRecommendAvatars(sex, recommendAvatarKey);
    }

    public void getUserRecommendAvatar(String sex) {
        loadRecommendAvatars(sex);
    }

    /** Refreshes the signed-in user from the server. */
    public void loadData() {
        mRepository.loadUser();
    }

    public void updateUserInfo(String nickname, String sex, String birthday, String headimage) {
        mRepository.updateUserInfo(nickname, sex, birthday, headimage, updateUserInfoKey);
    }

    public void uploadAvatar(String path) {
        mRepository.uploadAvatar(path, uploadAvatarKey);
    }

    public void loadLabels() {
        mRepository.loadLabels(labelListKey);
    }

    public void saveLabels(String labelIds) {
        mRepository.saveLabels(labelIds, saveLabelsKey);
    }

    /** My nobles and noble score. */
    public void loadNobleInfo() {
        mRepository.loadNobleInfo(nobleInfoKey);
    }

    /** The prices of the noble nid (1..8). */
    public void loadNoblePrice(int nid) {
        mRepository.loadNoblePrice(nid, noblePriceKey);
    }

    /** Orders the noble nid for day days (or renews it), paying money after deduce score points. */
    public void buyNoble(int nid, int useScore, int money, int payType, int day, int os, int deduce, String extra, String targetId) {
        mRepository.buyNoble(nid, useScore, money, payType, day, os, deduce, targetId, buyNobleKey);
    }

    /** Keeps the noble nid from losing its rank this period, for noble score. */
    public void protectNoble(int nid) {
        mRepository.protectNoble(nid, protectNobleKey);
    }
}
