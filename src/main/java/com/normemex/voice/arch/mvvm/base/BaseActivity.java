package com.normemex.voice.arch.mvvm.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.gyf.immersionbar.ImmersionBar;
import com.normemex.voice.arch.R;

/**
 * Puts each screen's content inside the root FrameLayout of activity_base, then calls
 * initBundleData, initViews and initToolBar in that order.
 */
public abstract class BaseActivity extends AppCompatActivity {

    private FrameLayout root;

    public boolean hasNotchScreen;
    public int notchScreenHeight;
    public int statusHeight;
    protected long resultTime;
    private long startTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startTime = System.currentTimeMillis();
        // Heights are set before content and initViews, so subclasses can read them there.
        initStatusHeight();//初始化刘海屏与状态栏高度
        initStatusBar();//初始化状态栏

        // FLAG_SECURE is set before content is shown; a subclass opts in by returning true.
        if (isScreenCapture()) {
            //禁止截屏
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        }

        setContentView(R.layout.activity_base);

        root = findViewById(R.id.root);
        // getLayoutId returns -1 to skip inflating a layout resource.
        if(getLayoutId()!=-1){
            // Inflated with a null parent, so the layout root's layout_ attributes are dropped and
            // FrameLayout defaults apply.
            View mContentView = LayoutInflater.from(this).inflate(getLayoutId(),null);
            root.addView(mContentView);
        } else {
            root.addView(createContentView());
        }

        //初始化bundle
        initBundleData();
        //初始化view
        initViews(savedInstanceState);

        //初始化tooolbar
        initToolBar();

    }

    protected boolean isScreenCapture() {
        return false;
    }

    protected void initBundleData() {

    }

    /**
     * 每个Activity需要和虚拟导航帮一起适配
     */
    private void initStatusHeight() {
        //1判断是不是刘海屏
        hasNotchScreen = ImmersionBar.hasNotchScreen(this);
        //2.获取刘海屏或者状态栏高度
        notchScreenHeight = ImmersionBar.getNotchHeight(this);
        //3.获取状态栏的高度
        statusHeight = ImmersionBar.getStatusBarHeight(this);

        // Keeps the larger of the two heights: a notch of 80 px and a status bar of 96 px gives
        // 96.
        notchScreenHeight = Math.max(notchScreenHeight, statusHeight);
    }

    /**
     * 默认适配虚拟导航栏
     */
    private void initNaviBar() {
        dealWithNova();

    }

    /**
     * 一般来说不需要重写
     * 当然，特别的界面可以重写
     */
    protected void initStatusBar() {
        ImmersionBar.with(this)
                .fitsSystemWindows(true)
                .statusBarDarkFont(true)
                .keyboardEnable(true)
                .statusBarColor(R.color.base_vv_white)
                .init();
    }

    private void dealWithNova() {
        if (ImmersionBar.hasNavigationBar(this)) {
            //获取到的就是导航栏的高度，可以根据高度适配
            int navigationBarHeight = ImmersionBar.getNavigationBarHeight(this);
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) root.getLayoutParams();
            // The bottom margin equals the navigation bar height so content is not hidden under
            // it. Root must have FrameLayout.LayoutParams or the cast throws.
            layoutParams.bottomMargin = navigationBarHeight;
            root.setLayoutParams(layoutParams);
        }
    }


    protected View createContentView() {
        return new FrameLayout(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Milliseconds from onCreate to onDestroy: created at 1000 and destroyed at 6000 gives
        // 5000.
        resultTime = System.currentTimeMillis() - startTime;
    }

    protected void onStateRefresh() {

    }

    /**
     * 返回窗口的内容视图
     */
    public ViewGroup getContentView() {
        // Returns the window's content frame, not the root holder.
        return findViewById(android.R.id.content);
    }

    protected void initToolBar() {
    }


    @Override
    public void finish() {
        super.finish();
    }


    //对应的layoutId
    public abstract int getLayoutId();

    /**
     * 初始化布局
     *
     * @param savedInstanceState
     */
    public abstract void initViews(Bundle savedInstanceState);

    public void showProgressBar() {

    }

    public void hideProgressBar() {

    }
}
