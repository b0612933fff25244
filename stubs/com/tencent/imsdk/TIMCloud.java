// Stands in for the Tencent IM cloud (not rebuilt): every user's conversations, profiles and block
// lists, kept in memory for the process. A message sent from one user to another lands in both
// users' conversations (unread for the receiver) and reaches the message listeners when the
// receiver is the signed-in user.
package com.tencent.imsdk;

import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public final class TIMCloud {
    private static final Map<String, Map<String, TIMConversation>> conversations = new HashMap<>();
    private static final Map<String, TIMUserProfile> profiles = new HashMap<>();
    private static final Map<String, Set<String>> blackLists = new HashMap<>();

    private TIMCloud() {
    }

    static synchronized Map<String, TIMConversation> conversationsOf(String owner) {
        Map<String, TIMConversation> map = conversations.get(owner);
        if (map == null) {
            map = new LinkedHashMap<>();
            conversations.put(owner, map);
        }
        return map;
    }

    static synchronized TIMConversation conversation(String owner, TIMConversationType type, String peer) {
        Map<String, TIMConversation> map = conversationsOf(owner);
        TIMConversation c = map.get(peer);
        if (c == null) {
            c = new TIMConversation(owner, peer, type);
            map.put(peer, c);
        }
        return c;
    }

    static synchronized TIMUserProfile profile(String uid) {
        TIMUserProfile p = profiles.get(uid);
        if (p == null) {
            p = new TIMUserProfile(uid);
            profiles.put(uid, p);
        }
        return p;
    }

    static synchronized Set<String> blackList(String owner) {
        Set<String> set = blackLists.get(owner);
        if (set == null) {
            set = new HashSet<>();
            blackLists.put(owner, set);
        }
        return set;
    }

    /** The owner's conversation with peer, moved to the end (the most recent). */
    private static TIMConversation touch(String owner, String peer) {
        TIMConversation c = conversation(owner, TIMConversationType.C2C, peer);
        Map<String, TIMConversation> map = conversationsOf(owner);
        map.remove(peer);
        map.put(peer, c);
        return c;
    }

    /** Sends msg from one user to another, as the cloud would route it. */
    public static void send(String from, String to, TIMMessage msg) {
        TIMMessage received;
        synchronized (TIMCloud.class) {
            msg.sender = from;
            msg.self = true;
            msg.read = true;
            TIMConversation out = touch(from, to);
            msg.conversation = out;
            out.messages.add(msg);
            if (blackList(to).contains(from)) return;
            TIMConversation in = touch(to, from);
            received = msg.copyFor(in, from.equals(to));
            if (!from.equals(to)) in.messages.add(received);
        }
        if (to.equals(TIMManager.getInstance().getLoginUser())) {
            new Handler(Looper.getMainLooper()).post(() -> TIMManager.getInstance().deliver(Collections.singletonList(received)));
        }
    }
}
