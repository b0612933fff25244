package com.normemex.voice.user.data;

import com.normemex.voice.arch.mvvm.base.BaseViewModel;
import com.normemex.voice.arch.mvvm.event.LiveBus;
import com.normemex.voice.common.network.HttpClient;
import com.normemex.voice.user.data.api.UserApi;

public class UserRepository extends BaseViewModel {

    protected UserApi api;

    public UserRepository() {
        if (null == api) {
            api = HttpClient.getInstance().create(UserApi.class);
        }
    }

    /**
     * 发布event事件
     */
    protected void postEvent(Object id, Object event) {
        postEvent(id, null, event);
    }

    protected void postEvent(Object id, String tag) {
        // The cast selects postEvent(Object, Object), so the tag string is posted as the event
        // itself, with a null tag.
        postEvent(id, (Object) tag);
    }

    protected void postEvent(Object id, String tag, String event) {
        // The cast selects the Object overload below; without it this method would call itself.
        postEvent(id, tag, (Object) event);
    }

    protected void postEvent(Object id, String tag, Object event) {
        LiveBus.getDefault().postEvent(id, tag, event);
    }

    protected void postEvent(String tag, Object event) {
        LiveBus.getDefault().postEvent(tag, event);
    }
}
