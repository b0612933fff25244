/*
 * Builds one lazily created set of device and app values for request headers. The private
 * constructor runs initHeaders once, which fills a HeaderData from DeviceUtils, SystemInfo,
 * LifecycleUtils, NetworkUtils and AppMemContext, Base64-encoding several identifiers and
 * URL-encoding the network type. Callers read the public headers field and its HeaderData getters,
 * and a few getters read AppMemContext, Build or SystemInfo live instead of a stored copy.
 * getDeviceUid prefers the stored unique id and otherwise falls back the same way getDeviceSerial
 * does.
 */
package com.normemex.voice.common.utils.deviceinfo;

import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;

import com.normemex.voice.common.base.AppMemContext;
import com.normemex.voice.common.utils.CryptoUtils;
import com.normemex.voice.common.utils.DeviceUtils;
import com.normemex.voice.common.utils.LifecycleUtils;
import com.normemex.voice.common.utils.NetworkUtils;
import com.normemex.voice.common.utils.SystemInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class RequestHeaderManager {

    private static final String CHARSET = "UTF-8";
    /**
     * volatile so the double-checked locking in getInstance publishes a fully constructed instance
     * to other threads.
     */
    private static volatile RequestHeaderManager instance;
    /**
     * Filled once in the constructor and shared by every user of the singleton; it is public and
     * mutable, so a token set by one caller is seen by all.
     */
    public HeaderData headers;

    public static RequestHeaderManager getInstance() {
        // The first check skips locking once the instance exists; the second, under the class
        // lock, stops two threads that both saw null from each building one.
        if (instance == null) {
            synchronized (RequestHeaderManager.class) {
                if (instance == null) {
                    instance = new RequestHeaderManager();
                }
            }
        }
        return instance;
    }

    private RequestHeaderManager() {
        initHeaders();
    }

    /**
     * Returns the stored unique id when non-empty; otherwise, on Android 8.0 (O) and later,
     * AppMemContext.deviceLabel if set, else DeviceUtils.getSerial(); below O the serial.
     */
    public String getDeviceUid() {
        if (TextUtils.isEmpty(headers.uniqueId)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (TextUtils.isEmpty(AppMemContext.deviceLabel)) {
                    return DeviceUtils.getSerial();
                } else {
                    return AppMemContext.deviceLabel;
                }
            } else {
                return DeviceUtils.getSerial();
            }
        } else {
            return headers.uniqueId;
        }
    }

    /**
     * Same fallback as getDeviceUid without the stored unique id: deviceLabel on O and above when
     * non-empty, otherwise the serial.
     */
    public String getDeviceSerial() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (TextUtils.isEmpty(AppMemContext.deviceLabel)) {
                return DeviceUtils.getSerial();
            } else {
                return AppMemContext.deviceLabel;
            }
        } else {
            return DeviceUtils.getSerial();
        }
    }

    private void initHeaders() {
        // HeaderData is assigned before the try, so headers is never null even when encoding fails
        // partway; fields after the failing step keep their defaults.
        headers = new HeaderData();
        try {
            headers.deviceId = DeviceUtils.getDeviceId();
            headers.osVersion = String.valueOf(Build.VERSION.SDK_INT);
            headers.deviceIdHash = CryptoUtils.hash(DeviceUtils.getSerial());
            final String unEncryptedDeviceId = DeviceUtils.getSerial();
            // Base64.DEFAULT wraps lines and appends a trailing newline, so the encoded value ends
            // with a line break.
            headers.encodedDeviceId = android.util.Base64.encodeToString(unEncryptedDeviceId.getBytes(CHARSET), android.util.Base64.DEFAULT);
            // Guarded because getBytes on a null reference throws; when the unique id is null,
            // encodedUniqueId stays null.
            if (SystemInfo.getUniqueId() != null) {
                headers.encodedUniqueId = android.util.Base64.encodeToString(SystemInfo.getUniqueId().getBytes(CHARSET), android.util.Base64.DEFAULT);
            }
            headers.androidId = SystemInfo.getAndroidId();
            if (DeviceUtils.getImei() != null) {
                final String unEncryptedImei = DeviceUtils.getImei();
                headers.encodedImei = android.util.Base64.encodeToString(unEncryptedImei.getBytes(CHARSET), android.util.Base64.DEFAULT);
            }
            // URL-encoded as UTF-8, so for example spaces become "+"; an
            // UnsupportedEncodingException from this or any getBytes call jumps to the catch
            // below.
            headers.networkType = URLEncoder.encode(NetworkUtils.getNetworkType().toString(), CHARSET);
            headers.sdkVersion = LifecycleUtils.getSdkVersion();
            headers.osType = LifecycleUtils.getOsType();
            headers.userAgent = LifecycleUtils.getUserAgent();
            // buildType and appKey copy AppMemContext values at construction, so later changes
            // there are not reflected except through getAppKey's fallback.
            headers.buildType = AppMemContext.channelId;
            headers.imei = DeviceUtils.getImei();
            headers.serial = DeviceUtils.getSerial();
            headers.uniqueId = SystemInfo.getUniqueId();
            headers.appKey = AppMemContext.deviceLabel;

        } catch (final UnsupportedEncodingException e) {
            // Only encoding failures are caught; UTF-8 is a charset every Java platform must
            // support, so this path is not expected to run.
            e.printStackTrace();
        }
    }


    /**
     * Inner class holding the header values; the first ten string fields default to empty, the
     * later strings to null, osType to 0, and mac to a fixed constant.
     */
    public class HeaderData {
        public String deviceId = "";
        public String osVersion = "";
        /**
         * appChannel and sessionKey are not assigned in initHeaders, so their getters return empty
         * strings unless a caller sets the fields directly.
         */
        public String appChannel = "";
        public String deviceIdHash = "";
        public String encodedDeviceId = "";
        public String androidId = "";
        public String sdkVersion = "";
        public String buildType = "";
        /**
         * The only field with a setter; it starts empty.
         */
        public String token = "";
        public String sessionKey = "";
        public String encodedUniqueId;
        public String networkType;
        public String userAgent;
        public int osType;
        public String encodedImei;
        public String serial;
        public String uniqueId;
        public String imei;
        public String appKey;
        // Android hides the MAC address from apps and reports this constant instead.
        public String mac = "02:00:00:00:00:00";

        public String getDeviceId() {
            return deviceId;
        }


        public String getOsVersion() {
            return osVersion;
        }

        public String getAppChannel() {
            return appChannel;
        }


        public String getDeviceIdHash() {
            return deviceIdHash;
        }

        public String getEncodedDeviceId() {
            return encodedDeviceId;
        }


        public String getAndroidId() {
            return androidId;
        }

        public String getSdkVersion() {
            return sdkVersion;
        }

        /**
         * Returns osType from LifecycleUtils, not the SDK level stored in osVersion.
         */
        public int getSdkLevel() {
            return osType;
        }

        public String getBuildType() {
            return buildType;
        }


        public String getSessionKey() {
            return sessionKey;
        }

        /**
         * Returns the Base64-encoded unique id.
         */
        public String getCarrier() {
            return encodedUniqueId;
        }

        public String getNetworkType() {
            return networkType;
        }

        public String getUserAgent() {
            return userAgent;
        }

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public String getEncodedImei() {
            return encodedImei;
        }

        public String getSerial() {
            return serial;
        }

        public String getUniqueId() {
            return uniqueId;
        }


        /**
         * Returns AppMemContext.deviceLabel as it is at call time, empty or not.
         */
        public String getBaseAppKey() {
            if (TextUtils.isEmpty(AppMemContext.deviceLabel)) {
                AppMemContext.deviceLabel = AppMemContext.deviceLabel;
            }
            return AppMemContext.deviceLabel;
        }

        public String getImei() {
            return imei;
        }

        /**
         * This and the next three getters read Build, SystemInfo and the app context on each call
         * rather than values stored at construction.
         */
        public String getDeviceName() {
            return Build.MODEL;
        }

        public String getVersionName() {
            return SystemInfo.getVersionName();
        }

        public int getVersionCode() {
            return SystemInfo.getVersionCode();
        }

        public String getAppId() {
            return AppMemContext.appContext.getPackageName();
        }

        /** The OAID, kept in AppMemContext.deviceLabel once the system gave one. */
        public String getOaid() {
            return AppMemContext.deviceLabel;
        }

        /**
         * Falls back to the current deviceLabel when the stored appKey is empty and keeps it; an
         * empty deviceLabel leaves appKey empty, so the next call tries again.
         */
        public String getAppKey() {
            if (TextUtils.isEmpty(appKey)) {
                appKey = AppMemContext.deviceLabel;
            }
            return appKey;
        }
    }
}
