package com.normemex.voice.common.utils.resource;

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
        REQUESTED.add(badgeId);
    }
}
