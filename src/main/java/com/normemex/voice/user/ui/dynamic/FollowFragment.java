/*
 * Shows a paged list of followed users plus a slide-away panel of recommended users, and starts
 * room entry or profile navigation from a tapped row. initViews builds the views and requests page
 * 0 through FollowViewModel. Results come back as LiveBus events subscribed in initStatusHeight,
 * which feed showFollowList, the follow and unfollow success handlers and the room-lock flow.
 * pageIndex tracks the page the refresh layout asked for. selectedFollow holds the tapped row
 * until the lock check and password verification answer, and recommendHidden guards the panel
 * animation.
 */
package com.normemex.voice.user.ui.dynamic;

import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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
import com.normemex.voice.common.dialog.CommonDialog;
import com.normemex.voice.common.dialog.input.InputDialogBuilder;
import com.normemex.voice.common.dialog.input.InputDialogListener;
import com.normemex.voice.common.dialog.LoadingHelper;
import com.normemex.voice.common.base.AppMemContext;
import com.normemex.voice.common.base.BaseDialog;
import com.normemex.voice.common.data.model.BaseResponse;
import com.normemex.voice.common.data.model.LockStatusEntity;
import com.normemex.voice.common.utils.ChatUtils;
import com.normemex.voice.common.utils.LogUtils;
import com.normemex.voice.common.widget.NoDataRecyclerView;
import com.normemex.voice.common.widget.TomatoFooter;
import com.normemex.voice.common.widget.TomatoHeader;
import com.normemex.voice.user.R;
import com.normemex.voice.user.audio.SpecUtils;
import com.normemex.voice.user.data.model.FollowListBean;
import com.normemex.voice.user.ui.adapter.FollowAdapter;
import com.normemex.voice.user.ui.adapter.RecommendAdapter;
import com.normemex.voice.user.widget.FollowSmartRefreshLayout;

/**
 * 描述 关注
 *
 */
public class FollowFragment extends AbsLifecycleFragment<FollowViewModel> {

    private NoDataRecyclerView followRecyclerView;
    private RecyclerView recommendRecyclerView;
    private ImageView closeRecommendView;
    private FollowSmartRefreshLayout followRefreshLayout;

    /**
     * Zero-based page last requested; 0 makes showFollowList replace the rows instead of
     * appending, and a null result steps it back.
     */
    private int pageIndex;
    /**
     * Row of the last item click; the lock-status and verify observers read it, so it must stay
     * the tapped row until those responses arrive.
     */
    private FollowListBean.FollowBean selectedFollow;
    /**
     * Password dialog kept from its confirm click so the verify response can dismiss it.
     */
    private BaseDialog roomLockDialog;
    /**
     * Restored from the saved state bundle; 2 switches updateTitleBar to the title bar with a back
     * button, and any other value shows the plain heading.
     */
    private int showType = 0;

    private FollowAdapter followAdapter;
    private RecommendAdapter recommendAdapter;

    /**
     * Starts true so a touch before any recommendations arrive does not animate the panel;
     * showFollowList clears it when it reveals the panel.
     */
    private boolean recommendHidden = true;

    @Override
    public int getLayoutId() {
        return R.layout.dynamic_activity_follow_list;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        // Views are built before the first request so showFollowList finds the adapters and
        // refresh layout in place.
        showSuccess();
        setupViews();
        unregisterLiveBusKeys();
    }

    @Override
    protected void initArguments(Bundle savedInstanceState) {
        super.initArguments(savedInstanceState);
        if (null != savedInstanceState) {
            showType = savedInstanceState.getInt("showType");
        }
    }

    private void unregisterLiveBusKeys() {

        // Requests the page held in pageIndex, which is still 0 here, so the first load is treated
        // like a refresh and clears the list.
        viewModel.requestFollowList(String.valueOf(pageIndex));
    }

    private void setupViews() {
        initRecyclerViews();

    }

    private void initRecyclerViews() {
        followRecyclerView = (NoDataRecyclerView) findViewById2(R.id.rv_list_follow);
        initRefreshLayout();
        followAdapter = new FollowAdapter(getActivity(), viewModel);
        followRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        followRecyclerView.setAdapter(followAdapter);

        recommendRecyclerView = (RecyclerView) findViewById2(R.id.rv_list_recommend);
        recommendAdapter = new RecommendAdapter(getActivity());
        recommendRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recommendRecyclerView.setAdapter(recommendAdapter);
        // A zero change duration makes the rebinds from notifyItemRangeChanged in onFollowSuccess
        // happen without the change cross-fade.
        recommendRecyclerView.getItemAnimator().setChangeDuration(0);

        closeRecommendView = (ImageView) findViewById2(R.id.iv_close_recommend_list);

        // Runs after closeRecommendView is looked up, since it attaches that view's click
        // listener.
        bindAdapterListeners();
        updateTitleBar();
    }

    private void updateTitleBar() {
        View viewById2 = findViewById2(R.id.tv_follow);
        View viewById21 = findViewById2(R.id.title_bar);
        // showType 2 hides the tv_follow heading while keeping its space, and shows the title bar
        // whose left button finishes the host activity.
        if(showType==2){
            viewById2.setVisibility(View.INVISIBLE);
            viewById21.setVisibility(View.VISIBLE);
            ((TextView)viewById21.findViewById(R.id.tv_fqbar_title)).setText("关注");
            viewById21.findViewById(R.id.iv_fqbar_left_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    getActivity().finish();
                }
            });
        }else{
            viewById2.setVisibility(View.VISIBLE);
            viewById21.setVisibility(View.GONE);
        }
    }

    private void bindAdapterListeners() {
        followAdapter.setOnItemClickListener(this::onFollowItemClick);

        // One listener serves both lists; the position it receives indexes whichever adapter was
        // tapped.
        BaseQuickAdapter.OnItemChildClickListener followStatusListener = this::onFollowStatusClick;

        recommendAdapter.setOnItemChildClickListener(followStatusListener);
        followAdapter.setOnItemChildClickListener(followStatusListener);

        closeRecommendView.setOnClickListener(this::onCloseRecommendClick);
    }

    private void onFollowItemClick(BaseQuickAdapter adapter, View view, int position) {
        selectedFollow = (FollowListBean.FollowBean) adapter.getItem(position);
        // Rows with status 2 or 3 lead to a room; any other status opens the user's page.
        if (selectedFollow.getStatus() == 2 ||selectedFollow.getStatus() == 3) {
            // Both ids are compared as strings, so a rid of 15 matches a lastStatusCode of 15. On
            // a match, offline mode enters at once; otherwise the lock check runs and a loading
            // indicator waits for its answer.
            if (TextUtils.equals("" + selectedFollow.getRid(), "" + AppMemContext.lastStatusCode)) {
                if (AppMemContext.offlineMode) {
                    ChatUtils.RoomNavigator.enterRoom(selectedFollow.getRid(), selectedFollow.getRoomType());
                } else {
                    viewModel.checkRoomLock("" + selectedFollow.getRid());
                    LoadingHelper.showLoading(getContext(), "");
                }
            } else {

                // A lastStatusCode of 0 goes straight to the lock check without leaving anything
                // first.
                if (AppMemContext.lastStatusCode == 0) {
                    viewModel.checkRoomLock("" + selectedFollow.getRid());
                    LoadingHelper.showLoading(getContext(), "");
                } else {
                    // With AppMemContext.pageIndex 0 the current room is left and its state reset
                    // before the lock check; any other value asks the user first.
                    if (AppMemContext.pageIndex == 0) {
                        ChatUtils.RoomNavigator.leaveRoom();
                        ChatUtils.RoomNavigator.resetRoomState();
                        viewModel.checkRoomLock("" + selectedFollow.getRid());
                        LoadingHelper.showLoading(getContext(), "");
                    } else {
                        // The cancel button leaves the current room and then runs the lock check;
                        // the confirm button only closes the dialog, keeping the user where they
                        // are.
                        new CommonDialog.ConfirmDialogBuilder(getActivity()).setTitle((CharSequence) null).setMessage(getExitDialogMessage()).setCancelText("退出").setConfirmText("留在直播间")
                                .setCancelable(false).setListener(new CommonDialog.ConfirmListener() {
                            @Override
                            public void onConfirm(BaseDialog dialog) {
                                dialog.dismiss();
                            }

                            @Override
                            public void onCancel(BaseDialog dialog) {
                                dialog.dismiss();
                                AppMemContext.debugMode = false;
                                ChatUtils.RoomNavigator.leaveRoom();
                                ChatUtils.RoomNavigator.resetRoomState();
                                viewModel.checkRoomLock("" + selectedFollow.getRid());
                                LoadingHelper.showLoading(getContext(), "");
                            }
                        }).show();
                    }
                }
            }
        } else {
            ChatUtils.RoomNavigator.openUserPage(selectedFollow.getUid(), selectedFollow.getNickname());
        }
    }

    private void onFollowStatusClick(BaseQuickAdapter adapter, View view, int position) {
        // Only the follow-status child reacts, and an empty list is ignored. An is_follow of 0
        // sends a follow request at once; any other value asks for confirmation before
        // unfollowing.
        if (view.getId() == R.id.tv_follow_status && adapter.getData().size() > 0) {
            FollowListBean.FollowBean bean = (FollowListBean.FollowBean) adapter.getData().get(position);
            if (bean.getIs_follow() == 0) {
                viewModel.followUser(bean.getUid(), position);
            } else {
                showUnfollowDialog(bean, position);
            }
        }
    }

    private void onCloseRecommendClick(View view) {
        hideRecommendPanel();
    }

    private void showUnfollowDialog(FollowListBean.FollowBean bean, int position) {
        new CommonDialog.ConfirmDialogBuilder(getActivity())
                .setTitle((CharSequence) null)
                .setShowTitle(true)
                .setTitle("@" + bean.getNickname())
                .setMessage(getContext().getString(R.string.room_live_user_info_dialog_message, bean.getNickname()))
                .setCancelText(getContext().getString(R.string.common_cancel)).setCancelable(true).setConfirmText(getContext().getString(R.string.common_confirm))
                .setListener(new CommonDialog.ConfirmListener() {
                    @Override
                    public void onConfirm(BaseDialog dialog) {
                        // The result comes back under unfollowSuccessEvent and is handled by
                        // onUnfollowSuccess with this same position.
                        viewModel.unfollowUser(bean.getUid(), position);
                    }

                    @Override
                    public void onCancel(BaseDialog dialog) {
                        dialog.dismiss();
                    }
                }).show();
    }

    private void initRefreshLayout() {
        followRefreshLayout = (FollowSmartRefreshLayout) findViewById2(R.id.srl_follow);
        followRefreshLayout.setRefreshHeader((RefreshHeader) new TomatoHeader(getActivity()));
        followRefreshLayout.setRefreshFooter((RefreshFooter) new TomatoFooter(getActivity()));
        // Content is disabled while refreshing or loading so rows cannot be tapped while the data
        // changes; load more is offered only when the list fills the screen.
        followRefreshLayout.setDisableContentWhenRefresh(true);
        followRefreshLayout.setDisableContentWhenLoading(true);
        followRefreshLayout.setEnableOverScrollBounce(false);
        followRefreshLayout.setEnableLoadMoreWhenContentNotFull(false);
        followRefreshLayout.setEnableFooterTranslationContent(false);
        followRefreshLayout.setOnRefreshListener((OnRefreshListener)this::onRefresh);
        followRefreshLayout.setOnLoadMoreListener((OnLoadMoreListener)this::onLoadMore);
        // Every dispatched touch tries to slide the recommendation panel away.
        followRefreshLayout.setOnDispatchTouchLinstener(() -> toggleRecommendOnTouch());
    }


    private void onRefresh(RefreshLayout refreshLayout) {
        pageIndex = 0;
        viewModel.requestFollowList(String.valueOf(pageIndex));
        // Schedules the refresh to end as failed after 10000 ms; showFollowList ends it earlier
        // when a result arrives.
        followRefreshLayout.finishRefresh(10000, false);
    }

    private void onLoadMore(RefreshLayout refreshLayout) {
        // The page is advanced before the request; showFollowList steps it back on a null result
        // so the same page is asked for again.
        ++pageIndex;
        viewModel.requestFollowList(String.valueOf(pageIndex));
        followRefreshLayout.finishLoadMore(10000, false, false);
    }

    private boolean toggleRecommendOnTouch() {
        // Returns true only when the panel was showing before this touch and has just been sent
        // away.
        boolean recommendHidden1 = recommendHidden;
        hideRecommendPanel();
        return !recommendHidden1;
    }

    @Override
    protected void initStatusHeight() {
        // Registers all result observers with this fragment as lifecycle owner. The first three
        // use the ViewModel's event keys; the lock observers use the fixed paths that
        // FollowViewModel passes to the repository.
        LiveBus.getDefault().subscribe(viewModel.followListEvent, FollowListBean.class).observe(this, this::showFollowList);
        LiveBus.getDefault().subscribe(viewModel.followSuccessEvent, Integer.class).observe(this, this::onFollowSuccess);
        LiveBus.getDefault().subscribe(viewModel.unfollowSuccessEvent, Integer.class).observe(this, this::onUnfollowSuccess);
        LiveBus.getDefault().subscribe("/room/roomLock/getIsLock", LockStatusEntity.class).observe(this, new Observer<Object>() {
            @Override
            public void onChanged(Object o) {
                handleLockStatus(((LockStatusEntity) o));
            }

            public void handleLockStatus(LockStatusEntity data) {
                // The loading shown by onFollowItemClick is dismissed for every response,
                // including empty ones.
                LoadingHelper.dismissLoading();
                if (data != null && !TextUtils.isEmpty(data.getIs_lock())) {
                    // "0" enters the room directly; any other non-empty value asks for a password
                    // first.
                    if ("0".equals(data.getIs_lock())) {
                        ChatUtils.RoomNavigator.enterRoom(selectedFollow.getRid(), selectedFollow.getRoomType());
                    } else {
                        new InputDialogBuilder(getActivity()).setListener(new InputDialogListener() {
                            @Override
                            public void onConfirm(BaseDialog dialog, String value) {
                                // Stored before the verify request so handleVerifyResult can close
                                // this dialog.
                                roomLockDialog = dialog;
                                viewModel.verifyRoomPassword("" + selectedFollow.getRid(), value);
                            }

                            @Override
                            public void onCancel(BaseDialog dialog) {
                                dialog.dismiss();
                            }
                        }).show();
                    }
                } else {
                    LogUtils.e("HallFriendFragment", "onChanged: 2020/1/16状态null了。。。。。");
                }
            }
        });
        LiveBus.getDefault().subscribe("/room/roomLock/verifyRoomLock", BaseResponse.class).observe(this, new Observer<Object>() {
            @Override
            public void onChanged(Object o) {
                handleVerifyResult(((BaseResponse) o));
            }

            public void handleVerifyResult(BaseResponse data) {
                if (data == null) return;
                // Any non-null response closes the password dialog, shows its message if present
                // and enters selectedFollow's room.
                roomLockDialog.dismiss();
                if (!TextUtils.isEmpty(data.getMessage())) {
                    ToastUtils.showShort(data.getMessage());
                }
                ChatUtils.RoomNavigator.enterRoom(selectedFollow.getRid(), selectedFollow.getRoomType());
            }
        });
    }

    private void showFollowList(FollowListBean bean) {
        // A null result ends both the refresh and the load-more with false, leaves the rows
        // untouched and asks for the same page next time.
        if (bean == null) {
            if (pageIndex > 0) pageIndex--;
            followRefreshLayout.finishRefresh(false);
            followRefreshLayout.finishLoadMore(false);
            return;
        }

        // pageIndex 0 marks a refresh, so the old rows are dropped before the new page is
        // appended; later pages are added after the existing rows.
        if (pageIndex == 0) {
            followAdapter.getData().clear();
            followRefreshLayout.finishRefresh(true);
        } else {
            followRefreshLayout.finishLoadMore(true);
        }
        followAdapter.addData(bean.getFollow());

        // Recommendations replace the previous ones and the panel is revealed only when the list is non-empty.
        // Clearing recommendHidden lets the next touch or close click slide it away.
        if (bean.getRecommend().size() > 0) {
            recommendAdapter.getData().clear();
            recommendAdapter.addData(bean.getRecommend());
            ((ViewGroup) closeRecommendView.getParent()).setTranslationY(0);
            ((ViewGroup) closeRecommendView.getParent()).setVisibility(View.VISIBLE);
            recommendHidden = false;
        }
    }

    private void onFollowSuccess(Integer integer) {
        // -1 carries no row; other values are decoded into a follow state and a position within
        // the recommendation list.
        if (integer != -1) {
            // the event packs the follow state into the top two bits and the position into the rest
            int code = SpecUtils.getMode(integer);
            // An unsigned shift by 30 leaves only the top two bits, so code lies in 0..3. For
            // example, 0x40000000 becomes 1 and 0x80000000 (mutual) becomes 2.
            code = code >>> 30;
            int position = SpecUtils.getSize(integer);
            ToastUtils.showShort("关注成功");

            AppMemContext.setVoiceEnabled(true);
            ((FollowListBean.FollowBean) recommendAdapter.getData().get(position)).setIs_follow(code);
            FollowListBean.FollowBean remove = (FollowListBean.FollowBean) recommendAdapter.getData().remove(position);
            recommendAdapter.notifyItemRangeRemoved(position, 1);
            recommendAdapter.notifyItemRangeChanged(0, position + 1);
            followAdapter.addData(remove);
            // Rebinds the appended last row, e.g. index 5 when the follow list now holds 6 rows.
            followAdapter.notifyItemRangeChanged(followAdapter.getItemCount() - 1, 1);
        }
    }

    private void onUnfollowSuccess(Integer integer) {
        // The event value is the row's position in the follow list; -1 is ignored.
        if (integer != -1) {
            ToastUtils.showShort("取消关注成功");
            AppMemContext.setVoiceEnabled(false);
            // intValue selects List.remove(int), removing by index; passing the Integer itself
            // would pick remove(Object). Rows 0 through the removed index are then rebound.
            followAdapter.getData().remove(integer.intValue());
            followAdapter.notifyItemRangeRemoved(integer, 1);
            followAdapter.notifyItemRangeChanged(0, integer + 1);
        }
    }

    /**
     * Picks the leave-room dialog message from AppMemContext.pageIndex. With music paused, 1 and 2
     * give the radio close prompt; otherwise 1 and 2 give the two disconnect prompts. Values with
     * no case give an empty string. The only caller runs when pageIndex is non-zero, so the null
     * cases are not reached from there.
     */
    private String getExitDialogMessage() {
        if (AppMemContext.musicPaused){
            switch (AppMemContext.pageIndex){
                case 0:
                    return null;
                case 1:
                case 2:
                    return "确认关闭电台吗？";
            }
        }
        switch (AppMemContext.pageIndex) {
            case 0:
                return null;
            case 1:
                return "退出后将断开连麦，是否退出房间?";
            case 2:
                return "将断开连麦并于3分钟后关闭直播间，是否退出？";

        }
        return "";

    }

    @Override
    public void initImmersionBar() {
        // Dark status bar text on a white status bar, with the layout fitting system windows.
        ImmersionBar.with(this).statusBarDarkFont(true).fitsSystemWindows(true).statusBarColor(R.color.white).init();
    }

    private void hideRecommendPanel() {
        // Returns early when already hidden, so repeated touches do not restart the animation.
        if (recommendHidden) {
            return;
        }
        View parent = (ViewGroup) closeRecommendView.getParent();
        // Slides the panel's parent down by its own height over 300 ms; showFollowList resets
        // translationY to 0 when showing it again.
        ObjectAnimator animator = ObjectAnimator.ofFloat(parent, "translationY", parent.getHeight());
        animator.setDuration(300);
        animator.start();
        recommendHidden = true;
    }
}
