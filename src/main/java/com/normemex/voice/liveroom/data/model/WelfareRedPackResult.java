/*
 * Holds a single int coin, 0 unless filled.
 */
package com.normemex.voice.liveroom.data.model;

public class WelfareRedPackResult {
    private int coin;

    public int getCoin() {
        return coin;
    }
}
