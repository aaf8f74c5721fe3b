/*
 * Reads screen width and height in pixels from the context's resource display metrics, and joins
 * manufacturer and model with one space into a device label.
 */
package com.norbenor.carrental.utils;

import android.content.Context;
import android.os.Build;

/**
 * 屏幕与设备信息
 */
public class ScreenUtils {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * 设备型号，如 "Xiaomi MI 6"
     */
    public static String getDeviceModel() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }
}
