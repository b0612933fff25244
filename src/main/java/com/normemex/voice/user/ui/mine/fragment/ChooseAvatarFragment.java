/*
 * Lets a new user set a profile avatar, either by tapping one of the server-recommended avatars or
 * by taking or choosing a photo, cropping it square and uploading it. It then submits name, sex,
 * birth date and avatar through MineViewModel. Requests go out through the view model, and their
 * results come back as LiveBus events subscribed in initStatusHeight; those handlers update the
 * preview, enable or disable the done button and close the loading dialog. The photo path chains
 * activity results: camera or gallery, then the system crop activity, then upload. A successful
 * user-info update opens the label editor and finishes the host activity.
 */
package com.normemex.voice.user.ui.mine.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.Group;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

import com.gyf.immersionbar.ImmersionBar;
import com.normemex.voice.arch.mvvm.base.AbsLifecycleFragment;
import com.normemex.voice.arch.mvvm.event.LiveBus;
import com.normemex.voice.common.base.AbstractAccessPerActivity;
import com.normemex.voice.common.image.loader.ImageLoader;
import com.normemex.voice.common.utils.EventRegistry;
import com.normemex.voice.common.utils.LogUtils;
import com.normemex.voice.common.utils.ToastUtils;
import com.normemex.voice.common.utils.callback.Validatable;
import com.normemex.voice.common.utils.upload.CoverUploader;
import com.normemex.voice.common.utils.statistics.StatisticsTracker;
import com.normemex.voice.common.widget.cache.CacheDirectory;
import com.normemex.voice.user.R;
import com.normemex.voice.user.audio.DialogHelper;
import com.normemex.voice.user.audio.FileUtils;
import com.normemex.voice.user.ui.activity.MyLabelEditActivity;
import com.normemex.voice.user.ui.adapter.UserAvatarAdapter;
import com.normemex.voice.user.ui.advertise.OptionListAdapter;
import com.normemex.voice.user.ui.mine.MineViewModel;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * The screen has two states, normalGroup visible or avatarGroup visible; the back button and
 * isValid both return from the avatar state to the normal one and disable done.
 */
public class ChooseAvatarFragment extends AbsLifecycleFragment<MineViewModel> implements View.OnClickListener, Validatable {


    /**
     * Extra key used when forwarding callId to MyLabelEditActivity.
     */
    public static final String CALL_ID_KEY = "callid";
    /**
     * Used both as the EasyPermissions request code and as an onActivityResult case that starts
     * the camera on RESULT_OK.
     */
    private static final int REQUEST_PERMISSION = 0x01;
    /**
     * The gallery, camera and crop request codes tell results apart in onActivityResult, so they
     * must stay distinct from each other, from REQUEST_PERMISSION and from 292.
     */
    private static final int REQUEST_PICK = 5;

    /**
     * Camera plus storage read and write; all three must be held before the picker's camera choice
     * calls takePhoto directly.
     */
    private static final String[] PERMISSIONS = new String[]{
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private static final int REQUEST_CAMERA = 6;
    private static final int REQUEST_CROP = 7;

    private ImageView placeAvatarView;
    private ImageView cameraView;
    private TextView noAvatarView;
    private TextView descView;
    private View doneView;
    private Dialog loadingDialog;
    private Group avatarGroup;
    private Group normalGroup;
    private RecyclerView recycleView;
    private UserAvatarAdapter avatarAdapter;
    private int userSex;
    private String userName;
    private String userBirth;
    /**
     * Avatar value sent by submitUserInfo. It is set to a recommended avatar URL when one is
     * tapped and reset to empty after a photo upload succeeds.
     */
    private String pendingAvatarUrl;
    /**
     * Local path of the cropped file handed to the view model upload; shown in the preview once
     * the upload event reports success.
     */
    private String uploadedAvatarUrl;
    private String callId;
    /**
     * MediaStore row the camera writes into; kept because the camera result can carry no data when
     * EXTRA_OUTPUT is set.
     */
    private Uri cameraImageUri;
    private Uri cropImageUri;

    @Override
    protected void loadData() {

    }

    @Override
    protected void initArguments(Bundle bundle) {
        super.initArguments(bundle);
        // A missing sex argument defaults to 1, which selects the male placeholder and text in
        // initViews.
        userSex = bundle.getInt("user_sex", 1);
        userName = bundle.getString("user_name");
        userBirth = bundle.getString("user_birth");
        callId = bundle.getString("callId");

    }

    @Override
    public void initStatusBar() {
        ImmersionBar.with(this).fitsSystemWindows(true).statusBarDarkFont(true).init();

    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_choose_avatar;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        StatisticsTracker.trackPage("916");
        StatisticsTracker.trackEvent("B2");

        descView = findViewById(R.id.desc);
        View backView = findViewById(R.id.back);
        placeAvatarView = findViewById(R.id.placeAvatar);
        cameraView = findViewById(R.id.camera);
        noAvatarView = findViewById(R.id.noAvatar);
        doneView = findViewById(R.id.done);
        avatarGroup = findViewById(R.id.avatarGroup);
        normalGroup = findViewById(R.id.normalGroup);

        recycleView = findViewById(R.id.recycleView);
        // Starts with no data; the list is filled when recommendAvatarEvent delivers the result of
        // the getUserRecommendAvatar request made below.
        avatarAdapter = new UserAvatarAdapter(R.layout.item_avatar, null);
        recycleView.setAdapter(avatarAdapter);

        backView.setOnClickListener(this);
        placeAvatarView.setOnClickListener(this);
        cameraView.setOnClickListener(this);
        noAvatarView.setOnClickListener(this);
        doneView.setOnClickListener(this);
        // Tapping a recommended avatar makes its URL the submitted value, previews it and allows
        // submitting.
        avatarAdapter.setListener((position, url) -> {
            pendingAvatarUrl = url;
            ImageLoader.getInstance().display(getContext(), url, placeAvatarView);
            doneView.setEnabled(true);

        });
        // Sex 1 gets the male placeholder and description; any other value gets the female ones.
        if (userSex == 1) {
            placeAvatarView.setImageResource(R.mipmap.ic_user_data_man);
            descView.setText("帅气的头像");
        } else {
            placeAvatarView.setImageResource(R.mipmap.ic_user_data_woman);
            descView.setText("精美的头像");
        }
        viewModel.getUserRecommendAvatar(String.valueOf(userSex));
        EventRegistry.register(this);

    }

    @Override
    protected void initStatusHeight() {
        super.initStatusHeight();
        // Upload result of the cropped photo: a non-empty string means success, handled in
        // onUploadResult.
        LiveBus.getDefault().subscribe(viewModel.uploadAvatarEvent, String.class).observe(this, path -> onUploadResult(path));
        // true means the profile was saved, so the flow moves on to the label editor; false only
        // closes the loading dialog.
        LiveBus.getDefault().subscribe(viewModel.updateUserInfoEvent, Boolean.class).observe(this, new Observer() {
            @Override
            public void onChanged(Object o) {
                handleUpdate((Boolean)o);
            }

            public void handleUpdate(Boolean code) {
                LogUtils.debug("updateUserInfoEk---" + code);
                dismissLoading();
                if (code) {
                    jumpToLabelEdit();
                }
            }
        });
        // The raw list replaces the adapter's data wholesale.
        LiveBus.getDefault().subscribe(viewModel.recommendAvatarEvent, List.class).observe(this, new Observer() {
            @Override
            public void onChanged(Object o) {
                handleAvatars((List)o);
            }

            public void handleAvatars(List list) {
                LogUtils.debug("getUserRecommendAvatar---" + list.toString());
                avatarAdapter.setNewData(list);
            }
        });
    }

    /**
     * An empty or null payload counts as failure. On success the preview shows the local cropped
     * file, and pendingAvatarUrl is cleared so a recommended URL tapped earlier is not submitted.
     */
    private void onUploadResult(String code) {
        dismissLoading();
        if (!TextUtils.isEmpty(code)) {
            ToastUtils.show("头像上传成功");
            pendingAvatarUrl = "";
            ImageLoader.getInstance().displayCached(getContext(), uploadedAvatarUrl, placeAvatarView);
            doneView.setEnabled(true);
        } else {
            doneView.setEnabled(false);
            ToastUtils.show("头像上传失败");
        }

    }

    /**
     * Finishes the host activity after starting the editor, so going back does not return to this
     * screen.
     */
    private void jumpToLabelEdit() {
        Intent intent = new Intent(getContext(), MyLabelEditActivity.class);
        intent.putExtra(CALL_ID_KEY, callId);
        startActivity(intent);
        getActivity().finish();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Back from the normal state closes the activity; from the avatar state it only switches
        // back and disables done.
        if (id == R.id.back) {
            if (normalGroup.getVisibility() == View.VISIBLE) {
                getActivity().finish();
            } else {
                avatarGroup.setVisibility(View.GONE);
                normalGroup.setVisibility(View.VISIBLE);
                doneView.setEnabled(false);
            }

        } else if (id == R.id.placeAvatar || id == R.id.camera) {
            StatisticsTracker.trackPage("913");
            StatisticsTracker.trackEvent("B3");
            showPickerDialog();
        } else if (id == R.id.noAvatar) {
            StatisticsTracker.trackPage("914");
            StatisticsTracker.trackEvent("B4");
            showNormalView();
        } else if (id == R.id.done) {
            StatisticsTracker.trackPage("915");
            StatisticsTracker.trackEvent("B5");
            submitUserInfo();
        }
    }

    /**
     * Sex is sent as a string, e.g. 1 becomes "1". The loading dialog stays up until
     * updateUserInfoEvent arrives.
     */
    private void submitUserInfo() {
        showLoading("用户信息同步中...");
        viewModel.updateUserInfo(userName, userSex + "", userBirth, pendingAvatarUrl);
    }

    /**
     * Hides the normal group and shows the avatar group; the back button and isValid undo this.
     */
    private void showNormalView() {
        normalGroup.setVisibility(View.GONE);
        avatarGroup.setVisibility(View.VISIBLE);
    }

    private void showPickerDialog() {

        String[] items = {getString(R.string.update_icon_camera), getString(R.string.update_icon_gallery), getString(R.string.cancel)};
        final AlertDialog dlg = new AlertDialog.Builder(getContext(), R.style.CustomBgTransparentDialog).create();

        // The dialog is shown before its window content is replaced, because AlertDialog installs
        // its own layout when first shown and would overwrite a custom one set earlier.
        dlg.show();
        Window window = dlg.getWindow();
        View ev = this.getLayoutInflater().inflate(R.layout.shop_poplayout, null);
        window.setContentView(ev);

        TextView dialogTitle = (TextView) ev.findViewById(R.id.vipName);
        dialogTitle.setVisibility(View.GONE);

        ListView lv = (ListView) ev.findViewById(R.id.shop_pop_listview);
        lv.setAdapter(new OptionListAdapter(getContext(), items));
        // Position 0 is camera, 1 is gallery and 2 is cancel, matching items; every choice, cancel
        // included, dismisses the dialog.
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                if (arg2 == 0) {
                    // Both photo sources require mounted external storage; otherwise only a toast
                    // is shown.
                    if (Environment.getExternalStorageState().equals(
                            Environment.MEDIA_MOUNTED)) {
                        if (EasyPermissions.hasPermissions(getContext(), PERMISSIONS)) {

                            takePhoto();
                        } else {

                            // Without all three permissions, no photo is taken from this tap.
                            EasyPermissions.requestPermissions(getActivity(), getActivity().getString(com.normemex.voice.common.R.string.tips_access_permisson),
                                    REQUEST_PERMISSION, PERMISSIONS);

                        }
                        // Runs whether or not the permissions were already held, whenever the host
                        // is an AbstractAccessPerActivity.
                        if (getActivity() instanceof AbstractAccessPerActivity) {
                            ((AbstractAccessPerActivity) getActivity()).appPermissionTask();
                        }
                    } else {
                        ToastUtils.show("未检测到sd卡");
                    }

                } else if (arg2 == 1) {
                    if (Environment.getExternalStorageState().equals(
                            Environment.MEDIA_MOUNTED)) {
                        pickFromGallery();
                    } else {
                        ToastUtils.show("未检测到sd卡");
                    }
                }
                dlg.dismiss();
            }
        });

    }


    private void pickFromGallery() {
        // If no activity can handle the gallery intent, the exception is swallowed and nothing
        // happens.
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        try {
            startActivityForResult(intent, REQUEST_PICK);
        } catch (ActivityNotFoundException e) {
        }
    }

    private void takePhoto() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The timestamp, formatted as year_month_day_hour_minute_second, becomes the title of the
        // new MediaStore image row.
        SimpleDateFormat timeStampFormat = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
        String filename = timeStampFormat.format(new Date());
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, filename);
        cameraImageUri = getContext().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);
        startActivityForResult(intent, REQUEST_CAMERA);
    }

    /**
     * A missing crop activity is only logged, so the flow stops without a message.
     */
    private void cropImage(Uri uri) {
        Intent intent = buildCropIntent(uri);

        try {
            startActivityForResult(intent, REQUEST_CROP);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored for every request code.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_PERMISSION: {
                    takePhoto();
                    break;
                }
                case REQUEST_CAMERA: {
                    // Prefers the pre-created cameraImageUri over the returned data and gives up
                    // only when both are null.
                    Uri uri = null;
                    if (data != null && data.getData() != null) {
                        uri = data.getData();
                    }
                    if (uri == null && cameraImageUri == null) {
                        break;
                    }
                    cropImage(cameraImageUri != null ? cameraImageUri : uri);
                    break;
                }
                case REQUEST_CROP: {
                    // The crop result is read from cropImageUri, not from data, because the crop
                    // intent asks for no returned bitmap.
                    if (cropImageUri == null || TextUtils.isEmpty(cropImageUri.getPath())) {
                        return;
                    }

                    File file = new File(cropImageUri.getPath());
                    // The upload starts before the loading dialog is shown; onUploadResult
                    // dismisses the dialog when the event arrives.
                    if (file.exists()) {
                        saveUploadedAvatar(file.getPath());
                        showLoading("正在上传中...请稍候");
                    } else {
                        ToastUtils.show("图片存储异常");
                    }
                    break;
                }
                case REQUEST_PICK: {
                    if (data != null) {
                        cropImage(data.getData());
                    }
                    break;
                }
                // Reads the img_path extra and uploads it through CoverUploader with type 1
                // instead of through the view model.
                case 292:
                    uploadImage(data.getStringExtra("img_path"), 1);
                    break;
            }
        }
    }

    private Intent buildCropIntent(Uri uri) {
        // Each call creates a new target named by the current milliseconds, so repeated crops do
        // not overwrite one another.
        File dir = CacheDirectory.getDirectory();
        cropImageUri = Uri.parse("file://" + new File(dir, System.currentTimeMillis() + ".jpg").toString());
        String filePath = FileUtils.getFilePath(getContext(), uri);

        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("return-data", false);

        // Output is 350x350 when the source path cannot be resolved or the file is under 500*1000
        // = 500000 bytes, otherwise 700x700. For example, a 300000-byte photo gives 350 and a
        // 1200000-byte one gives 700.
        if (filePath == null) {
            intent.putExtra("outputX", 350);
            intent.putExtra("outputY", 350);
        } else {
            long size = new File(filePath).length();
            if (size < 500 * 1000) {
                intent.putExtra("outputX", 350);
                intent.putExtra("outputY", 350);
            } else {
                intent.putExtra("outputX", 700);
                intent.putExtra("outputY", 700);
            }
        }

        // The 1:1 aspect with scaling gives a square result, and return-data false plus
        // EXTRA_OUTPUT makes the cropper write the JPEG to cropImageUri.
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("scale", true);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cropImageUri);
        intent.putExtra("crop", true);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);
        return intent;
    }

    private void uploadImage(String path, int type) {
        // The callback's success flag and third value are passed on to onUploadFinished together
        // with the local path.
        CoverUploader.getInstance().upload(path, type, (success, url) -> onUploadFinished(path, success, url));

    }

    /**
     * Success previews the local path and clears pendingAvatarUrl, as onUploadResult does; failure
     * only disables done.
     */
    private void onUploadFinished(String path, boolean success, int data) {
        if (success) {
            doneView.setEnabled(true);
            pendingAvatarUrl = "";
            ImageLoader.getInstance().displayCached(getContext(), path, placeAvatarView);
        } else {
            doneView.setEnabled(false);

        }

    }

    /**
     * Records the local path so that onUploadResult can preview it once the upload event returns.
     */
    private void saveUploadedAvatar(String path) {
        viewModel.uploadAvatar(path);

        this.uploadedAvatarUrl = path;
    }

    /**
     * The dialog is built only once, with the first message; later calls reshow that same dialog.
     */
    private void showLoading(String message) {
        if (this.loadingDialog == null) {
            this.loadingDialog = DialogHelper.showLoadingDialog(getContext(), message, true);
        }
        loadingDialog.show();
    }

    /**
     * Does nothing when no dialog was ever created or it is already hidden.
     */
    private void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Returns false while the normal group is visible. Otherwise it switches back to that group,
     * disables done and returns true, the same change the back button makes.
     */
    @Override
    public boolean isValid() {
        if (normalGroup.getVisibility() == View.VISIBLE) {
            return false;
        } else {
            avatarGroup.setVisibility(View.GONE);
            normalGroup.setVisibility(View.VISIBLE);
            doneView.setEnabled(false);
            return true;
        }
    }
}
