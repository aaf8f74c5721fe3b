/*
 * Receives the push SDK's broadcasts and acts on three of them: it stores a registration id
 * through AccountManager, turns a delivered notification into a local "com.intent.login" broadcast
 * for the running main screen, and routes a tapped notification to a screen. The business type
 * read from the notification's JSON extra drives both routing paths. If the main screen is not
 * alive, a tap launches the splash screen and carries the business type along in a nested bundle,
 * so routing happens after startup instead of here. Any exception while handling a broadcast is
 * caught and only printed.
 */
package com.norbenor.carrental.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;

import com.norbenor.carrental.ui.activity.Act_Login;
import com.norbenor.carrental.ui.activity.Act_Main;
import com.norbenor.carrental.ui.activity.Act_NewsCenter;
import com.norbenor.carrental.ui.activity.Act_Splash;
import com.norbenor.carrental.utils.AccountManager;
import com.norbenor.carrental.utils.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class MyJGPushReceiver extends BroadcastReceiver {

    private static final String TAG = "JIGUANG_Push";

    @Override
    public void onReceive(Context context, Intent intent) {

        try {
            Bundle bundle = intent.getExtras();
            // A null extras bundle makes these lookups throw, and the outer catch absorbs that, so
            // such a broadcast is dropped.
            if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
                String registrationId = bundle.getString("cn.jpush.android.REGISTRATION_ID");
                if (!TextUtils.isEmpty(registrationId)) {
                    AccountManager.getInstance().storeXGToken(registrationId);
                }
            } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {

            } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
                dispatchNotification(context, bundle);

            } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
                Log.d(TAG, "[MyReceiver] 用户点击打开了通知");

                String extras = bundle.getString("cn.jpush.android.EXTRA");
                // Starts as an empty string rather than null because openNotification calls equals
                // on it. If the extra is missing, is not JSON or lacks "bussType", it stays empty
                // and the tap takes the news center or login path.
                String bussType = "";
                if (!TextUtils.isEmpty(extras)) {
                    try {
                        JSONObject jsonObject = new JSONObject(extras);
                        bussType = jsonObject.getString("bussType");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                if(AppUtils.isActivityAlive(context, Act_Main.class)) {
                    Log.d(TAG, "当前App已经启动");

                    openNotification(context, bussType);
                } else {
                    Log.d(TAG, "当前App未启动");
                    Intent  startIntent = new Intent(context, Act_Splash.class);
                    startIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                    startIntent.setAction(Intent.ACTION_MAIN);
                    // NEW_TASK is required because a receiver's context is not an activity.
                    // RESET_TASK_IF_NEEDED, with the launcher action and category, makes this act
                    // like tapping the app icon.
                    startIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                    // The business type is wrapped in its own bundle under "bussTypeBundle" so the
                    // startup path can read it back and route the tap.
                    Bundle bundleExtras = new Bundle();
                    bundleExtras.putString("bussType", bussType);
                    startIntent.putExtra("bussTypeBundle", bundleExtras);
                    context.startActivity(startIntent);
                }

            } else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent.getAction())) {

            } else if ("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {

            } else {
                Log.d(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Routes a tapped notification while the app runs. Act_Main calls it too, once started, for a
     * notification tapped while the app was closed.
     */
    public static void openNotification(Context context, String bussType) {
        // Anything other than "OFFLINE_NOTICE", the empty string included, opens the news center
        // for a logged-in user and login otherwise; an offline notice restarts from the splash
        // screen. bussType must not be null. Example: "ORDER_SUCCESS" with no logged-in user opens
        // Act_Login.
        if(!bussType.equals("OFFLINE_NOTICE")) {
            if (AccountManager.getInstance().isLogined()) {
                Intent startIntent = new Intent(context, Act_NewsCenter.class);
                startIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(startIntent);
            } else {
                Intent startIntent = new Intent(context, Act_Login.class);
                startIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(startIntent);
            }
        } else {
            Intent  startIntent = new Intent(context, Act_Splash.class);
            startIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            startIntent.setAction(Intent.ACTION_MAIN);
            startIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            context.startActivity(startIntent);
        }
    }

    /**
     * Acts only while the main screen is alive. The "intflag" value tells listeners what happened:
     * 4 for "OFFLINE_NOTICE" whenever the main screen is alive, and 2 for "USE_CAR_ALARM" or 3 for
     * "ORDER_SUCCESS" only when it is on top. Any other type sends nothing.
     */
    private void dispatchNotification(Context context, Bundle bundle) {
        if(AppUtils.isActivityAlive(context,Act_Main.class)) {
            try {
                String extras = bundle.getString("cn.jpush.android.EXTRA");
                JSONObject jsonObject = new JSONObject(extras);
                // Unlike the tap path, a missing "bussType" throws here, and the catch ends the
                // method without broadcasting.
                String bussType = jsonObject.getString("bussType");
                Intent inten = new Intent("com.intent.login");
                if (bussType.equals("OFFLINE_NOTICE")) {
                    // 被挤下线
                    inten.putExtra("intflag", 4);
                    LocalBroadcastManager.getInstance(context).sendBroadcast(inten);
                } else if (bussType.equals("USE_CAR_ALARM") && AppUtils.isActivityOnTop(context, Act_Main.class.getName())) {
                    inten.putExtra("intflag", 2);
                    LocalBroadcastManager.getInstance(context).sendBroadcast(inten);
                } else if (bussType.equals("ORDER_SUCCESS") && AppUtils.isActivityOnTop(context, Act_Main.class.getName())) {
                    inten.putExtra("intflag", 3);
                    LocalBroadcastManager.getInstance(context).sendBroadcast(inten);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

}
