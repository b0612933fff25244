/*
 * Converts between files, byte arrays and base64 text using Android's Base64 with NO_WRAP, so the
 * encoded text has no line breaks. readFileBase64 reads a whole file with readFileBytes and
 * encodes it. writeBase64ToFile decodes the text and passes the bytes to writeBytesToFile. Every
 * public method declares throws Exception and passes failures to the caller; ChannelUtils.decrypt
 * catches them.
 */
package com.normemex.voice.common.utils;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class FileBase64Utils {
    /**
     * 默认读取缓存大小
     */
    private static final int BUFFER_SIZE = 1024;

    /**
     * base64解码
     */
    public static byte[] base64Decode(String base64) throws Exception {
        // Malformed base64 makes Base64.decode throw IllegalArgumentException.
        return Base64.decode(base64, Base64.NO_WRAP);
    }

    /**
     * base64编码
     */
    public static String base64Encode(byte[] bytes) throws Exception {
        // Base64 output is ASCII, so the platform charset used by new String does not change the
        // text.
        return new String(Base64.encode(bytes, Base64.NO_WRAP));
    }

    /**
     * 读取文件，返回base64 编码数据
     */
    public static String readFileBase64(String filePath) throws Exception {
        byte[] bytes = readFileBytes(filePath);
        return base64Encode(bytes);
    }

    /**
     * 写base64数据到文件
     */
    public static void writeBase64ToFile(String filePath, String base64) throws Exception {
        byte[] bytes = base64Decode(base64);
        writeBytesToFile(bytes, filePath);
    }

    /**
     * 读取文件，返回byte[]
     */
    public static byte[] readFileBytes(String filePath) throws Exception {
        // 用于存放读取的bytes
        byte[] bytes = new byte[0];
        File src = new File(filePath);
        // A missing file is not an error: the empty array is returned, so readFileBase64 gives an
        // empty string.
        if (src.exists()) {
            // 打开文件输入流
            FileInputStream fis = new FileInputStream(src);

            // 用于写bytes的ByteArrayOutputStream
            ByteArrayOutputStream baos = new ByteArrayOutputStream(
                    2 * BUFFER_SIZE);
            byte[] buffer = new byte[BUFFER_SIZE];
            int len;
            // The finally block closes the file even if a read throws. Closing the
            // ByteArrayOutputStream afterwards does not affect toByteArray.
            try {
                while ((len = fis.read(buffer)) != -1) {
                    baos.write(buffer, 0, len);
                    baos.flush();
                }
            } finally {
                fis.close();
            }
            baos.close();
            bytes = baos.toByteArray();
        }
        return bytes;
    }

    /**
     * 写byte[]数据到文件
     */
    public static void writeBytesToFile(byte[] bytes, String dest)
            throws Exception {
        InputStream is = new ByteArrayInputStream(bytes);
        File desFile = new File(dest);
        // Missing parent directories are created first so that FileOutputStream can open the file.
        if (!desFile.getParentFile().exists()) {
            desFile.getParentFile().mkdirs();
        }
        // createNewFile leaves an existing file alone, but FileOutputStream below truncates it, so
        // the old content is replaced.
        desFile.createNewFile();
        OutputStream os = new FileOutputStream(desFile);
        int b;
        byte[] buffer = new byte[BUFFER_SIZE];
        try {
            while ((b = is.read(buffer)) != -1) {
                os.write(buffer, 0, b);
                os.flush();
            }
        } finally {
            os.close();
        }
        is.close();
    }
}
