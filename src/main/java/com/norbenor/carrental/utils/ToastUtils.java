package com.norbenor.carrental.utils;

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
}
