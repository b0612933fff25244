/*
 * Walks up an object's class hierarchy to find the class given as type argument i of a generic
 * superclass. getNewInstance then builds that class through its no-argument constructor;
 * AbsViewModel uses this to create its repository.
 */
package com.normemex.voice.arch.mvvm.util;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Reads a type argument of an object's generic superclass.
 */
public final class GenericUtil {

    private GenericUtil() {
    }

    public static Class<?> getGenericClass(Object o, int i) {
        Class<?> c = o.getClass();
        while (c != null) {
            Type type = c.getGenericSuperclass();
            // The nearest parameterized superclass whose argument i is a class or parameterized
            // type wins; a type variable there makes the walk go on upward.
            if (type instanceof ParameterizedType) {
                // An index past the superclass's argument count throws
                // ArrayIndexOutOfBoundsException.
                Type arg = ((ParameterizedType) type).getActualTypeArguments()[i];
                if (arg instanceof Class) {
                    return (Class<?>) arg;
                }
                if (arg instanceof ParameterizedType) {
                    return (Class<?>) ((ParameterizedType) arg).getRawType();
                }
            }
            c = c.getSuperclass();
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    public static <T> T getNewInstance(Object o, int i) {
        Class<?> c = getGenericClass(o, i);
        // Callers get null rather than an exception when no class was found.
        if (c == null) {
            return null;
        }
        try {
            return (T) c.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot create " + c, e);
        }
    }
}
