/*
 * Loads the game list by first posting any cached copy, then fetching from the server through
 * ApiService and posting the outcome on LiveBus under the caller's key. A cached hit switches
 * deliverResults off, so the network result then only refreshes the cache and is not posted.
 * Requests are held in a CompositeDisposable that dispose() ends.
 */
package com.normemex.voice.common.data.repository;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.normemex.voice.arch.mvvm.event.LiveBus;
import com.normemex.voice.common.network.ApiConstants;
import com.normemex.voice.data.api.ApiService;
import com.normemex.voice.common.data.model.BaseResponse;
import com.normemex.voice.common.data.model.GameInfoEntity;
import com.normemex.voice.common.network.HttpClient;
import com.normemex.voice.common.network.rx.ApiCallback;
import com.normemex.voice.common.network.rx.RxSchedulers;
import com.normemex.voice.common.utils.AppConfig.AppCnfSpHelper;

import java.util.List;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * 游戏列表仓库
 */
public class GameListRepository {
    private CompositeDisposable disposables;
    /**
     * Starts true and is set false only by loadCachedGames; nothing sets it back, so once a cache
     * is found, no later network result from this instance is posted.
     */
    private boolean deliverResults = true;
    protected ApiService apiService;

    public GameListRepository() {

        if (apiService == null) {
            apiService = HttpClient.getInstance()
                    .create(ApiService.class);
        }
    }


    /**
     * Created on first use; after dispose(), RxJava disposes anything added to the container at
     * once, so a later loadGameList request yields no network result.
     */
    private void addDisposable(Disposable disposable) {
        if (disposables == null) {
            disposables = new CompositeDisposable();
        }
        disposables.add(disposable);
    }

    public void dispose() {
        if (null != disposables && !disposables.isDisposed()) {
            disposables.dispose();
        }
    }

    /**
     * 加载游戏列表数据
     *
     * @param key 用于标识请求的key，回调时返回该key
     */
    public void loadGameList(final String key) {
        // Runs before the request is built so that deliverResults is already decided when a
        // callback fires.
        loadCachedGames(key);
        addDisposable(apiService.getGameList()
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new ApiCallback() {
                    @Override
                    public void onSuccess(Object data) {
                        BaseResponse<List<GameInfoEntity>> result = (BaseResponse<List<GameInfoEntity>>) data;
                        handleResponse(result);
                    }

                    private void handleResponse(BaseResponse<List<GameInfoEntity>> result) {
                        // An empty or missing list is treated as a failure: the cache is left
                        // unchanged and null is posted.
                        if (result.getCode() == ApiConstants.CODE_OK && result.getData() != null && result.getData().size() > 0) {
                            // Saved as JSON so that the next loadCachedGames can rebuild the list
                            // with the matching TypeToken.
                            AppCnfSpHelper.getInstance().saveGameList(new Gson().toJson(result.getData()));
                            if (deliverResults)
                                LiveBus.getInstance().postEvent(key, result.getData());
                        } else {
                            if (deliverResults)
                                LiveBus.getInstance().postEvent(key, null);
                        }

                    }


                    @Override
                    public void onFailure(String message, int code) {
                        if (deliverResults) {
                            LiveBus.getInstance().postEvent(key, null);
                        }
                    }
                }));
    }

    /**
     * 读取本地游戏列表
     *
     * @param key 事件key
     */
    private void loadCachedGames(String key) {
        String gameList = AppCnfSpHelper.getInstance().getGameList();
        // 有缓存则先通知回调方，之后不再投递网络结果
        if (!TextUtils.isEmpty(gameList)) {
            deliverResults = false;
            Gson gson = new Gson();
            List<GameInfoEntity> list = gson.fromJson(gameList, new TypeToken<List<GameInfoEntity>>() {
            }.getType());
            LiveBus.getInstance().postEvent(key, list);
        }
    }
}
