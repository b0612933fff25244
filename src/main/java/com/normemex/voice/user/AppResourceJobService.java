/*
 * Background job that keeps a cache folder of badge PNG files in step with a server list.
 * enqueueWork and enqueueReloadWork put a task name, plus a badge id for a reload, into an Intent;
 * onHandleWork dispatches it, and both tasks fetch the resource list asynchronously with OkHttp.
 * The JSON reply is parsed on a BadgeListSyncThread, which first re-downloads the one badge in
 * reloadBadgeId if set, then downloads the whole list when the server version is above the stored
 * one or the folder holds fewer files than the list. Every file goes through downloadFile, then
 * downloadResourceWrite2File, which deletes the file when a download fails.
 */
package com.normemex.voice.user;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.SafeJobIntentService;

import com.normemex.voice.common.utils.AppConfig.PreferenceUtils;
import com.normemex.voice.common.utils.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppResourceJobService extends SafeJobIntentService {

    /**
     * Both enqueue helpers use this same id, so full syncs and single-badge reloads share one job
     * queue.
     */
    private static final int JOB_ID = 1000;
    private static final String TAG = "AppResourceJobService";
    public static final String KEY_TASK = "KEY_TASK";
    public static final String KEY_BADGE_ID = "KEY_BADGE_ID";
    public static final String KEY_LOCAL_VERSION = "KEY_LOCAL_VERSION";

    public static final String TASK_DOWNLOAD_BADGE = "TASK_DOWNLOAD_BADGE";
    public static final String TASK_DOWNLOAD_SINGLE_BADGE = "TASK_DOWNLOAD_SINGLE_BADGE";

    /**
     * One client per service instance, shared by the list request and every file download.
     */
    private OkHttpClient okHttpClient = new OkHttpClient();
    private File fileCacheDir;
    /**
     * Set by the single-badge task in onHandleWork and read and cleared later by the sync thread.
     */
    private String reloadBadgeId;

    @Override
    public void onCreate() {
        super.onCreate();
        String cacheDirPath = getCacheDir().getAbsolutePath();
        // All badge files land here; the sync thread compares the number of entries with the list
        // length to decide on a full download.
        fileCacheDir = new File(cacheDirPath, "badgeResource/");
        if (!fileCacheDir.exists()) {
            fileCacheDir.mkdirs();
        }
        Log.d(TAG, fileCacheDir.getAbsolutePath());
    }

    @Override
    protected void onHandleWork(Intent intent) {
        String task = intent.getStringExtra(KEY_TASK);
        switch (task) {
            case TASK_DOWNLOAD_BADGE:
                getBadgeResource();
                break;
            case TASK_DOWNLOAD_SINGLE_BADGE:
                reloadBadgeId = intent.getStringExtra(KEY_BADGE_ID);
                getBadgeResource();
                break;
            default:
                break;
        }
    }

    /**
     * A network failure is ignored and a null body returns early; otherwise the whole body is read
     * as a string and parsing moves to a new BadgeListSyncThread.
     */
    private void getBadgeResource() {
        Request request = new Request
                .Builder()
                .url("https://api.example/common/appResource/getSourceList")
                .build();
        okHttpClient
                .newCall(request)
                .enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        if (response.body() == null) {
                            return;
                        }
                        String responseJson = response.body().string();
                        Log.d(TAG, responseJson);
                        new BadgeListSyncThread(responseJson).start();

                    }
                });
    }

    /**
     * Returns without downloading for a null directory or a name that resolves outside it; an
     * existing file is deleted and recreated so each download starts from an empty file, and an
     * IOException from createNewFile skips the download.
     */
    public void downloadFile(final File cacheDir,
                             final String fileName,
                             final String downloadUrl) {

        if (cacheDir == null) {
            return;
        }
        final File file = new File(cacheDir, fileName);
        if (!isInsideDirectory(cacheDir, file)) {
            return;
        }
        Log.e(TAG, file.getAbsolutePath());
        if (!file.exists()) {
            try {
                file.createNewFile();
                downloadResourceWrite2File(file, downloadUrl);
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            try {
                file.delete();
                file.createNewFile();
                downloadResourceWrite2File(file, downloadUrl);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Canonical paths resolve ".." and links, and the trailing separator stops a sibling such as
     * badgeResource2 from matching. Example: name "../x.png" resolves to the cache root's x.png,
     * which lacks the badgeResource/ prefix, so false. An IOException also gives false.
     */
    private static boolean isInsideDirectory(File dir, File file) {
        try {
            String dirPath = dir.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(dirPath);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * The identity encoding header asks for the raw bytes, so contentLength describes the stored
     * file. The body is copied with a 2 KiB buffer; any exception deletes the partial file, and
     * both streams are closed in finally.
     */
    public void downloadResourceWrite2File(final File file, String downloadUrl) {
        Request request0 = new Request.Builder()
                .addHeader("Accept-Encoding", "identity")
                .url(downloadUrl)
                .build();

        okHttpClient.newCall(request0).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e(TAG, "onFailure: " + e.getMessage());
                file.delete();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                InputStream inputStream = null;
                FileOutputStream fileOutputStream = null;
                try {
                    long contentLength = response.body().contentLength();
                    inputStream = response.body().byteStream();
                    // contentLength is -1 when the size is unknown, so only a non-2xx status or an
                    // explicit zero length deletes the file here.
                    if (!response.isSuccessful() || contentLength == 0) {
                        file.delete();
                        return;
                    }
                    fileOutputStream = new FileOutputStream(file);

                    int len = 0;
                    byte[] b = new byte[1024 * 2];
                    while ((len = inputStream.read(b)) != -1) {
                        fileOutputStream.write(b, 0, len);
                    }
                    fileOutputStream.flush();
                    LogUtils.log(TAG, "onResponse: finish");
                } catch (Exception e) {
                    LogUtils.log(TAG, "onResponse: exception" + e.getMessage());
                    file.delete();
                } finally {
                    if (inputStream != null) {
                        inputStream.close();
                    }
                    if (fileOutputStream != null) {
                        fileOutputStream.close();
                    }
                }
            }
        });
    }

    public static void enqueueWork(Context context) {
        Intent intent = new Intent();
        intent.putExtra(KEY_TASK, TASK_DOWNLOAD_BADGE);
        enqueueWork(context, AppResourceJobService.class, JOB_ID, intent);
    }

    public static void enqueueReloadWork(Context context, String badgeId) {
        Intent intent = new Intent();
        intent.putExtra(KEY_TASK, TASK_DOWNLOAD_SINGLE_BADGE);
        intent.putExtra(KEY_BADGE_ID, badgeId);
        enqueueWork(context, AppResourceJobService.class, JOB_ID, intent);
    }

    class BadgeListSyncThread extends Thread {

        /**
         * baseUrl and the id are joined directly: baseUrl "B/" and id "7" give URL "B/7.png" and
         * file name "7.png".
         */
        private String urlFormat = "%s%s.png";
        private String nameFormat = "%s.png";
        private String responseJson;

        public BadgeListSyncThread(String responseJson) {
            this.responseJson = responseJson;
        }

        @Override
        public void run() {
            try {
                JSONObject jsonObject = new JSONObject(responseJson);
                JSONObject dataObj = jsonObject.optJSONObject("data");
                if (dataObj == null) {
                    return;
                }
                String baseUrl = (String) dataObj.opt("baseUrl");
                int version = (int) dataObj.opt("version");

                // The -1 default means a first run downloads everything whenever the server
                // version is 0 or higher.
                int localVersion = PreferenceUtils.getInt(KEY_LOCAL_VERSION, -1);
                Log.d(TAG, "localversion:" + localVersion);
                Log.d(TAG, "version:" + version);
                if (!TextUtils.isEmpty(reloadBadgeId)) {
                    String downloadUrl = String.format(urlFormat, baseUrl, reloadBadgeId);
                    String name = String.format(nameFormat, reloadBadgeId);
                    LogUtils.log(TAG, "重新下载Badge:=" + reloadBadgeId);
                    downloadFile(fileCacheDir, name, downloadUrl);
                    reloadBadgeId = null;
                }

                JSONArray jsonArray = dataObj.getJSONArray("badgeList");
                String[] downloadFiles = fileCacheDir.list();
                // Download all badges when the server version is newer or the local cache is incomplete
                if (localVersion < version || downloadFiles == null || downloadFiles.length < jsonArray.length()) {
                    // The new version is stored before downloads are issued, so later failures do
                    // not re-trigger on version alone; the file-count check still can, for example
                    // version 3 stored, 5 files cached and 6 listed gives a full re-download.
                    PreferenceUtils.putInt(KEY_LOCAL_VERSION, version);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // Each badgeList entry must be a JSON string, or the cast throws.
                        String badgeId = (String) jsonArray.get(i);
                        String downloadUrl = String.format(urlFormat, baseUrl, badgeId);
                        String name = String.format(nameFormat, badgeId);
                        downloadFile(fileCacheDir, name, downloadUrl);
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
