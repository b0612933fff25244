package com.normemex.voice.arch.mvvm.base;

import androidx.lifecycle.MutableLiveData;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * Base of the repositories: holds their Rx subscriptions and the load state ("1".."5") that
 * AbsLifecycleFragment observes.
 */
public abstract class BaseViewModel {

    public MutableLiveData<String> loadState = new MutableLiveData<>();

    private CompositeDisposable disposables;

    protected void addDisposable(Disposable disposable) {
        if (disposables == null) {
            disposables = new CompositeDisposable();
        }
        disposables.add(disposable);
    }

    public void unDisposable() {
        if (disposables != null) {
            disposables.clear();
        }
    }
}
