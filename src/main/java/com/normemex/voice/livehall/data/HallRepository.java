/*
 * Base for the hall data classes: it builds the HallApi client from the shared HttpClient and
 * offers helpers that post results to LiveBus.
 */
package com.normemex.voice.livehall.data;

import com.normemex.voice.arch.mvvm.base.BaseViewModel;
import com.normemex.voice.arch.mvvm.event.LiveBus;
import com.normemex.voice.common.network.HttpClient;
import com.normemex.voice.livehall.data.api.HallApi;

public class HallRepository extends BaseViewModel {
    protected HallApi api;

    public HallRepository() {
        if (api == null) {
            api = HttpClient.getInstance().create(HallApi.class);
        }
    }

    /**
     * Posts through the tagged path with a null tips value.
     */
    protected void postEvent(Object event, Object data) {
        postEventWithTag(event, null, data);
    }

    /**
     * Uses the untagged LiveBus post with a String event, unlike the other helpers.
     */
    protected void postLiveEvent(String event, Object data) {
        LiveBus.getInstance().post(event, data);
    }

    protected void postEventText(Object event, String data) {
        postEvent(event, data);
    }

    protected void postEventWithText(Object event, String tips, String data) {
        postEventWithTag(event, tips, data);
    }

    protected void postEventWithTag(Object event, String tips, Object data) {
        LiveBus.getInstance().postWithTag(event, tips, data);
    }
}
