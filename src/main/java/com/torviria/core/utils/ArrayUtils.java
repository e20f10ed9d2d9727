/*
 * A null collection or array counts as empty, so callers need no separate null test.
 */
package com.torviria.core.utils;

import java.util.Collection;

/**
 * Null-safe emptiness checks.
 */
public class ArrayUtils {

    public static boolean isEmpty(Collection<?> c) {
        return c == null || c.isEmpty();
    }

    public static boolean isEmpty(Object[] array) {
        return array == null || array.length == 0;
    }
}
