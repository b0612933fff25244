package com.normemex.voice.common.photopicker;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.blankj.utilcode.util.UriUtils;

import java.io.File;

/**
 * Picks a picture from the device (the system's picker) and answers its path as "img_path".
 */
public class PhotoPickerActivity extends Activity {

    private static final int PICK = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), PICK);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Uri uri = data == null ? null : data.getData();
        // A content Uri names no file: the picture is read into a file of the app's cache.
        File picked = uri == null ? null : UriUtils.uri2File(uri);
        if (resultCode == RESULT_OK && picked != null) {
            setResult(RESULT_OK, new Intent().putExtra("img_path", picked.getPath()));
        }
        finish();
    }
}
