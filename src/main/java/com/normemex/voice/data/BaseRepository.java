/*
 * Base class for repositories. It creates an ApiService through the shared HttpClient and offers
 * postEvent overloads that all end in LiveBus with a tag, an optional key and a value.
 */
package com.normemex.voice.data;

import com.normemex.voice.arch.mvvm.base.BaseViewModel;
import com.normemex.voice.arch.mvvm.event.LiveBus;
import com.normemex.voice.common.network.HttpClient;
import com.normemex.voice.data.api.ApiService;

public class BaseRepository extends BaseViewModel {
    protected ApiService apiService;

    public BaseRepository() {
        if (apiService == null) {
            apiService = HttpClient.getInstance().create(ApiService.class);
        }
    }

    protected void postEvent(Object key, Object value) {
        postEvent(key, null, value);
    }

    /**
     * The cast to Object picks the (Object, Object) overload. Without it, this call would resolve
     * to itself and recurse.
     */
    protected void postEvent(Object key, String value) {
        postEvent(key, (Object) value);
    }

    /**
     * The cast selects the (Object, String, Object) overload instead of calling this method again.
     */
    protected void postEvent(Object tag, String key, String value) {
        postEvent(tag, key, (Object) value);
    }

    protected void postEvent(Object tag, String key, Object value) {
        LiveBus.getDefault().postEvent(tag, key, value);
    }

}
