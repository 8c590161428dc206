/*
 * Format checks on typed input; null always fails.
 */
package cn.com.fenvolio.app.util;

public class FormValidator {

    /**
     * 中国大陆手机号: 11 digits starting 13-19.
     */
    public static boolean isMobile(String mobile) {
        return mobile != null && mobile.matches("^1[3-9]\\d{9}$");
    }
}
