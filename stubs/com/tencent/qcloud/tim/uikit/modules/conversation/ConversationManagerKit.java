// Stands in for the TUIKit UI library of the Tencent IM SDK (not rebuilt): the signed-in user's conversations
// from the IM SDK, with pinning, deleting, unread counts and the conversations the user has not
// answered yet ("new" ones, which the app lists as the people who liked the user).
package com.tencent.qcloud.tim.uikit.modules.conversation;

import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageListener;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.qcloud.tim.uikit.modules.conversation.base.ConversationInfo;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfoUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class ConversationManagerKit implements TIMMessageListener {
    public interface MessageUnreadWatcher {
        void updateUnread(int count);
    }

    public interface UpdateConversion {
        void updateMessage(List<ConversationInfo> list);
    }

    private static final ConversationManagerKit INSTANCE = new ConversationManagerKit();
    private final List<MessageUnreadWatcher> watchers = new CopyOnWriteArrayList<>();
    private final Set<String> tops = new HashSet<>();
    private final Set<String> checked = new HashSet<>();
    private final Set<String> likeMeSeen = new HashSet<>();
    private ConversationListAdapter adapter;

    private ConversationManagerKit() {
        TIMManager.getInstance().addMessageListener(this);
    }

    public static ConversationManagerKit getInstance() {
        return INSTANCE;
    }

    public void loadConversation(ConversationListAdapter adapter) {
        this.adapter = adapter;
        refresh();
    }

    /** Rebuilds the list from the IM SDK, pinned first, then newest first, and tells the watchers. */
    public void refresh() {
        List<ConversationInfo> list = conversations();
        int unread = 0;
        for (ConversationInfo info : list) unread += info.getUnRead();
        if (adapter != null) adapter.setDataSource(list);
        for (MessageUnreadWatcher w : watchers) w.updateUnread(unread);
    }

    private List<ConversationInfo> conversations() {
        List<ConversationInfo> list = new ArrayList<>();
        for (TIMConversation c : TIMManager.getInstance().getConversationList()) {
            ConversationInfo info = TIMConversation2ConversationInfo(c);
            if (info != null) list.add(info);
        }
        list.sort((a, b) -> a.isTop() != b.isTop() ? (a.isTop() ? -1 : 1)
                : Long.compare(b.getLastMessage().getMsgTime(), a.getLastMessage().getMsgTime()));
        return list;
    }

    public ConversationInfo TIMConversation2ConversationInfo(TIMConversation c) {
        TIMMessage last = c.getLastMsg();
        if (last == null) return null;
        ConversationInfo info = new ConversationInfo();
        info.setId(c.getPeer());
        info.setType(c.getType() == TIMConversationType.System ? ConversationInfo.TYPE_SYSTEM : ConversationInfo.TYPE_C2C);
        // The peer's nickname, from the profile the IM cloud keeps.
        String nick = TIMFriendshipManager.getInstance().queryUserProfile(c.getPeer()).getNickName();
        info.setTitle(nick.isEmpty() ? c.getPeer() : nick);
        info.setTop(tops.contains(c.getPeer()));
        info.setUnRead((int) c.getUnreadMessageNum());
        info.setLastMessage(MessageInfoUtil.TIMMessage2MessageInfo(last));
        return info;
    }

    public void setConversationTop(ConversationInfo info) {
        if (!tops.remove(info.getId())) tops.add(info.getId());
        refresh();
    }

    public void deleteConversation(ConversationInfo info) {
        TIMManager.getInstance().deleteConversation(TIMConversationType.C2C, info.getId());
        tops.remove(info.getId());
        refresh();
    }

    public void addUnreadWatcher(MessageUnreadWatcher watcher) {
        if (!watchers.contains(watcher)) watchers.add(watcher);
    }

    public void removeUnreadWatcher(MessageUnreadWatcher watcher) {
        watchers.remove(watcher);
    }

    public void clearUnread() {
        for (TIMConversation c : TIMManager.getInstance().getConversationList()) c.setReadMessage(null, null);
        refresh();
    }

    /** type 2: the conversations in which only the peer has written and that were not ignored. */
    public void loadNewConversation(UpdateConversion callback, int type) {
        List<ConversationInfo> result = new ArrayList<>();
        for (ConversationInfo info : conversations()) {
            if (type != 2 || isNew(info)) result.add(info);
        }
        callback.updateMessage(result);
    }

    private boolean isNew(ConversationInfo info) {
        if (checked.contains(info.getId())) return false;
        TIMConversation c = TIMManager.getInstance().getConversation(TIMConversationType.C2C, info.getId());
        final boolean[] answered = {false};
        c.getLocalMessage(Integer.MAX_VALUE, null, new TIMValueCallBack<List<TIMMessage>>() {
            @Override
            public void onError(int code, String desc) {
            }

            @Override
            public void onSuccess(List<TIMMessage> msgs) {
                for (TIMMessage m : msgs) answered[0] |= m.isSelf();
            }
        });
        return !answered[0];
    }

    /** An ignored conversation no longer counts as new. */
    public void checkLoadCoversion(ConversationInfo info) {
        checked.add(info.getId());
    }

    /** New conversations the user has not seen in the list yet. */
    public int unLikeMeUnRead() {
        int n = 0;
        for (ConversationInfo info : conversations()) {
            if (isNew(info) && !likeMeSeen.contains(info.getId())) n++;
        }
        return n;
    }

    public void resetLikeMeUnRead() {
        for (ConversationInfo info : conversations()) {
            if (isNew(info)) likeMeSeen.add(info.getId());
        }
    }

    @Override
    public boolean onNewMessages(List<TIMMessage> msgs) {
        refresh();
        return false;
    }
}
