/*
 * Asks DynamicRepository for one page of visitors. No key is passed, so callers subscribe to the
 * repository's fixed key rather than one owned by this instance.
 */
package com.normemex.voice.user.ui.dynamic;

import android.app.Application;

import androidx.annotation.NonNull;

import com.normemex.voice.arch.mvvm.base.AbsViewModel;
import com.normemex.voice.user.data.repository.DynamicRepository;

/**
 * My page's visitors, a page at a time (on HOME_VIEWER_LIST).
 */
public class HomeViewerViewModel extends AbsViewModel<DynamicRepository> {

    public HomeViewerViewModel(@NonNull Application application) {
        super(application);
    }

    public void loadViewerList(int page) {
        mRepository.loadVisitors(page);
    }
}
