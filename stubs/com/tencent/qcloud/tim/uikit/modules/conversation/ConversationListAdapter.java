// Stands in for the TUIKit UI library of the Tencent IM SDK (not rebuilt): the rows of the conversation list: title, last message, time and unread count.
package com.tencent.qcloud.tim.uikit.modules.conversation;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.qcloud.tim.uikit.modules.conversation.base.ConversationInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ConversationListAdapter extends RecyclerView.Adapter<ConversationListAdapter.Holder> {
    private final List<ConversationInfo> data = new ArrayList<>();
    ConversationListLayout listLayout;
    int topTextSize = 14, bottomTextSize = 12, dateTextSize = 11;
    boolean unreadDotDisabled;

    public void setDataSource(List<ConversationInfo> list) {
        data.clear();
        data.addAll(list);
        notifyDataSetChanged();
    }

    public ConversationInfo getItem(int position) {
        return data.get(position);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(new LinearLayout(parent.getContext()));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        ConversationInfo info = data.get(position);
        holder.title.setText(info.getTitle());
        holder.title.setTextSize(TypedValue.COMPLEX_UNIT_SP, topTextSize);
        Object last = info.getLastMessage().getExtra();
        holder.message.setText(last == null ? "" : last.toString());
        holder.message.setTextSize(TypedValue.COMPLEX_UNIT_SP, bottomTextSize);
        holder.time.setText(new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date(info.getLastMessage().getMsgTime() * 1000L)));
        holder.time.setTextSize(TypedValue.COMPLEX_UNIT_SP, dateTextSize);
        holder.unread.setText(String.valueOf(info.getUnRead()));
        holder.unread.setVisibility(info.getUnRead() > 0 && !unreadDotDisabled ? View.VISIBLE : View.GONE);
        holder.itemView.setBackgroundColor(info.isTop() ? Color.parseColor("#F2F2F2") : Color.WHITE);
        holder.itemView.setOnClickListener(v -> {
            if (listLayout != null && listLayout.clickListener != null)
                listLayout.clickListener.onItemClick(v, holder.getAdapterPosition(), info);
        });
        holder.itemView.setOnLongClickListener(v -> {
            if (listLayout != null && listLayout.longClickListener != null)
                listLayout.longClickListener.OnItemLongClick(v, holder.getAdapterPosition(), info);
            return true;
        });
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView title, message, time, unread;

        Holder(LinearLayout row) {
            super(row);
            row.setOrientation(LinearLayout.VERTICAL);
            row.setPadding(32, 24, 32, 24);
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            LinearLayout top = new LinearLayout(row.getContext());
            title = new TextView(row.getContext());
            title.setTextColor(Color.BLACK);
            time = new TextView(row.getContext());
            time.setTextColor(Color.GRAY);
            top.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            top.addView(time);
            LinearLayout bottom = new LinearLayout(row.getContext());
            message = new TextView(row.getContext());
            message.setTextColor(Color.DKGRAY);
            unread = new TextView(row.getContext());
            unread.setTextColor(Color.WHITE);
            unread.setBackgroundColor(Color.RED);
            unread.setPadding(12, 0, 12, 0);
            bottom.addView(message, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            bottom.addView(unread);
            row.addView(top);
            row.addView(bottom);
        }
    }
}
