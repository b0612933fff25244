package com.normemex.voice.user.ui.mine;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.normemex.voice.arch.mvvm.base.AbsViewModel;
import com.normemex.voice.arch.mvvm.event.EventKeyFactory;
import com.normemex.voice.common.base.AppMemContext;
import com.normemex.voice.common.utils.ToastUtils;
import com.normemex.voice.user.audio.UserEventKeys;
import com.normemex.voice.user.audio.pay.SignVerifier;
import com.normemex.voice.user.data.repository.UserDataRepository;
import com.normemex.voice.user.data.model.RoomManagerEntity;

import java.util.HashMap;
import java.util.Map;

/**
 * The model of the "me" pages: profile, avatar, blacklist, auto replies, true love, room managers.
 */
public class MineViewModel extends AbsViewModel<UserDataRepository> {

    public String recommendAvatarKey = EventKeyFactory.newKey();
    public String updateUserInfoKey = EventKeyFactory.newKey();
    public String uploadAvatarKey = EventKeyFactory.newKey();
    public String labelListKey = EventKeyFactory.newKey();
    public String saveLabelsKey = EventKeyFactory.newKey();
    public String nobleInfoKey = EventKeyFactory.newKey();
    public String noblePriceKey = EventKeyFactory.newKey();
    public String buyNobleKey = EventKeyFactory.newKey();
    public String protectNobleKey = EventKeyFactory.newKey();
    // the same keys under the names some pages read
    public String recommendAvatarEvent = recommendAvatarKey;
    public String updateUserInfoEvent = updateUserInfoKey;
    public String uploadAvatarEvent = uploadAvatarKey;

    // edit profile: each field's save result (Boolean), the avatar's URL, the voice card
    public String nickNameResult = EventKeyFactory.newKey();
    public String signResult = EventKeyFactory.newKey();
    public String cityResult = EventKeyFactory.newKey();
    public String birthdayResult = EventKeyFactory.newKey();
    public String sexResult = EventKeyFactory.newKey();
    public String headTokenResult = EventKeyFactory.newKey();
    public String voiceResult = EventKeyFactory.newKey();
    public String blackListKey = EventKeyFactory.newKey();
    public String followResponseKey = EventKeyFactory.newKey();
    public String giftResponseKey = EventKeyFactory.newKey();
    public String uploadImageKey = EventKeyFactory.newKey();
    public String saveFollowResultKey = EventKeyFactory.newKey();
    public String saveGiftResultKey = EventKeyFactory.newKey();
    public String roomManagerKey = EventKeyFactory.newKey();
    public String cancelManagerKey = EventKeyFactory.newKey();
    public String trueLoveFansKey = EventKeyFactory.newKey();
    // the "me" card: the new-dress flags (NewDressBean) and the profile from the server (UserEntity)
    public String newDressEvent = EventKeyFactory.newKey();
    public String userInfoEvent = EventKeyFactory.newKey();

    public MineViewModel(Application application) {
        super(application);
    }

    public void loadRecommendAvatars(String sex) {
        mRepository.loadRecommendAvatars(sex, recommendAvatarKey);
    }

    public void getUserRecommendAvatar(String sex) {
        loadRecommendAvatars(sex);
    }

    /** Refreshes the signed-in user from the server. */
    public void loadData() {
        mRepository.loadUser();
    }

    public void updateUserInfo(String nickname, String sex, String birthday, String headimage) {
        mRepository.updateUserInfo(nickname, sex, birthday, headimage, updateUserInfoKey);
    }

    public void uploadAvatar(String path) {
        mRepository.uploadAvatar(path, uploadAvatarKey);
    }

    public void loadLabels() {
        mRepository.loadLabels(labelListKey);
    }

    public void saveLabels(String labelIds) {
        mRepository.saveLabels(labelIds, saveLabelsKey);
    }

    /** The voice card of the user (the profile itself is the session's). */
    public void loadUserInfo(String uid) {
        mRepository.loadUserSound(uid, voiceResult);
    }

    public void updateNickName(String nickname) {
        mRepository.updateProfile(field("nickname", nickname), nickNameResult);
    }

    public void updateSign(String signature) {
        mRepository.updateProfile(field("signature", signature), signResult);
    }

    public void updateCity(String province, String city) {
        Map<String, Object> fields = field("province", province);
        fields.put("city", city);
        mRepository.updateProfile(fields, cityResult);
    }

    public void updateBirthday(String birthday) {
        mRepository.updateProfile(field("birthday", birthday), birthdayResult);
    }

    public void updateSex(String sex) {
        mRepository.updateProfile(field("sex", sex), sexResult);
    }

    private static Map<String, Object> field(String name, Object value) {
        Map<String, Object> fields = new HashMap<>();
        fields.put(name, value);
        return fields;
    }

    /**
     * The new avatar: uploaded to the image store, then saved on the profile; its URL is posted
     * under headTokenResult ("" when either step failed).
     */
    public void uploadImage(String path) {
        mRepository.saveAvatar(path, headTokenResult);
    }

    public void requestBlackList() {
        mRepository.loadBlackList(blackListKey);
    }

    public void requestAutoResponse(String key, String type) {
        mRepository.loadAutoResponse(type, key);
    }

    /** The gift reply's picture: uploaded, then [its URL, imageType] is posted under key. */
    public void uploadImage(String path, String key, String imageType) {
        mRepository.uploadPicture(path, imageType, key);
    }

    public void saveAutoResponse(String key, String type, String text, String image, String imageType,
                                 String status, String textDeleted, String imageDeleted) {
        mRepository.saveAutoResponse(type, text, image, imageType, status, textDeleted, imageDeleted, key);
    }

    public void getMyTrueLoveList() {
        mRepository.loadMyTrueLoves();
    }

    public void setRepresent(String uid, int type) {
        mRepository.setRepresent(uid, type);
    }

    public void buyTrueLove(String uid) {
        mRepository.buyTrueLove(uid);
    }

    /** My own true-love group (as an anchor). */
    public void loadTrueLoveFans() {
        mRepository.loadTrueLoveFans(AppMemContext.getUser().getUid(), trueLoveFansKey);
    }

    public void loadRoomManagers() {
        mRepository.loadRoomManagers(roomManagerKey);
    }

    public void cancelRoomManager(RoomManagerEntity manager) {
        mRepository.cancelRoomManager(manager, cancelManagerKey);
    }

    /** My nobles and noble score. */
    public void loadNobleInfo() {
        mRepository.loadNobleInfo(nobleInfoKey);
    }

    /** The prices of the noble nid (1..8). */
    public void loadNoblePrice(int nid) {
        mRepository.loadNoblePrice(nid, noblePriceKey);
    }

    /** Orders the noble nid for day days (or renews it), paying money after deduce score points. */
    public void buyNoble(int nid, int useScore, int money, int payType, int day, int os, int deduce, String extra, String targetId) {
        mRepository.buyNoble(nid, useScore, money, payType, day, os, deduce, targetId, buyNobleKey);
    }

    /** Pays the noble order string with Alipay off the main thread; paid counts only when its signature holds. */
    public void aliPay(Activity activity, String orderId, String orderInfo) {
        new Thread(() -> {
            String result = new com.alipay.sdk.app.d(activity).a(orderInfo, true);
            new Handler(Looper.getMainLooper()).post(() -> onNoblePaid(orderId,
                    result.contains("resultStatus={9000}") && new SignVerifier(result).checkSign() == 0));
        }).start();
    }

    /** A paid noble order shows in my nobles; one not paid (failed, cancelled, refused) is reported to the server. */
    public void onNoblePaid(String orderId, boolean paid) {
        if (paid) {
            ToastUtils.show("支付成功");
            loadNobleInfo();
        } else {
            mRepository.payFail(orderId);
        }
    }

    /** Keeps the noble nid from losing its rank this period, for noble score. */
    public void protectNoble(int nid) {
        mRepository.protectNoble(nid, protectNobleKey);
    }

    public void getDressInfo() {
        mRepository.loadNewDress(AppMemContext.getToken(), newDressEvent);
    }

    /** My balance, posted under the key the "me" card reads ("ucenter/user/getBalance"). */
    public void getBalance(String token) {
        mRepository.loadBalanceByUid(AppMemContext.getUser().getUid(), "ucenter/user/getBalance");
    }

    public void getViewerCount() {
        mRepository.loadViewerCount(AppMemContext.getUser().getUid(), UserEventKeys.VIEWER_COUNT);
    }

    public void getUserInfo() {
        mRepository.loadUserDetail(AppMemContext.getUser().getUid(), userInfoEvent);
    }
}
