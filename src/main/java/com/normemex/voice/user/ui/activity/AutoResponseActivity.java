/*
 * Lets the user edit two automatic replies, a follow reply (type "1") and a gift reply (type "2"),
 * each with text and an optional image on the gift side. `initData` requests both stored replies,
 * and the `LiveBus` observers in `dataObserver` fill the views through `setViewsContent`. Pressing
 * upload either sends the picked image first and saves both replies once its URL comes back, or
 * saves both at once. Each save answers on its own key. The shared counter `UP_LOAD_SUCCESS`
 * closes the dialog and the screen only after both answers arrive. `ImagePath` and `isDelImg`
 * carry the image choice from the picker and the delete button into the save calls.
 */
package com.normemex.voice.user.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import com.huantansheng.easyphotos.EasyPhotos;
import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.normemex.voice.arch.mvvm.event.LiveBus;
import com.normemex.voice.common.base.AbstractCommonViewActivity;
import com.normemex.voice.common.album.engine.AlbumImageEngine;
import com.normemex.voice.common.image.loader.ImageLoader;
import com.normemex.voice.common.utils.ToastUtils;
import com.normemex.voice.user.R;
import com.normemex.voice.user.audio.DialogHelper;
import com.normemex.voice.user.data.model.AutoGetDefaultResponseEntity;
import com.normemex.voice.user.ui.mine.MineViewModel;

import java.util.ArrayList;
import java.util.List;

public class AutoResponseActivity extends AbstractCommonViewActivity<MineViewModel>
    implements View.OnClickListener {
  private EditText etFouceText;
  private EditText etGiftText;

  private TextView tvFouceNum;
  private TextView tvGiftNum;
  private Switch swAuto;
  private ImageView ivMedia;
  private ImageView ivAdd;
  private ImageView ivDelete;
  private TextView tvUpLoad;
  /**
   * Local path of a newly picked image; empty or null means no new image needs uploading before
   * the save.
   */
  private String ImagePath;
  /**
   * Character limit enforced by both text watchers and shown as the denominator of the counters,
   * so it is 45 for each field.
   */
  private int mMaxMun = 45;
  private Dialog loadingDialog;
  /**
   * Bumped once per reply entry the observers apply.
   */
  public volatile int responseLoadCount = 0;
  /**
   * Counts save answers that came back non-null; it reaches 2 when both the follow and the gift
   * save have answered, then resets to 0.
   */
  public volatile int UP_LOAD_SUCCESS = 0;
  private String mStatus;
  /**
   * Extra field from the gift reply; when it is non-empty and no new image is uploaded, the gift
   * save sends image type "1" instead of "0".
   */
  private String mResponseThird = "";
  /**
   * Sent with both saves: "1" after the delete button cleared the image, back to "0" once a new
   * image is picked.
   */
  private String isDelImg = "0";

  @Override
  public int getLayoutId() {
    return R.layout.my_activity_auto_response;
  }

  @Override public void initViews(Bundle savedInstanceState) {
    super.initViews(savedInstanceState);
    initView();
    initData();
  }

  private void initView() {
    setTitle("自动回复");
    findViewById(R.id.iv_fqbar_left_btn).setOnClickListener(v -> finish());
    etFouceText = findViewById(R.id.et_fouce_text);
    etGiftText = findViewById(R.id.et_gift_text);

    tvFouceNum = findViewById(R.id.tv_fouce_number);
    tvGiftNum = findViewById(R.id.tv_gift_number);

    swAuto = findViewById(R.id.sw_auto_response);

    ivMedia = findViewById(R.id.iv_media);
    ivAdd = findViewById(R.id.iv_add_icon);
    ivDelete = findViewById(R.id.iv_delete_icon);
    tvUpLoad = findViewById(R.id.tv_upload);

    ivMedia.setOnClickListener(this);
    ivDelete.setOnClickListener(this);
    tvUpLoad.setOnClickListener(this);
    setEtListener();
  }

  private void initData() {
    // Each request answers on the key passed here, so the follow and gift replies reach different
    // observers in `dataObserver`.
    mViewModel.requestAutoResponse(mViewModel.followResponseKey, String.valueOf(1));
    mViewModel.requestAutoResponse(mViewModel.giftResponseKey, String.valueOf(2));
  }

  @Override public void onClick(View v) {
    if (v.getId() == R.id.iv_media) {
      selectPhoto(1);
    } else if (v.getId() == R.id.iv_delete_icon) {
      ImagePath = "";
      isDelImg = "1";
      ivMedia.setImageDrawable(null);
      ivAdd.setVisibility(View.VISIBLE);
      ivDelete.setVisibility(View.GONE);
    } else if (v.getId() == R.id.tv_upload) {
      upLoad();
    }
  }

  /**
   * With a new image, only the upload starts here and the two saves wait for the `uploadImageKey`
   * observer. Without one, both saves go out now with an empty image URL.
   */
  private void upLoad() {
    showProgressDialog("正在设置，请稍后..");

    if (!TextUtils.isEmpty(ImagePath)) {
      mViewModel.uploadImage(ImagePath, mViewModel.uploadImageKey, "2");
    } else {
      upLoadFouceInfo(); // 内容回复
      if (!TextUtils.isEmpty(mResponseThird)) {
        upLoadGiftInfo("", "1");
      } else {
        upLoadGiftInfo("", "0");
      }
    }
  }

  /**
   * Request code 101 is the one `selectPhoto` starts the album with. A null intent, which the
   * picker leaves on cancel, leaves the current image untouched.
   */
  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (requestCode == 101 && data != null) {
      isDelImg = "0";
      ivDelete.setVisibility(View.VISIBLE);
      ivAdd.setVisibility(View.GONE);
      // Only the first picked photo is used, matching the count of 1 that `onClick` passes to
      // `selectPhoto`.
      ArrayList<Photo> photos = data.getParcelableArrayListExtra("keyOfEasyPhotosResult");
      ImagePath = photos.get(0).path;
      ImageLoader.getInstance().loadImage(this, ImagePath, ivMedia);
    }
  }

  @Override protected void dataObserver() {
    super.dataObserver();
    LiveBus.getDefault()
        .subscribe((Object) mViewModel.followResponseKey, AutoGetDefaultResponseEntity.class)
        .observe(this, new Observer() {
          @Override public void onChanged(Object o) {
            applyDefaultResponse((AutoGetDefaultResponseEntity) o);
          }

          public void applyDefaultResponse(AutoGetDefaultResponseEntity entity) {
            if (entity != null) {
              // Either stored reply, follow or gift, is routed by its `type` inside
              // `setViewsContent`, so this observer does not assume which one it gets.
              String type = entity.getType();  // 1 内容回复, 2 礼物回复
              String response_text = entity.getResponse_text();
              String response_image = entity.getResponse_image();
              String status = entity.getStatus(); // 1 回复，0 不回复
              setViewsContent(type, response_text, response_image, status);
              responseLoadCount++;
            }
          }
        });

    LiveBus.getDefault()
        .subscribe((Object) mViewModel.giftResponseKey, AutoGetDefaultResponseEntity.class)
        .observe(this, new Observer() {
          @Override public void onChanged(Object o) {
            applyThirdResponse((AutoGetDefaultResponseEntity) o);
          }

          public void applyThirdResponse(AutoGetDefaultResponseEntity entity) {
            if (entity != null) {
              String type = entity.getType();  // 1 内容回复, 2 礼物回复
              String response_text = entity.getResponse_text();
              String response_image = entity.getResponse_image();
              // Kept for `upLoad`, where it decides the image type of a gift save that has no new
              // image.
              mResponseThird = entity.getResponse_third();
              String status = entity.getStatus(); // 1 回复，0 不回复
              setViewsContent(type, response_text, response_image, status);
              responseLoadCount++;
              Log.e("devxz_guan", entity.toString());
            }
          }
        });

    LiveBus.getDefault().subscribe(mViewModel.uploadImageKey, List.class)
        .observe(this, new Observer() {
      @Override public void onChanged(Object o) {
        applyImageList((List) o);
      }

      // The upload result is read as a two-item list, the uploaded image URL at index 0 and its
      // type at index 1. Both are forwarded to the gift save while the follow save goes out
      // alongside it.
      public void applyImageList(List secList) {
        if (secList != null) {
          Log.e("devxz_rq", "图片上传成功！");
          String secUrl = (String) secList.get(0);
          String imgType = (String) secList.get(1);
          upLoadFouceInfo(); // 内容回复
          upLoadGiftInfo(secUrl, imgType);
        }
      }
    });

    LiveBus.getDefault().subscribe(mViewModel.saveFollowResultKey, String.class)
        .observe(this, new Observer() {
      @Override public void onChanged(Object o) {
        applyUploadResult((String) o);
      }

      // Either save answer adds one to the shared counter. Only the second one, whichever arrives
      // last, dismisses the dialog, shows the toast and finishes.
      public void applyUploadResult(String result) {
        if (result != null) {
          UP_LOAD_SUCCESS++;
          if (UP_LOAD_SUCCESS == 2) {
            UP_LOAD_SUCCESS = 0;
            dismissProgressDialog();
            ToastUtils.showToast("设置成功！");
            finish();
          }
        }
      }
    });
    LiveBus.getDefault().subscribe(mViewModel.saveGiftResultKey, String.class)
        .observe(this, new Observer() {
      @Override public void onChanged(Object o) {
        applyUploadResult((String) o);
      }

      public void applyUploadResult(String result) {
        if (result != null) {
          UP_LOAD_SUCCESS++;
          if (UP_LOAD_SUCCESS == 2) {
            UP_LOAD_SUCCESS = 0;
            dismissProgressDialog();
            ToastUtils.showToast("设置成功！");
            finish();
          }
        }
      }
    });
  }

  private void upLoadFouceInfo() {
    String fouceText = etFouceText.getText().toString().trim();
    // Flags an empty reply, "1" for empty or whitespace only and "0" otherwise. Because the text
    // is trimmed first, "   " counts as empty.
    String content_null = fouceText.length() == 0 ? "1" : "0";
    if (swAuto.isChecked()) {
      mStatus = "1";
    } else {
      mStatus = "0";
    }
    Log.e("devxfff_text", content_null);
    // The follow reply is saved as type "1" with no image URL and image type "0". Its on or off
    // status comes from the switch.
    mViewModel.saveAutoResponse(mViewModel.saveFollowResultKey, String.valueOf(1), fouceText, "", "0", mStatus, content_null,isDelImg);
  }

  private void upLoadGiftInfo(String secUrl, String imgType) {
    String giftUrl = etGiftText.getText().toString().trim();
    String gift_null = giftUrl.length() == 0 ? "1" : "0";

    Log.e("devxgggg_text", gift_null);
    // The gift reply is saved as type "2" with status fixed at "1". Its image URL and type come
    // from the caller: the upload result, or empty with "1"/"0" from `upLoad`.
    mViewModel.saveAutoResponse(mViewModel.saveGiftResultKey, String.valueOf(2), giftUrl, secUrl, imgType, "1", gift_null,isDelImg);
  }

  /**
   * Fills only non-empty values, so a blank field from the server keeps what the view already
   * shows. The switch is driven only by a type "1" entry; the status of any other type is ignored.
   */
  private void setViewsContent(String type, String response_text, String response_image,
      String status) {
    if (!TextUtils.isEmpty(type)) {
      if (type.equals("1")) {  // 1 内容回复,2 礼物回复
        if (!TextUtils.isEmpty(response_text)) {
          etFouceText.setText(response_text);
        }

        if (!TextUtils.isEmpty(status)) {
          if (status.equals("1")) {
            swAuto.setChecked(true);
          } else {
            swAuto.setChecked(false);
          }
        }
      } else {
        if (!TextUtils.isEmpty(response_text)) {
          etGiftText.setText(response_text);
        }

        // A stored image is shown but not copied into `ImagePath`, so saving later does not
        // re-upload it.
        if (!TextUtils.isEmpty(response_image)) {
          ivDelete.setVisibility(View.VISIBLE);
          ivAdd.setVisibility(View.GONE);
          ImageLoader.getInstance().loadImage(this, response_image, ivMedia);
        }
      }
    }
  }

  private void selectPhoto(int max) {
    EasyPhotos.createAlbum(this, true, AlbumImageEngine.getInstance())
        .setFileProviderAuthority("com.normemex.voice.fileprovider")
        .setCount(max)
        .a(false)
        .d(false)
        .start(101);
  }

  private void setEtListener() {
    etFouceText.addTextChangedListener(new TextWatcher() {
      private String previousText;
      @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        previousText = s.toString();
      }

      // Pasting 10 characters into a 40-character field gives 50, which is over 45, so the
      // previous 40 characters are restored. That `setText` re-enters this watcher with 40
      // characters and stops there.
      @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (s.toString().length() > mMaxMun) {
          etFouceText.setText(previousText);
          int selectionEnd = etFouceText.getText().length();
          etFouceText.setSelection(selectionEnd); // 设置光标位置在末尾
        }
      }

      @Override public void afterTextChanged(Editable s) {
        // Runs after any change, including a revert, so the counter always shows the field's
        // actual length, e.g. "40/45".
        tvFouceNum.setText(etFouceText.getText().length() + "/" + mMaxMun);
      }
    });

    etGiftText.addTextChangedListener(new TextWatcher() {
      private String previousText;
      @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        previousText = s.toString();
      }

      @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (s.toString().length() > mMaxMun) {
          etGiftText.setText(previousText);
          int selectionEnd = etGiftText.getText().length();
          etGiftText.setSelection(selectionEnd); // 设置光标位置在末尾
        }
      }

      @Override public void afterTextChanged(Editable s) {
        tvGiftNum.setText(etGiftText.getText().length() + "/" + mMaxMun);
      }
    });
  }

  private void dismissProgressDialog() {
    if (loadingDialog != null && loadingDialog.isShowing()) {
      loadingDialog.dismiss();
    }
  }

  /**
   * The dialog is built once, with the first message, and then only shown again, so a later
   * different `msg` would not replace the text.
   */
  private void showProgressDialog(String msg) {
    if (loadingDialog == null) {
      loadingDialog = DialogHelper.createLoadingDialog(this, msg, true);
    }
    loadingDialog.show();
  }
}
