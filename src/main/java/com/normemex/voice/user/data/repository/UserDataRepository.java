/*
 * Issues the user-area server calls and hands each result to listeners by posting it under a
 * caller-given key or a fixed path. Every call follows one path: a request from api passes through
 * RxSchedulers.applySchedulers(), is subscribed with an ApiCallback and is registered with
 * addDisposable. The two private loadData methods cover the common case: they post the answer's
 * data, or a value picked from it, on success and only show a toast on failure. Other methods post
 * flags, messages or null so a screen can tell failure apart, and saveAvatar chains an upload into
 * a profile save.
 */
package com.normemex.voice.user.data.repository;

import android.text.TextUtils;

import com.normemex.voice.common.data.model.BaseResponse;
import com.normemex.voice.common.data.model.BuyTrueLoveEntity;
import com.normemex.voice.common.data.model.RankListBean;
import com.normemex.voice.common.data.model.TrueLoveListEntity;
import com.normemex.voice.common.data.model.UploadFileEntity;
import com.normemex.voice.common.data.model.UserEntity;
import com.normemex.voice.common.data.model.UserInfoVoiceEntity;
import com.normemex.voice.common.data.repository.UserSession;
import com.normemex.voice.common.network.ApiConstants;
import com.normemex.voice.common.network.rx.ApiCallback;
import com.normemex.voice.common.network.rx.RxSchedulers;
import com.normemex.voice.common.utils.ToastUtils;
import com.normemex.voice.user.data.UserRepository;
import com.normemex.voice.user.data.model.AppInfoEntity;
import com.normemex.voice.user.data.model.AutoGetDefaultResponseEntity;
import com.normemex.voice.user.data.model.BalanceData;
import com.normemex.voice.user.data.model.BlackLisEntity;
import com.normemex.voice.user.data.model.CustomerServiceEntity;
import com.normemex.voice.user.data.model.HomeViewerEntity;
import com.normemex.voice.user.data.model.OrderData;
import com.normemex.voice.user.data.model.RoomManagerEntity;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import io.reactivex.Observable;
import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * Adds no fields; api, addDisposable and postEvent all come from UserRepository, so every method
 * here relies on that parent.
 */
public class UserDataRepository extends UserRepository {

    /**
     * Posts the page's OrderData under key when the code is CODE_OK and null for any other code; a
     * failed request only shows a toast and posts nothing, so a waiting screen gets no event.
     */
    public void loadOrder(int page, int pagesize, final String key) {
        // getOrderList takes no key; the key is captured by the callback and used only when
        // posting.
        addDisposable(api.getOrderList(page, pagesize)
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new ApiCallback() {
                    @Override
                    public void onSuccess(Object response) {
                        // The raw ApiCallback hands an Object, so the cast is unchecked; because
                        // the type argument is erased, it fails only if the body is not a
                        // BaseResponse at all.
                        handleOrderResponse((BaseResponse<OrderData>) response);
                    }

                    @Override
                    protected void onNoNetWork() {
                        // Only calls the parent, so the no-network case behaves exactly as
                        // ApiCallback defines it.
                        super.onNoNetWork();
                    }

                    public void handleOrderResponse(BaseResponse<OrderData> response) {
                        // A null response or any code other than CODE_OK is answered with a null
                        // event, so listeners must null-check the data.
                        if (response != null && response.getCode() == ApiConstants.CODE_OK) {
                            postEvent(key, response.getData());
                        } else {
                            postEvent(key, (Object) null);
                        }
                    }

                    @Override
                    public void onFailure(String message, int code) {
                        // Shows the failure message but posts nothing, unlike the null posted for
                        // a bad code.
                        ToastUtils.showToast(message);
                    }
                }));
    }

    /**
     * 根据用户Id查询余额
     *
     * @param uid
     * @param key
     */
    public void loadBalanceByUid(String uid, final String key) {
        // Same shape as loadOrder for a given uid: BalanceData on CODE_OK, null otherwise, and
        // only a toast on failure.
        addDisposable(api.getBalanceByUid(uid)
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new ApiCallback() {
                    @Override
                    public void onSuccess(Object response) {
                        handleBalanceResponse((BaseResponse<BalanceData>) response);
                    }

                    @Override
                    protected void onNoNetWork() {
                        super.onNoNetWork();
                    }

                    public void handleBalanceResponse(BaseResponse<BalanceData> response) {
                        if (response != null && response.getCode() == ApiConstants.CODE_OK) {
                            postEvent(key, response.getData());
                        } else {
                            postEvent(key, (Object) null);
                        }
                    }

                    @Override
                    public void onFailure(String message, int code) {
                        ToastUtils.showToast(message);
                    }
                }));
    }

    /**
     * 查询用户余额
     */
    public void loadUserBalance(final String key) {
        // Unlike loadBalanceByUid, a failed request here also posts null, so the listener hears
        // back on success and on failure.
        addDisposable(api.getUserBalance()
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new ApiCallback() {
                    @Override
                    public void onSuccess(Object response) {
                        handleUserBalanceResponse((BaseResponse<BalanceData>) response);
                    }

                    @Override
                    protected void onNoNetWork() {
                        super.onNoNetWork();
                    }

                    public void handleUserBalanceResponse(BaseResponse<BalanceData> response) {
                        if (response != null && response.getCode() == ApiConstants.CODE_OK) {
                            postEvent(key, response.getData());
                        } else {
                            postEvent(key, (Object) null);
                        }
                    }

                    @Override
                    public void onFailure(String message, int code) {
                        // No toast: the failure is reported only through the null event.
                        postEvent(key, (Object) null);
                    }
                }));
    }

    /**
     * Fetches orders of the fixed type onePackage; like loadUserBalance, it posts null both for a
     * bad code and for a failed request.
     */
    public void loadPackageOrder(int page, int pagesize, final String key) {
        addDisposable(api.getOrderListByType(page, pagesize, "onePackage")
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new ApiCallback() {
                    @Override
                    public void onSuccess(Object response) {
                        handleOrderResponse((BaseResponse<OrderData>) response);
                    }

                    @Override
                    protected void onNoNetWork() {
                        super.onNoNetWork();
                    }

                    public void handleOrderResponse(BaseResponse<OrderData> response) {
                        if (response != null && response.getCode() == ApiConstants.CODE_OK) {
                            postEvent(key, response.getData());
                        } else {
                            postEvent(key, (Object) null);
                        }
                    }

                    @Override
                    public void onFailure(String message, int code) {
                        postEvent(key, (Object) null);
                    }
                }));
    }

    /**
     * Posts the service list only on CODE_OK; any other code posts nothing, and a failure shows
     * its message only when the message is non-empty.
     */
    public void loadCustomerServices(final String key) {
        addDisposable(api.cusCustomerService()
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new ApiCallback() {
                    @Override
                    public void onSuccess(Object response) {
                        handleCustomerServiceResponse((BaseResponse<List<CustomerServiceEntity>>) response);
                    }

                    public void handleCustomerServiceResponse(BaseResponse<List<CustomerServiceEntity>> response) {
                        if (response.getCode() == ApiConstants.CODE_OK)
                            postEvent(key, response.getData());
                    }

                    @Override
                    public void onFailure(String message, int code) {
                        // TextUtils.isEmpty treats null and "" alike, so neither produces an empty
                        // toast.
                        if (!TextUtils.isEmpty(message))
                            ToastUtils.showToast(message);
                    }

                }));
    }
    /** The signed-in user as the server has it (kept in the session too), posted under key. */
    public void loadMyInfo(final String key) {
        // Needs a signed-in user: its uid picks the profile to fetch, and its token is reused
        // below.
        UserEntity me = UserSession.getInstance().getUser();
        addDisposable(api.getUserDetailInfo(me.getUid())
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new ApiCallback<BaseResponse<UserEntity>>() {
                    @Override
                    public void onSuccess(BaseResponse<UserEntity> response) {
                        UserEntity user = response.getData();
                        // Copies the session token onto the fetched user before it replaces the
                        // session user, so the replacement keeps the token the session already
                        // had.
                        user.setToken(me.getToken());
                        UserSession.getInstance().updateUser(user);
                        // The (Object) casts used throughout fix the argument's static type to
                        // Object when postEvent is chosen.
                        postEvent(key, (Object) user);
                    }

                    @Override
                    public void onFailure(String message, int code) {
                        // On failure the session user is left as it was, and no event is posted.
                        ToastUtils.show(message);
                    }
                }));
    }

    /** A user's voice card, posted under key (null when there is none). */
    public void loadUserSound(String uid, final String key) {
        addDisposable(api.getUserSound(uid)
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new ApiCallback<BaseResponse<UserInfoVoiceEntity>>() {
                    @Override
                    public void onSuccess(BaseResponse<UserInfoVoiceEntity> response) {
                        postEvent(key, (Object) response.getData());
                    }

                    // Failures are silent: there is no toast and no event, so the listener never
                    // hears back.
                    @Override
                    public void onFailure(String message, int code) {
                    }
                }));
    }

    /**
     * Saves profile fields (form names as the server takes them); posts true when saved, else
     * shows the server's message and posts false.
     */
    public void updateProfile(Map<String, Object> fields, final String key) {
        // fields is sent as given; saveAvatar reuses this same call with only headimage set.
        addDisposable(api.upUserInfo(fields)
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new ApiCallback<BaseResponse>() {
                    @Override
                    public void onSuccess(BaseResponse response) {
                        // The response itself is not read; reaching onSuccess is enough for true.
                        postEvent(key, (Object) Boolean.TRUE);
                    }

                    @Override
                    public void onFailure(String message, int code) {
                        ToastUtils.show(message);
                        postEvent(key, (Object) Boolean.FALSE);
                    }
                }));
    }

    /** Turns the mystery-person mode on (1) or off (0); posts whether the server took it. */
    public void setStealth(int stealth, final String key) {
        // Same true/false contract as updateProfile, with a toast on failure.
        addDisposable(api.setStatelth(stealth)
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new ApiCallback<BaseResponse>() {
                    @Override
                    public void onSuccess(BaseResponse response) {
                        postEvent(key, (Object) Boolean.TRUE);
                    }

                    @Override
                    public void onFailure(String message, int code) {
                        ToastUtils.show(message);
                        postEvent(key, (Object) Boolean.FALSE);
                    }
                }));
    }

    /** The newest app version the server offers to this channel, posted under key. */
    public void checkUpdate(String channel, final String key) {
        // The platform argument is fixed to android; on failure loadData only shows a toast and
        // posts nothing.
        loadData(api.getApkLink(channel, "android"), key);
    }

    /** Sends feedback; the server's answer (its message is shown) is posted under key. */
    public void submitFeedback(String qq, String content, final String key) {
        // Posts the whole BaseResponse, so the listener reads the code and message itself; the
        // list type parameter is never read here, and a failure posts nothing.
        addDisposable(api.userFeedBack(qq, content)
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new ApiCallback<BaseResponse<List<CustomerServiceEntity>>>() {
                    @Override
                    public void onSuccess(BaseResponse<List<CustomerServiceEntity>> response) {
                        postEvent(key, (Object) response);
                    }

                    @Override
                    public void onFailure(String message, int code) {
                        ToastUtils.show(message);
                    }
                }));
    }

    /** Signs out on the server; true is posted under key either way, the session ends here. */
    public void logout(final String key) {
        addDisposable(api.logout()
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new ApiCallback<BaseResponse>() {
                    @Override
                    public void onSuccess(BaseResponse response) {
                        // The response content is ignored; reaching either callback ends in true.
                        postEvent(key, (Object) Boolean.TRUE);
                    }

                    @Override
                    public void onFailure(String message, int code) {
                        // A failure still posts true, so the listener cannot tell a failed server
                        // call from a successful one.
                        postEvent(key, (Object) Boolean.TRUE);
                    }
                }));
    }

    /** The users I blocked, posted under key. */
    public void loadBlackList(final String key) {
        // Like every loadData caller, it gets no event when the request fails; only a toast
        // appears.
        loadData(api.getUserBlackList(), key);
    }

    /** One of the two auto replies (type "1" follow, "2" gift), posted under key. */
    public void loadAutoResponse(String type, final String key) {
        loadData(api.getAutoResponseInfo(type), key);
    }

    /** Saves an auto reply; the server's message is posted under key (nothing on failure). */
    public void saveAutoResponse(String type, String text, String image, String imageType, String status,
                                 String textDeleted, String imageDeleted, final String key) {
        // Seven strings pass through in this order; since all share one type, the caller must
        // match the order of the api's parameters.
        addDisposable(api.getResponseEdit(type, text, image, imageType, status, textDeleted, imageDeleted)
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new ApiCallback<BaseResponse>() {
                    @Override
                    public void onSuccess(BaseResponse response) {
                        // The message, not the data, is posted; a null message is posted as null.
                        postEvent(key, (Object) response.getMessage());
                    }

                    @Override
                    public void onFailure(String message, int code) {
                        ToastUtils.show(message);
                    }
                }));
    }

    /** Uploads a picture to the image store; [its URL, imageType] is posted under key (null when it failed). */
    public void uploadPicture(String path, String imageType, final String key) {
        addDisposable(api.uploadImage(imageType, part(path))
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new ApiCallback<BaseResponse<List<UploadFileEntity>>>() {
                    @Override
                    public void onSuccess(BaseResponse<List<UploadFileEntity>> response) {
                        // Only the first uploaded entry is read, and an empty data list makes
                        // get(0) throw IndexOutOfBoundsException before anything is posted.
                        // imageType is echoed back so a listener waiting on several uploads can
                        // match the URL to its slot.
                        postEvent(key, (Object) Arrays.asList(response.getData().get(0).getUrl(), imageType));
                    }

                    @Override
                    public void onFailure(String message, int code) {
                        // A failure shows the message and posts null, so the listener hears back
                        // on failure too.
                        ToastUtils.show(message);
                        postEvent(key, (Object) null);
                    }
                }));
    }

    /** Uploads a new avatar and saves it on the profile; its URL is posted under key ("" when either failed). */
    public void saveAvatar(String path, final String key) {
        // Runs two requests in order: the upload under type avatar, then, only after it succeeds,
        // a profile save whose single field is headimage.
        addDisposable(api.uploadImage("avatar", part(path))
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new ApiCallback<BaseResponse<List<UploadFileEntity>>>() {
                    @Override
                    public void onSuccess(BaseResponse<List<UploadFileEntity>> response) {
                        String url = response.getData().get(0).getUrl();
                        Map<String, Object> fields = new HashMap<>();
                        fields.put("headimage", url);
                        // The inner request is added with addDisposable as well, since it starts
                        // only inside the outer callback.
                        addDisposable(api.upUserInfo(fields)
                                .compose(RxSchedulers.applySchedulers())
                                .subscribeWith(new ApiCallback<BaseResponse>() {
                                    @Override
                                    public void onSuccess(BaseResponse saved) {
                                        postEvent(key, (Object) url);
                                    }

                                    @Override
                                    public void onFailure(String message, int code) {
                                        // Either step failing posts the empty string with no
                                        // toast, so an empty URL is the only failure signal.
                                        postEvent(key, (Object) "");
                                    }
                                }));
                    }

                    @Override
                    public void onFailure(String message, int code) {
                        // An upload failure stops the chain, and the profile save is never sent.
                        postEvent(key, (Object) "");
                    }
                }));
    }

    private static Map<String, RequestBody> part(String path) {
        File file = new File(path);
        return Collections.singletonMap("file\"; filename=\"" + file.getName(),
                RequestBody.create(MediaType.parse("image/jpeg"), file));
    }

    /** My true loves (the anchors whose groups I joined), posted under the list's path. */
    public void loadMyTrueLoves() {
        // Posts under the fixed path /room/trueLove/myTrueLoveList instead of a key, so every
        // listener of that path gets it; a failure only shows a toast.
        addDisposable(api.getRankList()
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new ApiCallback<BaseResponse<List<RankListBean>>>() {
                    @Override
                    public void onSuccess(BaseResponse<List<RankListBean>> response) {
                        postEvent("/room/trueLove/myTrueLoveList", (Object) response.getData());
                    }

                    @Override
                    public void onFailure(String message, int code) {
                        ToastUtils.show(message);
                    }
                }));
    }

    /** Represents an anchor (type 1) or stops (type 2); the answer is posted under the path. */
    public void setRepresent(String uid, int type) {
        addDisposable(api.setRepresent(uid, type)
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new ApiCallback<BaseResponse>() {
                    @Override
                    public void onSuccess(BaseResponse response) {
                        // Posts the whole response under its fixed path.
                        postEvent("/room/trueLove/setRepresent", (Object) response);
                    }

                    @Override
                    public void onFailure(String message, int code) {
                        // Failure only shows a toast; a listener of the path hears nothing.
                        ToastUtils.show(message);
                    }
                }));
    }

    /** Renews my place in an anchor's true-love group; the new end is posted under the path. */
    public void buyTrueLove(String uid) {
        addDisposable(api.buyTrueLove(uid)
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new ApiCallback<BaseResponse<BuyTrueLoveEntity>>() {
                    @Override
                    public void onSuccess(BaseResponse<BuyTrueLoveEntity> response) {
                        // Posts only the data, a BuyTrueLoveEntity, under its fixed path; a
                        // failure posts nothing.
                        postEvent("/room/trueLove/buyTrueLove", (Object) response.getData());
                    }

                    @Override
                    public void onFailure(String message, int code) {
                        ToastUtils.show(message);
                    }
                }));
    }

    /** The members of an anchor's true-love group, posted under key. */
    public void loadTrueLoveFans(String uid, final String key) {
        loadData(api.getFansRankList(uid, 1), key);
    }

    /** The managers of my rooms, posted under key. */
    public void loadRoomManagers(final String key) {
        loadData(api.getRoomManagerList(), key);
    }

    /** Takes a manager off a room; the manager is posted under key when done. */
    public void cancelRoomManager(RoomManagerEntity manager, final String key) {
        addDisposable(api.cancelRoomManager(manager.getUid(), manager.getRid())
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new ApiCallback<BaseResponse>() {
                    @Override
                    public void onSuccess(BaseResponse response) {
                        // Echoing the same object back lets the listener drop that exact entry
                        // from the list it holds.
                        postEvent(key, (Object) manager);
                    }

                    @Override
                    public void onFailure(String message, int code) {
                        // On failure nothing is posted; only the message is shown.
                        ToastUtils.show(message);
                    }
                }));
    }

    /**
     * Creates a recharge order of amount yuan paid by type (100 Alipay, 110 WeChat, 145 WeChat H5)
     * and posts it under key; a refusal shows the server's message.
     */
    public void createOrder(int amount, int type, final String key) {
        loadData(api.createOrder(amount, type), key);
    }

    /**
     * Asks the server whether the order was paid and posts the answer (is_pay and the balance)
     * under key; an unpaid order also shows the server's message.
     */
    public void checkOrder(String orderid, final String key) {
        addDisposable(api.checkOrder(orderid)
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new ApiCallback<BaseResponse<BalanceData>>() {
                    @Override
                    public void onSuccess(BaseResponse<BalanceData> response) {
                        BalanceData data = response.getData();
                        // The toast appears only when data exists, is_pay is false and the message
                        // is non-empty; a paid order or null data never shows one.
                        if (data != null && !data.isIs_pay() && !TextUtils.isEmpty(response.getMessage())) {
                            ToastUtils.show(response.getMessage());
                        }
                        // Posted in every success case, even when data is null, so listeners must
                        // check for null before reading is_pay.
                        postEvent(key, (Object) data);
                    }

                    @Override
                    public void onFailure(String message, int code) {
                        // A failed check posts nothing and only shows a toast.
                        ToastUtils.show(message);
                    }
                }));
    }

    /** The data of an answer is posted under key; a refusal shows its message. */
    private void loadData(Observable<? extends BaseResponse> call, final String key) {
        // Identity pick: the data is posted as received.
        loadData(call, key, data -> data);
    }

    /** As loadData, posting what pick takes from the data. */
    @SuppressWarnings({"rawtypes", "unchecked"})
    private void loadData(Observable<? extends BaseResponse> call, final String key, final Function<Object, Object> pick) {
        // The raw cast lets one callback accept any BaseResponse subtype; the data's real type is
        // left for pick and the listener to handle.
        addDisposable(((Observable<BaseResponse>) call).compose(RxSchedulers.applySchedulers()).subscribeWith(new ApiCallback<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse response) {
                // pick runs on the data even when it is null, so a pick must handle null itself,
                // as loadViewerCount's does.
                postEvent(key, pick.apply(response.getData()));
            }

            @Override
            public void onFailure(String message, int code) {
                // No event is posted on failure, so every loadData caller's listener waits
                // silently after the toast.
                ToastUtils.show(message);
            }
        }));
    }

    /**
     * The token is passed in by the caller, not read from the session.
     */
    public void loadNewDress(String token, String key) {
        loadData(api.getNewDress(token), key);
    }

    /**
     * Unlike loadMyInfo, this neither touches the session nor copies a token; it only posts the
     * fetched data.
     */
    public void loadUserDetail(String uid, String key) {
        loadData(api.getUserDetailInfo(uid), key);
    }

    /** The count of a user's visitors, as an Integer. */
    public void loadViewerCount(String uid, String key) {
        // uid must be numeric text: Long.parseLong("123") gives 123, while "abc" throws
        // NumberFormatException before any request is made. Null data posts 0; otherwise the
        // entity's count is posted.
        loadData(api.getAccessUserCount(Long.parseLong(uid)), key, data -> data == null ? 0 : ((HomeViewerEntity) data).getCount());
    }
}
