/*
 * Wraps a list of FensEntity, returned as stored and null when unset.
 */
package com.normemex.voice.liveroom.data.model;

public class FensListEntity {
    private java.util.List<FensEntity> list;

    public java.util.List<FensEntity> getList() {
        return list;
    }
}
