package com.normemex.voice.user.audio;

import com.normemex.voice.arch.mvvm.event.EventKeyFactory;

/**
 * LiveBus keys of the user module's pages, several of its screens share them.
 */
public final class UserEventKeys {

    /** A voice played from a page finished. */
    public static final String PLAY_COMPLETE = EventKeyFactory.create("user");
    /** My frames changed (bought, worn or taken off): the lists reload. */
    public static final String REFRESH_FRAME = EventKeyFactory.createKey("user");
    /** My badges changed: the lists reload. */
    public static final String REFRESH_BADGE = EventKeyFactory.createKey("user");
    /** The balance changed elsewhere: the wallet pages load it again. */
    public static final String BALANCE_CHANGED = EventKeyFactory.createKey("balance");
    public static final String REFRESH_BALANCE = BALANCE_CHANGED;
    /** The gift-gold page loaded the balance again after a change. */
    public static final String WALLET_UPDATED = EventKeyFactory.createKey("wallet");

    /** The square: go to its friend tab (and that it went), its friend tab was chosen, its title's line shown. */
    public static final String SWITCH_TO_FRIEND_TAB = EventKeyFactory.createKey("user");
    public static final String FRIEND_TAB_SWITCHED = EventKeyFactory.createKey("user");
    public static final String FRIEND_TAB_SELECTED = EventKeyFactory.createKey("user");
    public static final String TITLE_LINE_VISIBLE = EventKeyFactory.createKey("user");
    /** A page's visitor count (Integer), after a visit. */
    public static final String VISIT_COUNT_UPDATE = EventKeyFactory.createKey("user");
    /** A user page's dynamics reload; one of them was deleted (its id). */
    public static final String DYNAMIC_REFRESH = EventKeyFactory.createKey("user");
    public static final String DYNAMIC_DELETED = EventKeyFactory.createKey("user");
    /** A page of my page's visitors (List of HomeViewerEntity, null when it failed). */
    public static final String HOME_VIEWER_LIST = EventKeyFactory.createKey("user");
    /** The count of my visitors (an Integer). */
    public static final String VIEWER_COUNT = EventKeyFactory.createKey("user");
    /** The friend list scrolled off its top (true) or back to it (false). */
    public static final String FRIEND_LIST_SCROLL_STATE = EventKeyFactory.createKey("user");
    /** Posting a dynamic: media uploaded (Boolean), voice uploaded (Integer, 0 failed), post added (answer code). */
    public static final String MEDIA_UPLOAD_RESULT = EventKeyFactory.createKey("user");
    public static final String VOICE_UPLOAD_RESULT = EventKeyFactory.createKey("user");
    public static final String DEPLOY_DYNAMIC_RESULT = EventKeyFactory.createKey("user");
    /** A post was sent: lists showing dynamics reload. */
    public static final String DYNAMIC_DEPLOY_FINISHED = EventKeyFactory.createKey("user");
    /** The picked media kind (1 pictures, 2 video), and a change to the picked media. */
    public static final String SELECT_MEDIA_TYPE = EventKeyFactory.createKey("user");
    public static final String MEDIA_DATA_CHANGED = EventKeyFactory.createKey("user");
    /** A dynamic's like state or comment count changed (InformUpdateDataEntity). */
    public static final String DYNAMIC_PRAISE_UPDATE = EventKeyFactory.createKey("user");
    public static final String DYNAMIC_REPLY_UPDATE = EventKeyFactory.createKey("user");
    /** The voice of a post also became the voice card. */
    public static final String VOICE_REPLACED = EventKeyFactory.createKey("user");

    private UserEventKeys() {
    }
}
