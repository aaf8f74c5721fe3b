/*
 * Shows short toasts and returns silently when the text is null or empty. The one-argument form
 * uses the application instance, so it works when no activity is at hand.
 */
package com.norbenor.carrental.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.norbenor.carrental.NorbeNorShareApplication;

/**
 * 短提示，使用应用的Context
 */
public class ToastUtils {

    public static void show(String message) {
        if (!TextUtils.isEmpty(message)) {
            Toast.makeText(NorbeNorShareApplication.getInstance(), message, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 以调用页面的Context显示
     */
    public static void show(Context context, String message) {
        if (!TextUtils.isEmpty(message)) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }
    }
}
