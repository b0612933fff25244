/*
 * Keeps an in-memory list of truth questions read from truth_question.json and hands out a random
 * one. init parses the file on a background thread and replaces the whole list through the
 * volatile field, so other threads see either the old empty list or the complete loaded one. Until
 * loading finishes, or when the file is empty or parses to null, randomQuestion returns null.
 */
package com.normemex.voice.msg.data.repository;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.blankj.utilcode.util.GsonUtils;
import com.google.gson.reflect.TypeToken;
import com.normemex.voice.common.utils.JsonUtils;
import com.normemex.voice.msg.data.model.TruthQuestionEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TruthQuestionManager {

    private static final String FILE_NAME = "truth_question.json";
    private volatile List<TruthQuestionEntity> questions = new ArrayList<>();

    private static class SingletonHolder {
        static TruthQuestionManager INSTANCE = new TruthQuestionManager();
    }

    public static TruthQuestionManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private TruthQuestionManager() {
    }

    public void init(Context context) {
        // Each init call creates its own single thread; shutdown right after execute lets the
        // queued load finish while rejecting further tasks.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(() -> {
            loadFromFile(context);
        });
        executor.shutdown();
    }

    private void loadFromFile(Context context) {
        String json = JsonUtils.readJsonFile(context, FILE_NAME);
        if (TextUtils.isEmpty(json))
            return;

        List<TruthQuestionEntity> loaded = GsonUtils.fromJson(json, new TypeToken<List<TruthQuestionEntity>>() {
        }.getType());
        if (loaded == null)
            return;
        questions = loaded;
        Log.d("ChatTruthManager", "初始化成功：" + loaded.size());
    }

    public TruthQuestionEntity randomQuestion() {
        List<TruthQuestionEntity> list = questions;
        if (list == null || list.isEmpty())
            return null;
        // nextInt(size) returns 0 to size-1, so with 10 questions the index is always 0 to 9 and
        // valid.
        int index = new Random().nextInt(list.size());
        return list.get(index);
    }
}
