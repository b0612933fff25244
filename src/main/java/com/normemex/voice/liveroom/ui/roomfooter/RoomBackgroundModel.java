/*
 * Fetches a room's background images and publishes the result on the ROOM_BACKGROUND LiveBus key
 * for the room screen's observers.
 */
package com.normemex.voice.liveroom.ui.roomfooter;

import android.text.TextUtils;

import com.normemex.voice.common.data.model.BaseResponse;
import com.normemex.voice.common.network.ApiConstants;
import com.normemex.voice.common.network.rx.ApiCallback;
import com.normemex.voice.common.network.rx.RxSchedulers;
import com.normemex.voice.common.utils.ToastUtils;
import com.normemex.voice.liveroom.chatutil.LiveBusKeys;
import com.normemex.voice.liveroom.data.LiveRoomViewModel;
import com.normemex.voice.liveroom.data.model.RoomBgEntity;

public class RoomBackgroundModel extends LiveRoomViewModel {
    public void fetchRoomBackground(int room_id) {
        // The request runs on the io scheduler and delivers on the main thread; the subscription
        // is handed to addDisposable.
        addDisposable(apiService.getRoomBackImgs(room_id)
                .compose(RxSchedulers.ioMain())
                .subscribeWith(new ApiCallback() {
                           @Override
                           protected void onNoNetWork() {
                               super.onNoNetWork();
                           }

                           @Override
                           public void onSuccess(Object o) {
                               handleResponse((BaseResponse<RoomBgEntity>) o);
                           }

                           public void handleResponse(BaseResponse<RoomBgEntity> res) {

                               // A missing response or any code other than CODE_OK posts null, so
                               // observers get an answer either way.
                               if (res !=null && res.getCode() == ApiConstants.CODE_OK) {
                                   absPostData(LiveBusKeys.ROOM_BACKGROUND, res.getData());
                               } else {

                                   absPostData(LiveBusKeys.ROOM_BACKGROUND, null);
                               }
                           }

                           @Override
                           public void onFailure(final String errMsg, final int errCode) {
                               // On failure a toast appears only when a message is given, and
                               // nothing is posted on ROOM_BACKGROUND.
                               if (!TextUtils.isEmpty(errMsg))
                                   ToastUtils.show(errMsg);
                           }
                       }

                ));
    }

}
