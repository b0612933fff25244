package com.normemex.voice.user.data.repository;

import com.normemex.voice.common.data.model.BaseResponse;
import com.normemex.voice.common.network.rx.ApiCallback;
import com.normemex.voice.common.network.rx.RxSchedulers;
import com.normemex.voice.common.utils.ToastUtils;
import com.normemex.voice.user.audio.UserEventKeys;
import com.normemex.voice.user.data.UserRepository;

import io.reactivex.Observable;

/**
 * The dress-up store and my decorations: each call posts the server's data under the caller's key.
 * A purchase or a change posts true when done, or the refusal's code (403: too few diamonds) with
 * the server's message as a toast.
 */
public class StoreRepository extends UserRepository {

    /** Items of a category per page. */
    public static final int PAGE_SIZE = 30;

    /** Posts the answer's data, or shows the server's message. */
    private <T> void load(Observable<BaseResponse<T>> call, String key) {
        addDisposable(call.compose(RxSchedulers.applySchedulers()).subscribeWith(new ApiCallback<BaseResponse<T>>() {
            @Override
            public void onSuccess(BaseResponse<T> response) {
                postEvent(key, response.getData());
            }

            @Override
            public void onFailure(String msg, int code) {
                ToastUtils.show(msg);
            }
        }));
    }

    /** Posts true when done (and refreshKey, if any, for the lists to reload), or the refusal's code. */
    private void change(Observable<BaseResponse> call, String key, String refreshKey) {
        addDisposable(call.compose(RxSchedulers.applySchedulers()).subscribeWith(new ApiCallback<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse response) {
                postEvent(key, (Object) Boolean.TRUE);
                if (refreshKey != null) {
                    postEvent(refreshKey, (Object) Boolean.TRUE);
                }
            }

            @Override
            public void onFailure(String msg, int code) {
                ToastUtils.show(msg);
                postEvent(key, (Object) code);
            }
        }));
    }

    public void loadStoreTip(String key) {
        load(api.getLiftCount(), key);
    }

    /** sortType 0: all items of the category, 1: those that can be bought now. */
    public void loadDressCategory(int type, int sortType, int page, String key) {
        load(sortType == 0 ? api.getAllDressList(type, page, PAGE_SIZE) : api.getAvailableDressList(type, page, PAGE_SIZE), key);
    }

    /** dstuid: who gets the frame (the buyer himself or a friend). */
    public void buyFrame(String dstuid, String id, String key) {
        change(api.buyFrame(dstuid, id), key, UserEventKeys.REFRESH_FRAME);
    }

    public void buyBadge(String dstuid, String id, String key) {
        change(api.buyBadge(dstuid, id), key, UserEventKeys.REFRESH_BADGE);
    }

    public void loadMyDress(int type, String key) {
        load(api.getMyDressList(type), key);
    }

    public void loadDressed(String key) {
        load(api.getUserDress(), key);
    }

    public void loadNewDress(String token, String key) {
        load(api.getNewDress(token), key);
    }

    public void wearBadges(String badge1, String badge2, String badge3, String key) {
        change(api.activeBadge(badge1, badge2, badge3), key, UserEventKeys.REFRESH_BADGE);
    }

    public void wearFrame(int frameId, String key) {
        change(api.activeFrame(frameId), key, UserEventKeys.REFRESH_FRAME);
    }

    public void loadMutualFollows(int page, String key) {
        load(api.getMutualFollowList(page), key);
    }
}
