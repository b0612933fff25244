/*
 * Offers two choices and returns the tapped one as the "sex" extra with RESULT_OK; the back button
 * closes with no result set.
 */
package com.normemex.voice.user.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.normemex.voice.arch.mvvm.base.BaseActivity;
import com.normemex.voice.user.R;

/**
 * Picks the sex, once: "1" man, "2" woman, handed back as "sex".
 */
public class UpdateSexActivity extends BaseActivity {

    @Override
    public int getLayoutId() {
        return R.layout.my_activity_update_sex;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        ((TextView) findViewById(R.id.tv_fqbar_title)).setText("选择性别");
        findViewById(R.id.iv_fqbar_left_btn).setOnClickListener(v -> finish());
        findViewById(R.id.tv_man).setOnClickListener(v -> choose("1"));
        findViewById(R.id.tv_woman).setOnClickListener(v -> choose("2"));
    }

    /**
     * Sets the result before finishing so the caller receives it; "1" comes from tv_man and "2"
     * from tv_woman.
     */
    private void choose(String sex) {
        setResult(RESULT_OK, new Intent().putExtra("sex", sex));
        finish();
    }
}
