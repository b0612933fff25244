/*
 * Passes a dynamic's detail actions on to DynamicRepository. Each result comes back on one of this
 * instance's own event keys, so a screen must subscribe to commentsEvent or commentAddedEvent of
 * the same view model. The id arrives as a string.
 */
package com.normemex.voice.user.ui.dynamic;

import android.app.Application;

import androidx.annotation.NonNull;

import com.normemex.voice.arch.mvvm.base.AbsViewModel;
import com.normemex.voice.arch.mvvm.event.EventKeyFactory;
import com.normemex.voice.user.data.repository.DynamicRepository;

/**
 * One dynamic's screen: its comments, adding one, liking it.
 */
public class DynamicDetailViewModel extends AbsViewModel<DynamicRepository> {

    public final String commentsEvent = EventKeyFactory.createKey();
    public final String commentAddedEvent = EventKeyFactory.createKey();

    public DynamicDetailViewModel(@NonNull Application application) {
        super(application);
    }

    public void loadComments(String dynamicId, int page) {
        // Long.parseLong throws NumberFormatException on a null, empty or non-numeric id, so the
        // id must be a plain decimal number.
        mRepository.loadComments(Long.parseLong(dynamicId), page, commentsEvent);
    }

    public void addComment(String dynamicId, String content) {
        mRepository.addComment(Long.parseLong(dynamicId), null, content, commentAddedEvent);
    }

    public void praise(int praised, String dynamicId) {
        // Unlike the comment calls, praise hands the id on unparsed, as a string, and passes no
        // event key.
        mRepository.praise(praised, dynamicId);
    }
}
