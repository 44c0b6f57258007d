// Stand-in for the jxccp customer-service IM SDK (not served by any registry): its string helper.
package com.jxccp.im.util;

public final class StringUtil {
    private StringUtil() {
    }

    public static boolean isNullOrEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
