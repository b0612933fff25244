package com.normemex.voice.user.ui.advertise;

import android.app.Application;

import com.normemex.voice.arch.mvvm.base.AbsViewModel;
import com.normemex.voice.user.data.UserRepository;

/**
 * The model of the web pages (ads, agreements); they only show their page.
 */
public class AdvertiseViewModel extends AbsViewModel<UserRepository> {

    public AdvertiseViewModel(Application application) {
        super(application);
    }
}
