/*
 * Provides null-or-empty string checks used by the signature code.
 */
package com.norbenor.carrental.safe;

/**
 * @Description: 签名校验的时候使用到的工具类
 */

public class StringUtils {

    public static boolean isBlank(String str) {
        // Only null and "" count as blank, so a string such as " " is treated as not blank.
        return str == null || str.isEmpty();
    }

    public static boolean isNotBlank(String str) {
        return !isBlank(str);
    }

}
