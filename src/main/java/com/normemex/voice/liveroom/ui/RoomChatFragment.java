/*
 * Runs the room screen. initViews wires the views and sends the entry request, and dataObserver
 * subscribes to LiveBus keys tied to this fragment's lifecycle. onEntered takes the server's room,
 * resets the chat and asks the room service to connect. Messages on ROOM_MESSAGE are routed by id
 * in onRoomMessage: seat, lock, game, background, VIP and tiger-machine messages go to their views
 * and return early, and the rest are stored in allMessages and added to the chat when showMode
 * allows. heartStatus and pkStatus keep the last stage reported by type-1 game messages. They
 * decide whether the next game message starts or updates the seats' display, and which dialog the
 * host opens.
 */
package com.normemex.voice.liveroom.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.normemex.voice.arch.mvvm.base.AbsLifecycleFragment;
import com.normemex.voice.arch.mvvm.event.LiveBus;
import com.normemex.voice.common.data.model.BaseResponse;
import com.normemex.voice.common.image.loader.ImageLoader;
import com.normemex.voice.common.network.ApiConstants;
import com.normemex.voice.common.utils.EventKeys;
import com.normemex.voice.common.utils.ToastUtils;
import com.normemex.voice.liveroom.R;
import com.normemex.voice.liveroom.chatutil.ChatMsgUtil;
import com.normemex.voice.liveroom.chatutil.LiveBusKeys;
import com.normemex.voice.liveroom.chatutil.LiveRoomHelper2;
import com.normemex.voice.liveroom.data.model.ExpressionEntity;
import com.normemex.voice.liveroom.data.model.MicListEntity;
import com.normemex.voice.liveroom.data.model.OnlineMicEntity;
import com.normemex.voice.liveroom.data.model.RoomInfoEntity;
import com.normemex.voice.liveroom.data.model.chat.ChatMsgEntity;
import com.normemex.voice.liveroom.data.model.chat.EnterMsgBodyEntity;
import com.normemex.voice.liveroom.data.model.chat.MicLockBodyEntity;
import com.normemex.voice.liveroom.data.model.chat.P2RoomMsgBodyEntity;
import com.normemex.voice.liveroom.data.model.chat.SpeakMsgBodyEntity;
import com.normemex.voice.liveroom.ui.chat.RoomChatRecyclerAdapter;
import com.normemex.voice.liveroom.ui.headview.FensFragment;
import com.normemex.voice.liveroom.ui.headview.HeadFuncDialogs;
import com.normemex.voice.liveroom.ui.headview.HeadRightFuncDialog;
import com.normemex.voice.liveroom.data.model.chat.ChangeBgMsgBody;
import com.normemex.voice.liveroom.ui.headview.RoomHeadWidget;
import com.normemex.voice.liveroom.ui.roomfooter.GameDialogs;
import com.normemex.voice.liveroom.ui.beckoning.HeartbeatDialogs;
import com.normemex.voice.liveroom.ui.beckoning.IntroToPlayDialogs;
import com.normemex.voice.liveroom.data.model.chat.GrabHatInfoBodyEntity;
import com.normemex.voice.liveroom.ui.roomcontent.dialog.VipSeatDialogs;
import com.normemex.voice.liveroom.data.model.RoomVipSeatEntity;
import com.normemex.voice.liveroom.data.model.chat.VipMsgBodyEntity;
import com.normemex.voice.liveroom.ui.roomfooter.LockDialogs;
import com.normemex.voice.common.data.repository.GameListRepository;
import com.normemex.voice.liveroom.data.model.FuncResEntity;
import com.normemex.voice.common.base.BaseDialog;
import com.normemex.voice.common.umeng.Platform;
import com.normemex.voice.common.umeng.ShareHelper;
import com.normemex.voice.liveroom.ui.manager.RoomLiveManager2;
import com.normemex.voice.liveroom.ui.roomcontent.AudioVolumeManager;
import com.normemex.voice.liveroom.ui.roomcontent.LiveRoomMicListView;
import com.normemex.voice.liveroom.ui.roomfooter.ExpressionDialogs;

import com.normemex.voice.liveroom.data.model.OpenRedPackArg;
import com.normemex.voice.liveroom.data.model.RedPackBean;
import com.normemex.voice.liveroom.data.model.RoomRedPackEntity;
import com.normemex.voice.liveroom.data.model.TruthRedPackArg;
import com.normemex.voice.liveroom.ui.gift.GiftPanelPresenter;
import com.normemex.voice.liveroom.ui.gift.LiveGiftAnimView;
import com.normemex.voice.liveroom.ui.redpack.RedEnvelopeDialogs;
import com.normemex.voice.liveroom.ui.redpack.RedPackListDialogs;
import com.normemex.voice.liveroom.ui.redpack.RedPackManager;
import com.normemex.voice.liveroom.ui.redpack.TrueLoveRedPackDialogs;
import com.normemex.voice.liveroom.ui.redpack.WelfareRedEnvelopes;
import com.normemex.voice.liveroom.widget.RedPackView;
import com.normemex.voice.arch.mvvm.event.EventKeyFactory;
import com.normemex.voice.common.data.model.LockStatusEntity;
import com.normemex.voice.common.utils.ChatUtils;
import com.normemex.voice.liveroom.data.model.chat.TigerMachineEntity;
import com.normemex.voice.liveroom.ui.marketing.RoomMarketingManager;
import com.normemex.voice.liveroom.ui.redpack.TigerMachineDialogs;

import java.util.ArrayList;
import java.util.List;

/**
 * The room page: enters the room, shows its head (title, id, online users, heat, follow), the
 * host seat and the seats, the background, the promotion banners and the chat; sends chat and
 * expressions; hands the room's messages (from the room service) to the chat and the seats.
 */
public class RoomChatFragment extends AbsLifecycleFragment<RoomViewModel> {

    /**
     * Argument key under which newInstance stores the room and initArguments reads it back.
     */
    private static final String KEY_ROOM = "key_room";
    /** The room's lock status, as the gate into it answers. */
    private static final String LOCK_STATUS = EventKeyFactory.createKey("room_lock_status");
    /** Chat display: everything, no enter messages, no chat messages (gifts and notices). */
    public static final int SHOW_ALL = 0, HIDE_ENTER = 1, HIDE_CHAT = 2;

    /**
     * Starts as the room passed in the arguments and is replaced in onEntered by the room the
     * server returned. The SERVICE_STARTED handler compares it by identity with RoomManager's
     * room, so the assignment and setmRoomInfo must stay together.
     */
    private RoomInfoEntity roomInfo;
    private RoomHeadWidget headWidget;
    private LiveRoomMicListView micListView;
    private RoomChatRecyclerAdapter chatAdapter;
    private RecyclerView chatList;
    private ImageView backgroundView;
    private EditText chatInput;
    private ExpressionDialogs.ExpressionDialog expressionDialog;
    private VipSeatDialogs.VipSeatDialog vipSeatDialog;
    /** The heartbeat mode's stage: 0 off, 1 guests, 2 choosing, 3 results; the team PK's: 0 off, 1 playing, 3 punishment. */
    private int heartStatus, pkStatus;
    /**
     * Every message since entry, starting with the welcome message, kept whatever the filter, so a
     * filter change can rebuild the chat from it.
     */
    private final List<ChatMsgEntity> allMessages = new ArrayList<>();
    /**
     * One of SHOW_ALL, HIDE_ENTER or HIDE_CHAT, set from MSG_SHOW_MODE; isShown treats any other
     * value as show everything.
     */
    private int showMode = SHOW_ALL;
    private GiftPanelPresenter giftPresenter;
    private LiveGiftAnimView giftAnimView;
    private RedPackView truthRedPackView, welfareRedPackView;
    private RoomMarketingManager marketingManager;

    /**
     * The room travels as a Serializable argument, so it is read back in initArguments when the
     * fragment is recreated.
     */
    public static RoomChatFragment newInstance(RoomInfoEntity roomInfo) {
        RoomChatFragment fragment = new RoomChatFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(KEY_ROOM, roomInfo);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initArguments(Bundle bundle) {
        roomInfo = (RoomInfoEntity) bundle.getSerializable(KEY_ROOM);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_room_chat;
    }

    /**
     * Views and click listeners are set up before super.initViews. The gift presenter, the gift
     * animation and the widgets' view model come after it. enterRoom goes last because onEntered
     * uses all of them.
     */
    @Override
    public void initViews(Bundle savedInstanceState) {
        headWidget = findViewById(R.id.room_head);
        micListView = findViewById(R.id.mic_list);
        backgroundView = findViewById(R.id.iv_room_bg);
        chatList = findViewById(R.id.rv_chat);
        chatInput = findViewById(R.id.et_chat);
        chatAdapter = new RoomChatRecyclerAdapter(getActivity());
        chatList.setLayoutManager(new LinearLayoutManager(getActivity()));
        chatList.setAdapter(chatAdapter);
        findViewById(R.id.tv_send).setOnClickListener(v -> sendChat());
        findViewById(R.id.iv_expression).setOnClickListener(v -> showExpressions());
        findViewById(R.id.iv_msg_filter).setOnClickListener(v -> showMsgFilter());
        findViewById(R.id.iv_game).setOnClickListener(v -> {
            new GameDialogs.GameSelectDialog(getActivity(), roomInfo).show();
            new GameListRepository().loadGameList(LiveBusKeys.GAME_LIST); // the cached list first
        });
        findViewById(R.id.iv_vip).setOnClickListener(v -> {
            // The VIP dialog is created once and reused; it opens empty and is filled when
            // VIP_SEAT answers the request below.
            if (vipSeatDialog == null) vipSeatDialog = new VipSeatDialogs.VipSeatDialog(getActivity());
            vipSeatDialog.show();
            viewModel.requestVipSeat(roomInfo.getRid());
        });
        findViewById(R.id.iv_play).setOnClickListener(v -> showPlayMode());
        // the seats' menu: the host's seat manager, or a user's own seat sheet
        findViewById(R.id.iv_mic).setOnClickListener(v -> LiveBus.getInstance().post(LiveBusKeys.SHOW_MIC_MENU,
                RoomManager.getInstance().getRoomState().isSelfOnHostMic()));
        findViewById(R.id.tv_room_gift).setOnClickListener(v -> giftPresenter.showGiftPanel(-1, null, null, null, true, 0));
        truthRedPackView = findViewById(R.id.rpv_truth);
        welfareRedPackView = findViewById(R.id.rpv_welfare);
        // Only the welfare view is given a type here; the truth view keeps its default.
        welfareRedPackView.setRedType(RedPackView.TYPE_WELFARE);
        super.initViews(savedInstanceState);
        giftPresenter = new GiftPanelPresenter(roomInfo, getActivity());
        giftPresenter.setViewModel(viewModel);
        giftAnimView = new LiveGiftAnimView(getActivity(), findViewById(R.id.vs_gift_anim), findViewById(R.id.fl_gift_msg));
        headWidget.setViewModel(viewModel);
        micListView.setViewModel(viewModel);
        // The answer arrives on ENTER_ROOM and is handled by onEntered.
        viewModel.enterRoom(roomInfo.getRid());
    }

    /**
     * Nothing is loaded here, because loading starts with enterRoom in initViews.
     */
    @Override
    protected void loadData() {
    }

    /**
     * Every observer here is bound to this fragment's lifecycle, so each stops when the fragment
     * is destroyed.
     */
    @Override
    protected void dataObserver() {
        LiveBus.getInstance().with(RoomViewModel.ENTER_ROOM, RoomInfoEntity.class).observe(this, this::onEntered);
        LiveBus.getInstance().with(RoomViewModel.MIC_LIST, MicListEntity.class).observe(this, this::onMicList);
        LiveBus.getInstance().with(RoomLiveManager2.ROOM_MESSAGE, ChatMsgEntity.class).observe(this, this::onRoomMessage);
        // a room service that started after the entry missed its join: it joins the entered room now
        LiveBus.getInstance().with(LiveBusKeys.SERVICE_STARTED, Boolean.class).observe(this, started -> {
            // This is an identity check: the room service is joined only if RoomManager still
            // holds the very room object set in onEntered. Before entry, nothing is sent.
            if (roomInfo == RoomManager.getInstance().getRoomState().getmRoomInfo()) {
                LiveRoomHelper2.sendConnectSocketBroadcast(roomInfo);
                LiveRoomHelper2.sendJoinAgoraBroadcast(true);
            }
        });
        LiveBus.getInstance().with(LiveBusKeys.SEND_EXPRESSION, ExpressionEntity.class).observe(this, expression ->
                LiveRoomHelper2.sendEmojBroadcast(expression));
        LiveBus.getInstance().with(LiveBusKeys.MSG_SHOW_MODE, Integer.class).observe(this, mode -> {
            showMode = mode;
            showMessages();
        });
        LiveBus.getInstance().with(LiveBusKeys.FOLLOW_HOST, String.class).observe(this, hostId -> viewModel.followHost(hostId));
        // Any non-null response counts as a successful follow; the flag is set in the shared room
        // data before the head reads it.
        LiveBus.getInstance().with(RoomViewModel.FOLLOW_HOST_RESULT, BaseResponse.class).observe(this, response -> {
            if (response != null) {
                RoomManager.getInstance().getRoomData().setFollow(true);
                headWidget.updateFollowUI();
            }
        });
        LiveBus.getInstance().with(LiveBusKeys.SHOW_USER_CARD, String.class).observe(this, this::showUserCard);
        LiveBus.getInstance().with(HeadRightFuncDialog.FUNC_CLICK, FuncResEntity.class).observe(this, this::onHeadFunc);
        LiveBus.getInstance().with(LiveBusKeys.SHARE_PLATFORM, Platform.class).observe(this, this::share);
        LiveBus.getInstance().with(RoomViewModel.VIP_SEAT, RoomVipSeatEntity.class).observe(this, seat -> {
            if (seat != null && vipSeatDialog != null) vipSeatDialog.bindSeat(seat);
        });
        // Both buying and taking the VIP seat send the same setVipSeat request for this room.
        LiveBus.getInstance().with(LiveBusKeys.VIP_SEAT_BUY, Boolean.class).observe(this, buy -> viewModel.setVipSeat(roomInfo.getRid()));
        LiveBus.getInstance().with(LiveBusKeys.VIP_SEAT_UP, Boolean.class).observe(this, up -> viewModel.setVipSeat(roomInfo.getRid()));
        LiveBus.getInstance().with(LiveBusKeys.ONLINE_USER_CLICK, Boolean.class).observe(this, click ->
                new OnlineUsersDialog.Builder(getActivity(), viewModel, roomInfo.getRid()).show());
        observeGifts();
        LiveBus.getInstance().with(LiveBusKeys.HEAT_CLICK, Boolean.class).observe(this, click -> getChildFragmentManager().beginTransaction()
                .replace(R.id.fl_rank, FensFragment.newInstance(roomInfo.getRid())).commitAllowingStateLoss());
        LiveBus.getInstance().with(LiveBusKeys.START_TEAM_PK, Boolean.class).observe(this, start -> {
            IntroToPlayDialogs.IntroToPlayDialog dialog = new IntroToPlayDialogs.IntroToPlayDialog(getActivity());
            dialog.setListener(new IntroToPlayDialogs.IntroToPlayListener() {
                @Override
                public void onStartClick(BaseDialog d, int mode) { // on, then the result, then off
                    // The dialog's mode maps to a PK status: 0 sends 1, 1 sends 3, any other mode
                    // sends 0. For example, pressing start in mode 1 requests status 3.
                    viewModel.setTeamPkStatus(roomInfo.getRid(), mode == 0 ? 1 : mode == 1 ? 3 : 0);
                    d.dismiss();
                }

                @Override
                public void onCloseClick(BaseDialog d) {
                    d.dismiss();
                }
            }).setMode(pkStatus);
            dialog.show();
        });
        LiveBus.getInstance().with(RoomViewModel.ROOM_LOCK, BaseResponse.class).observe(this, response -> {
            // After a lock or unlock, any server message is shown, and the lock status is queried
            // again; the answer arrives on LOCK_STATUS.
            if (response != null && !TextUtils.isEmpty(response.getMessage())) ToastUtils.show(response.getMessage());
            ChatUtils.RoomNavigator.requestLockStatus(String.valueOf(roomInfo.getRid()), LOCK_STATUS);
        });
        LiveBus.getInstance().with(LOCK_STATUS, LockStatusEntity.class).observe(this, status ->
                giftPresenter.roomLocked = status != null && "1".equals(status.getIs_lock()));
    }

    /** The room as the server let the user in: the page shows it and the room service joins it. */
    private void onEntered(RoomInfoEntity info) {
        // A null room means the entry failed: the room is asked to finish and nothing else runs.
        if (info == null) {
            LiveBus.getInstance().post(EventKeys.FINISH_ROOM, true);
            return;
        }
        roomInfo = info;
        // Stored in RoomManager as the same object held in roomInfo, which the SERVICE_STARTED
        // check relies on.
        RoomManager.getInstance().getRoomState().setmRoomInfo(info);
        headWidget.updateRid(info.getRid());
        headWidget.updateRoomInfo(info, true);
        micListView.setRoomInfo(info);
        giftPresenter.updateRoomInfo(info, true);
        viewModel.requestRedPackList(info.getRid());
        // The lock status is fetched on every entry, so the gift panel's lock flag follows the
        // room just entered.
        ChatUtils.RoomNavigator.requestLockStatus(String.valueOf(info.getRid()), LOCK_STATUS);
        marketingManager = new RoomMarketingManager(info.getActivity(), findViewById(R.id.banner_view), getActivity());
        marketingManager.updateView();
        if (!TextUtils.isEmpty(info.getPhone_hall_poster())) {
            ImageLoader.getInstance().loadCover(getActivity(), info.getPhone_hall_poster(), backgroundView);
        }
        // The chat history restarts on each entry, with a welcome message built by ChatMsgUtil as
        // its first entry.
        allMessages.clear();
        allMessages.add(ChatMsgUtil.buildMessage(34, getString(R.string.room_live_welcome)));
        showMessages();
        // The seat list arrives on MIC_LIST and goes to onMicList; the expressions are fetched at
        // the same time.
        viewModel.requestMicList(info.getRid());
        viewModel.requestExpressions();
        // The room service is told to connect and join here; if it starts later, the
        // SERVICE_STARTED observer sends the same two broadcasts.
        LiveRoomHelper2.sendConnectSocketBroadcast(info);
        LiveRoomHelper2.sendJoinAgoraBroadcast(true);
    }

    /** The seats as they are now: the host seat first, then the eight seats. */
    private void onMicList(MicListEntity micList) {
        // Index 0 is treated as the host seat, and an empty uid marks a seat as free. For example,
        // with uids only at indexes 0 and 3, hostOn is true and two seats go to the gift
        // presenter.
        if (micList == null || micList.getMiclist() == null || micList.getMiclist().isEmpty()) return;
        OnlineMicEntity host = micList.getMiclist().get(0);
        boolean hostOn = !TextUtils.isEmpty(host.getUid());
        RoomManager.getInstance().getRoomState().setHostOnMic(hostOn);
        // With no host seated, the stored host is cleared to null.
        RoomManager.getInstance().getRoomState().setHostOnline(hostOn ? host : null);
        List<OnlineMicEntity> seated = new ArrayList<>();
        for (OnlineMicEntity mic : micList.getMiclist()) if (!TextUtils.isEmpty(mic.getUid())) seated.add(mic);
        giftPresenter.updateOnlineMics(seated);
        micListView.setMicData(micList);
        micListView.updateAnchorState();
        // The head is refreshed here only when the host is seated; it is not reset when the host
        // is missing.
        if (hostOn) headWidget.updateUpMicUI();
    }

    /** A message of the room: to the seats when it changes them, to the chat when it is shown. */
    private void onRoomMessage(ChatMsgEntity msg) {
        // The message head is read without a null check, so every message on this key needs one.
        int msgId = msg.msghead.getMsgid();
        // Ids 102 through 112, inclusive, with a P2Room body update the room state, the seats and
        // the gift targets, and never reach the chat.
        if (msgId >= 102 && msgId <= 112 && msg.msgbody instanceof P2RoomMsgBodyEntity) {
            P2RoomMsgBodyEntity body = (P2RoomMsgBodyEntity) msg.msgbody;
            RoomManager.getInstance().dispatch(msgId, body);
            micListView.handleMicMessage(body, msgId);
            giftPresenter.onMicMessage(body, msgId);
            // For seat "0" only, ids 102 and 103 also switch the head's seated or empty display.
            if ("0".equals(body.getMicSite()) && msgId == 102) headWidget.updateUpMicUI();
            if ("0".equals(body.getMicSite()) && msgId == 103) headWidget.updateDownUI();
            return;
        }
        if (msgId == 133 && msg.msgbody instanceof MicLockBodyEntity) {
            micListView.updateMicLock((MicLockBodyEntity) msg.msgbody);
            return;
        }
        if (msgId == 119 && msg.msgbody instanceof GrabHatInfoBodyEntity) { // team PK
            GrabHatInfoBodyEntity pk = (GrabHatInfoBodyEntity) msg.msgbody;
            // A non-zero gameStatus while pkStatus is 0 starts the PK display, and every other
            // message updates it. pkStatus changes only on type-1 messages. For example: pkStatus
            // 0, then a type-1 message with status 1, starts the display and sets pkStatus to 1.
            if (pkStatus == 0 && pk.getGameStatus() != 0) micListView.handlePkStart(pk, backgroundView);
            else micListView.handlePkUpdate(pk, backgroundView);
            if (pk.getType() == 1) pkStatus = pk.getGameStatus();
            return;
        }
        if (msgId == 120 && msg.msgbody instanceof ChangeBgMsgBody) {
            ChangeBgMsgBody bg = (ChangeBgMsgBody) msg.msgbody;
            // The background URL is built from the body's id and extension and the view's current
            // width and height.
            ImageLoader.getInstance().loadCover(getActivity(), LiveRoomHelper2.buildRoomBackgroundUrl(bg.getId(),
                    backgroundView.getWidth(), backgroundView.getHeight(), bg.getImg_extend(), "?imageView2/1/w/"), backgroundView);
            return;
        }
        if (msgId == 117 && msg.msgbody instanceof GrabHatInfoBodyEntity) {
            GrabHatInfoBodyEntity game = (GrabHatInfoBodyEntity) msg.msgbody;
            // The heartbeat mode follows the same start-or-update rule as the PK, using
            // heartStatus, which also decides what showPlayMode opens.
            if (heartStatus == 0 && game.getGameStatus() != 0) {
                micListView.handleGameStart(game, backgroundView);
            } else {
                micListView.handleBeckoningUpdate(game, backgroundView);
            }
            if (game.getType() == 1) heartStatus = game.getGameStatus();
            return;
        }
        if (msgId == 101 && msg.msgbody instanceof VipMsgBodyEntity) {
            // VIP messages reach only a dialog that has already been created; without one they are
            // dropped and kept out of the chat.
            if (vipSeatDialog != null) vipSeatDialog.onVipSeatMessage((VipMsgBodyEntity) msg.msgbody);
            return;
        }
        // A refresh of the red packs, with no return, so the message still goes on to the chat.
        if (msgId == 137) viewModel.requestRedPackList(roomInfo.getRid());
        // Opens a new tiger-machine dialog for each such message; these messages are kept out of
        // the chat.
        if (msgId == 138 && msg.msgbody instanceof TigerMachineEntity) {
            TigerMachineDialogs.TigerMachineDialog tiger = new TigerMachineDialogs.TigerMachineDialog(getActivity());
            tiger.setUrl(((TigerMachineEntity) msg.msgbody).getUrl());
            tiger.show();
            return;
        }
        // Ids 8 and 131 play the gift animation and then go on to the chat like any other message.
        if ((msgId == 8 || msgId == 131) && msg.msgbody != null) giftAnimView.showGift(msg.msgbody);
        // Enter messages update the head's online users before they are stored; HIDE_ENTER hides
        // them from the chat.
        if (msgId == 1001 && msg.msgbody instanceof EnterMsgBodyEntity) {
            headWidget.updateOnLineUser(((EnterMsgBodyEntity) msg.msgbody).getUserinfo());
        }
        // A speak message carrying an emoji is also shown on the speaker's seat, and still goes to
        // the chat.
        if (msgId == 3 && msg.msgbody instanceof SpeakMsgBodyEntity && ((SpeakMsgBodyEntity) msg.msgbody).emoj != null) {
            micListView.handleSpeakMsg((SpeakMsgBodyEntity) msg.msgbody);
        }
        // Each message that reaches this point is stored, even a hidden one, so a later filter
        // change can show it.
        allMessages.add(msg);
        if (isShown(msg)) {
            chatAdapter.addMessage(msg);
            // The chat scrolls to the newest item only when a message was actually added.
            chatList.scrollToPosition(chatAdapter.getItemCount() - 1);
        }
    }

    /**
     * HIDE_ENTER hides id 1001; HIDE_CHAT hides ids 3 and 1001; any other mode hides nothing. For
     * example, in HIDE_CHAT a gift message with id 8 is still shown.
     */
    private boolean isShown(ChatMsgEntity msg) {
        int msgId = msg.msghead.getMsgid();
        if (showMode == HIDE_ENTER) return msgId != 1001;
        if (showMode == HIDE_CHAT) return msgId != 3 && msgId != 1001;
        return true;
    }

    /**
     * Rebuilds the chat from allMessages under the current filter, emptying the adapter's own list
     * before refilling it.
     */
    private void showMessages() {
        List<ChatMsgEntity> shown = new ArrayList<>();
        for (ChatMsgEntity msg : allMessages) {
            if (isShown(msg)) shown.add(msg);
        }
        chatAdapter.getMessages().clear();
        chatAdapter.addMessages(shown);
    }

    /**
     * Trimmed text that is empty or rejected by ChatMsgUtil.canSend is dropped and left in the
     * input. The input is cleared only after the room service broadcast is sent.
     */
    private void sendChat() {
        String text = chatInput.getText().toString().trim();
        if (TextUtils.isEmpty(text)) return;
        if (!ChatMsgUtil.canSend(text)) return;
        LiveRoomHelper2.sendSpeakBroadcast(text);
        chatInput.setText("");
    }

    private void showExpressions() {
        // The expression dialog is reused, and the expression list is requested again on every
        // opening.
        if (expressionDialog == null) expressionDialog = new ExpressionDialogs.ExpressionDialog(getActivity());
        expressionDialog.show();
        viewModel.requestExpressions();
    }

    private void showMsgFilter() {
        new com.normemex.voice.liveroom.ui.roomfooter.MsgShowManagerDialogs.MsgShowManagerDialog(getActivity(), showMode).show();
    }

    /** The host's heartbeat mode: turning it on, stepping through its stages, turning it off. */
    private void showPlayMode() {
        // Only the user on the host seat may run the heartbeat mode; anyone else gets a toast.
        if (!RoomManager.getInstance().getRoomState().isSelfOnHostMic()) {
            ToastUtils.show("您不是主持人");
            return;
        }
        IntroToPlayDialogs.IntroToPlayListener intro = new IntroToPlayDialogs.IntroToPlayListener() {
            @Override
            public void onStartClick(BaseDialog dialog, int mode) {
                // The intro dialog's start turns the mode on with status 1 when its mode is 0, and
                // off with status 0 for any other mode.
                viewModel.setHeartbeatStatus(roomInfo.getRid(), mode == 0 ? 1 : 0);
                dialog.dismiss();
            }

            @Override
            public void onCloseClick(BaseDialog dialog) {
                dialog.dismiss();
            }
        };
        // While the mode is off, only the intro dialog is shown, in mode 0.
        if (heartStatus == 0) {
            IntroToPlayDialogs.IntroToPlayDialog dialog = new IntroToPlayDialogs.IntroToPlayDialog(getActivity()).setListener(intro);
            dialog.setMode(0);
            dialog.show();
            return;
        }
        HeartbeatDialogs.HeartbeatSceneDialog scene = new HeartbeatDialogs.HeartbeatSceneDialog(getActivity());
        scene.setListener(new HeartbeatDialogs.HeartbeatListener() {
            @Override
            public void onNextClick(BaseDialog dialog, int stage) {
                // Moves to the next stage and wraps from 3 back to 1. For example, stage 2 sends
                // 3, and stage 3 sends 1.
                viewModel.setHeartbeatStatus(roomInfo.getRid(), stage >= 3 ? 1 : stage + 1);
                dialog.dismiss();
            }

            @Override
            public void onIntroClick(int stage) {
                // This intro dialog is opened at the current stage and uses the same listener, so
                // its start sends 0 unless the mode is 0.
                IntroToPlayDialogs.IntroToPlayDialog dialog = new IntroToPlayDialogs.IntroToPlayDialog(getActivity()).setListener(intro);
                dialog.setMode(stage);
                dialog.show();
            }
        });
        // The scene dialog opens at the stage last reported by a type-1 heartbeat message.
        scene.setStage(heartStatus);
        scene.show();
    }

    /** An entry of the head's menu: invite, room management (the lock, the managers), background. */
    private void onHeadFunc(FuncResEntity func) {
        // A share platform takes precedence over the type; types 1, 7 and 6 open their dialogs,
        // and any other type does nothing.
        if (func.getSharePlatform() != null) {
            share(func.getSharePlatform());
        } else if (func.getType() == 1) {
            new HeadFuncDialogs.InviteDialog(getActivity(), roomInfo).show();
        } else if (func.getType() == 7) {
            new HeadFuncDialogs.BackgroundDialog(getActivity(), roomInfo.getRid()).show();
        } else if (func.getType() == 6) {
            new HeadFuncDialogs.ManageDialog(getActivity(), v -> showRoomLock()).show();
        }
    }

    /** The owner's room lock: a four-digit password, or unlocking. */
    private void showRoomLock() {
        new LockDialogs.RoomLockDialog(getActivity()).setListener(new LockDialogs.LockDialogListener() {
            @Override
            public void onConfirm(BaseDialog dialog, String pwd, int model) {
                // Model 0 locks the room and needs exactly four characters. A wrong length shows a
                // toast and leaves the dialog open. Any other model unlocks. The answer arrives on
                // ROOM_LOCK.
                if (model == 0) {
                    if (pwd.length() != 4) {
                        ToastUtils.show(getString(R.string.room_live_lock_password));
                        return;
                    }
                    viewModel.lockRoom(roomInfo.getRid(), pwd);
                } else {
                    viewModel.unlockRoom(roomInfo.getRid());
                }
                dialog.dismiss();
            }

            @Override
            public void onCancel(BaseDialog dialog) {
                dialog.dismiss();
            }
        }).show();
    }

    /** Shares the room's page to a platform; the room hears of it. */
    private void share(Platform platform) {
        // The share page address carries the room id; shareRoom is reported through the callback
        // that ShareHelper receives.
        String url = "http://h5.service.example/share/room?rid=" + roomInfo.getRid();
        ShareHelper.share(getActivity(), platform, roomInfo.getMobile_live_title(), url, () -> viewModel.shareRoom(roomInfo.getRid()));
    }

    private void showUserCard(String uid) {
        // An empty or null uid opens no card.
        if (TextUtils.isEmpty(uid)) return;
        new UserCardDialog.Builder(getActivity()).setUser(uid, roomInfo.getRid()).show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the seat view, removes the head from the volume listeners, and tears down the
        // gift animation. The marketing manager exists only after onEntered, hence the null check.
        micListView.release();
        AudioVolumeManager.getInstance().removeListener(headWidget);
        if (marketingManager != null) marketingManager.release();
        giftAnimView.reset();
        giftAnimView.destroy();
    }

    /** The gift panel's pages, and the red packs: the floating views, their list and their dialogs. */
    private void observeGifts() {
        // Called from dataObserver, so these observers share the fragment's lifecycle.
        LiveBus.getInstance().with(RoomViewModel.GIFT_PAGES, List.class).observe(this, pages -> giftPresenter.setGiftPages(pages));
        LiveBus.getInstance().with(RoomViewModel.RED_PACK_LIST, RoomRedPackEntity.class).observe(this, this::showRedPacks);
        // A refresh request fetches the whole red-pack list again; the answer lands in
        // showRedPacks.
        LiveBus.getInstance().with(LiveBusKeys.RED_PACK_REFRESH, Boolean.class).observe(this, refresh -> viewModel.requestRedPackList(roomInfo.getRid()));
        LiveBus.getInstance().with(LiveBusKeys.RED_PACK_LIST_SHOW, Boolean.class).observe(this, show -> {
            RedPackListDialogs.RedPackListDialog dialog = new RedPackListDialogs.RedPackListDialog(getActivity());
            dialog.bindViewModel(viewModel, roomInfo.getRid());
            dialog.show();
        });
        // Both the detail request and a selection from the list open the same true-love red-pack
        // dialog.
        LiveBus.getInstance().with(LiveBusKeys.RED_PACK_DETAIL_SHOW, RedPackBean.DataBean.class).observe(this, this::openTruthRedPack);
        LiveBus.getInstance().with(LiveBusKeys.RED_PACK_SELECTED, RedPackBean.DataBean.class).observe(this, this::openTruthRedPack);
        LiveBus.getInstance().with(LiveBusKeys.WELFARE_RED_PACK_OPEN, OpenRedPackArg.class).observe(this, arg -> {
            WelfareRedEnvelopes.WelfareRedEnvelopeDialog dialog = new WelfareRedEnvelopes.WelfareRedEnvelopeDialog(getActivity());
            dialog.setViewModel(viewModel);
            // The welfare dialog is shown before it is bound to its red pack.
            dialog.show();
            dialog.bindRedPack(arg);
        });
        LiveBus.getInstance().with(LiveBusKeys.SEND_TRUTH_RED_PACK, TruthRedPackArg.class).observe(this, arg -> {
            RedEnvelopeDialogs.RedEnvelopeDialog dialog = new RedEnvelopeDialogs.RedEnvelopeDialog(getActivity());
            dialog.setViewModel(viewModel);
            dialog.setRedPackArg(arg);
            dialog.show();
        });
        LiveBus.getInstance().with(RoomViewModel.TRUTH_RED_PACK_SENT, BaseResponse.class).observe(this, response -> {
            // On CODE_OK, the sending dialog is closed through DISMISS_TRUTH_RED_ENVELOPE; any
            // other code shows the server's message.
            if (response.getCode() == ApiConstants.CODE_OK) LiveBus.getInstance().post(LiveBusKeys.DISMISS_TRUTH_RED_ENVELOPE, true);
            else ToastUtils.show(response.getMessage());
        });
    }

    private void showRedPacks(RoomRedPackEntity packs) {
        if (packs == null) return;
        // The whole entity is kept in RedPackManager before the views are updated.
        RedPackManager.getInstance().setEntity(packs);
        List<RedPackBean.DataBean> truth = packs.getTruelove() == null ? null : packs.getTruelove().getData();
        List<RedPackBean.DataBean> welfare = packs.getWelfare() == null ? null : packs.getWelfare().getData();
        // A view with a null or empty list is hidden; otherwise it gets the list.
        if (truth == null || truth.isEmpty()) truthRedPackView.setVisibility(View.GONE);
        else truthRedPackView.setData(truth);
        if (welfare == null || welfare.isEmpty()) welfareRedPackView.setVisibility(View.GONE);
        else welfareRedPackView.setData(welfare);
    }

    private void openTruthRedPack(RedPackBean.DataBean pack) {
        // The dialog is created, given the view model and shown before it is bound to the pack.
        TrueLoveRedPackDialogs.OpenRedPackDialog dialog = new TrueLoveRedPackDialogs.OpenRedPackDialog(getActivity());
        dialog.setViewModel(viewModel);
        dialog.show();
        dialog.bindData(pack);
    }
}
