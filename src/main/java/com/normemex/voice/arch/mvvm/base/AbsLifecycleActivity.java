package com.normemex.voice.arch.mvvm.base;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProviders;

import com.normemex.voice.arch.mvvm.util.GenericUtil;
import com.normemex.voice.arch.mvvm.stateview.BaseStateControl;
import com.normemex.voice.arch.mvvm.stateview.ErrorState;

/**
 * 基类activity，子类 extends AbsLifecycleActivity<XViewModel>;
 * ViewModel 类型取自第一个泛型参数。
 */
public abstract class AbsLifecycleActivity<T extends AbsViewModel> extends BaseActivity {

    protected T mViewModel;

    @Override
    public void initViews(Bundle savedInstanceState) {
        // The view model class comes from the first type argument, so subclasses must name a
        // concrete AbsViewModel type. It is created before dataObserver so observers can use it.
        mViewModel = VMProviders(this, (Class<T>) GenericUtil.getGenericClass(this, 0));
        dataObserver();
    }

    protected <T extends ViewModel> T VMProviders(AppCompatActivity activity, Class modelClass) {
        // Scoped to the activity, so the same instance survives configuration changes.
        return (T) ViewModelProviders.of(activity).get(modelClass);
    }

    protected void dataObserver() {

    }





    @Override
    protected void onStateRefresh() {
        showLoading();
    }

    protected void showError(@NonNull Class<? extends BaseStateControl> stateClz) {
        showError(stateClz, null);
    }

    protected void showError(@NonNull Class<? extends BaseStateControl> stateClz, Object params) {

    }

    protected void showSuccess() {

    }

    protected void showLoading() {
    }

    protected Observer observer = new Observer<String>() {
        @Override
        public void onChanged(String state) {
            handleState(state);
        }

        // "1" and "2" show ErrorState with that code as the parameter, "3" shows loading and "4"
        // shows success. Null, empty or other values are ignored.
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
                }
            }
        }
    };
}
