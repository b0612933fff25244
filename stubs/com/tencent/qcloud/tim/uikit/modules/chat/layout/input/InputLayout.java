// Stands in for the TUIKit UI library of the Tencent IM SDK (not rebuilt): the input bar of a chat: a text field, a
// send button and a truth-question button. While the peer is blocked, send asks to unblock; a signed-in user
// without a bound phone gets the app's send listener (its bind-phone prompt) instead of sending.
package com.tencent.qcloud.tim.uikit.modules.chat.layout.input;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.normemex.voice.common.base.AppMemContext;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfoUtil;

public class InputLayout extends LinearLayout {
    public interface IBlackOnClickListener {
        void onClick();
    }

    public interface ISendMessageOnClickListener {
        void onClick();
    }

    public interface ChatTruthWordClickListener {
        void sendTruth();
    }

    public interface MessageHandler {
        void sendMessage(MessageInfo msg, boolean retry);
    }

    private final EditText input;
    private final Button sendButton;
    private final Button truthButton;
    private IBlackOnClickListener blackListener;
    private ISendMessageOnClickListener sendListener;
    private ChatTruthWordClickListener truthListener;
    private MessageHandler messageHandler;
    private int blackStatus;

    public InputLayout(Context context) {
        this(context, null);
    }

    public InputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        truthButton = new Button(context);
        truthButton.setText("真心话");
        input = new EditText(context);
        sendButton = new Button(context);
        sendButton.setText("发送");
        addView(truthButton);
        addView(input, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(sendButton);
        sendButton.setOnClickListener(v -> send());
        truthButton.setOnClickListener(v -> {
            if (truthListener != null) truthListener.sendTruth();
        });
    }

    private void send() {
        // Status 1 or 3: the user has blocked the peer.
        if (blackStatus == 1 || blackStatus == 3) {
            if (blackListener != null) blackListener.onClick();
            return;
        }
        if (TextUtils.isEmpty(AppMemContext.getUser().getPhone()) && sendListener != null) {
            sendListener.onClick();
            return;
        }
        String text = input.getText().toString();
        if (TextUtils.isEmpty(text.trim()) || messageHandler == null) return;
        messageHandler.sendMessage(MessageInfoUtil.buildTextMessage(text), false);
        input.setText("");
    }

    public void setMessageHandler(MessageHandler handler) {
        this.messageHandler = handler;
    }

    public EditText getInputText() {
        return input;
    }

    public Button getSendButton() {
        return sendButton;
    }

    public void setListener(IBlackOnClickListener listener) {
        this.blackListener = listener;
    }

    public void setListener(ISendMessageOnClickListener listener) {
        this.sendListener = listener;
    }

    public void setChatTruthWordClickListener(ChatTruthWordClickListener listener) {
        this.truthListener = listener;
    }

    public void setBlackStatus(int status) {
        this.blackStatus = status;
    }
}
