package com.normemex.voice.msg.data.repository;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.blankj.utilcode.util.ac;
import com.google.gson.reflect.TypeToken;
import com.normemex.voice.common.utils.JsonUtils;
import com.normemex.voice.msg.data.model.TruthQuestionEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.Executors;

public class TruthQuestionManager {

    private static final String FILE_NAME = "truth_question.json";
    private List<TruthQuestionEntity> questions = new ArrayList<>();

    private static class SingletonHolder {
        static TruthQuestionManager INSTANCE = new TruthQuestionManager();
    }

    public static TruthQuestionManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private TruthQuestionManager() {
    }

    public void init(Context context) {
        Executors.newSingleThreadExecutor().execute(() -> {
            loadFromFile(context);
        });
    }

    private void loadFromFile(Context context) {
        String json = JsonUtils.readJsonFile(context, FILE_NAME);
        if (TextUtils.isEmpty(json))
            return;

        questions = ac.a(json, new TypeToken<List<TruthQuestionEntity>>() {
        }.getType());
        Log.d("ChatTruthManager", "初始化成功：" + questions.size());
    }

    public TruthQuestionEntity randomQuestion() {
        int index = new Random().nextInt(questions.size());
        return questions.get(index);
    }
}
