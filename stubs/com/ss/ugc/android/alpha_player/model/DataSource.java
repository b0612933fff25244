// Stands in for AlphaPlayer (com.ss.ugc.android.alpha_player, not served), under the names the app calls: it does not decode alpha video; while a clip plays it shows a plain frame, and it reports start and completion.
package com.ss.ugc.android.alpha_player.model;

import android.text.TextUtils;

/** A clip: its folder and its portrait and landscape file names. */
public class DataSource {
    private String baseDir = "";
    private String portraitPath;
    private String landscapePath;

    /** The folder. */
    public DataSource setBaseDir(String baseDir) {
        this.baseDir = baseDir;
        return this;
    }

    /** The portrait file and its scale type. */
    public DataSource setPortraitPath(String path, int scaleType) {
        portraitPath = path;
        return this;
    }

    /** The landscape file and its scale type. */
    public DataSource setLandscapePath(String path, int scaleType) {
        landscapePath = path;
        return this;
    }

    /** Whether both files are named. */
    public boolean isValid() {
        return !TextUtils.isEmpty(portraitPath) && !TextUtils.isEmpty(landscapePath);
    }

    public String getPath() {
        return baseDir + portraitPath;
    }
}
