/*
 * Shows the dress-up items of one category in a three-column grid with section header rows,
 * loading them through StoreViewModel. Each DressCategory result rebuilds the whole list: a header
 * plus the new items, then a header carrying the total count plus the main items, with entries of
 * type 6 or stock_type 3 removed. The adapter's all-checked toggle switches the sort and reloads
 * from page 0, and a tapped item is posted on LiveBus for a dialog elsewhere. Load more is turned
 * off after every result.
 */
package com.normemex.voice.user.ui.mine.fragment;

import android.os.Bundle;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.CollectionUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.normemex.voice.arch.mvvm.base.AbsLifecycleFragment;
import com.normemex.voice.arch.mvvm.event.LiveBus;
import com.normemex.voice.common.utils.LogUtils;
import com.normemex.voice.common.widget.TomatoFooter;
import com.normemex.voice.user.R;
import com.normemex.voice.user.data.model.DressBean;
import com.normemex.voice.user.data.model.DressCategory;
import com.normemex.voice.user.ui.mine.adapter.DressAdapter;
import com.normemex.voice.user.ui.vm.StoreViewModel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DressCategoryFragment extends AbsLifecycleFragment<StoreViewModel> implements OnLoadMoreListener, DressAdapter.OnAllCheckedListener {


    /**
     * Argument key for the category index. The index selects titles from hotTitles and newTitles,
     * so it must be 0, 1 or 2.
     */
    public static String KEY_TYPE = "key_type";
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private DressAdapter dressAdapter;
    public int categoryType;
    /**
     * isNewest and sortType change together in onAllChecked: true goes with sort 0 and false with
     * sort 1.
     */
    private boolean isNewest = true;
    private int firstPage;
    private int nextPage;
    /**
     * Section titles indexed by categoryType; the hot title heads the main list and the new title
     * heads new_list.
     */
    private String[] hotTitles = {"热门推荐", "全部勋章", "全部头像框"};
    private String[] newTitles = {"新装上线", "最新勋章", "最新头像框"};
    private List<DressBean> dressList = new ArrayList<>();
    private int sortType = 0;

    public static DressCategoryFragment newInstance(int type) {
        Bundle bundle = new Bundle();
        DressCategoryFragment fragment = new DressCategoryFragment();
        bundle.putInt(KEY_TYPE, type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_dressup_cateory;
    }


    @Override
    protected void initArguments(Bundle bundle) {
        super.initArguments(bundle);
        categoryType = bundle.getInt(KEY_TYPE);

    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        refreshLayout = findViewById(R.id.smartRefreshLayout);
        LogUtils.debug("------SELECT_2----");
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        // Starts with no data and receives categoryType; rows come from the first
        // dressCategoryEvent.
        dressAdapter = new DressAdapter(R.layout.item_store_list, R.layout.item_dress_cateory_header, null, categoryType);
        recyclerView.setAdapter(dressAdapter);
        // Pull-to-refresh is off, and only load more can trigger a fetch, until the first result
        // disables it.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setRefreshFooter(new TomatoFooter(getContext()));
        refreshLayout.setOnLoadMoreListener(this);
        // Taps on header rows are ignored; any other item is posted as EVENT_SHOW_DIALOG with its
        // bean.
        dressAdapter.setOnItemClickListener((adapter, view, position) -> {
            DressBean de = (DressBean) adapter.getData().get(position);
            if (de.isHeader) {
                return;
            }
            LiveBus.getDefault().postEvent("EVENT_SHOW_DIALOG", de);

        });
        dressAdapter.setOnAllCheckedListener(this);
        loadData2();

    }

    private void loadData2() {
        // The initial request asks for page 0 with the current sort.
        viewModel.getDressCategory(categoryType, sortType, 0);
    }

    @Override
    protected void initStatusHeight() {
        LiveBus.getDefault().subscribe(viewModel.dressCategoryEvent, DressCategory.class).observe(this, new Observer() {
            @Override
            public void onChanged(Object o) {
                handleCategory((DressCategory)o);
            }

            public void handleCategory(DressCategory category) {
                // A null result only stops any pending refresh or load-more animation and keeps
                // the current list.
                if (category == null) {
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                    return;
                }

                // Each result replaces the list instead of appending, so a later page overwrites
                // earlier items.
                dressList.clear();
                List<DressBean> newList = category.getNew_list();
                if (!CollectionUtils.isEmpty(newList)) {
                    // The header is inserted at index 0 of the result's own list before the list
                    // is copied in.
                    newList.add(0, new DressBean(true, false, newTitles[categoryType]));
                    dressList.addAll(newList);
                }

                List<DressBean> arrayList = category.getList();
                if (!CollectionUtils.isEmpty(arrayList)) {
                    DressBean bean = new DressBean(true, true, hotTitles[categoryType]);
                    // The main section header also carries the category count in t.
                    bean.t = category.getCount();
                    arrayList.add(0, bean);
                    dressList.addAll(arrayList);
                }
                dressAdapter.setNewData(removeFilteredItems(dressList));
                refreshLayout.setEnableLoadMore(false);
            }
        });
    }

    /**
     * Removes entries in place through the iterator, so removal does not trip a
     * ConcurrentModificationException. Headers are checked too, and the same list is returned.
     */
    private List<DressBean> removeFilteredItems(List<DressBean> list) {
        Iterator<DressBean> iterator = list.iterator();
        while (iterator.hasNext()) {
            DressBean bean = iterator.next();
            if (bean.getType() == 6 || bean.getStock_type() == 3) {
                iterator.remove();
            }
        }
        return list;
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // The page sent depends on isNewest: firstPage when true, nextPage when false.
        if (isNewest) {
            viewModel.getDressCategory(categoryType, sortType, firstPage);
        } else {
            viewModel.getDressCategory(categoryType, sortType, nextPage);
        }
    }

    @Override
    public void onAllChecked(boolean isAll) {

        // For example, isAll false sets isNewest false and sortType 1 and then requests page 0.
        isNewest = isAll;
        sortType = !isAll ? 1 : 0;
        viewModel.getDressCategory(categoryType, sortType, 0);
    }

    /**
     * Redraws the visible rows with payload -1. For example, with rows 3 to 8 visible, 8 - 3 + 1 =
     * 6 items are notified. The null check covers calls made before initViews.
     */
    public void unregisterLiveBusKeys() {
        if (recyclerView != null) {
            GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
            int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
            int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
            dressAdapter.notifyItemRangeChanged(firstVisibleItemPosition, lastVisibleItemPosition - firstVisibleItemPosition + 1, -1);
        }
    }
}
