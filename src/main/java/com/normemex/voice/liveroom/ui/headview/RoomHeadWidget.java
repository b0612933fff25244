/*
 * Drives the header bar of a live voice room: it shows the room title, online count, heat, room
 * number and topic, plus a follow button and an avatar strip. Data arrives two ways, from LiveBus
 * events observed against the hosting lifecycle owner and from explicit update calls made through
 * RoomContentListener and IUpdateHeadUiListener. Most decisions read shared state from the
 * RoomManager singleton's room data, and several updates also write back into it, such as heat,
 * topic and online count, so a later re-entry can redraw from it. Clicks either open dialogs or
 * the topic popup, or post LiveBus events for other screens to handle.
 */
package com.normemex.voice.liveroom.ui.headview;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.normemex.voice.arch.mvvm.base.AbsViewModel;
import com.normemex.voice.arch.mvvm.event.LiveBus;
import com.normemex.voice.common.base.AppMemContext;
import com.normemex.voice.common.data.model.UserEntity;
import com.normemex.voice.common.utils.ClickUtils;
import com.normemex.voice.common.utils.EventKeys;
import com.normemex.voice.common.utils.LifecycleUtils;
import com.normemex.voice.common.utils.LogUtils;
import com.normemex.voice.common.utils.ScreenUtils;
import com.normemex.voice.common.utils.statistics.StatisticsTracker;
import com.normemex.voice.common.widget.ThreeHeadOverlapLayout;
import com.normemex.voice.liveroom.R;
import com.normemex.voice.liveroom.chatutil.LiveBusKeys;
import com.normemex.voice.liveroom.chatutil.LiveRoomHelper2;
import com.normemex.voice.liveroom.data.model.OnLineUserInfoEntity;
import com.normemex.voice.liveroom.data.model.RoomInfoEntity;
import com.normemex.voice.liveroom.data.model.TopicEntity;
import com.normemex.voice.liveroom.data.model.chat.EnterMsgBodyEntity;
import com.normemex.voice.liveroom.ui.RoomManager;
import com.normemex.voice.liveroom.ui.RoomViewModel;
import com.normemex.voice.liveroom.ui.listener.RoomContentListener;
import com.normemex.voice.liveroom.ui.roomcontent.AudioVolumeManager;

/**
 * Holds the latest RoomInfoEntity as local state, while follow, mic and heat state live in
 * RoomManager; both must be set before the UI methods give the expected result.
 */
public class RoomHeadWidget extends ConstraintLayout implements View.OnClickListener, RoomContentListener, IUpdateHeadUiListener {
    private static final String TAG = "RoomHeadWidget";
    private LayoutInflater mInflater;
    private PopupWindow popupWindow;
    private TextView mTvRoomTitle, mTvTopic, tvPopTitle, tvPopContent;
    private TextView mTvAmount;
    private TextView mTvUserHeart;
    private TextView mTvRoomId;
    /**
     * Added to the topic popup's vertical offset; stays zero until setNotchScreenHeight is called.
     */
    private int notchScreenHeight;
    /**
     * Null until the right-hand icon is first clicked; each click replaces it with a new builder.
     */
    private HeadRightFuncDialog.Builder builder;
    private RoomViewModel roomViewModel;
    private ImageView ivRight;
    private RoomInfoEntity roomInfoEntity;
    /**
     * Zero until updateRid is called, and updateOnLineUser ignores the current user's own entry
     * while it is zero.
     */
    private int mRid;
    private RelativeLayout rlFollow;
    private TextView mTvFollow;
    private ThreeHeadOverlapLayout thl;
    private ImageButton mIbLift;
    /**
     * tX, width, x and y are measured once after the first layout; x is the horizontal centre of
     * the topic view and y is its top.
     */
    private int tX;
    private int width;
    private int x, y;


    public RoomHeadWidget(Context context) {
        this(context, null);
    }

    public RoomHeadWidget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Listener registration and LiveBus observers are set up before the layout is inflated, and
     * the observer callbacks write into views assigned by initView.
     */
    public RoomHeadWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        AudioVolumeManager.getInstance().addListener(this);
        dataObsever();
        initView();
    }

    private void dataObsever() {
        // With no lifecycle owner found, no LiveBus observers are registered, and the widget
        // updates only through the explicit update methods.
        LifecycleOwner owner = LifecycleUtils.getLifecycleOwner(getContext());
        if (owner != null) {
            // Each online-user event replaces both the count text and the whole avatar list in the
            // overlap layout.
            LiveBus.get().with(LiveBusKeys.ONLINE_USER_INFO, OnLineUserInfoEntity.class).observe(owner, onLineUserInfoEntity -> {
                if (onLineUserInfoEntity != null) {
                    mTvAmount.setText(String.format("在线人数:%s", onLineUserInfoEntity.getCount()));
                    thl.setData(onLineUserInfoEntity.getList());
                }
            });

            LiveBus.get().with(LiveBusKeys.ROOM_TOPIC, TopicEntity.class)
                    .observe(owner, new Observer<TopicEntity>() {
                        @Override
                        public void onChanged(TopicEntity topicEntity) {
                            // tvPopTitle and tvPopContent are assigned in showTopic, so topic text
                            // lands in the most recently built popup.
                            if (topicEntity != null) {
                                tvPopTitle.setText(topicEntity.getTopic_title());
                                tvPopContent.setText(topicEntity.getTopic_content());
                            }
                        }
                    });
        }

    }

    private void initView() {
        mInflater = LayoutInflater.from(getContext());
        // Passing this as root attaches the inflated header layout directly as children of this
        // ConstraintLayout.
        mInflater.inflate(R.layout.activity_live_room_head, this);
        mTvRoomTitle = findViewById(R.id.tv_room_title);
        mTvAmount = findViewById(R.id.tv_user_amount);
        mTvUserHeart = findViewById(R.id.tv_user_heat);
        mTvTopic = findViewById(R.id.tv_topic);
        mTvRoomId = findViewById(R.id.tv_room_id);
        rlFollow = findViewById(R.id.rl_follow);
        ivRight = findViewById(R.id.iv_right);
        mTvFollow = findViewById(R.id.tv_follow);
        thl = findViewById(R.id.thl);
        mIbLift = findViewById(R.id.ib_lift);
        initUserList();
        initListener();
        // 记录话题控件的位置，用于定位话题弹窗
        mTvTopic.post(new Runnable() {
            @Override
            public void run() {
                tX = (int) mTvTopic.getX();
                width = mTvTopic.getWidth();
                x = tX + width / 2;
                y = (int) mTvTopic.getY();
            }
        });
    }

    /*********
     * @Description 初始化点击事件
     */
    private void initListener() {
        mTvTopic.setOnClickListener(this);
        mTvUserHeart.setOnClickListener(this);
        ivRight.setOnClickListener(this);
        rlFollow.setOnClickListener(this);
        thl.setOnClickListener(this);
        mIbLift.setOnClickListener(this);
    }

    /*********
     * @Description 初始化用户Ui
     */
    private void initUi() {
        // The entity is null until updateRoomInfo or reEnterRoomHead supplies one, and until then
        // nothing is drawn.
        if (roomInfoEntity == null) {
            return;
        }
        mTvRoomTitle.setText(roomInfoEntity.getNickname());
        mTvAmount.setText(String.format("在线人数:%s", roomInfoEntity.getUser_count()));
        mTvTopic.setText(roomInfoEntity.getTopic_title());
        // Heat is stored in RoomManager as a string so that reEnterRoomHead and updateHeartUI can
        // restore it later.
        RoomManager.getInstance().getRoomData().setHotPrice(String.valueOf(roomInfoEntity.getHot_price()));
        mTvUserHeart.setText(LiveRoomHelper2.formatCount(roomInfoEntity.getHot_price()));
        // The short room number is shown when it is positive; otherwise the full rid is shown. For
        // example, a short_rid of 0 falls back to rid.
        if (roomInfoEntity.getShort_rid() > 0) {
            mTvRoomId.setText(String.format("房号:%s", roomInfoEntity.getShort_rid()));
        } else {
            mTvRoomId.setText(String.format("房号:%s", roomInfoEntity.getRid()));
        }
        // When status is 0, special room types return early and keep the nickname and follow
        // button as already set. Other types show the placeholder title and hide follow. For a
        // non-zero status, the placeholder is shown only if the host is not on mic, and
        // RoomManager is marked with status 1.
        if (roomInfoEntity.getStatus() == 0) {
            if (LiveRoomHelper2.isSpecialRoomType(roomInfoEntity.getRoom_type())) {
                return;
            }
            rlFollow.setVisibility(GONE);
            mTvRoomTitle.setText("主持人暂未上麦");
        } else {
            if (!RoomManager.getInstance().getRoomData().isHostOnMic()) {
                mTvRoomTitle.setText("主持人暂未上麦");
                rlFollow.setVisibility(GONE);
            }
            RoomManager.getInstance().setRoomStatus(1);

        }
    }


    @Override
    public void updateRoomInfo(RoomInfoEntity roomInfo, boolean isFirst) {
        // A null argument keeps the previous entity, but initUi still redraws from it.
        if (roomInfo != null) {
            roomInfoEntity = roomInfo;
        }
        initUi();
        LogUtils.log(TAG, "updateRoomInfo");
    }

    @Override
    public void setViewModel(AbsViewModel viewModel) {

        // The cast throws ClassCastException for any AbsViewModel that is not a RoomViewModel.
        roomViewModel = (RoomViewModel) viewModel;

    }

    /**
     * Rebuilds the header after re-entering a room from state saved in RoomManager.
     */
    public void reEnterRoomHead(RoomInfoEntity roomInfo) {
        if (roomInfo != null) {
            roomInfoEntity = roomInfo;
        }
        // The saved heat is copied into the entity first so that initUi writes that value back
        // instead of the entity's older one. Long.parseLong throws on non-numeric text.
        String hotPrice = RoomManager.getInstance().getRoomData().getHotPrice();
        if (!TextUtils.isEmpty(hotPrice) && roomInfoEntity != null) {
            long heat = Long.parseLong(hotPrice);
            roomInfoEntity.setHot_price(heat);
        }
        // initUi runs after this and sets the topic text from the entity's topic title,
        // overwriting this value whenever an entity is present.
        updateLiveTopic(RoomManager.getInstance().getRoomData().getTopicTilte());
        updateHeartUI(RoomManager.getInstance().getRoomData().getHotPrice());
        initUi();
        updateFollowUI();


    }

    /**
     * Resets the header to its host-absent state with the heat shown as "0".
     */
    public void closeRoom() {
        mTvUserHeart.setText("0");
        mTvRoomTitle.setText("主持人暂未上麦");
        rlFollow.setVisibility(GONE);
    }


    @Override
    public void refresh() {

    }

    @Override
    public void updateDownUI() {

        mTvRoomTitle.setText("主持人暂未上麦");
        rlFollow.setVisibility(GONE);

    }

    @Override
    public void updateLiveEndUI() {

    }

    @Override
    public void updateMuteUI() {

    }

    @Override
    public void resetRoomType(int roomType) {
    }


    /*********
     * @Description 初始化用户列表
     */
    private void initUserList() {
    }


    /**
     * Removes the user with this uid from the avatar strip.
     */
    public void leaveLiveRoom(String uid) {
        thl.removeUser(uid);
    }


    /**
     * Builds a UserEntity from four fields of the entering user. If the entrant is the current
     * user, the online list is requested from the view model for mRid; otherwise the entrant is
     * added to the avatar strip.
     */
    public void updateOnLineUser(EnterMsgBodyEntity.EnterUserInfoEntity enterUserInfoEntity) {

        UserEntity userEntity = new UserEntity();
        userEntity.setUid(enterUserInfoEntity.getUser().getUid());
        userEntity.setHeadimage(enterUserInfoEntity.getUser().getHeadimage());
        userEntity.setWealth_level(enterUserInfoEntity.getUser().getWealth_level());
        userEntity.setNoble_id(enterUserInfoEntity.getUser().getNoble_id());

        if (TextUtils.equals(AppMemContext.getUserInfo().getUid(), userEntity.getUid())) {
            if (mRid == 0) {
                return;
            }
            // The view model is always non-null at this point, so setViewModel must have been
            // called before this path can run.
            roomViewModel.requestOnlineUsers(mRid, 10, 0, userEntity);

        } else {
            thl.addUser(userEntity);
        }

    }

    /**
     * Stores the room id needed by updateOnLineUser's request for the current user.
     */
    public void updateRid(int mRid) {
        this.mRid = mRid;
    }

    @Override
    public void updateUpMicUI() {
        LogUtils.log(TAG, "主持人上麦了");
        // If reading the host nickname throws, for example when there is no host record, the
        // exception is only logged and the follow button's visibility is left unchanged.
        try {
            mTvRoomTitle.setText(RoomManager.getInstance().getRoomData().getHostOnline().getNickname());
            rlFollow.setVisibility(VISIBLE);
            updateFollowUI();
        } catch (Exception e) {
            LogUtils.log(TAG, e.getMessage());
        }

    }

    @Override
    public void updateOnLineNumberUI(int onLineNumber) {
        // The count is saved in RoomManager as well as shown.
        RoomManager.getInstance().getRoomData().setOnLineCount(onLineNumber);
        mTvAmount.setText("在线人数:" + onLineNumber);
    }

    @Override
    public void updateBeckoning(int cardId) {

    }

    /**
     * Null or empty heat is ignored. Otherwise the value is saved to RoomManager before
     * formatting, and non-numeric text throws NumberFormatException.
     */
    @Override
    public void updateHeartUI(String heat) {
        if (TextUtils.isEmpty(heat)) {
            return;
        }
        RoomManager.getInstance().getRoomData().setHotPrice(heat);
        mTvUserHeart.setText(LiveRoomHelper2.formatCount(Long.parseLong(heat)));
    }

    /**
     * The follow style is refreshed first, then the title is reset and follow hidden if the host
     * is not on mic.
     */
    public void updateTopUI() {
        updateFollowUI();
        if (!RoomManager.getInstance().getRoomData().isHostOnMic()) {
            mTvRoomTitle.setText("主持人暂未上麦");
            rlFollow.setVisibility(GONE);
        }
    }

    @Override
    public void updateFollowUI() {
        // Shows the followed style when the user follows the host, has true love with them, or is
        // on the host mic; otherwise shows the normal background with the follow label.
        if (RoomManager.getInstance().getRoomData().isFollow() || RoomManager.getInstance().getRoomData().isTrueLove()) {
            followedHost();
            return;
        }
        if (RoomManager.getInstance().getRoomData().isSelfOnHostMic()) {
            followedHost();
            return;
        }
        rlFollow.setBackgroundResource(R.drawable.room_head_follow_normal_bg);
        mTvFollow.setVisibility(VISIBLE);
    }

    private void followedHost() {
        rlFollow.setBackgroundResource(R.mipmap.ic_live_room_followed);
        mTvFollow.setVisibility(GONE);
    }

    @Override
    public void updateLiveTopic(String msg) {
        RoomManager.getInstance().getRoomData().setTopicTilte(msg);
        mTvTopic.setText(msg);
    }

    public void exitRadioRoomHost() {

    }

    /**
     * Throws NullPointerException before the first right-icon click; check isHeadDialogNull first.
     */
    public int getRoomEffectState() {
        return builder.getEffectState();
    }

    public boolean isHeadDialogNull() {
        return builder == null;
    }

    @Override
    public void onClick(View v) {
        // Requires roomInfoEntity and a FragmentActivity context, and builds a new dialog on each
        // click, showing it before the view model and function UI are set.
        if (v.getId() == R.id.iv_right) {
            if (roomInfoEntity == null) {
                return;
            }
            int effectState = LiveRoomHelper2.getEffectState(getContext());
            builder = new HeadRightFuncDialog.Builder(((FragmentActivity) getContext()));
            builder.show();
            builder.setRoomViewModel(roomViewModel);
            builder.setFuncUi(RoomManager.getInstance().getRoomData().isSelfOnHostMic(),
                    RoomManager.getInstance().getRoomData().isSelfOnHostMic(),
                    roomInfoEntity.getRoom_type(),
                    roomInfoEntity.getRid(),
                    roomInfoEntity.getGameId(),
                    effectState);

        } else if (v.getId() == R.id.tv_user_heat) {
            LiveBus.get().post(LiveBusKeys.HEAT_CLICK, true);
            StatisticsTracker.onEvent("D13");

        } else if (v.getId() == R.id.tv_topic) {
            if (roomInfoEntity == null) {
                return;
            }
            // The popup is shown first; the topic observer fills its text when the requested topic
            // arrives.
            showTopic();
            roomViewModel.requestTopic(roomInfoEntity.getRid());
            StatisticsTracker.onEvent("D1");

        } else if (v.getId() == R.id.rl_follow) {
            dealWithFollow();

        } else if (v.getId() == R.id.thl) {
            //房间 在线人数
            StatisticsTracker.onEvent("D33");
            LiveBus.get().post(LiveBusKeys.ONLINE_USER_CLICK, true);
        } else if (v.getId() == R.id.ib_lift) {
            //电梯
            StatisticsTracker.onEvent("D9");
            LiveBus.get().post(EventKeys.LIFT_CLICK, true);
        }
    }


    /**
     * Fast repeat clicks are dropped. If the user is not following: a user on the host mic gets
     * the host true-love dialog, a room with is_truelove 1 gets the task dialog, and any other
     * room posts FOLLOW_HOST with the host id. If the user is following, nothing happens unless
     * the host is on mic; then the same host or task checks apply, and the fallback is the
     * true-love user dialog.
     */
    private void dealWithFollow() {
        if (ClickUtils.isFastClick(this)) {
            return;
        }
        if (!RoomManager.getInstance().getRoomData().isFollow()) {
            if (RoomManager.getInstance().getRoomData().isSelfOnHostMic()) {
                showHostTrueLove();
                return;
            }
            if (roomInfoEntity != null) {
                if (roomInfoEntity.getIs_truelove() == 1) {
                    showTrueLoveTask();
                    StatisticsTracker.onEvent("D12");
                } else {
                    StatisticsTracker.onEvent("D11");
                    LiveBus.get().post(LiveBusKeys.FOLLOW_HOST, RoomManager.getInstance().getRoomData().getHostId());

                }
            }

        } else {
            if (RoomManager.getInstance().getRoomData().isHostOnMic()) {
                if (RoomManager.getInstance().getRoomData().isSelfOnHostMic()) {
                    showHostTrueLove();
                    return;
                }
                if (roomInfoEntity != null) {
                    if (roomInfoEntity.getIs_truelove() == 1) {
                        showTrueLoveTask();
                        StatisticsTracker.onEvent("D12");
                    } else {
                        showTrueLoveUser();
                    }
                }
            }
        }

    }


    private TrueLoveUserDialog.Builder mTrueLoveUserDialog;

    /**
     * Creates a new builder on every call and reads roomInfoEntity.getRid(), so callers must
     * ensure the entity is non-null, as dealWithFollow does.
     */
    private void showTrueLoveUser() {
        mTrueLoveUserDialog = new TrueLoveUserDialog.Builder((FragmentActivity) getContext());
        if (mTrueLoveUserDialog.getDialog() == null) {
            mTrueLoveUserDialog.show();
        } else {
            mTrueLoveUserDialog.getDialog().show();
        }
        mTrueLoveUserDialog.setViewModel(roomViewModel);
        mTrueLoveUserDialog.updateRoomInfo(roomInfoEntity, false);
        mTrueLoveUserDialog.getTrueLoveInfo(RoomManager.getInstance().getRoomData().getHostId(), String.valueOf(roomInfoEntity.getRid()));
    }

    private TrueLoveTaskDialog.Builder mTrueLoveTaskDialog;

    /**
     * Same construction and show pattern as showTrueLoveUser, without passing room info to the
     * dialog.
     */
    private void showTrueLoveTask() {
        mTrueLoveTaskDialog = new TrueLoveTaskDialog.Builder((FragmentActivity) getContext());
        if (mTrueLoveTaskDialog.getDialog() == null) {
            mTrueLoveTaskDialog.show();
        } else {
            mTrueLoveTaskDialog.getDialog().show();
        }
        mTrueLoveTaskDialog.setViewModel(roomViewModel);
        mTrueLoveTaskDialog.getTrueLoveInfo(RoomManager.getInstance().getRoomData().getHostId(), String.valueOf(roomInfoEntity.getRid()));
    }

    private TrueLoveHostDialog.Builder mTrueLoveHostDialog;

    /**
     * The host variant passes only the host id, so it does not depend on roomInfoEntity.
     */
    private void showHostTrueLove() {
        mTrueLoveHostDialog = new TrueLoveHostDialog.Builder((FragmentActivity) getContext());
        if (mTrueLoveHostDialog.getDialog() == null) {
            mTrueLoveHostDialog.show();
        } else {
            mTrueLoveHostDialog.getDialog().show();
        }
        mTrueLoveHostDialog.setViewModel(roomViewModel);
        mTrueLoveHostDialog.getTrueLoveInfo(RoomManager.getInstance().getRoomData().getHostId());
    }


    /*********
     * @Description 直播间话题
     */
    private void showTopic() {
        // A new popup and new views are built on every click, and the title and content fields are
        // repointed to them.
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.pop_live_room_topic, null, false);
        ImageView topicImage = view.findViewById(R.id.iv_topic);
        tvPopTitle = view.findViewById(R.id.tv_title);
        tvPopContent = view.findViewById(R.id.tv_content);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) topicImage.getLayoutParams();
        // Offsets the arrow image so that it sits under the topic view's centre. For example, with
        // x = 130 px and a density of 2, 23.5 dp is 47 px, which gives a left margin of 83 px.
        layoutParams.leftMargin = x - ScreenUtils.DpConverter.dp2px(getContext(), 23.5f);
        topicImage.setLayoutParams(layoutParams);
        // The width is the screen width minus 16 dp on each side.
        popupWindow = new PopupWindow(view, (
                ScreenUtils.DpConverter.getScreenWidth(getContext())
                        - ScreenUtils.DpConverter.dp2px(getContext(), 16f) * 2), ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setClippingEnabled(true);
        // A non-null background lets touches outside the popup dismiss it on older Android
        // versions.
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        // Placed from the top at 27 dp plus the notch height plus the topic view's y.
        popupWindow.showAtLocation(this, Gravity.TOP, 0, ScreenUtils.DpConverter.dp2px(getContext(), 27f) + notchScreenHeight + y);
    }

    /**
     * Must be set before showTopic for the popup to clear a notch.
     */
    public void setNotchScreenHeight(int notchScreenHeight) {
        this.notchScreenHeight = notchScreenHeight;
    }
}
