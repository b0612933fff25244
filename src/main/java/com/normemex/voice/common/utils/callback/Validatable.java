/*
 * Lets an object report whether its current state is valid.
 */
package com.normemex.voice.common.utils.callback;

/**
 * 校验接口
 */
public interface Validatable {

    boolean isValid();
}
