/*
 * Null-tolerant string checks: isEmpty treats null and the zero-length string alike, and
 * toDisplayText turns null into an empty string for display.
 */
package cn.com.fenvolio.app.util;

public class StringUtils {

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static boolean isNotEmpty(String s) {
        return !isEmpty(s);
    }

    /**
     * null shows as "".
     */
    public static String toDisplayText(String s) {
        return s == null ? "" : s;
    }
}
