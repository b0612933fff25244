/*
 * Bottom-sheet gift panel for a live voice room: it turns a map of gift lists keyed by tab index
 * (0, 1, 2) into tab pages of 4-column, 8-gift grids, tracks the chosen gift and recipients, and
 * sends through a GiftPanelPresenter. Picking a gift goes through onGiftSelected, which sets
 * selectedGift, sendType and the flower and red-pack flags. A send goes through canSend, then
 * sendToSelected when the all-mic switch is on, otherwise sendSingle. showWithGifts must supply
 * the gifts and mics before the first show, because onCreateDialog builds views, pagers and
 * LiveBus observers only once per instance. onDismiss resets the recipient state while the chosen
 * gift and amount are kept.
 */
package com.normemex.voice.liveroom.ui.gift;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.CollectionUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;
import com.normemex.voice.arch.mvvm.event.LiveBus;
import com.normemex.voice.common.base.AppMemContext;
import com.normemex.voice.common.base.BaseDialog;
import com.normemex.voice.common.data.model.BaseResponse;
import com.normemex.voice.common.data.model.FollowStateEntity;
import com.normemex.voice.common.dialog.CommonDialog;
import com.normemex.voice.common.image.loader.ImageLoader;
import com.normemex.voice.common.network.ApiConstants;
import com.normemex.voice.common.utils.CountDownHelper;
import com.normemex.voice.common.utils.LifecycleUtils;
import com.normemex.voice.common.utils.LogUtils;
import com.normemex.voice.common.utils.ScreenUtils;
import com.normemex.voice.common.utils.ToastUtils;
import com.normemex.voice.common.utils.ChatUtils.RoomNavigator;
import com.normemex.voice.common.utils.statistics.StatisticsTracker;
import com.normemex.voice.liveroom.R;
import com.normemex.voice.liveroom.chatutil.LiveBusKeys;
import com.normemex.voice.liveroom.chatutil.LiveRoomHelper2;
import com.normemex.voice.liveroom.data.model.GiftEntity;
import com.normemex.voice.liveroom.data.model.OnlineMicEntity;
import com.normemex.voice.liveroom.data.model.SendGiftBackEntity;
import com.normemex.voice.liveroom.data.model.TruthRedPackArg;
import com.normemex.voice.liveroom.data.model.chat.StockGiftMsgEntity;
import com.normemex.voice.liveroom.ui.RoomManager;
import com.normemex.voice.liveroom.ui.redpack.RedPackDialogs;
import com.normemex.voice.liveroom.widget.CircleGressBarDoubleHit;
import com.normemex.voice.liveroom.widget.CustomViewPager2;
import com.normemex.voice.liveroom.widget.indicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GiftDialog extends DialogFragment implements View.OnClickListener, BaseQuickAdapter.OnItemChildClickListener, GiftAdapter.OnGiftSelectedListener, GiftCallback {
    private Switch noRunwaySwitch;//不飘屏状态； 0--表示不飘屏，1--表示飘屏(默认)；
    private View titleLayout;
    /**
     * Holds room info, the target uid, the mic selection and all network calls; it stays null when
     * the framework recreates the fragment through the no-arg constructor.
     */
    private GiftPanelPresenter listener;
    private View rootView;
    private View amountSelectLayout;//点击弹出数量选择窗
    /**
     * The key is the tab index; only the entry at specialTabIndex is replaced later, by
     * onGiftsLoaded.
     */
    private HashMap<Integer, List<GiftEntity>> giftMap = new HashMap<>();
    private PagerAdapter parentAdapter;
    private List<ViewPager> tabPagers;
    /**
     * Index of the giftPager page on screen, kept in step by onPageSelected and the tab clicks; it
     * decides sendType when a gift is picked.
     */
    public int currentTab = 0;
    private List<View> pageViews;
    private List<LiveGiftPagerAdapter> pagerAdapters;
    private TextView hotTabText;
    private TextView exclusiveTabText;
    private TextView specialTabText;
    private CustomViewPager2 giftPager;
    private LinearLayout sendAmountLayout;
    private TextView amountText;
    private RelativeLayout singleUserLayout;
    private RecyclerView onlineUserList;
    private Switch allSwitch;
    private LinearLayout micLayout;
    private TextView anchorNameText;
    private ImageView anchorAvatar;
    private TextView dataButton;
    private TextView followButton;
    private TextView diamondText;
    private TextView goldBeanText;
    private RelativeLayout chargeLayout;
    private TextView micNumText;
    private SpeakingUserAdapter speakingAdapter;
    private List<OnlineMicEntity> onlineMics = new ArrayList<>();
    private PopupWindow amountPopup;
    private AmountAdapter amountAdapter;
    /**
     * Tab index and page index of the previously picked gift, used to reach that page's
     * GiftAdapter through pagerAdapters and cancel its selection.
     */
    private int lastTab = 0;
    private int lastPosition = 0;
    /**
     * Quantity per recipient; it starts at 1, is set by the amount popup or onAmountChanged, and
     * is forced back to 1 when a gid 2 gift is picked.
     */
    private int sendCount = 1;
    /**
     * Becomes 1 when the gift is picked while the specialTabIndex tab is showing and 2 otherwise,
     * and is passed straight to sendGift.
     */
    private int sendType = 2;
    /**
     * Set once the user taps a mic in the list; from then on sendSingle reads the presenter's
     * selected mics instead of selectedUid.
     */
    private boolean manualSelect;
    /**
     * The single recipient uid used when there is no manual selection; empty means nobody, which
     * sendSingle rejects with a toast.
     */
    private String selectedUid = "";
    public GiftEntity selectedGift;//选中的礼物
    /**
     * Mirrors allSwitch; when true, canSend routes to sendToSelected, and sendRedPack receives it
     * as 1 or 0.
     */
    private boolean allSelected = false;
    /**
     * True from onCreateDialog until onDismiss; while true, updateOnlineMics drops incoming mic
     * lists so the shown recipients do not change under the user.
     */
    private boolean dialogShown = false;
    private int noRunwayFlag = 1;  //飘屏
    /**
     * Set when the panel opens for a specific target in a mic-list room, so that turning the
     * all-mic switch off does not clear selectedUid.
     */
    private boolean singleTargetLocked = false;
    /**
     * These three flags are set together by onGiftSelected for tab "13" gifts; isTruthRedPack and
     * isRedPackGift choose between the two red-pack send paths.
     */
    private boolean isRedPackTab = false;
    private boolean isTruthRedPack = false;
    private boolean isRedPackGift = false;

    private View sendView;

    private View doubleHitLayout;
    private CircleGressBarDoubleHit doubleHitBar;//用户送礼赠送按钮倒计时控件
    private ConstraintLayout namingLayout;
    private TextView namingEventText;
    private TextView namingContentText;

    private View clickMask;
    /**
     * Cached on the first onCreateDialog; later shows of the same instance reuse it, so its views
     * and observers are not built twice.
     */
    private Dialog dialog;
    private View welfareTipLayout;//福利礼物提示
    private View welfareRuleView;
    /**
     * Limits the package reload that swiping onto the special tab triggers to the first such
     * visit.
     */
    private boolean firstTabVisit = true;

    /**
     * Needed for framework recreation; listener stays null here, which makes onCreate close the
     * dialog.
     */
    public GiftDialog() {

    }

    public GiftDialog(GiftPanelPresenter listener) {
        this.listener = listener;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Recreated by the framework without its presenter, it closes; the room opens a new one.
        if (listener == null) {
            setShowsDialog(false);
            dismissAllowingStateLoss();
        }
    }

    /**
     * Use this instead of show so that initPagers and the recipient header see the new data; once
     * the dialog has been built, only refreshInfo and refreshCurrentPage read the fields again.
     */
    public void showWithGifts(FragmentManager fm, HashMap<Integer, List<GiftEntity>> giftMap, List<OnlineMicEntity> mics) {
        this.giftMap = giftMap;
        this.onlineMics = mics;
        show(fm, "gift");
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            // Removing this fragment first lets the same instance be shown again without an
            // already-added error; any exception is printed and swallowed, so a failed show leaves
            // the dialog hidden.
            manager.beginTransaction().remove(this).commitAllowingStateLoss();
            super.show(manager, tag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each tab's list is split into pages of 8 gifts. For example, 19 gifts give 19 / 8 = 2 full
     * pages plus a remainder of 3, so 3 pages of 8, 8 and 3. Each page's GiftAdapter gets the tab
     * index and page index, which come back to onGiftSelected as the category and position.
     */
    private void initPagers() {
        pageViews = new ArrayList<>();
        tabPagers = new ArrayList<>();
        pagerAdapters = new ArrayList<>();
        int tabCount = giftMap.size();
        for (int j = 0; j < giftMap.size(); j++) {
            // Only the three tabs' keys (0, 1 and 2) get a page, so positions in pageViews,
            // tabPagers and pagerAdapters equal the map key.
            if (giftMap.size() > 3 && j > 2) {
                LogUtils.log("giftMap", "--continue--" + "giftMap" + "----" + giftMap.size());
                continue;
            }
            LogUtils.log("giftMap", "----" + "giftMap" + "----" + giftMap.size());

            List<RecyclerView> recyclerViews = new ArrayList<>();
            View pageView = View.inflate(getContext(), R.layout.room_live_gift_pager, null);
            CirclePageIndicator indicator = pageView.findViewById(R.id.cpi);
            ViewPager tabPager = pageView.findViewById(R.id.vp_child);


            List<GiftEntity> gifts = giftMap.get(j);
            if (gifts != null) {
                // Ceiling division; an empty list gives 0 pages, so that tab's pager has no pages
                // at all.
                int pageCount = gifts.size() / 8;
                if (gifts.size() % 8 > 0) {
                    pageCount++;
                }
                for (int i = 0; i < pageCount; i++) {
                    List<GiftEntity> tempList = new ArrayList<>();
                    View recycler = View.inflate(getContext(), R.layout.room_live_gift_recycler, null);
                    RecyclerView giftRecyclerView = recycler.findViewById(R.id.rv_gift);
                    // The bound check keeps the last page from reading past the list when it holds
                    // fewer than 8 gifts.
                    for (int k = i * 8; k < (i + 1) * 8; k++) {
                        if (k < gifts.size()) {
                            GiftEntity temp = gifts.get(k);
                            tempList.add(temp);
                        }
                    }
                    giftRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 4));
                    GiftAdapter giftAdapter = new GiftAdapter(getContext(), tempList, j, i);
                    ((SimpleItemAnimator) giftRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
                    giftRecyclerView.setAdapter(giftAdapter);
                    recyclerViews.add(giftRecyclerView);
                    giftAdapter.setOnGiftSelectedListener(this);
                }
            }
            LiveGiftPagerAdapter liveGiftPagerAdapter = new LiveGiftPagerAdapter(recyclerViews);
            tabPager.setAdapter(liveGiftPagerAdapter);
            pagerAdapters.add(liveGiftPagerAdapter);
            indicator.setViewPager(tabPager);
            tabPagers.add(tabPager);
            pageViews.add(pageView);
        }

        // When the first gift of tab 0 has a have value of 0 or less, a countdown from its
        // remaintime refreshes the first page of tab 0 on each tick. That page exists because a
        // non-empty list gives at least one page.
        List<GiftEntity> specialGifts = giftMap.get(0);
        if (specialGifts != null && !specialGifts.isEmpty() && specialGifts.get(0) != null) {
            if (specialGifts.get(0).getHave() <= 0) {
                RecyclerView recyclerView = (RecyclerView) pagerAdapters.get(0).getViews().get(0);
                GiftAdapter adapter = (GiftAdapter) recyclerView.getAdapter();
                new CountDownHelper().start(giftMap.get(0).get(0).getRemaintime(), new CountDownHelper.CountDownListener() {
                    @Override
                    public void action(long millisUntilFinished) {
                        adapter.refreshCountdown();
                    }
                });
            }

        }
        parentAdapter = new ParentAdapter(giftMap, pageViews);
        giftPager.setAdapter(parentAdapter);
        // A limit of 5 is above the three tab pages, so ViewPager keeps all of them attached
        // instead of destroying and recreating them while swiping.
        giftPager.setOffscreenPageLimit(5);

    }

    /**
     * Rebuilds only the specialTabIndex tab from giftMap, with the same 8-per-page split as
     * initPagers. It reuses that tab's LiveGiftPagerAdapter and sets it on the pager again so that
     * old pages are dropped and new ones instantiated. It needs initPagers to have created an
     * entry at index specialTabIndex.
     */
    public void refreshCurrentPage() {
        List<RecyclerView> recyclerViews = new ArrayList<>();
        ViewPager tabPager = tabPagers.get(specialTabIndex);

        List<GiftEntity> gifts = giftMap.get(specialTabIndex);
        if (gifts != null) {
            int pageCount = gifts.size() / 8;
            if (gifts.size() % 8 > 0) {
                pageCount++;
            }
            for (int i = 0; i < pageCount; i++) {
                List<GiftEntity> tempList = new ArrayList<>();
                View recycler = View.inflate(AppMemContext.appContext, R.layout.room_live_gift_recycler, null);
                RecyclerView giftRecyclerView = recycler.findViewById(R.id.rv_gift);
                for (int k = i * 8; k < (i + 1) * 8; k++) {
                    if (k < gifts.size()) {
                        GiftEntity temp = gifts.get(k);
                        tempList.add(temp);
                    }
                }
                giftRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 4));
                // Cell size does not depend on adapter contents, so RecyclerView can skip a full
                // relayout when items change.
                giftRecyclerView.setHasFixedSize(true);
                GiftAdapter giftAdapter = new GiftAdapter(getContext(), tempList, specialTabIndex, i);
                ((SimpleItemAnimator) giftRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
                giftRecyclerView.setAdapter(giftAdapter);
                recyclerViews.add(giftRecyclerView);
                giftAdapter.setOnGiftSelectedListener(this);
            }
        }

        LiveGiftPagerAdapter liveGiftPagerAdapter = pagerAdapters.get(specialTabIndex);
        liveGiftPagerAdapter.setViews(recyclerViews);
        tabPager.setAdapter(liveGiftPagerAdapter);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Everything inside this block runs once per instance. bindViews must come before
        // initPagers, which needs giftPager, and observeLiveBus comes last so its handlers can use
        // the bound views.
        if (null == dialog) {
            dialog = new Dialog(getActivity(), R.style.showDialog);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            rootView = LayoutInflater.from(getContext()).inflate(R.layout.room_live_gift_new, null);
            dialog.setContentView(rootView);
            dialog.setCanceledOnTouchOutside(true);
            bindViews(rootView);
            initPagers();
            observeLiveBus();


            Window dialogWindow = dialog.getWindow();


            dialogWindow.setWindowAnimations(R.style.room_gift_anim);
            // Drawing system bar backgrounds with a transparent status bar, plus the fullscreen
            // layout flags below, lets the window content extend under the status bar.
            dialogWindow.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            dialogWindow.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            dialogWindow.setStatusBarColor(Color.TRANSPARENT);


            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.gravity = Gravity.BOTTOM;

            //系统 UI 可见性
            lp.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            // The window fills the screen rather than wrapping the panel; taps on the area outside
            // the panel land on view_click, which dismisses the dialog.
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;

            dialogWindow.setAttributes(lp);


        }

        // These run on every show, cached dialog or not, so the recipient header, package gifts
        // and balances are refreshed each time.
        dialogShown = true;
        refreshInfo();
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        Window win = getDialog().getWindow();
        WindowManager.LayoutParams params = win.getAttributes();
        // Applied in onStart so it holds on every show of the cached dialog.
        params.dimAmount = 0; //去除dialog自带的透明蒙层
        win.setAttributes(params);
    }


    private void observeLiveBus() {
        // The observers follow the lifecycle owner resolved from the context, not the dialog, and
        // are registered only once per instance; with no owner, none are registered and send
        // results and follow events never reach this panel.
        LifecycleOwner owner = LifecycleUtils.getLifecycleOwner(getContext());
        if (owner != null) {
            LiveBus.get().with(LiveBusKeys.GIFT_LIST_LOADED, List.class).observe(owner, new Observer<List>() {
                @Override
                public void onChanged(List list) {
                    handleGifts(list);
                }

                public void handleGifts(List list) {
                    // The raw list goes to the presenter together with this dialog as
                    // GiftCallback, the interface that onGiftsLoaded implements.
                    listener.handleGiftList(list, GiftDialog.this);
                }
            });
        }
        if (owner != null) {
            LiveBus.get().with(LiveBusKeys.FOLLOW_SUCCESS, Boolean.class).observe(owner, new Observer<Boolean>() {
                @Override
                public void onChanged(Boolean changed) {
                    handleFollow(changed);
                }

                public void handleFollow(Boolean changed) {
                    ToastUtils.show("关注成功!");
                    followButton.setVisibility(View.GONE);
                    // The target uid is turned into a string to compare with the host id; a match
                    // also posts HOST_FOLLOWED. FOLLOW_STATE_CHANGED is posted either way and
                    // reaches the observer registered next.
                    if (RoomManager.getInstance().getRoomInfo().getHostId().equals("" + listener.targetUid)) {
                        LiveBus.get().post(LiveBusKeys.HOST_FOLLOWED, true);
                    }
                    LiveBus.get().post(LiveBusKeys.FOLLOW_STATE_CHANGED, true);
                }
            });
            LiveBus.get().with(LiveBusKeys.FOLLOW_STATE_CHANGED, Boolean.class).observe(owner, new Observer<Boolean>() {
                @Override
                public void onChanged(Boolean changed) {
                    handleFollow(changed);
                }

                public void handleFollow(Boolean changed) {
                    // The Boolean is unboxed, so the event must carry a non-null value; true hides
                    // the follow button and false shows it.
                    if (changed) {
                        followButton.setVisibility(View.GONE);
                    } else {
                        followButton.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
        if (owner != null) {
            LiveBus.get().with(LiveBusKeys.SEND_GIFT_RESULT, BaseResponse.class).observe(owner, new Observer<BaseResponse>() {
                @Override
                public void onChanged(BaseResponse response) {
                    handleResponse(response);
                }

                public void handleResponse(BaseResponse response) {
                    // Codes 4202 and 4602 are treated as an insufficient diamond balance; they
                    // offer a charge dialog instead of a plain toast.
                    if (response.getCode() == 4202 || response.getCode() == 4602) {//钻石不足
                        StatisticsTracker.onEvent("E14");
                        new CommonDialog.ConfirmDialogBuilder(getActivity()).setTitle((CharSequence) null)
                                .setContent(getContext().getString(R.string.room_live_diamond_empty_go_charge))
                                .setCancelText(getContext().getString(R.string.common_cancel)).setCancelable(true)
                                .setConfirmText(getContext().getString(R.string.room_live_charge))
                                .setListener(new CommonDialog.ConfirmListener() {
                            @Override
                            public void onConfirm(BaseDialog dialog) {
                                // The suggested charge is price × sendCount × recipients, with at
                                // least one recipient. For example, price "100", 10 per person and
                                // 3 selected mics give 3000; with no mics selected the result is
                                // 1000. selectedGift must still be set here.
                                RoomNavigator.startCharge(Long.parseLong(selectedGift.getPrice()) * sendCount * Math.max(1, listener.getSelectedMics().size()));
                                StatisticsTracker.onEvent("E15");
                            }

                            @Override
                            public void onCancel(BaseDialog dialog) {
                                dialog.dismiss();
                            }
                        }).show();
                    } else if (response.getCode() == ApiConstants.CODE_OK) {
                        SendGiftBackEntity temp = (SendGiftBackEntity) response.getData();
                        // Balances are only updated when the response carries them.
                        if (temp != null && temp.getBalance() != null) listener.updateBalances(temp.getBalance(), temp.getBw_balance());
                        // After a gid 2 send, the first page of tab 0 is told about the send and a
                        // new countdown starts from the returned remaintime. This follows the same
                        // path as the have check in initPagers.
                        if (temp != null && temp.getGid() == 2) { //鲜花
                            GiftAdapter adapter = (GiftAdapter) ((RecyclerView) pagerAdapters.get(0).getViews().get(0)).getAdapter();
                            adapter.onGiftSent(temp);
                            new CountDownHelper().start(temp.getRemaintime(), new CountDownHelper.CountDownListener() {
                                @Override
                                public void action(long millisUntilFinished) {
                                    adapter.refreshCountdown();
                                }
                            });
                        }
                    } else {
                        // Every other code shows the server's message text.
                        ToastUtils.show(response.getMessage());
                    }
                }
            });
        }
        if (owner != null) {
            LiveBus.get().with(LiveBusKeys.FOLLOW_STATE, FollowStateEntity.class).observe(owner, new Observer<FollowStateEntity>() {
                @Override
                public void onChanged(FollowStateEntity followStateEntity) {
                    handleFollowState(followStateEntity);
                }

                public void handleFollowState(FollowStateEntity followStateEntity) {
                    // Only 1 counts as followed; any other value shows the follow button.
                    if (followStateEntity.getIsFollow() == 1) {
                        followButton.setVisibility(View.GONE);
                    } else {
                        followButton.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
    }


    //更新库存礼物数量
    public void onStockChanged(StockGiftMsgEntity msgEntity) {
        for (RecyclerView recyclerView : pagerAdapters.get(specialTabIndex).getViews()) {

            GiftAdapter adapter = (GiftAdapter) recyclerView.getAdapter();
            for (int i = 0; i < adapter.getGifts().size(); i++) {
                GiftEntity entity = (GiftEntity) adapter.getGifts().get(i);

                if (entity.getGid() == msgEntity.getGid()) {
                    if (msgEntity.getNums() == 0) {
                        adapter.getGifts().remove(i);
                        selectedGift = null;
                        adapter.resetSelection();
                    } else {
                        ((GiftEntity) adapter.getGifts().get(i)).setNum(msgEntity.getNums());
                    }
                    adapter.notifyDataSetChanged();
                    return;
                }
            }
        }


    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        //关闭dialog 的状态重置掉
        listener.targetUid = -1;
        allSelected = false;
        // Unchecking fires the all-switch listener, so it runs its clean-up path as well.
        allSwitch.setChecked(false);
        dialogShown = false;
        manualSelect = false;
        singleTargetLocked = false;
        selectedUid = "";
        listener.clearSelectedMics();
    }

    private void bindViews(View rootView) {
        giftPager = rootView.findViewById(R.id.vp_container);
        hotTabText = rootView.findViewById(R.id.tv_hot);
        exclusiveTabText = rootView.findViewById(R.id.tv_exclusive);
        specialTabText = rootView.findViewById(R.id.tv_special);
        sendAmountLayout = rootView.findViewById(R.id.ll_send_amount);
        amountText = rootView.findViewById(R.id.tv_amount);
        singleUserLayout = rootView.findViewById(R.id.ll_single);
        onlineUserList = rootView.findViewById(R.id.rv_online_user);
        allSwitch = rootView.findViewById(R.id.sw_all);
        noRunwaySwitch = rootView.findViewById(R.id.sw_no_runway);
        micLayout = rootView.findViewById(R.id.ll_mic);
        anchorNameText = rootView.findViewById(R.id.tv_anchor);
        anchorAvatar = rootView.findViewById(R.id.iv_anchor);
        dataButton = rootView.findViewById(R.id.btn_data);
        followButton = rootView.findViewById(R.id.btn_follow);
        diamondText = rootView.findViewById(R.id.tv_diamand);
        goldBeanText = rootView.findViewById(R.id.tv_gold_bean);
        chargeLayout = rootView.findViewById(R.id.rl_charge);
        micNumText = rootView.findViewById(R.id.tv_mic_num);
        sendView = rootView.findViewById(R.id.tv_send);
        amountSelectLayout = rootView.findViewById(R.id.lv_amount_sel_root);
        titleLayout = rootView.findViewById(R.id.ll_title);
        doubleHitLayout = rootView.findViewById(R.id.fl_send_double_hit);
        namingLayout = rootView.findViewById(R.id.cl_naming);
        namingEventText = rootView.findViewById(R.id.naming_event);
        clickMask = rootView.findViewById(R.id.view_click);
        namingContentText = rootView.findViewById(R.id.tv_naming_content);
        // Selected state is what lets a TextView with marquee ellipsizing scroll its text.
        namingContentText.setSelected(true);
        welfareTipLayout = rootView.findViewById(R.id.welfareTipContainer);
        welfareRuleView = rootView.findViewById(R.id.welfareRule);
        welfareRuleView.setOnClickListener(this);

        hotTabText.setOnClickListener(this);
        exclusiveTabText.setOnClickListener(this);
        specialTabText.setOnClickListener(this);
        dataButton.setOnClickListener(this);
        followButton.setOnClickListener(this);
        chargeLayout.setOnClickListener(this);
        anchorAvatar.setOnClickListener(this);
        doubleHitLayout.setOnClickListener(this);
        sendView.setOnClickListener(this);
        amountSelectLayout.setOnClickListener(this);
        clickMask.setOnClickListener(this);
        // Turning the switch on marks every listed mic as selected in both the entity and the
        // presenter, and swaps the single-target header for the list. Turning it off clears the
        // selection only when more than one mic is selected, so a single manual pick survives.
        // selectedUid is cleared as well unless the panel is locked to one target. It relies on
        // speakingAdapter, which only setupSpeakingList creates.
        allSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (isChecked) {
                    StatisticsTracker.onEvent("D19");
                    allSelected = true;
                    for (int i = 0; i < speakingAdapter.getData().size(); i++) {
                        OnlineMicEntity entity = speakingAdapter.getData().get(i);
                        entity.setSelect(true);
                        listener.selectMic(entity);
                    }
                    if (listener.targetUid != -1) {
                        singleUserLayout.setVisibility(View.GONE);
                        onlineUserList.setVisibility(View.VISIBLE);
                    }
                } else {
                    allSelected = false;
                    if (listener.getSelectedMics().size() > 1) {//多选状态关闭
                        for (int i = 0; i < speakingAdapter.getData().size(); i++) {
                            OnlineMicEntity entity = speakingAdapter.getData().get(i);
                            entity.setSelect(false);
                        }
                        listener.clearSelectedMics();
                        manualSelect = false;
                        if (!singleTargetLocked) {
                            selectedUid = "";
                        }
                    }
                    if (listener.targetUid != -1) {
                        singleUserLayout.setVisibility(View.VISIBLE);
                        onlineUserList.setVisibility(View.GONE);

                    }


                }
                speakingAdapter.notifyDataSetChanged();


            }
        });
        // Returning false lets the switch handle the touch as usual; for a gid 2 gift this only
        // shows a toast, and the real block is the setClickable(false) applied in onGiftSelected.
        allSwitch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (selectedGift != null && selectedGift.getGid() == 2) {
                    ToastUtils.show("鲜花礼物不能全麦赠送");
                }
                return false;

            }
        });
        noRunwaySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checked means no runway, stored as 0, and unchecked means runway, stored as 1,
                // as the field comment describes.
                if (isChecked) {
                    noRunwayFlag = 0;
                } else {
                    noRunwayFlag = 1;
                }
            }
        });
        giftPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Reloads package gifts only on the first arrival at the special tab from another
                // tab; later visits rely on the load refreshInfo performs on each show.
                if (position == specialTabIndex &&
                        currentTab != specialTabIndex && firstTabVisit) {
                    firstTabVisit = false;
                    listener.loadPackageGifts(AppMemContext.getToken());
                }
                currentTab = position;
                giftPager.setCurrentItem(currentTab);
                updateTabStyle(currentTab);

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Styles the initial tab; this also fires the tab statistics event once per build.
        updateTabStyle(currentTab);
        setupDoubleHit(rootView);

    }

    /**
     * Room type 2, or missing room info, uses the single-host header, and room type 1 uses the mic
     * list; other types set up neither. The user's balance strings are parsed as long values, so
     * they must be numeric.
     */
    private void refreshInfo() {
        if (listener == null || listener.roomInfo == null) {
            setupSingleHost();
        } else {
            if (listener.roomInfo.getRoom_type() == 2) {
                setupSingleHost();
            } else if (listener.roomInfo.getRoom_type() == 1) {
                setupSpeakingList();
            }
        }

        listener.loadPackageGifts(AppMemContext.getToken());
        diamondText.setText(LiveRoomHelper2.formatCount(Long.parseLong(AppMemContext.getUser().getMoney())));
        goldBeanText.setText(LiveRoomHelper2.formatCount(Long.parseLong(AppMemContext.getUser().getTokencoin())));

    }

    private void setupSpeakingList() {
        // Opened for a specific target, the panel locks to that user and shows the single header;
        // otherwise it shows the mic list. The adapter below is created again on every show, in
        // both cases, with the current onlineMics.
        if (listener.targetUid != -1) {
            singleTargetLocked = true; //单选人锁死
            setupSingleUser();
        } else {
            singleUserLayout.setVisibility(View.GONE);
            onlineUserList.setVisibility(View.VISIBLE);
            micLayout.setVisibility(View.VISIBLE);

        }
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        onlineUserList.setLayoutManager(layoutManager);
        onlineUserList.setHasFixedSize(true);
        speakingAdapter = new SpeakingUserAdapter(getContext());
        onlineUserList.setAdapter(speakingAdapter);
        speakingAdapter.setNewData(onlineMics);
        speakingAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                OnlineMicEntity entity = speakingAdapter.getItem(position);
                // Taps are ignored while the all-mic switch is on, since every mic is already
                // selected. A user with stealth 1 cannot be picked while a red-pack gift is
                // chosen.
                if (allSelected) {
                    return;
                }
                if (position >= speakingAdapter.getData().size()) {
                    return;
                }
                if (entity.getStealth() == 1 && isRedPackTab) {
                    ToastUtils.show("不能给神秘人发送红包");
                    return;
                }
                // Selection toggles in both the presenter and the entity's own flag, so the list
                // display and the later send agree.
                manualSelect = true;
                if(listener.isMicSelected(entity)) {
                    listener.unselectMic(entity);
                    speakingAdapter.getData().get(position).setSelect(false);
                }else {
                    listener.selectMic(entity);
                    speakingAdapter.getData().get(position).setSelect(true);
                }

                speakingAdapter.notifyDataSetChanged();

            }
        });
    }

    private void setupSingleHost() {
        // The first mic entry is taken as the host and becomes selectedUid. The follow state is
        // checked unless that entry is the current user. An empty list leaves the header and
        // selectedUid as they were.
        if (onlineMics.size() > 0) {
            OnlineMicEntity entity = onlineMics.get(0);
            selectedUid = entity.getUid();
            if (!entity.getUid().equals(AppMemContext.getUser().getUid())) {
                listener.checkFollowState(selectedUid);
            } else {
                followButton.setVisibility(View.GONE);
            }
            singleUserLayout.setVisibility(View.VISIBLE);
            onlineUserList.setVisibility(View.GONE);
            micLayout.setVisibility(View.GONE);
            micNumText.setText("主");
            anchorNameText.setText(entity.getNickname());
            ImageLoader.getInstance().loadImage(getContext(), entity.getHeadimage(), anchorAvatar);
            // The room's follow flag hides the button whatever checkFollowState reports.
            if (listener.roomInfo.isIs_follow()) {
                followButton.setVisibility(View.GONE);
            }
        }

    }

    private void setupSingleUser() {
        // The recipient comes from targetUid. The first mic entry is added to the presenter's
        // selection only when its uid matches, which is the host case.
        selectedUid = "" + listener.targetUid;
        listener.checkFollowState(selectedUid);
        singleUserLayout.setVisibility(View.VISIBLE);
        onlineUserList.setVisibility(View.GONE);
        micLayout.setVisibility(View.GONE);

        // With no mics, the function returns before the mic label, name and avatar are filled in,
        // so those keep their previous content.
        if (CollectionUtils.isEmpty(onlineMics)) {
            return;
        }
        if (TextUtils.equals(onlineMics.get(0).getUid(), selectedUid))
        {
            listener.selectMic(onlineMics.get(0));
        }

        // micNum "0" is shown as the host label and "-1" hides the label; any other value is shown
        // as it is, for example "3" shows "3".
        if (listener.micNum.equals("0")) {
            micNumText.setText("主");
        } else if (listener.micNum.equals("-1")) {
            micNumText.setVisibility(View.GONE);
        } else {
            micNumText.setText(listener.micNum);
        }
        if (listener.roomInfo.getRoom_type() == 1) {
            micLayout.setVisibility(View.VISIBLE);
        }
        // Runs after the room-type check so that hideMicLayout overrides it.
        if (listener.hideMicLayout) {
            micLayout.setVisibility(View.GONE);

        }
        // A stealth target shows a fixed name and a bundled avatar instead of the receiver's own.
        if (listener.stealth == 1) {
            anchorNameText.setText("神秘人");
            ImageLoader.getInstance().loadResource(getContext(), R.mipmap.icon_head_image_shenmiren, anchorAvatar);
        } else {
            anchorNameText.setText(listener.receiverNickname);
            ImageLoader.getInstance().loadImage(getContext(), listener.receiverAvatar, anchorAvatar);
        }
        if (listener.roomInfo.isIs_follow()) {//已经关注过
            followButton.setVisibility(View.GONE);
        }

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_hot) {
            // The tab buttons act only when the tab is not already current and pagers exist; they
            // also return the inner pager to its first page.
            if (currentTab != 0 && tabPagers != null && tabPagers.size() != 0) {
                currentTab = 0;
                giftPager.setCurrentItem(currentTab);
                tabPagers.get(currentTab).setCurrentItem(0);

                updateTabStyle(currentTab);
            }
        } else if (v.getId() == R.id.tv_exclusive) {
            if (currentTab != 1 && tabPagers != null && tabPagers.size() != 0) {
                currentTab = 1;
                giftPager.setCurrentItem(currentTab);
                tabPagers.get(currentTab).setCurrentItem(0);

                updateTabStyle(currentTab);
            }
        } else if (v.getId() == R.id.tv_special) {
            if (currentTab != 2 && tabPagers != null && tabPagers.size() != 0) {
                giftPager.setCurrentItem(2); // onPageSelected sets currentTab (and loads the package on the first visit)
                tabPagers.get(currentTab).setCurrentItem(0);
                updateTabStyle(currentTab);
            }
        } else if (v.getId() == R.id.lv_amount_sel_root) {
            if (selectedGift != null && selectedGift.getGid() == 2) {//鲜花禮物不能选择金额
                return;
            }
            showAmountPopup();
        } else if (v.getId() == R.id.tv_send) {
            // canSend does the actual send when its checks pass. For gifts with streamer_num "1",
            // a successful send then shows the combo button for repeat sends.
            boolean canSend = canSend();
            if (selectedGift != null && TextUtils.equals(selectedGift.getStreamer_num(), "1")) {
                if (canSend) {
                    setDoubleHitVisible(true);
                }
            }
        } else if (v.getId() == R.id.btn_follow) {
            listener.followTarget();
        } else if (v.getId() == R.id.btn_data) {
            StatisticsTracker.onEvent("D28");
            // A stealth target opens the mystery card instead of the user card; the panel closes
            // in both cases.
            if (listener.stealth == 1) {
                LiveBus.get().post(LiveBusKeys.SHOW_MYSTERY_CARD, true);
            } else {
                LiveBus.get().post(LiveBusKeys.SHOW_USER_CARD, selectedUid);
            }
            dismiss();
        } else if (v.getId() == R.id.rl_charge) {
            StatisticsTracker.onEvent("D20");
            // Opens charging with an amount of 0, unlike the insufficient-balance dialog, which
            // passes the computed cost.
            RoomNavigator.startCharge(0L);

        } else if (v.getId() == R.id.iv_anchor) {
            if (listener.stealth == 1) {
                LiveBus.get().post(LiveBusKeys.SHOW_MYSTERY_CARD, true);
            } else {
                LiveBus.get().post(LiveBusKeys.SHOW_USER_CARD, selectedUid);
            }
            dismiss();
        } else if (v.getId() == R.id.fl_send_double_hit) {
            // Each combo tap sends again with the same checks and restarts the countdown bar from
            // 100; when the bar runs out, setupDoubleHit's callback hides the button.
            boolean canSend = canSend();
            if (!canSend) {
                return;
            }
            doubleHitBar.startProgress(100.0F);
        } else if (v.getId() == R.id.view_click) {
            dialog.dismiss();
        } else if (v.getId() == R.id.welfareRule) {
            RedPackDialogs.RedTipDialog dialog = new RedPackDialogs.RedTipDialog(getActivity(), false);
            if (dialog.getDialog() != null) {
                dialog.getDialog().show();
            } else {
                dialog.show();
            }
        }
    }

    /**
     * Joins the selected uids with commas and trims the trailing one; for example, uids 11 and 22
     * give "11,22", and no selection gives "". Red-pack gifts go to sendRedPack with the price
     * parsed as an int. Other gifts go to sendGift with a last argument of 1, which sendToMany
     * sets to 0. It returns true in every case.
     */
    private boolean sendToSelected() {
        StringBuffer sb = new StringBuffer();
        for (OnlineMicEntity entity : listener.getSelectedMics()) {
            sb.append(entity.getUid()).append(",");
        }
        if (sb.length() > 0) {
            sb.replace(sb.length() - 1, sb.length(), "");
        }
        if (isRedPackGift) {
            listener.sendRedPack(sb.toString(), listener.roomInfo.getRid(),
                    sendCount, 1, Integer.parseInt(selectedGift.getPrice()), allSelected ? 1 : 0);
        } else {
            listener.sendGift(true, listener.roomInfo.getRid(),
                    sb.toString(), selectedGift.getGid(),
                    sendCount, sendType, 1, noRunwayFlag,1);
        }
        return true;
    }

    /**
     * With a manual selection, zero picks is rejected, one pick becomes selectedUid and is sent on
     * its own, and more picks go to the multi-recipient paths, which a true-love red pack refuses.
     * Without a manual selection, selectedUid from the header setup is used. Single sends pass
     * false as the first sendGift argument and 0 as the last.
     */
    private boolean sendSingle() {
        if (manualSelect) {
            if (listener.getSelectedMics().size() == 0) {
                ToastUtils.show("请选择要送礼的人");
                return false;
            } else if (listener.getSelectedMics().size() == 1) {//单独选中
                selectedUid = listener.getSelectedMics().get(0).getUid();

                LogUtils.log("AAAAAAAAA", "send gift : time =" + System.currentTimeMillis());

                if (isRedPackTab) {
                    // A true-love red pack is not sent here; it is posted on LiveBus with only the
                    // recipient and room id.
                    if (isTruthRedPack) {
                        TruthRedPackArg arg = new TruthRedPackArg();
                        arg.setDstuid(selectedUid);
                        arg.setRid(listener.roomInfo.getRid());
                        LiveBus.get().post(LiveBusKeys.SEND_TRUTH_RED_PACK, arg);
                    } else if (isRedPackGift) {
                        listener.sendRedPack(selectedUid,
                                listener.roomInfo.getRid(),
                                sendCount,
                                1,
                                Integer.parseInt(selectedGift.getPrice()),
                                allSelected ? 1 : 0);
                    }
                } else {
                    listener.sendGift(
                            false,
                            listener.roomInfo.getRid(),
                            selectedUid,
                            selectedGift.getGid(),
                            sendCount, sendType, 1, noRunwayFlag,0);
                }

            } else {
                if (isRedPackTab) {
                    if (isTruthRedPack) {
                        ToastUtils.show("真爱红包只能送给一个人");
                        return false;
                    }
                    if (isRedPackGift) {
                        sendRedPackMany();
                    }
                } else {
                    sendToMany();
                }
            }
        } else {
            if (TextUtils.isEmpty(selectedUid)) {
                ToastUtils.show("请选择要送礼的人");
                return false;
            } else {
                if (isRedPackTab) {
                    if (isTruthRedPack) {
                        TruthRedPackArg arg = new TruthRedPackArg();
                        arg.setDstuid(selectedUid);
                        arg.setRid(listener.roomInfo.getRid());
                        LiveBus.get().post(LiveBusKeys.SEND_TRUTH_RED_PACK, arg);
                    } else if (isRedPackGift) {
                        listener.sendRedPack(selectedUid,
                                listener.roomInfo.getRid(),
                                sendCount,
                                1,
                                Integer.parseInt(selectedGift.getPrice()),
                                allSelected ? 1 : 0);
                    }
                } else {
                    listener.sendGift(false,
                            listener.roomInfo.getRid(),
                            selectedUid,
                            selectedGift.getGid(),
                            sendCount,
                            sendType,
                            1,
                            noRunwayFlag,
                            0);
                }
            }
        }

        return true;
    }

    /**
     * The same comma join as sendToSelected; only the last sendGift argument differs, 0 here
     * instead of 1.
     */
    private void sendToMany() {
        StringBuffer sb = new StringBuffer();
        for (OnlineMicEntity entity : listener.getSelectedMics()) {
            sb.append(entity.getUid()).append(",");
        }
        if (sb.length() > 0) {
            sb.replace(sb.length() - 1, sb.length(), "");
        }
        listener.sendGift(true, listener.roomInfo.getRid(),
                sb.toString(), selectedGift.getGid(),
                sendCount, sendType, 1, noRunwayFlag,0);
    }

    /**
     * Red packs sent to several picked mics still pass allSelected, which is false on this path
     * since canSend routes all-mic sends to sendToSelected.
     */
    private void sendRedPackMany() {
        StringBuffer sb = new StringBuffer();
        for (OnlineMicEntity entity : listener.getSelectedMics()) {
            sb.append(entity.getUid()).append(",");
        }
        if (sb.length() > 0) {
            sb.replace(sb.length() - 1, sb.length(), "");
        }

        listener.sendRedPack(sb.toString(), listener.roomInfo.getRid(),
                sendCount, 1, Integer.parseInt(selectedGift.getPrice()), allSelected ? 1 : 0);
    }

    /**
     * The popup is built on first use and kept, so the amount list is read from the presenter only
     * once. The empty ColorDrawable background together with setOutsideTouchable lets a tap
     * outside close it. It is placed at the bottom-right of the window, offset by 34 dp and 57 dp.
     */
    private void showAmountPopup() {
        if (amountPopup == null) {
            View contentView = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.room_live_gift_select_amount, null, false);
            RecyclerView recyclerView = contentView.findViewById(R.id.rv_amount);
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            recyclerView.setHasFixedSize(true);
            amountAdapter = new AmountAdapter();
            recyclerView.setAdapter(amountAdapter);
            amountAdapter.addData(listener.getAmountList());
            amountAdapter.setOnItemChildClickListener(this);
            recyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getContext()).color(getResources().getColor(R.color.room_color_222222)).build());
            amountPopup = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            amountPopup.setClippingEnabled(true);
            amountPopup.setBackgroundDrawable(new ColorDrawable());
            amountPopup.setOutsideTouchable(true);
            amountPopup.setFocusable(true);
        }
        amountPopup.showAtLocation(sendAmountLayout, Gravity.BOTTOM | Gravity.RIGHT, ScreenUtils.DpConverter.dp2px(getContext(), 34.0F), ScreenUtils.DpConverter.dp2px(getContext(), 57.0F));

    }

    /**
     * Each call fires a statistics event, sets the title background for tabs 0–2 and bolds only
     * the matching label; any other index leaves the background as it was and no label bold.
     */
    private void updateTabStyle(int needUpdatePosition) {
        StatisticsTracker.onEvent("D21");
        if (needUpdatePosition == 0) {
            titleLayout.setBackgroundResource(R.mipmap.gift_dialog_title_hot_sel_bg);
        } else if (needUpdatePosition == 1) {
            titleLayout.setBackgroundResource(R.mipmap.gift_dialog_title_exclusive_sel_bg);
        } else if (needUpdatePosition == 2) {
            titleLayout.setBackgroundResource(R.mipmap.gift_dialog_title_badage_sel_bg);
        }
        hotTabText.getPaint().setFakeBoldText(needUpdatePosition == 0);
        exclusiveTabText.getPaint().setFakeBoldText(needUpdatePosition == 1);
        specialTabText.getPaint().setFakeBoldText(needUpdatePosition == 2);
    }

    /**
     * Static, so all instances share it. It is the map key and page index of the package tab that
     * refreshCurrentPage, onStockChanged, onGiftsLoaded and sendType work on.
     */
    public static int specialTabIndex = 2;

    @Override
    public void onGiftsLoaded(List<GiftEntity> list) {

        giftMap.put(specialTabIndex, list);
        refreshCurrentPage();

    }

    /**
     * Takes the count as given, with no range check, and shows it in the amount label.
     */
    @Override
    public void onAmountChanged(int i) {
        sendCount = i;
        amountText.setText(String.valueOf(i));
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // Entry 0 of the amount list opens custom input; other entries are parsed as the count, so
        // "66" gives sendCount 66, and a non-numeric entry would throw.
        if (position == 0) {
            dismissAndNotify();
        } else {
            amountText.setText(listener.getAmountList().get(position));
            sendCount = Integer.valueOf(listener.getAmountList().get(position));
        }
        amountPopup.dismiss();

    }

    private void dismissAndNotify() {
        // Dismissing runs onDismiss first, so the recipient selection and targetUid are already
        // reset when the custom amount dialog opens.
        dismiss();
        listener.showCustomAmountDialog(this);
    }

    @Override
    public void onGiftSelected(int preCategory, GiftEntity entity, int currCategory, int currGiftPos) {// 当前选中的礼物，当前类别，当前在礼物表中的位置
        // Only mic-list rooms (type 1) get the flower, naming and red-pack handling; room type 2
        // below only moves the selection and sets sendType.
        if (1 == listener.roomInfo.getRoom_type()) {
            if (currentTab == specialTabIndex) {
                sendType = 1;
            } else {
                sendType = 2;
            }
            // Picking any gift hides the combo button, so a new choice starts from a normal send.
            setDoubleHitVisible(false);

            // The old selection is cancelled whenever the new pick is on a different page. For
            // example, going from tab 0 page 1 to tab 0 page 2, or to tab 2 page 0, cancels tab 0
            // page 1. A pick on the same page is left to that page's own adapter.
            if (currCategory == lastTab) {
                if (currGiftPos != lastPosition) {//取消之前选中的礼物，同一种类的不同礼物
                    if (pagerAdapters.size() > lastTab) {
                        List<RecyclerView> recyclerViews = pagerAdapters.get(lastTab).getViews();
                        if (recyclerViews.size() > lastPosition) {
                            ((GiftAdapter) recyclerViews.get(lastPosition).getAdapter()).cancelSelection();
                        } else {
                            ToastUtils.show("数据异常！");
                        }
                    }
                }
            } else {
                if (pagerAdapters.size() > lastTab) {
                    ((GiftAdapter) ((RecyclerView) pagerAdapters.get(lastTab).getViews().get(lastPosition)).getAdapter()).cancelSelection();
                } else {
                    LogUtils.log("error____liveGiftPagerAdapters_preCategory");
                }
            }

            // These are updated before the red-pack checks below, so an aborted true-love pick
            // still becomes the previous selection.
            lastTab = currCategory;
            lastPosition = currGiftPos;
            selectedGift = entity;
            // For gid 2 the count is reset to 1, the all-mic mode is turned off and the switch is
            // locked until a different gift is picked.
            if (entity.getGid() == 2) {//如果是鲜花
                sendCount = 1;//把默认改为1个
                amountText.setText("1");
                if (allSelected) {//选了全麦的要取消了，鲜花不能全麦赠送
                    allSelected = false;
                    allSwitch.setChecked(false);
                }

                //鲜花礼物添加之后，要更新麦上用户列表状态：全麦变为单选
                speakingAdapter.notifyDataSetChanged();
                allSwitch.setClickable(false);
            } else {
                allSwitch.setClickable(true);
            }

            // The naming banner for tab "12" gifts appears only when both nicknames are present;
            // otherwise it is hidden.
            if (TextUtils.equals(selectedGift.getTab(), "12")) {
                if (!TextUtils.isEmpty(selectedGift.getNaming_anchor_nickname()) &&
                        !TextUtils.isEmpty(selectedGift.getNaming_user_nickname())) {
                    namingLayout.setVisibility(View.VISIBLE);
                    namingEventText.setText(selectedGift.getNaming_event());
                    namingContentText.setText(getResources().getString(R.string.live_room_naming,
                            selectedGift.getNaming_anchor_nickname(), selectedGift.getNaming_user_nickname()));
                } else {
                    namingLayout.setVisibility(View.GONE);
                }
            } else {
                namingLayout.setVisibility(View.GONE);

            }

            if (TextUtils.equals(selectedGift.getTab(), "13")) {//福利礼物
                isRedPackTab = true;
                //真爱红包关闭全麦
                if (selectedGift.getGid() == 3) {//真爱红包
                    // A stealth target cannot receive a true-love red pack, so the pick is undone
                    // and selectedGift is cleared before returning.
                    if (listener.isTargetStealth()) {
                        isRedPackTab = false;
                        entity.setSelected(false);
                        selectedGift = null;
                        ToastUtils.show("不能给神秘人发送红包");
                        return;
                    }
                    isTruthRedPack = true;
                    isRedPackGift = false;
                    // A true-love red pack goes to one person, so the all-mic mode is switched off
                    // and locked, like for flowers.
                    if (allSelected) {
                        allSelected = false;
                        allSwitch.setChecked(false);
                    }
                    welfareTipLayout.setVisibility(View.GONE);
                    speakingAdapter.notifyDataSetChanged();
                    allSwitch.setClickable(false);
                } else {
                    welfareTipLayout.setVisibility(View.VISIBLE);
                    isTruthRedPack = false;
                    isRedPackGift = true;
                    allSwitch.setClickable(true);
                }
                // Unchecking the switch fires its listener, which sets noRunwayFlag to 1 (runway
                // on); locking it keeps every red-pack send on the runway.
                noRunwaySwitch.setChecked(false);
                noRunwaySwitch.setClickable(false);
            } else {
                welfareTipLayout.setVisibility(View.GONE);
                isRedPackTab = false;
                isTruthRedPack = false;
                isRedPackGift = false;
                noRunwaySwitch.setClickable(true);
            }


        } else if (listener.roomInfo.getRoom_type() == 2) {
            if (currentTab == specialTabIndex) {
                sendType = 1;
            } else {
                sendType = 2;
            }
            // Unlike the type 1 branch, there are no size checks before indexing pagerAdapters,
            // and the flower and red-pack flags keep their previous values.
            if (currCategory == lastTab) {
                if (currGiftPos != lastPosition) {
                    ((GiftAdapter) ((RecyclerView) pagerAdapters.get(lastTab).getViews().get(lastPosition)).getAdapter()).cancelSelection();
                }
            } else {
                ((GiftAdapter) ((RecyclerView) pagerAdapters.get(lastTab).getViews().get(lastPosition)).getAdapter()).cancelSelection();
            }
            lastTab = currCategory;
            lastPosition = currGiftPos;
            selectedGift = entity;
        }
    }

    public void updateBalances(String cashStr, String tokenStr) {
        // Both strings must parse as long values before formatting.
        diamondText.setText(LiveRoomHelper2.formatCount(Long.parseLong(cashStr)));
        goldBeanText.setText(LiveRoomHelper2.formatCount(Long.parseLong(tokenStr)));
    }

    public void setOnlineMics(List<OnlineMicEntity> onlineMics) {
        this.onlineMics = onlineMics;
        // Expects a non-empty list, since the first entry's uid becomes selectedUid. The adapter
        // is refreshed only when setupSpeakingList has already created it.
        selectedUid = onlineMics.get(0).getUid();
        if (speakingAdapter != null) {
            speakingAdapter.setNewData(onlineMics);
        }
    }

    public void onMicListRefreshed(List<OnlineMicEntity> onlineMics) {
    }

    public void updateOnlineMics(List<OnlineMicEntity> onlineMics) {
        // While the panel is open, incoming mic lists are ignored; an empty list clears
        // selectedUid so that a later send asks the user to choose someone.
        if (dialogShown) {
            return;
        }
        this.onlineMics = onlineMics;
        if (onlineMics.size() == 0) {
            selectedUid = "";
        }
        if (speakingAdapter != null) {
            speakingAdapter.setNewData(onlineMics);
        }
    }

    public void setupDoubleHit(View rootView) {
        doubleHitBar = rootView.findViewById(R.id.pb_double_hit_less_progress);
        // When the combo countdown runs out, the button is swapped back for the amount selector.
        doubleHitBar.setProgressCallBack(new CircleGressBarDoubleHit.ProgressCallBack() {
            @Override
            public void onProgressEnd() {
                setDoubleHitVisible(false);
            }
        });

    }

    private void setDoubleHitVisible(boolean isDoubleHit) {
        // The combo button and the amount selector take turns in the same area; showing the combo
        // button restarts its countdown from 100.
        if (isDoubleHit) {
            doubleHitLayout.setVisibility(View.VISIBLE);
            doubleHitBar.startProgress(100.0F);
            sendAmountLayout.setVisibility(View.GONE);
        } else {
            doubleHitBar.stopProgress();
            doubleHitLayout.setVisibility(View.GONE);
            sendAmountLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Checks run in order: a red pack in a locked room, then no gift picked, then the flower
     * rules. When all pass, the send itself runs and its result is returned. For a gid 2 gift, the
     * first listed mic must be selected and be the only one; for example, picking it plus one more
     * gives a size of 2 and is refused. With no list or an empty one, the flower check is skipped.
     */
    private boolean canSend() {
        if (isRedPackTab && listener.roomLocked) {
            ToastUtils.show("房间上锁状态不能发红包哦~");
            return false;
        }
        if (selectedGift == null) {
            ToastUtils.show("请选择礼物");
            return false;
        } else {
            if (selectedGift.getGid() == 2) {//鲜花礼物
                OnlineMicEntity micEntity = speakingAdapter != null ? speakingAdapter.getItem(0) : null;
                if (micEntity != null) {
                    if (!listener.isMicSelected(micEntity)
                            ||//非主播选中
                            listener.getSelectedMics().size() > 1) {//多选
                        ToastUtils.show("鲜花只能送给主持人哦");
                        return false;
                    }
                }
            }
            return allSelected ? sendToSelected() : sendSingle();
        }
    }
}
