/*
 * Fetches home-screen data through ApiService: device registration and activation, a user slide
 * list, a recommended room, room categories, startup ads and room status. Each method builds an
 * Observable, applies RxSchedulers, subscribes an anonymous ApiCallback and registers the
 * resulting Disposable through addDisposable. Results are written to shared state (the
 * AppCnfSpHelper channel, AppMemContext fields, CacheStore) or posted as LiveBus events. Only
 * loadUserSlideList shows anything on failure, a toast, and the onNoNetWork overrides just defer
 * to ApiCallback.
 */
package com.normemex.voice.data.repository;

import android.text.TextUtils;

import com.normemex.voice.arch.mvvm.event.LiveBus;
import com.normemex.voice.common.base.AppMemContext;
import com.normemex.voice.common.data.model.BaseResponse;
import com.normemex.voice.common.data.model.FindFriendUserEntity;
import com.normemex.voice.common.data.model.HallHomeFragmentVpTitleseEntity;
import com.normemex.voice.common.network.ApiConstants;
import com.normemex.voice.common.network.rx.ApiCallback;
import com.normemex.voice.common.network.rx.RxSchedulers;
import com.normemex.voice.common.utils.EventKeys;
import com.normemex.voice.common.utils.JsonUtils;
import com.normemex.voice.common.utils.ToastUtils;
import com.normemex.voice.common.utils.AppConfig.AppCnfSpHelper;
import com.normemex.voice.common.utils.CacheStore;
import com.normemex.voice.data.BaseRepository;
import com.normemex.voice.data.model.AdvertiseEntity;
import com.normemex.voice.data.model.DeviceActiveEntity;
import com.normemex.voice.data.model.RoomInfo;
import com.normemex.voice.data.model.RoomStatusEntity;

import java.util.ArrayList;
import java.util.List;

public class HomeRepository extends BaseRepository {
    /**
     * apiService is set by the BaseRepository constructor, which runs implicitly before this body.
     */
    public HomeRepository() {

    }

    /**
     * Sends the device identifiers. On an OK response, a non-empty channel returned by the server
     * replaces the locally stored channel.
     */
    public void registerDevice(String channel, String subChannel, int osType, String mid,
                               String adfd, String aid, String imei, String mac, String oaid) {
        addDisposable(apiService.device(channel, subChannel, osType, mid, adfd, aid, imei, mac, oaid)
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new ApiCallback() {
                    @Override
                    public void onSuccess(Object response) {
                        // ApiCallback delivers Object, so the response is cast back to the type
                        // declared by ApiService.device.
                        handleDeviceActive((BaseResponse<DeviceActiveEntity>) response);
                    }

                    public void handleDeviceActive(BaseResponse<DeviceActiveEntity> response) {
                        // Checking the code keeps error payloads out of preferences. A null or
                        // empty channel leaves the stored value unchanged.
                        if (response != null && response.getCode() == ApiConstants.CODE_OK) {
                            DeviceActiveEntity entity = response.getData();
                            if (!TextUtils.isEmpty(entity.getChannel())) {
                                AppCnfSpHelper.getInstance().setChannel(entity.getChannel());
                            }
                        }
                    }

                    @Override
                    protected void onNoNetWork() {
                        super.onNoNetWork();
                    }

                    @Override
                    public void onFailure(String msg, int code) {

                    }
                }));
    }

    /**
     * Reports activation with the caller's timestamp. Nothing is stored or posted from the
     * response.
     */
    public void activateDevice(String channel, String subChannel, int osType, String mid, long time) {
        addDisposable(apiService.deviceActive(channel, subChannel, osType, mid, time)
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new ApiCallback() {
                    @Override
                    public void onSuccess(Object response) {
                        handleDeviceActiveResult((BaseResponse) response);
                    }

                    public void handleDeviceActiveResult(BaseResponse response) {
                        if (response != null) {
                            response.getCode();
                        }
                    }

                    @Override
                    protected void onNoNetWork() {
                        super.onNoNetWork();
                    }

                    @Override
                    public void onFailure(String msg, int code) {

                    }
                }));
    }

    /**
     * Always requests page 0.
     */
    public void loadUserSlideList() {
        addDisposable(apiService.getUserSlideList(0)
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new ApiCallback() {
                    @Override
                    public void onSuccess(Object response) {
                        handleUserSlideList((BaseResponse<FindFriendUserEntity>) response);
                    }

                    @Override
                    protected void onNoNetWork() {
                        super.onNoNetWork();
                    }

                    @Override
                    public void onFailure(String msg, int code) {
                        // Only non-empty messages are shown, so no blank toast appears.
                        if(!TextUtils.isEmpty(msg)){
                            ToastUtils.show(msg);
                        }

                    }

                    public void handleUserSlideList(BaseResponse<FindFriendUserEntity> response){
                    }
                }));
    }

    public void loadRecommendedRoom() {
        addDisposable(apiService.getRecommendIntoRoom()
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new ApiCallback() {
                    @Override
                    public void onSuccess(Object response) {
                        handleRecommendedRoom((BaseResponse<RoomInfo>) response);
                    }

                    @Override
                    protected void onNoNetWork() {
                        super.onNoNetWork();
                    }

                    // The whole RoomInfo is serialised to JSON and kept in
                    // AppMemContext.sessionId. A non-OK code or null data keeps the previous
                    // value.
                    public void handleRecommendedRoom(BaseResponse<RoomInfo> response) {
                        if (response.getCode() == ApiConstants.CODE_OK && response.getData() != null) {
                            AppMemContext.sessionId = JsonUtils.toJson(response.getData());
                        }

                    }

                    @Override
                    public void onFailure(String msg, int code) {

                    }
                }));
    }

    public void loadRoomClasses(String key) {
        addDisposable(apiService.getRoomClass()
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new ApiCallback() {
                    @Override
                    public void onSuccess(Object response) {
                        handleRoomClasses((BaseResponse<List<HallHomeFragmentVpTitleseEntity>>) response);
                    }

                    @Override
                    protected void onNoNetWork() {
                        super.onNoNetWork();
                    }

                    public void handleRoomClasses(BaseResponse<List<HallHomeFragmentVpTitleseEntity>> response) {
                        if (response != null) {
                            if (response.getCode() == ApiConstants.CODE_OK && response.getData() != null) {
                                int n = response.getData().size();
                                // The count plus one is stored only for a non-empty list. For
                                // example, 5 categories set defaultStatus to 6, and an empty list
                                // leaves the previous value.
                                if (n != 0) {
                                    n += 1;
                                    AppMemContext.defaultStatus = n;
                                }
                                // The list is cached on every OK response with data, including an
                                // empty one, so the cache matches the latest successful reply.
                                CacheStore.with(AppMemContext.homeTitleKey)
                                        .put(AppMemContext.titleKey, (ArrayList) response.getData());
                            }
                        }
                    }

                    @Override
                    public void onFailure(String msg, int code) {
                        TextUtils.isEmpty(msg);
                    }
                }));
    }

    public void loadAdvertisements() {
        addDisposable(apiService.getOpenAppAd()
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new ApiCallback() {
                    @Override
                    public void onSuccess(Object response) {
                        handleAdvertisements((BaseResponse<List<AdvertiseEntity>>) response);
                    }

                    @Override
                    protected void onNoNetWork() {
                        super.onNoNetWork();

                    }

                    // Only OK responses are posted, and the data posted may be null. Observers of
                    // OPEN_APP_AD receive nothing for error codes or transport failures.
                    public void handleAdvertisements(BaseResponse<List<AdvertiseEntity>> response) {
                        if (response.getCode() == ApiConstants.CODE_OK) {
                            LiveBus.getDefault().postEvent(EventKeys.OPEN_APP_AD, response.getData());
                        }
                    }

                    @Override
                    public void onFailure(String msg, int code) {

                    }
                }));
    }

    public void loadRoomStatus(int rid) {
        addDisposable(apiService.getRoomStatusByRid(rid)
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new ApiCallback() {
                    @Override
                    public void onSuccess(Object response) {
                        handleRoomStatus((BaseResponse<RoomStatusEntity>) response);
                    }

                    @Override
                    protected void onNoNetWork() {
                        super.onNoNetWork();

                    }

                    // Same pattern as the ads. An OK response posts the status, which may be null,
                    // under ROOM_STATUS, and anything else posts nothing.
                    public void handleRoomStatus(BaseResponse<RoomStatusEntity> response) {
                        if (response.getCode() == ApiConstants.CODE_OK) {
                            LiveBus.getDefault().postEvent(EventKeys.ROOM_STATUS, response.getData());
                        }
                    }

                    @Override
                    public void onFailure(String msg, int code) {

                    }
                }));
    }
}
