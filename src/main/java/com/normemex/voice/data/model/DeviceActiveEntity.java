/*
 * Carries one String, the channel, through a plain getter and setter with no checks.
 */
package com.normemex.voice.data.model;

/**
 * Answer of the device registration.
 */
public class DeviceActiveEntity {
    private String channel;

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }
}
