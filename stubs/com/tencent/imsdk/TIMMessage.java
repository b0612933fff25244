// Stands in for the Tencent IM SDK (not rebuilt: its cloud and native library cannot run here): a message, kept in memory with its parts, sender, time and read state.
package com.tencent.imsdk;

import java.util.ArrayList;
import java.util.List;

public class TIMMessage {
    final List<TIMElem> elems = new ArrayList<>();
    String sender;
    long time = System.currentTimeMillis() / 1000;
    boolean self;
    boolean read;
    TIMConversation conversation;

    public int addElement(TIMElem elem) {
        elems.add(elem);
        return 0;
    }

    public TIMElem getElement(int i) {
        return elems.get(i);
    }

    public int getElementCount() {
        return elems.size();
    }

    public String getSender() {
        return sender;
    }

    public String getSenderNickname() {
        String nick = TIMCloud.profile(sender).nickName;
        return nick.isEmpty() ? sender : nick;
    }

    public void getSenderProfile(TIMValueCallBack<TIMUserProfile> callBack) {
        callBack.onSuccess(TIMCloud.profile(sender));
    }

    public TIMConversation getConversation() {
        return conversation;
    }

    /** Seconds since the epoch. */
    public long timestamp() {
        return time;
    }

    public boolean isSelf() {
        return self;
    }

    public boolean isRead() {
        return read;
    }

    /** The copy that lands in another user's conversation. */
    TIMMessage copyFor(TIMConversation target, boolean self) {
        TIMMessage copy = new TIMMessage();
        copy.elems.addAll(elems);
        copy.sender = sender;
        copy.time = time;
        copy.self = self;
        copy.read = self;
        copy.conversation = target;
        return copy;
    }

    @Override
    public String toString() {
        return "TIMMessage{sender=" + sender + ", elems=" + elems.size() + ", time=" + time + "}";
    }
}
