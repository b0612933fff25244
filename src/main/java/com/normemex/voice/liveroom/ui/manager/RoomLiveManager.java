/*
 * Wraps the live-room RoomApi calls and a repeating heartbeat for one room screen. Each request is
 * composed with RxSchedulers.applySchedulers, subscribed with an ApiCallback and added to a lazily
 * created CompositeDisposable, so release can cut off all outstanding subscriptions at once.
 * Requests that take a ResultCallback hand it data or null, while the mic, leave and status calls
 * only toast or log. startMicHeartbeat runs a Timer that signs its two indexes and sends them
 * through reportFloatStatus once a minute. release also stops that timer.
 */
package com.normemex.voice.liveroom.ui.manager;

import android.text.TextUtils;

import com.normemex.voice.common.data.model.BaseResponse;
import com.normemex.voice.common.network.ApiConstants;
import com.normemex.voice.common.network.HttpClient;
import com.normemex.voice.common.network.rx.ApiCallback;
import com.normemex.voice.common.network.rx.RxSchedulers;
import com.normemex.voice.common.utils.CryptoUtils;
import com.normemex.voice.common.utils.LogUtils;
import com.normemex.voice.common.utils.ToastUtils;
import com.normemex.voice.liveroom.data.api.RoomApi;
import com.normemex.voice.liveroom.data.model.RoomInfoEntity;
import com.normemex.voice.liveroom.data.model.chat.P2PMsgBodyEntity;

import java.util.Timer;
import java.util.TimerTask;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public class RoomLiveManager {
    public RoomApi roomApi;

    // 使用 RxJava
    private CompositeDisposable compositeDisposable = null;


    /**
     * The field is always null on a fresh instance, so each manager builds its own RoomApi from
     * the shared HttpClient.
     */
    public RoomLiveManager() {
        if (roomApi == null) {
            roomApi = HttpClient.getInstance().create(RoomApi.class);
        }
    }


    /**
     * Synchronized because the heartbeat's Timer thread reaches here through reportFloatStatus
     * while UI-side calls may add at the same time. Without it, two composites could be created
     * and one subscription would be missed by release.
     */
    public synchronized void addDisposable(Disposable disposable) {
        if (compositeDisposable == null) {
            compositeDisposable = new CompositeDisposable();
        }
        compositeDisposable.add(disposable);

    }
    //*************************************flow********************************************************************************



    /**
     * 1.获取p2p的信息
     *
     * @param lastId
     * @param resultCallback
     */
    public void requestP2PMsg(final int lastId, final ResultCallback<P2PMsgBodyEntity> resultCallback) {
        // onFailure shows a toast and then passes null to resultCallback when the request fails.
        addDisposable(roomApi.getP2PMsg(lastId).compose(RxSchedulers.applySchedulers()).subscribeWith(new ApiCallback<BaseResponse<P2PMsgBodyEntity>>() {
            // Reports null after the base handling so the caller still gets a result when there is
            // no network.
            @Override
            protected void onNoNetWork() {
                super.onNoNetWork();
                resultCallback.onResult(null);
            }

            // A null body, or any code other than ApiConstants.CODE_OK, also yields null, so null
            // stands for network, server and rejection cases alike.
            public void handleResponse(BaseResponse<P2PMsgBodyEntity> result) {
                if (result != null && result.getCode() == ApiConstants.CODE_OK) {
                    resultCallback.onResult(result.getData());
                } else {
                    resultCallback.onResult(null);
                }
            }

            @Override
            public void onSuccess(BaseResponse<P2PMsgBodyEntity> result) {
                handleResponse(result);
            }

            @Override
            public void onFailure(String msg, int code) {
                if (!TextUtils.isEmpty(msg)) {
                    ToastUtils.show(msg);
                }
                resultCallback.onResult(null);
            }
        }));
    }


    /**
     * Unlike the P2P requests, success hands back the whole BaseResponse rather than its data;
     * each failure path gives null.
     */
    public void submitRoomInfo(int sdkIndex, String onlineId, int appLive, int appStream, String version, String model, ResultCallback<BaseResponse> requestResultCallback) {
        addDisposable(roomApi.submitRoomInfo(sdkIndex, onlineId, appLive, appStream, version, model).compose(RxSchedulers.applySchedulers()).subscribeWith(new ApiCallback<BaseResponse>() {

            @Override
            protected void onNoNetWork() {
                super.onNoNetWork();
                requestResultCallback.onResult(null);
            }


            public void handleResponse(BaseResponse result) {
                if (result != null && result.getCode() == ApiConstants.CODE_OK) {
                    requestResultCallback.onResult(result);
                } else {
                    requestResultCallback.onResult(null);
                }
            }

            @Override
            public void onSuccess(BaseResponse result) {
                handleResponse(result);
            }

            @Override
            public void onFailure(String msg, int code) {
                if (!TextUtils.isEmpty(msg)) {
                    ToastUtils.show(msg);
                }
                requestResultCallback.onResult(null);
            }
        }));

    }

    /**
     * Queries through getP2PMsgByIndex with the same null-on-failure rules as requestP2PMsg.
     */
    public void fetchP2PMsgByIndex(final String roomId, final int index, final ResultCallback<P2PMsgBodyEntity> requestResultCallback) {

        addDisposable(roomApi.getP2PMsgByIndex(index).compose(RxSchedulers.applySchedulers()).subscribeWith(new ApiCallback<BaseResponse<P2PMsgBodyEntity>>() {
            @Override
            protected void onNoNetWork() {
                super.onNoNetWork();
                requestResultCallback.onResult(null);
            }

            public void handleResponse(BaseResponse<P2PMsgBodyEntity> result) {
                if (result != null && result.getCode() == ApiConstants.CODE_OK) {
                    requestResultCallback.onResult(result.getData());

                } else {
                    requestResultCallback.onResult(null);
                }
            }

            @Override
            public void onSuccess(BaseResponse<P2PMsgBodyEntity> result) {
                handleResponse(result);
            }

            @Override
            public void onFailure(String msg, int code) {
                if (!TextUtils.isEmpty(msg)) {
                    ToastUtils.show(msg);
                }
                requestResultCallback.onResult(null);
            }
        }));
    }


    /**
     * Nothing reports back to the caller: success is only logged, and a failure toasts the server
     * message if there is one and then logs it.
     */
    public void requestDownMic(String onlineId, int micIndex, int appLive) {
        addDisposable(roomApi.downMic(micIndex, appLive).compose(RxSchedulers.applySchedulers()).subscribeWith(new ApiCallback<BaseResponse>() {
            @Override
            protected void onNoNetWork() {
                super.onNoNetWork();
            }

            public void handleResponse(BaseResponse result) {
                LogUtils.debug("SSSSSSSSSSSSSS", "下麦请求成功");
            }

            @Override
            public void onSuccess(BaseResponse result) {
                handleResponse(result);
            }

            @Override
            public void onFailure(String msg, int code) {
                if (!TextUtils.isEmpty(msg)) {
                    ToastUtils.show(msg);
                }
                LogUtils.debug("SSSSSSSSSSSSSS", "下麦请求失败：" + msg);
            }

        }));
    }

    /**
     * Same pattern as requestDownMic, sending index and appLive to upMic.
     */
    public void requestUpMic(final int index, final int appLive) {
        addDisposable(roomApi.upMic(index, appLive).compose(RxSchedulers.applySchedulers()).subscribeWith(new ApiCallback<BaseResponse>() {
            @Override
            protected void onNoNetWork() {
                super.onNoNetWork();
            }

            public void handleResponse(BaseResponse result) {
                LogUtils.debug("SSSSSSSSSSSSSS", "上麦请求接口成功");
            }


            @Override
            public void onSuccess(BaseResponse result) {
                handleResponse(result);
            }

            @Override
            public void onFailure(String msg, int code) {
                if (!TextUtils.isEmpty(msg)) {
                    ToastUtils.show(msg);
                }
                LogUtils.debug("SSSSSSSSSSSSSS", "上麦请求接口失败:" + msg);
            }

        }));
    }

    /**
     * Failures are only logged, never toasted, so the user sees nothing when a status report
     * fails.
     */
    public void reportMicStatus(final int index, final int msType) {
        addDisposable(roomApi.reportMicStatus(index, msType).compose(RxSchedulers.applySchedulers()).subscribeWith(new ApiCallback<BaseResponse>() {
            @Override
            protected void onNoNetWork() {
                super.onNoNetWork();
            }

            public void handleResponse(BaseResponse result) {
            }

            @Override
            public void onSuccess(BaseResponse result) {
                handleResponse(result);
            }

            @Override
            public void onFailure(String msg, int code) {
                if (!TextUtils.isEmpty(msg)) {
                    LogUtils.info("msg", "===========2==============>" + msg);
                }
            }

        }));
    }

    /**
     * No callback is taken, so the caller learns nothing of the outcome; a failure only shows the
     * server message as a toast.
     */
    public void leaveRoom(final String roomId) {
        LogUtils.info("RoomLiveManager", "--float--getLeaveRoom----");
        addDisposable(roomApi.leaveRoom(roomId).compose(RxSchedulers.applySchedulers()).subscribeWith(new ApiCallback<BaseResponse>() {
            @Override
            protected void onNoNetWork() {
                super.onNoNetWork();

            }

            public void handleResponse(BaseResponse result) {
                if (result != null) {
                    result.getCode();
                }
            }

            @Override
            public void onSuccess(BaseResponse result) {
                handleResponse(result);
            }

            @Override
            public void onFailure(String msg, int code) {
                if (!TextUtils.isEmpty(msg)) {
                    ToastUtils.show(msg);
                }

            }
        }));
    }

    /**
     * roomResultCallback runs only for a non-null response carrying CODE_OK. On no network, on
     * failure or on a rejected code it is never called, so callers must not wait on it.
     */
    public void getRoomInfo(String roomId, final ResultCallback<RoomInfoEntity> roomResultCallback) {
        addDisposable(roomApi.getRoomInfo(roomId).compose(RxSchedulers.applySchedulers()).subscribeWith(new ApiCallback<BaseResponse<RoomInfoEntity>>() {
            @Override
            protected void onNoNetWork() {
                super.onNoNetWork();

            }

            public void handleResponse(BaseResponse<RoomInfoEntity> result) {
                if (result != null && result.getCode() == ApiConstants.CODE_OK) {
                    roomResultCallback.onResult(result.getData());
                }
            }

            @Override
            public void onSuccess(BaseResponse<RoomInfoEntity> result) {
                handleResponse(result);
            }

            @Override
            public void onFailure(String msg, int code) {
                if (!TextUtils.isEmpty(msg)) {
                    ToastUtils.show(msg);
                }
            }
        }));
    }

    /**
     * Also called from the heartbeat's Timer thread; its failures are only logged.
     */
    public void reportFloatStatus(final String roomId, final int appLive, final int appStream) {
        addDisposable(roomApi.reportFloatStatus(roomId, appLive, appStream).compose(RxSchedulers.applySchedulers()).subscribeWith(new ApiCallback<BaseResponse>() {
            @Override
            protected void onNoNetWork() {
                super.onNoNetWork();
            }

            public void handleResponse(BaseResponse result) {
            }

            @Override
            public void onSuccess(BaseResponse result) {
                handleResponse(result);
            }

            @Override
            public void onFailure(String msg, int code) {
                if (!TextUtils.isEmpty(msg)) {
                    LogUtils.info("FloatNet", "onFailure: 2020/8/7" + msg);
                }
            }
        }));    }


    //*************************************Timer********************************************************************************

    private String salt = "SIGN_SALT_PLACEHOLDER";
    /**
     * Both are replaced on each start and cleared by stopMicHeartbeat, so one start leaves a
     * single heartbeat timer on this manager.
     */
    private Timer timer;
    private TimerTask heartbeatTask;
    private final long initialDelay = 3000; //每1分钟执行一次，首次3秒后开始
    private final long period = 60 * 1000; // 单位是毫秒

    /**
     * Stops any running heartbeat first, then schedules the task on a new Timer's background
     * thread with fixed-delay repetition: the first run comes after 3 s, then each run follows 60
     * s after the previous one. The two indexes are captured at start, so every run sends the same
     * signature until the heartbeat is restarted.
     */
    public void startMicHeartbeat(final int lastUpdateIndex, final int nextUpdateIndex) {
        LogUtils.info("startMicHeartBeat","##############");
        stopMicHeartbeat();
        heartbeatTask = new TimerTask() {
            @Override
            public void run() {
                // 签名 = hash(hash(两值之和) + salt)，均转小写
                String currentId = lastUpdateIndex + nextUpdateIndex + "";
                // The sum is formed by int addition before + "" turns it into text, so indexes 3
                // and 5 give "8", not "35". The inner hash is lowercased before salt is appended
                // and the result is hashed again.
                String currentSign = CryptoUtils.hash(currentId).toLowerCase() + salt;
                String signStr = CryptoUtils.hash(currentSign).toLowerCase();
                // The signature travels as reportFloatStatus's first argument, followed by the two
                // indexes.
                reportFloatStatus(signStr, lastUpdateIndex, nextUpdateIndex);
                LogUtils.info("startMicHeartBeat","----------startMicHeartBeat------------");
            }

        };
        timer = new Timer();
        timer.schedule(heartbeatTask, initialDelay, period);
    }

    /**
     * Can be called when nothing is running. Timer.cancel ends the timer's thread and drops its
     * scheduled tasks, and nulling both fields lets startMicHeartbeat begin afresh.
     */
    public void stopMicHeartbeat(){
        LogUtils.info("startMicHeartBeat","-stopMicHeart-------");
        if (timer != null) {
            timer.cancel();
        }
        if (heartbeatTask != null) {
            heartbeatTask.cancel();
        }
        timer = null;
        heartbeatTask = null;
    }
    //*************************************结束********************************************************************************

    public void release() {
        // clear disposes every tracked subscription but leaves the composite usable, so the
        // manager can still make requests after release.
        if (compositeDisposable != null) {
            if (!compositeDisposable.isDisposed()) {
                compositeDisposable.clear();
            }
        }
        // Stopping here matters because the Timer thread would otherwise keep issuing
        // reportFloatStatus requests after release.
        stopMicHeartbeat();
    }

}
