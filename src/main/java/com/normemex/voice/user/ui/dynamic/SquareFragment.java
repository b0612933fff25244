/*
 * Hosts a two-page pager under a scaling tab strip and controls entry into a chosen voice room.
 * The pager holds a FriendFragment at position 0 and a FindFragment at position 1, and the deploy
 * button is shown only while tab 1 is selected. setRoomInfo stores a room and uses AppMemContext
 * to decide whether to return to the current room, leave it first (sometimes after a confirm
 * dialog), or ask the view model for the room's lock status. The lock-status answer, posted under
 * the view model's lockStatusTag, either enters the room directly or opens a password dialog.
 * Confirming that dialog sends a join request, and the answer under joinResultTag dismisses the
 * dialog and enters the room.
 */
package com.normemex.voice.user.ui.dynamic;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.lifecycle.Observer;
import androidx.viewpager.widget.ViewPager;

import com.billy.cc.core.component.CC;
import com.billy.cc.core.component.CCResult;
import com.billy.cc.core.component.IComponentCallback;
import com.gyf.immersionbar.ImmersionBar;
import com.normemex.voice.arch.mvvm.base.AbsLifecycleFragment;
import com.normemex.voice.arch.mvvm.event.LiveBus;
import com.normemex.voice.common.base.AppMemContext;
import com.normemex.voice.common.base.BaseDialog;
import com.normemex.voice.common.data.model.BaseResponse;
import com.normemex.voice.common.data.model.LockStatusEntity;
import com.normemex.voice.common.dialog.CommonDialog;
import com.normemex.voice.common.dialog.LoadingHelper;
import com.normemex.voice.common.dialog.input.InputDialogBuilder;
import com.normemex.voice.common.dialog.input.InputDialogListener;
import com.normemex.voice.common.utils.ChatUtils;
import com.normemex.voice.common.utils.EventKeys;
import com.normemex.voice.common.utils.JsonUtils;
import com.normemex.voice.common.utils.LogUtils;
import com.normemex.voice.common.utils.ToastUtils;
import com.normemex.voice.common.utils.statistics.StatisticsTracker;
import com.normemex.voice.common.widget.tablayout.SlidingScaleTabLayout;
import com.normemex.voice.common.widget.tablayout.listener.OnTabSelectListener;
import com.normemex.voice.user.R;
import com.normemex.voice.user.audio.UserEventKeys;
import com.normemex.voice.user.data.model.RoomInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 广场主页
 */
public class SquareFragment extends AbsLifecycleFragment<SquareViewModel> implements View.OnClickListener {

    /**
     * Titles for the two pages, matched by index to the fragment list built in
     * unregisterLiveBusKeys: index 0 is the friend page and index 1 is the find page.
     */
    private final String[] tabTitles = new String[]{"鹅友", "新鲜事"};
    private ViewPager viewPager;
    private SlidingScaleTabLayout tabLayout;
    private ImageView deployButton;
    private RelativeLayout titleLayout;
    private View lineView;

    /**
     * Set when the user confirms a password, so the join-result observer can close this dialog
     * once the server answers.
     */
    private BaseDialog confirmDialog;
    /**
     * Chosen room from setRoomInfo; the lock-status and join observers do nothing useful until it
     * is set.
     */
    private RoomInfo roomInfo;
    /**
     * Copy of roomInfo's room type, taken in setRoomInfo and passed along with every lock-status
     * and join request.
     */
    private int roomType;

    @Override
    public int getLayoutId() {
        return R.layout.my_square_fragment;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        deployButton = (ImageView) findViewById(R.id.iv_deploy);
        // Hidden at start because page 0 is made current first; the tab listener shows it only for
        // position 1.
        deployButton.setVisibility(View.GONE);
        viewPager = (ViewPager) findViewById(R.id.vp);
        lineView = findViewById(R.id.view_line);
        titleLayout = (RelativeLayout) findViewById(R.id.rl_title);
        tabLayout = (SlidingScaleTabLayout) findViewById(R.id.tablayout);
        deployButton.setOnClickListener(this);
        // Must run after viewPager and tabLayout are looked up, because it wires them together.
        unregisterLiveBusKeys();
    }

    /**
     * Builds the pager's two pages, binds the tab strip to them, and makes page 0 current. It also
     * installs the tab listener that toggles the deploy button.
     */
    private void unregisterLiveBusKeys() {
        List<Fragment> fragmentList = new ArrayList<>();
        fragmentList.add(FriendFragment.newInstance(0));
        fragmentList.add(FindFragment.newInstance(1));
        // The child fragment manager ties both pages to this fragment's lifecycle instead of the
        // activity's.
        viewPager.setAdapter(new ViewPagerAdapter(getChildFragmentManager(), fragmentList));
        tabLayout.setViewPager(viewPager, tabTitles);
        viewPager.setCurrentItem(0);

        StatisticsTracker.track("A8");
        tabLayout.updateTabIndicator(0);

        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // Position 1 is the FindFragment in the list above; selecting it reveals the
                // deploy button and refreshes that tab's indicator, and any other tab hides the
                // button.
                if (position == 1) {
                    deployButton.setVisibility(View.VISIBLE);
                    StatisticsTracker.track("A9");
                    tabLayout.updateTabIndicator(1);
                } else {
                    deployButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
    }

    /**
     * All event subscriptions are registered here with this fragment as lifecycle owner, so
     * LiveData stops delivering to them once the fragment is destroyed.
     */
    @Override
    protected void initStatusHeight() {
        super.initStatusHeight();

        // Lets another screen force the friend page: true selects page 0 and then posts
        // FRIEND_TAB_SWITCHED, which the next observer in this fragment receives and logs.
        LiveBus.get().subscribe(UserEventKeys.SWITCH_TO_FRIEND_TAB, Boolean.class).observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                if (aBoolean) {
                    viewPager.setCurrentItem(0);
                    LiveBus.get().postEvent(UserEventKeys.FRIEND_TAB_SWITCHED, true);
                }
            }
        });
        LiveBus.get().subscribe(UserEventKeys.FRIEND_TAB_SWITCHED, Boolean.class).observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                if (aBoolean) {
                    LogUtils.log("SquareFragment", "收到了通知");
                }
            }
        });

        // Lets other code refresh the indicator on tab 1 without changing the selected page.
        LiveBus.get().subscribe(EventKeys.FIND_TAB_UPDATE, Boolean.class).observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                if (aBoolean)
                    tabLayout.updateTabIndicator(1);
            }
        });

        // Shows or hides the divider under the title bar; true means visible and false means gone.
        LiveBus.get().subscribe(UserEventKeys.TITLE_LINE_VISIBLE, Boolean.class).observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                if (aBoolean) {
                    lineView.setVisibility(View.VISIBLE);
                } else {
                    lineView.setVisibility(View.GONE);
                }
            }
        });
        LiveBus.get().subscribe(EventKeys.MESSAGE_NOTICE, Integer.class).observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                integer.intValue();
            }
        });
        // Answer to requestByIndex. It is ignored when no room has been chosen or the payload is
        // null; otherwise it hides the loading indicator before acting.
        LiveBus.get().subscribe(((SquareViewModel) viewModel).lockStatusTag, LockStatusEntity.class)
                .observe(this, new Observer<LockStatusEntity>() {
                    @Override
                    public void onChanged(LockStatusEntity lockStatusEntity) {
                        if (null == roomInfo || null == lockStatusEntity)
                            return;

                        LoadingHelper.hide();

                        // An empty is_lock value only logs, leaving the user where they are. "0"
                        // enters at once, and any other value opens the password dialog.
                        if (TextUtils.isEmpty(lockStatusEntity.getIs_lock())) {
                            LogUtils.log("HallFriendFragment", "onChanged: 2020/1/16状态null了。。。。。");
                        } else if ("0".equals(lockStatusEntity.getIs_lock())) {
                            // Room type 2 with a nonzero getIsAnchor and a current uid equal to
                            // the room's uid goes to enterOwnRoom; every other case uses
                            // enterRoom. For example, type 2, anchor 1 and matching uids enter the
                            // user's own room, while type 1 always enters as a guest.
                            if (roomInfo.getRoom_type() == 2) {
                                if (AppMemContext.getIsAnchor() == 0) {
                                    ChatUtils.RoomNavigator.enterRoom(JsonUtils.toJson(roomInfo));
                                } else {
                                    if (AppMemContext.getUser().getUid().equals(roomInfo.getUid()))
                                        ChatUtils.RoomNavigator.enterOwnRoom(JsonUtils.toJson(roomInfo));
                                    else
                                        ChatUtils.RoomNavigator.enterRoom(JsonUtils.toJson(roomInfo));
                                }
                            } else {
                                ChatUtils.RoomNavigator.enterRoom(JsonUtils.toJson(roomInfo));
                            }

                        } else {
                            // The typed password goes to requestWithTag together with roomType and
                            // the room id; the dialog stays open until joinResultTag answers.
                            new InputDialogBuilder(getActivity())
                                    .setListener(new InputDialogListener() {
                                        @Override
                                        public void onConfirm(BaseDialog dialog, String str) {
                                            confirmDialog = dialog;
                                            ((SquareViewModel) viewModel).requestWithTag(roomType, roomInfo.getRid(), str);
                                        }

                                        @Override
                                        public void onCancel(BaseDialog dialog) {
                                            dialog.dismiss();
                                        }
                                    }).show();
                        }
                    }
                });

        // Answer to the password join. It dismisses the dialog stored on confirm and toasts any
        // non-empty server message. It then enters by the same type-2 and owner rule used for
        // unlocked rooms.
        LiveBus.get().subscribe(((SquareViewModel) viewModel).joinResultTag, BaseResponse.class)
                .observe(this, new Observer<BaseResponse>() {
                    @Override
                    public void onChanged(BaseResponse baseResponse) {
                        if (null == baseResponse)
                            return;
                        confirmDialog.dismiss();
                        if (!TextUtils.isEmpty(baseResponse.getMessage())) {
                            ToastUtils.show(baseResponse.getMessage());
                        }
                        if (roomInfo.getRoom_type() == 2) {
                            if (AppMemContext.getIsAnchor() == 0) {
                                ChatUtils.RoomNavigator.enterRoom(JsonUtils.toJson(roomInfo));
                            } else {
                                if (AppMemContext.getUser().getUid().equals(roomInfo.getUid()))
                                    ChatUtils.RoomNavigator.enterOwnRoom(JsonUtils.toJson(roomInfo));
                                else
                                    ChatUtils.RoomNavigator.enterRoom(JsonUtils.toJson(roomInfo));
                            }
                        } else {
                            ChatUtils.RoomNavigator.enterRoom(JsonUtils.toJson(roomInfo));
                        }
                    }
                });
    }

    @Override
    public void onClick(View view) {
        // Publishing requires a bound phone: an empty phone on the current user opens the bind
        // prompt instead of DeployActivity.
        if (view.getId() == R.id.iv_deploy) {
            if (TextUtils.isEmpty(AppMemContext.getUser().getPhone())) {
                showBindPhoneDialog();
            } else {
                openDeployActivity();
            }
        }
    }

    /**
     * Posts FRIEND_TAB_SELECTED only for position 0; other positions post nothing.
     */
    private void notifyFriendTab(int position) {
        if (position == 0)
            LiveBus.get().postEvent(UserEventKeys.FRIEND_TAB_SELECTED, true);
    }

    private void openDeployActivity() {
        startActivity(new Intent(getContext(), DeployActivity.class));
    }

    /**
     * Runs on first lazy load: it pushes the title below the notch height, then switches the
     * status bar to dark text.
     */
    @Override
    public void onLazyLoad() {
        super.onLazyLoad();
        adjustTitleMargin();
        ImmersionBar.with(this)
                .statusBarDarkFont(true)
                .init();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void adjustTitleMargin() {
        // The cast requires rl_title's parent in the layout to be a LinearLayout.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) titleLayout.getLayoutParams();
        params.topMargin = notchScreenHeight;
        titleLayout.setLayoutParams(params);
    }

    private void showBindPhoneDialog() {
        new CommonDialog.ConfirmDialogBuilder(getActivity())
                .setTitle((CharSequence) null)
                .setMessage(getString(R.string.bind_phone_msg))
                .setCancelText("取消")
                .setCancelable(true)
                .setConfirmText("去验证")
                .setListener(new CommonDialog.ConfirmListener() {
                    @Override
                    public void onConfirm(BaseDialog dialog) {
                        // Confirming starts the phone-binding component with an empty callback, so
                        // nothing here reacts to the binding result.
                        ChatUtils.RoomNavigator.bindPhone(new IComponentCallback() {
                            @Override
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
     * Passes visibility on to child pages of type DynamicFragment or FindFragment. The isAdded
     * check is needed because getChildFragmentManager throws before the fragment is attached.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (!isAdded()) return;
        for (Fragment fragment : getChildFragmentManager().getFragments()) {
            if (fragment instanceof DynamicFragment) {
                ((DynamicFragment) fragment).setUserVisibleHint(isVisibleToUser);
            }
            if (fragment instanceof FindFragment) {
                ((FindFragment) fragment).setUserVisibleHint(isVisibleToUser);
            }
        }
    }

    /**
     * Entry point for opening a room: info must be non-null, since its room type is read at once.
     * The room is stored before checkRoomAndEnter uses it.
     */
    public void setRoomInfo(RoomInfo info) {
        roomInfo = info;
        roomType = roomInfo.getRoom_type();
        checkRoomAndEnter();
    }

    private void checkRoomAndEnter() {
        // Compares as strings, so a rid of 1234 matches a lastStatusCode of 1234, meaning the user
        // is already in this room. Offline mode then just returns to the room; otherwise the lock
        // status is requested again.
        if (TextUtils.equals("" + roomInfo.getRid(), "" + AppMemContext.lastStatusCode)) {
            //重复的房间
            if (AppMemContext.offlineMode) {
                ChatUtils.RoomNavigator.backToRoom();
            } else {
                ((SquareViewModel) viewModel).requestByIndex(roomType, roomInfo.getRid());
            }
        } else {
            //非重复房间
            if (AppMemContext.lastStatusCode == 0) {
                ((SquareViewModel) viewModel).requestByIndex(roomType, roomInfo.getRid());
            } else {
                // lastStatusCode is nonzero, so another room is active. With pageIndex 0 that room
                // is left silently before requesting. Any other index asks first with a dialog
                // that cannot be dismissed by back: confirm only closes it, and cancel leaves the
                // room and then requests.
                if (AppMemContext.pageIndex == 0) {
                    ChatUtils.RoomNavigator.exitCurrentRoom();
                    ChatUtils.RoomNavigator.stopRoomService();
                    ((SquareViewModel) viewModel).requestByIndex(roomType, roomInfo.getRid());
                } else {
                    new CommonDialog.ConfirmDialogBuilder(getActivity())
                            .setTitle((CharSequence) null)
                            .setMessage(getExitMessage())
                            .setCancelText("退出")
                            .setConfirmText("留在直播间")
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
                                    // The current room is left and its service stopped before the
                                    // new lock status is requested, so the lock-status answer
                                    // lands after the old room is closed.
                                    ChatUtils.RoomNavigator.exitCurrentRoom();
                                    ChatUtils.RoomNavigator.stopRoomService();
                                    ((SquareViewModel) viewModel).requestByIndex(roomType, roomInfo.getRid());
                                }
                            })
                            .show();
                }
            }
        }
    }

    /**
     * Picks the exit prompt from musicPaused and pageIndex. Paused music with index 1 or 2 gives
     * the radio-close message and any other index gives null. Playing music with index 2 gives the
     * three-minute-close message, index 0 gives null, and an index outside 0 to 2 gives an empty
     * string.
     */
    private String getExitMessage() {
        if (AppMemContext.musicPaused) {
            switch (AppMemContext.pageIndex) {
                case 1:
                case 2:
                    return "确认关闭电台吗？";
            }
            return null;
        } else {
            switch (AppMemContext.pageIndex) {
                case 1:
                    return "退出后将断开连麦，是否退出房间?";
                case 2:
                    return "将断开连麦并于3分钟后关闭直播间，是否退出？";
                case 0:
                    return null;
            }
            return "";
        }
    }

    /**
     * Same entry rule as the observers, with one addition: an owner whose own room is already
     * current (lastStatusCode equals rid) goes back to it instead of entering again.
     */
    private void refreshRoomButtons() {
        if (roomInfo.getRoom_type() == 2) {
            if (AppMemContext.getIsAnchor() == 0) {
                ChatUtils.RoomNavigator.enterRoom(JsonUtils.toJson(roomInfo));
                return;
            }

            if (AppMemContext.getUser().getUid().equals(roomInfo.getUid())) {
                if (AppMemContext.lastStatusCode == roomInfo.getRid())
                    ChatUtils.RoomNavigator.backToRoom();
                else
                    ChatUtils.RoomNavigator.enterOwnRoom(JsonUtils.toJson(roomInfo));
            } else {
                ChatUtils.RoomNavigator.enterRoom(JsonUtils.toJson(roomInfo));
            }
        } else {
            ChatUtils.RoomNavigator.enterRoom(JsonUtils.toJson(roomInfo));
        }
    }

    /**
     * Pager adapter over the fixed list passed in; positions map directly onto list indexes, so
     * the list order decides tab order.
     */
    public class ViewPagerAdapter extends FragmentPagerAdapter {

        private List<Fragment> fragments;

        public ViewPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public int getItemPosition(Object object) {
            return (Integer) ((View) object).getTag();
        }
    }
}
