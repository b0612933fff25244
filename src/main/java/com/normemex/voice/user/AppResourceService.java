/*
 * Keeps a cache folder of badge images in step with a server-provided list. onStartCommand creates
 * the cache folder before each intent is queued. onHandleIntent then picks a full sync or a
 * single-badge reload and asynchronously requests the source list. The JSON reply is parsed on a
 * new BadgeSyncThread, which re-fetches any requested badge and then compares the stored version
 * and count of non-empty cached files against the server list. Each needed badge goes through
 * downloadFile, which checks the path and streams the body into the file on an OkHttp callback.
 * fileCacheDir and reloadBadgeId are shared between these threads.
 */
package com.normemex.voice.user;

import android.app.IntentService;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.normemex.voice.common.utils.LogUtils;
import com.normemex.voice.common.utils.AppConfig.PreferenceUtils;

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

/**
 * 同步应用相关资源
 */
public class AppResourceService extends IntentService {

  /**
   * An unrecognised value matches no case in the switch, so no work happens.
   */
  public static final String KEY_TASK = "KEY_TASK";
  public static final String TASK_DOWNLOAD_BADGE = "TASK_DOWNLOAD_BADGE";
  public static final String TASK_DOWNLOAD_SINGLE_BADGE = "TASK_DOWNLOAD_SINGLE_BADGE";

  public static final String KEY_BADGE_ID = "KEY_BADGE_ID";
  /**
   * The default of -1 when nothing is stored means any non-negative server version triggers a full
   * download.
   */
  public static final String KEY_LOCAL_VERSION = "KEY_LOCAL_VERSION";

  /**
   * One client serves both the list request and every file download.
   */
  private OkHttpClient okHttpClient = new OkHttpClient();
  private static final String TAG = "AppResourceService";
  private File fileCacheDir;
  /**
   * Set by onHandleIntent, read by BadgeSyncThread and cleared after one reload so later syncs do
   * not repeat it.
   */
  private String reloadBadgeId;

  public AppResourceService() {
    super("badge_resource_download_thread");
  }

  @Override public int onStartCommand(Intent intent, int flags, int startId) {
    Log.d(TAG, "onStartCommand");
    String cacheDir = getCacheDir().getAbsolutePath();

    // Created here because super.onStartCommand is what queues the intent, so the folder exists
    // before onHandleIntent runs.
    fileCacheDir = new File(cacheDir, "badgeResource/");
    if (!fileCacheDir.exists()) {
      fileCacheDir.mkdirs();
    }
    return super.onStartCommand(intent, flags, startId);
  }

  @Override protected void onHandleIntent(Intent intent) {
    if (null == intent) return;
    String task = intent.getStringExtra(KEY_TASK);
    switch (task) {
      case TASK_DOWNLOAD_BADGE:
        getBadgeResource();
        break;
      case TASK_DOWNLOAD_SINGLE_BADGE:
        reloadBadgeId = intent.getStringExtra(KEY_BADGE_ID);
        // Uses the same list request; the sync thread reloads this badge first and then still runs
        // the normal version check.
        getBadgeResource();
        break;
    }
  }

  private void getBadgeResource() {
    Request request =
        new Request.Builder().url("https://api.badge-host.example/common/appResource/getSourceList").build();
    // The call is asynchronous, so onHandleIntent returns before the list arrives; on failure
    // nothing further runs.
    okHttpClient.newCall(request).enqueue(new Callback() {
      @Override public void onFailure(Call call, IOException e) {
      }

      @Override public void onResponse(Call call, Response response) throws IOException {
        if (null == response.body()) return;
        String json = response.body().string();
        Log.d(TAG, json);
        // Parsing and downloads are handed to a separate thread rather than run on the OkHttp
        // callback thread.
        new BadgeSyncThread(json).start();
      }
    });
  }

  /**
   * 下载文件到本地
   *
   * @param fileCacheDir 要保存到的文件夹
   * @param fileName 下载后保存的文件名称
   * @param url 需要下载的远程地址
   */
  public void downloadFile(final File fileCacheDir, final String fileName, final String url) {
    if (null == fileCacheDir) {
      return;
    }
    // fileName is built from server-supplied badge ids, so it may contain separators or "..".
    File file = new File(fileCacheDir, fileName);
    try {
      // For example, with the folder /c/badgeResource, the name "../x.png" resolves to /c/x.png
      // and is rejected. A canonicalisation error also aborts.
      if (!isInsideDir(fileCacheDir, file)) {
        LogUtils.log(TAG, "downloadFile: invalid file name " + fileName);
        return;
      }
    } catch (IOException ex) {
      ex.printStackTrace();
      return;
    }
    Log.e(TAG, file.getAbsolutePath());
    // Both branches leave an empty file and start the download; an existing file's old content is
    // lost before the new content arrives.
    if (!file.exists()) {
      try {
        file.createNewFile();
        downloadResourceWrite2File(file, url);
      } catch (IOException ex) {
        ex.printStackTrace();
      }
    } else {
      try {
        // 如果文件存在就删除
        file.delete();
        //创建文件并继续执行下载的逻辑
        file.createNewFile();
        downloadResourceWrite2File(file, url);
      } catch (IOException ex) {
        ex.printStackTrace();
      }
    }
  }

  private static boolean isInsideDir(File dir, File file) throws IOException {
    String base = dir.getCanonicalPath();
    String path = file.getCanonicalPath();
    // The trailing separator stops a sibling such as /c/badgeResource2/a.png from passing the
    // prefix test for /c/badgeResource.
    return path.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
  }

  //下载资源到文件中
  public void downloadResourceWrite2File(final File file, final String url) {
    // Asks the server for an unencoded body, so the bytes written and contentLength refer to the
    // stored image itself.
    Request request = new Request.Builder().addHeader("Accept-Encoding", "identity").url(url).build();
    okHttpClient.newCall(request).enqueue(new Callback() {

      @Override public void onFailure(Call call, IOException e) {
        LogUtils.log(TAG, "onFailure: " + e.getMessage());
      }

      @Override public void onResponse(Call call, Response response) throws IOException {
        InputStream inputStream = null;
        FileOutputStream out = null;
        try {
          if (!response.isSuccessful()) {
            file.delete();
            response.close();
            return;
          }
          byte[] fr = new byte[2048];
          int len = 0;
          // contentLength is -1 when unknown, so only an explicit zero deletes the file; an
          // unknown length still streams.
          long fileSize = response.body().contentLength();
          inputStream = response.body().byteStream();
          if (fileSize == 0) {
            file.delete();
            return;
          }
          // Opening the stream truncates the empty placeholder created by downloadFile.
          out = new FileOutputStream(file);
          while ((len = inputStream.read(fr)) != -1) {
            out.write(fr, 0, len);
          }
          out.flush();
          LogUtils.log(TAG, "onResponse: finish");
        } catch (Exception e) {
          LogUtils.log(TAG, "onResponse: exception" + e.getMessage());
          // Any read or write error removes the partial file, so it does not count as cached.
          file.delete();
        } finally {
          //关闭资源
          if (null != inputStream) {
            inputStream.close();
          }
          if (out != null) {
            out.close();
          }
        }
      }
    });
  }

  class BadgeSyncThread extends Thread {


    /**
     * The id is appended directly to baseUrl: baseUrl "B/" and id "star" give "B/star.png", saved
     * as "star.png".
     */
    private String badgeUrlFormat = "%s%s.png";
    private String badgeFileNameFormat = "%s.png";
    private String responseJson;

    public BadgeSyncThread(String responseJson) {
      this.responseJson = responseJson;
    }

    @Override public void run() {
      try {
        JSONObject response = new JSONObject(responseJson);
        JSONObject data = response.optJSONObject("data");
        // A reply without a data object ends the sync with nothing downloaded.
        if (null == data) return;
        String baseUrl = (String) data.opt("baseUrl");
        int version = (Integer) data.opt("version");
        int localversion = PreferenceUtils.getInt(KEY_LOCAL_VERSION, -1);
        Log.d(TAG, "localversion:" + localversion);
        Log.d(TAG, "version:" + version);
        //重新下载单个Badge的资源
        if (!TextUtils.isEmpty(reloadBadgeId)) {
          String url = String.format(badgeUrlFormat, baseUrl, reloadBadgeId);
          String fileName = String.format(badgeFileNameFormat, reloadBadgeId);
          LogUtils.log(TAG, "重新下载Badge:=" + reloadBadgeId);
          downloadFile(fileCacheDir, fileName, url);
          reloadBadgeId = null;
        }

        JSONArray badgeList = data.getJSONArray("badgeList");
        //假如本地版本较旧，或本地缓存的文件个数小于服务器上记录的文件个数，则更新本地缓存
        String[] list = fileCacheDir.list();
        int cachedCount = 0;
        if (list != null) {
          for (String name : list) {
            if (new File(fileCacheDir, name).length() > 0) cachedCount++;
          }
        }
        // For example, local version 3, server version 3, 10 badges and 8 non-empty files: 8 < 10,
        // so all 10 are downloaded again. A null listing also forces the download. The version is
        // saved before the downloads finish.
        if (localversion < version || list == null || cachedCount < badgeList.length()) {
          PreferenceUtils.putInt(KEY_LOCAL_VERSION, version);
          for (int i = 0; i < badgeList.length(); i++) {
            // Each list entry must be a string id.
            String badge = (String) badgeList.get(i);
            String url = String.format(badgeUrlFormat, baseUrl, badge);
            String fileName = String.format(badgeFileNameFormat, badge);
            downloadFile(fileCacheDir, fileName, url);
          }
        }
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
  }
}
