/*
 * Supplies the timestamp that HttpPostRequest signs, as current epoch milliseconds in decimal
 * text.
 */
package com.norbenor.carrental.network;

import java.util.Calendar;

public class UrlRequestStringUtils {

    private static String USER_ID_DEFAULT = "sampleuser";

    public static String getCurrentTimeStamp() {
        return String.valueOf(Calendar.getInstance().getTimeInMillis());
    }
}
