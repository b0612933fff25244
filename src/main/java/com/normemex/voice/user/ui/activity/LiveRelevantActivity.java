/*
 * Menu screen for live-streaming settings, with entries for room management, true love and auto
 * response. initViews calls initView, which finds the entries and shows the room-manager and
 * auto-response entries only to anchors. It also sets the title and attaches this activity as the
 * click listener. onClick then starts the activity that matches the tapped entry.
 */
package com.normemex.voice.user.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.normemex.voice.common.base.AbstractCommonViewActivity;
import com.normemex.voice.common.base.AppMemContext;
import com.normemex.voice.user.R;
import com.normemex.voice.user.ui.mine.MineViewModel;

public class LiveRelevantActivity extends AbstractCommonViewActivity<MineViewModel> implements View.OnClickListener {

    private View mVLift;
    private TextView mTvTitle;
    private ConstraintLayout mClRoomManager;
    private TextView mTvRoomManager;
    private ConstraintLayout mClTrueLove;
    private TextView mTvTrueLove;
    private ConstraintLayout mClAutoResponse;

    /**
     * Only builds the intent; the caller must start it.
     */
    public static Intent newInstance(Context context) {
        Intent intent = new Intent(context, LiveRelevantActivity.class);
        return intent;
    }


    @Override
    public int getLayoutId() {
        return R.layout.my_activity_live_relevant;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        initView();
        initData();
    }

    private void initView() {
        mClRoomManager = (ConstraintLayout) findViewById(R.id.cl_room_manager);
        mTvRoomManager = (TextView) findViewById(R.id.tv_room_manager);
        mClTrueLove = (ConstraintLayout) findViewById(R.id.cl_true_love);
        mTvTrueLove = (TextView) findViewById(R.id.tv_true_love);
        mClAutoResponse = (ConstraintLayout) findViewById(R.id.cl_auto_response);
        // Only a user whose getIs_anchor() is 1 sees the room-manager and auto-response entries;
        // any other value hides both. The true-love entry stays visible for everyone.
        if (AppMemContext.getUser().getIs_anchor() == 1) {
            mClRoomManager.setVisibility(View.VISIBLE);
            mClAutoResponse.setVisibility(View.VISIBLE);
        } else {
            mClRoomManager.setVisibility(View.GONE);
            mClAutoResponse.setVisibility(View.GONE);
        }
        setTitle("直播相关");
        mVLift = findViewById(R.id.iv_fqbar_left_btn);
        mTvTitle = (TextView) findViewById(R.id.tv_fqbar_title);
        // Hidden entries are GONE and cannot be tapped, so non-anchors can never reach the
        // room-manager or auto-response screens from here.
        mClRoomManager.setOnClickListener(this);
        mClTrueLove.setOnClickListener(this);
        mClAutoResponse.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The base class handles the click first; the ids below then pick which screen to open,
        // and any other id opens nothing here.
        super.onClick(view);
        if (view.getId() == R.id.cl_room_manager) {
            startActivity(new Intent(this, RoomManagerActivity.class));
        } else if (view.getId() == R.id.cl_true_love) {
            startActivity(new Intent(this, TrueLoveActivity.class));
        } else if (view.getId() == R.id.cl_auto_response) {
            startActivity(new Intent(this, AutoResponseActivity.class));
        }
    }

    private void initData() {
    }


}
