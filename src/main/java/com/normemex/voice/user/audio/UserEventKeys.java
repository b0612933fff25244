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

    private UserEventKeys() {
    }
}
