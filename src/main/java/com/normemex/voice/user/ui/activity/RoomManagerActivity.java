/*
 * Loads the room managers into a list, shows an empty hint when there are none, and sends a tapped
 * row's cancel button to cancelRoomManager with that row's entity. When the view model posts the
 * cancelled entity, that entity is removed from the adapter's data, and the hint is shown if the
 * list is now empty.
 */
package com.normemex.voice.user.ui.activity;

import android.os.Bundle;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.normemex.voice.arch.mvvm.event.LiveBus;
import com.normemex.voice.common.base.AbstractCommonViewActivity;
import com.normemex.voice.common.image.loader.ImageLoader;
import com.normemex.voice.user.R;
import com.normemex.voice.user.data.model.RoomManagerEntity;
import com.normemex.voice.user.ui.mine.MineViewModel;

import java.util.List;

/**
 * The managers of my rooms; "取消管理" takes one off.
 */
public class RoomManagerActivity extends AbstractCommonViewActivity<MineViewModel> {

    private ManagerAdapter mAdapter;
    private RecyclerView mRvList;

    @Override
    public int getLayoutId() {
        return R.layout.common_recycle_list;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        setTitle("房间管理");
        mRvList = findViewById(R.id.rv_list);
        mAdapter = new ManagerAdapter();
        mRvList.setLayoutManager(new LinearLayoutManager(this));
        mRvList.setAdapter(mAdapter);
        // Only tv_cancel is registered as a child click in convert, so this fires only for that
        // button; position is the row's adapter index.
        mAdapter.setOnItemChildClickListener((adapter, view, position) ->
                mViewModel.cancelRoomManager(mAdapter.getItem(position)));
        mViewModel.loadRoomManagers();
    }

    @Override
    protected void dataObserver() {
        super.dataObserver();
        LiveBus.getDefault().subscribe(mViewModel.roomManagerKey, List.class).observe(this, list -> {
            if (list == null || list.isEmpty()) {
                setEmptyView(mAdapter, mRvList, "还没有房间管理员", 0);
            } else {
                mAdapter.setNewData(list);
            }
        });
        LiveBus.getDefault().subscribe(mViewModel.cancelManagerKey, RoomManagerEntity.class).observe(this, manager -> {
            // Removal goes by equals on RoomManagerEntity, so only an entity equal to a row's is
            // removed; otherwise the list is left as is.
            mAdapter.getData().remove(manager);
            mAdapter.notifyDataSetChanged();
            if (mAdapter.getData().isEmpty()) {
                setEmptyView(mAdapter, mRvList, "还没有房间管理员", 0);
            }
        });
    }

    /**
     * Binds each manager's nickname and avatar and makes the cancel text clickable.
     */
    private static class ManagerAdapter extends BaseQuickAdapter<RoomManagerEntity, BaseViewHolder> {
        ManagerAdapter() {
            super(R.layout.item_room_manager);
        }

        @Override
        protected void convert(BaseViewHolder helper, RoomManagerEntity item) {
            helper.setText(R.id.tv_nick_name, item.getNickname());
            ImageLoader.getInstance().loadImage(mContext, item.getHeadimage(), (ImageView) helper.getView(R.id.iv_head));
            helper.addOnClickListener(R.id.tv_cancel);
        }
    }
}
