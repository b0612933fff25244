/*
 * Decodes a response body whose JSON envelope carries a numeric "code": code 200 yields the typed
 * value, and every other code becomes an ApiException. The whole body is read into a string once
 * and checked with org.json. It is then read again by the Gson adapter. The body is closed
 * afterwards whatever the outcome.
 */
package com.normemex.voice.common.network;

import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.normemex.voice.arch.mvvm.event.LiveBus;
import com.normemex.voice.common.network.exception.ApiException;
import com.normemex.voice.common.utils.EventKeys;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Converter;

public class GsonResponseConverter<T> implements Converter<ResponseBody, T> {

    @Override
    public T convert(ResponseBody value) throws IOException {
        return parseBody(value);
    }

    private final Gson gson;
    private final TypeAdapter<T> adapter;

    GsonResponseConverter(Gson gson, TypeAdapter<T> adapter) {
        this.gson = gson;
        this.adapter = adapter;
    }

    public T parseBody(ResponseBody body) throws IOException {
        String json = body.string();
        // Stays -1 when the text is not a JSON object, so that exception carries code -1.
        int code = -1;
        JSONObject jsonObject = null;
        try {
            try {
                jsonObject = new JSONObject(json);
            } catch (JSONException e) {
                e.printStackTrace();
                throw new ApiException(code, "json格式异常");
            }
            // optInt returns 0 when "code" is absent or not numeric, and 0 falls into the error
            // branch.
            code = jsonObject.optInt("code");
            if (code == ApiConstants.CODE_OK) {
                T t;
                MediaType mediaType = body.contentType();
                Charset charset = mediaType != null
                        ? mediaType.charset(Charset.forName("utf-8")) : Charset.forName("utf-8");
                // The adapter reads the full envelope, not only a data field, so T must model the
                // top-level object; the bytes are rebuilt from the string using the body's
                // declared charset, with UTF-8 as the default.
                ByteArrayInputStream bais = new ByteArrayInputStream(json.getBytes(charset));
                InputStreamReader isr = new InputStreamReader(bais, charset);
                JsonReader jsonReader = gson.newJsonReader(isr);
                t = adapter.read(jsonReader);
                // Trailing content after the first JSON value, for example {"code":200}{}, makes
                // the read fail instead of being ignored.
                if (jsonReader.peek() != JsonToken.END_DOCUMENT) {
                    throw new JsonIOException("JSON document was not fully consumed.");
                }
                return t;
            } else {
                String msg = jsonObject.optString("message");
                if (code == ApiConstants.CODE_FORCE_LOGOUT) {
                    // The logout event is posted before the throw, so listeners react even though
                    // the caller only sees an ApiException with a null token.
                    LiveBus.getDefault().post(EventKeys.FORCE_LOGOUT, true);
                    throw new ApiException(code, msg, null);
                }

                String token = null;
                if (code == ApiConstants.CODE_TOKEN_REQUIRED) {
                    // Only code 4101 carries a token, read from data.token; every other error code
                    // passes a null token.
                    JSONObject object = jsonObject.optJSONObject("data");
                    if (object != null) {
                        token = object.optString("token");
                    }
                }
                throw new ApiException(code, msg, token);

            }
        } finally {
            body.close();
        }

    }
}
