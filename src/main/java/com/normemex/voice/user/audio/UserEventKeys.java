package com.normemex.voice.user.audio;

import com.normemex.voice.arch.mvvm.event.EventKeyFactory;

/**
 * Event keys of the user module.
 */
public final class UserEventKeys {
    /** The balance changed elsewhere: the wallet pages load it again. */
    public static final String BALANCE_CHANGED = EventKeyFactory.createKey("balance");
    public static final String REFRESH_BALANCE = BALANCE_CHANGED;
    /** The gift-gold page loaded the balance again after a change. */
    public static final String WALLET_UPDATED = EventKeyFactory.createKey("wallet");

    private UserEventKeys() {
    }
}
