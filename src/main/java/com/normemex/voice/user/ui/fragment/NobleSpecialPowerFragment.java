/*
 * Shows a three-column grid of privileges for one noble level, taken from the KEY_TYPE argument
 * and passed to NobleAdapter. Each item tap records a tracking event. Position 9 then opens the
 * car dialog, and any other position opens the detail dialog, filled with the host activity's
 * noble_list plus the level and position. The car dialog's level is set through a handler 300 ms
 * after the tap, and onDestroy drops pending callbacks and releases the dialog's video. The host
 * must be a NobleSpecialPowerActivity, because the activity is cast to that type.
 */
package com.normemex.voice.user.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.normemex.voice.arch.mvvm.base.AbsLifecycleFragment;
import com.normemex.voice.common.utils.statistics.StatisticsTracker;
import com.normemex.voice.user.R;
import com.normemex.voice.user.ui.activity.NobleSpecialPowerActivity;
import com.normemex.voice.user.ui.adapter.NobleAdapter;
import com.normemex.voice.user.ui.mine.MineViewModel;
import com.normemex.voice.user.ui.mine.dialog.NobleCarDialogs;
import com.normemex.voice.user.ui.mine.dialog.NobleDialogs;

import java.lang.ref.WeakReference;

/**
 * 贵族俱乐部  展示每阶贵族的特殊权限
 */
public class NobleSpecialPowerFragment extends AbsLifecycleFragment<MineViewModel> implements View.OnClickListener, NobleAdapter.OnItemClickListener {

    private RecyclerView recyclerView;
    private NobleAdapter nobleAdapter;
    private int nobleType;  //对应的贵族类型
    public static String KEY_TYPE = "key_type";
    private NobleDialogs.NobleDetailDialog dialog;
    private NobleCarDialogs.CarDialog carDialog;
    private NobleSpecialPowerActivity mActivity;
    private FragmentWeakHandler mHandler;

    /**
     * Stores the level id under KEY_TYPE, which initArguments reads back.
     */
    public static NobleSpecialPowerFragment newInstance(int id) {
        Bundle args = new Bundle();
        NobleSpecialPowerFragment fragment = new NobleSpecialPowerFragment();
        args.putInt(KEY_TYPE, id);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_noble_special_power;
    }

    @Override
    protected void initArguments(Bundle arguments) {
        super.initArguments(arguments);
        // Relies on non-null arguments, which newInstance provides; getInt returns 0 when the key
        // is missing.
        nobleType = arguments.getInt(KEY_TYPE);
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        recyclerView = (RecyclerView) findViewById(R.id.noble_recyclerview);
        // Both dialogs are created once per view setup and reused for every tap.
        dialog = new NobleDialogs.NobleDetailDialog(getActivity());
        carDialog = new NobleCarDialogs.CarDialog(getActivity());
        // The cast throws ClassCastException if the fragment is hosted by any other activity type.
        mActivity = (NobleSpecialPowerActivity) getActivity();
        unregisterLiveBusKeys();

    }

    private void unregisterLiveBusKeys() {
        // Three columns, with canScrollVertically forced to return true.
        GridLayoutManager manager = new GridLayoutManager(getContext(), 3) {
            @Override
            public boolean canScrollVertically() {
                return true;
            }
        };
        recyclerView.setLayoutManager(manager);
        nobleAdapter = new NobleAdapter(getActivity(), nobleType);
        nobleAdapter.setOnItemClickListener(this);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(nobleAdapter);

    }


    @Override
    public void onClick(View v) {


    }

    @Override
    public void onItemClick(int position) {
        // position indexes NobleDetailDialog.titles, so it must stay within that array's length.
        StatisticsTracker.trackEvent("I", "I14", NobleDialogs.NobleDetailDialog.titles[position], null, null);
        if (position == 9) {
            // If the dialog object already exists it is shown again directly; otherwise show() is
            // called.
            if (carDialog.getDialog() != null) {
                showPowerDialog();
                carDialog.getDialog().show();
            } else {
                showPowerDialog();
                carDialog.show();
            }
        } else {
            // Feeds in the host activity's noble_list, then selects nobleType and position before
            // the dialog is shown.
            dialog.setData(mActivity.noble_list);
            dialog.showLevel(nobleType, position);
            if (dialog.getDialog() != null) {
                dialog.getDialog().show();
            } else {
                dialog.show();
            }
        }

    }

    private void showPowerDialog() {
        // Any running car playback is stopped before the level change is scheduled.
        if (carDialog.carView != null) {
            carDialog.carView.stopPlayer();
        }
        if (mHandler == null) mHandler = new FragmentWeakHandler(this);
        // The level is nobleType plus one and is applied after a 300 ms delay; for example,
        // nobleType 2 sets car level 3.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                carDialog.setCarLevel(nobleType + 1);
            }
        }, 300);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the pending level runnable so it cannot reach the dialog after destruction.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        if (carDialog != null) {
            carDialog.releaseVideo();
        }
    }

    /**
     * Built with Handler's no-argument constructor, so it posts to the looper of the thread that
     * first runs showPowerDialog, which here is the click thread.
     */
    private static class FragmentWeakHandler extends Handler {
        private WeakReference<Fragment> fragmentRef;

        public FragmentWeakHandler(Fragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }
    }

}
