/*
 * Builds the message center screen: a conversation list from the IM UI kit, with notice and like
 * entries above it, an empty-state view and a long-press action dialog. initViews binds the views,
 * styles the list, pins one peer's conversation, registers an unread watcher and renders the
 * stored notice count. initStatusHeight subscribes to LiveBus events that update the notice badge,
 * the like badge, unread clearing, scrolling and cached common phrases. The fields noticeCount,
 * notice and likeUnreadCount are shared between those event handlers and the updateNoticeView and
 * updateLikeView renderers. The unread watcher added in initViews is removed in onDestroyView
 * using the same instance.
 */
package com.normemex.voice.msg.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.CollectionUtils;
import com.google.gson.Gson;
import com.gyf.immersionbar.ImmersionBar;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;
import com.tencent.qcloud.tim.uikit.component.TitleBarLayout;
import com.tencent.qcloud.tim.uikit.component.action.PopActionClickListener;
import com.tencent.qcloud.tim.uikit.component.action.PopDialogAdapter;
import com.tencent.qcloud.tim.uikit.component.action.PopMenuAction;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.conversation.ConversationLayout;
import com.tencent.qcloud.tim.uikit.modules.conversation.ConversationListAdapter;
import com.tencent.qcloud.tim.uikit.modules.conversation.ConversationListLayout;
import com.tencent.qcloud.tim.uikit.modules.conversation.ConversationManagerKit;
import com.tencent.qcloud.tim.uikit.modules.conversation.base.ConversationInfo;
import com.tencent.qcloud.tim.uikit.utils.Preferences;
import com.normemex.voice.arch.mvvm.base.AbsLifecycleFragment;
import com.normemex.voice.arch.mvvm.event.LiveBus;
import com.normemex.voice.common.base.AppMemContext;
import com.normemex.voice.common.base.SubPageActivity;
import com.normemex.voice.common.utils.AppConfig;
import com.normemex.voice.common.utils.EventKeys;
import com.normemex.voice.common.utils.LogUtils;
import com.normemex.voice.common.utils.ScreenUtils;
import com.normemex.voice.common.utils.TimeUtils;
import com.normemex.voice.common.utils.ChatUtils.RoomNavigator;
import com.normemex.voice.common.utils.statistics.StatisticsTracker;
import com.normemex.voice.msg.R;
import com.normemex.voice.msg.data.MsgEventKeys;
import com.normemex.voice.msg.data.model.NotificeDetailsEntiry;
import com.normemex.voice.msg.third.txim.IMManager;
import com.normemex.voice.msg.util.DialogHelper;

import java.util.ArrayList;
import java.util.List;

public class MessageCenterFragment extends AbsLifecycleFragment<MessageCenterViewModel> implements View.OnClickListener {

    private static final String TAG = MessageCenterFragment.class.getSimpleName();
    private RelativeLayout topLayout;
    private View titleBar;

    private ConversationLayout conversationLayout;

    private View noticeLayout;
    private View likeLayout;

    private ConversationListLayout conversationList;

    /**
     * Shared menu actions; showPopMenu renames the pin action in place, so the label chosen for
     * one item stays until the menu is next shown for another item.
     */
    private List<PopMenuAction> popMenuActions = new ArrayList<>();

    private PopupWindow popupWindow;

    private View anchorView;//弹窗anchor

    private View emptyLayout;
    /**
     * Kept in a field so onDestroyView can remove the exact instance that registerUnreadWatcher
     * added.
     */
    private ConversationManagerKit.MessageUnreadWatcher unreadWatcher;

    private TextView noticeDescView;
    private TextView noticeUnreadView;

    private TextView likeDescView;
    private TextView likeTimeView;
    private TextView likeUnreadView;

    /**
     * Latest notice details; set from EVENT_3, or parsed from the stored notice JSON in
     * updateNoticeView while it is still null.
     */
    private NotificeDetailsEntiry notice = null;
    /**
     * Notice badge count; seeded from the repository in loadNoticeState, replaced by
     * unreadCountEvent and reset to 0 when the notice entry is tapped.
     */
    private int noticeCount = 0;
    /**
     * Like badge count, set from ConversationManagerKit in refreshLikeUnread and lowered by
     * UI_EVENT_12, never below 0.
     */
    private int likeUnreadCount = 0;

    /**
     * Read from the "chat_type" argument; 1 selects the layout with the left title and follow
     * button, and any other value shows the title bar.
     */
    private int chatType;


    @Override
    public int getLayoutId() {
        return R.layout.msg_session_fragment;
    }

    @Override
    protected void initArguments(Bundle args) {
        super.initArguments(args);
        // The argument must be present and an Integer: a missing key yields null and unboxing it
        // throws NullPointerException, while another type throws ClassCastException.
        chatType = (Integer) args.get("chat_type");
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        StatisticsTracker.track("A10");

        // Runs first because the chatType branch below and updateNoticeView use titleBar and the
        // notice views that it binds.
        initTopViews();
        showSuccess();
        initEmptyView();

        conversationLayout = (ConversationLayout) findViewById(R.id.conversation_layout);
        conversationLayout.initDefault();
        styleTitleBar(conversationLayout);
        initConversationList(conversationLayout);
        initPopMenuActions();

        // Registered only after initConversationList, because onUnreadChanged uses
        // conversationList's adapter.
        registerUnreadWatcher();


        View tv_msg_left_title = findViewById(R.id.tv_msg_left_title);
        View iv_follow_subway = findViewById(R.id.iv_msg_follow_subway);
        iv_follow_subway.setOnClickListener(this);

        if (chatType == 1) {
            titleBar.setVisibility(View.GONE);
            tv_msg_left_title.setVisibility(View.VISIBLE);
            iv_follow_subway.setVisibility(View.VISIBLE);
        } else {
            titleBar.setVisibility(View.VISIBLE);
            iv_follow_subway.setVisibility(View.INVISIBLE);
            tv_msg_left_title.setVisibility(View.INVISIBLE);
        }

        // Seeds noticeCount from the stored value and starts the async fetch whose result arrives
        // on unreadCountEvent; updateNoticeView then renders the seeded value straight away.
        loadNoticeState();
        updateNoticeView();

    }

    private void initTopViews() {
        topLayout = (RelativeLayout) findViewById(R.id.rl_top);
        titleBar = findViewById(R.id.title_bar);
        noticeLayout = findViewById(R.id.cy_notice_layout);
        noticeLayout.setOnClickListener(this);
        likeLayout = findViewById(R.id.cy_like_layout);
        likeLayout.setOnClickListener(this);

        noticeDescView = (TextView) findViewById(R.id.tv_notice_desc);
        noticeUnreadView = (TextView) findViewById(R.id.tv_notice_unread_count);

        likeDescView = (TextView) findViewById(R.id.tv_like_desc);
        likeTimeView = (TextView) findViewById(R.id.tv_like_time);

        likeUnreadView = (TextView) findViewById(R.id.tv_like_unread_count);

        TextView tv_fqbar_title = (TextView) findViewById(R.id.tv_fqbar_title);
        tv_fqbar_title.setText("消息");
        findViewById(R.id.iv_fqbar_left_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
    }

    private void loadNoticeState() {
        // The repository's stored unread count seeds noticeCount.
        noticeCount = viewModel.getLikeUnread();
        viewModel.fetchLikeCount();
        // The phrase list comes back on commonPhraseKey, where initStatusHeight stores it in
        // Preferences.
        viewModel.saveCommonPhrases(AppMemContext.getToken());
    }


    private void refreshLikeUnread() {
        // Returns without doing anything until initTopViews has bound the like views.
        if (likeUnreadView == null || likeTimeView == null) {
            return;
        }

        likeUnreadCount = ConversationManagerKit.getInstance().unLikeMeUnRead();
        if (likeUnreadCount > 0) {
            likeUnreadView.setVisibility(View.VISIBLE);
            // The count is shown as is, with no 99+ cap, unlike the notice badge.
            likeUnreadView.setText(likeUnreadCount + "");
        } else {
            likeUnreadView.setVisibility(View.INVISIBLE);
        }

        // Loads conversations asynchronously; the callback shows the time of the last list entry,
        // and the like entry is set GONE in both branches.
        ConversationManagerKit.getInstance().loadNewConversation(new ConversationManagerKit.UpdateConversion() {

            @Override
            public void updateMessage(List<ConversationInfo> mList) {
                LogUtils.debug("tim_msg", "like mList  = " + mList.size());
                if (mList.size() > 0) {
                    likeLayout.setVisibility(View.GONE);
                    ConversationInfo conversationInfo = mList.get(mList.size() - 1);
                    likeTimeView.setVisibility(View.VISIBLE);
                    // getMsgTime is in seconds and is scaled to milliseconds; the L suffix keeps
                    // the product in long arithmetic, so 3000000 s gives 3000000000 ms, which is
                    // above int's maximum of 2147483647.
                    likeTimeView.setText(TimeUtils.TimeFormatter.formatTime(conversationInfo.getLastMessage().getMsgTime() * 1000L));
                } else {
                    likeLayout.setVisibility(View.GONE);
                }
            }
        }, 2);
    }


    private void styleTitleBar(ConversationLayout conversationLayout) {
        // The whole kit title bar is set GONE, so the inner visibility and text settings below
        // only matter if the bar is shown again.
        TitleBarLayout title = conversationLayout.findViewById(R.id.conversation_title);
        title.setVisibility(View.GONE);
        title.getMiddleTitle().setVisibility(View.GONE);
        title.getLeftIcon().setVisibility(View.GONE);
        title.getRightGroup().setVisibility(View.GONE);
        title.getLeftGroup().setVisibility(View.VISIBLE);

        TextView leftTitle = title.getLeftTitle();
        leftTitle.setVisibility(View.VISIBLE);
        leftTitle.setTextSize(22);
        leftTitle.getPaint().setFakeBoldText(true);//加粗
        leftTitle.setText("消息");
        title.setBackgroundColor(getResources().getColor(R.color.white));
    }

    private void initConversationList(ConversationLayout conversationLayout) {
        conversationList = conversationLayout.getConversationList();
        conversationList.setItemTopTextSize(14);//会话标题字体大小
        conversationList.setItemBottomTextSize(12);//会话内容字体大小
        conversationList.setItemDateTextSize(11);//时间字体大小
        // The avatar radius is given in pixels, converted from 40 dp for the current screen
        // density.
        conversationList.setItemAvatarRadius(ScreenUtils.DpConverter.dpToPx(AppMemContext.appContext, 40));
        // Passing false keeps the unread dot on each item.
        conversationList.disableItemUnreadDot(false);
        conversationList.setOnItemClickListener(new ConversationListLayout.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, ConversationInfo messageInfo) {
                //消息点击
                openChat(messageInfo);
            }
        });
        conversationList.setOnItemLongClickListener(new ConversationListLayout.OnItemLongClickListener() {
            @Override
            public void OnItemLongClick(View view, int position, ConversationInfo messageInfo) {
                showConversationDialog(position, conversationLayout, messageInfo);
            }
        });

        ConversationListAdapter adapter = conversationList.getAdapter();
        if (adapter != null) {
            // Keeps the empty state in step with the list whenever the adapter reports a full data
            // change; only onChanged is overridden, so item-range notifications do not update it.
            adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                @Override
                public void onChanged() {
                    super.onChanged();
                    updateEmptyState(adapter.getItemCount());
                }
            });
        }
        //将会话 100000 置顶
        List<TIMConversation> list = TIMManager.getInstance().getConversationList();
        // Walks the IM SDK's conversation list once at setup; conversations that the kit converts
        // to null are skipped.
        for (int i = 0; i < list.size(); i++) {
            TIMConversation timConversation = list.get(i);

            ConversationInfo conversationInfo = ConversationManagerKit.getInstance().TIMConversation2ConversationInfo(timConversation);
            if (conversationInfo != null) {
                String id = timConversation.getPeer();

                switch (id) {
                    case "100000":
                        // Pins only the conversation whose peer is "100000", at position 0; other
                        // peers keep their order.
                        conversationLayout.setConversationTop(0, conversationInfo);
                        break;
                }
            }
        }
    }

    private void showPopMenu(final int position, final ConversationInfo messageInfo, float x, float y) {
        // Does nothing when there are no actions.
        if (popMenuActions == null || popMenuActions.size() == 0) {
            return;
        }

        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.pop_menu_layout, null);
        ListView popList = contentView.findViewById(R.id.pop_menu_list);
        popList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                PopMenuAction action = popMenuActions.get(i);
                if (action.getActionClickListener() != null) {
                    action.getActionClickListener().onActionClick(position, messageInfo);
                }
                // Closes the popup after each tap, whether or not the action had a listener.
                popupWindow.dismiss();
            }
        });
        for (int i = 0; i < popMenuActions.size(); ++i) {
            PopMenuAction action = popMenuActions.get(i);
            // Sets the pin label to match this item: a pinned item shows quit_chat_top and an
            // unpinned one shows chat_top. Because the actions are shared, the name set here stays
            // until the next call.
            if (messageInfo.isTop()) {
                if (action.getActionName().equals(getResources().getString(R.string.chat_top))) {
                    action.setActionName(getResources().getString(R.string.quit_chat_top));
                }
            } else {
                if (action.getActionName().equals(getResources().getString(R.string.quit_chat_top))) {
                    action.setActionName(getResources().getString(R.string.chat_top));
                }
            }
        }
        PopDialogAdapter adapter = new PopDialogAdapter();
        popList.setAdapter(adapter);
        adapter.setDataSource(popMenuActions);
        popupWindow = DialogHelper.showPopupWindow(contentView, anchorView, (int) x, (int) (y));
        // Closes the popup automatically after 10000 ms (10 s), reading the popupWindow field when
        // the timer fires.
        getRootView().postDelayed(new Runnable() {
            @Override
            public void run() {
                popupWindow.dismiss();
            }
        }, 10000);
    }

    private void showPopMenuAt(View v, int position, ConversationInfo messageInfo) {
        // anchorView must be set before showPopMenu, which passes it to DialogHelper as the popup
        // anchor.
        anchorView = v;
        // Places the popup at the view's left edge and vertical middle; for example, a row at
        // y=200 with height 80 gives y=240.
        showPopMenu(position, messageInfo, v.getX(), v.getY() + v.getHeight() / 2);

    }

    private void initEmptyView() {
        emptyLayout = findViewById(R.id.ll_no_data);
        ImageView ivBg = (ImageView) findViewById(R.id.iv_hiht_bg);
        TextView tvHint = (TextView) findViewById(R.id.tv_hiht);

        ivBg.setImageResource(R.mipmap.icon_im_no_data);
        tvHint.setText(R.string.tips_no_im_msg);
    }

    private void updateEmptyState(int size) {
        LogUtils.info("refreshEmptyLayout = " + size);
        // A size of 0 shows the empty view, and any positive size hides it.
        if (size > 0) {
            emptyLayout.setVisibility(View.GONE);
        } else {
            emptyLayout.setVisibility(View.VISIBLE);
        }
    }


    //消息列表操作菜单
    private void initPopMenuActions() {
        List<PopMenuAction> actions = new ArrayList<>();

        PopMenuAction stickAction = new PopMenuAction();
        stickAction.setActionName(getResources().getString(R.string.chat_top));
        stickAction.setActionClickListener(new PopActionClickListener() {
            @Override
            public void onActionClick(int position, Object data) {
                conversationLayout.setConversationTop(position, (ConversationInfo) data);
            }
        });
        actions.add(stickAction);

        PopMenuAction deleteAction = new PopMenuAction();
        deleteAction.setActionClickListener(new PopActionClickListener() {
            @Override
            public void onActionClick(int position, Object data) {
                conversationLayout.deleteConversation(position, (ConversationInfo) data);
                // Recounts after deletion, because this path updates the empty state directly.
                updateEmptyState(conversationList.getAdapter().getItemCount());
            }
        });
        deleteAction.setActionName(getResources().getString(R.string.chat_delete));
        actions.add(deleteAction);

        // Clears the list before adding, so repeated calls do not duplicate entries.
        popMenuActions.clear();
        popMenuActions.addAll(actions);
    }

    private void openChat(ConversationInfo conversationInfo) {
        Bundle bundle = new Bundle();
        ChatInfo chatInfo = new ChatInfo();
        // Kit type 3 opens a System chat; any other type opens a C2C chat.
        chatInfo.setType(conversationInfo.getType() == 3 ? TIMConversationType.System : TIMConversationType.C2C);
        chatInfo.setId(conversationInfo.getId());
        chatInfo.setChatName(conversationInfo.getTitle());

        // ImChatFragment receives the chat under the "chatInfo" key.
        bundle.putSerializable("chatInfo", chatInfo);

        SubPageActivity.startSubPageActivity(getActivity(), ImChatFragment.class, bundle);
    }


    private void registerUnreadWatcher() {
        // The watcher is created once and reused, so a second call adds the same instance rather
        // than a new one.
        if (unreadWatcher == null) {
            unreadWatcher = (unread) -> onUnreadChanged(unread);
        }
        ConversationManagerKit.getInstance().addUnreadWatcher(unreadWatcher);
        LogUtils.info("MessageCenterFragment", "addUnreadWatcher------");
    }

    private void onUnreadChanged(int unread) {
        // The unread total is ignored; the adapter is simply redrawn so that each row reflects the
        // current unread state.
        conversationList.getAdapter().notifyDataSetChanged();
    }


    public void showConversationDialog(int position, ConversationLayout conversationLayout, ConversationInfo info) {
        // The dialog is created with this item's pin state.
        MsgHandleDialog dialog = MsgHandleDialog.newInstance(info.isTop());
        dialog.setListener(new MsgHandleDialog.ActionListener() {
            @Override
            public void onDelete() {
                // Removes a per-user preference whose key is the conversation id followed by the
                // user's uid, for example id "abc" and uid "42" give "abc42";
                // AppMemContext.getUser() must be non-null here.
                if (Preferences.contains(info.getId() + AppMemContext.getUser().getUid())) {
                    Preferences.remove(info.getId() + AppMemContext.getUser().getUid());
                }
                conversationLayout.deleteConversation(position, info);
            }

            @Override
            public void onTop(boolean top) {
                // The top flag passed by the dialog is not used; the layout receives only the
                // position and info.
                conversationLayout.setConversationTop(position, info);
            }
        });
        // Shown only while a FragmentManager is available.
        if (getFragmentManager() != null) dialog.show(getFragmentManager(), "msg");
    }


    @Override
    protected void initStatusHeight() {
        super.initStatusHeight();

        // Each subscription is observed with this fragment as lifecycle owner, so delivery follows
        // the fragment's lifecycle; noticeListEvent's count drives the same empty view as the
        // adapter observer.
        getLiveData(MsgEventKeys.noticeListEvent, Integer.class).observe(this, integer -> {
            updateEmptyState(integer);
        });

        LiveBus.getDefault().subscribe(MsgEventKeys.unreadCountEvent, Integer.class).observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                // Unboxes the event value; the fetch started in loadNoticeState delivers its
                // result here.
                noticeCount = integer;
                updateNoticeView();
            }
        });

        LiveBus.getDefault().subscribe(MsgEventKeys.followEvent, Integer.class).observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                refreshLikeUnread();
            }
        });

        LiveBus.getDefault().subscribe(EventKeys.EVENT_3, NotificeDetailsEntiry.class).observe(this, new Observer<NotificeDetailsEntiry>() {
            @Override
            public void onChanged(NotificeDetailsEntiry notificeDetailsEntiry) {
                // Null events keep the previous notice.
                if (null != notificeDetailsEntiry) {
                    notice = notificeDetailsEntiry;
                }
            }
        });

        LiveBus.getDefault().subscribe(MsgEventKeys.followEvent, Integer.class).observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                refreshLikeUnread();
            }
        });

        LiveBus.getDefault().subscribe(EventKeys.UI_EVENT_10, Integer.class).observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                //清空所有未读标示
                ConversationManagerKit.getInstance().clearUnread();
            }
        });

        LiveBus.getDefault().subscribe(EventKeys.UI_EVENT_11, Integer.class).observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                //置顶列表
                conversationList.scrollToPosition(0);
            }
        });

        LiveBus.getDefault().subscribe(EventKeys.UI_EVENT_12, Integer.class).observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                int count = integer;
                // Subtracts the read likes and clamps the result: 3 unread minus 5 read gives -2,
                // which is stored as 0 and hides the badge.
                likeUnreadCount = likeUnreadCount - count;
                if (likeUnreadCount <= 0) {
                    likeUnreadCount = 0;
                }
                updateLikeView();
            }
        });


        LiveBus.getDefault().subscribe(viewModel.commonPhraseKey, List.class).observe(this, new Observer<List>() {
            @Override
            public void onChanged(List list) {
                // Null or empty lists leave the stored phrases untouched; otherwise the list is
                // saved as JSON under "key_chat_common_phrase".
                if (!CollectionUtils.isEmpty(list)) {
                    Preferences.setString("key_chat_common_phrase", GsonUtils.toJson(list));
                }
            }
        });

        LiveBus.getDefault().subscribe(EventKeys.EVENT_11, List.class).observe(this, new Observer<List>() {
            @Override
            public void onChanged(List list) {
                // Pushes the current user's avatar and nickname to the IM profile; the list
                // payload itself is not read.
                if (AppMemContext.getUser() != null) {
                    IMManager.getInstance().updateSelfInfo(AppMemContext.getUser().getHeadimage(), AppMemContext.getUser().getNickname());
                }
            }
        });

    }


    private void updateNoticeView() {
        // Falls back to the notice JSON in AppConfig only while no notice is held; once parsed,
        // the notice is kept in the field.
        if (null == notice) {
            String msg = AppConfig.AppCnfSpHelper.getInstance().getNoticeJson();
            if (!TextUtils.isEmpty(msg)) {
                Gson gson = new Gson();
                notice = gson.fromJson(msg, NotificeDetailsEntiry.class);
            }
        }

        String text = "暂无新通知";
        // For example, noticeCount 150 shows "99+" and 7 shows "7". The text becomes the notice's
        // text, or the fallback message when there is no notice or its text is empty. With 0 or
        // less, the badge is GONE and the default text is shown.
        if (noticeCount > 0) {
            noticeUnreadView.setVisibility(View.VISIBLE);
            String countstr = "";
            if (noticeCount > 99) {
                countstr = "99+";
            } else {
                countstr = noticeCount + "";
            }
            noticeUnreadView.setText(countstr);
            text = "您有新通知";
            if (null != notice) {
                text = notice.getText();
            }
            if (TextUtils.isEmpty(text)) {
                text = "您有新通知";
            }
        } else {
            noticeUnreadView.setVisibility(View.GONE);
        }
        noticeDescView.setText(text);

    }


    private void updateLikeView() {
        // The badge is visible only for a positive count; likeLayout is set GONE in both cases.
        if (likeUnreadCount > 0) {
            likeUnreadView.setVisibility(View.VISIBLE);
            likeUnreadView.setText(likeUnreadCount + "");
            likeLayout.setVisibility(View.GONE);
        } else {
            likeLayout.setVisibility(View.GONE);
            likeUnreadView.setVisibility(View.INVISIBLE);
        }

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.cy_notice_layout) {
            // Clears the count in both the repository and AppConfig, then refreshes the badge
            // before opening NoticeListFragment.
            noticeCount = 0;
            viewModel.updateLikeCount(noticeCount);
            AppConfig.AppCnfSpHelper.getInstance().setNoticeCount(noticeCount);
            updateNoticeView();
            SubPageActivity.startSubPageActivity(getActivity(), NoticeListFragment.class, null);
        } else if (v.getId() == R.id.iv_msg_follow_subway) {
            openSubway();
        } else if (v.getId() == R.id.cy_like_layout) {
            SubPageActivity.startSubPageActivity(getActivity(), LikeMeListFragment.class, null);
        }

    }

    private void openSubway() {
        RoomNavigator.navigateTo(1); // the square tab, which shows the followed users' new dynamics
    }

    @Override
    public void initImmersionBar() {
        super.initImmersionBar();
        LogUtils.info("initImmersionBar", MessageCenterFragment.class.getSimpleName());

        // Applies the top margin, then lets ImmersionBar style the status bar with dark icons.
        updateTopMargin();
        ImmersionBar.with(this, true).statusBarDarkFont(true).init();
    }

    private void updateTopMargin() {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) topLayout.getLayoutParams();
        // notchScreenHeight comes from the base class; topLayout must already have been bound by
        // initTopViews.
        layoutParams.topMargin = notchScreenHeight;
        topLayout.setLayoutParams(layoutParams);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes the watcher added in registerUnreadWatcher, so the kit stops calling back into
        // this fragment's views.
        ConversationManagerKit.getInstance().removeUnreadWatcher(unreadWatcher);
        if (conversationList != null) {
            conversationList.setOnItemClickListener(null);
            conversationList.setOnItemLongClickListener(null);
        }
    }

}
