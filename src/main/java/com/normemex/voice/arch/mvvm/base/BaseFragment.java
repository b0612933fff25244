package com.normemex.voice.arch.mvvm.base;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.gyf.immersionbar.ImmersionBar;
import com.gyf.immersionbar.components.SimpleImmersionFragment;

/**
 * Inflates its view once and reuses it. onFirstVisible runs at most once per instance, on
 * whichever of onViewCreated, setUserVisibleHint(true) or onHiddenChanged(false) first finds the
 * fragment visible.
 */
public abstract class BaseFragment extends SimpleImmersionFragment {
    //是否第一次加载
    protected boolean firstLoad = true;
    //Activity
    protected FragmentActivity activity;

    //view
    private View rootView;

    //刘海
    protected  boolean hasNotchScreen;
    protected  int notchScreenHeight;
    protected int statusHeight;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //初始化bundle
        Bundle bundle = getArguments();
        // A null or empty arguments bundle skips initArguments.
        if (bundle != null && bundle.size() > 0) initArguments(bundle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.e("base","onCreateView");
        activity = (FragmentActivity) getActivity();
        //初始化view
        if (rootView == null) {
            // With a null parent, the layout root's layout_ attributes are dropped.
            rootView = inflater.inflate(getLayoutId(), null);
            rootView.findViewById(getStateContainerId());

            initStatusHeight();
            initViews(savedInstanceState);
        }
        Log.e("base","onCreateView end");
        return rootView;
    }

    /**
     * 初始化刘海屏与状态栏高度
     */
    protected void initStatusHeight() {
        //1判断是不是刘海屏
        hasNotchScreen = ImmersionBar.hasNotchScreen(this);
        //2.获取刘海屏或者状态栏高度
        notchScreenHeight = ImmersionBar.getNotchHeight(this);
        //3.获取状态栏的高度
        statusHeight = ImmersionBar.getStatusBarHeight(this);

        notchScreenHeight = Math.max(notchScreenHeight, statusHeight);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.e("base","onViewCreated");
        // getUserVisibleHint is true by default, so outside a pager only the hidden state decides.
        boolean isVisible = !isHidden() && getUserVisibleHint();
        if (isVisible && firstLoad) {
            onFirstVisible();
            // Cleared straight away so later visibility changes do not load again.
            firstLoad = false;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }





    /**
     * 接管开启碎片
     * @param hidden
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if(!hidden){
            checkLazyLoad();
        }else{
            onInvisible();
        }
    }


    /**
     * 接管开启view
     * @param isVisibleToUser
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            checkLazyLoad();
        }else{
            onInvisible();
        }
    }


    /**
     * 用于懒加载
     */
    protected void checkLazyLoad() {
        // Ignored before the fragment is resumed, such as a hint that arrives before the view
        // exists; onViewCreated covers that case.
        if (firstLoad && isResumed()) {
            onFirstVisible();
            firstLoad = false;
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // activity stays null from here until onCreateView runs again.
        activity = null;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a FragmentActivity, or this cast throws.
        activity = (FragmentActivity) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        activity = null;
    }

    @Override
    public boolean immersionBarEnabled() {
        return true;
    }

    @Override
    public void initImmersionBar() {
        initStatusBar();
    }

    /**
     * 状态栏；子类按需设置
     */
    public void initStatusBar() {
    }

    protected <T extends View> T findViewById2(int id) {
        // Valid only after onCreateView has inflated rootView.
        return (T) rootView.findViewById(id);
    }

    protected <T extends View> T findViewById(int id) {
        return findViewById2(id);
    }

    protected View getRootView() {
        return rootView;
    }

    //获取bundle数据
    protected void initArguments(@NonNull Bundle bundle) {

    }

    //对应的layoutId
    @LayoutRes
    public abstract int getLayoutId();

    /**
     * 状态视图容器的 id
     */
    @IdRes
    protected int getStateContainerId() {
        // -1 means no state container.
        return -1;
    }


    protected abstract void loadData();


    public abstract void initViews(Bundle savedInstanceState);

    protected void onFirstVisible() {
        onLazyLoad();
    }

    /** The first time the page shows: what it loads late. */
    public void onLazyLoad() {
    }

    protected void onInvisible() {

    }
}
