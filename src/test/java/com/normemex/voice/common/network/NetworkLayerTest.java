/*
 * Tests the response path at two levels: the app's Gson converter on raw envelopes, and real
 * requests to the test server, first with no token and then with a token the server has replaced.
 */
package com.normemex.voice.common.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.google.gson.Gson;
import com.normemex.voice.Backend;
import com.normemex.voice.arch.mvvm.event.LiveBus;
import com.normemex.voice.common.data.model.BaseResponse;
import com.normemex.voice.common.network.exception.ApiException;
import com.normemex.voice.common.network.rx.ApiCallback;
import com.normemex.voice.common.network.rx.RxSchedulers;
import com.normemex.voice.common.utils.EventKeys;
import com.normemex.voice.data.api.ApiService;
import com.normemex.voice.data.repository.RoomRepository;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class NetworkLayerTest {

    /**
     * Runs a JSON string through the converter as an OkHttp response body, the way a call's body
     * would reach it.
     */
    private static BaseResponse convert(String json) throws IOException {
        Gson gson = new Gson();
        return new GsonResponseConverter<>(gson, gson.getAdapter(BaseResponse.class))
                .convert(ResponseBody.create(MediaType.parse("application/json"), json));
    }

    @Test
    public void readsTheEnvelopeAndRefusesErrorsAndMalformedBodies() throws IOException {
        assertEquals("ok", convert("{\"code\":200,\"message\":\"ok\",\"data\":{}}").getMessage());
        try {
            // A non-200 code becomes an ApiException that carries the code and the token from
            // data, instead of a result.
            convert("{\"code\":4101,\"message\":\"请先登录\",\"data\":{\"token\":\"t1\"}}");
            fail();
        } catch (ApiException e) {
            assertEquals(4101, e.getCode());
            assertEquals("t1", e.getToken());
        }
        try {
            // A body that is not JSON is also turned into an ApiException, with the converter's
            // fixed message.
            convert("<html>");
            fail();
        } catch (ApiException e) {
            assertEquals("json格式异常", e.getMessage());
        }
    }

    @Test
    public void aRequestWithoutTokenIsRefusedAndARevokedTokenLogsOut() throws IOException {
        // Backend.start also resets the session, so this request carries no signed-in token and
        // the server answers 4101.
        StandInServer server = Backend.start();
        List<Integer> codes = new ArrayList<>();
        HttpClient.getInstance().create(ApiService.class).getFollowListCount()
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new ApiCallback<Object>() {
                    @Override
                    public void onSuccess(Object response) {
                        codes.add(200);
                    }

                    @Override
                    public void onFailure(String msg, int code) {
                        codes.add(code);
                    }
                });
        Backend.await(() -> !codes.isEmpty());
        assertEquals(Integer.valueOf(4101), codes.get(0));

        List<Object> logout = new ArrayList<>();
        // Subscribed before the request so that the logout event cannot be missed.
        LiveBus.get().subscribe(EventKeys.FORCE_LOGOUT, Object.class).observeForever(logout::add);
        Backend.signIn("10005", 1);
        // Issuing a second token for the same uid leaves the app holding the old one, which the
        // server is expected to refuse.
        server.state().issueToken("10005"); // signed in on another device
        new RoomRepository().loadFollowerDynamicCount();
        Backend.await(() -> !logout.isEmpty());
        // The refusal is expected to post TRUE on FORCE_LOGOUT.
        assertEquals(Boolean.TRUE, logout.get(0));
    }
}
