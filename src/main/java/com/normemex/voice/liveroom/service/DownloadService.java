/*
 * Keeps a local cache of gift PNG images in step with the server, as a started service. Each start
 * reads the stored version from shared preferences, then either checks the server's resource
 * version or goes straight to the gift list. When the version check finds a newer version, it
 * stores it, wipes the cache and fetches the list. The list JSON is parsed on a GiftImageThread,
 * which queues one OkHttp download per entry's gid into the cache directory. The isRunning flag
 * makes starts that arrive during an active run return without work, and the network callbacks
 * clear it and stop the service on failure or when no update is needed.
 */
package com.normemex.voice.liveroom.service;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.util.Log;

import com.normemex.voice.common.utils.LogUtils;
import com.normemex.voice.common.utils.StorageUtils;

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

public class DownloadService extends Service {
    private static final String TAG = "DownloadService";
    public static final String GET_GIFT_LIST = "com.normemex.voice.liveroom.service.DownloadService.giftlist";
    /**
     * Shared client for the version, list and image requests; onCreate assigns a new instance
     * before any request is made.
     */
    private OkHttpClient okHttpClient = new OkHttpClient();
    /**
     * Read from the setData field of the resource-version response and compared against
     * localGiftVersion.
     */
    private long remoteGiftVersion;
    /**
     * Cache directory taken from StorageUtils in onCreate; GiftImageThread writes every gift image
     * here.
     */
    private File cache;
    /**
     * Set at the start of a run and cleared by the stop paths in the network callbacks and
     * GiftImageThread.
     */
    private boolean isRunning;
    /**
     * Defaults to 0 when nothing is stored under giftversion, so the first positive remote version
     * counts as newer.
     */
    private long localGiftVersion;
    //是否需要更新
    private boolean needupdate = false;

    @Override
    public void onCreate() {
        super.onCreate();
        okHttpClient = new OkHttpClient();
        cache = StorageUtils.getCacheDir(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent skips all work and just returns the default start mode.
        if (intent != null) {
            // A second start during an active run is ignored, so two runs never wipe and refill
            // the cache at the same time.
            if (isRunning) {
                return super.onStartCommand(intent, flags, startId);
            }
            // Mode 0 is MODE_PRIVATE.
            SharedPreferences share = getSharedPreferences("gift_version", 0);
            localGiftVersion = share.getLong("giftversion", 0);

            // Set before any request is queued, so a start that arrives while the callbacks are
            // pending is turned away.
            isRunning = true;
            //重新加载时，若缓存文件夹中已有PNG则先清空
            boolean isReload = intent.getBooleanExtra("isReload", false);
            // A reload wipes the cache and reloads the list when it already holds a PNG; otherwise
            // the list is loaded when the server's resource version is above the stored one.
            if (isReload) {
                if (isHavePng(StorageUtils.getCacheDir(this).getAbsolutePath())) {
                    needupdate = true;
                    if (StorageUtils.getCacheDir(this) != null) {
                        delAllFile(StorageUtils.getCacheDir(this).getAbsolutePath());
                    }
                    loadGiftList();
                } else {
                    needupdate = false;
                    // An empty cache on reload is refilled only if the server version beats the
                    // stored one; for example, stored 5 and remote 5 ends in stopSelf with no
                    // download.
                    getRemoteGiftVersion();
                }
            } else {
                // A non-reload start skips the version check and the cache wipe; downloadFile
                // replaces each existing image one by one.
                loadGiftList();
            }

        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * 判断所指文件夹下是否存在PNG
     */
    private boolean isHavePng(String path) {
        boolean flag = false;
        File file = new File(path);
        if (!file.exists()) {//判断文件是否存在
            return flag;
        } else if (!file.isDirectory()) {//判断是否是文件夹
            return flag;
        }
        String[] fileName = file.list();
        // list() gives null on an I/O error, which is treated as no PNG.
        if (fileName == null) {
            return flag;
        } else {
            for (int i = 0; i < fileName.length; i++) {
                // Matches ".png" anywhere in the name, so a name such as a.png.bak also counts.
                if (fileName[i].contains(".png")) {
                    flag = true;
                    break;
                }
            }
        }

        return flag;
    }

    /**
     * Runs its callbacks on an OkHttp background thread and ends either in loadGiftList or in
     * stopSelf.
     */
    public void getRemoteGiftVersion() {
        Request request = new Request.Builder().url("https://api.voiceroom.example/common/resourceversion").build();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                isRunning = false;
                stopSelf();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String res = response.body().string();
                try {
                    JSONObject resobj = new JSONObject(res);
                    // optLong gives 0 when setData is missing or not a number, which against the
                    // default stored 0 takes the no-update branch.
                    remoteGiftVersion = resobj.optLong("setData");
                    if (remoteGiftVersion > localGiftVersion) {
                        // The new version is written before the list loads, so the next check
                        // compares against it whether or not the images arrive.
                        if (remoteGiftVersion != 0) {
                            SharedPreferences share = getSharedPreferences("gift_version", 0);
                            SharedPreferences.Editor editor = share.edit();
                            editor.putLong("giftversion", remoteGiftVersion);
                            // commit writes synchronously, which is acceptable here because this
                            // runs off the main thread.
                            editor.commit();//提交修改
                        }
                        needupdate = true;
                        // The cache is cleared before the list is fetched, so images for gifts no
                        // longer listed do not remain.
                        if (StorageUtils.getCacheDir(DownloadService.this) != null) {
                            delAllFile(StorageUtils.getCacheDir(DownloadService.this).getAbsolutePath());
                        }
                        loadGiftList();
                    } else {
                        isRunning = false;
                        stopSelf();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    isRunning = false;
                    stopSelf();
                }

            }
        });
    }


    /**
     * Fetches the gift list and, if the body parses as JSON, hands the raw text to a
     * GiftImageThread for the per-gift downloads.
     */
    private void loadGiftList() {
        Request request = new Request.Builder().url("https://api.voiceroom.example/common/appResource/getGiftList?type=1").build();

        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                isRunning = false;
                stopSelf();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String res = response.body().string();
                LogUtils.log(TAG, res);
                try {
                    // Parsed only to check that the body is valid JSON; the thread parses the text
                    // again.
                    JSONObject resobj = new JSONObject(res);
                    new GiftImageThread(res).start();
                } catch (JSONException e) {
                    e.printStackTrace();
                    isRunning = false;
                    stopSelf();
                }
            }
        });
    }

    /**
     * 删除所指文件夹下所有文件
     */
    private boolean delAllFile(String path) {
        // Returns true only when at least one subdirectory was removed; deleting plain files alone
        // leaves it false.
        boolean flag = false;
        File file = new File(path);
        if (!file.exists()) {
            return flag;
        } else if (!file.isDirectory()) {//判断是否是文件夹
            return flag;
        }
        String[] tempList = file.list();
        File temp;
        if (tempList == null) {
            return flag;
        }
        for (int i = 0; i < tempList.length; i++) {
            // Avoids a doubled separator when the path already ends in one.
            if (path.endsWith(File.separator)) {
                temp = new File(path + tempList[i]);
            } else {
                temp = new File(path + File.separator + tempList[i]);
            }
            if (temp.isFile()) {
                temp.delete();
            }
            if (temp.isDirectory()) {
                // The child's contents are removed first because File.delete only removes empty
                // directories.
                delAllFile(path + "/" + tempList[i]);//先删除文件夹里面的文件
                // delFolder empties the folder again before deleting it, so the folder is gone
                // once this returns.
                delFolder(path + "/" + tempList[i]);//再删除空文件夹
                flag = true;
            }
        }
        return flag;
    }

    /**
     * 删除指定文件夹
     */
    private void delFolder(String folderPath) {
        try {
            delAllFile(folderPath); //删除完里面所有内容
            // Deletes the folder itself; a failure is printed and not passed to the caller.
            String filePath = folderPath.toString();
            File myFilePath = new File(filePath);
            myFilePath.delete(); //删除空文件夹
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 下载文件
     */
    public void downloadFile(File fld, String url, boolean needupdate) {
        // A null folder skips the download silently.
        if (fld != null) {
            // Takes the last path segment and strips its extension; for a URL ending in
            // mgift42.png the file is named mgift42. A segment with no dot makes lastIndexOf
            // return -1, and substring then throws.
            String fileName = url.substring(url.lastIndexOf("/") + 1, url.length());
            fileName = fileName.substring(0, fileName.lastIndexOf("."));
            File file = new File(fld, fileName);
            Log.e("gift_icon_path", file.getAbsolutePath());
            // The file is created empty first, and the queued request fills it later.
            if (!file.exists()) {
                try {
                    file.createNewFile();
                    downloadResourceWrite2File(file, url);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                // 删除文件后重新下载
                try {
                    // An existing file is deleted and recreated, so the new download never appends
                    // to old bytes.
                    file.delete();
                    file.createNewFile();
                    downloadResourceWrite2File(file, url);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * Queues the request and returns at once; the body is written on OkHttp's callback thread.
     */
    public void downloadResourceWrite2File(final File path, String url) {
        // Asking for identity keeps OkHttp from adding transparent gzip, under which contentLength
        // reports -1 and the length check below would skip the write.
        Request request = new Request.Builder()
                .addHeader("Accept-Encoding", "identity")
                .url(url)
                .build();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A network failure is only logged; the empty file made by downloadFile stays in
                // place.
                Log.e(TAG, "onFailure: " + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                InputStream is = null;
                byte[] buf = new byte[2048];
                int len = 0;
                FileOutputStream fos = null;
                try {
                    // A non-2xx response is closed and dropped, leaving the file empty.
                    if (!response.isSuccessful()) {
                        response.close();
                        return;
                    }
                    long total = response.body().contentLength();
                    is = response.body().byteStream();
                    // An unknown (-1) or zero length skips writing, so the file stays empty.
                    if (total <= 0L) {
                        return;
                    }
                    long sum = 0;
                    fos = new FileOutputStream(path);
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                        sum += len;
                        // Percent of the declared length written so far; for example, 2048 of 8192
                        // bytes gives 25.0.
                        float progress = sum * 1.0f / total * 100;
                        Log.e(TAG, "onResponse: " + progress);
                    }
                    fos.flush();
                    Log.e(TAG, "onResponse: finish");
                } catch (Exception e) {
                    Log.e(TAG, "onResponse: exception" + e.getMessage());
                    // Any error while reading or writing removes the partly written file.
                    path.delete();
                } finally {
                    // Streams are closed on every path, and close errors are ignored.
                    try {
                        if (is != null) is.close();
                        if (fos != null) fos.close();
                    } catch (IOException e) {
                    }
                }
            }
        });
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Works only as a started service; binding is not supported.
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.log(TAG, "DownloadService destroy");
    }

    /**
     * Runs the per-gift loop off the OkHttp callback thread and reads the outer service's cache
     * and needupdate fields.
     */
    class GiftImageThread extends Thread {
        private String jsonText;

        public GiftImageThread(String jsonText) {
            this.jsonText = jsonText;
        }


        @Override
        public void run() {
            try {
                JSONObject resobj = new JSONObject(jsonText);
                JSONArray res = resobj.optJSONArray("data");
                // A missing or non-array data field ends the run without downloading.
                if (res == null) {
                    isRunning = false;
                    stopSelf();
                    return;
                }
                for (int i = 0; i < res.length(); i++) {
                    // getJSONObject throws if an entry is not an object, which ends the loop in
                    // the catch and stops the service; downloads queued before it still run.
                    JSONObject obj = res.getJSONObject(i);
                    String basrurl = "https://upload.voiceroom.example/resource/mobile/image/chat/mgift";
                    // optInt gives 0 for a missing gid, so such an entry requests the image for
                    // gid 0.
                    String url = basrurl + obj.optInt("gid") + ".png";
                    downloadFile(cache, url, needupdate);
                }
                // Logged once all downloads are queued, before any of them has finished.
                LogUtils.log(TAG, "load gift json success");
            } catch (JSONException e) {
                e.printStackTrace();
                isRunning = false;
                stopSelf();
            }

        }
    }


}
