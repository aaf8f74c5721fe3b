/*
 * Common base for the app's screens. Each instance registers the shared FinishActivityReceiver
 * from onCreate to onDestroy, and a HomeKeyReceiver for close-system-dialog broadcasts from
 * onStart to onStop. A static flag set through isPressHome(boolean) is shared by all screens. The
 * next screen to start after it is set clears it and asks AccountManager to refresh user info,
 * with this Activity as the callback. onResume forces portrait unless landscape was requested and
 * publishes this screen to NorbeNorShareApplication. It also offers keyboard helpers and an
 * active-state flag.
 */
package com.norbenor.carrental.ui;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.norbenor.carrental.NorbeNorShareApplication;
import com.norbenor.carrental.receiver.FinishActivityReceiver;
import com.norbenor.carrental.receiver.HomeKeyReceiver;
import com.norbenor.carrental.utils.AccountManager;

import java.util.Timer;
import java.util.TimerTask;

public class BaseActivity extends AppCompatActivity implements AccountManager.ActionAfterUpdateUserInfo {

    /**
     * Created once per instance in onCreate, and registered and unregistered in onStart/onStop.
     */
    private HomeKeyReceiver mHomeKeyReceiver;
    /**
     * 记录是否处于激活状态
     */
    private boolean isActive;
    /**
     * 记录是否处于home键状态
     */
    private static boolean isPressHome = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mHomeKeyReceiver = new HomeKeyReceiver();
        // Each screen registers the same singleton, so one finish broadcast reaches every live
        // screen.
        registerReceiver(FinishActivityReceiver.getInstance(), FinishActivityReceiver.getBroadcastReceiverIntentFilter());
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate, and must run before the Activity is gone.
        unregisterReceiver(FinishActivityReceiver.getInstance());
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // 记录当前activity的 active状态,
        isActive = false;
    }
    @Override
    protected void onResume() {
        //除横屏外统一设置为竖屏
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            // Any requested orientation other than landscape, including unspecified, is replaced
            // by portrait.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // Runs before super.onResume, so the application sees this screen as current from the
        // start of resume.
        NorbeNorShareApplication.setCurrentActivity(this);
        super.onResume();

        // Set after super.onResume. onPause resets it, so isActive() reflects the time between
        // resume and pause.
        isActive = true;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // 按home键后重新回到前台时，更新用户信息
        if (isPressHome){
            // The flag is cleared before the refresh, so only the first screen to start afterwards
            // fetches user info.
            isPressHome = false;
            getUserInfo();
        }
        // Registered on each start and removed in onStop, so the home-key receiver only listens
        // while the screen is visible.
        registerReceiver(mHomeKeyReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
    }

    @Override
    protected void onStop() {
        super.onStop();
        unregisterReceiver(mHomeKeyReceiver);
    }

    /**
     * 获取用户信息
     */
    private void getUserInfo(){
        // This Activity serves as both context and callback, and its own doIfAccountStatusCorrect
        // and doFailure are empty unless a subclass overrides them.
        AccountManager.getInstance().updateUserInfo(this,this);
    }

    /**
     * getter方法
     */
    public static boolean getPressHome() {
        return isPressHome;
    }
    /**
     * setter方法
     */
    public static void isPressHome(boolean pressHome) {
        isPressHome = pressHome;
    }


    /**
     * Empty default, so subclasses override these to react to the user-info refresh.
     */
    @Override
    public void doIfAccountStatusCorrect() {

    }

    @Override
    public void doFailure() {

    }

    public void hideSystemKeyBoard(View view) {
        InputMethodManager imm= (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is hidden only when the input method reports it is active.
        if(imm.isActive()) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public void showSystemKeyBoard(final View view) {
        // A one-shot Timer delays the request by 100 ms, and the task runs on the Timer's thread
        // rather than the main thread.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            public void run() {
                // Cancelling inside the task stops the Timer after its single run.
                timer.cancel();
                InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(view, InputMethodManager.SHOW_FORCED);
            }
        }, 100);
    }

    /**
     * 获得当前activity是否处于 活动状态
     *
     * @return 是否处于活动状态
     */
    public boolean isActive() {
        // True between onResume and onPause, and false before the first resume.
        return isActive;
    }

    /**
     * 设置页面布局
     */
    public void setContentLayout(int layoutResID) {
        setContentView(layoutResID);
    }

}
