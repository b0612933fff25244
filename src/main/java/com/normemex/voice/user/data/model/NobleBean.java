package com.normemex.voice.user.data.model;

/**
 * Data model of a noble privilege row; the rows are drawn from NobleRes.
 */
public class NobleBean {
}
