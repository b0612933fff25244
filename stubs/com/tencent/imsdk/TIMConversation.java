// Stands in for the Tencent IM SDK (not rebuilt: its cloud and native library cannot run here): one user's conversation with a peer, its messages kept in memory.
package com.tencent.imsdk;

import java.util.ArrayList;
import java.util.List;

public class TIMConversation {
    final String owner;
    private final String peer;
    private final TIMConversationType type;
    final List<TIMMessage> messages = new ArrayList<>();

    TIMConversation(String owner, String peer, TIMConversationType type) {
        this.owner = owner;
        this.peer = peer;
        this.type = type;
    }

    public String getPeer() {
        return peer;
    }

    public TIMConversationType getType() {
        return type;
    }

    public void sendMessage(TIMMessage msg, TIMValueCallBack<TIMMessage> callBack) {
        if (!owner.equals(TIMManager.getInstance().getLoginUser())) {
            callBack.onError(6014, "not logged in");
            return;
        }
        TIMCloud.send(owner, peer, msg);
        callBack.onSuccess(msg);
    }

    public long getUnreadMessageNum() {
        long n = 0;
        for (TIMMessage m : messages) {
            if (!m.read) n++;
        }
        return n;
    }

    /** Marks every message up to lastRead (all when null) as read. */
    public void setReadMessage(TIMMessage lastRead, TIMCallBack callBack) {
        for (TIMMessage m : messages) {
            m.read = true;
            if (m == lastRead) break;
        }
        if (callBack != null) callBack.onSuccess();
    }

    public TIMMessage getLastMsg() {
        return messages.isEmpty() ? null : messages.get(messages.size() - 1);
    }

    /** The newest count messages, oldest first. */
    public void getLocalMessage(int count, TIMMessage lastMsg, TIMValueCallBack<List<TIMMessage>> callBack) {
        int from = Math.max(0, messages.size() - count);
        callBack.onSuccess(new ArrayList<>(messages.subList(from, messages.size())));
    }
}
