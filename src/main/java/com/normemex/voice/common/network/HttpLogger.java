/*
 * Passes each OkHttp log line to LogUtils under the class's simple name, first turning every
 * backslash-u escape with four hex digits back into its character so escaped text prints readably.
 */
package com.normemex.voice.common.network;

import com.normemex.voice.common.utils.LogUtils;

import okhttp3.logging.HttpLoggingInterceptor;

public class HttpLogger implements HttpLoggingInterceptor.Logger {
    private static String TAG = HttpLogger.class.getSimpleName();

    @Override
    public void log(String message) {
        LogUtils.log(TAG, "日志输出：" + decodeUnicode(message));
    }

    /**
     * 把unicode转汉字
     */
    public static String decodeUnicode(String theString) {
        if (theString == null) {
            return null;
        }
        char aChar;
        int len = theString.length();
        StringBuilder outBuffer = new StringBuilder();
        for (int x = 0; x < len; ) {
            aChar = theString.charAt(x);
            if (x + 6 <= len && aChar == '\\' && theString.charAt(x + 1) == 'u') {
                x += 2;
                String hex = theString.substring(x, x + 4);
                try {
                    char c = (char) Integer.parseInt(hex, 16);
                    outBuffer.append(c);
                } catch (NumberFormatException e) {
                    // Digits that fail to parse are copied back as written, and x still moves past
                    // all four.
                    outBuffer.append("\\u").append(hex);
                }
                x += 4;
            } else {
                outBuffer.append(theString.charAt(x));
                x++;
            }
        }
        return outBuffer.toString();
    }

}
