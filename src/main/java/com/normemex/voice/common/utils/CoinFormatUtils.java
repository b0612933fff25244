package com.normemex.voice.common.utils;

/**
 * Gold coin amounts as text; Java reaches it as CoinFormatUtils.Companion.
 */
public class CoinFormatUtils {
    public static final Companion Companion = new Companion();

    public static final class Companion {
        private Companion() {
        }

        public String formatCoin(long coin) {
            return BitmapUtils.formatCount(coin);
        }
    }
}
