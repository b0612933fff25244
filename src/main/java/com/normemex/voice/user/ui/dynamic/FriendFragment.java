/*
 * Shows a paged friend list with pull-to-refresh and load-more, and lets the user greet a listed
 * person or open their home page. onRefresh, reload and onLoadMore set pageIndex and the
 * isRefreshing and isLoadingMore flags, then call the view model's resetByType. List results that
 * arrive on the CHAT_EVENT_4 bus key go to handleListResult, which reads those same fields to
 * decide whether to replace rows, append them, roll the page back or show an empty view. Greeting
 * starts with a tap that hands CHAT_EVENT_8 to requestFullPage. A position received on
 * CHAT_EVENT_8 then either greets at once or first fetches greeting texts under CHAT_EVENT_5,
 * which are cached in greetingConfig before sendGreeting messages the person and opens the chat.
 */
package com.normemex.voice.user.ui.dynamic;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.normemex.voice.arch.mvvm.event.LiveBus;
import com.normemex.voice.common.base.AbstractCommonViewFragment;
import com.normemex.voice.common.data.model.FindFriendListEntity;
import com.normemex.voice.common.data.model.GreetWritEntity;
import com.normemex.voice.common.utils.EventKeys;
import com.normemex.voice.common.utils.LogUtils;
import com.normemex.voice.common.utils.ChatUtils.RoomNavigator;
import com.normemex.voice.common.widget.TomatoFooter;
import com.normemex.voice.common.widget.TomatoHeader;
import com.normemex.voice.user.R;
import com.normemex.voice.user.audio.UserEventKeys;
import com.normemex.voice.user.ui.dynamic.adapter.FriendInfoAdapter;
import com.normemex.voice.user.widget.RecommendDialog;

import java.util.List;
import java.util.Random;

public class FriendFragment extends AbstractCommonViewFragment<SquareViewModel> implements OnRefreshLoadMoreListener {

    /**
     * Bundle key for the list type. readArguments falls back to -1 when the key is absent, and the
     * value becomes the root view's tag.
     */
    public static final String dynamicTypeKey = "dynamic_type";

    /**
     * Adapter position of the last tapped item. It also holds the position that waits for greeting
     * texts, which the CHAT_EVENT_5 observer reads back.
     */
    private int selectedPosition;

    private FriendInfoAdapter adapter;

    /**
     * Zero-based page requested last, where 0 means a full refresh. handleListResult rolls it back
     * by one when a load-more fails.
     */
    private int pageIndex = 0;

    private int dynamicType;

    private ViewGroup rootView;

    private ImageView loadingImage;

    private RecyclerView recyclerView;

    private SmartRefreshLayout refreshLayout;

    /**
     * True after onRefresh or reload, false after onLoadMore. It decides whether a non-empty
     * result replaces the list or is appended to it.
     */
    private boolean isRefreshing = false;

    /**
     * Greeting texts, null until the first non-null CHAT_EVENT_5 result. Once set, later taps
     * greet without another fetch.
     */
    private GreetWritEntity greetingConfig;

    /**
     * Set by onLoadMore and cleared nowhere here. Once onRefresh, reload or onLoadMore has run,
     * one of the two flags stays true, so only results received before that trigger the rank
     * query.
     */
    private boolean isLoadingMore = false;

    /**
     * Stores the type in the arguments bundle, which Android restores when it recreates the
     * fragment; readArguments reads it back.
     */
    public static FriendFragment newInstance(int dynamicType) {
        FriendFragment friendFragment = new FriendFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(dynamicTypeKey, dynamicType);
        friendFragment.setArguments(bundle);
        return friendFragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.my_dynamic_fragment;
    }

    @Override
    protected void readArguments(Bundle bundle) {
        super.readArguments(bundle);
        dynamicType = bundle.getInt(dynamicTypeKey, -1);
        LogUtils.debug(dynamicTypeKey, dynamicType + dynamicTypeKey);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.srl_dynamic);
        recyclerView = (RecyclerView) findViewById(R.id.rv_dynamic);
        refreshLayout.setOnRefreshLoadMoreListener(this);
        refreshLayout.setRefreshHeader((RefreshHeader) new TomatoHeader(getActivity()));
        refreshLayout.setRefreshFooter((RefreshFooter) new TomatoFooter(getActivity()));
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setHasFixedSize(true);
        adapter = new FriendInfoAdapter();
        recyclerView.setAdapter(adapter);
        // Requests page 0 once the adapter is attached. isRefreshing is still false here, so a
        // non-empty first result is appended and finished through the load-more branch of
        // handleListResult.
        viewModel.resetByType(pageIndex);
        rootView = (ViewGroup) findViewById(R.id.root);
        loadingImage = (ImageView) findViewById(R.id.iv_loads);
        // The spinner runs until the first CHAT_EVENT_4 result, of any kind, clears and hides it.
        loadingImage.setAnimation(createLoadingAnimation(getActivity()));
        rootView.setTag(dynamicType);
        // Posts false when the first fully visible item is 0 and true when it is 1. Any other
        // position, including -1 when no item is fully visible, posts nothing, so listeners keep
        // the last state.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int position = layoutManager.findFirstCompletelyVisibleItemPosition();
                if (position == 0) {
                    LiveBus.getDefault().postEvent(UserEventKeys.FRIEND_LIST_SCROLL_STATE, false);
                } else if (position == 1) {
                    LiveBus.getDefault().postEvent(UserEventKeys.FRIEND_LIST_SCROLL_STATE, true);
                }
            }
        });
        // The lambda's adapter parameter shadows the field, so the item is read through
        // FriendFragment.this.adapter. The greet button needs a numeric uid, because
        // Integer.parseInt throws NumberFormatException otherwise.
        adapter.setOnItemChildClickListener((adapter, view, position) -> {
            selectedPosition = position;
            FindFriendListEntity entity = (FindFriendListEntity) FriendFragment.this.adapter.getItem(selectedPosition);
            if (view.getId() == R.id.tv_find_friend) {
                ((SquareViewModel) viewModel).requestFullPage(Integer.parseInt(entity.getUid()), 1, EventKeys.CHAT_EVENT_8, selectedPosition);
            } else if (view.getId() == R.id.iv_head) {
                RoomNavigator.openUserHome(entity.getUid());
            }
        });
    }

    public static Animation createLoadingAnimation(Activity activity) {
        Animation animation = AnimationUtils.loadAnimation(activity, com.normemex.voice.common.R.anim.anim_loading);
        // Linear interpolation keeps the loading animation at a constant rate.
        LinearInterpolator lin = new LinearInterpolator();
        animation.setInterpolator(lin);
        return animation;
    }

    /**
     * Sends a random greeting that matches the item's sex, then opens a chat with that person 600
     * ms later on the main thread. The item is captured before the delay, so the chat targets the
     * same person even if the list changes meanwhile.
     */
    private void sendGreeting(int position) {
        FindFriendListEntity item = (FindFriendListEntity) adapter.getItem(position);
        RoomNavigator.sendTextMessage(item.getUid(), randomGreeting(greetingConfig, sexOf(item.getSex())));

        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                RoomNavigator.startChat(item.getUid(), item.getNickname());
            }
        }, 600L);
    }

    /**
     * A null list means the request failed. Example: load-more moves pageIndex from 2 to 3 and the
     * result is null, so pageIndex returns to 2 and the next load-more asks for page 3 again. An
     * empty page 0 clears the rows and shows the no-result view. An empty later page sets
     * no-more-data and adds the no-data footer, which onRefresh and reload remove.
     */
    private void handleListResult(List list) {
        if (null == list) {//请求失败
            if (isRefreshing) {
                refreshLayout.finishRefresh();
            } else {
                if (pageIndex > 0) {
                    pageIndex--;
                }
                refreshLayout.finishLoadMore();
            }
            showEmptyView(adapter, recyclerView, R.mipmap.ic_comm_no_net, "网络不太顺畅，请点击重试~", 0, true);//无网络
        } else {//请求成功
            if (list.size() == 0) {//返回数据为空
                if (pageIndex == 0) {
                    showEmptyView(adapter, recyclerView, R.mipmap.ic_comm_no_result, "暂无鹅友，快去关注有趣的小可爱吧~", 0);//无数据
                    refreshLayout.finishRefresh();
                    adapter.getData().clear();
                    adapter.notifyDataSetChanged();
                } else {
                    refreshLayout.setNoMoreData(true);
                    adapter.addFooterView(createFooterView());
                    refreshLayout.finishLoadMore();
                }
            } else {//数据正常刷新
                recyclerView.setVisibility(View.VISIBLE);
                if (isRefreshing) {
                    // A non-empty refresh replaces every row, while a load-more appends.
                    adapter.setNewData(list);
                    refreshLayout.finishRefresh();
                } else {
                    adapter.addData(list);
                    refreshLayout.finishLoadMore();
                }
            }
        }
    }

    /**
     * 添加尾部
     */
    private View createFooterView() {
        // The parent supplies only layout params. attachToRoot is false because addFooterView does
        // the attaching.
        return LayoutInflater.from(getActivity()).inflate(R.layout.footer_no_data, (ViewGroup) getRootView().getParent(), false);
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // Moves to the next page. Clearing isRefreshing makes handleListResult append the result,
        // or roll the page back if it fails.
        pageIndex++;
        isRefreshing = false;
        isLoadingMore = true;
        viewModel.resetByType(pageIndex);
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Starts again from page 0 and drops the no-data footer before requesting, so a later
        // empty page can add a fresh one.
        pageIndex = 0;
        isRefreshing = true;
        adapter.removeAllFooterView();
        viewModel.resetByType(pageIndex);
    }

    /**
     * Held per instance. The last setUserVisibleHint call on this instance decides it.
     */
    private boolean userVisible;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        userVisible = isVisibleToUser;
    }

    @Override
    public void reload() {
        // Same steps as onRefresh, but called from outside the refresh layout's gesture.
        pageIndex = 0;
        isRefreshing = true;//全刷新
        adapter.removeAllFooterView();
        viewModel.resetByType(pageIndex);
    }

    @Override
    protected void observeLiveData() {
        super.observeLiveData();
        // Only the fragment whose last visibility hint was true reacts: it scrolls to the top and
        // starts an animated refresh, which reaches onRefresh through the listener set in
        // initView.
        LiveBus.getDefault().subscribe(EventKeys.UI_EVENT_21, Boolean.class).observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean flag) {
                if (userVisible) {
                    recyclerView.smoothScrollToPosition(0);
                    refreshLayout.autoRefresh();
                }
            }
        });

        LiveBus.getDefault().subscribe(EventKeys.CHAT_EVENT_8, Integer.class).observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                // The position comes from the event, not from selectedPosition. Without cached
                // texts, the position is parked in selectedPosition until the CHAT_EVENT_5 result
                // arrives.
                if (null != greetingConfig) {//已经获取到问候语，发送一条问候
                    sendGreeting(integer);
                } else {//请求问候语
                    selectedPosition = integer;
                    ((SquareViewModel) viewModel).queryRoomById(EventKeys.CHAT_EVENT_5);
                }
            }
        });
        LiveBus.getDefault().subscribe(EventKeys.CHAT_EVENT_4, List.class).observe(this, new Observer<List>() {
            @Override
            public void onChanged(List list) {
                handleListResult(list);
                // The spinner is hidden after every result, failures included, because
                // handleListResult has already shown either rows or an empty view.
                loadingImage.clearAnimation();
                loadingImage.setVisibility(View.GONE);
                // The rank query runs only while neither flag is set, which means only for results
                // that arrive before any refresh or load-more.
                if (isRefreshing || isLoadingMore) {
                    return;
                }
                ((SquareViewModel) viewModel).queryRankList(((SquareViewModel) viewModel).exitTag);
            }
        });
        LiveBus.getDefault().subscribe(EventKeys.CHAT_EVENT_5, GreetWritEntity.class).observe(this, new Observer<GreetWritEntity>() {
            @Override
            public void onChanged(GreetWritEntity greetWritEntity) {
                if (null != greetWritEntity) {//获取到问候语，发送一条问候
                    // A null result leaves greetingConfig null, so the next tap fetches again.
                    greetingConfig = greetWritEntity;
                    sendGreeting(selectedPosition);
                }
            }
        });
        // Rank results posted under the view model's exitTag key open the recommendation dialog.
        // showDialog ignores null or empty lists.
        LiveBus.getDefault().subscribe(((SquareViewModel) viewModel).exitTag, List.class).observe(this, list -> showDialog(list));
    }

    private void showDialog(List list) {
        if (list != null && !list.isEmpty()) {
            new RecommendDialog.Builder(getActivity())
                    .setViewModel(viewModel)
                    .setData(list)
                    .show();
        }
    }

    /** A user's sex as a number; one not set ("" or null) is 0, which gets the default greeting. */
    public static int sexOf(String sex) {
        // Any non-numeric text also yields 0, while "2", for example, yields 2.
        try {
            return Integer.parseInt(sex);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * For sex 1, 2 or 3, picks uniformly from bean's male, female or other list. That list must
     * then be non-null and non-empty, since nextInt(0) throws IllegalArgumentException. Any other
     * value returns the fixed default without touching bean, so bean may be null in that case.
     */
    public static String randomGreeting(GreetWritEntity bean, int sex) {
        if (sex == 1) {
            Random random = new Random();
            int index = random.nextInt(bean.getMaleGreetings().size());
            return (String) bean.getMaleGreetings().get(index);
        } else if (sex == 2) {
            Random random = new Random();
            int index = random.nextInt(bean.getFemaleGreetings().size());
            return (String) bean.getFemaleGreetings().get(index);
        } else if (sex == 3) {
            Random random = new Random();
            int index = random.nextInt(bean.getOtherGreetings().size());
            return (String) bean.getOtherGreetings().get(index);
        } else {//默认
            return "不错不错，你的声音很有趣了！";
        }
    }
}
