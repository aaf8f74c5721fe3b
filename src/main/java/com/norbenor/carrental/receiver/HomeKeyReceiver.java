/*
 * Reacts to the system's close-dialogs broadcast. Only when its reason extra is "homekey" does it
 * set BaseActivity's home-pressed flag through isPressHome(true); every other reason is ignored.
 */
package com.norbenor.carrental.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.norbenor.carrental.ui.BaseActivity;

/**
 * 监听Home键：按下Home键后记录下来，回到前台时由BaseActivity刷新用户信息
 */
public class HomeKeyReceiver extends BroadcastReceiver {

    private static final String SYSTEM_DIALOG_REASON_KEY = "reason";
    private static final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())
                && SYSTEM_DIALOG_REASON_HOME_KEY.equals(intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY))) {
            BaseActivity.isPressHome(true);
        }
    }
}
