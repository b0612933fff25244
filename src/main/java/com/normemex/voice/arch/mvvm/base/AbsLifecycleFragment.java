package com.normemex.voice.arch.mvvm.base;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProviders;

import com.normemex.voice.arch.mvvm.util.GenericUtil;
import com.normemex.voice.arch.mvvm.event.LiveBus;
import com.normemex.voice.arch.mvvm.stateview.BaseStateControl;
import com.normemex.voice.arch.mvvm.stateview.ErrorState;

import java.util.ArrayList;
import java.util.List;

/**
 * 基类fragment，子类 extends AbsLifecycleFragment<XViewModel>;
 * ViewModel 类型取自第一个泛型参数。
 * @param <T> XViewModel
 */
public abstract class AbsLifecycleFragment<T extends AbsViewModel> extends BaseFragment {

    //keys at live bus
    private List<Object> liveBusKeys = new ArrayList<>();

    //viewModel
    protected T viewModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initStatusHeight, which subclasses use to subscribe with the view model, runs before
        // initViews, so the view model is there from the start (initViews gets the same one).
        viewModel = createViewModel(this, (Class<T>) GenericUtil.getGenericClass(this, 0));
    }

    @Override
    public void initViews(Bundle bundle) {
        // Observers and the loadState link are set up only when a view model was created.
        viewModel = createViewModel(this, (Class<T>) GenericUtil.getGenericClass(this, 0));
        if (viewModel != null) {
            dataObserver();
            // Bound to the fragment's lifecycle, not the view's.
            viewModel.mRepository.loadState.observe(this, loadStateObserver);
        }
        initView(bundle);
        observeLiveData();

    }

    protected <T extends ViewModel> T createViewModel(@NonNull BaseFragment fragment, @NonNull Class<T> cls) {
        return ViewModelProviders.of(fragment).get(cls);
    }

    protected void showError(Class<? extends BaseStateControl> stateClz, Object param) {

    }

    protected void showEmpty() {

    }

    protected void showError(Class<? extends BaseStateControl> stateClz) {
        showError(stateClz, null);
    }

    protected void showSuccess() {

    }

    protected void showLoading() {

    }

    protected void dataObserver() {

    }

    /** Sets the views up, once the view model exists. */
    public void initView(Bundle savedInstanceState) {
    }

    /** Observes the data the views show, once they are set up. */
    protected void observeLiveData() {
    }

    protected Observer loadStateObserver = new Observer<String>() {
        @Override
        public void onChanged(String state) {
            handleState(state);
        }

        // Same codes as the activity, plus "5", which shows ErrorState with the parameter "0".
        public void handleState(String state) {
            if (!TextUtils.isEmpty(state)) {
                if ("2".equals(state)) {
                    showError(ErrorState.class, "2");
                } else if ("1".equals(state)) {
                    showError(ErrorState.class, "1");
                } else if ("3".equals(state)) {//加载中
                    showLoading();
                } else if ("4".equals(state)) {//加载成功
                    showSuccess();
                } else if ("5".equals(state)) {
                    showError(ErrorState.class, "0");
                }
            }
        }
    };

    protected <T> MutableLiveData<T> getLiveData(Object liveBusKey, Class<T> type) {
        return getLiveData(liveBusKey, null, type);
    }

    protected <T> MutableLiveData<T> getLiveData(Object liveBusKey, String keyExp, Class<T> type) {
        // 记录完整 key，销毁视图时注销
        Object fullKey = TextUtils.isEmpty(keyExp) ? liveBusKey : liveBusKey + keyExp;
        // Keys pile up: a key fetched twice is recorded twice and cleared twice.
        liveBusKeys.add(fullKey);
        return LiveBus.getDefault().subscribe(liveBusKey, keyExp, type);
    }

    @Override
    protected void loadData() {
        // The default first load only shows loading; subclasses add the request.
        showLoading();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Bus entries for this fragment are cleared with its view, so they do not outlive it.
        unregisterLiveBusKeys();
    }

    private void unregisterLiveBusKeys() {
        if (liveBusKeys != null && liveBusKeys.size() > 0) {
            for (int i = 0; i < liveBusKeys.size(); i++) {
                LiveBus.getDefault().clear(liveBusKeys.get(i));
            }
        }
    }
}
