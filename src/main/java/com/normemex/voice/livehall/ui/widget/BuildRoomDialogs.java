/*
 * Builds a dialog anchored at the top of the screen for creating or opening a room, with a
 * ViewPager of two pages: a tag grid with a title field, and a second page that shows a room
 * title. Construction inflates the pages, then subscribes to two LiveBus keys bound to the
 * activity's lifecycle. The ROOM_SERVER_KEY answer fills the tag grid, the allowAdd flag and both
 * room entities, and the SET_ROOM_INFO_KEY answer enters the newly built room. setViewModel must
 * come before refreshRooms or any enter click, because both use the HallViewModel it stores. The
 * enter button then either opens an existing room or sends a build request through that view
 * model.
 */
package com.normemex.voice.livehall.ui.widget;

import android.graphics.drawable.AnimationDrawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.SizeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.normemex.voice.arch.mvvm.base.AbsViewModel;
import com.normemex.voice.arch.mvvm.event.LiveBus;
import com.normemex.voice.common.adapter.CommonViewPagerAdapter;
import com.normemex.voice.common.base.BaseDialog;
import com.normemex.voice.common.base.Dialogs;
import com.normemex.voice.common.utils.JsonUtils;
import com.normemex.voice.common.utils.LifecycleUtils;
import com.normemex.voice.common.utils.ToastUtils;
import com.normemex.voice.common.utils.ChatUtils.RoomNavigator;
import com.normemex.voice.common.widget.RoundImageView;
import com.normemex.voice.livehall.R;
import com.normemex.voice.livehall.data.model.BuildRoomInfoEntity;
import com.normemex.voice.livehall.data.model.BuildRoomServerEntity;
import com.normemex.voice.livehall.data.model.SetRoomInfoEntity;
import com.normemex.voice.livehall.data.model.TagListEntity;
import com.normemex.voice.livehall.ui.adapter.BuildRoomAdapter;
import com.normemex.voice.livehall.ui.vm.HallEventKeys;
import com.normemex.voice.livehall.ui.vm.HallViewModel;
import com.normemex.voice.livehall.util.HallRoomUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Only a holder for the nested builder; it keeps no state of its own.
 */
public class BuildRoomDialogs {

    /**
     * 主页创建房间弹窗
     */
    public static final class BuildRoomDialog extends Dialogs.Builder<BuildRoomDialog> implements View.OnClickListener {
        /**
         * roomList is the tag grid on the first page, four columns wide.
         */
        private RecyclerView roomList, unusedList;

        private BuildRoomAdapter roomAdapter;

        private ImageView bgImage, animIcon;
        private TextView updateButton, counterText, tipsText, nameText, radioTab, friendTab, enterRoomButton, tipsText2;
        private EditText titleInput;

        private View clickOverlay;
        private View friendPage, radioPage;
        private ConstraintLayout roomInfoLayout, emptyLayout;
        /**
         * Set to true only when a host room with a non-empty rid is bound, and never cleared here;
         * it decides whether the first tab's enter button opens that room or builds a new one.
         */
        private boolean hasRoom;
        private ViewPager viewPager;
        private List<View> pages;
        /**
         * 0 is the first page with the tag grid and 1 is the second page; swipes and tab clicks
         * both write this value, and onClick and the bind methods read it.
         */
        private int currentTab = 0;
        private CommonViewPagerAdapter pagerAdapter;

        private RoundImageView bgImage2;

        /**
         * roomInfo backs the second tab and hostRoomInfo the first; the SET_ROOM_INFO handler
         * replaces hostRoomInfo with the room it has just built.
         */
        private BuildRoomInfoEntity roomInfo, hostRoomInfo;



        /**
         * initViews must run first, because the observeLiveData handlers use roomAdapter and
         * updateTabStyles uses the tab views that initViews looks up.
         */
        public BuildRoomDialog(FragmentActivity activity) {
            super(activity);
            // -1 means no tag has been chosen; the title watcher and the enter button both check
            // for it.
            this.selectedIndex = -1;
            this.placeholders = new String[]{"", ""};
            // A tag click uses the grid position directly as an index into these seven
            // backgrounds, so positions 0 to 6 each have an entry.
            this.bgImages = new int[]{R.mipmap.bg_build_room_1, R.mipmap.bg_build_room_2,
                    R.mipmap.bg_build_room_3, R.mipmap.bg_build_room_4, R.mipmap.bg_build_room_5, R.mipmap.bg_build_room_6, R.mipmap.bg_build_room_7};
            this.pages = new ArrayList<>();

            setContentView(R.layout.hall_dialog_anchor_build_room);
            setGravity(Gravity.TOP);
            setAnimStyle(BaseDialog.AnimStyle.TOP);
            initViews();
            setupDefaults();
            observeLiveData(activity);
            updateTabStyles();
        }

        private void observeLiveData(FragmentActivity activity) {
            // When no lifecycle owner is found, neither key is observed, so server answers never
            // reach the dialog; allowAdd then stays 0 and the enter button only shows the level
            // toast.
            LifecycleOwner owner = LifecycleUtils.getLifecycleOwner(activity);
            if (owner != null) {
                LiveBus.getDefault().with(HallEventKeys.ROOM_SERVER_KEY, BuildRoomServerEntity.class).observe(owner, new Observer<BuildRoomServerEntity>() {
                    @Override
                    public void onChanged(BuildRoomServerEntity res) {
                        handleRoomServer(res);
                    }

                    public void handleRoomServer(BuildRoomServerEntity res) {
                        // An answer with a null or empty tag list is dropped whole, which leaves
                        // allowAdd, the grid and both rooms as they were.
                        if (res != null && res.getTag_list() != null && !res.getTag_list().isEmpty()) {
                            allowAdd = res.getAllow_add();
                            // The tags must be in the adapter before bindHostRoom runs, because it
                            // scans the adapter data to preselect the host room's tag.
                            roomAdapter.setNewData(res.getTag_list());
                            bindHostRoom(res.getHost_room());
                            bindRoom(res.getRoom());
                        }
                    }
                });

                LiveBus.getDefault().with(HallEventKeys.SET_ROOM_INFO_KEY, SetRoomInfoEntity.class).observe(owner, new Observer<SetRoomInfoEntity>() {
                    @Override
                    public void onChanged(SetRoomInfoEntity res) {
                        handleRoomInfo(res);
                    }

                    public void handleRoomInfo(SetRoomInfoEntity res) {
                        // Reads the tag at selectedIndex, so a tag must already be chosen; onClick
                        // sends the build request only after one is. The new entity gets status
                        // "0" and the rid from the answer.
                        hostRoomInfo = new BuildRoomInfoEntity();
                        hostRoomInfo.setRid(res.getRid());
                        hostRoomInfo.setStatus("0");
                        hostRoomInfo.setTag(roomAdapter.getItem(selectedIndex).getTag());
                        // The room entity is turned into JSON and handed to RoomNavigator, and
                        // then the dialog closes.
                        RoomNavigator.enterRoom(JsonUtils.toJson(HallRoomUtils.buildRoomEntity(hostRoomInfo)));
                        dismiss();
                    }
                });
            }
        }

        private void setupDefaults() {
        }

        ///////////////////  房间详情  ///////////////////

        private void bindHostRoom(BuildRoomInfoEntity roomInfo) {

            // With no host room, or one without a rid, the name shows a grey placeholder, the
            // animation and tips are hidden, and a toast appears; hasRoom is left unchanged.
            if (roomInfo == null || TextUtils.isEmpty(roomInfo.getRid())) {
                nameText.setText("暂无分配房间");
                nameText.setTextColor(getResources().getColor(R.color.hall_home_bdbdbd));
                animIcon.setVisibility(View.GONE);
                tipsText.setVisibility(View.GONE);
                ToastUtils.show("家族暂未分配您交友房间，请联系家族开通");
            } else {
                hasRoom = true;

                // Status "1" covers the page with clickOverlay, which answers taps with a toast,
                // and starts the icon's frame animation; animIcon's background must be an
                // AnimationDrawable or the cast throws ClassCastException. Any other status shows
                // the empty layout instead.
                if (!TextUtils.isEmpty(roomInfo.getStatus()) && roomInfo.getStatus().equals("1")) {
                    clickOverlay.setVisibility(View.VISIBLE);
                    clickOverlay.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ToastUtils.show("房间已开启，请在房间管理中进行设置");
                        }
                    });
                    AnimationDrawable yesDrawable = (AnimationDrawable) animIcon.getBackground();
                    yesDrawable.start();
                    roomInfoLayout.setVisibility(View.VISIBLE);
                    emptyLayout.setVisibility(View.GONE);
                } else {
                    roomInfoLayout.setVisibility(View.GONE);
                    emptyLayout.setVisibility(View.VISIBLE);
                }
                this.hostRoomInfo = roomInfo;
                tipsText.setText(roomInfo.getTitle());
                nameText.setText(roomInfo.getHost_nickname());//主播昵称

                /******   设置选中状态的tag   *******/
                for (int i = 0; i < roomAdapter.getData().size(); i++) {
                    // Marks every tag equal to the host room's tag and leaves selectedIndex at the
                    // last match; earlier selections are not cleared, and roomInfo.getTag() must
                    // not be null because equals is called on it.
                    TagListEntity tag = roomAdapter.getItem(i);
                    if (roomInfo.getTag().equals(tag.getTag())) {
                        selectedIndex = i;
                        tag.setSelect(true);
                    }
                }
                roomAdapter.notifyDataSetChanged();
                // Enables the button only while the first tab is showing, and bindRoom does the
                // same for the second; tab changes do not recalculate the enabled state.
                if (currentTab == 0) {
                    enterRoomButton.setText("");
                    enterRoomButton.setEnabled(true);
                }
            }
        }


        private void bindRoom(BuildRoomInfoEntity roomInfo) {
            // A room with a null or empty title is ignored, so roomInfo stays null and an enter
            // click on the second tab does nothing.
            if (roomInfo != null && !TextUtils.isEmpty(roomInfo.getTitle())) {
                this.roomInfo = roomInfo;
                if (currentTab == 1) {
                    enterRoomButton.setText("");
                    enterRoomButton.setEnabled(true);
                }
                tipsText2.setText(roomInfo.getTitle());
            }
        }

        /**
         * The cast throws ClassCastException for any AbsViewModel that is not a HallViewModel; the
         * method returns this so calls can be chained after the constructor.
         */
        public BuildRoomDialog setViewModel(AbsViewModel viewModel) {
            this.viewModel = (HallViewModel) viewModel;
            return this;
        }


        public BuildRoomDialog refreshRooms() {
            // Before setViewModel is called, this does nothing.
            if (viewModel != null) {
                viewModel.requestLiveList();
            }
            return this;
        }

        private HallViewModel viewModel;

        private void initViews() {
            // Both pages are inflated without a parent and added to pages in the order first,
            // second, so ViewPager positions match currentTab.
            friendPage = View.inflate(getContext(), R.layout.hall_dialog_item_friend_build_room, null);
            radioPage = View.inflate(getContext(), R.layout.hall_dialog_item_radio_build_room, null);
            clickOverlay = findViewById(R.id.view_onClick);
            roomAdapter = new BuildRoomAdapter();
            enterRoomButton = (TextView) findViewById(R.id.tv_enter_room);
            bgImage = (ImageView) friendPage.findViewById(R.id.iv_bg);
            roomList = (RecyclerView) friendPage.findViewById(R.id.rv_list);
            roomInfoLayout = (ConstraintLayout) friendPage.findViewById(R.id.cl_room_info);
            animIcon = (ImageView) friendPage.findViewById(R.id.iv_anim);
            nameText = (TextView) friendPage.findViewById(R.id.tv_name);
            tipsText = (TextView) friendPage.findViewById(R.id.tv_tips);
            titleInput = (EditText) friendPage.findViewById(R.id.et_title);
            counterText = (TextView) friendPage.findViewById(R.id.tv_count);
            emptyLayout = (ConstraintLayout) friendPage.findViewById(R.id.cl_empty);
            // titleWatcher is an instance field whose initializer runs before the constructor
            // body, so it is already set when registered here.
            titleInput.addTextChangedListener(titleWatcher);
            updateButton = (TextView) friendPage.findViewById(R.id.tv_update);
            // The update button starts disabled; a tag click enables it through setRefreshEnabled.
            updateButton.setEnabled(false);
            updateButton.setOnClickListener(this);

            bgImage2 = (RoundImageView) radioPage.findViewById(R.id.iv_bg_2);
            tipsText2 = (TextView) radioPage.findViewById(R.id.tv_tips_2);
            roomList.setLayoutManager(new GridLayoutManager(getContext(), 4));
            roomList.setAdapter(roomAdapter);

            friendTab = (TextView) findViewById(R.id.tv_title);
            viewPager = (ViewPager) findViewById(R.id.viewpager);

            friendTab = (TextView) findViewById(R.id.tv_friend);
            radioTab = (TextView) findViewById(R.id.tv_radio);
            friendTab.setOnClickListener(this);
            radioTab.setOnClickListener(this);
            enterRoomButton.setOnClickListener(this);
            // Stays disabled until a bound room, or a title plus a chosen tag, enables it.
            enterRoomButton.setEnabled(false);
            pages.add(friendPage);
            pages.add(radioPage);

            // Sizes the pager for the first page before any page has been selected.
            setPageHeight(0);

            pagerAdapter = new CommonViewPagerAdapter(pages);
            viewPager.setAdapter(pagerAdapter);

            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // Swipes keep currentTab, the tab colours and the pager height in step with
                    // the visible page.
                    currentTab = position;
                    updateTabStyles();
                    setPageHeight(position);
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
            roomAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                    selectedIndex = position;
                    TagListEntity tag = roomAdapter.getItem(position);
                    // Clears every tag before selecting the clicked one, so exactly one tag is
                    // selected after a click.
                    for (int i = 0; i < roomAdapter.getData().size(); i++) {
                        TagListEntity t = roomAdapter.getItem(i);
                        t.setSelect(false);
                    }
                    tag.setSelect(true);
                    roomAdapter.notifyDataSetChanged();

                    selectedIndex = position;
                    // The button is enabled only when a title exists; with an empty title it keeps
                    // whatever state it had.
                    if (!TextUtils.isEmpty(titleInput.getText().toString())) {
                        enterRoomButton.setEnabled(true);
                    }
                    // The click position indexes bgImages directly.
                    bgImage.setImageResource(bgImages[selectedIndex]);
                    setRefreshEnabled(true);
                }
            });
        }


        /**
         * The pager is 227dp tall for the first page and 100dp for any other; the cast requires
         * the pager's layout params to be ConstraintLayout params.
         */
        private void setPageHeight(int position) {
            ConstraintLayout.LayoutParams layout = (ConstraintLayout.LayoutParams) viewPager.getLayoutParams();
            if (position == 0) {
                layout.height = SizeUtils.dp2px(227);
            } else {
                layout.height = SizeUtils.dp2px(100);
            }
            viewPager.setLayoutParams(layout);
        }

        private void updateTabStyles() {
            // The active tab gets white text on the pressed shape, and the other tab gets dark
            // text on the normal shape.
            friendTab.setTextColor(getColor(currentTab == 0 ? R.color.white : R.color.color_333333));
            friendTab.setBackgroundResource(currentTab == 0 ? R.drawable.common_tab_shape_pre_17 : R.drawable.common_tab_shape_nor_17);

            radioTab.setTextColor(getColor(currentTab == 1 ? R.color.white : R.color.color_333333));
            radioTab.setBackgroundResource(currentTab == 1 ? R.drawable.common_tab_shape_pre_17 : R.drawable.common_tab_shape_nor_17);
        }

        private int[] bgImages;
        private int selectedIndex;
        private String[] placeholders;
        private TextWatcher titleWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                String title = editable.toString();

                // The counter shows the title length over 10; for example, a title of "Room" shows
                // "4/10".
                counterText.setText(title.length() + "/10");

                // Needs both a non-empty title and a chosen tag, so clearing the title disables
                // the button even when a host room is bound.
                if (title.length() > 0 && selectedIndex != -1) {
                    enterRoomButton.setEnabled(true);
                } else {
                    enterRoomButton.setEnabled(false);
                }
            }
        };
        /**
         * Copied from each accepted server answer; 1 lets the enter button act, while any other
         * value, including the default 0 before any answer, shows the level toast.
         */
        private int allowAdd;

        @Override
        public void onClick(View view) {
            // Tab clicks only set currentTab; the shared tail below moves the pager, which also
            // resizes it through onPageSelected when the page changes.
            if (view.getId() == R.id.tv_friend) {
                currentTab = 0;
            } else if (view.getId() == R.id.tv_radio) {
                currentTab = 1;
            } else if (view.getId() == R.id.tv_enter_room) {
                if(allowAdd == 1){
                    if (currentTab == 0) {//交友电台
                        if (hasRoom) {
                            // An existing host room is opened directly, without a build request.
                            RoomNavigator.enterRoom(JsonUtils.toJson(HallRoomUtils.buildRoomEntity(hostRoomInfo)));
                            dismiss();
                        } else {
                            if (selectedIndex == -1) {
                                ToastUtils.show("请选择一个主题吧");
                            } else {
                                // The selected tag and the current title go to requestByPair;
                                // entering the new room happens in the SET_ROOM_INFO_KEY handler,
                                // not here.
                                viewModel.requestByPair(roomAdapter.getItem(selectedIndex).getTag(), titleInput.getText().toString());
                            }
                        }
                    } else if (roomInfo != null) {//声聊电台
                        // rid must be a decimal integer string, or Integer.parseInt throws
                        // NumberFormatException; the answer arrives under the view model's
                        // roomKey.
                        viewModel.requestRoomNumber(Integer.parseInt(roomInfo.getRid()));
                    }
                }else {
                    ToastUtils.show("等级过低，不能建房");
                }

            }

            // Runs on every click, including the enter button, which keeps the pager and the tab
            // styles on currentTab.
            viewPager.setCurrentItem(currentTab);
            updateTabStyles();

        }

        /**
         * Enabling switches the refresh icon to its active image and the text to white; disabling
         * restores the plain icon and grey text.
         */
        private void setRefreshEnabled(boolean flag) {
            updateButton.setEnabled(flag);
            if (flag) {
                updateButton.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(getContext(), R.mipmap.icon_build_room_refresh_pre), null, null, null);
                updateButton.setTextColor(getResources().getColor(R.color.white));
            } else {
                updateButton.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(getContext(), R.mipmap.icon_build_room_refresh), null, null, null);
                updateButton.setTextColor(getResources().getColor(R.color.hall_home_999999));
            }

        }
    }


}
