/*
 * Fetches notices and keeps the unread notice count, posting results to LiveBus and storing the
 * count through AppCnfSpHelper. The postEvent overloads match MsgRepository and post payloads with
 * a null tag. In fetchNewNoticeCount the server count is stored locally, posted under the caller's
 * key and under MsgEventKeys.unreadCountEvent, then passed to saveUnreadCount, which stores it
 * again and posts it under EventKeys.UI_EVENT_8. saveUnreadCount(String) raises the stored count
 * by one without any request.
 */
package com.normemex.voice.msg.data.repository;

import com.normemex.voice.arch.mvvm.base.BaseViewModel;
import com.normemex.voice.arch.mvvm.event.LiveBus;
import com.normemex.voice.common.data.model.BaseResponse;
import com.normemex.voice.common.network.ApiConstants;
import com.normemex.voice.common.network.HttpClient;
import com.normemex.voice.common.network.rx.ApiCallback;
import com.normemex.voice.common.network.rx.RxSchedulers;
import com.normemex.voice.common.utils.EventKeys;
import com.normemex.voice.common.utils.LogUtils;
import com.normemex.voice.common.utils.AppConfig.AppCnfSpHelper;
import com.normemex.voice.msg.data.MsgEventKeys;
import com.normemex.voice.msg.data.api.MsgApi;
import com.normemex.voice.data.model.FollowerDynamicCount;
import com.normemex.voice.msg.data.model.NoticeHistoryEntity;

import java.util.List;

public class NoticeRepository extends BaseViewModel {

    protected MsgApi api;

    public NoticeRepository() {
        if (api == null)
            api = HttpClient.getInstance().create(MsgApi.class);
    }

    protected void postEvent(Object eventKey, Object data) {
        postEvent(eventKey, null, data);
    }

    protected void postEvent(Object eventKey, String tag) {
        postEvent(eventKey, (Object) tag);
    }

    protected void postEvent(Object eventKey, String tag, String data) {
        postEvent(eventKey, tag, (Object) data);
    }

    protected void postEvent(Object eventKey, String tag, Object data) {
        LiveBus.getInstance().postEvent(eventKey, tag, data);
    }


    /**
     * Posts the notice list for the given page under eventKey on CODE_OK; a null response, another
     * code or a request failure posts null instead.
     */
    public void fetchNoticeList(int page, String eventKey) {
        addDisposable(api.getNoticeList(page)
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new ApiCallback<BaseResponse<List<NoticeHistoryEntity>>>() {
                    @Override
                    public void onSuccess(BaseResponse<List<NoticeHistoryEntity>> data) {
                        handleResponse(data);
                    }

                    @Override
                    protected void onNoNetWork() {
                        super.onNoNetWork();
                    }

                    @Override
                    public void onFailure(String msg, int code) {
                        // The cast selects the Object payload overload directly; without it the
                        // more specific String overload would be chosen, which forwards the same
                        // null anyway.
                        postEvent(eventKey, (Object) null);
                    }

                    public void handleResponse(BaseResponse<List<NoticeHistoryEntity>> response) {
                        if (response == null || response.getCode() != ApiConstants.CODE_OK) {
                            LogUtils.log("getTimUserSign ----- err");
                            postEvent(eventKey, (Object) null);
                        } else {
                            postEvent(eventKey, response.getData());
                        }
                    }
                }));
    }


    /**
     * On request failure, a null response or a non-OK code, -1 is posted under eventKey, so
     * observers can tell a failed read from a real count of 0.
     */
    public void fetchNewNoticeCount(String eventKey) {
        addDisposable(api.getNewNoticeCount()
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new ApiCallback<BaseResponse<NoticeHistoryEntity>>() {
                    @Override
                    public void onSuccess(BaseResponse<NoticeHistoryEntity> data) {
                        handleResponse(data);
                    }

                    @Override
                    protected void onNoNetWork() {
                        super.onNoNetWork();
                    }

                    @Override
                    public void onFailure(String msg, int code) {
                        LiveBus.getInstance().postEvent(eventKey, -1);
                    }

                    public void handleResponse(BaseResponse<NoticeHistoryEntity> response) {
                        if (response != null && response.getCode() == ApiConstants.CODE_OK) {
                            int num = response.getData().getNum();
                            // The count is written here and again inside saveUnreadCount with the
                            // same value. Example: a server num of 3 posts 3 under eventKey, then
                            // under unreadCountEvent, then under UI_EVENT_8.
                            AppCnfSpHelper.getInstance().setUnreadNoticeCount(num);//存储到本地
                            LiveBus.getInstance().postEvent(eventKey, num);
                            LiveBus.getInstance().postEvent(MsgEventKeys.unreadCountEvent, num);
                            saveUnreadCount(num);
                        } else {
                            LiveBus.getInstance().postEvent(eventKey, -1);
                        }
                    }
                }));
    }

    //保存通知消息数量
    public void saveUnreadCount(int num) {
        // Overwrites the stored unread count with num and posts it under EventKeys.UI_EVENT_8; num
        // is not checked, so any int, negatives included, is stored as given.
        AppCnfSpHelper.getInstance().setUnreadNoticeCount(num);//存储到本地
        LogUtils.log("notice", "un updateMainTabUnreadNumber = " + num);
        LiveBus.getInstance().postEvent(EventKeys.UI_EVENT_8, num);
    }

    /** A new notice arrived: the stored count goes up by one and is posted under eventKey. */
    public void saveUnreadCount(String eventKey) {
        // Reads the stored value first: with 4 stored this saves 5, posts 5 under UI_EVENT_8 and
        // then posts 5 under eventKey.
        int num = getUnreadCount() + 1;
        saveUnreadCount(num);
        LiveBus.getInstance().postEvent(eventKey, num);
    }

    /**
     * Stores a separate notice count; it leaves the unread count alone and posts no event.
     */
    public void saveNoticeCount(int num) {
        AppCnfSpHelper.getInstance().setNoticeCount(num);
    }

    /**
     * Reads the unread count last written through AppCnfSpHelper, for example by the save methods
     * above.
     */
    public int getUnreadCount() {
        return AppCnfSpHelper.getInstance().getUnreadNoticeCount();
    }

    /**
     * Posts the follow-feed count to EventKeys.FOLLOW_DYNAMIC_COUNT only when the reply is CODE_OK
     * with data; failures post nothing, so observers are not notified.
     */
    public void fetchFollowDynamicCount() {
        addDisposable(api.getFollowListCount()
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new ApiCallback<BaseResponse<FollowerDynamicCount>>() {
                    @Override
                    public void onSuccess(BaseResponse<FollowerDynamicCount> data) {
                        handleResponse(data);
                    }

                    @Override
                    protected void onNoNetWork() {
                        super.onNoNetWork();
                    }

                    @Override
                    public void onFailure(String msg, int code) {
                    }

                    public void handleResponse(BaseResponse<FollowerDynamicCount> response) {
                        if (response != null && response.getCode() == ApiConstants.CODE_OK && response.getData() != null) {
                            FollowerDynamicCount data = response.getData();
                            LiveBus.getInstance().postEvent(EventKeys.FOLLOW_DYNAMIC_COUNT, data.num);
                        }
                    }
                }));
    }
}
