/*
 * Lists the regions array and returns the tapped row as a province and city result before closing;
 * the back button closes with no result set.
 */
package com.normemex.voice.user.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.normemex.voice.arch.mvvm.base.BaseActivity;
import com.normemex.voice.user.R;

/**
 * Picks the city: each row of the regions list is "province city"; both are handed back as
 * "province" and "city".
 */
public class RegionalChoiceActivity extends BaseActivity {

    @Override
    public int getLayoutId() {
        return R.layout.my_activity_regional_choice;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        ((TextView) findViewById(R.id.tv_fqbar_title)).setText("选择城市");
        findViewById(R.id.iv_fqbar_left_btn).setOnClickListener(v -> finish());
        String[] regions = getResources().getStringArray(R.array.my_regions);
        ListView list = findViewById(R.id.lv_regions);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, regions));
        list.setOnItemClickListener((parent, view, position, id) -> {
            // The first two space-separated words are used: a row "P C" gives province "P" and
            // city "C", and any words after the second are dropped.
            String[] parts = regions[position].split(" ");
            setResult(RESULT_OK, new Intent().putExtra("province", parts[0]).putExtra("city", parts[1]));
            finish();
        });
    }
}
