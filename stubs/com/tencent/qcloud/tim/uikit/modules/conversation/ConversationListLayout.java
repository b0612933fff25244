// Stands in for the TUIKit UI library of the Tencent IM SDK (not rebuilt): the conversation list.
package com.tencent.qcloud.tim.uikit.modules.conversation;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.qcloud.tim.uikit.modules.conversation.base.ConversationInfo;

public class ConversationListLayout extends RecyclerView {
    public interface OnItemClickListener {
        void onItemClick(View view, int position, ConversationInfo messageInfo);
    }

    public interface OnItemLongClickListener {
        void OnItemLongClick(View view, int position, ConversationInfo messageInfo);
    }

    OnItemClickListener clickListener;
    OnItemLongClickListener longClickListener;

    public ConversationListLayout(Context context) {
        this(context, null);
    }

    public ConversationListLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context));
    }

    public void setAdapter(ConversationListAdapter adapter) {
        adapter.listLayout = this;
        super.setAdapter(adapter);
    }

    @Override
    public ConversationListAdapter getAdapter() {
        return (ConversationListAdapter) super.getAdapter();
    }

    public void setItemTopTextSize(int size) {
        getAdapter().topTextSize = size;
    }

    public void setItemBottomTextSize(int size) {
        getAdapter().bottomTextSize = size;
    }

    public void setItemDateTextSize(int size) {
        getAdapter().dateTextSize = size;
    }

    /** Rows show no avatar here, so the radius has nothing to round. */
    public void setItemAvatarRadius(int radius) {
    }

    public void disableItemUnreadDot(boolean disable) {
        getAdapter().unreadDotDisabled = disable;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        clickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        longClickListener = listener;
    }
}
