/*
 * Null-tolerant non-empty check for lists: null counts as empty.
 */
package com.daltedex.module_callershow.util;

import java.util.List;

public class IsUtil {

    public static boolean isNotEmpty(List<?> list) {
        return list != null && !list.isEmpty();
    }
}
