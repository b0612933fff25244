package com.normemex.voice.livehall.data.repository;

import android.text.TextUtils;

import com.normemex.voice.common.data.model.BaseResponse;
import com.normemex.voice.common.network.rx.ApiCallback;
import com.normemex.voice.common.network.rx.RxSchedulers;
import com.normemex.voice.common.utils.HallSettings;
import com.normemex.voice.common.utils.ToastUtils;
import com.normemex.voice.livehall.data.HallRepository;
import com.normemex.voice.livehall.data.model.HomeMoreFollowEntity;
import com.normemex.voice.livehall.ui.vm.HallEventKeys;

import io.reactivex.Observable;

/**
 * The hall's requests (HallApi). Each posts its answer under the caller's key: the data it carries,
 * or the whole BaseResponse where the screen reads its message; a refusal shows the server's
 * message and posts null.
 */
public class LiveHallRepository extends HallRepository {

    @SuppressWarnings({"rawtypes", "unchecked"})
    protected void load(Observable<? extends BaseResponse> call, String key, boolean whole) {
        addDisposable(((Observable<BaseResponse>) call).compose(RxSchedulers.applySchedulers()).subscribeWith(new ApiCallback<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse response) {
                postEvent(key, whole ? response : response.getData());
            }

            @Override
            public void onFailure(String msg, int code) {
                if (!TextUtils.isEmpty(msg)) {
                    ToastUtils.show(msg);
                }
                if (key != null) {
                    postEvent(key, null);
                }
            }

            @Override
            protected void onNoNetWork() {
                onFailure("网络异常，请稍后重试", -1);
            }
        }));
    }

    /**
     * A further page of a tab for its load-more channel: the rooms (a follow page carries them under
     * "follow"), posted under each key the tab may read them on; a refusal posts null, which ends loading.
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    protected void loadMore(Observable<? extends BaseResponse> call, String... keys) {
        addDisposable(((Observable<BaseResponse>) call).compose(RxSchedulers.applySchedulers()).subscribeWith(new ApiCallback<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse response) {
                Object data = response.getData();
                for (String key : keys) {
                    postEvent(key, data instanceof HomeMoreFollowEntity ? ((HomeMoreFollowEntity) data).getFollow() : data);
                }
            }

            @Override
            public void onFailure(String msg, int code) {
                if (!TextUtils.isEmpty(msg)) {
                    ToastUtils.show(msg);
                }
                for (String key : keys) {
                    postEvent(key, null);
                }
            }
        }));
    }

    /** Further rooms of a room class, for a tab's load-more channel. */
    public void requestMoreOfClass(int page, int pageSize, int roomClass, String... keys) {
        loadMore(api.getRoomClassList(page, pageSize, roomClass), keys);
    }

    /** Further rooms of the users one follows, for the follow tab's load-more channel. */
    public void requestMoreFollows(int type, int pageSize, int page, String key) {
        loadMore(api.getMoreFollowRooms(type, pageSize, page), key);
    }

    /** A room class's tab: its featured, newcomer and recommended rooms (HomeIndexEntity). */
    public void requestRoomByType(int roomType, String key) {
        load(api.getIndexRooms(roomType), key, false);
    }

    /** More recommended rooms of a tab, a page at a time. */
    public void requestRoomInfo(int roomType, int pageSize, int page, String key) {
        load(api.getRecommendRooms(roomType, pageSize, page), key, false);
    }

    /** The rooms of a room class, a page at a time. */
    public void requestTagsRange(int page, int pageSize, int roomClass, String key) {
        load(api.getRoomClassList(page, pageSize, roomClass), key, false);
    }

    /** The rooms of the users one follows (HomeMoreFollowEntity). */
    public void requestFollows(int type, int pageSize, int page, String key) {
        load(api.getMoreFollowRooms(type, pageSize, page), key, false);
    }

    /** The hall's banners. */
    public void requestUserList(String key) {
        load(api.getBanners(), key, false);
    }

    /** The platform's charm ranking of a period ("day", "week", "month"). */
    public void requestPagedSearch(String period, int page, int size, String key) {
        load(api.getPlatCharmRank(period, page, size), key, false);
    }

    /** A radio room's live info, for its host to go on air. */
    public void requestRoom(String key, int rid) {
        load(api.getRoomLiveInfo(rid), key, false);
    }

    public void requestRoomRecommend(String key) {
        load(api.getAnchorRecommend(), key, true);
    }

    /** The rooms the user hosts. */
    public void requestAnchorRoom(String key) {
        load(api.getHostRoomList(), key, false);
    }

    /** Whether a room is locked (LockStatusEntity). */
    public void submitRoomName(String key, String rid) {
        load(api.getLockStatus(rid), key, false);
    }

    /** A locked room's password check; the answer's message is shown on entering. */
    public void submitRoomDetail(String key, String rid, String password) {
        load(api.verifyRoomLock(rid, password), key, true);
    }

    public void queryLockStatus(String key, String rid) {
        submitRoomName(key, rid);
    }

    public void verifyRoomPassword(String key, String rid, String password) {
        submitRoomDetail(key, rid, password);
    }

    /** The build-room dialog's themes and the user's rooms. */
    public void requestLiveList() {
        load(api.getRoomTags(), HallEventKeys.ROOM_SERVER_KEY, false);
    }

    /** A random title for a theme. */
    public void requestByKeyword(String tag) {
        load(api.getRandomTitle(tag), HallEventKeys.ROOM_LIST_KEY, false);
    }

    /** Opens the user's friend room with a theme and title; a refusal is only shown. */
    public void requestByPair(String tag, String title) {
        addDisposable(api.openLive(tag, title).compose(RxSchedulers.applySchedulers()).subscribeWith(new ApiCallback<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse response) {
                postEvent(HallEventKeys.SET_ROOM_INFO_KEY, response.getData());
            }

            @Override
            public void onFailure(String msg, int code) {
                ToastUtils.show(msg);
            }
        }));
    }

    /** Turns mystery-man mode on (1) or off (0); posts whether it was set. */
    public void requestByLevel(String key, int stealth) {
        addDisposable(api.setStealth(stealth).compose(RxSchedulers.applySchedulers()).subscribeWith(new ApiCallback<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse response) {
                postEvent(key, true);
            }

            @Override
            public void onFailure(String msg, int code) {
                postEvent(key, false);
            }

            @Override
            protected void onNoNetWork() {
                onFailure(null, -1);
            }
        }));
    }

    /** The search keywords kept on the device. */
    public void requestHistory(String key) {
        postEvent(key, HallSettings.getInstance().getList("search"));
    }
}
