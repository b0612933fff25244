package com.normemex.voice.arch.mvvm.stateview;

/**
 * The error state; its parameter is the load-state code that caused it.
 */
public class ErrorState extends BaseStateControl {
}
