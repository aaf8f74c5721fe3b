/*
 * Receives a custom broadcast and finishes the Activity it was registered in, unless the broadcast
 * asks to keep the main screen and that Activity is Act_Main. One shared instance is handed to
 * every registering Activity through getInstance, and getBroadcastReceiverIntentFilter builds the
 * matching filter. getSendBroadcastReceiverIntent builds the intent to send, so a single broadcast
 * reaches each registered screen.
 */
package com.norbenor.carrental.receiver;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.norbenor.carrental.ui.activity.Act_Main;

/**
 * 结束已注册的Activity，可选择保留MainActivity
 */
public class FinishActivityReceiver extends BroadcastReceiver {

    /**
     * 用于注册过滤器的IntentFilter
     */
    public static final String INTENT_FILTER = "com.norbenor.carrental.receiver.finish_activity";

    /**
     * 是否finish主Activity的Key
     */
    public static final String KEY_DONT_FINISH_MAINACTIVITY = "key_dont_finish_MainActivity";

    /**
     * Lazily created shared receiver. It is not synchronized, so creation relies on being reached
     * from one thread, such as the main thread.
     */
    private static FinishActivityReceiver mFinishActivityReceiver;

    /**
     * Returns a new filter on each call, so callers do not share filter objects.
     */
    public static IntentFilter getBroadcastReceiverIntentFilter() {
        return new IntentFilter(INTENT_FILTER);
    }

    /**
     * 获取单例模式
     *
     * @return FinishActivityReceiver
     */
    public static FinishActivityReceiver getInstance() {
        // The first call creates the instance, and later calls return that same object, so
        // registering and unregistering refer to one receiver.
        if (mFinishActivityReceiver == null)
            mFinishActivityReceiver = new FinishActivityReceiver();
        return mFinishActivityReceiver;
    }


    /**
     * 具体用户使用广播需要的intent
     *
     * @param dont_finish_mainActivity 是否保留主Activity
     * @return Intent
     */
    public static Intent getSendBroadcastReceiverIntent(boolean dont_finish_mainActivity) {
        Intent intent = new Intent(INTENT_FILTER);
        // Sending true keeps an open Act_Main alive, while false finishes it along with every
        // other registered Activity.
        intent.putExtra(KEY_DONT_FINISH_MAINACTIVITY, dont_finish_mainActivity);
        return intent;
    }


    @Override
    public void onReceive(Context context, Intent intent) {
        // The value read here is the "don't finish main" flag, and it is false when the extra is
        // absent.
        boolean finishMain = intent.getBooleanExtra(KEY_DONT_FINISH_MAINACTIVITY, false);
        // The context is the Activity that registered the receiver. An Act_Main with the flag set
        // falls into the empty branch and stays open, and any other Activity is finished.
        if (finishMain && (context instanceof Act_Main)) {
        } else if (context instanceof Activity)
            ((Activity) context).finish();

    }
}
