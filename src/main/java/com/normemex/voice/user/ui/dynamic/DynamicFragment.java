/*
 * Shows a paged, pull-to-refresh list of dynamics. Page 0 is asked from FeedViewModel on start and
 * on refresh, and the next page on load-more. The page counter is shared between the load calls
 * and the page observer, which replaces rows on page 0 and appends otherwise. Row actions from the
 * adapter go straight to the view model. Like updates and delete results arrive over LiveBus and
 * patch the adapter in place, and a finished post elsewhere triggers a refresh.
 */
package com.normemex.voice.user.ui.dynamic;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.normemex.voice.arch.mvvm.base.AbsLifecycleFragment;
import com.normemex.voice.arch.mvvm.event.LiveBus;
import com.normemex.voice.common.widget.TomatoFooter;
import com.normemex.voice.common.widget.TomatoHeader;
import com.normemex.voice.user.R;
import com.normemex.voice.user.audio.AudioPlayer;
import com.normemex.voice.user.audio.UserEventKeys;
import com.normemex.voice.user.data.model.DynamicEntity;
import com.normemex.voice.user.data.model.InformUpdateDataEntity;
import com.normemex.voice.user.ui.dynamic.adapter.DynamicAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.List;

/**
 * A page of dynamics, paged with refresh and load-more; rows are liked, their authors followed,
 * my own deleted. A post sent elsewhere reloads it.
 */
public abstract class DynamicFragment extends AbsLifecycleFragment<FeedViewModel>
        implements DynamicActionListener, OnRefreshLoadMoreListener {

    protected DynamicAdapter adapter;
    protected SmartRefreshLayout refreshLayout;
    /**
     * Index of the last page asked for. onRefresh resets it to 0 and onLoadMore raises it, and the
     * page observer reads it to decide whether to replace or append.
     */
    private int page;

    @Override
    public int getLayoutId() {
        return R.layout.my_dynamic_fragment;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        refreshLayout = findViewById(R.id.srl_dynamic);
        refreshLayout.setRefreshHeader((RefreshHeader) new TomatoHeader(getActivity()));
        refreshLayout.setRefreshFooter((RefreshFooter) new TomatoFooter(getActivity()));
        refreshLayout.setOnRefreshLoadMoreListener(this);
        RecyclerView list = findViewById(R.id.rv_dynamic);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new DynamicAdapter(getActivity());
        adapter.setDynamicListener(this);
        // a dynamic's author in a room: the square's gate takes the user in
        adapter.setOnRoomClickListener(room -> {
            if (getParentFragment() instanceof SquareFragment) ((SquareFragment) getParentFragment()).setRoomInfo(room);
        });
        list.setAdapter(adapter);
        findViewById(R.id.iv_loads).setVisibility(View.GONE);
        // On a newly made fragment page is 0, so this asks for the first page; the rows arrive in
        // the pageEvent observer.
        viewModel.loadPage(page);
    }

    @Override
    public void onRefresh(RefreshLayout layout) {
        page = 0;
        viewModel.loadPage(page);
    }

    @Override
    public void onLoadMore(RefreshLayout layout) {
        // The counter moves before the request, so the observer sees page > 0 and appends. If that
        // page fails it is stepped back: page 2, request 3, null result, page 2 again.
        viewModel.loadPage(++page);
    }

    @Override
    protected void dataObserver() {
        LiveBus.getDefault().subscribe(viewModel.pageEvent, List.class).observe(this, list -> {
            // Both spinners are stopped on every result, failed ones included, whichever gesture
            // started the load.
            refreshLayout.finishRefresh();
            refreshLayout.finishLoadMore();
            if (list == null) {
                // A null list counts as a failed load. Stepping back lets the next load-more ask
                // for the same page again, and page 0 stays 0.
                if (page > 0) page--;
                return;
            }
            // Page 0 replaces all rows, so a refresh drops what was loaded before; any later page
            // is appended.
            if (page == 0) adapter.setNewData((List<DynamicEntity>) list);
            else adapter.addData((List<DynamicEntity>) list);
        });
        LiveBus.getDefault().subscribe(UserEventKeys.DYNAMIC_PRAISE_UPDATE, InformUpdateDataEntity.class).observe(this, update -> {
            List<DynamicEntity> rows = adapter.getData();
            // Because update is checked in the loop condition, a null update runs no iteration.
            for (int i = 0; update != null && i < rows.size(); i++) {
                DynamicEntity row = rows.get(i);
                // Only rows whose like state differs are changed, so the same event arriving twice
                // does not count the like twice. The update's getIsFollow carries the new like
                // state.
                if (TextUtils.equals(row.getDynamicid(), update.getDynamicId()) && row.getIs_praise() != update.getIsFollow()) {
                    row.setIs_praise(update.getIsFollow());
                    // The count moves by one: a value of 1 adds one and any other value takes one
                    // away. For example, upnum 5 with isFollow 1 becomes 6.
                    row.setUpnum(row.getUpnum() + (update.getIsFollow() == 1 ? 1 : -1));
                    // The payload lets the row be rebound partially instead of fully.
                    adapter.notifyItemChanged(i, DynamicAdapter.UPDATE_LIKE_ACTION);
                }
            }
        });
        LiveBus.getDefault().subscribe(viewModel.deleteEvent, Long.class).observe(this, id -> {
            // The deleted id comes as a Long and is compared as its decimal string with each row's
            // string id. Every matching row is removed before the whole list is redrawn.
            adapter.getData().removeIf(row -> TextUtils.equals(row.getDynamicid(), String.valueOf(id)));
            adapter.notifyDataSetChanged();
        });
        // The Boolean carried by the event is not read; any finished post reloads from page 0.
        LiveBus.getDefault().subscribe(UserEventKeys.DYNAMIC_DEPLOY_FINISHED, Boolean.class).observe(this, sent -> onRefresh(refreshLayout));
    }

    @Override
    public void praise(int praised, long dynamicId, int position) {
        viewModel.praise(praised, dynamicId);
    }

    @Override
    public void praise(int praised, long dynamicId, int position, int[] loc, int width, int height) {
        praise(praised, dynamicId, position);
    }

    @Override
    public void follow(int followed, String uid, int position) {
        viewModel.follow(followed, uid);
        for (DynamicEntity row : adapter.getData()) {
            // Every row by the same author is changed, not only the tapped one. The flag is set
            // locally to the opposite of followed: followed 0 sets is_follow 1, and anything else
            // sets 0.
            if (TextUtils.equals(row.getInfo().getUid(), uid)) row.setIs_follow(followed == 0 ? 1 : 0);
        }
    }

    @Override
    public void opTopDynamic(int sticky, long dynamicId) {
        viewModel.sticky(sticky, dynamicId);
    }

    @Override
    public void deleteDynamic(int position, long dynamicId) {
        viewModel.delete(dynamicId);
    }

    @Override
    public void playVoice(int position, String url) {
        // Playback goes through the single shared AudioPlayer, which onDestroyView stops.
        AudioPlayer.getInstance().play(url, null);
    }

    @Override
    public void onDestroyView() {
        // Playback is stopped before the views go, so a clip started from this list does not keep
        // playing once the list is gone.
        AudioPlayer.getInstance().stop();
        super.onDestroyView();
    }
}
