package com.normemex.voice.data.model;

/**
 * The number of new dynamics of the users one follows.
 */
public class FollowerDynamicCount {
    public int num;
}
