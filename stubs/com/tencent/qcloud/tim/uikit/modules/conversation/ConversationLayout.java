// Stands in for the TUIKit UI library of the Tencent IM SDK (not rebuilt): the conversation screen: its title bar
// and the list, both declared as children in the app's layout (created here when missing).
package com.tencent.qcloud.tim.uikit.modules.conversation;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.tencent.qcloud.tim.uikit.component.TitleBarLayout;
import com.tencent.qcloud.tim.uikit.modules.conversation.base.ConversationInfo;

public class ConversationLayout extends LinearLayout {
    private ConversationListLayout list;

    public ConversationLayout(Context context) {
        this(context, null);
    }

    public ConversationLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void initDefault() {
        TitleBarLayout title = null;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof TitleBarLayout) title = (TitleBarLayout) child;
            if (child instanceof ConversationListLayout) list = (ConversationListLayout) child;
        }
        if (title == null) addView(new TitleBarLayout(getContext()), 0);
        if (list == null) {
            list = new ConversationListLayout(getContext());
            addView(list, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        ConversationListAdapter adapter = new ConversationListAdapter();
        list.setAdapter(adapter);
        // Loaded once the screen has set its listeners up.
        post(() -> ConversationManagerKit.getInstance().loadConversation(adapter));
    }

    public ConversationListLayout getConversationList() {
        return list;
    }

    /** Pins the conversation, or unpins it when pinned. */
    public void setConversationTop(int position, ConversationInfo info) {
        ConversationManagerKit.getInstance().setConversationTop(info);
    }

    public void deleteConversation(int position, ConversationInfo info) {
        ConversationManagerKit.getInstance().deleteConversation(info);
    }
}
