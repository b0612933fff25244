/*
 * Builds the About screen: it shows the app version, opens fixed policy pages in WebViewActivity,
 * opens the license screen and closes on the back button. Rapid taps on the logo reveal a hidden
 * button that collects log files under the app's external data directory and uploads them through
 * CoverUploader. The collection walks that directory recursively, gathering paths plus
 * comma-joined name and suffix lists, which uploadLogFile trims and passes along with the path
 * list.
 */
package com.normemex.voice.user.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.AppUtils;
import com.normemex.voice.arch.mvvm.base.BaseActivity;
import com.normemex.voice.common.base.AppMemContext;
import com.normemex.voice.common.dialog.LoadingHelper;
import com.normemex.voice.common.utils.LogUtils;
import com.normemex.voice.common.utils.upload.CoverUploader;
import com.normemex.voice.user.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AboutUsActivity extends BaseActivity implements View.OnClickListener {


    private TextView mTvVersionCode;
    private TextView mTvUserAgreement, mTvAnchorManagement, mTvUserManagement;
    private View mVleft;
    private TextView mTvTitle;
    private TextView mUploadBtn;
    /**
     * Counts consecutive logo taps that each arrive within 1200 ms of the previous one.
     */
    private int logoClickCount = 0;
    private long logoLastClickTime = 0;

    @Override
    public int getLayoutId() {
        return R.layout.my_activity_about_us;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        initView();

        initData();
    }

    private void initView() {
        mTvVersionCode = findViewById(R.id.tv_version_code);
        mTvUserAgreement = findViewById(R.id.tv_user_agreement);
        mTvAnchorManagement = findViewById(R.id.tv_anchor_management);
        mTvUserManagement = findViewById(R.id.tv_user_management);
        mVleft = findViewById(R.id.iv_fqbar_left_btn);
        mTvTitle = findViewById(R.id.tv_fqbar_title);
        mUploadBtn = findViewById(R.id.tv_upload_voice_log);
        mUploadBtn.setOnClickListener(this);

        mTvUserAgreement.setOnClickListener(this);
        mTvAnchorManagement.setOnClickListener(this);
        mTvUserManagement.setOnClickListener(this);
        findViewById(R.id.tv_license).setOnClickListener(this);
        findViewById(R.id.iv_logo).setOnClickListener(this);
        mVleft.setOnClickListener(this);
        findViewById(R.id.tv_user_privacy_statement).setOnClickListener(this);
        mTvVersionCode.setText("V" + AppUtils.getAppVersionName());
        mTvTitle.setText("关于我们");
    }

    @Override
    public void onClick(View v) {
        // Each page entry starts WebViewActivity with a "title" and a "url" extra.
        if (v.getId() == R.id.tv_user_agreement) {
            Intent intent = new Intent(this, WebViewActivity.class);
            intent.putExtra("title", "示例语音用户协议");
            intent.putExtra("url", "http://h5.app.example/mobileapp/userAgreement/app");
            startActivity(intent);
        } else if (v.getId() == R.id.tv_user_privacy_statement) {
            Intent intent = new Intent(this, WebViewActivity.class);
            intent.putExtra("title", getResources().getString(R.string.my_setting_str_user_privacy_statement));
            intent.putExtra("url", "http://h5.app.example/mobileapp/userAgreement/app2");
            startActivity(intent);
        } else if (v.getId() == R.id.tv_anchor_management) {
            Intent intent = new Intent(this, WebViewActivity.class);
            intent.putExtra("title", "示例语音主播管理规范");
            intent.putExtra("url", "http://h5.app.example/mobileapp/userAgreement/anchor_normal");
            startActivity(intent);
        } else if (v.getId() == R.id.tv_user_management) {
            Intent intent = new Intent(this, WebViewActivity.class);
            intent.putExtra("title", "示例语音用户管理规范");
            intent.putExtra("url", "http://h5.app.example/mobileapp/userAgreement/user_normal");
            startActivity(intent);
        } else if (R.id.iv_fqbar_left_btn == v.getId()) {
            finish();
        } else if (R.id.tv_license == v.getId()) {
            LicenseActivity.open(this);
        } else if (R.id.iv_logo == v.getId()) {
            // 两次点击间隔不超过1.2秒, 连续点击logo 5次显示日志上传按钮

            long now = System.currentTimeMillis();
            // From a fresh state the first tap sees a huge gap from 0 and resets the count to 0,
            // and each quick tap after it adds one, so the upload button appears on the sixth tap
            // in a row; every further quick tap repeats the toast.
            if (now - logoLastClickTime > 1200) {
                logoClickCount = 0;
            } else {
                logoClickCount++;
                if (logoClickCount >= 5) {
                    ToastUtils.showShort("进入调试模式~");
                    mUploadBtn.setVisibility(View.VISIBLE);
                }
            }
            // The timestamp is updated on every tap, so a slow tap both resets the count and
            // starts a new run.
            logoLastClickTime = System.currentTimeMillis();

        } else if (R.id.tv_upload_voice_log == v.getId()) {
            uploadLogFile();
        }
    }

    /**
     * 上传日志原始文件
     */
    private void uploadLogFile() {
        LoadingHelper.show(this, "正在发送...", R.color.color_half_transparent);
        File decryptedLogFileFolder = AppMemContext.appContext.getApplicationContext().getFilesDir();
        // The scan root is the app's folder under the shared external Android/data path, built
        // from the package name.
        decryptedLogFileFolder = new File("/storage/emulated/0/Android/data/" + AppMemContext.appContext.getPackageName());
        List<String> fileList = new ArrayList<>();
        StringBuffer nameSb = new StringBuffer();
        StringBuffer suffixSb = new StringBuffer();
        if (decryptedLogFileFolder.exists()) {
            searchFile2List(decryptedLogFileFolder, fileList, nameSb, suffixSb);
        }

        LogUtils.debug("FileDir", "file size = " + fileList.size() + "nameSb = " + nameSb.toString() + " suffixSb = " + suffixSb.toString());

        // Returns with the loader dismissed when no file matched or none had a dot in its name,
        // since the trailing-comma removal below needs a non-empty buffer.
        if (fileList.size() == 0 || nameSb.length() == 0) {
            LoadingHelper.dismiss();
            return;
        }
        // Drops the trailing comma each append leaves, so "a,b," becomes "a,b"; suffixSb is never
        // empty here because both buffers are appended together.
        nameSb.deleteCharAt(nameSb.length() - 1);
        suffixSb.deleteCharAt(suffixSb.length() - 1);
        LogUtils.debug("FileDir", "nameSb = " + nameSb.toString() + " suffixSb = " + suffixSb.toString());

        CoverUploader.getInstance().uploadFiles(nameSb.toString(), suffixSb.toString(), fileList, new CoverUploader.UploadCallback() {
            // Counts successful results; the success toast and dismissal wait until this equals
            // the number of collected paths, while any failure dismisses the loader at once.
            private int successCount = 0;

            @Override
            public void uploadResult(boolean flag, int errorCode) {
                if (flag) {
                    successCount++;
                    if (successCount == fileList.size()) {
                        ToastUtils.showShort("上传成功！");
                        LoadingHelper.dismiss();
                        LogUtils.debug("FileDir", "real success = " + flag);
                    }
                } else {
                    ToastUtils.showShort("上传失败！");
                    LoadingHelper.dismiss();
                }
                LogUtils.debug("FileDir", "flag = " + flag);
            }
        });

    }

    /**
     * 递归查找文件
     *
     * @param baseDirName 查找的文件夹路径
     * @param targetFiles 遍历的目标文件集合
     */
    private void searchFile2List(File baseDirName, List<String> targetFiles, StringBuffer nameSb, StringBuffer suffixSb) {
        // Directories are descended into, and only regular files whose absolute path contains
        // "agora" are collected.
        if (baseDirName.exists()) {
            if (baseDirName.isDirectory()) {
                File[] tempList = baseDirName.listFiles();
                for (int i = 0; i < tempList.length; i++) {
                    searchFile2List(tempList[i], targetFiles, nameSb, suffixSb);
                }
            } else if (baseDirName.getAbsolutePath().contains("agora")) {
                targetFiles.add(baseDirName.getAbsolutePath());

                String name = baseDirName.getName();
                // Splits on literal dots, so "sdk.log" adds "sdk" and "log" while "sdk.1.log" adds
                // "sdk" and "1"; a name without a dot still lands in targetFiles but adds nothing
                // to the name lists.
                String[] split = name.split("\\.");
                if (split.length > 1) {
                    LogUtils.debug("FileDir", "real file name  = " + split[0]);
                    nameSb.append(split[0]).append(",");
                    suffixSb.append(split[1]).append(",");
                }

            }
        }
    }

    /**
     * Has no body; initViews calls it after initView.
     */
    private void initData() {

    }
}
