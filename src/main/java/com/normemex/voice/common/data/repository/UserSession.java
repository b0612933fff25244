/*
 * Keeps the signed-in user in memory, mirrors it into AppMemContext, and stores it encrypted
 * through HallSettings. The single instance is built when the class loads; its constructor reads
 * back the saved user and then logs the IM session in or out to match. setUser and updateUser both
 * persist the new user, but only updateUser also resyncs IM; logout wipes memory and the saved
 * copy, then logs out of IM.
 */
package com.normemex.voice.common.data.repository;

import android.text.TextUtils;

import com.normemex.voice.common.base.AppMemContext;
import com.normemex.voice.common.data.model.UserEntity;
import com.normemex.voice.common.utils.CheckUtils;
import com.normemex.voice.common.utils.CipherHelper;
import com.normemex.voice.common.utils.JsonUtils;
import com.normemex.voice.common.utils.LogUtils;
import com.normemex.voice.common.utils.ChatUtils.RoomNavigator;
import com.normemex.voice.common.utils.HallSettings;

public class UserSession {

    // Crypto
    private static final String cipherKey = "YOUR_USER_CIPHER_KEY";
    /**
     * Used both to encrypt in persistUser and to decrypt in loadUser, so the key must stay the
     * same for saved data to be read back.
     */
    private CipherHelper cipher = new CipherHelper(cipherKey);
    //单例
    private static volatile UserSession instance=new UserSession();

    /**
     * The instance is created eagerly in its field initializer, so the first call returns it
     * without building another.
     */
    public  static UserSession getInstance() {
        if (instance==null){
            instance=new UserSession();
        }
        return instance;
    }

    /** 当前用户（内存中）*/
    private UserEntity currentUser;

    private UserSession() {
        loadUser();
        syncUserToIm();
    }

    /**
     * 获取当前登录 UID（未登录返回 null）
     */
    public String getUid() {
        if (null != currentUser) {
            return currentUser.getUid();
        }
        return null;
    }

    /**
     * 设置当前登录用户。
     * 要求：
     * 1) App 上下文检查通过
     * 2) user 不为空且 uid 不为空
     */
    public void setUser(UserEntity user) {
        if (null == user
                || TextUtils.isEmpty(user.getUid())) {
            return;
        }

        // When the app context is not ready, the user is dropped entirely: nothing is stored in
        // memory or on disk.
        if (!CheckUtils.isReady(AppMemContext.appContext)) {
            return;
        }

        synchronized (this) {
            if (currentUser == null) {
                currentUser = new UserEntity();
            }
            currentUser = user;
            AppMemContext.currentUser = user;
            // 保存加密信息到本地
            persistUser();
        }
    }

    /**
     * 持久化内存模型
     */
    private void persistUser() {
        synchronized (this) {
            if (currentUser == null) return;
            String jsonStr = JsonUtils.toJson(currentUser);
            // Encrypted after serializing, so loadUser must decrypt before parsing.
            String encryptedJson = cipher.encrypt(jsonStr);
            HallSettings.getInstance().saveUserJson(encryptedJson);
        }
    }

    /**
     * 用户量保存在磁盘里面，获取之前需要从磁盘里面进行拿取
     */
    private void loadUser() {
        // If the context is not ready at construction, no saved user is loaded, and hasUser stays
        // false until setUser or updateUser succeeds.
        if (!CheckUtils.isReady(AppMemContext.appContext)) {
            return;
        }

        String userJson = HallSettings.getInstance().getSavedUserJson();
        if (!TextUtils.isEmpty(userJson)) {
            String decryptedJson = cipher.decrypt(userJson);
            UserEntity user = (UserEntity) JsonUtils.fromJson(
                    decryptedJson, UserEntity.class);
            currentUser = user;
            AppMemContext.currentUser = currentUser;
        }
    }

    public UserEntity getUser() {
        if (null != currentUser) {
            return currentUser;
        }
        return null;
    }

    /**
     * 返回当前是否已存在用户
     */
    public boolean hasUser() {
        return (currentUser != null);
    }


    public void updateUser(UserEntity user) {
        if (null == user
                || TextUtils.isEmpty(user.getUid())) {
            return;
        }

        if (!CheckUtils.isReady(AppMemContext.appContext)) {
            return;
        }

        synchronized (this) {
            currentUser = user;
            AppMemContext.currentUser = user;
            // Runs while currentUser already holds the new user, so syncUserToIm sees a non-null
            // user and takes the login branch.
            syncUserToIm();
            persistUser();
        }
    }

    /**
     * 退出当前用户
     */
    public void logout() {
        AppMemContext.currentUser = null;
        currentUser = null;
        HallSettings
                .getInstance().saveUserJson(null);
        // Runs after currentUser is cleared, so syncUserToIm takes the logout branch.
        syncUserToIm();
    }

    public void clear() {
        logout();
    }

    /**
     * 按当前是否有用户登录或退出 IM
     */
    private void syncUserToIm() {
        LogUtils.info("syncUserToTxIm");
        if (currentUser != null) {
            RoomNavigator.loginTxIm();
        } else {
            RoomNavigator.logoutTxIm();
        }
    }








}
