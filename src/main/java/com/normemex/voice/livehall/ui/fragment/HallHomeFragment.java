/*
 * Builds the live-hall home screen: a title bar with search, ranking and start buttons above a
 * ViewPager whose tabs come from a cached title list. initViews loads the tabs before it attaches
 * the pager adapter, because the adapter's page count reads those titles. The start button opens a
 * dimmed drop-down popup that leads to the hosted-room list or to a live-start request. The
 * resulting room arrives through a LiveBus observer registered in initStatusHeight, which enters
 * the room or shows a toast.
 */
package com.normemex.voice.livehall.ui.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.lifecycle.Observer;
import androidx.viewpager.widget.ViewPager;

import com.gyf.immersionbar.ImmersionBar;
import com.normemex.voice.arch.mvvm.base.AbsLifecycleFragment;
import com.normemex.voice.arch.mvvm.event.LiveBus;
import com.normemex.voice.common.base.SubPageActivity;
import com.normemex.voice.common.base.AppMemContext;
import com.normemex.voice.common.data.model.HallHomeFragmentVpTitleseEntity;
import com.normemex.voice.common.data.model.UserEntity;
import com.normemex.voice.common.utils.LogUtils;
import com.normemex.voice.common.utils.ToastUtils;
import com.normemex.voice.common.utils.CacheStore;
import com.normemex.voice.common.utils.EventKeys;
import com.normemex.voice.common.utils.statistics.BindPhoneHelper;
import com.normemex.voice.common.utils.statistics.StatisticsTracker;
import com.normemex.voice.common.utils.JsonUtils;
import com.normemex.voice.common.utils.ChatUtils.RoomNavigator;
import com.normemex.voice.common.widget.tablayout.SlidingScaleTabLayout;
import com.normemex.voice.common.widget.tablayout.listener.OnTabSelectListener;
import com.normemex.voice.livehall.R;
import com.normemex.voice.livehall.data.model.BroadcastStartEntity;
import com.normemex.voice.livehall.ui.activitys.PlanListWebViewActivity;
import com.normemex.voice.livehall.ui.activitys.SearchActivity;
import com.normemex.voice.livehall.ui.vm.HallViewModel;
import com.normemex.voice.livehall.ui.widget.BuildRoomDialogs;
import com.normemex.voice.livehall.util.HallRoomUtils;

import java.util.List;

public class HallHomeFragment extends AbsLifecycleFragment<HallViewModel> implements DialogInterface.OnDismissListener, View.OnClickListener {

    /**
     * Static, so each instance shares it; findGameTabIndex overwrites it with the name of the
     * class_type 5 tab when one is cached.
     */
    public static String hallClassName = "游戏";

    private static final String TAG = "HallHomeFragment";
    private TextView startButton;
    private ImageView searchView;
    private PopupWindow popupWindow;
    public ViewPager viewPager;
    private int popupXOffset;
    private String[] titles;
    private ConstraintLayout titleLayout;
    private final String[] tabTitles = {"关注", "交友"};
    private AlertDialog dialog;
    private Window window;
    private SlidingScaleTabLayout tabLayout;
    private final String webUrl = "http://h5.example/mobileapp/platList/index#?top=";

    public class ViewPagerAdapter extends FragmentPagerAdapter {

        private List<Fragment> fragments;

        /**
         * The assignment below writes the field to itself, so fragments stays null and getItem
         * does not read it.
         */
        public ViewPagerAdapter(FragmentManager fm) {
            super(fm);
            fragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            // Pages are created from the position alone; the adapter caches them by position in
            // the child fragment manager.
            return com.normemex.voice.livehall.ui.fragment.HallFriendFragment.newInstance(position);
        }

        @Override
        public int getCount() {
            // Needs titles filled by loadTabs first, or this throws on a null array.
            return titles.length;
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            return (int) ((View) object).getTag();
        }

    }

    /**
     * 初始化监听器
     */
    private void setupTabListener() {
        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {

            @Override
            public void onTabSelect(int position) {

                // Only positions 2 and 0 log an event; any other tab logs nothing.
                if (position == 2) {
                    StatisticsTracker.onEvent("N18");
                } else if (position == 0) {
                    StatisticsTracker.onEvent("N19");
                }
            }

            @Override
            public void onTabReselect(int position) {
            }
        });
    }

    /**
     * A zero rid marks a user without a radio room, so the request is skipped and a toast is shown
     * instead.
     */
    private void startLive() {
        if (AppMemContext.getUser().getRid() != 0) {
            // The reply arrives asynchronously through the roomKey observer set up in
            // initStatusHeight.
            viewModel.requestRoomNumber(AppMemContext.getUser().getRid());
        } else {
            ToastUtils.show("不是电台房主播不能开播");
        }
    }

    /** 设置标题栏的顶部边距 */
    private void applyTitleMargin() {
        // The cast requires titleLayout's parent to be a LinearLayout; another parent type throws
        // ClassCastException.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) titleLayout.getLayoutParams();
        // Moves the title bar down by notchScreenHeight so it clears the status bar or notch.
        layoutParams.topMargin = notchScreenHeight;
        titleLayout.setLayoutParams(layoutParams);
    }

    public int defaultTabIndex;

    /**
     * Reads the cached JSON tab list, derives the tab titles from it and records which page shows
     * the game tab.
     */
    private void loadTabs() {
        List<HallHomeFragmentVpTitleseEntity> tabType = CacheStore.parseList(CacheStore.getInstance(AppMemContext.homeTitleKey).getString(AppMemContext.titleKey), HallHomeFragmentVpTitleseEntity.class);
        titles = HallRoomUtils.titles(tabType);
        defaultTabIndex = findGameTabIndex(tabType);
    }

    /**
     * Returns the first class_type 5 entry's index plus one, e.g. a match at list index 2 gives 3;
     * returns -1 when no entry matches.
     */
    private int findGameTabIndex(List<HallHomeFragmentVpTitleseEntity> tabType) {
        for (int index = 0; index < tabType.size(); index++) {
            if (tabType.get(index).getClass_type() == 5) {
                hallClassName = tabType.get(index).getClass_name();
                return index + 1;
            }
        }
        return -1; // 未找到时返回-1
    }

    @Override
    public void onResume() {
        super.onResume();

        LogUtils.log(TAG, "----onResume--------");
        // Either branch hides the start button, so it stays gone after each resume whether or not
        // the user is an anchor.
        if (UserEntity.isFqAnchor(AppMemContext.getUser())) {
            startButton.setVisibility(View.GONE);
        } else {
            startButton.setVisibility(View.GONE);
        }

    }


    @Override
    public void initImmersionBar() {
        super.initImmersionBar();
        LogUtils.log("initImmersionBar", HallHomeFragment.class.getSimpleName());
        // Runs before ImmersionBar sets dark status-bar icons, so the title already sits below the
        // status area.
        applyTitleMargin();
        ImmersionBar.with(this, true).statusBarDarkFont(true).init();
    }

    @Override
    protected void initStatusHeight() {
        super.initStatusHeight();
        // Refreshes the start button whenever new user info is posted under GET_USER_INFO.
        LiveBus.getDefault().subscribe(EventKeys.GET_USER_INFO, UserEntity.class).observe(this, user -> updateAnchorViews(user));
        LiveBus.getDefault().subscribe(((HallViewModel) viewModel).roomKey, BroadcastStartEntity.class).observe(this, new Observer() {
            @Override
            public void onChanged(@Nullable Object o) {
                onBroadcastStart((BroadcastStartEntity) o);
            }

            public void onBroadcastStart(BroadcastStartEntity o) {
                // A null payload means no room could be started, which reuses the same toast that
                // startLive shows for a zero rid.
                if (o != null) {
                    // The room entity is serialized to JSON and handed to RoomNavigator to open
                    // the room.
                    RoomNavigator.enterRoom(JsonUtils.toJson(o));
                } else {
                    ToastUtils.show("不是电台房主播不能开播");
                }
            }
        });
    }

    private void updateAnchorViews(UserEntity user) {
        LogUtils.log("getuserInfo", "dataObserver GET_USER_INFO");
        // Null user info is ignored; otherwise visibility follows the cached user from
        // AppMemContext, not the posted one.
        if (user == null) return;
        if (UserEntity.isFqAnchor(AppMemContext.getUser())) {
            startButton.setVisibility(View.GONE);
        } else {
            startButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        showSuccess();

        LogUtils.log(TAG, "----initView--------");
        startButton = (TextView) findViewById(R.id.tv_start);
        searchView = (ImageView) findViewById(R.id.iv_search);
        viewPager = (ViewPager) findViewById(R.id.fl_container);
        titleLayout = (ConstraintLayout) findViewById(R.id.rl_title);

        rankingView = (ImageView) findViewById(R.id.iv_ranking);
        rankingView.setOnClickListener(this);

        startButton.setOnClickListener(this);
        tabLayout = (SlidingScaleTabLayout) findViewById(R.id.tablayout);

        searchView.setOnClickListener(this);

        // Must run before setAdapter so that getCount sees a non-null titles array.
        loadTabs();

        viewPager.setAdapter(new ViewPagerAdapter(getChildFragmentManager()));

        // Keeps up to two pages on each side alive, so the friend fragments are not rebuilt on
        // every swipe.
        viewPager.setOffscreenPageLimit(2);
        // The tab layout is given the same titles array, so tab count and page count match.
        tabLayout.setViewPager(viewPager, titles);
        // Opens on the second page by default.
        viewPager.setCurrentItem(1);


        // Width is known only after layout, so it is read in a posted runnable; until it runs
        // popupXOffset stays 0.
        startButton.post(new Runnable() {
            @Override
            public void run() {
                popupXOffset = startButton.getWidth() / 2;
            }
        });
        //监听tab的点击事件
        setupTabListener();
    }

    @Override
    public int getLayoutId() {
        return R.layout.hall_frgment_home_two;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_start) {
            showStartPopup();
        } else if (v.getId() == R.id.iv_search) {
            startActivity(new Intent(getContext(), SearchActivity.class));
        } else if (v.getId() == R.id.tv_build_room) {
            // Building a room requires a bound phone; without one the user is sent to phone
            // binding and no dialog opens.
            StatisticsTracker.onEvent("C1");
            if (TextUtils.isEmpty(AppMemContext.getUser().getPhone())) {
                BindPhoneHelper.start(getActivity());
                return;
            }
            showBuildRoomDialog();
        } else if (v.getId() == R.id.iv_ranking) {
            // The URL comes from unregisterLiveBusKeys, which appends the scaled notch height as
            // the top parameter.
            PlanListWebViewActivity.open(getActivity(), unregisterLiveBusKeys());
        }
    }

    private ImageView rankingView;

    private void showBuildRoomDialog() {
        new BuildRoomDialogs.BuildRoomDialog(getActivity()).setViewModel(viewModel).refreshRooms().show();
    }

    /**
     * Returns {width, height} in pixels, or null when no window is given.
     */
    public static Integer[] getScreenSize(Window window) {
        if (window == null) {
            return null;
        }
        Integer[] outSize = new Integer[2];
        DisplayMetrics displayMetrics = new DisplayMetrics();
        // Real metrics include areas such as a virtual navigation bar, which getMetrics leaves
        // out.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) { //可能有虚拟按键的情况
            window.getWindowManager().getDefaultDisplay().getRealMetrics(displayMetrics);
        } else {
            window.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        }
        outSize[0] = displayMetrics.widthPixels;
        outSize[1] = displayMetrics.heightPixels;
        return outSize;
    }

    private void showStartPopup() {
        // A new popup view is inflated on every click; popupWindow keeps only the latest one for
        // the dismiss calls below.
        View popupView = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.hall_pop_starting, null, false);
        popupView.findViewById(R.id.rl_friend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the hosted-room list fragment inside a SubPageActivity.
                SubPageActivity.startSubPageActivity(getContext(), MyHostRoomListFragment.class, null);
                popupWindow.dismiss();
            }
        });
        popupView.findViewById(R.id.rl_radio).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startLive();
                popupWindow.dismiss();
            }
        });
        popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setClippingEnabled(true);
        // A background drawable is set so that outside touches can dismiss the popup.
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        //点击外部消失
        popupWindow.setOutsideTouchable(true);
        //设置可以获取焦点
        popupWindow.setFocusable(true);
        //调用此行代码时背景变暗
        setWindowAlpha(0.5f);

        // Drops below the start button, shifted right by half its width and 10 pixels down.
        popupWindow.showAsDropDown(startButton, popupXOffset, 10);

        //恢复原来的背景透明度
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Restores full opacity on dismiss, whether the popup closed by an item or by an
                // outside tap.
                setWindowAlpha(1.0f);
            }
        });
    }

    /**
     * 设置添加屏幕的背景透明度
     *
     * @param bgAlpha 屏幕透明度0.0-1.0 1表示完全不透明
     */
    private void setWindowAlpha(float bgAlpha) {
        // Requires the fragment to be attached, since getActivity is dereferenced without a check.
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = bgAlpha;
        // FLAG_DIM_BEHIND is added on each call and never cleared, even when alpha goes back to
        // 1.0.
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getActivity().getWindow().setAttributes(lp);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {

    }

    public String unregisterLiveBusKeys() {
        // Concatenating a double appends a decimal, e.g. a notch height of 100 gives a URL ending
        // in "top=70.0".
        return webUrl + notchScreenHeight * 0.7;
    }
}
