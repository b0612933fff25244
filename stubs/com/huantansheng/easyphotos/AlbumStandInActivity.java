// Stands in for the EasyPhotos album screen: instead of a gallery, it picks the newest files of the app's Pictures folder
// (getExternalFilesDir(DIRECTORY_PICTURES), where a run puts them), pictures or videos by their extension, up to the count asked,
// and hands them back under "keyOfEasyPhotosResult" as the real picker does; with none there it is cancelled.
package com.huantansheng.easyphotos;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;

import com.huantansheng.easyphotos.models.album.entity.Photo;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Locale;

public class AlbumStandInActivity extends Activity {
    static final String COUNT = "count", VIDEO = "video";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boolean video = getIntent().getBooleanExtra(VIDEO, false);
        int count = getIntent().getIntExtra(COUNT, 1);
        File[] files = getExternalFilesDir(Environment.DIRECTORY_PICTURES).listFiles();
        ArrayList<Photo> picked = new ArrayList<>();
        if (files != null) {
            Arrays.sort(files, Comparator.comparingLong(File::lastModified).reversed());
            for (File f : files) {
                String name = f.getName().toLowerCase(Locale.ROOT);
                boolean isVideo = name.endsWith(".mp4") || name.endsWith(".3gp");
                boolean isImage = name.matches(".*\\.(jpg|jpeg|png|gif|webp)");
                if (picked.size() < count && (video ? isVideo : isImage)) {
                    picked.add(new Photo(f.getName(), f.getAbsolutePath(), video ? "video/mp4" : "image/*"));
                }
            }
        }
        if (picked.isEmpty()) {
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_OK, new Intent().putParcelableArrayListExtra("keyOfEasyPhotosResult", picked));
        }
        finish();
    }
}
