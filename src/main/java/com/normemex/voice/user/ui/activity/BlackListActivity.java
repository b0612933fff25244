/*
 * Lists blocked users and lets each one be unblocked from its row. The list comes from
 * `requestBlackList` and arrives on `blackListKey`, which either fills the adapter or shows an
 * empty view. Tapping a row's unblock button subscribes to a key built from that user's uid and
 * then asks `RoomNavigator` to change the status under that key. When a status arrives there, the
 * row is removed.
 */
package com.normemex.voice.user.ui.activity;

import android.os.Bundle;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.normemex.voice.arch.mvvm.event.LiveBus;
import com.normemex.voice.common.base.AbstractCommonViewActivity;
import com.normemex.voice.common.data.model.BlackStatusEntity;
import com.normemex.voice.common.utils.ClickUtils;
import com.normemex.voice.common.utils.EventKeys;
import com.normemex.voice.common.utils.ChatUtils.RoomNavigator;
import com.normemex.voice.user.R;
import com.normemex.voice.user.data.model.BlackLisEntity;
import com.normemex.voice.user.ui.adapter.BlackListAdapter;
import com.normemex.voice.user.ui.mine.MineViewModel;

import java.util.List;

/**
 * 黑名单列表，点解除时移除对应的用户
 */
public class BlackListActivity extends AbstractCommonViewActivity<MineViewModel> {

  private RecyclerView mRvList;
  private BlackListAdapter mAdapter;
  /**
   * Row of the last tapped unblock.
   */
  private int mPosition;

  @Override public int getLayoutId() {
    return R.layout.common_recycle_list;
  }

  @Override public void initViews(Bundle savedInstanceState) {
    super.initViews(savedInstanceState);
    initView();
    initData();
  }

  @Override protected void dataObserver() {
    super.dataObserver();
    LiveBus.getDefault().subscribe(mViewModel.blackListKey, List.class).observe(this, new Observer() {
      @Override public void onChanged(Object o) {
        applyBlackList((List) o);
      }

      // A null or empty list shows the empty view instead of clearing the adapter.
      public void applyBlackList(List list) {
        if (list != null && !list.isEmpty()) {
          mAdapter.setNewData(list);
        } else {
          setEmptyView(mAdapter, mRvList, "暂时没有不喜欢的宝宝",
              0);
        }
      }
    });
  }

  private void initData() {
    mViewModel.requestBlackList();
  }

  private void initView() {
    TextView tvTitle = findViewById(R.id.tv_fqbar_title);
    tvTitle.setText("黑名单");

    mRvList = findViewById(R.id.rv_list);
    mAdapter = new BlackListAdapter();
    mRvList.setLayoutManager(new LinearLayoutManager(this));
    mRvList.setAdapter(mAdapter);
    mAdapter.setOnItemChildClickListener((adapter, view, position) -> {
      // Ignores repeated taps in quick succession, which would otherwise register several
      // observers and send several requests for one row.
      if (ClickUtils.isFastClick(view)) return;
      mPosition = position;
      BlackLisEntity entity = (BlackLisEntity) mAdapter.getData().get(mPosition);
      if (view.getId() == R.id.tv_black) {
        // The result is posted under this row's own key, so it removes this row; a refusal
        // posts nothing.
        String key = EventKeys.UI_EVENT_13 + entity.getUid();
        // A new observer is added on every tap and lives as long as this activity. The key is
        // unique per uid, so taps on different rows do not answer each other.
        LiveBus.getDefault().subscribe(key, BlackStatusEntity.class).observe(this,
            new Observer<BlackStatusEntity>() {
          @Override public void onChanged(BlackStatusEntity blackStatusEntity) {
            onBlackStatusChanged(blackStatusEntity);
          }

          public void onBlackStatusChanged(BlackStatusEntity blackStatusEntity) {
            // Removes by entity rather than by the saved position, so the right row goes even if
            // other rows were removed after this tap.
            mAdapter.getData().remove(entity);
            mAdapter.notifyDataSetChanged();

            if (mAdapter.getData().isEmpty()) {
              setEmptyView(mAdapter, mRvList, "暂时没有不喜欢的宝宝",
                  0);
            }
          }
        });
        // The observer is registered before this call, so a status posted right away under `key`
        // is still received.
        RoomNavigator.setBlackStatus(entity.getUid(), 2, key);
      }
    });
  }
}
