/*
 * Forwards the encounter page's calls to the repository: page loads, and like or skip answers for
 * one user.
 */
package com.normemex.voice.friend.ui;

import android.app.Application;

import androidx.annotation.NonNull;

import com.normemex.voice.arch.mvvm.base.AbsViewModel;
import com.normemex.voice.friend.data.repository.FriendRepository;

/**
 * The encounter page's view model: slide users and the like/skip answers.
 */
public class FindFriendViewModel extends AbsViewModel<FriendRepository> {

    public FindFriendViewModel(@NonNull Application application) {
        super(application);
    }

    public void loadSlideUsers(int page) {
        mRepository.loadSlideUsers(page);
    }

    public void slide(String uid, boolean like) {
        // The uid is parsed as an int here, so a non-numeric uid throws NumberFormatException; a
        // like is sent as 1 and a skip as 0.
        mRepository.addSlideUser(Integer.parseInt(uid), like ? 1 : 0);
    }
}
