package com.normemex.voice.arch.mvvm.stateview;

/**
 * A state a screen can show instead of its content (error, empty, loading).
 */
public abstract class BaseStateControl {
}
