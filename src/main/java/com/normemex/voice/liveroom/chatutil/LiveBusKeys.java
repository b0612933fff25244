/*
 * Holds the event keys that the room screens post and observe on, each built once by
 * EventKeyFactory.createKey from its own name. These static finals are set by a method call, so
 * they are not compile-time constants. The first read of any one of them initializes the class and
 * creates every key in declaration order. Senders and observers meet only by sharing the same
 * constant.
 */
package com.normemex.voice.liveroom.chatutil;

import com.normemex.voice.arch.mvvm.event.EventKeyFactory;

/**
 * LiveBus keys of the room screens; each is unique in the process.
 */
public final class LiveBusKeys {

    /**
     * The value is whatever createKey returns for the name, which need not equal the name. Code
     * should reference the constant rather than pass the literal "APPLY_MIC_LIST" to the bus.
     */
    public static final String APPLY_MIC_LIST = EventKeyFactory.createKey("APPLY_MIC_LIST");
    public static final String BUY_TRUE_LOVE = EventKeyFactory.createKey("BUY_TRUE_LOVE");
    public static final String CHAT_DOUBLE_CLICK_OPTION = EventKeyFactory.createKey("CHAT_DOUBLE_CLICK_OPTION");
    public static final String CLICK_HOST_SEAT = EventKeyFactory.createKey("CLICK_HOST_SEAT");
    public static final String CLICK_MIC_USER = EventKeyFactory.createKey("CLICK_MIC_USER");
    public static final String CLICK_STEALTH_HOST = EventKeyFactory.createKey("CLICK_STEALTH_HOST");
    public static final String CLICK_STEALTH_USER = EventKeyFactory.createKey("CLICK_STEALTH_USER");
    public static final String DISMISS_TRUTH_RED_ENVELOPE = EventKeyFactory.createKey("DISMISS_TRUTH_RED_ENVELOPE");
    /**
     * EMOJI_GAME_RESULT and EMOJ_RESULT below differ in spelling and are separate keys, so a post
     * under one does not reach the observers of the other.
     */
    public static final String EMOJI_GAME_RESULT = EventKeyFactory.createKey("EMOJI_GAME_RESULT");
    public static final String EMOJ_RESULT = EventKeyFactory.createKey("EMOJ_RESULT");
    public static final String ENTER_ROOM = EventKeyFactory.createKey("ENTER_ROOM");
    public static final String EXPRESSION_LIST = EventKeyFactory.createKey("EXPRESSION_LIST");
    /**
     * FOLLOW_HOST, FOLLOW_STATE, FOLLOW_STATE_CHANGED and FOLLOW_SUCCESS are four distinct keys,
     * and an event posted under one of them reaches only that key's observers.
     */
    public static final String FOLLOW_HOST = EventKeyFactory.createKey("FOLLOW_HOST");
    public static final String FOLLOW_STATE = EventKeyFactory.createKey("FOLLOW_STATE");
    public static final String FOLLOW_STATE_CHANGED = EventKeyFactory.createKey("FOLLOW_STATE_CHANGED");
    public static final String FOLLOW_SUCCESS = EventKeyFactory.createKey("FOLLOW_SUCCESS");
    public static final String GAME_INFO_UPDATE = EventKeyFactory.createKey("GAME_INFO_UPDATE");
    public static final String GAME_LIST = EventKeyFactory.createKey("GAME_LIST");
    public static final String GIFT_LIST_CHANGED = EventKeyFactory.createKey("GIFT_LIST_CHANGED");
    public static final String GIFT_LIST_LOADED = EventKeyFactory.createKey("GIFT_LIST_LOADED");
    public static final String GIFT_MESSAGE = EventKeyFactory.createKey("GIFT_MESSAGE");
    public static final String GRAB_HAT_INFO_CHANGED = EventKeyFactory.createKey("GRAB_HAT_INFO_CHANGED");
    public static final String GRAB_RED_PACK_RESULT = EventKeyFactory.createKey("GRAB_RED_PACK_RESULT");
    public static final String GUEST_UP_MIC = EventKeyFactory.createKey("GUEST_UP_MIC");
    public static final String HEAT_CLICK = EventKeyFactory.createKey("HEAT_CLICK");
    public static final String HIDE_GAME_PANEL = EventKeyFactory.createKey("HIDE_GAME_PANEL");
    public static final String HOLD_MIC_RESULT = EventKeyFactory.createKey("HOLD_MIC_RESULT");
    /**
     * HOST_FOLLOWED is one more key, apart from the FOLLOW_ keys, and its observers get nothing
     * that is posted under FOLLOW_HOST.
     */
    public static final String HOST_FOLLOWED = EventKeyFactory.createKey("HOST_FOLLOWED");
    public static final String HOST_OPEN_AUDIO = EventKeyFactory.createKey("HOST_OPEN_AUDIO");
    public static final String MSG_SHOW_MODE = EventKeyFactory.createKey("MSG_SHOW_MODE");
    public static final String NEW_GIFT_ARRIVED = EventKeyFactory.createKey("NEW_GIFT_ARRIVED");
    public static final String ONLINE_USER_CLICK = EventKeyFactory.createKey("ONLINE_USER_CLICK");
    public static final String ONLINE_USER_INFO = EventKeyFactory.createKey("ONLINE_USER_INFO");
    /**
     * OPEN_AUDIO is separate from HOST_OPEN_AUDIO above, just as SELF_UP_MIC is separate from
     * GUEST_UP_MIC, because each name yields its own key.
     */
    public static final String OPEN_AUDIO = EventKeyFactory.createKey("OPEN_AUDIO");
    public static final String PK_FINISH = EventKeyFactory.createKey("PK_FINISH");
    public static final String PK_PUNISH_TIME = EventKeyFactory.createKey("PK_PUNISH_TIME");
    public static final String PK_RESULT_SHOW = EventKeyFactory.createKey("PK_RESULT_SHOW");
    public static final String REAPPLY_HOST_MIC = EventKeyFactory.createKey("REAPPLY_HOST_MIC");
    public static final String RECHARGE_DIALOG_DISMISSED = EventKeyFactory.createKey("RECHARGE_DIALOG_DISMISSED");
    /**
     * There is one key per mode, 0 to 3, and no key is built from the number at run time. Code
     * that holds the mode as a number must map it to the matching constant, so mode 2 goes to
     * RECORD_GRANTED_MODE_2.
     */
    public static final String RECORD_GRANTED_MODE_0 = EventKeyFactory.createKey("RECORD_GRANTED_MODE_0");
    public static final String RECORD_GRANTED_MODE_1 = EventKeyFactory.createKey("RECORD_GRANTED_MODE_1");
    public static final String RECORD_GRANTED_MODE_2 = EventKeyFactory.createKey("RECORD_GRANTED_MODE_2");
    public static final String RECORD_GRANTED_MODE_3 = EventKeyFactory.createKey("RECORD_GRANTED_MODE_3");
    /**
     * RED_PACK_DETAIL, RED_PACK_DETAIL_SHOW and RED_PACK_UNOPENED_DETAIL are three separate keys
     * with similar names.
     */
    public static final String RED_PACK_DETAIL = EventKeyFactory.createKey("RED_PACK_DETAIL");
    public static final String RED_PACK_DETAIL_SHOW = EventKeyFactory.createKey("RED_PACK_DETAIL_SHOW");
    public static final String RED_PACK_LIST_SHOW = EventKeyFactory.createKey("RED_PACK_LIST_SHOW");
    public static final String RED_PACK_REFRESH = EventKeyFactory.createKey("RED_PACK_REFRESH");
    public static final String RED_PACK_SELECTED = EventKeyFactory.createKey("RED_PACK_SELECTED");
    public static final String RED_PACK_UNOPENED_DETAIL = EventKeyFactory.createKey("RED_PACK_UNOPENED_DETAIL");
    public static final String ROOM_BACKGROUND = EventKeyFactory.createKey("ROOM_BACKGROUND");
    public static final String ROOM_TOPIC = EventKeyFactory.createKey("ROOM_TOPIC");
    public static final String SELF_UP_MIC = EventKeyFactory.createKey("SELF_UP_MIC");
    public static final String SEND_EXPRESSION = EventKeyFactory.createKey("SEND_EXPRESSION");
    public static final String SEND_GIFT_RESULT = EventKeyFactory.createKey("SEND_GIFT_RESULT");
    public static final String SEND_TRUTH_RED_PACK = EventKeyFactory.createKey("SEND_TRUTH_RED_PACK");
    public static final String SERVICE_STARTED = EventKeyFactory.createKey("SERVICE_STARTED");
    public static final String SHARE_PLATFORM = EventKeyFactory.createKey("SHARE_PLATFORM");
    public static final String SHOW_APPLY_BUTTON = EventKeyFactory.createKey("SHOW_APPLY_BUTTON");
    public static final String SHOW_CHOOSE_HEART = EventKeyFactory.createKey("SHOW_CHOOSE_HEART");
    public static final String SHOW_HOST_INFO = EventKeyFactory.createKey("SHOW_HOST_INFO");
    public static final String SHOW_MIC_MENU = EventKeyFactory.createKey("SHOW_MIC_MENU");
    public static final String SHOW_MYSTERY_CARD = EventKeyFactory.createKey("SHOW_MYSTERY_CARD");
    public static final String SHOW_MYSTERY_USER = EventKeyFactory.createKey("SHOW_MYSTERY_USER");
    public static final String SHOW_SWITCH_TIP = EventKeyFactory.createKey("SHOW_SWITCH_TIP");
    public static final String SHOW_USER_CARD = EventKeyFactory.createKey("SHOW_USER_CARD");
    public static final String START_TEAM_PK = EventKeyFactory.createKey("START_TEAM_PK");
    public static final String START_VOICE_MARRY = EventKeyFactory.createKey("START_VOICE_MARRY");
    public static final String UPDATE_LIVE_TITLE = EventKeyFactory.createKey("UPDATE_LIVE_TITLE");
    /**
     * VIP_SEAT_BUY and VIP_SEAT_UP are two keys, so a screen that follows both steps must observe
     * each of them.
     */
    public static final String VIP_SEAT_BUY = EventKeyFactory.createKey("VIP_SEAT_BUY");
    public static final String VIP_SEAT_UP = EventKeyFactory.createKey("VIP_SEAT_UP");
    public static final String WELCOME_NEW_USER = EventKeyFactory.createKey("WELCOME_NEW_USER");
    /**
     * The five WELFARE_RED_PACK_ keys are independent of the plain RED_PACK_ ones, and an event
     * under RED_PACK_REFRESH reaches none of these observers.
     */
    public static final String WELFARE_RED_PACK_CHECK = EventKeyFactory.createKey("WELFARE_RED_PACK_CHECK");
    public static final String WELFARE_RED_PACK_DETAIL = EventKeyFactory.createKey("WELFARE_RED_PACK_DETAIL");
    public static final String WELFARE_RED_PACK_GRAB_RESULT = EventKeyFactory.createKey("WELFARE_RED_PACK_GRAB_RESULT");
    public static final String WELFARE_RED_PACK_OPEN = EventKeyFactory.createKey("WELFARE_RED_PACK_OPEN");
    public static final String WELFARE_RED_PACK_UPDATE = EventKeyFactory.createKey("WELFARE_RED_PACK_UPDATE");

    /**
     * The private constructor leaves the class as a holder of constants only, and nothing here
     * creates an instance of it.
     */
    private LiveBusKeys() {
    }
}
