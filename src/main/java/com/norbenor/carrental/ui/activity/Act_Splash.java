/*
 * Runs the launch screen. onCreate makes the window fullscreen, decides from the stored version
 * code whether to show the guide, registers for Tencent XG push and places the guide or the splash
 * fragment in content_frame. Each onStart asks ApplicationUpdateController to check for an update;
 * when none is needed, a logged-out user goes straight to Act_Main, while a logged-in user's
 * account is refreshed first, leading to Act_Main on success or a non-cancelable retry dialog on
 * failure. Every path to Act_Main passes through gotoMainActivity, which stays put while
 * showGuidePage is true.
 */
package com.norbenor.carrental.ui.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.norbenor.carrental.NorbeNorShareApplication;
import com.norbenor.carrental.R;
import com.norbenor.carrental.control.ApplicationUpdateController;
import com.norbenor.carrental.ui.BaseActivity;
import com.norbenor.carrental.ui.fragment.Fm_Guide;
import com.norbenor.carrental.ui.fragment.Fm_Splash;
import com.norbenor.carrental.utils.AccountManager;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushManager;

/**
 * 启动（闪屏）页面
 */
public class Act_Splash extends BaseActivity {
    /**
     * getDialog builds this lazily and then reuses it, so repeated failures show the same dialog
     * instance.
     */
    private AlertDialog tipResentDialog;
    // 是否要显示引导页
    private boolean showGuidePage = false;


    /**
     * Handles both buttons of the retry dialog. The positive button continues to Act_Main through
     * didntNeedUpdate. The negative button does nothing beyond the dialog closing, which leaves
     * the splash on screen.
     */
    private DialogInterface.OnClickListener onDialogClickListener = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case DialogInterface.BUTTON_NEGATIVE:
                    break;
                case DialogInterface.BUTTON_POSITIVE:
                    didntNeedUpdate();
                    break;
                default:
                    Act_Splash.this.finish();
                    break;
            }
        }
    };

    /**
     * Only the dontNeedUpdate callback in onStart calls this. A logged-out user goes on at once.
     * Otherwise the latest account state is fetched: doIfAccountStatusCorrect continues to
     * Act_Main, while doFailure shows the retry dialog.
     */
    private void getUserInfo() {
        if (!AccountManager.getInstance().isLogined()) {
            // 未登录
            Log.w("shifoudenglu","未登录");
            gotoMainActivity();
        } else {
            Log.w("shifoudenglu","未登录");
            // 拉取最新用户状态，并根据状态弹至不同页面
            AccountManager.getInstance().updateUserInfo(this,
                    new AccountManager.ActionAfterUpdateUserInfo() {

                        @Override
                        public void doFailure() {
                            showDialog();
                        }

                        @Override
                        public void doIfAccountStatusCorrect() {
                            gotoMainActivity();
                        }
                    });
        }
    }

    /**
     * While the guide page is showing, this does nothing and the splash stays open. Otherwise it
     * opens Act_Main, handing on the type of a tapped notification, and finishes so that Back does
     * not return here.
     */
    private void gotoMainActivity() {
        if (!showGuidePage) {
            startActivity(new Intent(Act_Splash.this, Act_Main.class)
                    .putExtra("bussTypeBundle", getIntent().getBundleExtra("bussTypeBundle")));
            finish();
        }
    }

    private void didntNeedUpdate() {
        gotoMainActivity();
    }


    /**
     * setCancelable(false) stops Back and outside taps from dismissing the dialog, so the user has
     * to choose one of its two buttons.
     */
    private Dialog getDialog() {
        if (tipResentDialog != null) {
            return tipResentDialog;
        }
        tipResentDialog = new AlertDialog.Builder(this)
                .setMessage(getString(R.string.tips_resent_http_requset))
                .setCancelable(false)
                .setPositiveButton(R.string.tips_btn_resend, onDialogClickListener)
                .setNegativeButton(R.string.tips_btn_dont_send, onDialogClickListener)
                .create();
        return tipResentDialog;
    }

    /**
     * Any exception thrown by show() is swallowed, so the splash simply stays as it is.
     */
    private void showDialog() {
        try {
            getDialog().show();
        } catch (Exception e) {
        }
    }

    /**
     * 初始化View
     */
    private void initViews() {
        // showGuidePage is set in onCreate as the negation of AccountManager.equalsVersionCode for
        // the running version, and it picks which fragment appears. replace puts exactly one
        // fragment in content_frame instead of stacking a second one.
        if (showGuidePage) {
            Fm_Guide guideFragment = new Fm_Guide();
            FragmentTransaction transaction = getSupportFragmentManager()
                    .beginTransaction();
            transaction.replace(R.id.content_frame, guideFragment);
            transaction.commit();
        } else {
            Fm_Splash splashFragment = new Fm_Splash();
            FragmentTransaction transaction = getSupportFragmentManager()
                    .beginTransaction();
            transaction.replace(R.id.content_frame, splashFragment);
            transaction.commit();
        }
    }

    /**
     * 是否需要强制更新
     *
     * @param versionCodeText 服务端返回的 versionCode
     * @return 是否需要强制更新
     */
    private boolean isNeedForceUpdate(String versionCodeText) {
        boolean needForceUpdate = true;
        try {
            int mustVersionCode = Integer.parseInt(versionCodeText);
            if (NorbeNorShareApplication.getVersionCode() >= mustVersionCode) {
                needForceUpdate = false;
            }
        } catch (Exception e) {
        }
        return needForceUpdate;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView below, because Android throws when
        // a feature is requested after content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);


        // 设置是否需要显示引导页
        showGuidePage = !AccountManager.getInstance().equalsVersionCode(
                NorbeNorShareApplication.getVersionCode());

        // setStatusBarColor and setNavigationBarColor exist only from API 21. The layout flags let
        // content draw behind both bars, and both bars are then made transparent.
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            //设置状态栏颜色
            window.setStatusBarColor(Color.TRANSPARENT);
            //设置导航栏颜色
            window.setNavigationBarColor(Color.TRANSPARENT);
        }
        setContentView(R.layout.start_main);
        //注册信鸽

        XGPushManager.registerPush(getApplicationContext(), new XGIOperateCallback() {
            @Override
            public void onFail(Object data, int errorCode, String message) {
                Log.w("xingetokenhh", errorCode + "_" + message);
            }

            @Override
            public void onSuccess(Object data, int flag) {
                // On success, data is cast to a String and stored through AccountManager as the
                // push token.
                String xgtoken = (String) data;
                //保存Token
                AccountManager.getInstance().storeXGToken(xgtoken);
                Log.w("xingetoken", xgtoken);
            }
        });

        initViews();
    }


    /**
     * Runs on every start, not only the first, so coming back to this screen repeats the update
     * check. getUserInfo runs only through dontNeedUpdate, so when an update is needed this
     * activity does not move on by itself.
     */
    @Override
    protected void onStart() {
        super.onStart();
        ApplicationUpdateController.getInstance()
                .setUpdateAction(new ApplicationUpdateController.ActionUpdate() {
                    @Override
                    public void dontNeedUpdate() {
                        getUserInfo();
                    }
                })
                .ckeckUpdate();
    }


}
