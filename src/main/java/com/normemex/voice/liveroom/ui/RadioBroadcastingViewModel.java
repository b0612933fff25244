/*
 * A view model for the radio host's page that forwards a title and address update to
 * RoomLiveRepository. The repository posts its answer under the UPDATE_LIVE_TITLE bus key.
 */
package com.normemex.voice.liveroom.ui;

import android.app.Application;

import androidx.annotation.NonNull;

import com.normemex.voice.arch.mvvm.base.AbsViewModel;
import com.normemex.voice.liveroom.chatutil.LiveBusKeys;
import com.normemex.voice.liveroom.data.RoomLiveRepository;

/**
 * The radio host's page: the broadcast's title and place (UPDATE_LIVE_TITLE, a BaseResponse).
 */
public class RadioBroadcastingViewModel extends AbsViewModel<RoomLiveRepository> {

    public RadioBroadcastingViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * The repository receives the bus key together with the title and address, and posts its
     * response on that key.
     */
    public void updateLiveTitle(String title, String address) {
        mRepository.updateLiveTitle(LiveBusKeys.UPDATE_LIVE_TITLE, title, address);
    }
}
