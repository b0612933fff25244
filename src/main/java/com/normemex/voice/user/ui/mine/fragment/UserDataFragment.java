/*
 * Collects a new user's nickname, sex, birthday and avatar and submits them through MineViewModel.
 * The done button is enabled only while the nickname has 1 to 9 characters and an avatar has been
 * set, either by picking a recommended avatar (a remote url) or by uploading a photo. The photo
 * path runs from showAvatarPicker to openCamera or openGallery, then to onActivityResult and
 * cropImage, then through a second onActivityResult for the crop to uploadAvatar. The upload
 * result comes back on uploadAvatarKey. A successful update result opens MyLabelEditActivity and
 * closes this screen.
 */
package com.normemex.voice.user.ui.mine.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

import cn.dreamtobe.kpswitch.util.KeyboardUtil;

import com.gyf.immersionbar.ImmersionBar;
import com.normemex.voice.arch.mvvm.base.AbsLifecycleFragment;
import com.normemex.voice.arch.mvvm.event.LiveBus;
import com.normemex.voice.common.image.loader.ImageLoader;
import com.normemex.voice.common.base.AbstractAccessPerActivity;
import com.normemex.voice.common.utils.LogUtils;
import com.normemex.voice.common.utils.TimeUtils;
import com.normemex.voice.common.utils.ToastUtils;
import com.normemex.voice.common.utils.upload.CoverUploader;
import com.normemex.voice.common.utils.statistics.StatisticsTracker;
import com.normemex.voice.common.widget.cache.CacheDirectory;
import com.normemex.voice.user.R;
import com.normemex.voice.user.audio.CropHelper;
import com.normemex.voice.user.audio.DatePickerHelper;
import com.normemex.voice.user.audio.DialogHelper;
import com.normemex.voice.user.ui.activity.MyLabelEditActivity;
import com.normemex.voice.user.ui.adapter.UserAvatarAdapter;
import com.normemex.voice.user.ui.advertise.OptionListAdapter;
import com.normemex.voice.user.ui.login.listener.TimeSelectListener;
import com.normemex.voice.user.ui.mine.MineViewModel;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

public class UserDataFragment extends AbsLifecycleFragment<MineViewModel> implements View.OnClickListener {

    public static final String CALL_ID_KEY = "callid";

    /**
     * 1 means man and 2 means woman; it is sent as a string both to loadRecommendAvatars and to
     * updateUserInfo.
     */
    private int sex = 1; // 默认男
    /**
     * Sent as-is if the picker is never used; otherwise it is replaced by TimeUtils' formatDate
     * output.
     */
    private String birthday = "2002-01-01";//默认生日
    private ImageView placeAvatar, cameraView;
    /**
     * cameraUri comes from CropHelper in cropImage, and croppedUri is filled only on the Android Q
     * and later branch of the crop result.
     */
    private Uri cameraUri, croppedUri;
    private EditText nickNameEdit;
    private TextView noAvatarView, manView, womanView, birthView, doneView;
    private RecyclerView recyclerView;
    private Group avatarGroup;
    private UserAvatarAdapter avatarAdapter;
    private ConstraintLayout rootLayout;
    private String nickName, avatarUrl, callId, avatarPath;
    /**
     * MediaStore entry created in openCamera for the camera to write into; it is the fallback when
     * the capture result carries no data.
     */
    private Uri captureUri;
    /**
     * A timestamped .jpg file uri in the cache directory, created anew by each cropImage call,
     * that the crop writes to.
     */
    private Uri cropOutputUri;
    /**
     * The two flags that updateDoneButton combines; they are changed only by nickname edits and
     * avatar events.
     */
    private boolean nickNameValid = false, avatarValid = false;
    /**
     * Created on first use and then reused, so later showLoading calls keep the first message.
     */
    private Dialog loadingDialog;
    private static final int REQUEST_PICK_IMAGE = 5;
    private static final int REQUEST_CAPTURE_IMAGE = 6;
    private static final int REQUEST_CROP_IMAGE = 7;

    /**
     * Also handled as a request code in onActivityResult, where an OK result opens the camera.
     */
    private static final int REQUEST_CAMERA_PERMISSION = 1;
    /**
     * Every entry must be granted before openCamera runs from the picker dialog.
     */
    private static final String[] PERMISSIONS = new String[]{
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
    };

    @Override
    protected void initArguments(Bundle data) {
        super.initArguments(data);
        // Reads the id under the key "callId"; openLabelEdit forwards it under the literal
        // "callid".
        callId = data.getString("callId");
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_user_data;
    }

    @Override
    protected void initStatusHeight() {
        super.initStatusHeight();
        // An empty or null url marks the upload as failed in onAvatarUploaded.
        LiveBus.get().subscribe(viewModel.uploadAvatarKey, String.class).observe(this, t -> onAvatarUploaded(t));
        LiveBus.get().subscribe(viewModel.recommendAvatarKey, List.class).observe(this, new Observer<List>() {
            @Override
            public void onChanged(List liveList) {
                handleAvatarList(liveList);
            }

            public void handleAvatarList(List liveList) {
                LogUtils.debug("getUserRecommendAvatar---" + liveList.toString());
                // Replaces the list of recommended avatars each time a list arrives, including
                // after a sex change in updateSexViews.
                avatarAdapter.setNewData(liveList);
            }
        });
        LiveBus.get().subscribe(viewModel.updateUserInfoKey, Boolean.class).observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean updateResult) {
                handleUpdateResult(updateResult);
            }

            public void handleUpdateResult(Boolean updateResult) {
                LogUtils.debug("updateUserInfoEk---" + updateResult);
                // The loading dialog opened by submitUserInfo is closed whatever the result; only
                // a true result moves on.
                dismissLoading();
                if (updateResult) {
                    openLabelEdit();
                }
            }
        });
    }

    /**
     * On success the preview is loaded from the local avatarPath recorded in uploadAvatar rather
     * than from the returned url, and either outcome re-checks the done button.
     */
    private void onAvatarUploaded(String url) {
        dismissLoading();
        if (!TextUtils.isEmpty(url)) {
            ToastUtils.show("头像上传成功");
            avatarUrl = "";
            ImageLoader.getInstance().loadFile(getContext(), avatarPath, placeAvatar);
            avatarValid = true;
        } else {
            avatarValid = false;
            ToastUtils.show("头像上传失败");
        }
        updateDoneButton();
    }

    private void openLabelEdit() {
        Intent intent = new Intent(getContext(), MyLabelEditActivity.class);
        intent.putExtra("callid", callId);
        startActivity(intent);
        // Finishing the host activity after starting the label editor means back navigation does
        // not return to this form.
        getActivity().finish();
    }

    private void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        TextView title = (TextView) findViewById(R.id.tv_fqbar_title);
        // The back button is hidden, so this form can only be left through the done flow.
        findViewById(R.id.iv_fqbar_left_btn).setVisibility(View.GONE);
        title.setText("你的资料");
        placeAvatar = (ImageView) findViewById(R.id.placeAvatar);
        placeAvatar.setOnClickListener(this);
        cameraView = (ImageView) findViewById(R.id.camera);
        rootLayout = (ConstraintLayout) findViewById(R.id.cl_root);
        cameraView.setOnClickListener(this);
        nickNameEdit = (EditText) findViewById(R.id.et_nike_name);
        noAvatarView = (TextView) findViewById(R.id.noAvatar);
        noAvatarView.setOnClickListener(this);
        avatarGroup = (Group) findViewById(R.id.avatarGroup);
        recyclerView = (RecyclerView) findViewById(R.id.recycleView);
        manView = (TextView) findViewById(R.id.tv_man);
        manView.setOnClickListener(this);
        womanView = (TextView) findViewById(R.id.tv_woman);
        womanView.setOnClickListener(this);
        birthView = (TextView) findViewById(R.id.tv_birth);
        birthView.setOnClickListener(this);
        doneView = (TextView) findViewById(R.id.done);
        doneView.setOnClickListener(this);
        nickNameEdit = (EditText) findViewById(R.id.et_nike_name);
        avatarAdapter = new UserAvatarAdapter(R.layout.item_avatar, null);
        recyclerView.setAdapter(avatarAdapter);
        avatarAdapter.setListener((pos, url) -> onAvatarSelected(pos, url));
        // Tapping anywhere on the root layout hides the soft keyboard opened by the nickname
        // field.
        rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardUtil.hideKeyboard(nickNameEdit);
            }
        });

        // The first recommended-avatar request uses the default sex of 1; later requests come from
        // updateSexViews.
        viewModel.loadRecommendAvatars(String.valueOf(sex));
        viewModel.loadData();
        bindNickNameWatcher();
    }

    /**
     * A recommended avatar counts as valid at once, with no upload; its remote url is what
     * submitUserInfo sends.
     */
    private void onAvatarSelected(int pos, String url) {
        avatarUrl = url;
        ImageLoader.getInstance().loadUrl(getContext(), url, placeAvatar);
        avatarValid = true;
        updateDoneButton();
    }

    /**
     * 绑定输入昵称的listener
     */
    private void bindNickNameWatcher() {
        nickNameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Every edit stores the full current text and re-validates, so nickName is null
                // until the first edit.
                nickName = charSequence.toString();
                checkNickName();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    @Override
    public void initImmersionBar() {
        ImmersionBar.with(this)
                .fitsSystemWindows(true)
                .statusBarDarkFont(true)
                .init();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_man) {
            StatisticsTracker.trackEvent("910");
            // Changing sex reloads the recommended avatars for that sex and clears the adapter's
            // selection inside updateSexViews; avatarValid is left as it was.
            sex = 1;
            updateSexViews();
        } else if (v.getId() == R.id.tv_woman) {
            StatisticsTracker.trackEvent("911");
            sex = 2;
            updateSexViews();
        } else if (v.getId() == R.id.tv_birth) {
            showBirthPicker();
        } else if (v.getId() == R.id.placeAvatar || v.getId() == R.id.camera) {
            StatisticsTracker.trackEvent("913");
            StatisticsTracker.trackStep("B3");

            showAvatarPicker();
        } else if (v.getId() == R.id.noAvatar) {
            StatisticsTracker.trackEvent("914");
            StatisticsTracker.trackStep("B4");
            showAvatarGroup();
        } else if (v.getId() == R.id.tv_birth) {
            showBirthPicker();
        } else if (v.getId() == R.id.done) {
            StatisticsTracker.trackEvent("915");
            StatisticsTracker.trackStep("B5");

            submitUserInfo();
        }
    }

    /**
     * Shows the loading dialog before the request; handleUpdateResult dismisses it when
     * updateUserInfoKey answers.
     */
    private void submitUserInfo() {
        showLoading("用户信息同步中...");
        viewModel.updateUserInfo(nickName, sex + "", birthday, avatarUrl);
    }

    private void showAvatarGroup() {
        avatarGroup.setVisibility(View.VISIBLE);
    }

    private void showAvatarPicker() {
        // The positions are camera 0, gallery 1 and cancel 2; cancel matches no branch and only
        // dismisses the dialog.
        String[] items = new String[]{getString(R.string.update_icon_camera), getString(R.string.update_icon_gallery), getString(R.string.cancel)};
        final AlertDialog dialog = new AlertDialog.Builder(getContext(), R.style.CustomBgTransparentDialog).create();
        dialog.show();
        Window window = dialog.getWindow();
        View dialog_view = getLayoutInflater().inflate(R.layout.shop_poplayout, null);
        // The dialog's window content is replaced with the custom layout after show(), so the list
        // view exists only after that call.
        window.setContentView(dialog_view);
        ((TextView) dialog_view.findViewById(R.id.vipName)).setVisibility(View.GONE);
        ListView listView = dialog_view.findViewById(R.id.shop_pop_listview);
        listView.setAdapter(new OptionListAdapter(getContext(), items));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0) {//拍照
                    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                        // Without all permissions the camera is not opened on this tap;
                        // permissions are requested instead.
                        if (EasyPermissions.hasPermissions(getContext(), PERMISSIONS)) {
                            openCamera();
                        } else {
                            EasyPermissions.requestPermissions(getActivity(),
                                    getActivity().getString(com.normemex.voice.common.R.string.tips_access_permisson),
                                    REQUEST_CAMERA_PERMISSION, PERMISSIONS);
                        }
                        // Runs after either branch, whether or not the permissions were already
                        // granted.
                        if (getActivity() instanceof AbstractAccessPerActivity) {
                            ((AbstractAccessPerActivity) getActivity()).appPermissionTask();
                        }
                    } else {
                        ToastUtils.show("未检测到sd卡");
                    }
                } else if (position == 1) {//本地相册
                    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                        openGallery();
                    } else {
                        ToastUtils.show("未检测到sd卡");
                    }
                }
                // Every choice, including cancel and the no-storage toasts, closes the picker.
                dialog.dismiss();
            }
        });
    }

    // 打开相机
    private void openCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The timestamp is used only as the MediaStore title; insert returns the uri passed as
        // EXTRA_OUTPUT, so the camera writes the full image there.
        String info = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss").format(new Date());
        ContentValues contentValues = new ContentValues();
        contentValues.put(MediaStore.Images.Media.TITLE, info);
        captureUri = getContext().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, captureUri);
        startActivityForResult(intent, REQUEST_CAPTURE_IMAGE);
    }

    // 打开相册
    private void openGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        try {
            // If no app can handle the pick intent, the exception is caught and nothing happens.
            startActivityForResult(intent, REQUEST_PICK_IMAGE);
        } catch (ActivityNotFoundException e) {

        }
    }

    /**
     * 显示生日选择器
     */
    private void showBirthPicker() {
        DatePickerHelper.showDatePicker(getContext(), new TimeSelectListener() {
            @Override
            public void onTimeSelected(Date date, View v) {
                // The same formatted string is stored for submission and shown on the birthday
                // view.
                birthday = TimeUtils.Companion.formatDate(date.getTime());
                birthView.setText(TimeUtils.Companion.formatDate(date.getTime()));
            }
        });
    }

    /**
     * 昵称有效性校验
     */
    private void checkNickName() {
        // Length counts UTF-16 chars. Example: "abc" is valid, while "" and a 10-char name are
        // not.
        if (nickName.length() >= 1 && nickName.length() <= 9) {
            nickNameValid = true;
        } else {
            nickNameValid = false;
        }
        updateDoneButton();
    }

    /**
     * Any value other than 1 takes the woman branch, which also reloads the avatars and clears the
     * selection.
     */
    private void updateSexViews() {
        if (sex == 1) {
            manView.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(getActivity(), R.mipmap.ic_user_data_man_new), null, null);
            manView.setTextColor(getActivity().getResources().getColor(R.color.color_0079ff));
            womanView.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(getActivity(), R.mipmap.ic_user_data_woman_default_new), null, null);
            womanView.setTextColor(getActivity().getResources().getColor(R.color.color_bdbdbd));
            viewModel.loadRecommendAvatars(String.valueOf(sex));
            avatarAdapter.clearSelection();
        } else {
            manView.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(getActivity(), R.mipmap.ic_user_data_sex_default_new), null, null);
            manView.setTextColor(getActivity().getResources().getColor(R.color.color_bdbdbd));
            womanView.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(getActivity(), R.mipmap.ic_user_data_woman_new), null, null);
            womanView.setTextColor(getActivity().getResources().getColor(R.color.fanqie_primary_color));
            viewModel.loadRecommendAvatars(String.valueOf(sex));
            avatarAdapter.clearSelection();

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled or failed result from any request, the crop included, is dropped here
        // without a message.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case REQUEST_PICK_IMAGE: {
                if (null != data) {
                    cropImage(data.getData());
                }
            }
            break;

            // Some camera apps return no data when EXTRA_OUTPUT is given, so the MediaStore uri
            // from openCamera is used instead; if both are null, cropImage gets null.
            case REQUEST_CAPTURE_IMAGE: {
                Uri uri = null;
                if (null != data && data.getData() != null) {
                    uri = data.getData();
                }
                if (uri == null) {
                    if (captureUri != null) {
                        uri = captureUri;
                    }
                }

                cropImage(uri);
            }
            break;


            case REQUEST_CROP_IMAGE: {
                // On Q and later the crop result is copied from cameraUri into cropOutputUri and
                // read from the returned uri's path; below Q the file at cropOutputUri is read
                // directly. Either way a missing file only shows a toast.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    if (cameraUri != null && !TextUtils.isEmpty(cameraUri.getPath())) {
                        try {
                            croppedUri = CropHelper.getInstance().copyCropResult(getActivity(), cameraUri, cropOutputUri);
                        } catch (IOException e) {
                            e.printStackTrace();
                            ToastUtils.show("图片存储异常");
                            return;
                        }
                        File file = new File(croppedUri.getPath());
                        if (file.exists()) {
                            // The upload is started before the loading dialog is shown;
                            // onAvatarUploaded dismisses that dialog.
                            uploadAvatar(file.getPath());
                            showLoading("正在上传中...请稍候");
                        } else {
                            ToastUtils.show("图片存储异常");
                        }
                    }
                } else {
                    if (cropOutputUri != null && !TextUtils.isEmpty(cropOutputUri.getPath())) {
                        File file = new File(cropOutputUri.getPath());
                        if (file.exists()) {
                            uploadAvatar(file.getPath());
                            showLoading("正在上传中...请稍候");
                        } else {
                            ToastUtils.show("图片存储异常");
                        }
                    }
                }
            }
            break;
            case REQUEST_CAMERA_PERMISSION: {
                openCamera();
            }
            break;

            case 0x124: {
                // Reads the "img_path" extra and uploads it through CoverUploader with type 1; a
                // null data intent would throw here.
                String path = data.getStringExtra("img_path");
                uploadImage(path, 1);
            }
            break;
            default:
                break;
        }
    }

    /**
     * The message is used only when the dialog is first created. Example: after the upload shows
     * "正在上传中...请稍候", a later submit shows the same text.
     */
    private void showLoading(String msg) {
        if (loadingDialog == null) {
            loadingDialog = DialogHelper.createLoadingDialog(getContext(), msg, true);
        }
        loadingDialog.show();
    }

    private void uploadAvatar(String path) {
        viewModel.uploadAvatar(path);
        // The path is kept so onAvatarUploaded can show the local file as the preview.
        avatarPath = path;
    }

    private void cropImage(Uri uri) {
        // Each call makes a new timestamped output file and a new cameraUri, and the crop result
        // handler reads both.
        File outFile = CacheDirectory.getCacheDir();
        cropOutputUri = Uri.parse("file://" + new File(outFile, System.currentTimeMillis() + ".jpg").toString());
        cameraUri = CropHelper.getInstance().createCropUri(getActivity());
        Intent intent = CropHelper.getInstance().buildCropIntent(uri,
                getActivity(), cropOutputUri, cameraUri);
        try {
            // A null intent from CropHelper means the source could not be cropped; the user is
            // asked to pick again.
            if (intent == null) {
                ToastUtils.show("图片异常，请重新选择!");
                return;
            }
            startActivityForResult(intent, REQUEST_CROP_IMAGE);
        } catch (ActivityNotFoundException e) {

        }
    }

    /**
     * 上传图片
     */
    private void uploadImage(String path, int type) {
        // The callback reports success and a url; onUploadResult uses only the flag and the local
        // path.
        CoverUploader.getInstance().upload(path, type, (isUploaded, url) -> onUploadResult(path, isUploaded, url));
    }

    /**
     * A successful upload shows the local file as the preview and marks the avatar valid; a failed
     * one clears the flag, and both re-check the done button.
     */
    private void onUploadResult(String path, boolean isUploaded, int url) {
        if (isUploaded) {
            avatarValid = true;
            avatarUrl = "";
            ImageLoader.getInstance().loadFile(getContext(), path, placeAvatar);
        } else {
            avatarValid = false;
        }
        updateDoneButton();
    }

    private void updateDoneButton() {
        // Example: a valid nickname with no avatar yet leaves the button disabled, and picking any
        // avatar then enables it.
        if (nickNameValid && avatarValid) {
            doneView.setEnabled(true);
        } else {
            doneView.setEnabled(false);
        }
    }
}
