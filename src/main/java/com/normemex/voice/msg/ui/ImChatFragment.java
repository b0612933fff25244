/*
 * Runs a one-to-one chat screen on the IM UI kit's ChatLayout and ties its message list and input
 * bar to this page's follow, block, report, truth-question and room-invite actions. initArguments
 * reads the ChatInfo. initViews builds the header, the chat layout and an IM message listener.
 * initStatusHeight then subscribes to LiveBus events. Those results update the fields the whole
 * class shares: otherReplied, inviteMsg, truthQuestion, selectedIndex and the menu items. Every
 * room invitation, whether from an event or the in-room label, goes through enterRoomOrConfirm,
 * which may ask the view model, show a leave dialog or navigate at once.
 */
package com.normemex.voice.msg.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.billy.cc.core.component.CCResult;
import com.billy.cc.core.component.IComponentCallback;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.zhouwei.library.CustomPopWindow;
import com.gyf.immersionbar.ImmersionBar;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMElemType;
import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.friendship.TIMFriendResult;
import com.tencent.qcloud.tim.uikit.base.SimpleIMEventListener;
import com.tencent.qcloud.tim.uikit.modules.chat.ChatLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.input.InputLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.MessageLayout;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfoUtil;
import com.tencent.qcloud.tim.uikit.utils.Preferences;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;
import com.normemex.voice.arch.mvvm.base.AbsLifecycleFragment;
import com.normemex.voice.arch.mvvm.event.LiveBus;
import com.normemex.voice.common.adapter.UserJurisdictionAdapter;
import com.normemex.voice.common.base.AppMemContext;
import com.normemex.voice.common.base.BaseDialog;
import com.normemex.voice.common.base.BaseEventKeys;
import com.normemex.voice.common.data.model.BaseResponse;
import com.normemex.voice.common.data.model.BlackStatusEntity;
import com.normemex.voice.common.data.model.FollowStateEntity;
import com.normemex.voice.common.data.model.LockStatusEntity;
import com.normemex.voice.common.data.model.UserEntity;
import com.normemex.voice.common.data.model.UserJurisdictionEntity;
import com.normemex.voice.common.data.model.custom.CustomMsgEntity;
import com.normemex.voice.common.data.model.custom.InvateMsgEntity;
import com.normemex.voice.common.dialog.CommonDialog;
import com.normemex.voice.common.dialog.input.InputDialogBuilder;
import com.normemex.voice.common.dialog.input.InputDialogListener;
import com.normemex.voice.common.network.ApiConstants;
import com.normemex.voice.common.utils.BitmapUtils;
import com.normemex.voice.common.utils.ClickUtils;
import com.normemex.voice.common.utils.CommUtils;
import com.normemex.voice.common.utils.EventKeys;
import com.normemex.voice.common.utils.LogUtils;
import com.normemex.voice.common.utils.ToastUtils;
import com.normemex.voice.common.utils.ChatUtils.RoomNavigator;
import com.normemex.voice.common.utils.statistics.StatisticsTracker;
import com.normemex.voice.msg.R;
import com.normemex.voice.msg.util.ImEventKeys;
import com.normemex.voice.msg.data.MsgEventKeys;
import com.normemex.voice.msg.data.repository.TruthQuestionManager;
import com.normemex.voice.msg.data.model.TruthAnswerEntity;
import com.normemex.voice.msg.data.model.TruthQuestionEntity;
import com.normemex.voice.msg.third.txim.IMManager;
import com.normemex.voice.msg.third.txim.uihelper.ChatLayoutHelper;
import com.normemex.voice.msg.third.upush.notification.PushMessageHandler;
import com.normemex.voice.msg.ui.custom.CustomMessageBuilder;
import com.normemex.voice.msg.ui.custom.TruthEvents;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment backed by ChatViewModel; it is also the click listener for the header, follow bar and
 * in-room views, and onClick tells them apart by view id.
 */
public class ImChatFragment extends AbsLifecycleFragment<ChatViewModel> implements View.OnClickListener {


    /**
     * Latest profile of the chat peer, set by updateUserInfo; while it is null, taps on the
     * in-room label are ignored.
     */
    private UserEntity user;


    private PopupWindow popupWindow;
    /**
     * Menu popup, built again on every tap of the right button; an item tap dismisses it before
     * the chosen action runs.
     */
    private CustomPopWindow popup;
    private RecyclerView jurisdictionList;
    private ImageView officialIcon;
    private TextView feedbackText;
    private ImageView feedbackIcon;
    /**
     * Adapter for the menu rows, created in showFollowState; until then it is null and
     * updateFollowItem and updateBlackItem return without doing anything.
     */
    private UserJurisdictionAdapter jurisdictionAdapter;
    /**
     * Header menu button; it anchors the popup, and its width is read after layout to fill
     * halfWidth.
     */
    private View rightButton;
    /**
     * Set in onInputConfirm to the password dialog just before sendWithExtra is called; that
     * method does not dismiss the dialog.
     */
    private BaseDialog dialog;
    /**
     * LiveBus key handed to followUser; the follow result comes back on it as an Integer, and -1
     * skips the update.
     */
    public static final String FOLLOW_KEY = "im_follow_key";
    public static final String CANCEL_FOLLOW_KEY = "im_cancel_follow_key";
    /**
     * Last block operation requested: 1 when the menu's block row is tapped, 2 on the unblock
     * paths and the blocked-input prompt.
     */
    private int pendingBlackOp;

    /**
     * Row in the menu that updateFollowItem and updateBlackItem rewrite; callers set it first, 0
     * for the follow row and 2 for the block row, matching the order in which showFollowState adds
     * them.
     */
    private int selectedIndex;
    /**
     * Menu entries in the order follow, report, block; showFollowState appends to this list
     * without clearing it first.
     */
    final List<UserJurisdictionEntity> jurisdictionItems = new ArrayList<>();
    /**
     * Popup height in dp, reset by showJurisdictionPopup from the item count before every show.
     */
    private int popupHeight = 76;
    private int popupBottomMargin = 0;
    /**
     * Half the right button's width in pixels, e.g. a 96px button gives 48; filled by the post in
     * initViews.
     */
    private int halfWidth;
    private TextView followText;
    /**
     * Conversation read from the arguments bundle; initViews leaves the page when it is null, and
     * its is_black value is kept in step with every block result.
     */
    private ChatInfo chatInfo;
    /**
     * Room invitation being handled. It is filled from the invite event, from a bare room id, or
     * from the peer's current room. enterRoomOrConfirm, handleRoomChoice and the pairMsgType
     * observer then read it.
     */
    private InvateMsgEntity inviteMsg;
    /**
     * Question received on voiceMsgType; sendTruth sends it when set, otherwise a random one, and
     * clears it after sending.
     */
    private TruthQuestionEntity truthQuestion;
    private ChatLayout chatLayout;
    private ConstraintLayout followLayout;
    private TextView userInRoomText;
    private TextView titleText;
    private ImageView closeButton;
    /**
     * im listener
     */
    private SimpleIMEventListener imListener;
    /**
     * Whether the peer has answered since this user last sent a truth question; sendTruth refuses
     * while it is false. It is loaded per peer and user in initViews and saved in onDestroy.
     */
    private boolean otherReplied;


    @Override
    public int getLayoutId() {
        return R.layout.msg_chat_fragment;
    }

    @Override
    protected void initArguments(Bundle bundle) {
        super.initArguments(bundle);
        LogUtils.debug("-------- ------ getIntentData ----------- ");
        //get chat info
        chatInfo = (ChatInfo) bundle.getSerializable("chatInfo");
    }


    @Override
    public void initViews(Bundle savedInstance) {
        super.initViews(savedInstance);
        showSuccess();
        // Almost every later step reads chatInfo, so without it the user gets a toast saying the
        // data is wrong and asking them to leave and re-enter, and the page exits.
        if (chatInfo == null) {
            ToastUtils.showShort("数据异常，请退出重进");
            CommUtils.exitPage(this);
            return;
        }
        // The preference key is the peer id followed by the current uid, e.g. peer "100" and uid
        // "7" give "1007". A pair never saved before defaults to true, so the first truth question
        // can be sent.
        otherReplied = Preferences.getBoolean(chatInfo.getId() + AppMemContext.getUser().getUid(), true);

        if (chatInfo.getType() == TIMConversationType.System) {
            //系统消息
            LiveBus.getDefault().postEvent(EventKeys.UI_EVENT_12, 1);
        }
        TextUtils.isEmpty(chatInfo.getGreetWritMsg());
        // Removes the IM push notification once the chat is open.
        PushMessageHandler.getInstance().cancelImNotification(getContext());
        // Header views are looked up here first, because rightButton is used later in this method
        // for the width post.
        initHeaderViews();
        viewModel.deleteMessage(chatInfo.getId());
        chatLayout = findViewById2(R.id.im_chat_layout);

        // The kit's own title bar is hidden, since the header set up in initHeaderViews shows the
        // peer's name.
        chatLayout.initDefault();
        chatLayout.getTitleBar().setVisibility(View.GONE);

        closeButton = findViewById2(R.id.iv_close);
        followLayout = findViewById2(R.id.cl_follow);
        followText = findViewById2(R.id.tv_follow);
        userInRoomText = findViewById2(R.id.userInRoom);
        closeButton.setOnClickListener(this);
        userInRoomText.setOnClickListener(this);
        followText.setOnClickListener(this);

        // The shared helper configures the layout before setChatInfo loads this conversation into
        // it.
        ChatLayoutHelper.initChatLayout(getActivity(), chatLayout);
        chatLayout.setChatInfo(chatInfo);
        chatLayout.getMessageLayout().setOnItemClickListener(new MessageLayout.OnItemClickListener() {
            @Override
            public void onMessageLongClick(View view, int position, MessageInfo messageInfo) {
                // The item menu is shown for one less than the reported position, e.g. a long
                // press reported at 5 opens the menu for 4.
                chatLayout.getMessageLayout().showItemPopMenu(position - 1, messageInfo, view);
            }

            @Override
            public void onUserIconClick(View view, int position, MessageInfo messageInfo) {
                if (messageInfo == null) {
                    return;
                }
                // An avatar tap opens the sender's profile; a null message is ignored.
                RoomNavigator.openUserProfile(messageInfo.getFromUser());
            }
        });

        // Tapping the input bar in the blocked state opens the type-2 dialog. Its text says the
        // peer is blocked, sending is not allowed, and offers to unblock.
        chatLayout.getInputLayout().setListener(new InputLayout.IBlackOnClickListener() {
            @Override
            public void onClick() {
                pendingBlackOp = 2;
                showBlackDialog(pendingBlackOp);
            }
        });
        // A send tap reported to this listener shows the phone-verification prompt instead.
        chatLayout.getInputLayout().setListener(new InputLayout.ISendMessageOnClickListener() {
            @Override
            public void onClick() {
                showBindPhoneDialog();
            }
        });

        chatLayout.getInputLayout().setChatTruthWordClickListener(new InputLayout.ChatTruthWordClickListener() {
            @Override
            public void sendTruth() {
                StatisticsTracker.track("F8");
                // Only one unanswered question may be outstanding: while otherReplied is false the
                // user is told the peer has not yet answered the last one.
                if (!otherReplied) {
                    ToastUtil.toastShortMessage("别急，对方还没回答你刚才的真心话呢");
                    return;
                }
                //构建消息
                if (truthQuestion == null)
                    truthQuestion = TruthQuestionManager.getInstance().randomQuestion();
                // A stored question is preferred over a random one from TruthQuestionManager, and
                // nothing is sent when both are null.
                if (truthQuestion == null)
                    return;
                // The current user's avatar is set on the question before buildQuestionData
                // serializes it, and the preview text and extra are both the fixed truth label.
                truthQuestion.setHeadimage(AppMemContext.getUser().getHeadimage());
                MessageInfo message = MessageInfoUtil.buildCustomMessage(CustomMessageBuilder.buildQuestionData(truthQuestion), chatInfo.getChatName(), "[真心话]");
                message.setExtra("[真心话]");
                chatLayout.sendMessage(message, false);
                // After sending, further questions are blocked until the peer replies, and the
                // stored question is cleared so the next send draws a new one.
                otherReplied = false;
                truthQuestion = null;
            }
        });
        imListener = new SimpleIMEventListener() {
            @Override
            public void onNewMessages(List<TIMMessage> msgs) {
                // Only the first message of each batch is checked, and only when its conversation
                // peer equals this chat's id; messages for other chats fall through.
                TIMMessage timMessage = msgs.get(0);
                if (!TextUtils.equals(timMessage.getConversation().getPeer(), chatInfo.getId())) {
                    return;
                }
                Log.d("ddddddddd", "onNewMessages:" + timMessage.toString());
                TIMElem e = timMessage.getElement(0);
                // A non-custom first element counts as a reply from the peer. So does a custom
                // element whose parsed type is 5. In both cases otherReplied is set and sendVoice
                // is called again with the token.
                if (e.getType() != TIMElemType.Custom) {//普通消息
                    otherReplied = true;
                    viewModel.sendVoice(AppMemContext.getToken());
                } else {
                    TIMCustomElem elem = (TIMCustomElem) e;
                    // The custom payload bytes are decoded with the platform default charset and
                    // parsed by Gson into CustomMsgEntity.
                    String s = new String(elem.getData());
                    CustomMsgEntity entity = GsonUtils.fromJson(s, CustomMsgEntity.class);
                    if (entity.type == 5) {
                        otherReplied = true;
                        viewModel.sendVoice(AppMemContext.getToken());
                    }
                }
            }
        };
        // The listener is added to the shared IMManager here and removed in onDestroy; in between
        // it reads this fragment's chatInfo and view model.
        IMManager.getInstance().addListener(imListener);
        // The width is read in a post because a view reports zero width until its first layout
        // pass.
        rightButton.post(new Runnable() {
            @Override
            public void run() {
                halfWidth = rightButton.getWidth() / 2;
            }
        });
        // Two requests go out on every open: sendVoice with the session token, which is repeated
        // whenever the peer replies, and sendLike with the peer id.
        viewModel.sendVoice(AppMemContext.getToken());
        viewModel.sendLike(chatInfo.getId());

    }

    @Override
    protected void initStatusHeight() {
        // Registers every LiveBus observer of this page, each bound to this fragment as lifecycle
        // owner, so none of them outlives it.
        super.initStatusHeight();
        /*
         * 跳转链接
         */
        LiveBus.getDefault().subscribe(BaseEventKeys.appEventKeyA, String.class).observe(this,
                s -> {
                    openUrl(s);

                });
        /*
         * room invite
         */
        LiveBus.getDefault().subscribe(BaseEventKeys.appEventKeyB, Integer.class).observe(this, this::handleRoomInvite);
        /*
         * 用户进入房间状态
         */
        LiveBus.getDefault().subscribe(viewModel.likeMsgType, UserEntity.class).observe(this, this::updateUserInfo);
        /*
         * 房间邀请
         */
        LiveBus.getDefault().subscribe(ImEventKeys.eventKeyPrimary, InvateMsgEntity.class).observe(this, new Observer<InvateMsgEntity>() {
            private void onInviteMsg(InvateMsgEntity entity) {
                // A new invite replaces any earlier one and is handled right away.
                inviteMsg = entity;
                enterRoomOrConfirm();
            }

            @Override
            public void onChanged(InvateMsgEntity invateMsgEntity) {
                onInviteMsg(invateMsgEntity);
            }
        });
        /*
         * 房间是否上锁
         */
        LiveBus.getDefault().subscribe(viewModel.textMsgType, LockStatusEntity.class).observe(this, new Observer<LockStatusEntity>() {
            private void onLockStatus(LockStatusEntity statusEntity) {
                // The lock flag string decides between asking for a password and entering the room
                // directly.
                handleRoomChoice(statusEntity.getIs_lock());
            }

            @Override
            public void onChanged(LockStatusEntity lockStatusEntity) {
                onLockStatus(lockStatusEntity);
            }
        });

        /*
         * status
         */
        LiveBus.getDefault().subscribe(viewModel.pairMsgType, BaseResponse.class).observe(this, new Observer<BaseResponse>() {
            private void onRoomExit(BaseResponse baseResponse) {
                // A non-null response is taken as approval. In offline mode room audio and cache
                // are cleared first. Then the page returns to the room when the invite id equals
                // lastStatusCode, or else posts UI_EVENT_9 and joins the invited room, and
                // finishes either way.
                if (baseResponse != null) {
                    if (AppMemContext.offlineMode) {
                        RoomNavigator.stopRoomAudio();
                        RoomNavigator.clearRoomCache();
                    }
                    if (AppMemContext.lastStatusCode == inviteMsg.getRid()) {
                        RoomNavigator.returnToRoom();
                    } else {
                        LiveBus.getDefault().postEvent(EventKeys.UI_EVENT_9, true);
                        RoomNavigator.joinRoom(inviteMsg.getRid(), inviteMsg.getRoom_type());
                    }
                    getActivity().finish();
                }
            }

            @Override
            public void onChanged(BaseResponse baseResponse) {
                onRoomExit(baseResponse);
            }
        });

        /*
         * 关注的回调
         */
        LiveBus.getDefault().subscribe(FOLLOW_KEY, Integer.class).observe(this, new Observer<Integer>() {
            private void onFollowSuccess(Integer uid) {
                // -1 skips everything. Any other uid hides the follow bar, flips row 0 to unfollow
                // and posts true on UI_EVENT_17 and UI_EVENT_18.
                if (uid != -1) {
                    followLayout.setVisibility(View.GONE);
                    ToastUtils.showShort("关注成功");
                    selectedIndex = 0;
                    updateFollowItem(true);
                    LiveBus.getDefault().postEvent(EventKeys.UI_EVENT_17, true);
                    LiveBus.getDefault().postEvent(EventKeys.UI_EVENT_18, true);
                }
            }

            @Override
            public void onChanged(Integer integer) {
                onFollowSuccess(integer);
            }
        });
        /*
         * 取关
         */
        LiveBus.getDefault().subscribe(EventKeys.EVENT_2, BaseResponse.class).observe(this, new Observer<BaseResponse>() {
            private void onUnfollowResult(BaseResponse baseResponse) {
                // Only a CODE_OK response changes anything. selectedIndex is not set here, so the
                // row at the current index changes text only if its name contains the follow word.
                if (baseResponse.getCode() != ApiConstants.CODE_OK) return;
                ToastUtils.showShort("取关成功");
                updateFollowItem(false);
                LiveBus.getDefault().postEvent(EventKeys.UI_EVENT_17, false);
                LiveBus.getDefault().postEvent(EventKeys.UI_EVENT_18, false);
            }

            @Override
            public void onChanged(BaseResponse baseResponse) {
                onUnfollowResult(baseResponse);
            }
        });
        /*
         * follow state
         */
        LiveBus.getDefault().subscribe(ImEventKeys.eventKeyTertiary, FollowStateEntity.class).observe(this, new Observer<FollowStateEntity>() {
            private void onFollowState(FollowStateEntity stateEntity) {
                if (stateEntity != null) {
                    // isFollow 1 hides the follow bar; showFollowState then takes the block flag
                    // from the same entity and builds the menu.
                    if (stateEntity.getIsFollow() == 1) {
                        followLayout.setVisibility(View.GONE);
                    }
                    showFollowState(stateEntity);
                }
            }

            @Override
            public void onChanged(FollowStateEntity stateEntity) {
                onFollowState(stateEntity);
            }
        });

        /*
         * 拉黑和取关拉黑
         */
        LiveBus.getDefault().subscribe(EventKeys.UI_EVENT_29, BlackStatusEntity.class).observe(this, new Observer<BlackStatusEntity>() {
            private void onBlackStatusChanged(BlackStatusEntity blackStatusEntity) {
                // The result can also come from the blocked-input dialog, so the index is forced
                // to the block item first.
                selectedIndex = 2;
                // The row is updated first. Then chatInfo and the input bar take the raw type, and
                // the type is posted on UI_EVENT_31 and UI_EVENT_30.
                updateBlackItem(BitmapUtils.isBlocked(blackStatusEntity.getType()));
                chatInfo.setIs_black(blackStatusEntity.getType());
                chatLayout.getInputLayout().setBlackStatus(blackStatusEntity.getType());
                LiveBus.getDefault().postEvent(EventKeys.UI_EVENT_31, blackStatusEntity.getType());
                LiveBus.getDefault().postEvent(EventKeys.UI_EVENT_30, blackStatusEntity.getType());
                // A blocked result also resets row 0 to follow and posts the peer id on
                // UI_EVENT_15, which this class observes to add the peer to the IM blacklist. Any
                // other result posts UI_EVENT_16 to remove them.
                if (BitmapUtils.isBlocked(blackStatusEntity.getType())) {
                    selectedIndex = 0;
                    updateFollowItem(false);
                    LiveBus.getDefault().postEvent(EventKeys.UI_EVENT_15, chatInfo.getId());
                } else {
                    LiveBus.getDefault().postEvent(EventKeys.UI_EVENT_16, chatInfo.getId());
                }
            }

            @Override
            public void onChanged(BlackStatusEntity blackStatusEntity) {
                onBlackStatusChanged(blackStatusEntity);
            }
        });
        /*
         * 加入黑名单
         */
        LiveBus.getDefault().subscribe(EventKeys.UI_EVENT_15, String.class).observe(this, new Observer<String>() {
            // Wraps the single id in a list for the IM blacklist call; success is only logged.
            private void onAddBlack(String id) {
                List<String> blackList = new ArrayList<>();
                blackList.add(id);
                TIMFriendshipManager.getInstance().addBlackList(blackList, new TIMValueCallBack<List<TIMFriendResult>>() {
                    @Override
                    public void onError(int code, String desc) {

                    }

                    private void onAddBlackResult(List<TIMFriendResult> result) {
                        LogUtils.debug("ImChatFragment", "onSuccess: 2020/5/13拉黑成功");
                    }


                    @Override
                    public void onSuccess(List<TIMFriendResult> results) {
                        onAddBlackResult(results);
                    }
                });
            }

            @Override
            public void onChanged(String s) {
                onAddBlack(s);
            }
        });
        /*
         * 删除黑名单
         */
        LiveBus.getDefault().subscribe(EventKeys.UI_EVENT_16, String.class).observe(this, new Observer<String>() {
            // Wraps the single id in a list to take it off the IM blacklist; success is only
            // logged.
            private void onRemoveBlack(String id) {
                List<String> blackList = new ArrayList<>();
                blackList.add(id);
                TIMFriendshipManager.getInstance().deleteBlackList(blackList, new TIMValueCallBack<List<TIMFriendResult>>() {
                    private void onRemoveBlackResult(List<TIMFriendResult> s) {
                        LogUtils.debug("ImChatFragment", "onSuccess: 2020/5/13删除拉黑成功");

                    }

                    @Override
                    public void onError(int code, String desc) {

                    }

                    @Override
                    public void onSuccess(List<TIMFriendResult> result) {
                        onRemoveBlackResult(result);
                    }
                });
            }

            @Override
            public void onChanged(String s) {
                onRemoveBlack(s);
            }
        });
        /*
         * 关注条全局状态
         */
        LiveBus.getDefault().subscribe(EventKeys.UI_EVENT_19, Boolean.class).observe(this, new Observer<Boolean>() {
            private void onFollowBarVisibility(Boolean visibility) {
                // Both branches target row 0: true hides the follow bar and shows unfollow, false
                // shows the bar and shows follow.
                if (visibility) {
                    followLayout.setVisibility(View.GONE);
                    selectedIndex = 0;
                    updateFollowItem(true);
                } else {
                    followLayout.setVisibility(View.VISIBLE);
                    selectedIndex = 0;
                    updateFollowItem(false);
                }
            }

            @Override
            public void onChanged(Boolean aBoolean) {
                onFollowBarVisibility(aBoolean);
            }
        });
        /*
         * 黑名单状态码
         */
        LiveBus.getDefault().subscribe(EventKeys.UI_EVENT_32, Integer.class).observe(this, new Observer<Integer>() {
            private void onBlackStatusCode(Integer code) {
                // Same flow as the UI_EVENT_29 observer but fed a bare code, and it does not post
                // UI_EVENT_30 or UI_EVENT_31.
                selectedIndex = 2;
                updateBlackItem(BitmapUtils.isBlocked(code));
                chatInfo.setIs_black(code);
                chatLayout.getInputLayout().setBlackStatus(code);
                if (BitmapUtils.isBlocked(code)) {
                    selectedIndex = 0;
                    updateFollowItem(false);
                    LiveBus.getDefault().postEvent(EventKeys.UI_EVENT_15, chatInfo.getId());
                } else {
                    LiveBus.getDefault().postEvent(EventKeys.UI_EVENT_16, chatInfo.getId());
                }
            }

            @Override
            public void onChanged(Integer integer) {
                onBlackStatusCode(integer);
            }
        });
        /*
         * 记录收到的真心话问题
         */
        LiveBus.getDefault().subscribe(viewModel.voiceMsgType, TruthQuestionEntity.class).observe(this, new Observer<TruthQuestionEntity>() {
            private void onTruthQuestion(TruthQuestionEntity entity) {
                // The next sendTruth uses this question instead of drawing a random one.
                truthQuestion = entity;
            }

            @Override
            public void onChanged(TruthQuestionEntity entity) {
                onTruthQuestion(entity);
            }
        });
        /*
         * 根据真心话回答情况设置状态
         */
        LiveBus.getDefault().subscribe(MsgEventKeys.truthQuestionEvent, TruthEvents.TruthAnswerEvent.class).observe(this, new Observer<TruthEvents.TruthAnswerEvent>() {
            private void onTruthAnswer(TruthEvents.TruthAnswerEvent entity) {
                //发消息
                TruthAnswerEntity answer = new TruthAnswerEntity();
                answer.setAnswer(entity.answer);
                answer.setHeadimage(AppMemContext.getUser().getHeadimage());
                MessageInfo answerMsg = MessageInfoUtil.buildCustomMessage(CustomMessageBuilder.buildAnswerData(answer), chatInfo.getChatName(), entity.answer);
                answerMsg.setFromUser(chatInfo.getId());
                chatLayout.sendMessage(answerMsg, false);
                // Only an answer that is not this user's own counts as a reply: otherReplied is
                // set and sendVoice runs again.
                if (!entity.isSelf) {
                    otherReplied = true;
                    viewModel.sendVoice(AppMemContext.getToken());
                }

            }

            @Override
            public void onChanged(TruthEvents.TruthAnswerEvent entity) {
                onTruthAnswer(entity);
            }
        });

        /*
         * 重新获得对方回复的标志位
         */
        LiveBus.getDefault().subscribe(EventKeys.OTHER_REPLIED_STATE, Boolean.class).observe(this, new Observer<Boolean>() {
            private void onOtherReplied(Boolean replied) {
                // Lets another screen set the reply flag directly, e.g. false to block further
                // questions.
                otherReplied = replied;
            }

            @Override
            public void onChanged(Boolean aBoolean) {
                onOtherReplied(aBoolean);
            }
        });


    }

    /**
     * A non-empty url is opened as a web page with "?token=" and the session token appended, e.g.
     * "h5/a" with token T becomes "h5/a?token=T"; an empty or null url is dropped.
     */
    private static void openUrl(String url) {
        LogUtils.debug("fdfdfgggg", url);
        if (!TextUtils.isEmpty(url)) {
            Bundle bundle = new Bundle();
            bundle.putString("url", url + "?token=" + AppMemContext.getToken());
            RoomNavigator.openWebPage(bundle);
        }
    }

    /**
     * Room id 0 is ignored. Otherwise the existing invite object is reused or created, given the
     * id and room type 1, and passed to enterRoomOrConfirm.
     */
    private void handleRoomInvite(Integer rid) {
        if (rid == 0) return;
        if (inviteMsg == null)
            inviteMsg = new InvateMsgEntity();
        LogUtils.debug("----rid----", rid + "");
        inviteMsg.setRid(rid);
        inviteMsg.setRoom_type(1);
        enterRoomOrConfirm();
    }

    /**
     * Null is ignored. When the peer is in a room the label shows and the title shrinks to 14sp,
     * otherwise it is hidden at 18sp. The peer's avatar frame, frame ratio and noble id go to the
     * message layout with white noble text.
     */
    private void updateUserInfo(UserEntity user) {
        if (user == null) return;
        this.user = user;
        if (user.isInRoom()) {
            userInRoomText.setVisibility(View.VISIBLE);
            titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        } else {
            userInRoomText.setVisibility(View.GONE);
            titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        }
        chatLayout.getMessageLayout().setAvatarFrame(user.getAvatar_frame());
        chatLayout.getMessageLayout().setFrameRatio(user.getFrame_ratio());
        chatLayout.getMessageLayout().setChatUserNobleId(user.getNoble_id());
        chatLayout.getMessageLayout().setNobleChatMessageColor(getActivity().getResources().getColor(R.color.white));
    }


    /**
     * First copies the block flag into chatInfo and the input bar. Then it appends three rows:
     * follow (text and checked state from isFollow == 1), report, and block. The block row's text
     * follows BitmapUtils.isBlocked, and its block flag is true for isBlack 1 or 3.
     */
    private void showFollowState(FollowStateEntity stateEntity) {
        chatInfo.setIs_black(stateEntity.getIsBlack());
        chatLayout.getInputLayout().setBlackStatus(chatInfo.getIs_black());
        jurisdictionItems.add(new UserJurisdictionEntity(stateEntity.getIsFollow() == 1 ? "取消关注" : "关注", R.mipmap.icon_user_add_follow,
                false, (stateEntity.getIsFollow() == 1) ? true : false));

        jurisdictionItems.add(new UserJurisdictionEntity("举报", R.mipmap.dialog_icon_user_report, false, false));
        String black = BitmapUtils.isBlocked(stateEntity.getIsBlack()) ? "取消拉黑" : "拉黑";
        jurisdictionAdapter = new UserJurisdictionAdapter(getContext());
        jurisdictionItems.add(new UserJurisdictionEntity(black, R.mipmap.dialog_icon_user_report, (stateEntity.getIsBlack() == 1 || stateEntity.getIsBlack() == 3) ? true : false, false));
        // The adapter is handed the shared list itself, so later edits to a row are seen after
        // notifyItemChanged.
        jurisdictionAdapter.setNewData(jurisdictionItems);
        jurisdictionAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Fast repeat taps are dropped. selectedIndex records the tapped row so the result
                // observers rewrite that same row.
                if (ClickUtils.isFastClick(view)) {
                    return;
                }
                if (popup != null) {
                    popup.dissmiss();
                }
                selectedIndex = position;
                UserJurisdictionEntity entity = (UserJurisdictionEntity) adapter.getData().get(position);
                // Actions are chosen by the row's current text, which the update methods rewrite;
                // e.g. after a follow succeeds row 0 reads unfollow, and the next tap cancels the
                // follow. Blocking asks for confirmation first, while unblocking calls
                // setBlackStatus with 2 straight away, and its result arrives on UI_EVENT_29.
                if (entity.getName().equals("举报")) {
                    RoomNavigator.reportUser(chatInfo.getId());
                } else if (entity.getName().equals("拉黑")) {
                    pendingBlackOp = 1;
                    showBlackDialog(pendingBlackOp);
                } else if (entity.getName().equals("取消拉黑")) {
                    pendingBlackOp = 2;
                    RoomNavigator.setBlackStatus(chatInfo.getId(), 2, EventKeys.UI_EVENT_29);
                } else if (entity.getName().equals("取消关注")) {
                    RoomNavigator.cancelFollow(chatInfo.getId());
                } else if (entity.getName().equals("关注")) {
                    RoomNavigator.followUser(chatInfo.getId(), FOLLOW_KEY);
                }
            }
        });
    }


    private void showJurisdictionPopup() {
        // Height and margin depend on the item count: one item gives 62dp, two give 123dp, three
        // or more give 175dp.
        if (jurisdictionItems.size() == 1) {
            popupHeight = 62;
            popupBottomMargin = 100;
        } else if (jurisdictionItems.size() == 2) {
            popupHeight = 123;
            popupBottomMargin = 155;
        } else {
            popupHeight = 175;
            popupBottomMargin = 210;
        }

        // A new view and popup are built on each tap and reuse the existing adapter. The popup is
        // 108dp wide, focusable, closes on outside touch, and opens 72dp left of and 5dp above the
        // right button's drop-down spot.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.pop_user_jurisdiction, null);
        initPopupList(view);
        popup = new CustomPopWindow.PopupWindowBuilder(getActivity())
                .setView(view)
                // 设置弹出窗口特征宽高
                .size(SizeUtils.dp2px(108.0F), SizeUtils.dp2px((float) popupHeight))
                .setFocusable(true)
                .setOutsideTouchable(true)
                // 设置窗口关闭监听
                .setOnDissmissListener(new PopupWindow.OnDismissListener() {

                    @Override
                    public void onDismiss() {
                    }
                })
                .create();
        popup.showAsDropDown(rightButton, -SizeUtils.dp2px(72.0F), -SizeUtils.dp2px(5.0F));
    }


    private void initPopupList(View popLayout) {
        // Each new list gets a vertical layout, a light grey divider and the shared menu adapter.
        jurisdictionList = popLayout.findViewById(R.id.rv_list);
        jurisdictionList.setLayoutManager(new LinearLayoutManager(getActivity()));
        HorizontalDividerItemDecoration.Builder divider = new HorizontalDividerItemDecoration.Builder(getContext())
                .color(getResources().getColor(R.color.room_color_F8F8F8));
        jurisdictionList.addItemDecoration(divider.build());
        jurisdictionList.setAdapter(jurisdictionAdapter);
    }


    private void enterRoomOrConfirm() {
        // Same id as lastStatusCode: room type 1 asks for the lock status. Room type 2 clears
        // audio and cache in offline mode, then returns to the room and closes the page. Other
        // types do nothing.
        if (AppMemContext.lastStatusCode == inviteMsg.getRid()) {
            if (inviteMsg.getRoom_type() == 1)
                viewModel.sendText(inviteMsg.getRid() + "");
            if (inviteMsg.getRoom_type() == 2) {
                if (AppMemContext.offlineMode) {
                    RoomNavigator.stopRoomAudio();
                    RoomNavigator.clearRoomCache();
                }
                RoomNavigator.returnToRoom();
                getActivity().finish();
            }

        } else {
            // A different id goes straight to the lock check when lastStatusCode is 0 or pageIndex
            // is 0, e.g. rid 88 with lastStatusCode 12 and pageIndex 1 shows the leave dialog.
            if (AppMemContext.lastStatusCode == 0) {
                viewModel.sendText(inviteMsg.getRid() + "");
                return;
            }
            if (AppMemContext.pageIndex == 0) {
                viewModel.sendText(inviteMsg.getRid() + "");
                return;
            }
            showLeaveRoomDialog();
        }
    }


    /**
     * Confirm ("stay in the live room") only closes the dialog. Cancel ("exit") clears debugMode
     * and requests the invited room, so leaving is the cancel path. The message comes from
     * getExitTip.
     */
    private void showLeaveRoomDialog() {
        new CommonDialog.ConfirmDialogBuilder(getActivity())
                .setTitle((CharSequence) null)
                .setMessage(getExitTip())
                .setCancelText("退出")
                .setConfirmText("留在直播间").setCancelable(false)
                .setConfirmListener(new CommonDialog.ConfirmListener() {

                    @Override
                    public void onConfirm(BaseDialog dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onCancel(BaseDialog dialog) {
                        AppMemContext.debugMode = false;
                        viewModel.sendText(inviteMsg.getRid() + "");
                        dialog.dismiss();
                    }
                }).show();

    }


    private void handleRoomChoice(String choice) {
        // Lock flag "1" opens a password input whose text is sent with the room id through
        // sendWithExtra. Any other value, null included, enters directly.
        if (TextUtils.equals("1", choice)) {
            new InputDialogBuilder(getActivity())
                    .setInputListener(new InputDialogListener() {
                        @Override
                        public void onInputConfirm(BaseDialog dialog, String content) {
                            ImChatFragment.this.dialog = dialog;
                            viewModel.sendWithExtra(inviteMsg.getRid() + "", content);
                        }

                        @Override
                        public void onInputCancel(BaseDialog dialog) {
                            dialog.dismiss();
                        }
                    }).show();
        } else {
            if (AppMemContext.offlineMode) {
                RoomNavigator.stopRoomAudio();
                RoomNavigator.clearRoomCache();
            }
            // Returns to the room when the invite id equals lastStatusCode; otherwise posts
            // UI_EVENT_9 and joins the invited room, then closes the page either way.
            if (inviteMsg.getRid() == AppMemContext.lastStatusCode) {
                RoomNavigator.returnToRoom();
            } else {
                LiveBus.getDefault().postEvent(EventKeys.UI_EVENT_9, true);
                RoomNavigator.joinRoom(inviteMsg.getRid(), inviteMsg.getRoom_type());
            }
            getActivity().finish();
        }
    }

    /**
     * Finds the header views and sets the title to the chat name. For the assistant's uid the menu
     * button is hidden and the feedback views shown. The official badge shows only for identity
     * "3" or "4".
     */
    private void initHeaderViews() {
        rightButton = findViewById2(R.id.iv_fqbar_right_btn);
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setOnClickListener(this);
        titleText = findViewById2(R.id.tv_fqbar_title);
        officialIcon = findViewById2(R.id.iv_official);
        feedbackText = findViewById2(R.id.tv_assistant_feedback);
        feedbackIcon = findViewById2(R.id.iv_assistant_feedback);
        feedbackText.setOnClickListener(this);
        feedbackIcon.setOnClickListener(this);
        titleText.setText(chatInfo.getChatName());
        if (TextUtils.equals(chatInfo.getId(), getString(R.string.FAN_QIE_ASSISTANT_UID))) {
            rightButton.setVisibility(View.GONE);
            feedbackIcon.setVisibility(View.VISIBLE);
            feedbackText.setVisibility(View.VISIBLE);
        }
        if ((!TextUtils.isEmpty(chatInfo.getIdentity()) && TextUtils.equals(chatInfo.getIdentity(), "3"))
                || TextUtils.equals(chatInfo.getIdentity(), "4")) {
            officialIcon.setVisibility(View.VISIBLE);
        } else {
            officialIcon.setVisibility(View.GONE);
        }


        findViewById2(R.id.iv_fqbar_left_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id: menu button, back button, follow-bar close, follow, in-room label
        // and assistant feedback.
        if (v.getId() == R.id.iv_fqbar_right_btn) {
            showJurisdictionPopup();
        } else if (v.getId() == R.id.iv_fqbar_left_btn) {
            CommUtils.exitPage(this);
        } else if (v.getId() == R.id.iv_fqbar_left_btn) {
            CommUtils.exitPage(this);
        } else if (v.getId() == R.id.iv_close) {
            // Closing only hides the bar for this view; the follow state is not changed.
            followLayout.setVisibility(View.GONE);
            StatisticsTracker.track("F3");
        } else if (v.getId() == R.id.tv_follow) {
            RoomNavigator.followUser(chatInfo.getId(), FOLLOW_KEY);
            StatisticsTracker.track("F1");
        } else if (v.getId() == R.id.userInRoom) {
            // The in-room label does nothing until the peer's profile is loaded. After that, the
            // peer's current room id and room type become the invite.
            if (user == null) return;
            StatisticsTracker.track("F2");
            if (inviteMsg == null)
                inviteMsg = new InvateMsgEntity();
            inviteMsg.setRid(user.getUser_track_id());
            inviteMsg.setRoom_type(user.getRoom_type());
            enterRoomOrConfirm();
        } else if (v.getId() == R.id.tv_assistant_feedback || v.getId() == R.id.iv_assistant_feedback) {
            RoomNavigator.openAssistantFeedback();
        }
    }


    private String getExitTip() {
        // With musicPaused set, pageIndex 1 and 2 ask whether to close the radio and 0 gives null.
        // Any other index falls through to the second switch.
        if (AppMemContext.musicPaused) {
            switch (AppMemContext.pageIndex) {
                case 0:
                    return null;
                case 1:
                    return "确认关闭电台吗?";
                case 2:
                    return "确认关闭电台吗？";
            }
        }
        // pageIndex -1 gives an empty string and 0 gives null. 1 warns that leaving cuts the mic
        // link. 2 warns that it cuts the mic and closes the live room after 3 minutes. Any other
        // value gives an empty string.
        switch (AppMemContext.pageIndex) {
            case -1:
                return "";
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
    public void onResume() {
        super.onResume();
        if (chatInfo != null) {
            // Reattaches chatInfo when the layout reports that it has no current conversation.
            if (chatLayout.currentConversationIsNull()) {
                chatLayout.setChatInfo(chatInfo);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The IM listener added in initViews is removed first.
        IMManager.getInstance().removeListener(imListener);
        // The room is exited when offlineMode and nightMode are both set, or when pushEnabled is
        // set; nightMode is cleared each time.
        if (AppMemContext.offlineMode) {
            if (AppMemContext.nightMode) {
                RoomNavigator.exitRoom();
                AppMemContext.setNightMode(false);
            }
        }
        if (AppMemContext.pushEnabled) {
            RoomNavigator.exitRoom();
            AppMemContext.setNightMode(false);
        }
        // Saves otherReplied under the same peer-plus-uid key that initViews read, provided both
        // the user and chatInfo exist.
        if (AppMemContext.getUser() != null && chatInfo != null)
            Preferences.setBoolean(chatInfo.getId() + AppMemContext.getUser().getUid(), otherReplied);

    }


    @Override
    public void initImmersionBar() {
        // White status bar with dark icons, content fitted below it, and layout adjusted when the
        // keyboard opens.
        ImmersionBar.with(this).fitsSystemWindows(true).statusBarDarkFont(true).keyboardEnable(true).statusBarColor(R.color.white).init();
    }

    /**
     * 拉黑状态更新
     */
    private void updateBlackItem(boolean isBlack) {
        if (jurisdictionAdapter == null) {
            return;
        }
        UserJurisdictionEntity user = jurisdictionAdapter.getItem(selectedIndex);
        // Both the block and the unblock texts contain the block word, so either state is
        // rewritten. Other rows are only redrawn, e.g. row 0 is left unchanged.
        if (user.getName().contains("拉黑")) {
            if (isBlack) {
                user.setName("取消拉黑");
            } else {
                user.setName("拉黑");
            }
            user.setBlack(isBlack);
        }

        jurisdictionAdapter.notifyItemChanged(selectedIndex);
    }

    /**
     * 关注状态更新
     */
    private void updateFollowItem(boolean isFollow) {
        if (jurisdictionAdapter == null) {
            return;
        }
        UserJurisdictionEntity user = jurisdictionAdapter.getItem(selectedIndex);
        // Both texts contain the follow word, so either state flips, e.g. row 0 "关注" with isFollow
        // true becomes "取消关注". Row 2 only redraws.
        if (user.getName().contains("关注")) {
            if (isFollow) {
                user.setName("取消关注");
            } else {
                user.setName("关注");
            }
            user.setFollow(isFollow);

        }

        jurisdictionAdapter.notifyItemChanged(selectedIndex);
    }

    private void showBlackDialog(final int type) {
        // Type 1 shows the block confirmation, warning that the peer's messages will stop and can
        // be restored in the blacklist settings. Any other type says the peer is blocked and
        // offers to unblock. Confirming calls setBlackStatus with 1 or 2, and the result arrives
        // on UI_EVENT_29.
        String tip = (type == 1) ? "拉黑后将不会收到对方发来的消息，可在”设置->黑名单”中解除，是否拉黑?" : "您已拉黑该用户，不可发送，是否取消拉黑";
        new CommonDialog.ConfirmDialogBuilder(getActivity())
                .setTitle((CharSequence) null)
                .setMessage(tip)
                .setCancelText((type == 1) ? "取消" : "保持拉黑").setCancelable(true)
                .setConfirmText((type == 1) ? "拉黑" : "取消拉黑")
                .setConfirmListener(new CommonDialog.ConfirmListener() {

                    @Override
                    public void onConfirm(BaseDialog dialog) {
                        if (type == 1) {
                            //拉黑
                            RoomNavigator.setBlackStatus(chatInfo.getId(), 1, EventKeys.UI_EVENT_29);
                        } else {
                            pendingBlackOp = 2;
                            RoomNavigator.setBlackStatus(chatInfo.getId(), 2, EventKeys.UI_EVENT_29);
                        }
                    }

                    @Override
                    public void onCancel(BaseDialog dialog) {
                        dialog.dismiss();
                    }
                }).show();
    }


    /**
     * Confirm starts phone verification with a callback that does nothing with the result; cancel
     * only dismisses the prompt.
     */
    private void showBindPhoneDialog() {
        new CommonDialog.ConfirmDialogBuilder(getActivity())
                .setTitle((CharSequence) null)
                .setMessage(getContext().getString(R.string.bind_phone_msg))
                .setCancelText("取消").setCancelable(true)
                .setConfirmText("去验证")
                .setConfirmListener(new CommonDialog.ConfirmListener() {

                    @Override
                    public void onConfirm(BaseDialog dialog) {
                        RoomNavigator.startVerification(new IComponentCallback() {
                            @Override
                            public void onResult(com.billy.cc.core.component.CC mCcResult, CCResult mComponent) {

                            }
                        });
                    }

                    @Override
                    public void onCancel(BaseDialog dialog) {
                        dialog.dismiss();
                    }
                }).show();
    }


}
