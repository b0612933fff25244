/*
 * Shows a paged two-column grid of followed items with pull-to-refresh and load-more. Both
 * gestures only move the page counter and call initData, which asks MyFollowViewModel for one
 * page. The result comes back asynchronously through the LiveBus key from getFollowKey, observed
 * in dataObserver. That handler uses page and isLoadMore to decide whether to replace or append
 * the data and which refresh animation to close.
 */
package com.normemex.voice.livehall.ui.activitys;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.normemex.voice.arch.mvvm.base.AbsLifecycleActivity;
import com.normemex.voice.arch.mvvm.event.LiveBus;
import com.normemex.voice.common.utils.GridSpacingItemDecoration;
import com.normemex.voice.common.utils.ScreenUtils;
import com.normemex.voice.common.widget.TomatoFooter;
import com.normemex.voice.common.widget.TomatoHeader;
import com.normemex.voice.livehall.R;
import com.normemex.voice.livehall.data.model.HomeMoreFollowEntity;
import com.normemex.voice.livehall.ui.adapter.HallHomeMyFollowAdapter;
import com.normemex.voice.livehall.ui.vm.MyFollowViewModel;

public class MyFollowActivity extends AbsLifecycleActivity<MyFollowViewModel> implements OnRefreshLoadMoreListener {

    private RecyclerView follow;

    private SmartRefreshLayout srl;

    /**
     * Zero-based page index sent with each request. 0 means the response replaces the adapter
     * data; any higher value appends to it.
     */
    private int page = 0;

    /**
     * Page size sent with every request; nothing changes it.
     */
    private int pagesize = 20;

    /**
     * Set by the most recent gesture, so the response handler knows whether to close the footer
     * (load-more) or the header (refresh) animation.
     */
    private boolean isLoadMore = false;

    private HallHomeMyFollowAdapter adapter;

    /**
     * Read once from the follow_type extra, -1 when it is absent, and passed unchanged into every
     * request.
     */
    private int type;

    @Override
    public int getLayoutId() {
        return R.layout.hall_activity_my_follow;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        showSuccess();
        initTitleBar();
        follow = findViewById(R.id.rv_follow);
        srl = findViewById(R.id.srl);
        srl.setRefreshFooter(new TomatoFooter(this));
        srl.setRefreshHeader(new TomatoHeader(this));
        srl.setOnRefreshLoadMoreListener(this);

        // Must be read before initData at the end of this method, because the first request
        // already sends it.
        type = getIntent().getIntExtra("follow_type", -1);

        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        follow.setLayoutManager(gridLayoutManager);
        follow.setHasFixedSize(true);
        adapter = new HallHomeMyFollowAdapter(this);
        follow.setAdapter(adapter);

        // The span count of 2 here has to match the GridLayoutManager above, or the spacing is
        // computed for the wrong number of columns. The 16dp gap is converted to pixels for the
        // current screen density.
        follow.addItemDecoration(new GridSpacingItemDecoration(2, ScreenUtils.DpConverter
                .dpToPx(this, 16.0F), true));
        // First load runs with page 0 and isLoadMore false, so its response goes through the
        // replace-and-finishRefresh path.
        initData();
    }

    private void initTitleBar() {
        ((TextView) findViewById(R.id.tv_fqbar_title)).setText("我的关注");
        findViewById(R.id.iv_fqbar_left_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void dataObserver() {
        super.dataObserver();
        // Observing with this activity as the LifecycleOwner ties delivery to the activity's
        // lifecycle, so responses are not handled after it is destroyed.
        LiveBus.getInstance().subscribe(mViewModel.getFollowKey(), HomeMoreFollowEntity.class)
                .observe(this, new Observer<HomeMoreFollowEntity>() {
                    @Override
                    public void onChanged(HomeMoreFollowEntity homeMoreFollowEntity) {
                       handleFollows(homeMoreFollowEntity);
                    }

                    private void handleFollows(HomeMoreFollowEntity homeMoreFollowEntity) {
                        if (null != homeMoreFollowEntity) {
                            // The page counter, not the gesture, decides replace versus append, so
                            // a refresh (page reset to 0) always discards earlier pages.
                            if (page == 0) {
                                adapter.setData(homeMoreFollowEntity.getFollow());
                            } else {
                                adapter.addData(homeMoreFollowEntity.getFollow());
                            }

                            // The 1000 ms argument delays closing the header or footer animation
                            // by one second.
                            if (isLoadMore) {
                                srl.finishLoadMore(1000);
                            } else {
                                srl.finishRefresh(1000);
                            }
                        } else {
                            // A null result rolls back the increment made in onLoadMore. For
                            // example, a load-more from page 1 requests page 2; if it fails, page
                            // drops back to 1, so the next load-more asks for page 2 again. Both
                            // finish calls run because it is not tracked which gesture failed.
                            if (page > 0) page--;
                            srl.finishLoadMore();
                            srl.finishRefresh();
                        }

                    }
                });
    }

    private void initData() {
        // Sends the current type, pagesize and page; the result arrives only through the LiveBus
        // observer, not as a return value.
        mViewModel.requestFollows(type, pagesize, page);
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // Advances before requesting; the response handler undoes this if the result is null.
        page++;
        isLoadMore = true;
        initData();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Resetting to 0 makes the next response replace all loaded items instead of appending.
        page = 0;
        isLoadMore = false;
        initData();
    }
}
