/*
 * Builds its repository on construction by reflection from the first type argument, and clears
 * that repository's Rx subscriptions when the view model is cleared.
 */
package com.normemex.voice.arch.mvvm.base;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;

import com.normemex.voice.arch.mvvm.util.GenericUtil;

/**
 * Base ViewModel: creates the repository named by the first type argument.
 */
public abstract class AbsViewModel<T extends BaseViewModel> extends AndroidViewModel {

    public T mRepository;

    public AbsViewModel(@NonNull Application application) {
        super(application);
        // GenericUtil returns null when no type argument resolves to a class, which is why
        // onCleared checks for null.
        mRepository = GenericUtil.getNewInstance(this, 0);
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        if (mRepository != null) {
            mRepository.unDisposable();
        }
    }
}
