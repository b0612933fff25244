/*
 * Holds the event keys that FriendRepository posts on LiveBus for screens to observe. All eight
 * are built by EventKeyFactory.createKey from the same "chat" argument, once, when the class
 * loads.
 */
package com.normemex.voice.friend.util;

import com.normemex.voice.arch.mvvm.event.EventKeyFactory;

public class FriendEvents {

    //语聊
    public static final String slideResult = EventKeyFactory.createKey("chat");
    public static final String uploadResult = EventKeyFactory.createKey("chat");
    public static final String copywritingLoaded = EventKeyFactory.createKey("chat");
    public static final String chatEvent = EventKeyFactory.createKey("chat");
    public static final String slideBlocked = EventKeyFactory.createKey("chat");
    public static final String chatExtraEvent = EventKeyFactory.createKey("chat");
    public static final String chatSpareEvent = EventKeyFactory.createKey("chat");
    public static final String uploadFailed = EventKeyFactory.createKey("chat");

}
