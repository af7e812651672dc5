/*
 * Null-safe emptiness checks for text and collection values, used for example on the session
 * token.
 */
package com.solvotro.sc.zjs.util;

import java.util.Collection;
import java.util.Map;

public class ObjectUtils {

    /** Null, or an empty text, collection or map. */
    public static boolean isEmpty(Object value) {
        if (value == null) {
            return true;
        }
        if (value instanceof CharSequence) {
            return ((CharSequence) value).length() == 0;
        }
        if (value instanceof Collection) {
            return ((Collection<?>) value).isEmpty();
        }
        // Any other type, arrays included, is never empty; for example, an empty String[] gives
        // false.
        return value instanceof Map && ((Map<?, ?>) value).isEmpty();
    }

    public static boolean isNotEmpty(Object value) {
        return !isEmpty(value);
    }
}
