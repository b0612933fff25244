// Stands in for the EasyPhotos photo/video picker (obfuscated com.huantansheng.easyphotos.b_2 = EasyPhotos): a(...) builds the
// request and i(requestCode) opens AlbumStandInActivity, which hands back the files the run put in the app's Pictures folder.
package com.huantansheng.easyphotos;

import android.app.Activity;
import android.content.Intent;

import com.huantansheng.easyphotos.engine.ImageEngine;

public class b_2 {
    private final Activity activity;
    private int count = 1;
    private boolean videoOnly;

    private b_2(Activity activity) {
        this.activity = activity;
    }

    // createAlbum(activity, showCamera, engine)
    public static b_2 a(Activity activity, boolean showCamera, ImageEngine engine) {
        return new b_2(activity);
    }

    // setFileProviderAuthority
    public b_2 a(String authority) {
        return this;
    }

    // setCount
    public b_2 a(int count) {
        this.count = count;
        return this;
    }

    // setPuzzleMenu
    public b_2 a(boolean puzzle) {
        return this;
    }

    // setGif
    public b_2 d(boolean gif) {
        return this;
    }

    // filter: "video" picks videos, else pictures
    public b_2 a(String[] types) {
        for (String t : types) videoOnly |= "video".equals(t);
        return this;
    }

    // start(requestCode)
    public void i(int requestCode) {
        activity.startActivityForResult(new Intent(activity, AlbumStandInActivity.class)
                .putExtra(AlbumStandInActivity.COUNT, count).putExtra(AlbumStandInActivity.VIDEO, videoOnly), requestCode);
    }
}
