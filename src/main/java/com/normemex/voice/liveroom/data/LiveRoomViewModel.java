/*
 * Base view model for live-room screens; it builds the room API client and sends values to
 * observers through the shared LiveBus.
 */
package com.normemex.voice.liveroom.data;

import com.normemex.voice.arch.mvvm.base.BaseViewModel;
import com.normemex.voice.arch.mvvm.event.LiveBus;
import com.normemex.voice.common.network.HttpClient;
import com.normemex.voice.liveroom.data.api.RoomApiService;

/**
 * 基础模型类
 */
public class LiveRoomViewModel extends BaseViewModel {

    protected RoomApiService apiService;

    public LiveRoomViewModel() {
        // The field has no initializer, so in a new instance it is still null here, and each view
        // model builds its own RoomApiService from the HttpClient singleton.
        if (apiService == null) {
            apiService = HttpClient.getInstance().create(RoomApiService.class);
        }
    }

    protected void postData(Object obj, Object value) {
        postData(obj, null, value);
    }

    public void absPostData(String key, Object value) {
        // Posts under a string key only, without the target object that the other methods pass.
        LiveBus.getDefault().postEvent(key, value);
    }


    protected void showPageState(Object obj, String pageStatus) {
        postData(obj, pageStatus);
    }

    protected void showPageState(Object obj, String extra, String pageStatus) {
        postData(obj, extra, pageStatus);
    }


    /**
     * Every postData and showPageState overload ends here, with a null extra key when none is
     * given.
     */
    protected void postData(Object obj, String livebus, Object value) {
        LiveBus.getDefault().postEvent(obj, livebus, value);
    }
}
