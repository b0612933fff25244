/*
 * Shows an app-update prompt filled from an AppInfoEntity and, on confirm, downloads the APK
 * through SettingViewModel and hands it to the system installer. The update button swaps the
 * bottom bar for a progress display, and FileDownloader callbacks feed percentages back by posting
 * onto the progress view. The integer force-update flag decides, through setCancelable(int),
 * whether the dialog and its cancel button can be dismissed; that state is locked while a download
 * runs and restored when it finishes.
 */
package com.normemex.voice.user.ui;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StyleRes;
import androidx.core.content.FileProvider;

import com.normemex.voice.common.utils.LogUtils;
import com.normemex.voice.common.utils.ToastUtils;
import com.normemex.voice.user.R;
import com.normemex.voice.user.audio.download.FileDownloader;
import com.normemex.voice.user.data.model.AppInfoEntity;
import com.normemex.voice.user.ui.vm.SettingViewModel;

import java.io.File;
import java.math.BigDecimal;

public class UpdateAppDialog extends Dialog {

    private TextView mTvContent;
    private TextView mTvVersionName;
    private ProgressBar mPbProgress;
    TextView mTvProgress;
    private LinearLayout mLlBottom;
    private Button mBtnCancel;
    private Button mBtnUpdate;
    AppInfoEntity mAppInfo;
    private SettingViewModel mViewModel;

    /**
     * Only this constructor sets mAppInfo and the view model, both of which init dereferences, so
     * the dialog must be built through it.
     */
    public UpdateAppDialog(@NonNull Context context, AppInfoEntity appInfo, Application mApplication) {
        this(context, R.style.CustomBgTransparentDialog);
        this.mAppInfo = appInfo;
        mViewModel =new SettingViewModel(mApplication);
    }

    public UpdateAppDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    private void init() {
        setContentView(R.layout.dialog_update);
        mTvContent = findViewById(R.id.tv_content);
        mTvVersionName = findViewById(R.id.tv_version_name);
        mPbProgress = findViewById(R.id.pb_progress);
        mTvProgress = findViewById(R.id.tv_progress);
        mLlBottom = findViewById(R.id.ll_bottom);
        mBtnCancel = findViewById(R.id.btn_cancel);
        mBtnUpdate = findViewById(R.id.btn_update);

        mTvVersionName.setText(mAppInfo.getApp_version());
        mTvContent.setText(mAppInfo.getVersion_info());
        // A flag of 0 lets the user dismiss; any other value makes the update mandatory.
        setCancelable(mAppInfo.getIs_force_update());

        mBtnCancel.setOnClickListener(v -> {
            dismiss();
        });

        mBtnUpdate.setOnClickListener(v -> {
            // Locks the dialog for the length of the download; onFinish restores the flag's
            // setting.
            setCancelable(1);
            updateProgress(0);
            showProgress();

            mViewModel.downloadApk(mAppInfo.getApp_download_url(), getContext(), new FileDownloader.DownloadListener() {
                @Override
                public void onProgress(int bytesReceived, long totalBytes) {
                    BigDecimal bigDecimal1 = new BigDecimal(bytesReceived);
                    BigDecimal bigDecimal2 = new BigDecimal(totalBytes);
                    BigDecimal bigDecimal3 = new BigDecimal(100);
                    // Keeps two decimals rounded down, so 512 of 2048 bytes gives 0.25 and 25
                    // percent, while 2047 of 2048 gives 0.99 and 99, so 100 appears only once
                    // every byte has arrived.
                    BigDecimal bigDecimal4 = bigDecimal1.divide(bigDecimal2, 2, BigDecimal.ROUND_DOWN);//做除法
                    int i = bigDecimal3.multiply(bigDecimal4).intValue();
                    // Posting on the progress view runs the widget update on that view's thread
                    // rather than on the downloader's callback thread.
                    mTvProgress.post(() -> updateProgress(i));
                }

                @Override
                public void onFinish(File apkFile) {
                    UpdateAppDialog.this.setCancelable(mAppInfo.getIs_force_update());

                    // A null file signals a failed download; hiding the progress brings the update
                    // and cancel buttons back for a retry.
                    if (apkFile == null) {
                        ToastUtils.show("检查更新失败");
                        mTvProgress.post(() -> hideProgress());
                    }else {
                        autoInstallApk(apkFile);
                    }
                }
            });

        });
    }

    /**
     * 自动安装apk
     */
   final void autoInstallApk(File apkFile) {
        LogUtils.debug("autoInstallApk ---" + apkFile.getPath());
        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            //兼容版本
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Uri contentUri = FileProvider.getUriForFile(getContext(), "com.normemex.voice.fileprovider", apkFile);
            intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
        } else {
            Uri uri = Uri.fromFile(apkFile);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            // NEW_TASK lets the installer start even when the context is not an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        //跳转到安装页面
       getContext().startActivity(intent);
       dismiss();
    }

    private void installAPKByUri() {
    }

    /**
     * Treats the first child of the bottom bar as the progress display and every later child as
     * the buttons; hideProgress reverses this exact split.
     */
    private void showProgress() {
        mLlBottom.getChildAt(0).setVisibility(View.VISIBLE);

        for (int i = 1; i < mLlBottom.getChildCount(); i++) {
            mLlBottom.getChildAt(i).setVisibility(View.GONE);
        }
    }

  final void hideProgress() {
        mLlBottom.getChildAt(0).setVisibility(View.GONE);

        for (int i = 1; i < mLlBottom.getChildCount(); i++) {
            mLlBottom.getChildAt(i).setVisibility(View.VISIBLE);
        }
    }

    final void updateProgress(int current) {
        mPbProgress.setProgress(current);
        mTvProgress.setText(current + "%");
    }

    /**
     * Maps the integer flag onto Dialog.setCancelable and toggles the cancel button too, so
     * back-press and the button agree.
     */
    public void setCancelable(int cancelable) {
        if (cancelable == 0) {
            setCancelable(true);
            mBtnCancel.setEnabled(true);
        } else {
            setCancelable(false);
            mBtnCancel.setEnabled(false);
        }
    }
}
