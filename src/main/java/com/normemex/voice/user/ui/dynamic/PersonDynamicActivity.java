/*
 * Shows one user's profile header and paginated feed of posts, with follow, message, block and
 * report controls and a way into that user's live room. Requests go out through SquareViewModel,
 * and the answers come back as LiveBus events. The observers registered in dataObserver handle
 * those events and update the header, the post adapter and the popup row list. The page and
 * isRefresh fields are shared between the request side (freshDynamic, loadMoreDynamic) and the
 * list observer, which uses them to decide whether to replace, append or roll back. Follow and
 * block state is mirrored across mUserInfo, the bottom buttons, the post entities and the popup
 * rows, and is reposted on other LiveBus keys for other screens. Entering a room runs through
 * goRoom, judgeFloatView, a lock-status request and an optional password check before
 * RoomNavigator opens it.
 */
package com.normemex.voice.user.ui.dynamic;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.billy.cc.core.component.CC;
import com.billy.cc.core.component.CCResult;
import com.billy.cc.core.component.IComponentCallback;
import com.blankj.utilcode.util.SizeUtils;
import com.example.zhouwei.library.CustomPopWindow;
import com.gyf.immersionbar.ImmersionBar;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;
import com.normemex.voice.arch.mvvm.base.AbsLifecycleActivity;
import com.normemex.voice.arch.mvvm.event.LiveBus;
import com.normemex.voice.common.adapter.UserJurisdictionAdapter;
import com.normemex.voice.common.base.AppMemContext;
import com.normemex.voice.common.base.BaseDialog;
import com.normemex.voice.common.data.model.BaseResponse;
import com.normemex.voice.common.data.model.BlackStatusEntity;
import com.normemex.voice.common.data.model.LockStatusEntity;
import com.normemex.voice.common.data.model.UserEntity;
import com.normemex.voice.common.data.model.UserInfoVoiceEntity;
import com.normemex.voice.common.data.model.UserJurisdictionEntity;
import com.normemex.voice.common.dialog.CommonDialog;
import com.normemex.voice.common.dialog.InputDialog;
import com.normemex.voice.common.dialog.LoadingHelper;
import com.normemex.voice.common.utils.BitmapUtils;
import com.normemex.voice.common.utils.ClickUtils;
import com.normemex.voice.common.utils.EventKeys;
import com.normemex.voice.common.utils.JsonUtils;
import com.normemex.voice.common.utils.LogUtils;
import com.normemex.voice.common.utils.ScreenUtils;
import com.normemex.voice.common.utils.ToastUtils;
import com.normemex.voice.common.utils.ChatUtils.RoomNavigator;
import com.normemex.voice.common.utils.statistics.StatisticsTracker;
import com.normemex.voice.common.widget.NODataFragmeLayout;
import com.normemex.voice.common.widget.TomatoFooter;
import com.normemex.voice.user.R;
import com.normemex.voice.user.audio.AudioPlayer;
import com.normemex.voice.user.audio.UserEventKeys;
import com.normemex.voice.user.data.model.DynamicEntity;
import com.normemex.voice.user.data.model.InformUpdateDataEntity;
import com.normemex.voice.user.data.model.RoomInfo;
import com.normemex.voice.user.data.model.UserLabelListEntity;
import com.normemex.voice.user.ui.dynamic.adapter.UserDynamicAdapter;
import com.normemex.voice.user.widget.DynamicHeaderView;
import com.normemex.voice.user.widget.TimeFormatUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 朋友圈动态
 */
public class PersonDynamicActivity extends AbsLifecycleActivity<SquareViewModel> implements View.OnClickListener, OnRefreshLoadMoreListener, DynamicActionListener, DynamicHeaderView.RoomJumpListener, DynamicHeaderView.SignPlayListener {

    private static final String TAG = "PersonDynamicActivity";

    /**
     * LiveBus key for a follow started from the bottom follow button: onClick passes it to
     * followWithKey, and its observer in dataObserver ignores a value of -1.
     */
    public static final String FOLLOW_KEY = "im_follow_preson_dyna";
    /**
     * LiveBus key for the unfollow confirmed in showFollowDialog; its observer resets every follow
     * indicator on this screen and reposts false on UI_EVENT_18 and UI_EVENT_19.
     */
    public static final String FOLLOW_CANCLE_KEY = "im_cancle_follow_preson";
    /**
     * When true arrives on this key, the header's voice is marked stopped and paused room music
     * may be resumed.
     */
    public static final String PLAY_EVENT = "user_info_play_event";
    /**
     * Intent extra holding the uid of the user whose posts are shown; open writes it and
     * initBundleData reads it.
     */
    public static final String USER_ID = "user_id";

    private RecyclerView rvDynamic;
    private UserDynamicAdapter personDynamicAdapter;
    /**
     * Running sum of the vertical scroll deltas, used as the list's scroll offset for the toolbar
     * fade; it is never reset, so it matches the real offset only while every scroll passes
     * through onScrolled.
     */
    private int offSetY = 0;
    private View toolbarContainer;
    private TextView mTvFollow;
    private ImageView mIvMore;

    //页数
    private int page = 0;
    //点击的项
    private int pos = 1;
    //是否是刷新操作
    private boolean isRefresh = true;
    /**
     * Profiled user's id from the intent; every ViewModel request and every follow-flag sweep over
     * the posts is keyed on it.
     */
    private String uid;
    private DynamicHeaderView dynamicHeaderView;
    private RelativeLayout rlFollow, rlMsg, rlMsg2;
    /**
     * Set only by the user-info observer; the follow, block and empty-view code dereferences it,
     * so those paths expect the user info to have arrived already.
     */
    private UserEntity mUserInfo;
    private SmartRefreshLayout srlDynic;
    private ConstraintLayout clBottom;
    private TextView tvTitle;
    private ImageView postImage;
    private ImmersionBar immersionBar;
    /**
     * Inflated once in initView and added to the adapter as a header, not as an empty view,
     * whenever the feed is empty or fails; each path removes it before adding it again, so it
     * appears at most once.
     */
    private NODataFragmeLayout mFlNoData;
    private ImageView ivLeftBack;
    /**
     * Like animation created in code and added to rootView; praise moves it over the tapped
     * button, and the praise-update observer starts it.
     */
    private SVGAImageView svgaImageView;
    /**
     * Width and height of the like animation, both 50 dp converted to pixels in initView.
     */
    private int svgWidth;
    private int svgHeight;
    /**
     * Labels of the profiled user; the compare observer flags, in place, the ones whose label_id
     * also appears in the compared list before the header shows them.
     */
    private List<UserLabelListEntity> mUserLabelListEntities = new ArrayList<>();
    /**
     * Adapter for the rows of the more popup, filled from the field data; the block observers
     * remove index 0 as the unfollow row, which relies on that row coming first whenever it
     * exists.
     */
    private UserJurisdictionAdapter mAdapter;
    private RecyclerView mRvList;
    /**
     * Records whether the last popup action was a block (1) or an unblock (2).
     */
    private int mBlackType;
    /**
     * Index of the popup row last tapped; updateBlack rewrites that row when the block result
     * comes back on UI_EVENT_28.
     */
    private int mPosition;
    /**
     * Password dialog saved when the user confirms a room password; the join-room observer
     * dismisses it, so that observer depends on the password path having run first.
     */
    private BaseDialog mBaseDialog;
    /**
     * Room type copied from the chosen room and passed to the lock-status and password requests.
     */
    private int roomType;
    /**
     * Most recently built more popup; the row click handler dismisses it before acting on the row.
     */
    private CustomPopWindow mPopWindow;


    /**
     * Starts this screen for the given uid, which is the only extra the screen reads.
     */
    public static void open(Context context, String uid) {
        Intent intent = new Intent(context, PersonDynamicActivity.class);
        intent.putExtra(USER_ID, uid);
        context.startActivity(intent);
    }


    @Override
    public int getLayoutId() {
        return R.layout.dynamic_activity_person_dynic;
    }

    @Override
    protected void initBundleData() {
        super.initBundleData();
        uid = getIntent().getStringExtra(USER_ID);
    }

    /**
     * Makes the status bar transparent; changeStatus later reuses this same ImmersionBar instance
     * to switch the status bar font colour while the list scrolls.
     */
    @Override
    protected void initStatusBar() {
        immersionBar = ImmersionBar.with(this);
        immersionBar.statusBarColor(R.color.transparent);
        immersionBar.init();
    }

    /**
     * Order matters here: initView finds the views that initDynamic, judgeId and the observers
     * use, and judgeId sets isSelf, which the header labels and empty-view texts rely on. Only
     * after that are the first page of posts and the user info requested. The popup row adapter is
     * created last; initBlackUi and updateButtonUI use it when responses arrive.
     */
    @Override
    public void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        // Reports the screen-open statistics event.
        StatisticsTracker.track("H45");
        initView();
        initDynamic();
        judgeId();
        // Clears the room info held by RoomNavigator on entry; onDestroy clears it again on exit.
        RoomNavigator.resetRoomInfo();
        // page starts at 0 and isRefresh at true, so the list observer treats this first response
        // as a refresh that replaces the list.
        mViewModel.getUserDynamics(uid, page);
        //获取用户信息
        mViewModel.getUserInfo(uid);
        mAdapter = new UserJurisdictionAdapter(this);
    }


    /**
     * Popup height in dp; initJurisdictionPopWindow overwrites this default from the row count
     * before every show, and sets marginHeight alongside it.
     */
    private int mPopWindowHeight = 76;
    private int marginHeight = 0;


    /**
     * Dark status bar text when true and light text when false, after which the bar is reapplied;
     * onScrolled calls this on every scroll event.
     */
    private void changeStatus(boolean animation) {
        if (animation) {
            immersionBar.statusBarDarkFont(true);
        } else {
            immersionBar.statusBarDarkFont(false);
        }

        immersionBar.init();
    }

    /**
     * Decides whether the profiled user is the logged-in user. On the own profile the title reads
     * as "my posts", the post button shows, and the bottom follow/message bar and the more button
     * are hidden. On another user's profile the title refers to their posts, the more button shows
     * and the post button is hidden. With no logged-in user neither branch runs, and isSelf keeps
     * its default of false.
     */
    private void judgeId() {
        if (AppMemContext.getUser() != null) {
            if (TextUtils.equals(uid, AppMemContext.getUser().getUid())) {
                isSelf = true;
                tvTitle.setText("我的动态");
                clBottom.setVisibility(View.GONE);
                postImage.setVisibility(View.VISIBLE);
                mIvMore.setVisibility(View.GONE);
            } else {
                isSelf = false;
                tvTitle.setText("TA的动态");
                postImage.setVisibility(View.GONE);
                mIvMore.setVisibility(View.VISIBLE);

            }
        }
    }

    /**
     * Chooses between own-profile and other-profile behaviour in judgeLable and getEmptyView.
     */
    private boolean isSelf;

    private void initView() {
        // Parses the like animation asset once; the completion callback installs the drawable, and
        // on a parse error the view is left without one.
        SVGAParser svgaParser = new SVGAParser(this);
        svgWidth = ScreenUtils.DpConverter.dpToPx(this, 50);
        svgHeight = ScreenUtils.DpConverter.dpToPx(this, 50);
        svgaImageView = new SVGAImageView(this);
        // Each startAnimation call plays the like animation a single time.
        svgaImageView.setLoops(1);
        svgaParser.parse("dianzan.svga", new SVGAParser.ParseCompletion() {
            @Override
            public void onComplete(SVGAVideoEntity videoItem) {
                SVGADrawable drawable = new SVGADrawable(videoItem);
                svgaImageView.setImageDrawable(drawable);
            }

            @Override
            public void onError() {

            }
        });
        // The animation view is added to rootView, and praise later casts its layout params to
        // RelativeLayout.LayoutParams, so rootView has to be a RelativeLayout.
        ViewGroup viewGroup = findViewById(R.id.rootView);
        viewGroup.addView(svgaImageView);
        postImage = findViewById(R.id.postImage);
        ivLeftBack = findViewById(R.id.iv_left_btn);
        rvDynamic = findViewById(R.id.rv_dynamic);
        rlFollow = findViewById(R.id.rl_follow);
        rlMsg = findViewById(R.id.rl_msg);
        rlMsg2 = findViewById(R.id.rl_msg2);
        srlDynic = findViewById(R.id.srl_dynic);
        clBottom = findViewById(R.id.cl_bottom);
        tvTitle = findViewById(R.id.tv_title);
        toolbarContainer = findViewById(R.id.topContainer);
        View statusbar = findViewById(R.id.statusBarView);
        // Inflated without a parent because it is attached later as an adapter header rather than
        // placed in the layout.
        mFlNoData = (NODataFragmeLayout) LayoutInflater.from(this).inflate(R.layout.view_user_no_dynamic, null);
        mTvFollow = findViewById(R.id.tv_follow);
        mIvMore = findViewById(R.id.iv_more);
        postImage.setOnClickListener(this);
        mIvMore.setOnClickListener(this);
        toolbarContainer.setOnClickListener(null);
        ivLeftBack.setOnClickListener(this);
        rlFollow.setOnClickListener(this);
        rlMsg.setOnClickListener(this);
        rlMsg2.setOnClickListener(this);

        srlDynic.setRefreshFooter(new TomatoFooter(this));
        srlDynic.setOnRefreshLoadMoreListener(this);
        // Content ignores touches while a refresh runs; pulling to refresh is disabled below, so
        // the feed is reloaded by freshDynamic from the event observers instead.
        srlDynic.setDisableContentWhenRefresh(true);
        srlDynic.setEnableRefresh(false);

        // Sizes the status bar placeholder to notchScreenHeight from the base activity so the
        // toolbar starts below the system bar.
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) statusbar.getLayoutParams();
        layoutParams.height = notchScreenHeight;
        statusbar.setLayoutParams(layoutParams);

    }


    /**
     * Builds the post list with DynamicHeaderView as its first header, and makes this activity the
     * listener for header and post actions. Because the header comes before the posts, an adapter
     * position equals the data index plus getHeaderLayoutCount; deleteDynamic, signStartPlay and
     * the praise observer all apply that offset.
     */
    private void initDynamic() {
        dynamicHeaderView = new DynamicHeaderView(this);
        // Set up as another user's header here, whatever judgeId later finds.
        dynamicHeaderView.setIsSelf(false);
        dynamicHeaderView.setListener(this);
        dynamicHeaderView.setJumpToRoom(this);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        rvDynamic.setLayoutManager(layoutManager);
        rvDynamic.setHasFixedSize(true);
        personDynamicAdapter = new UserDynamicAdapter(PersonDynamicActivity.this);
        personDynamicAdapter.addHeaderView(dynamicHeaderView);
        rvDynamic.setAdapter(personDynamicAdapter);
        // Keeps up to 13 off-screen post views cached so they are not rebound when they scroll
        // back.
        rvDynamic.setItemViewCacheSize(13);

        personDynamicAdapter.setListener(this);

        // Scroll distance over which the toolbar fades in: 220 dp plus notchScreenHeight.
        final int scrollThreshold = ScreenUtils.DpConverter.dpToPx(this, 220) + notchScreenHeight;
        rvDynamic.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Worked example with a 700 px threshold: at offSetY 200 the alpha is about 0.29
                // and the background is white. At 400, which is past 350, the icons switch to
                // their black variants and the status bar text turns dark. The icons go white
                // again only at exactly 0, so between 0 and 350 they keep whichever set was
                // applied last.
                offSetY = offSetY + dy;
                // Not clamped, so beyond the threshold the ratio goes above 1.
                float alpha = (float) offSetY / scrollThreshold;
                toolbarContainer.setAlpha(alpha);
                tvTitle.setAlpha(alpha);
                // At the very top the toolbar is fully opaque, but its background is transparent,
                // so only its icons show over the header.
                if (offSetY == 0) {
                    toolbarContainer.setAlpha(1);
                    ivLeftBack.setImageResource(R.mipmap.ic_white_back);
                    postImage.setImageResource(R.mipmap.ic_dynamic_deploy_person);
                    mIvMore.setImageTintList(ColorStateList.valueOf(getResources().getColor(R.color.white)));
                    toolbarContainer.setBackgroundResource(R.color.transparent);
                } else {
                    toolbarContainer.setBackgroundResource(R.color.white);
                    toolbarContainer.setOnClickListener(null);
                }
                if (offSetY > scrollThreshold / 2) {
                    ivLeftBack.setImageResource(R.mipmap.bar_icon_back_black);
                    postImage.setImageResource(R.mipmap.ic_user_dynamic_deploy);
                    mIvMore.setImageTintList(ColorStateList.valueOf(getResources().getColor(R.color.black)));
                }
                // Runs on every scroll event, so the status bar is reapplied each time the list
                // moves.
                changeStatus(offSetY > scrollThreshold / 2);
            }
        });
    }

    /**
     * Registers every LiveBus observer, each bound to this activity's lifecycle. Keys taken from
     * mViewModel carry answers to requests made here. The constant keys carry events from other
     * screens, or from requests that were handed those keys.
     */
    @Override
    protected void dataObserver() {
        super.dataObserver();

        //用户信息
        LiveBus.get().subscribe(mViewModel.userInfoEvent, UserEntity.class)
                .observe(this, new Observer<UserEntity>() {
                    @Override
                    public void onChanged(UserEntity userEntity) {
                        // A null user info closes the screen. Otherwise the popup rows, header and
                        // follow button are built, and the labels, visitor count and voice info
                        // are requested, each answered on its own observer below.
                        if (userEntity != null) {
                            mUserInfo = userEntity;
                            initBlackUi();
                            updateUi();
                            //获取用户标签列表
                            mViewModel.getUserLabels(uid);
                            //获取访客信息
                            mViewModel.getVisitorInfo(uid);
                            //获取用户声音信息
                            mViewModel.getUserVoice(uid);
                        } else {
                            finish();
                        }
                    }
                });

//        动态数据列表
        LiveBus.get().subscribe(mViewModel.dynamicListEvent, List.class)
                .observe(this, new Observer<List>() {
                    @Override
                    public void onChanged(List list) {
                        // Non-empty list: a refresh replaces the data and allows loading more,
                        // while a load-more appends. Empty list on page 0: the empty-state header
                        // is shown. Empty list on a later page: a no-more footer is added if posts
                        // exist, and loading stops. A null list is treated as an error.
                        if (list != null) {
                            if (list.size() == 0) {
                                if (page == 0) {
                                    getEmptyView(false);
                                    srlDynic.finishRefresh();
                                } else {
                                    // The footer is added only when earlier pages produced posts;
                                    // a feed that never loaded anything gets no footer.
                                    if (personDynamicAdapter.getData().size() > 0) {
                                        personDynamicAdapter.removeHeaderView(mFlNoData);
                                        personDynamicAdapter.addFooterView(getFooterView());
                                    }
                                    srlDynic.setNoMoreData(true);
                                    srlDynic.finishLoadMore();
                                }
                            } else {
                                personDynamicAdapter.removeHeaderView(mFlNoData);
                                List<DynamicEntity> dataList = personDynamicAdapter.getData();
                                if (isRefresh) {
                                    // softDynamic stamps the date labels on the new items before
                                    // they reach the adapter, so the rows bind with their labels
                                    // already set.
                                    dataList.clear();
                                    softDynamic(list);
                                    personDynamicAdapter.setNewData(list);
                                    srlDynic.finishRefresh();
                                    srlDynic.setNoMoreData(false);
                                } else {
                                    softDynamic(list);
                                    personDynamicAdapter.addData(list);
                                    srlDynic.finishLoadMore();
                                }

                            }
                        } else {
                            // On failure, a refresh empties the list and stops further loading,
                            // while a failed load-more steps page back by one. For example, a
                            // failed page 3 leaves page at 2, so the next onLoadMore asks for page
                            // 3 again. Both spinners finish and the error header is shown in every
                            // case.
                            if (isRefresh) {
                                personDynamicAdapter.setNewData(null);
                                srlDynic.setNoMoreData(true);
                            } else if (page > 0) {
                                page--;
                            }
                            srlDynic.finishRefresh();
                            srlDynic.finishLoadMore();
                            getEmptyView(true);
                        }
                    }
                });

//        关注刷新成功
        LiveBus.get().subscribe(PersonDynamicActivity.FOLLOW_KEY, Integer.class)
                .observe(this, new Observer<Integer>() {
                    @Override
                    public void onChanged(Integer integer) {
                        // Result of the follow started from the bottom button. A value of -1 is
                        // ignored. Any other value marks the user as followed in the button, in
                        // mUserInfo, in the popup rows and in every post by this uid, then posts
                        // true on UI_EVENT_18 and UI_EVENT_19.
                        if (integer != null) {
                            if (integer == -1) {
                                return;
                            }
                            ToastUtils.show("关注成功");
                            mTvFollow.setText("已关注");
                            updateButtonUI(true);

                            rlFollow.setBackgroundResource(R.drawable.dynamic_follow_shape_bg_nor_25);
                            mUserInfo.setIs_follow(1);

                            for (DynamicEntity dynamicEntity : personDynamicAdapter.getData()) {
                                if (TextUtils.equals(dynamicEntity.getInfo().getUid(), uid)) {
                                    dynamicEntity.setIs_follow(1);
                                }
                            }
                            personDynamicAdapter.notifyDataSetChanged();
                            LiveBus.get().post(EventKeys.UI_EVENT_18, true);
                            LiveBus.get().post(EventKeys.UI_EVENT_19, true);
                        }
                    }
                });

//        关注函数
        LiveBus.get().subscribe(mViewModel.followEvent, Integer.class)
                .observe(this, new Observer<Integer>() {
                    @Override
                    public void onChanged(Integer integer) {
                        // Same follow update for the ViewModel's own follow event, which follow()
                        // triggers from a post in the list; this event has no -1 case.
                        if (integer != null) {
                            ToastUtils.show("关注成功");
                            mTvFollow.setText("已关注");
                            rlFollow.setBackgroundResource(R.drawable.dynamic_follow_shape_bg_nor_25);
                            mUserInfo.setIs_follow(1);
                            updateButtonUI(true);
                            for (DynamicEntity dynamicEntity : personDynamicAdapter.getData()) {
                                if (TextUtils.equals(dynamicEntity.getInfo().getUid(), uid)) {
                                    dynamicEntity.setIs_follow(1);
                                }
                            }
                            personDynamicAdapter.notifyDataSetChanged();

                            LiveBus.get().post(EventKeys.UI_EVENT_18, true);
                            LiveBus.get().post(EventKeys.UI_EVENT_19, true);
                        }
                    }
                });

//        取消关注1
        LiveBus.get().subscribe(mViewModel.cancelFollowEvent, BaseResponse.class)
                .observe(this, new Observer<BaseResponse>() {
                    @Override
                    public void onChanged(BaseResponse response) {
                        // Unfollow result from the ViewModel's own cancel-follow event: resets the
                        // button, mUserInfo, the popup rows and the posts, then posts false on
                        // UI_EVENT_18 and UI_EVENT_19.
                        if (response != null) {
                            mUserInfo.setIs_follow(0);
                            mTvFollow.setText("关注TA");
                            updateButtonUI(false);
                            rlFollow.setBackgroundResource(R.drawable.dynamic_person_follow_bg);
                            for (DynamicEntity dynamicEntity : personDynamicAdapter.getData()) {
                                if (TextUtils.equals(dynamicEntity.getInfo().getUid(), uid)) {
                                    dynamicEntity.setIs_follow(0);
                                }
                            }
                            personDynamicAdapter.notifyDataSetChanged();
                            LiveBus.get().post(EventKeys.UI_EVENT_18, false);
                            LiveBus.get().post(EventKeys.UI_EVENT_19, false);
                        }
                    }
                });
//        取消关注2
        LiveBus.get().subscribe(PersonDynamicActivity.FOLLOW_CANCLE_KEY, BaseResponse.class)
                .observe(this, new Observer<BaseResponse>() {
                    @Override
                    public void onChanged(BaseResponse response) {
                        // Same reset for the unfollow confirmed in showFollowDialog, which reports
                        // on FOLLOW_CANCLE_KEY.
                        if (response != null) {
                            mUserInfo.setIs_follow(0);
                            mTvFollow.setText("关注TA");
                            updateButtonUI(false);
                            rlFollow.setBackgroundResource(R.drawable.dynamic_person_follow_bg);
                            for (DynamicEntity dynamicEntity : personDynamicAdapter.getData()) {
                                if (TextUtils.equals(dynamicEntity.getInfo().getUid(), uid)) {
                                    dynamicEntity.setIs_follow(0);
                                }
                            }
                            personDynamicAdapter.notifyDataSetChanged();
                            LiveBus.get().post(EventKeys.UI_EVENT_18, false);
                            LiveBus.get().post(EventKeys.UI_EVENT_19, false);
                        }
                    }
                });
        LiveBus.get().subscribe(EventKeys.UI_EVENT_17, Boolean.class)
                .observe(this, new Observer<Boolean>() {
                    @Override
                    public void onChanged(Boolean b) {
                        // Follow state changed on another screen; applies the same UI updates as
                        // the observers above, but shows no toast and reposts nothing, so the
                        // change is not echoed back.
                        if (b) {
                            mTvFollow.setText("已关注");
                            rlFollow.setBackgroundResource(R.drawable.dynamic_follow_shape_bg_nor_25);
                            mUserInfo.setIs_follow(1);
                            updateButtonUI(true);
                            for (DynamicEntity dynamicEntity : personDynamicAdapter.getData()) {
                                if (TextUtils.equals(dynamicEntity.getInfo().getUid(), uid)) {
                                    dynamicEntity.setIs_follow(1);
                                }
                            }
                            personDynamicAdapter.notifyDataSetChanged();

                        } else {
                            mUserInfo.setIs_follow(0);
                            mTvFollow.setText("关注TA");
                            rlFollow.setBackgroundResource(R.drawable.dynamic_person_follow_bg);
                            updateButtonUI(false);
                            for (DynamicEntity dynamicEntity : personDynamicAdapter.getData()) {
                                if (TextUtils.equals(dynamicEntity.getInfo().getUid(), uid)) {
                                    dynamicEntity.setIs_follow(0);
                                }
                            }
                            personDynamicAdapter.notifyDataSetChanged();
                        }
                    }
                });


//        删除
        LiveBus.get().subscribe(mViewModel.deleteDynamicEvent, BaseResponse.class)
                .observe(this, new Observer<BaseResponse>() {
                    @Override
                    public void onChanged(BaseResponse response) {
                        // pos already holds the data index stored by deleteDynamic. When the last
                        // post is removed, the empty header takes the list's place and the no-more
                        // footer is dropped. Other screens learn of the deletion through
                        // DYNAMIC_DELETED.
                        ToastUtils.show("删除成功");
                        personDynamicAdapter.getData().remove(pos);
                        if (personDynamicAdapter.getData().size() == 0) {
                            getEmptyView(false);
                            personDynamicAdapter.removeAllFooterView();
                        }
                        personDynamicAdapter.notifyDataSetChanged();
                        LiveBus.get().post(UserEventKeys.DYNAMIC_DELETED, true);

                    }
                });

//        置顶
        LiveBus.get().subscribe(mViewModel.topDynamicEvent, BaseResponse.class)
                .observe(this, new Observer<BaseResponse>() {
                    @Override
                    public void onChanged(BaseResponse response) {
                        // The whole feed is reloaded from page 0 instead of patching a single row;
                        // unpinning below does the same.
                        ToastUtils.show("已置顶");
                        freshDynamic();
                    }
                });

//        取消置顶
        LiveBus.get().subscribe(mViewModel.cancelTopDynamicEvent, BaseResponse.class)
                .observe(this, new Observer<BaseResponse>() {
                    @Override
                    public void onChanged(BaseResponse response) {
                        ToastUtils.show("已取消置顶");
                        freshDynamic();
                    }
                });

//        动态更新
        LiveBus.get().subscribe(UserEventKeys.DYNAMIC_REFRESH, Boolean.class)
                .observe(this, new Observer<Boolean>() {
                    @Override
                    public void onChanged(Boolean refresh) {
                        if (refresh) {
                            freshDynamic();
                        }
                    }
                });

//        动态点赞更新
        LiveBus.get().subscribe(UserEventKeys.DYNAMIC_PRAISE_UPDATE, InformUpdateDataEntity.class)
                .observe(this, new Observer<InformUpdateDataEntity>() {
                    @Override
                    public void onChanged(InformUpdateDataEntity entity) {
                        // Finds the post by id and updates its like flag and count. The entity's
                        // is-follow value is used as the new like flag: 0 takes one off the count,
                        // and any other value adds one and plays the like animation. The notified
                        // position adds the header count, so data index 4 with one header becomes
                        // adapter position 5. Only the first matching post is updated.
                        if (entity != null) {
                            for (DynamicEntity dynamic : personDynamicAdapter.getData()) {
                                if (TextUtils.equals(dynamic.getDynamicid(), entity.getDynamicId())) {
                                    dynamic.setIs_praise(entity.getIsFollow());
                                    if (entity.getIsFollow() == 0) {
                                        dynamic.setUpnum(dynamic.getUpnum() - 1);
                                    } else {
                                        svgaImageView.startAnimation();
                                        StatisticsTracker.track("G2");

                                        dynamic.setUpnum(dynamic.getUpnum() + 1);
                                    }
                                    personDynamicAdapter.notifyItemChanged(personDynamicAdapter.getData().indexOf(dynamic) + personDynamicAdapter.getHeaderLayoutCount());
                                    return;
                                }
                            }
                        }
                    }
                });

//        评论更新
        LiveBus.get().subscribe(UserEventKeys.DYNAMIC_REPLY_UPDATE, InformUpdateDataEntity.class)
                .observe(this, new Observer<InformUpdateDataEntity>() {
                    @Override
                    public void onChanged(InformUpdateDataEntity entity) {
                        // Copies the new reply count onto the first post with a matching id, then
                        // redraws the whole list.
                        if (entity != null) {
                            for (DynamicEntity dynamic : personDynamicAdapter.getData()) {
                                if (TextUtils.equals(dynamic.getDynamicid(), entity.getDynamicId())) {
                                    dynamic.setReplynum(entity.getReplynum());
                                    personDynamicAdapter.notifyDataSetChanged();
                                    return;
                                }
                            }
                        }
                    }
                });

//        访客信息
        LiveBus.get().subscribe(UserEventKeys.VISIT_COUNT_UPDATE, Integer.class)
                .observe(this, integer -> {
                    // -1 means there is no visitor count to show; any other value goes straight to
                    // the header.
                    if (integer == -1) {
                        return;
                    }
                    dynamicHeaderView.updateVisitCount(integer);
                });

//        标签列表
        LiveBus.get().subscribe(mViewModel.userLabelListEvent, List.class)
                .observe(this, labelListEntityList -> {
                    // Replaces the stored labels. On another user's profile, judgeLable then
                    // requests the comparison list, whose observer marks shared labels before the
                    // header shows them; the own profile shows them directly.
                    mUserLabelListEntities.clear();
                    mUserLabelListEntities.addAll(labelListEntityList);
                    judgeLable();
                });

//        标签对比

        LiveBus.get().subscribe(mViewModel.compareLabelListEvent, List.class)
                .observe(this, hisIdList -> {
                    // A label counts as shared when its label_id appears anywhere in the compared
                    // list; this loop only ever sets the mark to true.
                    for (UserLabelListEntity hisIdItem : (List<UserLabelListEntity>) hisIdList) {
                        for (UserLabelListEntity labelListEntity : mUserLabelListEntities) {
                            if (TextUtils.equals(hisIdItem.getLabel_id(), labelListEntity.getLabel_id())) {
                                labelListEntity.setTheSame(true);
                            }
                        }
                    }
                    dynamicHeaderView.updateLabels(mUserLabelListEntities);
                });
//        声音信息
        LiveBus.get().subscribe(mViewModel.voiceInfoEvent, UserInfoVoiceEntity.class)
                .observe(this, new Observer<UserInfoVoiceEntity>() {
                    @Override
                    public void onChanged(UserInfoVoiceEntity entity) {
                        // The voice info is passed to the header as received, including null.
                        dynamicHeaderView.updateVoice(entity);
                    }
                });

//        停止音频播放
        LiveBus.get().subscribe(PLAY_EVENT, Boolean.class)
                .observe(this, new Observer<Boolean>() {
                    @Override
                    public void onChanged(Boolean aBoolean) {
                        // When playback stops, the header's voice state is cleared. If
                        // lastStatusCode is non-zero and room music was paused, the music is
                        // resumed and setNightMode(false) is called.
                        if (aBoolean) {
                            dynamicHeaderView.setVoicePlaying(false);
                            if ((AppMemContext.lastStatusCode != 0)
                                    && AppMemContext.musicPaused) {
                                RoomNavigator.resumeMusic();
                                AppMemContext.setNightMode(false);
                            }
                        }
                    }
                });

//        拉黑或取消拉黑
        LiveBus.get().subscribe(EventKeys.UI_EVENT_28, BlackStatusEntity.class)
                .observe(this, blackStatusEntity -> {
                    // Result of a block or unblock sent from the popup: updateBlack relabels the
                    // row at mPosition, and mUserInfo takes the new type. The feed then reloads,
                    // and the type is reposted on UI_EVENT_32 and UI_EVENT_30.
                    updateBlack(BitmapUtils.isBlack(blackStatusEntity.getType()));
                    LogUtils.print(TAG, "getEmptyView: 2020/5/15 update11==" + blackStatusEntity.getType());
                    mUserInfo.setIs_black(blackStatusEntity.getType());
                    freshDynamic();
                    LiveBus.get().post(EventKeys.UI_EVENT_32, blackStatusEntity.getType());
                    LiveBus.get().post(EventKeys.UI_EVENT_30, blackStatusEntity.getType());
                    // Blocking a followed user also ends the follow locally. The unfollow row is
                    // removed by index 0, which relies on initBlackUi and updateButtonUI placing
                    // that row first.
                    if (BitmapUtils.isBlack(blackStatusEntity.getType())&&mUserInfo.getIs_follow()==1){
                        mAdapter.getData().remove(0);
                        mUserInfo.setIs_follow(0);
                        cancelFollowUI();
                    }
                });
        LiveBus.get().subscribe(EventKeys.UI_EVENT_31, Integer.class).observe(this, integer -> {
            // Block status changed elsewhere, so there is no tapped row to go on: synBlackStatus
            // relabels every block row. The same reload and follow cleanup then run, without
            // reposting.
            synBlackStatus(BitmapUtils.isBlack(integer));
            freshDynamic();
            mUserInfo.setIs_black(integer);
            if (BitmapUtils.isBlack(integer) && mUserInfo.getIs_follow() == 1) {
                mAdapter.getData().remove(0);
                mUserInfo.setIs_follow(0);
                cancelFollowUI();
            }
        });

        //房间是否加密
        LiveBus.get().subscribe(mViewModel.lockStatusEvent, LockStatusEntity.class).observe(this, lockStatusEntity -> {
            // Ignores the response unless a room was chosen through goRoom. A lock flag of "0"
            // opens the room directly: for room type 2, an anchor who owns the room opens it as
            // their own, and every other case enters it. Any other non-empty flag asks for a
            // password. An empty flag is only logged, with the loading indicator already dismissed
            // and no room opened.
            if (mHomeRoomEntity == null || lockStatusEntity == null) {
                return;
            }
            LoadingHelper.dismiss();
            if (TextUtils.isEmpty(lockStatusEntity.getIs_lock())) {
                LogUtils.print("HallFriendFragment", "onChanged: 2020/1/16状态null了。。。。。");
            } else {
                if ("0".equals(lockStatusEntity.getIs_lock())) {
                    if (mHomeRoomEntity.getRoom_type() == 2) {
                        if (AppMemContext.getIsAnchor() == 0) {
                            RoomNavigator.enterRoom(JsonUtils.toJson(mHomeRoomEntity));
                        } else {
                            if (AppMemContext.getUser().getUid().equals(mHomeRoomEntity.getUid())) {
                                RoomNavigator.openOwnRoom(JsonUtils.toJson(mHomeRoomEntity));
                            } else {
                                RoomNavigator.enterRoom(JsonUtils.toJson(mHomeRoomEntity));
                            }
                        }
                    } else {
                        RoomNavigator.enterRoom(JsonUtils.toJson(mHomeRoomEntity));
                    }

                } else {
                    new InputDialog.InputDialogBuilder(this).setListener(new InputDialog.InputDialogListener() {
                        @Override
                        public void onConfirm(BaseDialog dialog, String content) {
                            // The dialog is kept so that the join observer can dismiss it once
                            // checkRoomPassword answers.
                            mBaseDialog = dialog;
                            mViewModel.checkRoomPassword(roomType, mHomeRoomEntity.getRid(), content);
                        }

                        @Override
                        public void onCancel(BaseDialog dialog) {
                            dialog.dismiss();
                        }
                    }).show();
                }
            }
        });

        //加入房间
        LiveBus.get().subscribe(mViewModel.joinRoomEvent, BaseResponse.class).observe(this, baseResponse -> {
            // Answer to the password check: any server message is shown, then the room is routed
            // by the same room-type and owner rules as the open-room case above.
            if (baseResponse == null) {
                return;
            }
            mBaseDialog.dismiss();
            if (!TextUtils.isEmpty(baseResponse.getMessage())) {
                ToastUtils.show(baseResponse.getMessage());
            }
            if (mHomeRoomEntity.getRoom_type() == 2) {
                if (AppMemContext.getIsAnchor() == 0) {
                    RoomNavigator.enterRoom(JsonUtils.toJson(mHomeRoomEntity));
                } else {
                    if (AppMemContext.getUser().getUid().equals(mHomeRoomEntity.getUid())) {
                        RoomNavigator.openOwnRoom(JsonUtils.toJson(mHomeRoomEntity));
                    } else {
                        RoomNavigator.enterRoom(JsonUtils.toJson(mHomeRoomEntity));
                    }
                }
            } else {
                RoomNavigator.enterRoom(JsonUtils.toJson(mHomeRoomEntity));
            }
        });
    }

    /**
     * When followed, the follow button and first message button are hidden, the second message
     * button is shown, and an unfollow row is inserted at the top of the popup list. When not
     * followed, the buttons revert and the first unfollow row found is removed.
     */
    private void updateButtonUI(boolean isFollow) {
        if (isFollow) {
            rlFollow.setVisibility(View.GONE);
            rlMsg.setVisibility(View.GONE);
            rlMsg2.setVisibility(View.VISIBLE);

            // Inserted at index 0 because the block observers later remove the unfollow row by
            // that index.
            mAdapter.getData().add(0,new UserJurisdictionEntity("取消关注", R.mipmap.icon_user_cancel_follow, false, true));
            mAdapter.notifyDataSetChanged();
        } else {
            rlFollow.setVisibility(View.VISIBLE);
            rlMsg.setVisibility(View.VISIBLE);
            rlMsg2.setVisibility(View.GONE);
            // Removes the "取消关注" row from the popup menu, wherever the unfollow started.
            for (int i = 0; i < mAdapter.getData().size(); i++) {
                if ("取消关注".equals(mAdapter.getData().get(i).getName())) {
                    mAdapter.getData().remove(i);
                    break;
                }
            }
            mAdapter.notifyDataSetChanged();
        }
    }


    /**
     * Resets the bottom buttons, the follow text and the posts to not-followed without touching
     * the popup list, whose unfollow row the block observers remove just before calling this.
     */
    public void cancelFollowUI() {
        rlFollow.setVisibility(View.VISIBLE);
        rlMsg.setVisibility(View.VISIBLE);
        rlMsg2.setVisibility(View.GONE);
        mAdapter.notifyDataSetChanged();
        mTvFollow.setText("关注TA");
        rlFollow.setBackgroundResource(R.drawable.dynamic_person_follow_bg);
        for (DynamicEntity dynamicEntity : personDynamicAdapter.getData()) {
            if (TextUtils.equals(dynamicEntity.getInfo().getUid(), uid)) {
                dynamicEntity.setIs_follow(0);
            }
        }
        personDynamicAdapter.notifyDataSetChanged();
    }
    /**
     * Rewrites only the row at mPosition, and only if its name contains the block word: it toggles
     * between the block and unblock labels and sets the block flag. The row is notified either
     * way.
     */
    private void updateBlack(boolean isBlock) {
        UserJurisdictionEntity jurisdictionEntity = mAdapter.getItem(mPosition);
        if (jurisdictionEntity.getName().contains("拉黑")) {
            if (isBlock) {
                jurisdictionEntity.setName("取消拉黑");
            } else {
                jurisdictionEntity.setName("拉黑");
            }
            jurisdictionEntity.setBlack(isBlock);
        }

        mAdapter.notifyItemChanged(mPosition);
    }

    /**
     * Applies the same relabelling to every row whose name contains the block word, for the case
     * where no tapped row position is known.
     */
    private void synBlackStatus(boolean isBlock) {
        List<UserJurisdictionEntity> data = mAdapter.getData();
        for (int i = 0; i < data.size(); ++i) {
            UserJurisdictionEntity jurisdictionEntity = data.get(i);
            if (jurisdictionEntity.getName().contains("拉黑")) {
                if (isBlock) {
                    jurisdictionEntity.setName("取消拉黑");
                } else {
                    jurisdictionEntity.setName("拉黑");
                }
                jurisdictionEntity.setBlack(isBlock);
            }
        }
        mAdapter.notifyDataSetChanged();

    }

    /**
     * Builds the popup rows from mUserInfo in a fixed order: unfollow only when followed and
     * is_black is not 1, then report, then block or unblock according to BitmapUtils.isBlack. The
     * rows go into the field data, which initJurisdictionPopWindow also uses to size the popup.
     */
    private void initBlackUi() {
        if (mUserInfo == null) {
            return;
        }
        if (mUserInfo.getIs_follow()==1&&mUserInfo.getIs_black()!=1){
            updateButtonUI(true);
            data.add(new UserJurisdictionEntity("取消关注", R.mipmap.icon_user_add_follow, false, true));
        }
        data.add(new UserJurisdictionEntity("举报", R.mipmap.dialog_icon_user_report, false, false));
        data.add(new UserJurisdictionEntity(BitmapUtils.isBlack(mUserInfo.getIs_black()) ? "取消拉黑" : "拉黑", R.mipmap.dialog_icon_user_report, BitmapUtils.isBlack(mUserInfo.getIs_black()), false));
        mAdapter.setNewData(data);
        // Row clicks are dispatched by the row's visible name, so renaming a label means changing
        // it here, in updateButtonUI and in the block helpers too.
        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            if (ClickUtils.isFastClick(view)) {
                return;
            }
            if (mPopWindow != null) {
                mPopWindow.dissmiss();
            }
            mPosition = position;
            UserJurisdictionEntity jurisdictionEntity = (UserJurisdictionEntity) adapter.getData().get(position);
            if (jurisdictionEntity.getName().equals("举报")) {
                RoomNavigator.reportUser(mUserInfo.getUid());

            } else if (jurisdictionEntity.getName().equals("拉黑")) {
                mBlackType = 1;
                showBlackDialog(mBlackType);
            } else if (jurisdictionEntity.getName().equals("取消拉黑")) {
                // Unblocking sends the request at once, without a dialog; its result comes back on
                // UI_EVENT_28, just like a block.
                RoomNavigator.sendBlackRequest(mUserInfo.getUid(), 2, EventKeys.UI_EVENT_28);
                mBlackType = 2;
            }else if (jurisdictionEntity.getName().equals("取消关注")) {
                showFollowDialog();

            }
        });
    }

    /**
     * Refreshes the header and sets the follow button from is_follow; values other than 0 and 1
     * leave the button unchanged.
     */
    private void updateUi() {
        dynamicHeaderView.updateUserInfo(mUserInfo);
        if (mUserInfo.getIs_follow() == 1) {
            rlFollow.setBackgroundResource(R.drawable.dynamic_follow_shape_bg_nor_25);
            mTvFollow.setText("已关注");
        }
        if (mUserInfo.getIs_follow() == 0) {
            rlFollow.setBackgroundResource(R.drawable.dynamic_person_follow_bg);
            mTvFollow.setText("关注TA");
        }
    }

    /**
     * Another user's labels are compared with the compare list before display; the own profile's
     * labels are shown unchanged.
     */
    private void judgeLable() {
        if (!isSelf) {
            mViewModel.getCompareLabelList();
        } else {
            dynamicHeaderView.updateLabels(mUserLabelListEntities);
        }
    }

    // 加载尾部
    private View getFooterView() {
        // Inflated against the content view for its layout params but not attached; the list
        // observer attaches it when paging runs out.
        View noDataFragmeLayout = LayoutInflater.from(this).inflate(R.layout.footer_no_data, getContentView(), false);
        return noDataFragmeLayout;
    }

    /**
     * Back closes the screen. The follow button does nothing until user info has loaded; is_follow
     * 0 sends a follow that reports on FOLLOW_KEY, and 1 asks for confirmation before unfollowing.
     * The more icon opens the popup.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_left_btn) {
            finish();
        } else if (v.getId() == R.id.rl_follow) {
            if (mUserInfo == null) {
                return;
            }
            StatisticsTracker.track("H46");
            if (mUserInfo.getIs_follow() == 0) {
                mViewModel.followWithKey(uid, PersonDynamicActivity.FOLLOW_KEY);
            }
            if (mUserInfo.getIs_follow() == 1) {
                showFollowDialog();
            }
        } else if (v.getId() == R.id.rl_msg || v.getId() == R.id.rl_msg2) {
            StatisticsTracker.track("H47");
            // Messaging and posting both require a phone number on the logged-in user, otherwise
            // the bind-phone dialog is shown; posting also stops any playing audio first.
            if (!TextUtils.isEmpty(AppMemContext.getUser().getPhone())) {
                RoomNavigator.openChat(mUserInfo);
            } else {
                showBindPhoneDialog();
            }
        } else if (v.getId() == R.id.postImage) {
            if (!TextUtils.isEmpty(AppMemContext.getUser().getPhone())) {
                AudioPlayer.getInstance().stop();
                startDeployFragment();
            } else {
                showBindPhoneDialog();
            }
        } else if (v.getId() == R.id.iv_more) {  // 查看举报 拉黑
            initJurisdictionPopWindow();
        }
    }

    /**
     * Sizes the popup from the row count: 1 row gives 62 dp, 2 rows give 123 dp, and any other
     * count gives 175 dp. The popup is 108 dp wide and drops below the more icon, shifted 72 dp
     * left and 5 dp up. A new popup view is built on every open, but the rows live in mAdapter, so
     * their labels carry over.
     */
    private void initJurisdictionPopWindow() {
        if (data.size() == 1) {
            mPopWindowHeight = 62;
            marginHeight = 100;
        } else if (data.size() == 2) {
            mPopWindowHeight = 123;
            marginHeight = 155;
        } else {
            mPopWindowHeight = 175;
            marginHeight = 210;
        }
        View view = LayoutInflater.from(this).inflate(R.layout.pop_user_jurisdiction, null);
        handleOnClick(view);
        mPopWindow = new CustomPopWindow.PopupWindowBuilder(this)
                .setView(view)
                .size(SizeUtils.dp2px(108), SizeUtils.dp2px(mPopWindowHeight))
                .setFocusable(true).setOutsideTouchable(true)
                .setOnDissmissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                    }
                })
                .create();
        mPopWindow.showAsDropDown(mIvMore, -SizeUtils.dp2px(72), -SizeUtils.dp2px(5));


    }

    /**
     * Attaches the shared row adapter to the fresh popup's list, with a light divider between
     * rows.
     */
    private void handleOnClick(View view) {
        mRvList = view.findViewById(R.id.rv_list);
        mRvList.setLayoutManager(new LinearLayoutManager(this));
        mRvList.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this).color(getResources().getColor(R.color.room_color_F8F8F8)).build());
        mRvList.setAdapter(mAdapter);
    }

    /**
     * 打开编辑动态页面
     */
    private void startDeployFragment() {
        // Opens the post composer.
        Intent intent = new Intent(this, DeployActivity.class);
        startActivity(intent);
    }

    /**
     * Confirming sends the unfollow with FOLLOW_CANCLE_KEY so that its result reaches the matching
     * observer; both buttons dismiss the dialog.
     */
    private void showFollowDialog() {
        CommonDialog.ConfirmDialogBuilder builder = new CommonDialog.ConfirmDialogBuilder(this);
        builder
                .setMessage("确认不在关注@" + mUserInfo.getNickname() + "了吗？")
                .setListener(new CommonDialog.ConfirmListener() {
                    @Override
                    public void onConfirm(BaseDialog dialog) {
                        mViewModel.cancelFollowWithKey(uid, PersonDynamicActivity.FOLLOW_CANCLE_KEY);
                        dialog.dismiss();
                    }

                    @Override
                    public void onCancel(BaseDialog dialog) {
                        dialog.dismiss();
                    }
                }).show();
    }

    //上拉加载，下拉刷新
    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // Load-more from the footer; pulling down is disabled, so this is the list's own paging
        // trigger.
        loadMoreDynamic();
    }

    //加载更多动态
    private void loadMoreDynamic() {
        // Moves to the next page in append mode; if the response is null, the list observer steps
        // page back one so the page can be retried.
        page++;
        isRefresh = false;
        mViewModel.getUserDynamics(uid, page);
    }

    /**
     * Pull-to-refresh path; it reloads the same way the pin, block and refresh events do.
     */
    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        freshDynamic();
    }

    //刷新动态
    private void freshDynamic() {
        // Back to page 0 in replace mode; the no-more footer is removed first so it does not stay
        // under the reloaded posts.
        page = 0;
        isRefresh = true;
        personDynamicAdapter.removeAllFooterView();
        mViewModel.getUserDynamics(uid, page);
    }

    /**
     * Variant without the animation: type 0 likes the post and any other type unlikes it.
     */
    @Override
    public void praise(int type, long did, int pos) {
        this.pos = pos;
        if (type == 0) {
            mViewModel.praiseDynamic(did, mViewModel.praiseEvent);
        } else {
            mViewModel.cancelPraise(did);
        }
    }

    /**
     * Moves the like animation over the tapped button before liking: it is centred horizontally on
     * the button, less a further 10 px, with its bottom on the button's bottom. For example, a 150
     * px animation over a 50 px button at (400, 800) gives leftMargin 400 − 50 − 10 = 340 and
     * topMargin 800 − 150 + 50 = 700.
     */
    @Override
    public void praise(int type, long did, int pos, int[] loc, int width, int height) {
        this.pos = pos;
        if (type == 0) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) svgaImageView.getLayoutParams();
            layoutParams.width = svgWidth;
            layoutParams.height = svgHeight;
            layoutParams.leftMargin = loc[0] - (svgWidth - width) / 2 - 10;
            layoutParams.topMargin = loc[1] - svgHeight + height;
            svgaImageView.setLayoutParams(layoutParams);
            mViewModel.praiseDynamic(did, mViewModel.praiseEvent);
        } else {
            mViewModel.cancelPraise(did);
        }
    }

    /**
     * Type 0 follows the post's author and type 1 unfollows; other values are ignored.
     */
    @Override
    public void follow(int type, String upid, int pos) {
        this.pos = pos;
        if (type == 0) {
            mViewModel.follow(upid);
        } else if (type == 1) {
            mViewModel.cancelFollow(upid);
        }
    }

    /**
     * Type 1 pins the post and type 2 unpins it; other types do nothing.
     */
    @Override
    public void opTopDynamic(int type, long did) {
        if (type == 1) {
            mViewModel.topDynamic(did);
        }
        if (type == 2) {
            mViewModel.cancelTopDynamic(did);
        }
    }

    /**
     * Converts the adapter position into a data index before the request: position 3 with one
     * header stores 2, which the delete observer later removes.
     */
    @Override
    public void deleteDynamic(int pos, long did) {
        this.pos = pos - personDynamicAdapter.getHeaderLayoutCount();
        mViewModel.deleteDynamic(did);
    }

    /**
     * Keeps one post marked as playing. The first play marks pos and notifies it with payload 1.
     * Later plays unmark the previous post with payload 1 and mark the new one with payload 2. pos
     * is used both as the data index and as the notified position.
     */
    @Override
    public void playVoice(int pos, String url) {
        List<DynamicEntity> list = personDynamicAdapter.getData();
        if (voicePos == -1) {
            list.get(pos).setVoicePlaying(true);
            personDynamicAdapter.notifyItemChanged(pos, 1);
            voicePos = pos;
        } else {
            list.get(voicePos).setVoicePlaying(false);
            personDynamicAdapter.notifyItemChanged(voicePos, 1);
            list.get(pos).setVoicePlaying(true);
            personDynamicAdapter.notifyItemChanged(pos, 2);
            voicePos = pos;
        }
    }

    /**
     * -1 until the first post voice plays, then the index passed to the last playVoice call;
     * nothing in this class sets it back to -1.
     */
    private int voicePos = -1;


    /**
     * Remove-then-add keeps a single empty header. For errors, the text follows is_black: 0 offers
     * a tap to retry from page 0, 1 says you blocked them, 2 says they blocked you, and 3 says the
     * block is mutual. Otherwise the text depends on isSelf. The background image changes only on
     * the network-error and own-profile paths.
     */
    public void getEmptyView(boolean isError) {
        personDynamicAdapter.removeHeaderView(mFlNoData);
        personDynamicAdapter.addHeaderView(mFlNoData);
        if (isError) {
            LogUtils.print(TAG, "getEmptyView: update11==2222" + "----2020/5/15====>" + mUserInfo.getIs_black());
            if (mUserInfo.getIs_black() == 0) {
                mFlNoData.setHihtText("网络不太顺畅，请点击重试~");
                mFlNoData.setHihtBg(R.mipmap.ic_comm_no_net);
                mFlNoData.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        page = 0;
                        isRefresh = true;
                        mViewModel.getUserDynamics(uid, page);
                    }
                });
            } else if (mUserInfo.getIs_black() == 1) {
                mFlNoData.setHihtText("您已经拉黑对方，看不见对方动态~");
            } else if (mUserInfo.getIs_black() == 2) {
                mFlNoData.setHihtText("对方已经拉黑你了哦~");
            } else if (mUserInfo.getIs_black() == 3) {
                mFlNoData.setHihtText("已进互相拉黑了哦~~");
            }
        } else {
            if (isSelf) {
                mFlNoData.setHihtText("还没有发动态呢，赶快行动起来~");
                mFlNoData.setHihtBg(R.mipmap.ic_dynamicl_no_data_bg);
            } else {
                mFlNoData.setHihtText("他太懒了，一条动态都没有呢~");
            }
        }
    }


    //给动态设置发布的时间
    public void softDynamic(List<DynamicEntity> list) {
        // Formats each post's time label from curtime and flags which rows show it: the first row
        // always, and any later row whose label differs from the row before. Labels A, A, B flag
        // rows 0 and 2, while row 1 keeps its incoming flag. A single post is flagged directly,
        // and an empty list is left unchanged.
        if (list.size() == 1) {
            list.get(0).setDatetime(TimeFormatUtils.formatDynamicTime(list.get(0).getCurtime()));
            list.get(0).setShowTime(true);
            return;
        }
        for (DynamicEntity dynamicEntity : list) {
            dynamicEntity.setDatetime(TimeFormatUtils.formatDynamicTime(dynamicEntity.getCurtime()));
            LogUtils.print(TAG, dynamicEntity.getDatetime());
        }

        for (int i = 1; i < list.size(); i++) {
            list.get(0).setShowTime(true);
            if (!TextUtils.equals(list.get(i).getDatetime(), list.get(i - 1).getDatetime())) {
                list.get(i).setShowTime(true);
            }
        }
    }

    /**
     * Popup rows, filled by initBlackUi, given to mAdapter, and counted by
     * initJurisdictionPopWindow to size the popup.
     */
    final List<UserJurisdictionEntity> data = new ArrayList<>();

    /**
     * Stops any post or header audio and clears the room info, matching the reset done in
     * initViews.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        RoomNavigator.resetRoomInfo();
        AudioPlayer.getInstance().stop();
    }


    /**
     * Offers to start the phone-binding flow; its result callback is empty, so nothing on this
     * screen changes when the flow ends.
     */
    private void showBindPhoneDialog() {
        new CommonDialog.ConfirmDialogBuilder(this)
                .setTitle((CharSequence) null)
                .setMessage(getString(R.string.bind_phone_msg))
                .setNegativeButton("取消")
                .setCancelable(true)
                .setPositiveButton("去验证")
                .setListener(new CommonDialog.ConfirmListener() {
                    @Override
                    public void onConfirm(BaseDialog dialog) {
                        RoomNavigator.bindPhone(new IComponentCallback() {
                            public void onResult(CC cc, CCResult result) {

                            }
                        });
                    }

                    @Override
                    public void onCancel(BaseDialog dialog) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * The message and button labels follow the type. Confirming a type 1 dialog sends the block
     * with UI_EVENT_28 as the reply key, where updateBlack relabels the tapped row.
     */
    private void showBlackDialog(int type) {
        String message;
        if (type == 1) {
            message = "拉黑后将不会收到对方发来的消息，可在”设置->黑名单”中解除，是否拉黑?";
        } else {
            message = "您已拉黑该用户，不可发送，是否取消拉黑";
        }

        new CommonDialog.ConfirmDialogBuilder(this)
                .setTitle((CharSequence) null)
                .setMessage(message)
                .setNegativeButton(type == 1 ? "取消" : "保持拉黑")
                .setCancelable(true)
                .setPositiveButton(type == 1 ? "拉黑" : "取消拉黑")
                .setListener(new CommonDialog.ConfirmListener() {
                    @Override
                    public void onConfirm(BaseDialog dialog) {
                        if (type == 1) {
                            mBlackType = 1;
                            RoomNavigator.sendBlackRequest(mUserInfo.getUid(), 1, EventKeys.UI_EVENT_28);
                        }
                    }

                    @Override
                    public void onCancel(BaseDialog dialog) {
                        dialog.dismiss();
                    }
                })
                .show();
    }


    /**
     * Called when the header's voice starts; any playing post audio is stopped and that post's
     * playing flag cleared. getPlayingPosition is an adapter position, so the header count is
     * subtracted to reach the post.
     */
    @Override
    public void signStartPlay() {
        if (AudioPlayer.getInstance().isPlaying()) {
            int palyingPositon = personDynamicAdapter.getPlayingPosition();
            personDynamicAdapter.getData().get(palyingPositon - personDynamicAdapter.getHeaderLayoutCount()).setVoicePlaying(false);
            personDynamicAdapter.notifyItemChanged(palyingPositon);
            AudioPlayer.getInstance().stop();
        }
    }

    /**
     * The header's room link goes straight to goRoom.
     */
    @Override
    public void jumpRoom(RoomInfo roomEntity) {
        goRoom(roomEntity);
    }

    /**
     * Room chosen most recently through goRoom; the lock-status observer ignores responses while
     * it is null, and the join observer routes to it.
     */
    private RoomInfo mHomeRoomEntity;

    /**
     * Records the room and its type, then judgeFloatView decides whether to leave a current room,
     * resume it or check the lock.
     */
    public void goRoom(RoomInfo roomEntity) {
        mHomeRoomEntity = roomEntity;
        roomType = mHomeRoomEntity.getRoom_type();
        judgeFloatView();
    }

    /**
     * lastStatusCode and the room id are compared as text. Different room with lastStatusCode 0:
     * the lock is checked directly. Different room otherwise: with pageIndex 0 the current room is
     * left and cleared silently. With any other pageIndex, a non-cancellable dialog offers to stay
     * (positive) or quit (negative), and only quitting leaves, clears and checks the lock. Same
     * id: a non-zero code resumes the room, while rid 0 against lastStatusCode 0 checks the lock.
     */
    private void judgeFloatView() {
        if (!TextUtils.equals("" + mHomeRoomEntity.getRid(), "" + AppMemContext.lastStatusCode)) {
            if (AppMemContext.lastStatusCode == 0) {
                mViewModel.getRoomLockStatus(roomType, mHomeRoomEntity.getRid());
            } else {
                if (AppMemContext.pageIndex == 0) {
                    RoomNavigator.leaveRoom();
                    RoomNavigator.clearRoomState();
                    mViewModel.getRoomLockStatus(roomType, mHomeRoomEntity.getRid());

                } else {
                    new CommonDialog.ConfirmDialogBuilder(this).setTitle((CharSequence) null)
                            .setMessage(getMessage())
                            .setNegativeButton("退出")
                            .setPositiveButton("留在直播间")
                            .setCancelable(false)
                            .setListener(new CommonDialog.ConfirmListener() {
                                @Override
                                public void onConfirm(BaseDialog dialog) {
                                    dialog.dismiss();
                                }

                                @Override
                                public void onCancel(BaseDialog dialog) {
                                    dialog.dismiss();
                                    AppMemContext.debugMode = false;
                                    RoomNavigator.leaveRoom();
                                    RoomNavigator.clearRoomState();
                                    mViewModel.getRoomLockStatus(roomType, mHomeRoomEntity.getRid());
                                }
                            }).show();
                }
            }
        } else {
            if ((AppMemContext.lastStatusCode != 0)) {
                RoomNavigator.resumeRoom();
            } else {
                mViewModel.getRoomLockStatus(roomType, mHomeRoomEntity.getRid());
            }
        }

    }

    /**
     * Message for the leave-room dialog, chosen from musicPaused and pageIndex. With music paused,
     * pageIndex 1 or 2 asks to close the radio and other values give null. Otherwise 0 gives null,
     * 1 warns that mic linking ends, 2 warns that the room closes after 3 minutes, and any other
     * value gives an empty string.
     */
    private String getMessage() {
        String msg2 = null;
        if (AppMemContext.musicPaused) {
            switch (AppMemContext.pageIndex) {
                case 1:
                case 2:
                    msg2 = "确认关闭电台吗？";
                    break;
                default:
                    msg2 = null;
                    break;
            }
        } else {
            switch (AppMemContext.pageIndex) {
                case 0:
                    msg2 = null;
                    break;
                case 1:
                    msg2 = "退出后将断开连麦，是否退出房间?";
                    break;
                case 2:
                    msg2 = "将断开连麦并于3分钟后关闭直播间，是否退出？";
                    break;
                default:
                    msg2 = "";
                    break;
            }
        }
        return msg2;
    }


    /**
     * Routes into mHomeRoomEntity like the lock-status observer does, except that the owner of a
     * type 2 room whose rid equals lastStatusCode resumes it instead of reopening it.
     */
    private void dumpLiveRoom() {
        if (mHomeRoomEntity.getRoom_type() == 2) {

            if (AppMemContext.getIsAnchor() == 0) {
                RoomNavigator.enterRoom(JsonUtils.toJson(mHomeRoomEntity));
            } else {
                if (AppMemContext.getUser().getUid().equals(mHomeRoomEntity.getUid())) {
                    if (AppMemContext.lastStatusCode == mHomeRoomEntity.getRid()) {
                        RoomNavigator.resumeRoom();
                    } else {
                        RoomNavigator.openOwnRoom(JsonUtils.toJson(mHomeRoomEntity));
                    }

                } else {
                    RoomNavigator.enterRoom(JsonUtils.toJson(mHomeRoomEntity));
                }
            }


        } else {
            RoomNavigator.enterRoom(JsonUtils.toJson(mHomeRoomEntity));
        }
    }

}
