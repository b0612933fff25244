/*
 * Lists the user's mutual follows page by page and gives the dress passed in to the one row the
 * user checks. Loading goes through StoreViewModel: initViews requests the current page,
 * pull-to-refresh resets it to 0 and load-more asks for the next one. Every response arrives on
 * the LiveBus key mutualFollowKey, where handleEntity replaces or extends the adapter's rows. The
 * checked row is kept in selectedBean and selectedPosition, which onItemClick, handleEntity and
 * sendGift all share. Give results come back on giveResultKey, where an integer code of 403 opens
 * a dialog that leads to MyWalletActivity.
 */
package com.normemex.voice.user.ui.mine.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.CollectionUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.gyf.immersionbar.ImmersionBar;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.normemex.voice.arch.mvvm.base.AbsLifecycleFragment;
import com.normemex.voice.arch.mvvm.event.LiveBus;
import com.normemex.voice.common.base.AppMemContext;
import com.normemex.voice.common.base.BaseDialog;
import com.normemex.voice.common.dialog.CommonDialog;
import com.normemex.voice.common.utils.CoinFormatUtils;
import com.normemex.voice.common.utils.ToastUtils;
import com.normemex.voice.common.widget.TomatoFooter;
import com.normemex.voice.common.widget.TomatoHeader;
import com.normemex.voice.user.R;
import com.normemex.voice.user.data.model.DressBean;
import com.normemex.voice.user.data.model.MutualFollowBean;
import com.normemex.voice.user.data.model.MutualFollowEntity;
import com.normemex.voice.user.ui.mine.adapter.MutualFollowAdapter;
import com.normemex.voice.user.ui.pay.MyWalletActivity;
import com.normemex.voice.user.ui.vm.StoreViewModel;

import java.util.List;

public class MutualFollowFragment extends AbsLifecycleFragment<StoreViewModel> implements BaseQuickAdapter.OnItemClickListener, OnRefreshLoadMoreListener {

    /**
     * Bundle key under which the DressBean travels; initArguments reads it back with the same key.
     */
    public static final String DRESS_KEY = "key_dress";

    /**
     * Stays null when initArguments gets no bundle, and then sendGift does nothing once a row is
     * checked.
     */
    private DressBean dress;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private MutualFollowAdapter adapter;

    private TextView goldCount;
    private TextView diamondCount;
    /**
     * The bean behind the single checked row, or null when nothing is checked; it is always set or
     * cleared together with selectedPosition.
     */
    private MutualFollowBean selectedBean;
    /**
     * Adapter index of the checked row, with -1 meaning none; onItemClick uses it to find the row
     * to uncheck.
     */
    private int selectedPosition = -1;

    /**
     * The page index last requested or last returned; handleEntity overwrites it with the page in
     * each response.
     */
    private int page;

    /**
     * Builds the fragment with the dress to give in its arguments, where initArguments reads it.
     */
    public static MutualFollowFragment unregisterLiveBusKeys(DressBean dress) {
        Bundle args = new Bundle();
        args.putSerializable(DRESS_KEY, dress);
        MutualFollowFragment fragment = new MutualFollowFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_mutaual_follow;
    }

    @Override
    protected void initArguments(Bundle savedInstanceState) {
        super.initArguments(savedInstanceState);
        // The dress is read only when a bundle is handed in; with a null bundle the field keeps
        // its previous value.
        if (savedInstanceState != null) {
            dress = (DressBean) savedInstanceState.getSerializable(DRESS_KEY);
        }
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.smartRefreshLayout);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter starts with no data and gets its rows only from handleEntity.
        adapter = new MutualFollowAdapter(R.layout.item_mutual_follow, null);
        recyclerView.setAdapter(adapter);
        // This fragment is the single listener for both pull-to-refresh and load-more, so
        // onRefresh and onLoadMore below drive all later requests.
        refreshLayout.setOnRefreshLoadMoreListener(this);
        refreshLayout.setRefreshFooter((RefreshFooter) new TomatoFooter(getContext()));
        refreshLayout.setRefreshHeader((RefreshHeader) new TomatoHeader(getContext()));
        adapter.setOnItemClickListener(this);
        findViewById(R.id.iv_fqbar_left_btn).setOnClickListener(this::onBackClick);
        diamondCount = (TextView) findViewById(R.id.diamondCount);
        goldCount = (TextView) findViewById(R.id.goldCount);
        findViewById(R.id.send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendGift();
            }
        });
        TextView tvTitle = (TextView) findViewById(R.id.tv_fqbar_title);
        tvTitle.setText("选择赠送");
        updateBalanceViews();
    }

    private void onBackClick(View v) {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    /**
     * Both balances are string fields of the cached user info parsed with Double.parseDouble, so a
     * null or non-numeric value throws here before the list request is made.
     */
    private void updateBalanceViews() {
        diamondCount.setText(CoinFormatUtils.Companion.formatCoin(Double.parseDouble(AppMemContext.getUserInfo().getMoney())));
        goldCount.setText(CoinFormatUtils.Companion.formatCoin(Double.parseDouble(AppMemContext.getUserInfo().getTokencoin())));
        // Issues the first list request with page still at its default of 0 on a fresh fragment,
        // so the response takes the replace-list branch in handleEntity.
        viewModel.loadMutualFollows(page);
    }

    @Override
    protected void initStatusHeight() {
        // Responses for every page arrive on this single key, so handleEntity tells a refresh from
        // a load-more only by the page number the response carries.
        LiveBus.get().subscribe(viewModel.mutualFollowKey, MutualFollowEntity.class).observe(this, new Observer<MutualFollowEntity>() {
            @Override
            public void onChanged(MutualFollowEntity mutualFollowEntity) {
                handleEntity(mutualFollowEntity);
            }

            // The page in the response replaces the local counter, so the increment in onLoadMore
            // only sets what is requested. Page 0 replaces the list and any other page appends to
            // it. Example: with a page size of 20, a response of 12 items is short and takes the
            // refreshLayout.setEnableLoadMore(false) branch before being added.
            public void handleEntity(MutualFollowEntity entity) {
                if (entity != null) {
                    page = entity.getPage();
                    List<MutualFollowBean> list = entity.getList();
                    // A new first page replaces the rows the old index pointed into, so the
                    // selection is dropped rather than left pointing at a different user.
                    if (page == 0) {
                        selectedPosition = -1;
                        selectedBean = null;
                    }
                    // An empty or null list returns here, clearing the adapter only on page 0.
                    if (CollectionUtils.isEmpty(list)) {
                        refreshLayout.setEnableLoadMore(false);
                        if (page == 0) {
                            refreshLayout.finishRefresh();
                            adapter.setNewData(list);
                        }
                        return;
                    }
                    // A full page keeps load-more enabled; only a short or empty page switches it
                    // off until a refresh.
                    if (list.size() < entity.getPageSize()) {
                        refreshLayout.setEnableLoadMore(false);
                    }
                    if (page == 0) {
                        refreshLayout.finishRefresh();
                        adapter.setNewData(list);
                    } else {
                        refreshLayout.finishLoadMore();
                        adapter.addData(list);
                    }
                }
            }
        });
        LiveBus.get().subscribe(viewModel.giveResultKey, Boolean.class).observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean success) {
                handleBoolean(success);
            }

            public void handleBoolean(Boolean success) {

            }
        });
        // Listens on the same giveResultKey as the Boolean observer above, but receives only
        // Integer values; any code other than 403 is ignored.
        LiveBus.get().subscribe(viewModel.giveResultKey, Integer.class).observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                handleCode(integer);
            }

            public void handleCode(Integer code) {
                // For a 403 the confirm button opens the wallet screen and both buttons dismiss
                // the dialog.
                if (code == 403) {
                    new CommonDialog.ConfirmDialogBuilder(getActivity())
                            .setCancelText("取消")
                            .setConfirmText("去充值")
                            .setMessage("你的钻石余额不足")
                            .setListener(new CommonDialog.ConfirmListener() {
                                @Override
                                public void onConfirm(BaseDialog dialog) {
                                    MyWalletActivity.open(getContext());
                                    dialog.dismiss();
                                }

                                @Override
                                public void onCancel(BaseDialog dialog) {
                                    dialog.dismiss();
                                }
                            }).show();
                }
            }
        });
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // The incremented value is only the page being asked for; the response's page replaces it
        // in handleEntity either way.
        page += 1;
        viewModel.loadMutualFollows(page);
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Resetting to 0 makes the response take the replace-list branch, which also clears the
        // selection and finishes the refresh animation.
        page = 0;
        viewModel.loadMutualFollows(page);
    }

    /**
     * With no row checked it only shows a toast; otherwise the stock type picks the call: 1 gives
     * a dress, 2 gives a prop, and any other type sends nothing.
     */
    private void sendGift() {
        if (selectedBean == null) {
            ToastUtils.show("请选择要赠送的人");
            return;
        }
        if (dress != null) {
            int type = dress.getStock_type();
            if (type == 1) {
                // Both give calls pass the checked user's uid and the dress id; the result is
                // reported on giveResultKey.
                viewModel.giveDress(selectedBean.getUid(), dress.getId());
            } else if (type == 2) {
                viewModel.giveProp(selectedBean.getUid(), dress.getId());
            }
        }
    }

    @Override
    public void initImmersionBar() {
        ImmersionBar.with(this)
                .fitsSystemWindows(true)
                .statusBarDarkFont(true)
                .statusBarColor(R.color.white)
                .init();
    }

    /**
     * Keeps at most one row checked. Example: with nothing checked, tapping row 3 checks it;
     * tapping row 5 then unchecks 3 and checks 5; tapping 5 again unchecks it and resets the
     * selection to -1 and null.
     */
    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        if (selectedPosition == -1) {
            selectedBean = (MutualFollowBean) adapter.getData().get(position);
            selectedBean.setChecked(true);
            selectedPosition = position;
            adapter.notifyItemChanged(position);
            return;
        }
        if (selectedPosition != position) {
            // The previous row's bean is fetched by its stored index so its checked flag can be
            // cleared before the new row is marked.
            selectedBean = (MutualFollowBean) adapter.getData().get(selectedPosition);
            selectedBean.setChecked(false);
            adapter.notifyItemChanged(selectedPosition);
            selectedPosition = position;
            selectedBean = (MutualFollowBean) adapter.getData().get(selectedPosition);
            selectedBean.setChecked(true);
            adapter.notifyItemChanged(selectedPosition);
        } else {
            selectedBean = (MutualFollowBean) adapter.getData().get(selectedPosition);
            selectedBean.setChecked(false);
            adapter.notifyItemChanged(selectedPosition);
            selectedPosition = -1;
            selectedBean = null;
        }
    }
}
