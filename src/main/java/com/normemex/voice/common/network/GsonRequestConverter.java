/*
 * Serializes a Retrofit request value to a JSON body, using the Gson adapter chosen by
 * ApiConverterFactory and writing UTF-8 text into an in-memory okio buffer.
 */
package com.normemex.voice.common.network;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.Charset;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.Buffer;

import retrofit2.Converter;

public class GsonRequestConverter<T> implements Converter<T, RequestBody> {
    @Override
    public RequestBody convert(T value) throws IOException {
        return toRequestBody(value);
    }

    private static final MediaType MEDIA_TYPE = MediaType.parse("application/json; charset=UTF-8");
    private static final Charset CHARSET = Charset.forName("UTF-8");

    private final Gson gson;
    private final TypeAdapter<T> adapter;

    GsonRequestConverter(Gson gson, TypeAdapter<T> adapter) {
        this.gson = gson;
        this.adapter = adapter;
    }

    public RequestBody toRequestBody(T value) throws IOException {
        Buffer buffer = new Buffer();
        Writer writer = new OutputStreamWriter(buffer.outputStream(), CHARSET);
        JsonWriter jsonWriter = gson.newJsonWriter(writer);
        adapter.write(jsonWriter, value);
        // Closing flushes the writer's buffered characters into the okio buffer; reading the bytes
        // before this step could miss the tail of the JSON.
        jsonWriter.close();
        // The content type always declares UTF-8, which matches the CHARSET the writer used.
        return RequestBody.create(MEDIA_TYPE, buffer.readByteString());
    }
}
