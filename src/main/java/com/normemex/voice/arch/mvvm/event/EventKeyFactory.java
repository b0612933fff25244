/*
 * Makes event keys by adding a process-wide counter to a name, so two keys made from the same name
 * still differ. Every other method passes straight to createKey.
 */
package com.normemex.voice.arch.mvvm.event;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Makes LiveBus keys that are unique in the process; the optional name is kept as a prefix.
 */
public final class EventKeyFactory {

    /**
     * AtomicInteger keeps keys distinct when they are made on several threads; the first key made
     * gets the suffix _1.
     */
    private static final AtomicInteger COUNTER = new AtomicInteger();

    private EventKeyFactory() {
    }

    public static String createKey(String name) {
        // Example: two calls with "app" give "app_1" and then "app_2" if no key was made in
        // between. A null name gives "null_1".
        return name + "_" + COUNTER.incrementAndGet();
    }

    public static String createKey() {
        return createKey("key");
    }

    public static String create(String name) {
        return createKey(name);
    }

    public static String create() {
        return createKey();
    }

    public static String generateKey(String name) {
        return createKey(name);
    }

    public static String generateKey() {
        return createKey();
    }

    public static String newKey(String name) {
        return createKey(name);
    }

    public static String newKey() {
        return createKey();
    }

    public static String newGroupKey(String name) {
        return createKey(name);
    }

    public static String newTaggedKey(String name) {
        return createKey(name);
    }
}
