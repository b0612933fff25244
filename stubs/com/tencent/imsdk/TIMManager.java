// Stands in for the Tencent IM SDK (not rebuilt: its cloud and native library cannot run here):
// sign-in to the in-memory IM cloud (TIMCloud), the signed-in user's conversations and the message
// listeners.
package com.tencent.imsdk;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class TIMManager {
    private static final TIMManager INSTANCE = new TIMManager();
    private final List<TIMMessageListener> listeners = new CopyOnWriteArrayList<>();
    private volatile String loginUser;

    public static TIMManager getInstance() {
        return INSTANCE;
    }

    /** A user signature from the app's server is needed; an empty one is refused. */
    public void login(String identifier, String userSig, TIMCallBack callBack) {
        if (TextUtils.isEmpty(identifier) || TextUtils.isEmpty(userSig)) {
            callBack.onError(70001, "userSig is empty");
            return;
        }
        loginUser = identifier;
        callBack.onSuccess();
    }

    public void logout(TIMCallBack callBack) {
        loginUser = null;
        if (callBack != null) callBack.onSuccess();
    }

    public String getLoginUser() {
        return loginUser;
    }

    public TIMConversation getConversation(TIMConversationType type, String peer) {
        return TIMCloud.conversation(loginUser == null ? "" : loginUser, type, peer);
    }

    /** The conversations with messages, the most recently active first. */
    public List<TIMConversation> getConversationList() {
        if (loginUser == null) return new ArrayList<>();
        synchronized (TIMCloud.class) {
            List<TIMConversation> list = new ArrayList<>();
            for (TIMConversation c : TIMCloud.conversationsOf(loginUser).values()) {
                if (!c.messages.isEmpty()) list.add(0, c);
            }
            return list;
        }
    }

    public boolean deleteConversation(TIMConversationType type, String peer) {
        if (loginUser == null) return false;
        synchronized (TIMCloud.class) {
            return TIMCloud.conversationsOf(loginUser).remove(peer) != null;
        }
    }

    public void addMessageListener(TIMMessageListener listener) {
        ((CopyOnWriteArrayList<TIMMessageListener>) listeners).addIfAbsent(listener);
    }

    public void removeMessageListener(TIMMessageListener listener) {
        listeners.remove(listener);
    }

    void deliver(List<TIMMessage> msgs) {
        for (TIMMessageListener l : listeners) {
            l.onNewMessages(msgs);
        }
    }
}
