/*
 * Lists the members of the signed-in user's true-love group. initViews sets up the list and asks
 * MineViewModel to load the group for the current user's uid. The result arrives on that view
 * model's trueLoveFansKey and either fills the adapter or shows an empty message in its place.
 */
package com.normemex.voice.user.ui.mine;

import android.os.Bundle;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.normemex.voice.arch.mvvm.event.LiveBus;
import com.normemex.voice.common.base.AbstractCommonViewFragment;
import com.normemex.voice.common.data.model.RankListBean;
import com.normemex.voice.common.data.model.TrueLoveListEntity;
import com.normemex.voice.common.image.loader.ImageLoader;
import com.normemex.voice.user.R;

/**
 * An anchor's own true-love group: its members and their intimacy.
 */
public class ManagerTrueLoveFragment extends AbstractCommonViewFragment<MineViewModel> {

    private RecyclerView recyclerView;
    private FanAdapter adapter;

    public static ManagerTrueLoveFragment newInstance() {
        return new ManagerTrueLoveFragment();
    }

    @Override
    public int getLayoutId() {
        return R.layout.my_fragment_true_love;
    }

    @Override
    public void initViews(Bundle state) {
        super.initViews(state);
        recyclerView = findViewById(R.id.rv_list);
        adapter = new FanAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        // The request is made after the adapter is attached; its result is handled in
        // dataObserver.
        viewModel.loadTrueLoveFans();
    }

    @Override
    protected void dataObserver() {
        super.dataObserver();
        LiveBus.getDefault().subscribe(viewModel.trueLoveFansKey, TrueLoveListEntity.class).observe(this, group -> {
            // A null group, a null list and an empty list all lead to the empty view.
            if (group == null || group.getList() == null || group.getList().isEmpty()) {
                showEmptyView(adapter, recyclerView, "还没有人加入你的真爱团", 0);
            } else {
                // setNewData replaces the rows of any earlier result instead of appending to them.
                adapter.setNewData(group.getList());
            }
        });
    }

    /**
     * Overridden with an empty body, so no immersion bar setup runs for this fragment.
     */
    @Override
    public void initImmersionBar() {
    }

    /**
     * As a static nested class the adapter holds no reference to the fragment; it binds one row
     * per member.
     */
    private static class FanAdapter extends BaseQuickAdapter<RankListBean, BaseViewHolder> {
        FanAdapter() {
            super(R.layout.item_true_love_fan);
        }

        @Override
        protected void convert(BaseViewHolder helper, RankListBean item) {
            helper.setText(R.id.tv_nick_name, item.getNickname());
            // The exper value is shown as it is, after the intimacy label.
            helper.setText(R.id.tv_love, "亲密度：" + item.getExper());
            // The cast to ImageView fixes getView's generic type to the one loadImage takes.
            ImageLoader.getInstance().loadImage(mContext, item.getHeadimage(), (ImageView) helper.getView(R.id.iv_head));
        }
    }
}
