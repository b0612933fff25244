// Stands in for the TUIKit UI library of the Tencent IM SDK (not rebuilt): the message list of a chat, one row per message
// (the sender's avatar spot and the message text, own messages on the right).
package com.tencent.qcloud.tim.uikit.modules.chat.layout.message;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.imsdk.TIMElemType;
import com.tencent.imsdk.TIMMessage;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

import java.util.ArrayList;
import java.util.List;

public class MessageLayout extends RecyclerView {
    public interface OnItemClickListener {
        void onMessageLongClick(View view, int position, MessageInfo messageInfo);

        void onUserIconClick(View view, int position, MessageInfo messageInfo);
    }

    /** Hears a tap on a message of the app's own (custom) kind. */
    public interface OnCustomMessageClickListener {
        void onCustomMessageClick(MessageInfo messageInfo);
    }

    private final List<MessageInfo> messages = new ArrayList<>();
    private OnItemClickListener listener;
    private OnCustomMessageClickListener customListener;
    private String avatarFrame;
    private float frameRatio;
    private int chatUserNobleId;
    private int nobleChatMessageColor = Color.BLACK;

    public MessageLayout(Context context) {
        this(context, null);
    }

    public MessageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context));
        setAdapter(new Adapter<Holder>() {
            @NonNull
            @Override
            public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                return new Holder(new LinearLayout(parent.getContext()));
            }

            @Override
            public void onBindViewHolder(@NonNull Holder holder, int position) {
                bind(holder, position);
            }

            @Override
            public int getItemCount() {
                return messages.size();
            }
        });
    }

    private void bind(Holder holder, int position) {
        MessageInfo info = messages.get(position);
        LinearLayout row = (LinearLayout) holder.itemView;
        row.setGravity(info.isSelf() ? Gravity.END : Gravity.START);
        row.removeAllViews();
        // Only the message's extra text is shown, so image and sound messages get no view of their
        // own, unlike the kit, which draws them.
        holder.text.setText(info.getExtra() == null ? "" : info.getExtra().toString());
        holder.text.setTextColor(!info.isSelf() && chatUserNobleId > 0 ? nobleChatMessageColor : Color.BLACK);
        if (info.isSelf()) {
            row.addView(holder.text);
            row.addView(holder.icon);
        } else {
            row.addView(holder.icon);
            row.addView(holder.text);
        }
        // Positions count from 1, as in the kit's list with its loading header.
        holder.text.setOnLongClickListener(v -> {
            if (listener != null) listener.onMessageLongClick(v, holder.getAdapterPosition() + 1, info);
            return true;
        });
        holder.text.setOnClickListener(v -> {
            TIMMessage m = info.getTIMMessage();
            if (customListener != null && m.getElementCount() > 0 && m.getElement(0).getType() == TIMElemType.Custom)
                customListener.onCustomMessageClick(info);
        });
        holder.icon.setOnClickListener(v -> {
            if (listener != null) listener.onUserIconClick(v, holder.getAdapterPosition() + 1, info);
        });
    }

    public void setMessages(List<MessageInfo> list) {
        messages.clear();
        messages.addAll(list);
        getAdapter().notifyDataSetChanged();
    }

    public void addMessage(MessageInfo info) {
        messages.add(info);
        getAdapter().notifyItemInserted(messages.size() - 1);
        scrollToPosition(messages.size() - 1);
    }

    public List<MessageInfo> getMessages() {
        return messages;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void setOnCustomMessageClickListener(OnCustomMessageClickListener listener) {
        this.customListener = listener;
    }

    /** The kit's copy/delete menu for a message is not offered here. */
    public void showItemPopMenu(int index, MessageInfo messageInfo, View view) {
    }

    public void setAvatarFrame(String avatarFrame) {
        this.avatarFrame = avatarFrame;
    }

    public void setFrameRatio(float frameRatio) {
        this.frameRatio = frameRatio;
    }

    public void setChatUserNobleId(int chatUserNobleId) {
        this.chatUserNobleId = chatUserNobleId;
        getAdapter().notifyDataSetChanged();
    }

    public void setNobleChatMessageColor(int color) {
        this.nobleChatMessageColor = color;
        getAdapter().notifyDataSetChanged();
    }

    static class Holder extends ViewHolder {
        final TextView text;
        final View icon;

        Holder(LinearLayout row) {
            super(row);
            row.setPadding(24, 12, 24, 12);
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            text = new TextView(row.getContext());
            text.setPadding(24, 12, 24, 12);
            text.setBackgroundColor(Color.parseColor("#E8F0FE"));
            icon = new View(row.getContext());
            // A grey square stands in for the avatar and no picture is loaded, while the kit's
            // rows show the sender's face image.
            icon.setBackgroundColor(Color.parseColor("#9E9E9E"));
            icon.setLayoutParams(new LinearLayout.LayoutParams(64, 64));
        }
    }
}
