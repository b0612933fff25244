/*
 * Forwards a dynamics list's actions to DynamicRepository. Each request is tagged with one of this
 * instance's event keys, so its result comes back over LiveBus to whoever subscribes with that
 * key. A list reads the keys of its own view model.
 */
package com.normemex.voice.user.ui.dynamic;

import android.app.Application;

import androidx.annotation.NonNull;

import com.normemex.voice.arch.mvvm.base.AbsViewModel;
import com.normemex.voice.arch.mvvm.event.EventKeyFactory;
import com.normemex.voice.user.data.repository.DynamicRepository;

/**
 * A dynamics list: its pages and what is done to a row (like, follow its author, pin, delete).
 */
public class FeedViewModel extends AbsViewModel<DynamicRepository> {

    /**
     * DynamicFragment reads this as a List of DynamicEntity and treats null as a failed load.
     */
    public final String pageEvent = EventKeyFactory.createKey();
    public final String followEvent = EventKeyFactory.createKey();
    public final String deleteEvent = EventKeyFactory.createKey();
    public final String stickyEvent = EventKeyFactory.createKey();

    public FeedViewModel(@NonNull Application application) {
        super(application);
    }

    public void loadPage(int page) {
        mRepository.loadFeed(page, pageEvent);
    }

    public void praise(int praised, long dynamicId) {
        // No key is passed for praise, and the id goes to the repository as a decimal string.
        mRepository.praise(praised, String.valueOf(dynamicId));
    }

    public void follow(int followed, String uid) {
        mRepository.follow(followed, uid, followEvent);
    }

    public void delete(long dynamicId) {
        mRepository.delete(dynamicId, deleteEvent);
    }

    public void sticky(int sticky, long dynamicId) {
        mRepository.sticky(sticky, dynamicId, stickyEvent);
    }
}
