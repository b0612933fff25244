package com.normemex.voice.common.utils;

/**
 * A value holder.
 *
 * @param <T> the value type
 */
public interface ValueSupplier<T> {

    /**
     * @return the encapsulated value;
     */
    T getValue();
}
