/*
 * Shows a paged, pull-to-refresh list of users fed by FollowViewModel, whose results arrive as
 * LiveBus events subscribed in initStatusHeight. Refresh resets page to 0 and load-more advances
 * it, and onFollowListLoaded uses that same page field to decide whether to replace or append
 * rows. Tapping a row either opens the user's page or starts a room-entry flow: leave any current
 * room if needed, ask the view model for the room's lock status, prompt for a password when
 * locked, then enter. The last tapped row is kept in cb so the later lock and password responses
 * know which room to enter.
 */
package com.normemex.voice.user.ui.dynamic;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.gyf.immersionbar.ImmersionBar;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.normemex.voice.arch.mvvm.base.AbsLifecycleFragment;
import com.normemex.voice.arch.mvvm.event.LiveBus;
import com.normemex.voice.common.base.AppMemContext;
import com.normemex.voice.common.base.BaseDialog;
import com.normemex.voice.common.data.model.BaseResponse;
import com.normemex.voice.common.data.model.LockStatusEntity;
import com.normemex.voice.common.dialog.CommonDialog;
import com.normemex.voice.common.dialog.input.InputDialogBuilder;
import com.normemex.voice.common.dialog.input.InputDialogListener;
import com.normemex.voice.common.dialog.LoadingHelper;
import com.normemex.voice.common.utils.ChatUtils;
import com.normemex.voice.common.utils.LogUtils;
import com.normemex.voice.common.widget.NoDataRecyclerView;
import com.normemex.voice.common.widget.TomatoFooter;
import com.normemex.voice.common.widget.TomatoHeader;
import com.normemex.voice.user.R;
import com.normemex.voice.user.data.model.FollowListBean;
import com.normemex.voice.user.ui.adapter.FollowAdapter;
import com.normemex.voice.user.utils.NumberUtils;
import com.normemex.voice.user.widget.FollowSmartRefreshLayout;

/**
 * Class description: 粉丝列表
 */
public class FensFragment extends AbsLifecycleFragment<FollowViewModel> {

    private FollowSmartRefreshLayout refreshLayout;
    private NoDataRecyclerView recyclerView;
    private FollowAdapter adapter;
    /**
     * Index of the last requested page; it starts at 0, so the first request from register fetches
     * the first page.
     */
    private int page;
    private boolean mIsTouch = true;
    /**
     * Read from the "showType" argument. Only the value 2 changes anything: it shows the title bar
     * and its back button instead of tv_follow.
     */
    private int showType = 0;
    /**
     * The row tapped most recently. The lock-status and password handlers read it when their
     * responses arrive, so a second tap before a response comes back redirects that response to
     * the newer row's room.
     */
    private FollowListBean.FollowBean cb;
    /**
     * Password dialog stored by its confirm callback so the verify response handler can dismiss
     * it.
     */
    private BaseDialog basedialog;

    @Override
    public int getLayoutId() {
        return R.layout.dynamic_activity_fens_list;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        // Order matters here: views and the adapter must exist before register fires the first
        // request, because its response is written into adapter and refreshLayout.
        super.initViews(savedInstanceState);
        showSuccess();
        initView();
        register();
    }

    @Override
    protected void initArguments(Bundle arguments) {
        super.initArguments(arguments);
        if (arguments != null) {
            showType = arguments.getInt("showType");
        }
    }

    private void register() {
        viewModel.requestRecommendList(String.valueOf(page));
    }

    private void initView() {
        initRecyclerView();
    }

    private void initRecyclerView() {
        recyclerView = (NoDataRecyclerView) findViewById(R.id.rv_list_follow);
        // Runs before the adapter is created; it only configures the refresh layout and its
        // listeners, which call back into this fragment.
        initRefreshLayout();
        adapter = new FollowAdapter(getActivity(), viewModel);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
        // With no item animator, the notifyItemChanged calls made after follow or unfollow redraw
        // the row in place without a change animation.
        recyclerView.setItemAnimator(null);
        initOnItemClick();
        setTitleBar();
    }

    private void setTitleBar() {
        View tv_follow = findViewById(R.id.tv_follow);
        View title_bar = findViewById(R.id.title_bar);
        // Relies on initArguments having already stored showType; otherwise the default 0 selects
        // the else branch.
        if (showType == 2) {
            tv_follow.setVisibility(View.INVISIBLE);
            title_bar.setVisibility(View.VISIBLE);
            ((TextView) title_bar.findViewById(R.id.tv_fqbar_title)).setText("粉丝");
            title_bar.findViewById(R.id.iv_fqbar_left_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getActivity().finish();
                }
            });
        } else {
            tv_follow.setVisibility(View.VISIBLE);
            title_bar.setVisibility(View.GONE);
        }
    }

    private void initOnItemClick() {
        adapter.setOnItemClickListener((adapter2, view, position) -> {
            cb = (FollowListBean.FollowBean) adapter2.getItem(position);
            // Status 2 or 3 routes into the room-entry flow using the row's rid; any other status
            // opens the user's page.
            if (cb.getStatus() == 2 || cb.getStatus() == 3) {
                // Both sides are turned into strings before comparing, so a rid of 15 matches a
                // lastStatusCode of 15. A match means the tapped room is the current one.
                if (!TextUtils.equals("" + cb.getRid(), "" + AppMemContext.lastStatusCode)) {
                    // A lastStatusCode of 0 leads straight to the lock check without leaving any
                    // room first.
                    if (AppMemContext.lastStatusCode == 0) {
                        viewModel.checkRoomLock("" + cb.getRid());
                        LoadingHelper.show(getContext(), "");
                    } else {
                        //退出当前房屋
                        if (AppMemContext.pageIndex == 0) {
                            ChatUtils.RoomNavigator.leaveRoom();
                            ChatUtils.RoomNavigator.releaseRoom();
                            viewModel.checkRoomLock("" + cb.getRid());
                            LoadingHelper.show(getContext(), "");
                        } else {
                            // In this dialog the cancel button is the one that leaves and
                            // continues into the new room, while confirm only dismisses and stays.
                            // getExitMessage picks the message text from pageIndex.
                            new CommonDialog.ConfirmDialogBuilder(getActivity()).setTitle((CharSequence) null)
                                    .setMessage(getExitMessage()).setCancelText("退出")
                                    .setConfirmText("留在直播间").setCancelable(false)
                                    .setListener(new CommonDialog.ConfirmListener() {
                                        @Override
                                        public void onConfirm(BaseDialog paramAnonymousBaseDialog) {
                                            paramAnonymousBaseDialog.dismiss();
                                        }

                                        @Override
                                        public void onCancel(BaseDialog paramAnonymousBaseDialog) {
                                            paramAnonymousBaseDialog.dismiss();
                                            AppMemContext.debugMode = false;
                                            ChatUtils.RoomNavigator.leaveRoom();
                                            ChatUtils.RoomNavigator.releaseRoom();
                                            viewModel.checkRoomLock("" + cb.getRid());
                                            LoadingHelper.show(getContext(), "");
                                        }
                                    }).show();
                        }
                    }
                } else {
                    // Same room as the current one: with offlineMode set it enters without a lock
                    // check; otherwise it goes through the same lock check as a new room.
                    if (AppMemContext.offlineMode) {
                        ChatUtils.RoomNavigator.enterRoom(cb.getRid(), cb.getRoomType());
                    } else {
                        viewModel.checkRoomLock("" + cb.getRid());
                        LoadingHelper.show(getContext(), "");
                    }
                }
            } else {
                ChatUtils.RoomNavigator.openUserPage(cb.getUid(), cb.getNickname());
            }
        });
        adapter.setOnItemChildClickListener((adapter2, view, position) -> {
            if (view.getId() == R.id.tv_follow_status) {
                // Guards against a child click arriving after the list has been emptied, for
                // example by a page-0 refresh clearing the data.
                if (adapter2.getData().size() <= 0) {
                    return;
                }
                FollowListBean.FollowBean bean = (FollowListBean.FollowBean) adapter2.getData().get(position);
                // is_follow 0 means not followed. Every other value, including the 2 written by
                // onFollowSuccess, takes the unfollow path behind a confirmation dialog.
                if (bean.getIs_follow() == 0) {
                    viewModel.followUser(bean.getUid(), position);
                } else {
                    new CommonDialog.ConfirmDialogBuilder(getActivity()).setTitle((CharSequence) null).setShowTitle(true)
                            .setTitle("@" + bean.getNickname())
                            .setMessage(getContext().getString(R.string.room_live_user_info_dialog_message, bean.getNickname()))
                            .setCancelText(getContext().getString(R.string.common_cancel)).setCancelable(true)
                            .setConfirmText(getContext().getString(R.string.common_confirm)).setListener(new CommonDialog.ConfirmListener() {
                        @Override
                        public void onConfirm(BaseDialog paramAnonymousBaseDialog) {
                            // The position is passed along so the unfollowSuccessEvent can report
                            // which row to update.
                            viewModel.unfollowUser(bean.getUid(), position);
                        }

                        @Override
                        public void onCancel(BaseDialog paramAnonymousBaseDialog) {
                            paramAnonymousBaseDialog.dismiss();
                        }
                    }).show();
                }
            }
        });
    }

    private void initRefreshLayout() {
        refreshLayout = (FollowSmartRefreshLayout) findViewById(R.id.srl_follow);
        refreshLayout.setRefreshHeader((RefreshHeader) new TomatoHeader(getActivity()));
        refreshLayout.setRefreshFooter((RefreshFooter) new TomatoFooter(getActivity()));
        // Blocking content interaction during refresh and load-more stops taps from reaching rows
        // while the list is being replaced or extended.
        refreshLayout.setDisableContentWhenRefresh(true);
        refreshLayout.setDisableContentWhenLoading(true);
        refreshLayout.setEnableOverScrollBounce(false);
        // Load-more is disabled when the list does not fill the screen, so a short first page
        // cannot trigger a second request by itself.
        refreshLayout.setEnableLoadMoreWhenContentNotFull(false);
        refreshLayout.setEnableFooterTranslationContent(false);
        //监听下拉刷新
        refreshLayout.setOnRefreshListener((OnRefreshListener) layout -> onRefresh(layout));
        //监听加载更多
        refreshLayout.setOnLoadMoreListener((OnLoadMoreListener) layout -> onLoadMore(layout));
        refreshLayout.setOnDispatchTouchLinstener(() -> handleDispatchTouch());
    }

    private void onRefresh(RefreshLayout refreshLayout) {
        page = 0;
        viewModel.requestRecommendList(String.valueOf(page));
    }

    private void onLoadMore(RefreshLayout refreshLayout) {
        // Example: after pages 0 and 1 have loaded, page is 1; load-more sets it to 2, and a null
        // response in onFollowListLoaded steps it back to 1.
        page++;
        viewModel.requestRecommendList(String.valueOf(page));
    }

    private boolean handleDispatchTouch() {
        // mIsTouch is read before resetTouch runs, and the method returns the opposite of that
        // earlier value to the refresh layout's dispatch listener.
        boolean isTouch = mIsTouch;
        resetTouch();
        return !isTouch;
    }

    private void resetTouch() {
    }

    @Override
    protected void initStatusHeight() {
        // Each subscription is tied to this fragment as lifecycle owner, so observers stop
        // delivering when the fragment's lifecycle ends.
        LiveBus.getDefault().subscribe(viewModel.recommendListEvent, FollowListBean.class).observe(this, bean -> onFollowListLoaded(bean));
        LiveBus.getDefault().subscribe(viewModel.followSuccessEvent, Integer.class).observe(this, integerForPosition -> onFollowSuccess(integerForPosition));
        LiveBus.getDefault().subscribe(viewModel.unfollowSuccessEvent, Integer.class).observe(this, integerForPosition -> onUnfollowSuccess(integerForPosition));

        LiveBus.getDefault().subscribe("/room/roomLock/getIsLock", LockStatusEntity.class).observe(this, new Observer() {
            @Override
            public void onChanged(Object paramAnonymousObject) {
                handleLockStatus((LockStatusEntity) paramAnonymousObject);
            }

            public void handleLockStatus(LockStatusEntity entity) {
                // The loading indicator shown on tap is dismissed first, so it also goes away when
                // the response is empty and the method returns early.
                LoadingHelper.dismiss();
                if ((entity == null) || (TextUtils.isEmpty(entity.getIs_lock()))) {
                    LogUtils.log("HallFriendFragment", "onChanged: 2020/1/16状态null了。。。。。");
                    return;
                }
                // An is_lock of "0" means the room can be entered directly. Any other non-empty
                // value asks for a password, which verifyRoomPassword sends along with the current
                // cb's rid.
                if ("0".equals(entity.getIs_lock())) {
                    ChatUtils.RoomNavigator.enterRoom(cb.getRid(), cb.getRoomType());
                    return;
                }
                new InputDialogBuilder(getActivity()).setListener(new InputDialogListener() {
                    @Override
                    public void onConfirm(BaseDialog dialog, String pwd) {
                        basedialog = dialog;
                        viewModel.verifyRoomPassword("" + cb.getRid(), pwd);
                    }

                    @Override
                    public void onCancel(BaseDialog paramAnonymousBaseDialog) {
                        paramAnonymousBaseDialog.dismiss();
                    }
                }).show();
            }
        });

        LiveBus.getDefault().subscribe("/room/roomLock/verifyRoomLock", BaseResponse.class).observe(this, new Observer() {
            @Override
            public void onChanged(Object paramAnonymousObject) {
                handleVerifyResponse((BaseResponse) paramAnonymousObject);
            }

            public void handleVerifyResponse(BaseResponse baseResponse) {
                // A null response returns with the password dialog still open. Any other response
                // dismisses it, shows its message if present, and enters cb's room.
                if (baseResponse == null) {
                    return;
                }
                basedialog.dismiss();
                if (!TextUtils.isEmpty(baseResponse.getMessage())) {
                    ToastUtils.showShort(baseResponse.getMessage());
                }
                ChatUtils.RoomNavigator.enterRoom(cb.getRid(), cb.getRoomType());
            }
        });
    }

    private void onFollowListLoaded(FollowListBean bean) {
        if (bean != null) {
            // Page 0 replaces the data and finishes the refresh. Any other page appends and
            // finishes the load-more. A null bean leaves the list untouched, ends both and asks
            // for the same page next time.
            if (page == 0) {
                LogUtils.log("FollowRepository", "onSuccess: 2020/10/272222");
                // Clearing the backing list before addData means rows from earlier pages do not
                // stay on screen after a pull-to-refresh.
                adapter.getData().clear();
                refreshLayout.finishRefresh();//完成刷新
            } else {
                refreshLayout.finishLoadMore();
            }
            adapter.addData(bean.getList());
        } else {
            // Only load-more requests are rolled back; a failed page-0 request keeps page at 0.
            if (page > 0) page--;
            refreshLayout.finishRefresh();
            refreshLayout.finishLoadMore();
        }
    }

    // 关注成功
    private void onFollowSuccess(Integer cb) {
        // -1 is the value that means no row to update; any other value is used as an index into
        // the adapter's current data.
        if (cb == -1) {
            return;
        }
        int integerForPosition = NumberUtils.toInt(cb);
        ((FollowListBean.FollowBean) adapter.getData().get(integerForPosition)).setIs_follow(2);
        adapter.notifyItemChanged(integerForPosition);
        AppMemContext.setVoiceEnabled(true);
        ToastUtils.showShort("关注成功");
    }

    // 取消关注成功
    private void onUnfollowSuccess(Integer cb) {
        if (cb == -1) {
            return;
        }
        int integerForPosition = NumberUtils.toInt(cb);
        ToastUtils.showShort("取消关注成功");
        ((FollowListBean.FollowBean) adapter.getData().get(integerForPosition)).setIs_follow(0);
        adapter.notifyItemChanged(integerForPosition);
        AppMemContext.setVoiceEnabled(false);
    }

    private String getExitMessage() {
        // With musicPaused set, pageIndex 1 or 2 both give the close-radio question, and pageIndex
        // 0 gives null. Any other index falls through to the switch.
        if (AppMemContext.musicPaused) {
            if (AppMemContext.pageIndex == 0) {
                return null;
            } else if (AppMemContext.pageIndex == 1 || AppMemContext.pageIndex == 2) {
                return "确认关闭电台吗？";
            }
        }
        // Example: musicPaused false and pageIndex 2 gives the message about disconnecting the mic
        // and closing the room after 3 minutes; pageIndex 1 gives the plain disconnect question.
        // Unknown indices return an empty string rather than null.
        switch (AppMemContext.pageIndex) {
            case 0:
                return null;
            case 1:
                return "退出后将断开连麦，是否退出房间?";
            case 2:
                return "将断开连麦并于3分钟后关闭直播间，是否退出？";
            default:
                return ("");

        }
    }

    @Override
    public void initStatusBar() {
        // Dark status-bar icons on a white status bar, with fitsSystemWindows so the layout sits
        // below the status bar.
        ImmersionBar.with(this).statusBarDarkFont(true).fitsSystemWindows(true).statusBarColor(R.color.white).init();
    }
}
