/*
 * Declares the string keys that events are posted and observed under. Each key comes from its own
 * EventKeyFactory.createKey call, with or without a group name such as "ui", "chat" or "room".
 * Several fields are aliases: they are assigned an existing field, so they hold exactly the same
 * string as that field. Java initializes static fields in textual order, and a simple-name
 * reference to a field declared further down will not compile, so each alias must stay below the
 * field it copies. MAIN_TAB_OPENED is the only plain literal here, not a generated key.
 */
package com.normemex.voice.common.utils;

import com.normemex.voice.arch.mvvm.event.EventKeyFactory;

public class EventKeys {

    /**
     * Each field makes its own createKey call, even when the group name repeats.
     */
    public static final String UI_EVENT_1 = EventKeyFactory.createKey("ui");
    public static final String UI_EVENT_2 = EventKeyFactory.createKey("ui");
    public static final String UI_EVENT_3 = EventKeyFactory.createKey("ui");
    public static final String UI_EVENT_4 = EventKeyFactory.createKey("ui");

    public static final String TASK_EVENT_1 = EventKeyFactory.createKey("task");

    public static final String UI_EVENT_5 = EventKeyFactory.createKey("ui");
    public static final String UI_EVENT_6 = EventKeyFactory.createKey("ui");
    public static final String UI_EVENT_7 = EventKeyFactory.createKey("ui");
    /**
     * This is the ungrouped form of createKey. EVENT_3 is reused further down as
     * PUSH_NOTICE_DETAIL.
     */
    public static final String EVENT_1 = EventKeyFactory.createKey();
    public static final String EVENT_2 = EventKeyFactory.createKey();
    public static final String EVENT_3 = EventKeyFactory.createKey();


    /**
     * UI_EVENT_8 is reused below as UNREAD_NOTICE_COUNT, and UI_EVENT_18 as USER_INFO_MODIFIED.
     */
    public static final String UI_EVENT_8 = EventKeyFactory.createKey("ui");
    public static final String UI_EVENT_9 = EventKeyFactory.createKey("ui");
    public static final String UI_EVENT_10 = EventKeyFactory.createKey("ui");
    public static final String UI_EVENT_11 = EventKeyFactory.createKey("ui");
    public static final String UI_EVENT_12 = EventKeyFactory.createKey("ui");
    public static final String UI_EVENT_13 = EventKeyFactory.createKey("ui");
    public static final String UI_EVENT_14 = EventKeyFactory.createKey("ui");
    public static final String UI_EVENT_15 = EventKeyFactory.createKey("ui");
    public static final String UI_EVENT_16 = EventKeyFactory.createKey("ui");
    public static final String UI_EVENT_17 = EventKeyFactory.createKey("ui");
    public static final String UI_EVENT_18 = EventKeyFactory.createKey("ui");
    public static final String UI_EVENT_19 = EventKeyFactory.createKey("ui");
    public static final String UI_EVENT_20 = EventKeyFactory.createKey("ui");


    public static final String CHAT_EVENT_1 = EventKeyFactory.createKey("chat");
    public static final String CHAT_EVENT_2 = EventKeyFactory.createKey("chat");
    public static final String CHAT_EVENT_3 = EventKeyFactory.createKey("chat");
    public static final String UI_EVENT_21 = EventKeyFactory.createKey("ui");
    public static final String UI_EVENT_22 = EventKeyFactory.createKey("ui");
    public static final String UI_EVENT_23 = EventKeyFactory.createKey("ui");
    public static final String UI_EVENT_24 = EventKeyFactory.createKey("ui");
    public static final String UI_EVENT_25 = EventKeyFactory.createKey("ui");
    /**
     * UI_EVENT_23, a few fields below, is reused as FORCE_LOGOUT.
     */
    public static final String UI_EVENT_26 = EventKeyFactory.createKey("ui");
    public static final String UI_EVENT_27 = EventKeyFactory.createKey("ui");
    public static final String UI_EVENT_28 = EventKeyFactory.createKey("ui");
    public static final String UI_EVENT_29 = EventKeyFactory.createKey("ui");
    public static final String UI_EVENT_30 = EventKeyFactory.createKey("ui");
    public static final String UI_EVENT_31 = EventKeyFactory.createKey("ui");
    public static final String UI_EVENT_32 = EventKeyFactory.createKey("ui");
    public static final String UI_EVENT_33 = EventKeyFactory.createKey("ui");
    public static final String UI_EVENT_34 = EventKeyFactory.createKey("ui");
    public static final String UI_EVENT_35 = EventKeyFactory.createKey("ui");
    public static final String UI_EVENT_36 = EventKeyFactory.createKey("ui");
    public static final String UI_EVENT_37 = EventKeyFactory.createKey("ui");
    public static final String EVENT_4 = EventKeyFactory.createKey();
    public static final String EVENT_5 = EventKeyFactory.createKey();
    public static final String EVENT_6 = EventKeyFactory.createKey();
    public static final String EVENT_7 = EventKeyFactory.createKey();
    public static final String EVENT_8 = EventKeyFactory.createKey();
    public static final String EVENT_9 = EventKeyFactory.createKey();
    public static final String EVENT_10 = EventKeyFactory.createKey();
    /**
     * EVENT_11 is reused below as HEAD_IMAGE_UPDATE, so its posts carry the profile editor's
     * four-part payload.
     */
    public static final String EVENT_11 = EventKeyFactory.createKey();

    public static final String UI_EVENT_38 = EventKeyFactory.createKey("ui");


    public static final String CHAT_EVENT_4 = EventKeyFactory.createKey("chat");
    public static final String CHAT_EVENT_5 = EventKeyFactory.createKey("chat");
    public static final String CHAT_EVENT_6 = EventKeyFactory.createKey("chat");
    public static final String CHAT_EVENT_7 = EventKeyFactory.createKey("chat");
    public static final String CHAT_EVENT_8 = EventKeyFactory.createKey("chat");
    public static final String CHAT_EVENT_9 = EventKeyFactory.createKey("chat");
    public static final String CHAT_EVENT_10 = EventKeyFactory.createKey("chat");
    public static final String CHAT_EVENT_11 = EventKeyFactory.createKey("chat");

    // Keys posted under one name and read under another name are the same key.
    public static final String SPLASH_AD_LIST = EventKeyFactory.createKey("ad");
    /**
     * Giving this field its own createKey call would separate it from SPLASH_AD_LIST, so the two
     * names would no longer meet.
     */
    public static final String OPEN_APP_AD = SPLASH_AD_LIST;
    public static final String ROOM_STATUS = EventKeyFactory.createKey("room");
    public static final String FOLLOW_DYNAMIC_COUNT = EventKeyFactory.createKey("dynamic");
    /**
     * This is the same value as FOLLOW_DYNAMIC_COUNT, not a second "dynamic" key.
     */
    public static final String DYNAMIC_UNREAD_NUM = FOLLOW_DYNAMIC_COUNT;
    /**
     * This copies UI_EVENT_8 and must stay below that field.
     */
    public static final String UNREAD_NOTICE_COUNT = UI_EVENT_8;
    /**
     * This copies UI_EVENT_23, one of the generic "ui" keys, rather than having a group of its
     * own.
     */
    public static final String FORCE_LOGOUT = UI_EVENT_23;
    public static final String PHONE_BIND_SUCCESS = EventKeyFactory.createKey("bind");
    public static final String PRIVACY_DIALOG_FIRST = EventKeyFactory.createKey("privacy");
    /**
     * This is a separate createKey call with the same "privacy" group, so the two dialog keys are
     * not aliases of each other.
     */
    public static final String PRIVACY_DIALOG_SECOND = EventKeyFactory.createKey("privacy");
    /** The signed-in user's info was loaded again (a UserEntity). */
    public static final String GET_USER_INFO = EventKeyFactory.createKey("user");
    /** Closes the my-host-rooms page (any value). */
    public static final String FINISH_HOST_ROOM_PAGE = EventKeyFactory.createKey("host_room");
    // A preference key, so it must stay the same across launches.
    public static final String MAIN_TAB_OPENED = "main_tab_opened";
    /**
     * This aliases EVENT_3, an ungrouped key.
     */
    public static final String PUSH_NOTICE_DETAIL = EVENT_3;
    /** Whether the chat partner answered the last truth question (a Boolean). */
    public static final String OTHER_REPLIED_STATE = EventKeyFactory.createKey("chat");
    /** The square: its find tab has news (true); the count of unread notices. */
    public static final String FIND_TAB_UPDATE = EventKeyFactory.createKey("ui");
    /**
     * This is a separate createKey call from FIND_TAB_UPDATE, although both use the "ui" group.
     */
    public static final String MESSAGE_NOTICE = EventKeyFactory.createKey("ui");
    /** A recharge was paid (true). */
    public static final String RECHARGE_SUCCESS = EventKeyFactory.createKey("recharge");
    /** The profile editor's changes, [saved, head changed, local head path, head URL] (EVENT_11). */
    public static final String HEAD_IMAGE_UPDATE = EVENT_11;
    /** The follow state changed on a user's page or in a chat (true: followed): the "me" card reloads. */
    public static final String USER_INFO_MODIFIED = UI_EVENT_18;
    /** The room screen: close it (true), float it, it was floated; the host seat asked for; the lift; a share's result. */
    public static final String FINISH_ROOM = EventKeyFactory.createKey("room_finish");
    /**
     * Each room key has its own group name, unlike the shared "ui" group above.
     */
    public static final String FLOAT_ROOM = EventKeyFactory.createKey("room_float");
    public static final String ROOM_FLOATED = EventKeyFactory.createKey("room_floated");
    public static final String HOST_APPLY_MIC = EventKeyFactory.createKey("host_apply_mic");
    public static final String LIFT_CLICK = EventKeyFactory.createKey("lift");
    public static final String SHARE_RESULT = EventKeyFactory.createKey("share");
}
