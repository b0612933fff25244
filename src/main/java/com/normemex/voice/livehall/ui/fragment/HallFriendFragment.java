/*
 * Shows one tab of the hall's room grid inside a parent home fragment, with pull-to-refresh and
 * paged loading through the view model. initViews reads the cached title list, sets up the grid
 * and sends the first request; results come back later on LiveBus observers registered in
 * dataObserver. Those observers fill the adapter, switch between loading, empty and list views,
 * and advance pageIndex. Entering a room, whether from a grid tap, a banner or a remembered
 * session, goes through enterRoom and then a lock check whose observer opens the room or asks for
 * a password. openingPendingRoom decides whether pendingRoomId or selectedRoom is the target.
 */
package com.normemex.voice.livehall.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.CollectionUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.normemex.voice.arch.mvvm.base.AbsLifecycleFragment;
import com.normemex.voice.arch.mvvm.event.LiveBus;
import com.normemex.voice.common.base.AppMemContext;
import com.normemex.voice.common.base.BaseDialog;
import com.normemex.voice.common.data.model.BaseResponse;
import com.normemex.voice.common.data.model.HallHomeFragmentVpTitleseEntity;
import com.normemex.voice.common.data.model.LockStatusEntity;
import com.normemex.voice.common.dialog.CommonDialog.ConfirmDialogBuilder;
import com.normemex.voice.common.dialog.CommonDialog.ConfirmListener;
import com.normemex.voice.common.dialog.LoadingHelper;
import com.normemex.voice.common.dialog.input.InputDialogBuilder;
import com.normemex.voice.common.dialog.input.InputDialogListener;
import com.normemex.voice.common.utils.CacheStore;
import com.normemex.voice.common.utils.ChatUtils.RoomNavigator;
import com.normemex.voice.common.utils.EventKeys;
import com.normemex.voice.common.utils.JsonUtils;
import com.normemex.voice.common.utils.LogUtils;
import com.normemex.voice.common.utils.NetworkUtils;
import com.normemex.voice.common.utils.ToastUtils;
import com.normemex.voice.common.utils.statistics.BindPhoneGuide;
import com.normemex.voice.common.utils.statistics.StatisticsTracker;
import com.normemex.voice.common.widget.TomatoFooter;
import com.normemex.voice.common.widget.TomatoHeader;
import com.normemex.voice.livehall.R;
import com.normemex.voice.livehall.data.model.HallBannerEntity;
import com.normemex.voice.livehall.data.model.HallBannerGiftIconEntity;
import com.normemex.voice.livehall.data.model.HomeIndexEntity;
import com.normemex.voice.livehall.data.model.HomeRoomEntity;
import com.normemex.voice.livehall.ui.activitys.PlanListWebViewActivity;
import com.normemex.voice.livehall.ui.adapter.HallRoomListHeaderSquareAdapter;
import com.normemex.voice.livehall.ui.vm.HallViewModel;
import com.normemex.voice.livehall.ui.widget.BuildRoomDialogs;
import com.normemex.voice.livehall.util.HallRoomArranger;
import com.normemex.voice.livehall.util.HallRoomUtils;

import java.util.List;

public class HallFriendFragment extends AbsLifecycleFragment<HallViewModel> implements View.OnClickListener,
        OnRefreshLoadMoreListener,
        HallRoomListHeaderSquareAdapter.OnRoomItemClickListener {

     /**
      * Set in initViews by casting getParentFragment(), so the parent must be a HallHomeFragment;
      * supplies defaultTabIndex and the viewPager used by the find-play button.
      */
     private HallHomeFragment             parentHomeFragment;
     private RecyclerView                 recyclerView;
     private SmartRefreshLayout           refreshLayout;
     private HallRoomListHeaderSquareAdapter adapter;
     /**
      * Zero-based page sent with the next request; updateLoadMoreState increments it only when a
      * full page arrives, and refreshes reset it to 0.
      */
     private int                          pageIndex    = 0;
     /**
      * Also the threshold for paging: a result shorter than this turns load-more off.
      */
     private int                          pageSize     = 50;//默认50一页
     /**
      * Tab type from the arguments: 0 loads all rooms; 1 also gets banners, the day rank, cached
      * refresh and remembered-room restore; other values load by classType or the special path.
      */
     private int                          roomType     = 1;
     /**
      * 0 selects class-based loading and 1 the special loading calls; any other value makes
      * loadInitialData and loadMoreData send nothing.
      */
     private int                          specialVersion = 0;
     /**
      * Arranged list built from the latest index response; rebuilt from cachedIndex when a refresh
      * reuses cached data.
      */
     private List<HomeRoomEntity>         roomList;
     private List<HallBannerEntity>       bannerList;
     private HallBannerGiftIconEntity     giftIcon;
     /**
      * Room from the last grid tap (or the restored session); lock and enter-room results use it
      * when openingPendingRoom is false.
      */
     private HomeRoomEntity               selectedRoom;
     /**
      * Adapter position of the last grid tap, used to build the room list handed to the room
      * screen.
      */
     int selectedPosition;
     private int parentTabIndex;
     /**
      * Class id taken from the cached title entry at roomType - 1; stays 0 for roomType 0.
      */
     private int                          classType;
     /**
      * Password dialog stored on confirm so the enter-room result observer can dismiss it.
      */
     private BaseDialog                   currentDialog;
     /**
      * Room id from a banner or the remembered session; parsed as an int when opened, so it must
      * be numeric.
      */
     private String                       pendingRoomId;
     private String                       pendingRoomType;
     private ImageView                    loadingView, hintView;
     private boolean userVisible = false;//当前这个fragment是不是用户可见的
     private final     String      platListUrl = "http://h5.voiceapp.example/mobileapp/platList/index#?top=";
    // 横幅列表与礼物图标都返回后才刷新头部
    private volatile int pendingLoadCount = 0;

    /**
     * Start time of the latest tab-1 refresh, compared with lastLoadTime to decide whether cached
     * data is reused.
     */
    private long refreshStartTime;

    /**
     * Set only when a non-empty index response arrives; while it is 0 the difference from the
     * current time is far over a minute, so the first refresh always goes to the network.
     */
    private long lastLoadTime;

    /**
     * Assigned together with lastLoadTime, so whenever onRefresh takes the one-minute reuse branch
     * this already holds a response.
     */
    private HomeIndexEntity cachedIndex;

    /**
     * Bound to the looper of the thread that builds the fragment; it handles no messages itself
     * and is used only to post the delayed session restore.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };
    /**
     * True when entry started from a banner or the remembered session; the lock and enter-room
     * observers then use pendingRoomId and room type 1 instead of selectedRoom.
     */
    private          boolean      openingPendingRoom;

    /**
     * Parses the cached tab titles, turns them into per-type flags and stores the flag at index
     * roomType, so roomType must be a valid index. For example, roomType 2 stores
     * specialVersion[2].
     */
    public static HallFriendFragment newInstance(int roomType) {
        HallFriendFragment fragment            = new HallFriendFragment();
        List<HallHomeFragmentVpTitleseEntity> spList = CacheStore.parseList(CacheStore.getInstance(AppMemContext.homeTitleKey).getString(AppMemContext.titleKey),
                                                                                                                               HallHomeFragmentVpTitleseEntity.class);
        Integer[] specialVersion = HallRoomUtils.specialOpenFlags(spList);
        Bundle            bundle             = new Bundle();
        bundle.putInt("roomType", roomType);
        bundle.putInt("specialVersion", specialVersion[roomType]);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initArguments(Bundle bundle) {
        super.initArguments(bundle);
        roomType = (int) bundle.get("roomType");
        specialVersion = (int) bundle.get("specialVersion");
    }

    @Override
    public int getLayoutId() {
                return R.layout.hall_fragment_home_friend_radio;
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        recyclerView = (RecyclerView) findViewById(R.id.rv_recommand);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.srl);
        loadingView = (ImageView) findViewById(R.id.iv_loads);
        hintView = (ImageView) findViewById(R.id.iv_hint_bgs);

        parentHomeFragment = (HallHomeFragment) getParentFragment();
        parentTabIndex = parentHomeFragment.defaultTabIndex;

        // A linear interpolator keeps the loading spin at a constant speed instead of easing in
        // and out.
        Animation loadAnimation = AnimationUtils.loadAnimation(getActivity(), com.normemex.voice.common.R.anim.anim_loading);
        LinearInterpolator lin=new LinearInterpolator();
        loadAnimation.setInterpolator(lin);

        startLoadingAnimation(loadAnimation);

        loadClassType();

        refreshLayout.setTag(roomType);

        setupViews();

        loadInitialData();

        // Restores a remembered room 200 ms after setup, after the first list request has already
        // been sent.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                tryEnterLastRoom();
            }
        }, 200);

        // Only the main tab shows the banner header, so only it asks for banners and the day rank
        // here.
        if (roomType == 1) {
            requestBanners();
            requestDayRank();
        }

    }

    /**
     * Registers this fragment for refresh and load-more callbacks and builds a two-column grid
     * adapter.
     */
    private void setupViews() {
        refreshLayout.setOnRefreshLoadMoreListener(this);//刷新监听事件
        refreshLayout.setRefreshHeader((RefreshHeader) new TomatoHeader(getActivity()));
        refreshLayout.setRefreshFooter((RefreshFooter) new TomatoFooter(getActivity()));
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2){
            @Override
            public boolean canScrollVertically() {
                return true; //是否可以滚动
            }
        };

        // Header style 1 when the parent's default tab index is -1, otherwise 2.
        int headerStyle = parentTabIndex == -1 ? 1 : 2;

        recyclerView.setLayoutManager(layoutManager);
        if (roomType == 1) {

            // Header positions and type-title rows take the full width of 2 columns, while room
            // cells take 1, giving two rooms per row. The lookup reads adapter, which is assigned
            // just below, before any layout pass calls it.
            layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    if (adapter.isHeaderPosition(position)) {
                        return layoutManager.getSpanCount();
                    }
                    if (HallRoomArranger.getInstance().hasTypeTitle(position, adapter.roomList, adapter.headerEnabled)) {
                        return 2;
                    }
                    return 1;
                }
            });

            // The third argument is true only for tab 1, turning on the header that holds banners
            // and buttons.
            adapter = new HallRoomListHeaderSquareAdapter(getActivity(), layoutManager, true, headerStyle);

        } else {
            adapter = new HallRoomListHeaderSquareAdapter(getActivity(), layoutManager, false, headerStyle);
        }

        adapter.setOnRoomClickListener(this);

        recyclerView.setHasFixedSize(true);//item高度固定，提高性能
        recyclerView.setAdapter(adapter);

    }

    private HallViewModel mViewModel;

    @Override
    protected void dataObserver() {
        super.dataObserver();
        // Keeps the base class's view model in a field that every other method uses.
        mViewModel = viewModel;

         LiveBus.get().with(mViewModel.getTypeKey(roomType), HomeIndexEntity.class).observe(this, new Observer() {
             @Override
             public void onChanged(Object o) {
                 handleHomeIndex((HomeIndexEntity) o);
             }

             // An empty or null recommend list shows the empty view and leaves the cache alone.
             // Otherwise the response is cached with its time, arranged into rows and shown.
             // finishRefresh runs in every case so the header spinner always stops.
             public void handleHomeIndex(HomeIndexEntity response) {
                if (response != null) {
                    if (response.getRecommendRoom() == null || response.getRecommendRoom().isEmpty()) {
                        showEmptyView();
                    } else {
                        cachedIndex = response;
                        lastLoadTime = System.currentTimeMillis();
                        roomList = HallRoomArranger.getInstance().buildRoomList(response);
                        adapter.setRoomList(roomList);
                        // Paging is judged on the raw recommend list, not the arranged one: 50
                        // recommended rooms move pageIndex to 1 and keep load-more on.
                        updateLoadMoreState(response.getRecommendRoom());
                        showListView();
                    }
                } else {
                    showEmptyView();
                }

                refreshLayout.finishRefresh();
            }
         });

        LiveBus.get().with(mViewModel.roomListKey, List.class).observe(this, new Observer() {
            @Override
            public void onChanged(Object o) {
                handleRoomList((List<HomeRoomEntity>) o);
            }

            // Replaces the whole list with a plain room list; empty or null shows the empty view
            // instead.
            public void handleRoomList(List<HomeRoomEntity> response) {
                if (response == null || response.isEmpty()) {
                    showEmptyView();
                } else {
                    adapter.setRoomList(response);
                    updateLoadMoreState(response);
                    showListView();
                }
                refreshLayout.finishRefresh();
            }
        });

        LiveBus.get().with(mViewModel.tagKey, HomeIndexEntity.class).observe(this, new Observer() {
            @Override
            public void onChanged(Object o) {
                handleFollowIndex((HomeIndexEntity) o);
            }

            // Uses the follow list of the index response as the whole room list, with the same
            // empty handling as the recommend path.
            public void handleFollowIndex(HomeIndexEntity response) {
                if (response != null) {
                    if (response.getFollow() == null || response.getFollow().isEmpty()) {
                        showEmptyView();
                    } else {
                        adapter.setRoomList(response.getFollow());
                        showListView();
                        updateLoadMoreState(response.getFollow());
                    }
                } else {
                    showEmptyView();
                }
                refreshLayout.finishRefresh();
            }
        });

        LogUtils.log("mViewModel getMoreRecommend = " + mViewModel.getLevelKey(roomType));
        LiveBus.get().with(mViewModel.getLevelKey(roomType), List.class).observe(this, new Observer() {
            @Override
            public void onChanged(Object o) {
                handleMoreRecommend((List<HomeRoomEntity>) o);
            }

            // Appends a further page. A null page still reaches updateLoadMoreState, which then
            // turns load-more off; finishLoadMore stops the footer either way.
            public void handleMoreRecommend(List<HomeRoomEntity> response) {
                if (response != null) {
                    adapter.appendRooms(response);
                }
                updateLoadMoreState(response);
                refreshLayout.finishLoadMore();
            }
        });

        LiveBus.get().with(mViewModel.getNameKey(roomType), LockStatusEntity.class).observe(this, new Observer() {
            @Override
            public void onChanged(Object o) {
                handleLockStatus((LockStatusEntity) o);
            }

            // In the pending flow only a non-null status is needed. In the grid flow selectedRoom
            // must also be set, otherwise the result is ignored.
            public void handleLockStatus(LockStatusEntity response) {
                if (openingPendingRoom) {
                    if (response == null) {
                        return;
                    }

                } else if (selectedRoom == null || response == null) {
                    return;
                }

                // Hidden before the is_lock check, so the loading indicator also goes away when
                // the status field is empty.
                LoadingHelper.hideLoading();

                if (TextUtils.isEmpty(response.getIs_lock())) {
                    LogUtils.logTag("HallFriendFragment", "onChanged: 2020/1/16状态null了。。。。。");
                    return;
                }

                // "0" opens the room at once: the pending flow by numeric id, the grid flow with
                // the filtered room list and the adapter's selected position. Any other value asks
                // for a password first.
                if ("0".equals(response.getIs_lock())) {
                    if (openingPendingRoom) {
                        RoomNavigator.openRoomById(Integer.parseInt(pendingRoomId), 1);
                    } else {
                        RoomNavigator.openRoomInList(JsonUtils.toJson(adapter.filterRoomsKeepingPosition(selectedPosition)), adapter.getSelectedPosition());

                    }
                } else {
                    // Confirm stores the dialog for the enter-room observer to dismiss, then sends
                    // the password: type 1 with pendingRoomId for pending entry, or this tab's
                    // type with the selected room's id.
                    new InputDialogBuilder(getActivity()).setListener(new InputDialogListener() {
                        @Override
                        public void onConfirm(BaseDialog dialog, String password) {
                            currentDialog = dialog;
                            if (openingPendingRoom) {
                                mViewModel.enterLockedRoom(1, pendingRoomId, password);
                            } else {
                                mViewModel.enterLockedRoom(roomType, selectedRoom.getRid(), password);
                            }
                        }

                        @Override
                        public void onCancel(BaseDialog dialog) {
                            dialog.dismiss();
                        }
                    }).show();
                }


            }
        });

        LiveBus.get().with(mViewModel.getTitleKey(roomType), BaseResponse.class).observe(this, new Observer() {
            @Override
            public void onChanged(Object o) {
                handleResponse((BaseResponse) o);
            }

            // currentDialog must have been set by the password dialog before a non-null result
            // arrives here. The server message is shown as a toast when present, then the room
            // opens by id or from the selected room's JSON.
            public void handleResponse(BaseResponse response) {
                if (response == null) {
                    return;
                }
                currentDialog.dismiss();
                if (!TextUtils.isEmpty(response.getMessage())) {
                    ToastUtils.show(response.getMessage());
                }

                if (openingPendingRoom) {
                    RoomNavigator.openRoomById(Integer.parseInt(pendingRoomId), 1);
                } else {
                    RoomNavigator.openRoomByJson(JsonUtils.toJson(selectedRoom));
                }
            }
        });
        LiveBus.get().with(EventKeys.UI_EVENT_22, Boolean.class).observe(this, new Observer() {
            @Override
            public void onChanged(Object o) {
                handleScrollRefresh((Boolean) o);
            }

            // The Boolean payload is not read. Only the tab the user can see scrolls to the top
            // and starts an automatic refresh, which calls onRefresh.
            public void handleScrollRefresh(Boolean response) {//刷新并且滚动到最顶
                if (userVisible) {//这个页面是用户可见的
                    LogUtils.logTag("setUserVisibleHint", "更新啦");
                    recyclerView.scrollToPosition(0);
                    refreshLayout.autoRefresh();
                }
            }
        });
        LiveBus.get().with(mViewModel.bannerListKey, List.class).observe(this, new Observer() {
            @Override
            public void onChanged(Object o) {
                handleBannerList((List<HallBannerEntity>) o);
            }

            // Banner list and gift icon count toward a join of two. For example, the banners
            // arrive (count 1), then the icon (count 2), so the header is set with both and the
            // counter resets. Either order works, and a null banner list still counts.
            public void handleBannerList(List<HallBannerEntity> response) {
                pendingLoadCount++;
                bannerList = response;

                if (pendingLoadCount == 2) {
                    adapter.setBannerData(bannerList, giftIcon);
                    pendingLoadCount = 0;
                }
            }
        });

        LiveBus.get().with(mViewModel.giftIconKey, HallBannerGiftIconEntity.class).observe(this, new Observer() {
            @Override
            public void onChanged(Object o) {
                handleGiftIcon((HallBannerGiftIconEntity) o);
            }

            // A null icon still counts toward the join but keeps the icon from the previous round.
            public void handleGiftIcon(HallBannerGiftIconEntity response) {
                pendingLoadCount++;
                if (response != null) {
                    giftIcon = response;
                }
                if (pendingLoadCount == 2) {
                    adapter.setBannerData(bannerList, giftIcon);
                    pendingLoadCount = 0;
                }
            }
        });

        LiveBus.get().with(mViewModel.weightKey, Boolean.class).observe(this, new Observer() {
            @Override
            public void onChanged(Object o) {
                handleStealthResult((Boolean) o);
            }

            // On success the cached user's stealth flag is set to 0 locally; on failure the user
            // gets a toast asking to retry.
            public void handleStealthResult(Boolean result) {
                if (result) {
                    AppMemContext.getUser().setStealth(0);
                } else {
                    ToastUtils.show("设置失败,请重试");
                }
            }
        });

    }

    /**
     * Chooses the request: roomType 0 loads all rooms, otherwise specialVersion 0 loads by class
     * and 1 loads the special list. Any other specialVersion sends nothing, and the loading view
     * stays up.
     */
    private void loadInitialData() {
        LogUtils.log("------------initIndexData roomType = " + roomType);
        if (roomType == 0) {
            mViewModel.loadAllRooms(roomType, pageSize, pageIndex);

        } else {
            if (specialVersion == 0) {
                mViewModel.loadRoomsByClass(pageIndex, pageSize, classType);
            } else if (specialVersion == 1) {
                mViewModel.loadSpecialRooms(roomType,false);
            }
        }
    }

    /**
     * Resets paging and turns load-more back on before asking for page 0 again.
     */
    private void reloadData() {
        LogUtils.log("------------initIndexData roomType = " + roomType);
        pageIndex = 0;
        refreshLayout.setEnableLoadMore(true);
        loadInitialData();
    }

    /**
     * Uses the same choice as loadInitialData with the current pageIndex; the special path
     * switches to its paged more-rooms call.
     */
    private void loadMoreData(){
        if (roomType == 0) {
            mViewModel.loadAllRooms(roomType, pageSize, pageIndex);

        } else {
            if (specialVersion == 0) {
                mViewModel.loadRoomsByClass(pageIndex, pageSize, classType);
            } else if (specialVersion == 1) {
                mViewModel.loadMoreSpecialRooms(roomType, pageSize, pageIndex);
            }
        }
    }

    /**
     * With pageSize 50, a page of 50 moves pageIndex up by one and keeps load-more on. A page of
     * 30, or null, turns load-more off and leaves pageIndex unchanged. Every result handler calls
     * this, so pageIndex counts the full pages received.
     */
    public void updateLoadMoreState(List<HomeRoomEntity> abc) {
        if (abc == null || abc.size() < pageSize) {
            refreshLayout.setEnableLoadMore(false);
        }else {
            pageIndex++;
            refreshLayout.setEnableLoadMore(true);
        }
    }

    @Override
    public void onLoadMore(RefreshLayout layout) {
        loadMoreData();
    }

    private void requestBanners() {
        mViewModel.loadBanners();
    }

    private void requestDayRank() {
        mViewModel.loadRank("day", 0, 3);
    }

    @Override
    public void onRefresh(RefreshLayout layout) {
        if (roomType == 1) {

            refreshStartTime = System.currentTimeMillis();

            // 一分钟内再次刷新时复用已缓存的首页数据
            if ((refreshStartTime - lastLoadTime) < (60 * 1000L)) {
                LogUtils.log("---复用数据---");
                // pageIndex is reset first so updateLoadMoreState can count the cached full page
                // again, moving it back to 1.
                pageIndex = 0;
                roomList = HallRoomArranger.getInstance().buildRoomList(cachedIndex);
                adapter.setRoomList(roomList);
                updateLoadMoreState(cachedIndex.getRecommendRoom());
                refreshLayout.finishRefresh();
                return;
            }
        }

        reloadData();

        if (roomType == 1) {
            requestBanners();
            requestDayRank();
        }
    }

    private void showCreateRoomDialog() {
        // Opens the create-room dialog wired to this view model, with its room list refreshed.
        new BuildRoomDialogs.BuildRoomDialog(getActivity()).setViewModel(mViewModel).refreshRooms().show();
    }

    /**
     * Compares rid with AppMemContext.lastStatusCode as text. For a different room: if
     * lastStatusCode is 0 the lock check starts at once; if pageIndex is 0 the current room is
     * left and released first; otherwise a confirmation is shown. For the same room while music is
     * paused, pending entry reopens by id and grid entry returns to the room; if music is not
     * paused the lock check runs again. The roomType parameter hides the field.
     */
    private void enterRoom(String rid, int roomType, Boolean isPending) {
        if (!TextUtils.equals(rid, "" + AppMemContext.lastStatusCode)) {
            if (AppMemContext.lastStatusCode == 0) {
                //上一个没有进入房间
                mViewModel.checkRoomLock(roomType, rid);
                return;
            } else {
                if (AppMemContext.pageIndex == 0) {
                    RoomNavigator.leaveRoom();
                    RoomNavigator.releaseRoom();
                    mViewModel.checkRoomLock(roomType, rid);
                    return;
                }
            }

            // The dialog cannot be dismissed by tapping outside. Confirm only closes it and keeps
            // the current room; cancel clears debugMode, leaves and releases the current room,
            // then starts the lock check for the new one.
            new ConfirmDialogBuilder(getActivity()).setTitle((CharSequence) null).setMessage(getExitMessage()).setCancelText("退出").setConfirmText("留在直播间").setCancelable(false).setListener(new ConfirmListener() {
                @Override
                public void onConfirm(BaseDialog dialog) {
                    dialog.dismiss();
                }

                @Override
                public void onCancel(BaseDialog dialog) {
                    dialog.dismiss();
                    AppMemContext.debugMode = false;
                    RoomNavigator.leaveRoom();
                    RoomNavigator.releaseRoom();
                    mViewModel.checkRoomLock(roomType, rid);
                }
            }).show();
        } else {
            if (AppMemContext.musicPaused) {
                if (isPending) {
                    RoomNavigator.openRoomById(Integer.parseInt(rid), 1);
                } else {
                    RoomNavigator.returnToRoom();
                }
            } else {
                mViewModel.checkRoomLock(roomType, rid);
            }
        }
    }

    /**
     * With voiceEnabled, pageIndex 1 or 2 returns one message and anything else returns null.
     * Without it, 0 gives null, 1 and 2 give their own messages, and other values give an empty
     * string.
     */
    private String getExitMessage() {
        if (AppMemContext.voiceEnabled) {
            switch (AppMemContext.pageIndex) {
                case 1:
                case 2:
                    return "确认关闭电台吗？";
            }
            return null;
        }

        switch (AppMemContext.pageIndex) {
            case 0:
                return null;
            case 1:
                return "退出后将断开连麦，是否退出房间?";
            case 2:
                return "将断开连麦并于3分钟后关闭直播间，是否退出？";
            default:
                return "";
        }
    }

    //房间被选中的Item
    @Override
    public void onRoomClick(HomeRoomEntity room, int pos) {
        selectedRoom = room;
        selectedPosition = pos;
        openingPendingRoom = false;
        StatisticsTracker.track("N1");
        enterRoom(selectedRoom.getRid(), roomType, false);
    }

    @Override
    public void onBannerClick(int index) {
        StatisticsTracker.track("N2");
        if (CollectionUtils.isEmpty(bannerList)) {
            return;
        }

        String content_type = bannerList.get(index) .getFocus_kind();//0跳转到H5   1直播间
        if (TextUtils.equals(content_type, "0")) {
            String url = bannerList.get(index) .getFocus_link_url();
            if (!TextUtils.isEmpty(url)) {
                Bundle bundle = new Bundle();
                bundle.putString("url", url + "?token=" + AppMemContext.getToken());
                bundle.putString("title", bannerList.get(index) .getFocus_title());
                RoomNavigator.openWebPage(bundle);
            }
        } else if (TextUtils.equals(content_type, "1")) {
            pendingRoomId = bannerList.get(index) .getFocus_rid();//房号
            pendingRoomType = bannerList.get(index) .getRoom_type();//房间类型
            openingPendingRoom = true;
            enterRoom(pendingRoomId, roomType, openingPendingRoom);
        }
    }

    @Override
    public void onViewClick(int viewId) {
        if (viewId == R.id.iv_hall_build_room) {
            StatisticsTracker.track("C1");
            // A user without a bound phone is sent to the phone-binding guide. A user with stealth
            // 1 is asked to turn it off first; anyone else gets the create-room dialog.
            if (TextUtils.isEmpty(AppMemContext.getUser().getPhone())) {
                BindPhoneGuide.show(getActivity());
            } else {

                if (AppMemContext.getUser().getStealth() == 1) {
                    unregisterLiveBusKeys();
                } else {
                    showCreateRoomDialog();
                }

            }
        } else if (viewId == R.id.iv_hall_gift_list) {
            StatisticsTracker.track("N8");
            // Adds 70% of the inherited notchScreenHeight to the page URL as its top value.
            PlanListWebViewActivity.open(getActivity(), platListUrl + (notchScreenHeight * 0.7));
        } else if (viewId == R.id.iv_hall_encounter) {
            StatisticsTracker.track("N3");
            RoomNavigator.openEncounter();
        } else if (viewId == R.id.iv_hall_find_play) {
            StatisticsTracker.track("N17");
            // Moves the parent's pager to its default tab.
            parentHomeFragment.viewPager.setCurrentItem(parentTabIndex);
        }
    }

    /**
     * Tab n maps to title entry n - 1; for example, roomType 3 reads spList.get(2). roomType 0 has
     * no entry, so classType stays 0.
     */
    private void loadClassType() {
        List<HallHomeFragmentVpTitleseEntity> spList = CacheStore.parseList(CacheStore.getInstance(AppMemContext.homeTitleKey).getString(AppMemContext.titleKey),
                                                                  HallHomeFragmentVpTitleseEntity.class);
        if (roomType > 0)
            classType = spList.get(roomType - 1).getClass_type();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.userVisible = isVisibleToUser;
        LogUtils.logTag("setUserVisibleHint","---------" + userVisible);
    }


    /**
     * Runs only on tab 1, with a stored session string and the hall flag on. It parses the session
     * into a room, enters it as pending entry, then clears the flag that isHallEnabled checked.
     */
    private void tryEnterLastRoom() {
        if (roomType == 1 && !TextUtils.isEmpty(AppMemContext.sessionId) && mViewModel.isHallEnabled()) {
            selectedRoom = JsonUtils.fromJson(AppMemContext.sessionId, HomeRoomEntity.class);
            pendingRoomId = selectedRoom.getRid();
            openingPendingRoom = true;

            enterRoom(pendingRoomId, roomType, true);
            mViewModel.clearHallFlag();
        }
    }

    /**
     * Without a network the spinner and list are hidden, leaving the hint image. With a network
     * the hint and list are hidden and the spinner runs. Either way the list stays hidden until
     * showListView.
     */
    private void startLoadingAnimation(Animation loadAnimation) {//加载中动画
        if (!NetworkUtils.isConnected()) {//没有网络
            loadingView.setVisibility(View.GONE);//没网络时，隐藏加载中动画
            recyclerView.setVisibility(View.GONE);
        }else {
            hintView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
            loadingView.setAnimation(loadAnimation);
        }
    }

    //加载无数据页面
    private void showEmptyView() {
        // Called for empty or null results: stops the spinner and replaces the list with the hint
        // image.
        loadingView.clearAnimation();
        loadingView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
        hintView.setVisibility(View.VISIBLE);
    }

    //加载数据页面
    private void showListView() {
        // Called once rooms are set: stops the spinner, hides the hint and shows the list.
        loadingView.clearAnimation();
        loadingView.setVisibility(View.GONE);
        hintView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
    }


    /**
     * Asks the user to turn off stealth. Confirm requests stealth 0 and opens the create-room
     * dialog straight away, without waiting for the stealth result; cancel does nothing.
     */
    public void unregisterLiveBusKeys() {//关闭隐身弹窗
        new ConfirmDialogBuilder(getActivity()).setMessage("你当前为神秘人身份，关闭神秘人身份可正常开房").setCancelText("返回").setConfirmText("关闭神秘人").setListener(new ConfirmListener() {
            @Override
            public void onConfirm(BaseDialog dialog) {
                mViewModel.setStealth(0);
                showCreateRoomDialog();
            }

            @Override
            public void onCancel(BaseDialog dialog) {
            }
        }).show();
    }


}
