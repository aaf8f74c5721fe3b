/*
 * Tells the user that a balance refund needs a bound WeChat account and offers three actions: bind
 * it on the account information screen, view the recharge history, or contact customer service.
 */
package com.norbenor.carrental.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.norbenor.carrental.R;
import com.norbenor.carrental.control.JumpActControl;
import com.norbenor.carrental.ui.BaseActivity;
import com.norbenor.carrental.utils.AppUtils;

/**
 * 退来贝（未绑定微信）提交申请页面
 */

public class Act_BackBalanceNoBindWx extends BaseActivity implements View.OnClickListener {

    private void initViews() {
        ((TextView)findViewById(R.id.top_title_title)).setText("退来贝");

        ((TextView)findViewById(R.id.backBalanceNoBindWx_atOncebindBtn)).setOnClickListener(this);
        ((TextView)findViewById(R.id.backBalanceNoBindWx_contactServiceBtn)).setOnClickListener(this);
        ((TextView)findViewById(R.id.backBalanceNoBindWx_balanceDetailedBtn)).setOnClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_back_balance_nobindwx);

        initViews();
    }

    @Override
    public void onClick(View v) {
        // Only the three buttons registered in initViews reach this switch, so there is no default
        // branch.
        switch (v.getId()) {
            case R.id.backBalanceNoBindWx_atOncebindBtn:
                // WeChat is bound on the account information screen.
                JumpActControl.jumpActivity(Act_BackBalanceNoBindWx.this, "ActModifyInformation", null);
                break;
            case R.id.backBalanceNoBindWx_balanceDetailedBtn:
                // Screens are opened by string key through JumpActControl.
                JumpActControl.jumpActivity(Act_BackBalanceNoBindWx.this, "ActRechargeHistory", null);
                break;
            case R.id.backBalanceNoBindWx_contactServiceBtn:
                // AppUtils handles the whole customer service contact.
                AppUtils.contactService(Act_BackBalanceNoBindWx.this);
                break;
        }
    }

    public void onTitleViewClick(View v){
        finish();
    }
}
