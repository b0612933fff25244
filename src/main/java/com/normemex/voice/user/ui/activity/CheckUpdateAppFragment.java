/*
 * Checks for a newer app version without a view of its own. The app info comes either from the
 * "appInfo" argument or from SettingViewModel.checkUpdate, whose result is observed on the view
 * model's appInfoEvent. Both routes reach handleAppInfo, which compares version codes. A newer
 * version shows UpdateAppDialog, and the fragment removes itself when that dialog is dismissed.
 * Otherwise it removes itself at once, showing a toast only when the "isToast" argument is true.
 */
package com.normemex.voice.user.ui.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.normemex.voice.arch.mvvm.base.AbsLifecycleFragment;
import com.normemex.voice.arch.mvvm.event.LiveBus;
import com.normemex.voice.common.base.AppMemContext;
import com.normemex.voice.common.utils.LifecycleUtils;
import com.normemex.voice.common.utils.LogUtils;
import com.normemex.voice.common.utils.ToastUtils;
import com.normemex.voice.user.data.model.AppInfoEntity;
import com.normemex.voice.user.ui.UpdateAppDialog;
import com.normemex.voice.user.ui.vm.SettingViewModel;

/**
 * 类描述: 无界面的 Fragment，用于检查应用更新
 */
public class CheckUpdateAppFragment extends AbsLifecycleFragment<SettingViewModel> {

    @Override
    public int getLayoutId() {
        return 0;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LogUtils.log("---onCreateView---");
        if (getArguments() != null && getArguments().getSerializable("appInfo") != null) {
            handleAppInfo((AppInfoEntity) getArguments().getSerializable("appInfo"));
        } else {
            // With no usable argument, the view model is built directly from the application, the
            // check starts, and the result observer is registered right after.
            viewModel = new SettingViewModel(AppMemContext.application);
            viewModel.checkUpdate();
            initStatusHeight();
        }
        // Returning null leaves the fragment with no view at all.
        return null;
    }

    @Override
    protected void initStatusHeight() {
        // Despite the method name, this registers the observer for the update result, with the
        // fragment as lifecycle owner.
        LiveBus.getInstance().getLiveData(viewModel.appInfoEvent, AppInfoEntity.class)
                .observe(this, appInfo -> handleAppInfo(appInfo));
    }

    private void handleAppInfo(AppInfoEntity appInfo) {
        LogUtils.log("---handlerAppInfo---");
        int currentVersionCode = LifecycleUtils.getVersionCode();
        int newVersionCode = appInfo.getVersion_code();
        // Example: installed code 12 and server code 13 show the dialog; a server code of 12 or
        // lower removes the fragment with no dialog.
        if (newVersionCode > currentVersionCode) {
            UpdateAppDialog dialog = new UpdateAppDialog(getActivity(), appInfo, AppMemContext.application);
            dialog.setOnDismissListener(di -> onUpdateDialogDismissed(di));
            dialog.show();
        } else {
            // Without arguments there is no toast.
            if (getArguments() != null && getArguments().getBoolean("isToast")) {
                ToastUtils.show("已经是最新版本了~");
            }
            // commitAllowingStateLoss lets the removal go through even after the host's state has
            // been saved.
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }

    private void onUpdateDialogDismissed(DialogInterface dialogInterface) {
        getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
    }
}
