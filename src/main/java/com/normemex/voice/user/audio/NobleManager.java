package com.normemex.voice.user.audio;

import java.math.BigDecimal;

/**
 * The noble ranks (index 0..7; the server's noble id is index + 1): their names and how many of
 * the privileges each one unlocks.
 */
public class NobleManager {

    private static final String[] NAMES = {"骑士", "男爵", "子爵", "伯爵", "侯爵", "公爵", "国王", "帝王"};
    /** Privileges unlocked per rank: the first n rows of the privilege grid. */
    private static final int[] UNLOCKED = {8, 9, 10, 12, 13, 15, 16, 18};

    private static final NobleManager INSTANCE = new NobleManager();

    public static NobleManager getInstance() {
        return INSTANCE;
    }

    private static int index(int level) {
        return Math.max(0, Math.min(NAMES.length - 1, level));
    }

    public String getNobleName(int level) {
        return NAMES[index(level)];
    }

    public String getIdentityName(int level) {
        return getNobleName(level);
    }

    public int getUnlockedLevel(int level) {
        return UNLOCKED[index(level)];
    }

    public int getPrivilegeCount(int level) {
        return getUnlockedLevel(level);
    }

    /** At most one decimal, without a trailing zero: 2.5, 44. */
    public String formatDecimal(double value) {
        return BigDecimal.valueOf(value).setScale(1, BigDecimal.ROUND_DOWN).stripTrailingZeros().toPlainString();
    }

    public String formatScore(double score) {
        return formatDecimal(score);
    }
}
