/*
 * Shows the server's labels as a multiple-choice list. On done, it joins the ids of the checked
 * labels into one comma-separated string and hands it to the view model to save. Once saving is
 * reported, it passes the "callid" extra to RoomNavigator and closes. The label observer fills
 * labels and the list adapter in the same order, so list position i is always labels.get(i).
 */
package com.normemex.voice.user.ui.activity;

import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.normemex.voice.arch.mvvm.base.AbsLifecycleActivity;
import com.normemex.voice.arch.mvvm.event.LiveBus;
import com.normemex.voice.common.data.model.LabelListEntity;
import com.normemex.voice.common.utils.ChatUtils.RoomNavigator;
import com.normemex.voice.user.R;
import com.normemex.voice.user.ui.mine.MineViewModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The user picks the labels that describe them. Saving finishes the sign-up flow of "callid"
 * (a new user then enters the app).
 */
public class MyLabelEditActivity extends AbsLifecycleActivity<MineViewModel> {

    /**
     * The loaded labels, in list order; empty until the first label list arrives.
     */
    private final List<LabelListEntity> labels = new ArrayList<>();
    private ListView listView;

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_label_edit;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        listView = findViewById(R.id.lv_labels);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        findViewById(R.id.tv_done).setOnClickListener(v -> {
            StringBuilder ids = new StringBuilder();
            SparseBooleanArray checked = listView.getCheckedItemPositions();
            // Walks every label position and appends each checked id, with a comma before all but
            // the first: checked rows 0 and 2 with ids 5 and 9 give "5,9". With nothing checked,
            // or before labels load, the empty string is saved.
            for (int i = 0; i < labels.size(); i++) {
                if (checked.get(i)) {
                    ids.append(ids.length() == 0 ? "" : ",").append(labels.get(i).getLabel_id());
                }
            }
            mViewModel.saveLabels(ids.toString());
        });
        mViewModel.loadLabels();
    }

    @Override
    protected void dataObserver() {
        LiveBus.get().subscribe(mViewModel.labelListKey, List.class).observe(this, list -> {
            labels.clear();
            labels.addAll(list);
            List<String> names = new ArrayList<>();
            for (LabelListEntity label : labels) {
                names.add(label.getLabel_name());
            }
            listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, names));
        });
        // Runs on whatever Boolean is posted, then leaves the screen.
        LiveBus.get().subscribe(mViewModel.saveLabelsKey, Boolean.class).observe(this, saved -> {
            RoomNavigator.navigate(getIntent().getStringExtra("callid"));
            finish();
        });
    }
}
