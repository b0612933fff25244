/*
 * Holds three event keys, each created once from EventKeyFactory when the class is first loaded.
 */
package com.normemex.voice.msg.util;

import com.normemex.voice.arch.mvvm.event.EventKeyFactory;

public class ImEventKeys {
    public static final String eventKeyPrimary = EventKeyFactory.generateKey();
    public static final String eventKeySecondary = EventKeyFactory.generateKey();
    public static final String eventKeyTertiary = EventKeyFactory.generateKey();
}
