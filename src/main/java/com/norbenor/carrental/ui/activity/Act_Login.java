/*
 * A phone-and-code login screen. Two text watchers keep a two-bit mask: one bit marks a valid
 * mobile number and the other a code of at least four characters, and the login button is enabled
 * only while both are set. Tapping the code button posts the number; on success a 60-second
 * countdown keeps that button disabled until it finishes or the phone bit is cleared. Tapping
 * login posts the number, code, device and location fields. On success the user info is stored, a
 * local broadcast announces the login, and the screen closes.
 */
package com.norbenor.carrental.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norbenor.carrental.R;
import com.norbenor.carrental.bean.UserInfoEntity;
import com.norbenor.carrental.network.BaseEntity;
import com.norbenor.carrental.network.HttpRequestManager;
import com.norbenor.carrental.network.NetWorkCallBack;
import com.norbenor.carrental.ui.BaseActivity;
import com.norbenor.carrental.ui.dialog.LoadingDialog;
import com.norbenor.carrental.utils.AccountManager;
import com.norbenor.carrental.utils.AppUtils;
import com.norbenor.carrental.utils.Constans;
import com.norbenor.carrental.utils.ScreenUtils;

import java.util.HashMap;

public class Act_Login extends BaseActivity implements View.OnClickListener {
    /**
     * Bit 0x1 is set while the phone field holds a valid mobile number and bit 0x2 while the code
     * field has at least four characters; the watchers below set no other bits.
     */
    private int bitTag; // 用bit位判断手机号、验证码是否正确
    private EditText edt_phone;
    private EditText edt_verificationcode;
    private TextView btn_getVerificationcode;
    private TextView btn_login;
    private LinearLayout btn_protcal;
    private ImageView returnbtn;
    private TextView titlebar;
    /**
     * Loading dialog returned from getDialog by both the code request and the login request.
     */
    private Dialog dialog;
    private Bundle bundle;
    /**
     * 登录成功广播
     */
    public static final String BROADCAST_LOGIN = "com.intent.login";
    /**
     * 登录后的下一个activity
     */
    public static final String KEY_NEXT_ACTIVITY = "key_next_activity";

    /**
     * 验证码发送 60s时间限制
     */
    private TimeCount timer;

    /**
     * True only when both bits are set, e.g. 0x1 | 0x2 = 0x3; a mask of 0x1 or 0x2 alone keeps
     * login disabled.
     */
    private boolean checkInputCorrect() {
        return bitTag == 0x3;
    }

    private void initViews() {
        bundle = getIntent().getExtras();
        returnbtn = (ImageView) findViewById(R.id.top_title_back);
        titlebar = (TextView) findViewById(R.id.top_title_title);
        titlebar.setText("快速登录");
        // 60000 ms in total with a tick every 1000 ms, so onTick runs about once a second and its
        // label counts down from 59.
        timer = new TimeCount(60000, 1000);
        btn_getVerificationcode = (TextView) findViewById(R.id.fastlogin_tvloginpsdyanzheng);
        btn_login = (TextView) findViewById(R.id.fastlogin_btnlogin);
        btn_protcal = (LinearLayout) findViewById(R.id.fastlogin_linearxiexibg);
        edt_phone = (EditText) findViewById(R.id.fastlogin_etloginuser);
        edt_verificationcode = (EditText) findViewById(R.id.fastlogin_etloginpsd);
        btn_protcal.setOnClickListener(this);
        btn_login.setOnClickListener(this);
        // Starts disabled; only the two watchers enable it, once checkInputCorrect passes.
        btn_login.setEnabled(false);
        btn_getVerificationcode.setOnClickListener(this);
        dialog = new LoadingDialog(this);
        edt_phone.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text fails before the mobile-number check runs.
                if (!TextUtils.isEmpty(s.toString()) && AppUtils.isMobileNumber(s.toString())) {
                    bitTag = bitTag | 1;
                } else {
                    // Masking with 6 (binary 110) clears only the phone bit and keeps the code
                    // bit, e.g. 3 becomes 2.
                    bitTag = bitTag & 6;
                }
                btn_login.setEnabled(checkInputCorrect());
            }
        });
        edt_verificationcode.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only the length is checked here, not the characters, so any four or more
                // characters set the code bit.
                if (!TextUtils.isEmpty(s.toString()) && s.toString().length() >= 4) {
                    bitTag = bitTag | 2;
                } else {
                    // Masking with 5 (binary 101) clears only the code bit, e.g. 3 becomes 1.
                    bitTag = bitTag & 5;
                }
                btn_login.setEnabled(checkInputCorrect());
            }
        });

    }

    /**
     * 登陆请求
     */
    private void login() {
        // Both fields are trimmed before sending, so surrounding spaces never reach the server.
        String userphone = edt_phone.getText().toString().trim();
        String verifycode = edt_verificationcode.getText().toString().trim();
        HashMap<String, String> parameterHashMap = new HashMap<String, String>();
        parameterHashMap.put("mobile", userphone);
        parameterHashMap.put("code", verifycode);
        parameterHashMap.put("platform", "2");
        // The device token and the location and area values are read at call time, so they carry
        // whatever was last stored in AccountManager and Constans.
        parameterHashMap.put("deviceToken", AccountManager.getInstance().getXgtoken());
        parameterHashMap.put("lat", String.valueOf(Constans.MYLAT));
        parameterHashMap.put("lng", String.valueOf(Constans.MYLNG));
        parameterHashMap.put("city", Constans.AREACODE);
        parameterHashMap.put("deviceModel", ScreenUtils.getDeviceModel());
        HttpRequestManager.postRequest("https://203.0.113.10/account/verify/login", parameterHashMap, new NetWorkCallBack<UserInfoEntity>(
                UserInfoEntity.class) {
            @Override
            public Dialog getDialog() {
                return dialog;
            }

            @Override
            public void doFailure(int failType, String errorCode, String message) {
                // failType 1, 2 and 3 only choose the log tag; case 3 is the last case, so it
                // needs no break. Every failure then shows the message as a toast.
                switch (failType) {
                    case 1: {
                        Log.w("http_request", message);
                        break;
                    }
                    case 2: {
                        Log.w("respons_error_code", errorCode + "_" + message);
                        break;
                    }
                    case 3: {
                        Log.w("json_exception", message);
                    }
                }
                Toast.makeText(Act_Login.this, message, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void doSuccess(UserInfoEntity info) {
                // User info is stored before the broadcast, so receivers of BROADCAST_LOGIN can
                // already read the new account from AccountManager.
                AccountManager.getInstance().storeUserInfo(info);
                Intent intent = new Intent(BROADCAST_LOGIN);
                LocalBroadcastManager.getInstance(Act_Login.this).sendBroadcast(intent);
                // The screen closes only after a successful login; on failure it stays open for
                // another try.
                finish();
            }
        });

    }

    /**
     * 获取验证码
     */
    private void getAccessCode() {
        // The number is checked again here because this button stays clickable whatever the
        // watcher state is; this value is not trimmed, unlike in login().
        String userphone = edt_phone.getText().toString();
        if (AppUtils.isMobileNumber(userphone)) {
            HashMap<String, String> parameterHashMap = new HashMap<String, String>();
            parameterHashMap.put("mobile", userphone);
            HttpRequestManager.postRequest("http://203.0.113.10/valid/login", parameterHashMap, new NetWorkCallBack<BaseEntity>(
                    BaseEntity.class) {
                @Override
                public Dialog getDialog() {
                    return dialog;
                }

                @Override
                public void doFailure(int failType, String errorCode, String message) {
                    switch (failType) {
                        case 1: {
                            Log.w("http_request", errorCode + message);
                            break;
                        }
                        case 2: {
                            Log.w("respons_error_code", errorCode + "_" + message);
                            break;
                        }
                        case 3: {
                            Log.w("json_exception", message);
                        }
                    }
                    Toast.makeText(Act_Login.this, message, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void doSuccess(BaseEntity result) {
                    // Starting the timer and disabling the button block another code request until
                    // the countdown ends or onTick cuts it short.
                    timer.start();
                    btn_getVerificationcode.setEnabled(false);
                    // Focus moves to the code field and the soft keyboard is requested, so the
                    // user can type the code straight away.
                    edt_verificationcode.setFocusable(true);
                    edt_verificationcode.setFocusableInTouchMode(true);
                    edt_verificationcode.requestFocus();
                    edt_verificationcode.findFocus();
                    InputMethodManager inputManager = (InputMethodManager) edt_verificationcode.getContext()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.showSoftInput(edt_verificationcode, InputMethodManager.SHOW_IMPLICIT);
                    Toast.makeText(Act_Login.this, "验证码已发送", Toast.LENGTH_SHORT).show();
                    Log.w("getAccessCode", "请求成功");
                }
            });
        } else {
            // An invalid number sends no request and only shows a toast.
            Toast.makeText(Act_Login.this, "手机号输入错误", Toast.LENGTH_SHORT).show();
        }
    }

    private void initData() {
        // 初始化时候重置bitTag
        bitTag = 0;
        // 恢复输入的控件中显示的内容
        edt_phone.setText("");
        edt_verificationcode.setText("");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fastlogin);
        // initViews must run first, because initData writes to the fields it looks up and triggers
        // the watchers it installs.
        initViews();
        initData();
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops further ticks from touching the views once the activity is gone.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // The three cases match the three views that initViews registers with this listener.
        switch (v.getId()) {
            case R.id.fastlogin_tvloginpsdyanzheng: {
                getAccessCode();
                break;
            }
            case R.id.fastlogin_btnlogin: {
                login();
                break;
            }
            case R.id.fastlogin_linearxiexibg: {
                // Opens the protocol page in Act_WebView, passing its address as the "key_url"
                // extra.
                Intent intent = new Intent(this, Act_WebView.class);
                intent.putExtra("key_url", "http://app.carrental.example/protocol.html");
                startActivity(intent);
                break;
            }
            default:
                break;
        }
    }

    /**
     * 获取验证码60倒计时
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval); // 参数依次为总时长,和计时的时间间隔
        }

        /**
         * Runs only when the full 60 s elapse; a cancel from onTick does not reach it.
         */
        @Override
        public void onFinish() { // 计时完毕时触发
            btn_getVerificationcode.setText("重新发送");
            btn_getVerificationcode.setEnabled(true);
        }

        @Override
        public void onTick(long millisUntilFinished) { // 计时过程显示
            // The label shows whole seconds left, e.g. 59000 ms remaining gives 59 in the
            // resend_countdown string.
            btn_getVerificationcode.setText(getString(R.string.resend_countdown, millisUntilFinished / 1000L));
            // An even mask means the phone bit is off because the number was edited to something
            // invalid. The countdown then stops at once, and the button gets back its initial
            // label and becomes clickable.
            if (bitTag % 2 == 0) {
                btn_getVerificationcode.setText("获取验证码");
                btn_getVerificationcode.setEnabled(true);
                this.cancel();
            }
        }
    }

    /**
     * Closes the screen without logging in.
     */
    public void onTitleViewClick(View v) {
        finish();
    }
}
