/*
 * Groups four MicEntity slots, mic1 to mic4, each read through its own getter and null when never
 * filled.
 */
package com.normemex.voice.liveroom.data.model;

public class HeartResultEntity {
    private MicEntity mic1;
    private MicEntity mic2;
    private MicEntity mic3;
    private MicEntity mic4;

    public MicEntity getMic1() {
        return mic1;
    }

    public MicEntity getMic2() {
        return mic2;
    }

    public MicEntity getMic3() {
        return mic3;
    }

    public MicEntity getMic4() {
        return mic4;
    }
}
