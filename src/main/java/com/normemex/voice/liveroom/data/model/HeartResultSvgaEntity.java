/*
 * Holds four effect strings, effect1 to effect4, one per getter; any of them is null when not
 * filled.
 */
package com.normemex.voice.liveroom.data.model;

public class HeartResultSvgaEntity {
    private String effect1;
    private String effect2;
    private String effect3;
    private String effect4;

    public String getEffect1() {
        return effect1;
    }

    public String getEffect2() {
        return effect2;
    }

    public String getEffect3() {
        return effect3;
    }

    public String getEffect4() {
        return effect4;
    }
}
