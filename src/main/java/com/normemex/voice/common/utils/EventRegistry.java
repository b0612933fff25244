package com.normemex.voice.common.utils;

import com.normemex.voice.common.utils.callback.Validatable;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Pages that can tell whether their input is valid register here while they live.
 */
public final class EventRegistry {

    private static final List<WeakReference<Validatable>> PAGES = new ArrayList<>();

    private EventRegistry() {
    }

    public static void register(Validatable page) {
        PAGES.add(new WeakReference<>(page));
    }
}
