/*
 * Event keys for notice-list, unread-count, follow and truth-question updates, each built by
 * EventKeyFactory.createKey from the same "ui" argument.
 */
package com.normemex.voice.msg.data;

import com.normemex.voice.arch.mvvm.event.EventKeyFactory;

public class MsgEventKeys {

    public static final String noticeListEvent = EventKeyFactory.createKey("ui");
    public static final String unreadCountEvent = EventKeyFactory.createKey("ui");
    public static final String followEvent = EventKeyFactory.createKey("ui");
    public static final String truthQuestionEvent = EventKeyFactory.createKey("ui");
}
