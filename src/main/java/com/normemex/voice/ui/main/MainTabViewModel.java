/*
 * Thin view model that forwards tab-screen requests to RoomRepository. Three event keys, made
 * fresh for each instance, tag the results of the tab, lock-status and lock-check calls so this
 * screen's observers can tell them apart; refresh and clear pass no key.
 */
package com.normemex.voice.ui.main;

import android.app.Application;

import com.normemex.voice.arch.mvvm.base.AbsViewModel;
import com.normemex.voice.arch.mvvm.event.EventKeyFactory;
import com.normemex.voice.data.repository.RoomRepository;

public class MainTabViewModel extends AbsViewModel<RoomRepository> {

    /**
     * Each key is passed to the repository only with its matching call: pageEventKey with loadTab,
     * noticeEventKey with postEvent, chatEventKey with postEventWithArg.
     */
    public String pageEventKey;
    public String noticeEventKey;
    public String chatEventKey;

    public MainTabViewModel(Application application) {
        super(application);
        pageEventKey = EventKeyFactory.newKey();
        noticeEventKey = EventKeyFactory.newKey();
        chatEventKey = EventKeyFactory.newKey();
    }

    public void refresh() {
        mRepository.loadUnreadNoticeCount();
    }

    public void loadTab(int index) {
        mRepository.loadRoomInfo(index, pageEventKey);
    }

    public void postEvent(String message) {
        mRepository.loadLockStatus(noticeEventKey, message);
    }

    public void postEventWithArg(String tabIndex, String message) {
        mRepository.verifyRoomLock(chatEventKey, tabIndex, message);
    }

    public void clear() {
        mRepository.loadFollowerDynamicCount();
    }
}
