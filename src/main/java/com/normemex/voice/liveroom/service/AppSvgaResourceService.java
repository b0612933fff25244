/*
 * Runs on the IntentService worker thread, and handles only intents whose KEY_TASK extra is
 * TASK_DOWNLOAD_BADGE. It first starts the badge sync, then fetches the animation config with a
 * blocking call. Each of the config's four effect URLs is downloaded into the cache directory from
 * SvgaCacheUtils. A file that already has content is skipped, so repeated runs fetch only what is
 * missing.
 */
package com.normemex.voice.liveroom.service;

import android.app.IntentService;
import android.content.Intent;

import com.normemex.voice.common.network.HttpClient;
import com.normemex.voice.common.utils.ChatUtils;
import com.normemex.voice.common.utils.LogUtils;
import com.normemex.voice.liveroom.chatutil.SvgaCacheUtils;
import com.normemex.voice.liveroom.data.api.RoomApiService;
import com.normemex.voice.liveroom.data.model.HeartResultSvgaEntity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

/**
 * Downloads the heartbeat mode's animations (TASK_DOWNLOAD_BADGE) into the animation cache, so
 * the seats play them from files, and starts the badge-list sync.
 */
public class AppSvgaResourceService extends IntentService {

    public AppSvgaResourceService() {
        super("AppSvgaResourceService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Any other task, or a null intent, returns before the badge sync and the network call.
        if (intent == null || !"TASK_DOWNLOAD_BADGE".equals(intent.getStringExtra("KEY_TASK"))) return;
        ChatUtils.RoomNavigator.downloadBadges();
        try {
            HeartResultSvgaEntity config = HttpClient.getInstance().create(RoomApiService.class)
                    .getAnimationResources().blockingFirst().getData();
            if (config == null) return;
            // An exception from any one URL leaves this loop for the catch below, so the remaining
            // effects are not fetched in this run.
            for (String url : new String[]{config.getEffect1(), config.getEffect2(), config.getEffect3(), config.getEffect4()}) {
                download(url);
            }
        } catch (Exception e) {
            LogUtils.log("AppSvgaResourceService", "download failed: " + e.getMessage());
        }
    }

    private void download(String url) throws Exception {
        if (url == null || url.isEmpty()) return;
        File file = new File(SvgaCacheUtils.getCacheDir(this), SvgaCacheUtils.getFileName(url));
        // A cached file with nonzero length counts as complete, and an empty one is downloaded
        // again.
        if (file.exists() && file.length() > 0) return;
        // The bytes are written to a sibling .tmp file first, so the cached name never points at a
        // partly written download.
        File tmp = new File(file.getPath() + ".tmp");
        try (InputStream in = new URL(url).openStream(); FileOutputStream out = new FileOutputStream(tmp)) {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        }
        // The finished download becomes the cache file only through the rename; if the rename
        // fails, the temporary file is removed and the effect counts as not cached.
        if (!tmp.renameTo(file)) tmp.delete();
    }
}
