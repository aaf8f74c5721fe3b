/*
 * Lets a signed-in user replace the account's phone number: the current number is shown, a code is
 * requested for the new number, and both are submitted together. Two text watchers keep a shared
 * bit mask, validFlags, up to date; the mask decides whether the request-code and confirm buttons
 * are enabled. Requesting a code starts a one-minute ResendTimer that locks the request button and
 * shows the remaining seconds. A successful change sends a local broadcast that closes the tips
 * screen, then closes this screen too.
 */
package com.norbenor.carrental.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.norbenor.carrental.R;
import com.norbenor.carrental.network.BaseEntity;
import com.norbenor.carrental.network.HttpRequestManager;
import com.norbenor.carrental.network.NetWorkCallBack;
import com.norbenor.carrental.ui.BaseActivity;
import com.norbenor.carrental.ui.dialog.LoadingDialog;
import com.norbenor.carrental.utils.AppUtils;
import com.norbenor.carrental.utils.ToastUtils;
import com.norbenor.carrental.utils.AccountManager;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class Act_ChangePhoneNum extends BaseActivity implements View.OnClickListener {
    private LoadingDialog loadingDialog=null;

    private TextView oldPhoneText;
    private EditText phoneEdit;
    private EditText codeEdit;
    private ImageView clearButton;
    private TextView getCodeButton;
    private TextView sureButton;

    // bit 1: valid phone number entered, bit 2: verification code entered
    private int validFlags;
    /**
     * Created once in initViews and cancelled in onDestroy so no tick touches views after the
     * screen is gone.
     */
    private ResendTimer countDownTimer;

    /**
     * Stays empty when no user info or number is available, and onClick then refuses to submit.
     */
    private String oldMobile="";

    private void initViews(){
        ((TextView) findViewById(R.id.top_title_title)).setText("更换手机号");
        loadingDialog=new LoadingDialog(this);

        // Runs for 60 seconds with one tick per second, which drives the countdown text on the
        // request button.
        countDownTimer=new ResendTimer(60*1000,1000);

        oldPhoneText=(TextView)findViewById(R.id.changePhoneNum_oldPhoneNum);

        getCodeButton=(TextView)findViewById(R.id.changePhoneNum_tvloginpsdyanzheng);
        sureButton=(TextView)findViewById(R.id.changePhoneNum_sureBtn);

        phoneEdit=(EditText)findViewById(R.id.changePhoneNum_etloginuser);
        codeEdit=(EditText)findViewById(R.id.changePhoneNum_etloginpsd);
        clearButton=(ImageView)findViewById(R.id.changePhoneNum_delete);

        getCodeButton.setOnClickListener(this);
        sureButton.setOnClickListener(this);
        sureButton.setEnabled(false);

        if(AccountManager.getInstance().getUserInfo()!=null) {
            oldMobile=AccountManager.getInstance().getUserInfo().getMobile();
            if(!TextUtils.isEmpty(oldMobile)){
                // An 11-character number is shown grouped 3-4-4: "13800001111" becomes "138
                // 00001111" after the first insert, then "138 0000 1111" after the insert at index
                // 8, which counts the first space.
                if(oldMobile.length()==11){
                    StringBuilder stringBuilder=new StringBuilder(oldMobile);
                    stringBuilder.insert(3," ");
                    stringBuilder.insert(8," ");
                    oldPhoneText.setText("当前手机号为"+stringBuilder.toString());
                }else{
                    oldPhoneText.setText("当前手机号为"+oldMobile);
                }
            }else{
                oldPhoneText.setText("当前手机号为---");
            }
        }else{
            oldPhoneText.setText("当前手机号为---");
        }

        // Shows the clear icon while the phone field has text and re-checks the number after every
        // edit.
        phoneEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                if (!TextUtils.isEmpty(s.toString())) {
                    clearButton.setVisibility(View.VISIBLE);
                } else {
                    clearButton.setVisibility(View.GONE);
                }
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void afterTextChanged(Editable s) {
                // A valid number sets bit 1 and enables the request-code button in blue; anything
                // else leaves it gray and disabled.
                if (!TextUtils.isEmpty(s.toString()) && AppUtils.isMobileNumber(s.toString())) {
                    validFlags|=1;
                    getCodeButton.setTextColor(ContextCompat.getColor(Act_ChangePhoneNum.this,
                            R.color.textblue));
                    getCodeButton.setEnabled(true);
                } else {
                    // Masking with 6 clears only bit 1 and keeps the code bit, so editing the
                    // number never forgets that a code was typed.
                    validFlags&=6;
                    getCodeButton.setTextColor(ContextCompat.getColor(Act_ChangePhoneNum.this,
                            R.color.textgray));
                    getCodeButton.setEnabled(false);
                }

                // Both watchers end here, so the confirm button follows whichever field changed
                // last.
                sureButton.setEnabled(isAllInputValid());
            }

        });

        codeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // A code counts as entered once it has at least 4 characters; for example "123"
                // leaves bit 2 clear and "1234" sets it.
                if (!TextUtils.isEmpty(editable.toString()) && editable.toString().length()>=4) {
                    validFlags|=2;
                } else {
                    // Masking with 5 clears only bit 2 and keeps the phone bit.
                    validFlags&=5;
                }

                sureButton.setEnabled(isAllInputValid());
            }
        });

        // The clear icon shows only while the phone field has focus and is not empty.
        phoneEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (!TextUtils.isEmpty(phoneEdit.getText().toString())) {
                        clearButton.setVisibility(View.VISIBLE);
                    }else{
                        clearButton.setVisibility(View.GONE);
                    }
                }else{
                    clearButton.setVisibility(View.GONE);
                }
            }
        });

        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Emptying the field also fires the phone watcher, which clears bit 1 and disables
                // both buttons.
                phoneEdit.setText("");
                clearButton.setVisibility(View.GONE);
            }
        });
    }

    /**
     * True only when both bits are set (1 + 2); any other mask keeps the confirm button disabled.
     */
    private boolean isAllInputValid(){
        return validFlags==3;
    }

    /**
     * Runs after initViews, so the watchers are already attached when the fields are emptied and
     * the mask is reset to zero.
     */
    private void initData() {
        validFlags=0;

        phoneEdit.setText("");
        codeEdit.setText("");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_change_phonenum);

        initViews();
        initData();
    }

    /**
     * The number is checked again here, even though the button is disabled for invalid input, and
     * nothing is sent if the check fails.
     */
    private void requestVerifyCode(){
        String newPhone=phoneEdit.getText().toString();

        if (!AppUtils.isMobileNumber(newPhone)) {
            ToastUtils.show("手机号输入错误");
            return;
        }

        HashMap<String,String> params=new HashMap<>();
        params.put("mobile", newPhone);
        HttpRequestManager.postRequest("https://app.service.example/valid/login", params, new NetWorkCallBack<BaseEntity>(BaseEntity.class) {

            @Override
            public Dialog getDialog() {
                // The network helper is given the shared loading dialog to show while the request
                // runs.
                return loadingDialog;
            }

            @Override
            public void doFailure(int reason, String errorCode, String errorMessage) {
                ToastUtils.show(errorMessage);
            }

            @Override
            public void doSuccess(BaseEntity response) {
                // Only after the server accepts the request does the countdown start and the
                // button lock, so a failed send can be retried at once.
                countDownTimer.start();
                getCodeButton.setEnabled(false);
                // Focus moves to the code field and the keyboard opens so the code can be typed
                // straight away.
                codeEdit.setFocusable(true);
                codeEdit.setFocusableInTouchMode(true);
                codeEdit.requestFocus();
                codeEdit.findFocus();
                showSystemKeyBoard(codeEdit);
                ToastUtils.show("验证码已发送");
            }
        });
    }

    /**
     * Sends the user id, the stored old number and the trimmed new number and code; the inputs
     * were already checked by the mask that enables the confirm button.
     */
    private void submitPhoneChange(){
        String newMobile=phoneEdit.getText().toString().trim();
        String verifyCode=codeEdit.getText().toString().trim();

        HashMap<String,String> params=new HashMap<>();
        params.put("userId", AccountManager.getInstance().getUserId());
        params.put("oldMobile",oldMobile);
        params.put("newMobile",newMobile);
        params.put("verifyCode",verifyCode);

        HttpRequestManager.postRequest("https://app.service.example/account/alterMobile", params, new NetWorkCallBack<BaseEntity>(BaseEntity.class) {

            @Override
            public Dialog getDialog() {
                return loadingDialog;
            }

            @Override
            public void doFailure(int reason, String errorCode, String errorMessage) {
                ToastUtils.show(errorMessage);
            }

            @Override
            public void doSuccess(BaseEntity response) {
                // Tells the tips screen, which registered for this action, to close, so the user
                // returns past both screens.
                LocalBroadcastManager.getInstance(Act_ChangePhoneNum.this).
                        sendBroadcast(new Intent("Act_ChangePhoneNumTips_Finish"));
                finish();
                ToastUtils.show(response.getErrorMessage());
            }
        });
    }

    @Override
    public void onClick(View view) {
        // The keyboard is hidden before either action so it does not cover the loading dialog or
        // toasts.
        hideSystemKeyBoard(view);
        switch (view.getId()){
            case R.id.changePhoneNum_sureBtn:
                // A missing current number means the user info was not loaded, so a toast is shown
                // and no request is made.
                if(!TextUtils.isEmpty(oldMobile)){
                    submitPhoneChange();
                }else{
                    ToastUtils.show("获取用户信息失败");
                }
                break;

            case R.id.changePhoneNum_tvloginpsdyanzheng:
                requestVerifyCode();
                break;

            default:
                break;
        }
    }

    public void onTitleViewClick(View view) {
        hideSystemKeyBoard(view);

        finish();
    }

    /**
     * Inner class so its callbacks can reach getCodeButton and validFlags directly.
     */
    class ResendTimer extends CountDownTimer {

        public ResendTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        /**
         * Restores the request-button label and re-enables it when the full minute runs out.
         */
        public void onFinish() {
            getCodeButton.setText("获取验证码");
            getCodeButton.setEnabled(true);
        }

        public void onTick(long millisUntilFinished) {
            // Whole seconds left, rounded down; for example 45300 ms shows 45.
            getCodeButton.setText(getString(R.string.resend_countdown, millisUntilFinished / 1000));
            // An even mask means bit 1 is clear, because the phone number was edited into an
            // invalid one; the countdown is then dropped and the label restored. The phone watcher
            // has already disabled the button, and it enables it again once the number becomes
            // valid.
            if (validFlags % 2 == 0) {
                getCodeButton.setText("获取验证码");
                cancel();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onDestroy() {
        // Stops pending ticks so they cannot update the button after the activity is destroyed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }
}
