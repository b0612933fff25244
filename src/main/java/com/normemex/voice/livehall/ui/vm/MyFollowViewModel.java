package com.normemex.voice.livehall.ui.vm;

import android.app.Application;

import com.normemex.voice.arch.mvvm.base.AbsViewModel;
import com.normemex.voice.arch.mvvm.event.EventKeyFactory;
import com.normemex.voice.livehall.data.repository.LiveHallRepository;

/**
 * My follows: the rooms of the users one follows, a page at a time (HomeMoreFollowEntity).
 */
public class MyFollowViewModel extends AbsViewModel<LiveHallRepository> {

    private final String followKey = EventKeyFactory.newKey();

    public MyFollowViewModel(Application application) {
        super(application);
    }

    public String getFollowKey() {
        return followKey;
    }

    public void requestFollows(int type, int pageSize, int page) {
        mRepository.requestFollows(type, pageSize, page, followKey);
    }
}
