package com.normemex.voice.common.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Large counts shown short: value / unit with the given decimals (rounded down).
 */
public final class NumberFormatUtils {

    private NumberFormatUtils() {
    }

    public static String divide(double value, double unit, int scale) {
        return BigDecimal.valueOf(value).divide(BigDecimal.valueOf(unit), scale, RoundingMode.DOWN)
                .stripTrailingZeros().toPlainString();
    }

    public static String formatDecimal(double value, double unit, int scale) {
        return divide(value, unit, scale);
    }
}
