package com.normemex.voice.common.utils.resource;

import com.normemex.voice.common.utils.ChatUtils.RoomNavigator;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Badges (medals) shown beside names are fetched once each; this keeps which ones were asked for.
 */
public final class BadgeResourceLoader {

    private static final Set<String> REQUESTED = new LinkedHashSet<>();

    private BadgeResourceLoader() {
    }

    public static void loadBadge(String badgeId) {
        if (REQUESTED.add(badgeId)) RoomNavigator.downloadBadge(badgeId);
    }
}
