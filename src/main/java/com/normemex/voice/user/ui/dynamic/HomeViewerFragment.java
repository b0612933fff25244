/*
 * Shows a paged list of visitors with pull-to-refresh and load-more. Tapping a row opens that
 * visitor's dynamic page, and the title-bar back button finishes the activity. Pages are requested
 * through the view model's loadViewerList with pageIndex, and results come back on the
 * HOME_VIEWER_LIST bus key to handleViewerList. There, pageIndex and loadingMore decide whether
 * rows are replaced or appended and how the refresh layout finishes. initView builds the refresh
 * layout and adapter before the first request, because the result handler uses both.
 */
package com.normemex.voice.user.ui.dynamic;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.gyf.immersionbar.ImmersionBar;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.normemex.voice.arch.mvvm.base.AbsLifecycleFragment;
import com.normemex.voice.arch.mvvm.event.LiveBus;
import com.normemex.voice.common.utils.statistics.StatisticsTracker;
import com.normemex.voice.common.widget.TomatoFooter;
import com.normemex.voice.common.widget.TomatoHeader;
import com.normemex.voice.user.R;
import com.normemex.voice.user.audio.UserEventKeys;
import com.normemex.voice.user.data.model.HomeViewerEntity;
import com.normemex.voice.user.ui.dynamic.adapter.HomeViewerAdapter;
import com.normemex.voice.user.widget.FollowSmartRefreshLayout;

import java.util.List;

public class HomeViewerFragment extends AbsLifecycleFragment<HomeViewerViewModel> implements View.OnClickListener {

    /**
     * Page of the newest request. A result while it is 0 replaces the rows; a result while it is
     * above 0 appends them.
     */
    private int pageIndex = 0;

    /**
     * True while a load-more page is outstanding, so repeated load-more triggers re-request that
     * page instead of skipping ahead.
     */
    private boolean loadingMore = false;

    private HomeViewerAdapter adapter;

    private FollowSmartRefreshLayout refreshLayout;

    @Override
    public int getLayoutId() {
        return R.layout.vv_user_home_viewer_fragment;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        initTitleBar();
        initRefreshLayout();
        initRecyclerView();
        // Requests page 0 last, after every view the result will touch exists.
        unregisterLiveBusKeys();
    }

    private void unregisterLiveBusKeys() {
        viewModel.loadViewerList(pageIndex);
    }

    // init behavior of titlebar
    private void initTitleBar() {
        TextView title = (TextView) findViewById(R.id.tv_fqbar_title);
        title.setText("访客列表");
        findViewById(R.id.iv_fqbar_left_btn).setOnClickListener(this);
    }

    // init recyclerview with the list data
    private void initRecyclerView() {
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.rv_viewer_list);
        adapter = new HomeViewerAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        DividerItemDecoration itemDecoration = new DividerItemDecoration(getActivity(), RecyclerView.VERTICAL);
        itemDecoration.setDrawable(getResources().getDrawable(R.drawable.home_viewer_item_diliver_shape));
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(getActivity(), PersonDynamicActivity.class);
                // The visitor id is sent as a string, so a numeric id of 42 becomes "42"; the row
                // is read by position from the adapter's data.
                intent.putExtra("user_id", "" + ((HomeViewerEntity) HomeViewerFragment.this.adapter.getData().get(position)).getAccess_uid());
                getActivity().startActivity(intent);
                StatisticsTracker.trackEvent("H10");
            }
        });
    }


    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.iv_fqbar_left_btn) {
            getActivity().finish();
        }
    }

    // init behavior of refreshLayout
    private void initRefreshLayout() {
        refreshLayout = (FollowSmartRefreshLayout) findViewById(R.id.srl_follow);
        refreshLayout.setRefreshHeader((RefreshHeader) new TomatoHeader(getActivity()));
        refreshLayout.setRefreshFooter((RefreshFooter) new TomatoFooter(getActivity()));
        // Content ignores touches during refresh and loading, has no overscroll bounce, cannot
        // trigger load-more while the list does not fill the screen, and is not pushed up by the
        // footer.
        refreshLayout.setDisableContentWhenRefresh(true);
        refreshLayout.setDisableContentWhenLoading(true);
        refreshLayout.setEnableOverScrollBounce(false);
        refreshLayout.setEnableLoadMoreWhenContentNotFull(false);
        refreshLayout.setEnableFooterTranslationContent(false);
        refreshLayout.setOnRefreshListener((OnRefreshListener) (refreshLayout) -> {
            refreshData(refreshLayout);
        });
        refreshLayout.setOnLoadMoreListener((OnLoadMoreListener) (refreshLayout) -> {
            loadMoreData(refreshLayout);
        });
    }

    private void refreshData(RefreshLayout refreshLayout) {
        pageIndex = 0;
        loadingMore = false;
        viewModel.loadViewerList(pageIndex);
    }

    private void loadMoreData(RefreshLayout refreshLayout) {
        if (!loadingMore) {
            // Example: pageIndex is 1 and page 1 is still pending. A second trigger requests page
            // 1 again rather than moving to 2.
            pageIndex++;
        }
        loadingMore = true;
        viewModel.loadViewerList(pageIndex);
        // Gives up on the footer after 10 s as unsuccessful, unless a result finishes it earlier
        // with a 500 ms delay.
        this.refreshLayout.finishLoadMore(10000, false, false);    //设置取消加载更多
    }

    @Override
    protected void observeLiveData() {
        super.observeLiveData();
        LiveBus.getDefault().subscribe(UserEventKeys.HOME_VIEWER_LIST, List.class).observe(this, (list) -> {
            handleViewerList(list);
        });
    }

    private void handleViewerList(List list) {
        if (null != list) {
            // A refresh, or the first load, clears the old rows before adding the new ones.
            if (pageIndex == 0) {
                refreshLayout.finishRefresh(500, true);
                adapter.getData().clear();
                adapter.addData(list);
            } else if (pageIndex > 0) {
                loadingMore = false;
                refreshLayout.finishLoadMore(500, true, false);
                adapter.addData(list);
            }
        } else {
            // A null result on a later page ends loading with no-more-data set, which stops
            // further load-more. On page 0 nothing here changes.
            if (pageIndex > 0) {
                loadingMore = false;
                refreshLayout.finishLoadMore(500, true, true);
            }
        }
    }

    @Override
    public void initImmersionBar() {
        // Fits content below the status bar and uses dark status-bar icons on a white bar.
        ImmersionBar.with(this)
                .fitsSystemWindows(true)
                .statusBarDarkFont(true)
                .statusBarColor(R.color.white)
                .init();
    }
}
