package com.normemex.voice.common.utils;

import java.math.BigDecimal;

/**
 * Coin amounts for display: below ten thousand as they are, above in units of ten thousand (万)
 * with at most one decimal.
 */
public class CoinFormatUtils {

    public static final Companion Companion = new Companion();

    public static final class Companion {

        private Companion() {
        }

        public String formatCoin(double coin) {
            if (coin < 10000) {
                return BigDecimal.valueOf(coin).setScale(0, BigDecimal.ROUND_DOWN).toPlainString();
            }
            return BigDecimal.valueOf(coin / 10000).setScale(1, BigDecimal.ROUND_DOWN).stripTrailingZeros().toPlainString() + "万";
        }
    }
}
