// Stands in for the TUIKit UI library of the Tencent IM SDK (not rebuilt): a chat screen: title bar, the messages of
// one conversation from the IM SDK and the input bar. Opening a chat marks its messages read;
// messages of the conversation that arrive while it is shown are added and read at once.
package com.tencent.qcloud.tim.uikit.modules.chat;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageListener;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.qcloud.tim.uikit.component.TitleBarLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.input.InputLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.MessageLayout;
import com.tencent.qcloud.tim.uikit.modules.conversation.ConversationManagerKit;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfoUtil;

import java.util.ArrayList;
import java.util.List;

public class ChatLayout extends LinearLayout implements TIMMessageListener {
    private TitleBarLayout titleBar;
    private MessageLayout messageLayout;
    private InputLayout inputLayout;
    private ChatInfo chatInfo;
    private TIMConversation conversation;

    public ChatLayout(Context context) {
        this(context, null);
    }

    public ChatLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void initDefault() {
        if (titleBar != null) return;
        titleBar = new TitleBarLayout(getContext());
        messageLayout = new MessageLayout(getContext());
        inputLayout = new InputLayout(getContext());
        addView(titleBar);
        addView(messageLayout, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        addView(inputLayout);
        inputLayout.setMessageHandler(this::sendMessage);
        TIMManager.getInstance().addMessageListener(this);
    }

    public void setChatInfo(ChatInfo info) {
        chatInfo = info;
        titleBar.getMiddleTitle().setText(info.getChatName());
        conversation = TIMManager.getInstance().getConversation(info.getType(), info.getId());
        // Loads up to 100 local messages in one go, with no paging and no fetch from the server,
        // unlike the kit's chat, which loads more as the list is scrolled to the top.
        conversation.getLocalMessage(100, null, new TIMValueCallBack<List<TIMMessage>>() {
            @Override
            public void onError(int code, String desc) {
            }

            @Override
            public void onSuccess(List<TIMMessage> msgs) {
                List<MessageInfo> list = new ArrayList<>();
                for (TIMMessage m : msgs) list.add(MessageInfoUtil.TIMMessage2MessageInfo(m));
                messageLayout.setMessages(list);
            }
        });
        conversation.setReadMessage(null, null);
        ConversationManagerKit.getInstance().refresh();
    }

    public boolean currentConversationIsNull() {
        return conversation == null;
    }

    public void sendMessage(MessageInfo msg, boolean retry) {
        if (conversation == null) return;
        // The message joins the list only after the send succeeds, and a failure is dropped
        // silently; the kit shows it at once as sending and marks it as failed on error.
        conversation.sendMessage(msg.getTIMMessage(), new TIMValueCallBack<TIMMessage>() {
            @Override
            public void onError(int code, String desc) {
            }

            @Override
            public void onSuccess(TIMMessage m) {
                messageLayout.addMessage(msg);
                ConversationManagerKit.getInstance().refresh();
            }
        });
    }

    @Override
    public boolean onNewMessages(List<TIMMessage> msgs) {
        if (conversation == null) return false;
        for (TIMMessage m : msgs) {
            if (m.getConversation() != null && conversation.getPeer().equals(m.getConversation().getPeer()) && !shown(m)) {
                messageLayout.addMessage(MessageInfoUtil.TIMMessage2MessageInfo(m));
                conversation.setReadMessage(null, null);
                ConversationManagerKit.getInstance().refresh();
            }
        }
        return false;
    }

    /** A message delivered after the chat loaded it is not added twice. */
    private boolean shown(TIMMessage m) {
        for (MessageInfo info : messageLayout.getMessages()) {
            if (info.getTIMMessage() == m) return true;
        }
        return false;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        TIMManager.getInstance().removeMessageListener(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (titleBar != null) TIMManager.getInstance().addMessageListener(this);
    }

    public TitleBarLayout getTitleBar() {
        return titleBar;
    }

    public InputLayout getInputLayout() {
        return inputLayout;
    }

    public MessageLayout getMessageLayout() {
        return messageLayout;
    }

    public ChatInfo getChatInfo() {
        return chatInfo;
    }
}
