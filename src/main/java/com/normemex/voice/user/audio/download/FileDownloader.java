package com.normemex.voice.user.audio.download;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads a file on a background thread, telling the listener the bytes received so far and,
 * at the end, the file (null when the download failed).
 */
public class FileDownloader {

    public interface DownloadListener {
        void onProgress(int bytesReceived, long totalBytes);

        void onFinish(File file);
    }

    public void download(String url, File target, DownloadListener listener) {
        new Thread(() -> {
            try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
                if (!response.isSuccessful()) {
                    throw new java.io.IOException("HTTP " + response.code());
                }
                long total = response.body().contentLength();
                int received = 0;
                try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(target)) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                        received += n;
                        listener.onProgress(received, total > 0 ? total : received);
                    }
                }
                listener.onFinish(target);
            } catch (Exception e) {
                listener.onFinish(null);
            }
        }, "apk-download").start();
    }
}
