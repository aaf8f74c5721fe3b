package com.norbenor.carrental.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.norbenor.carrental.R;
import com.norbenor.carrental.control.JumpActControl;
import com.norbenor.carrental.receiver.FinishActivityReceiver;
import com.norbenor.carrental.ui.BaseActivity;
import com.norbenor.carrental.utils.AccountManager;

/**
 * 主页：启动后停留的页面，打开各功能页面
 */
public class Act_Main extends BaseActivity implements View.OnClickListener {

    private TextView userText;
    private View loginBtn;
    private View userEntries;

    /**
     * "com.intent.login"：无intflag为登录成功，4为被挤下线，2为有车提醒命中，3为自动下单成功
     */
    private final BroadcastReceiver loginReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getIntExtra("intflag", 0)) {
                case 4:
                    AccountManager.getInstance().logout();
                    sendBroadcast(FinishActivityReceiver.getSendBroadcastReceiverIntent(true));
                    refreshUserViews();
                    break;
                default:
                    AccountManager.getInstance().updateUserInfo(Act_Main.this, Act_Main.this);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_main);
        userText = (TextView) findViewById(R.id.main_user);
        loginBtn = findViewById(R.id.main_login);
        userEntries = findViewById(R.id.main_user_entries);
        int[] entries = {R.id.main_login, R.id.main_account, R.id.main_mytour, R.id.main_wallet, R.id.main_coupon,
                R.id.main_guaranteemoney, R.id.main_peccancy, R.id.main_newscenter, R.id.main_reserveall,
                R.id.main_sharereward, R.id.main_about};
        for (int id : entries) {
            findViewById(id).setOnClickListener(this);
        }
        LocalBroadcastManager.getInstance(this).registerReceiver(loginReceiver, new IntentFilter("com.intent.login"));
        refreshUserViews();
        openFlaggedScreen(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        openFlaggedScreen(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshUserViews();
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(loginReceiver);
        super.onDestroy();
    }

    /**
     * 打开其他页面经由主页跳转时带来的目标页面
     */
    private void openFlaggedScreen(Intent intent) {
        String flag = intent.getStringExtra("key_activity_flag");
        if (TextUtils.isEmpty(flag)) {
            flag = intent.getStringExtra("activity_flag");
        }
        if (!TextUtils.isEmpty(flag)) {
            JumpActControl.jumpActivity(this, flag, intent.getExtras());
            JumpActControl.clearLastFlag();
        }
    }

    private void refreshUserViews() {
        boolean logined = AccountManager.getInstance().isLogined();
        loginBtn.setVisibility(logined ? View.GONE : View.VISIBLE);
        userEntries.setVisibility(logined ? View.VISIBLE : View.GONE);
        String nickName = AccountManager.getInstance().getUserInfo().getNickName();
        userText.setText(!logined ? "未登录" : TextUtils.isEmpty(nickName)
                ? AccountManager.getInstance().getUserInfo().getMobile() : nickName);
    }

    @Override
    public void doIfAccountStatusCorrect() {
        refreshUserViews();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.main_login:
                JumpActControl.jumpActivity(this, JumpActControl.FLAG_LOGIN_ACTIVITY_BY_MAIN_ACTIVITY, null);
                break;
            case R.id.main_account:
                JumpActControl.jumpActivity(this, JumpActControl.FLAG_ACCOUNTINFO_ACTIVITY, null);
                break;
            case R.id.main_mytour:
                JumpActControl.jumpActivity(this, JumpActControl.FLAG_MYTOUR_ACTIVITY, null);
                break;
            case R.id.main_wallet:
                JumpActControl.jumpActivity(this, JumpActControl.FLAG_MYWALLET_ACTIVITY, null);
                break;
            case R.id.main_coupon:
                JumpActControl.jumpActivity(this, JumpActControl.FLAG_COUPON_ACTIVITY, null);
                break;
            case R.id.main_guaranteemoney:
                JumpActControl.jumpActivity(this, JumpActControl.FLAG_CARGUARANTEEMONEY_ACTIVITY, null);
                break;
            case R.id.main_peccancy:
                JumpActControl.jumpActivity(this, JumpActControl.FLAG_PECCANCY_ACTIVITY, null);
                break;
            case R.id.main_newscenter:
                JumpActControl.jumpActivity(this, JumpActControl.FLAG_NEWSCENTER_ACTIVITY, null);
                break;
            case R.id.main_reserveall:
                JumpActControl.jumpActivity(this, JumpActControl.FLAG_RESERVEALL_ACTIVITY, null);
                break;
            case R.id.main_sharereward:
                JumpActControl.jumpActivity(this, JumpActControl.FLAG_SHAREREWARD_ACTIVITY, null);
                break;
            case R.id.main_about:
                JumpActControl.jumpActivity(this, JumpActControl.FLAG_ABOUT_ACTIVITY, null);
                break;
            default:
                break;
        }
    }
}
