/*
 * Finds the app's distribution channel and decrypts strings. getChannelOrDefault looks first in an
 * in-memory cache, then for a channel saved in the default preferences, then for the one Walle
 * reads from the installed package. A channel found by Walle is saved along with the current
 * version code, so a later app version reads the package again instead of trusting the old value.
 * decrypt base64-decodes its input through FileBase64Utils and decrypts the bytes with cipherKey
 * through CryptoUtils.
 */
package com.normemex.voice.common.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.meituan.android.walle.WalleChannelReader;

import java.io.UnsupportedEncodingException;

public class ChannelUtils {

    public static String cipherKey = "YOUR_RSA_PRIVATE_KEY";

    private static final String CHANNEL_KEY = "nxc";
    private static final String VERSION_KEY = "xiuchannel_version";
    /**
     * This is shared by the whole process. Once it is non-empty, every later call returns it
     * without reading preferences or the package.
     */
    private static String channelCache;

    public static String getChannel(Context context) {
        return getChannelOrDefault(context, "ee_001");
    }

    public static String getChannelOrDefault(Context context, String defValue) {
        if (!TextUtils.isEmpty(channelCache)) {
            return channelCache;
        }

        channelCache = readSavedChannel(context);
        if (!TextUtils.isEmpty(channelCache)) {
            LogUtils.i("channelutils", channelCache);
            return channelCache;
        }

        // Reached when nothing is saved or the saved version differs, for example a channel saved
        // under version 41 while version 42 is installed.
        channelCache = WalleChannelReader.getChannel(context.getApplicationContext());
        if (!TextUtils.isEmpty(channelCache)) {
            saveChannel(context, channelCache);
        } else {
            // channelCache is left empty here, so the next call tries preferences and Walle again
            // rather than caching the default.
            return defValue;
        }

        return channelCache;
    }

    public static void saveChannel(Context context, String channel) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putString(CHANNEL_KEY, channel);
        editor.putInt(VERSION_KEY, getVersionCode(context));
        editor.commit();
    }

    private static String readSavedChannel(Context context) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        int ver = getVersionCode(context);
        // -1 means the package lookup failed. The saved channel is then ignored, and the same
        // failure also stops it from matching a stored version.
        if (ver == -1) {
            return "";
        }
        int prevVer = pref.getInt(VERSION_KEY, -1);
        if (prevVer == -1) {
            return "";
        }
        // A channel saved under another version code is discarded, which forces
        // getChannelOrDefault back to Walle.
        if (ver != prevVer) {
            return "";
        }
        return pref.getString(CHANNEL_KEY, "");
    }

    private static int getVersionCode(Context context) {
        PackageInfo pInfo;
        int versionCode = -1;
        try {
            LogUtils.i("get packge  exe  -----------");
            pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionCode = pInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return versionCode;
    }

    public static String decrypt(String content) {
        byte[] result = null;
        String decryContentString = "";
        // Null or empty input gives an empty string. So does any failure in decoding, decrypting
        // or converting to text, since each one is only logged.
        if (content != null && !content.equals("")) {
            try {
                byte[] textDecode = FileBase64Utils.base64Decode(content);
                result = CryptoUtils.decryptBytes(textDecode, cipherKey);
                decryContentString = new String(result, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return decryContentString;
    }
}
