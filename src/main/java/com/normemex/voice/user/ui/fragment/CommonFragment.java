/*
 * Shows the general settings page with the size of the app cache directory, a row that clears the
 * internal cache, and a button that attaches an update-check fragment. The cache size is measured
 * once during view setup and is only reset to a fixed label after clearing.
 */
package com.normemex.voice.user.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.CleanUtils;
import com.gyf.immersionbar.ImmersionBar;
import com.normemex.voice.arch.mvvm.base.AbsLifecycleFragment;
import com.normemex.voice.common.utils.CommUtils;
import com.normemex.voice.common.utils.statistics.StatisticsTracker;
import com.normemex.voice.user.R;
import com.normemex.voice.user.ui.activity.CheckUpdateAppFragment;
import com.normemex.voice.user.ui.vm.SettingViewModel;

/**
 * 通用设置
 */
public class CommonFragment extends AbsLifecycleFragment<SettingViewModel> implements View.OnClickListener {

    private RelativeLayout cacheRow; //缓存数据
    private TextView checkUpdateView; //检查更新
    private TextView cacheSizeView;   //缓存文件大小提示


    /**
     * 初始化视图
     */
    @Override
    public void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        ((TextView) findViewById(R.id.tv_fqbar_title)).setText("通用");
        cacheRow = (RelativeLayout) findViewById(R.id.rl_cache);
        checkUpdateView = (TextView) findViewById(R.id.tv_check_update);
        cacheSizeView = (TextView) findViewById(R.id.tv_cache_size);
        cacheRow.setOnClickListener(this);
        checkUpdateView.setOnClickListener(this);
        findViewById(R.id.iv_fqbar_left_btn).
                setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getActivity().finish();
                    }
                });
        // Fills the cache size label right after the views are bound.
        unregisterLiveBusKeys();
    }

    private void unregisterLiveBusKeys() {
        try {
            // Measures getCacheDir() through CommUtils.getFolderSize; if an exception occurs, it
            // is printed and the label keeps its layout text.
            cacheSizeView.setText(CommUtils.getFolderSize(getActivity().getCacheDir()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initStatusHeight() {
        super.initStatusHeight();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_common_setting;
    }

    @Override
    protected void initArguments(Bundle arguments) {
        super.initArguments(arguments);
    }

    @Override
    public void initImmersionBar() {
        ImmersionBar.with(this)
                .fitsSystemWindows(true) //使用该属性,必须指定状态栏颜色
                .statusBarDarkFont(true)
                .statusBarColor(R.color.white)
                .init();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rl_cache) {
            // The success toast appears before the cleaning runs, and the label is set to "0M"
            // without measuring the folder again.
            ToastUtils.showShort("删除成功！");
            CleanUtils.cleanInternalCache();
            cacheSizeView.setText("0M");
        } else if (v.getId() == R.id.tv_check_update) {
            StatisticsTracker.track("H22");
            Fragment fragment = new CheckUpdateAppFragment();
            Bundle args = new Bundle();
            // The update-check fragment receives isToast set to true in its arguments.
            args.putBoolean("isToast", true);
            fragment.setArguments(args);
            // Any fragment already tagged "ua" is removed in the same transaction, so repeated
            // taps leave only one attached.
            Fragment prev = getActivity().getSupportFragmentManager().findFragmentByTag("ua");
            FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
            if (prev != null) {
                ft.remove(prev);
            }
            // Added with a tag and no container view; commitAllowingStateLoss lets the commit
            // proceed even after the activity state is saved, at the cost of losing the change on
            // restore.
            ft.add(fragment, "ua").commitAllowingStateLoss();
        }

    }

}
