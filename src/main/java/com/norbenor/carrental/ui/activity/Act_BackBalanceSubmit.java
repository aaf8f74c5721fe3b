/*
 * Lets the user apply for a refund of their balance. The total, recharge and gift balances arrive
 * as intent strings and are shown as given, and the refundable figure repeats the recharge
 * balance. Refund tips come from the shared Constans.balanceRefundConfig; if it is missing or
 * holds no tips, it is first loaded through AccountManager. The tips container becomes visible
 * only once the tips or a "---" placeholder are in place. Submitting posts an application for the
 * user and closes the screen on success.
 */
package com.norbenor.carrental.ui.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norbenor.carrental.R;
import com.norbenor.carrental.bean.BalanceRefundTipsListEntity;
import com.norbenor.carrental.network.BaseEntity;
import com.norbenor.carrental.control.JumpActControl;
import com.norbenor.carrental.network.HttpRequestManager;
import com.norbenor.carrental.network.NetWorkCallBack;
import com.norbenor.carrental.ui.BaseActivity;
import com.norbenor.carrental.ui.dialog.LoadingDialog;
import com.norbenor.carrental.utils.AccountManager;
import com.norbenor.carrental.utils.AppUtils;
import com.norbenor.carrental.utils.CircleImageView;
import com.norbenor.carrental.utils.Constans;
import com.norbenor.carrental.utils.ToastUtils;

import java.util.HashMap;

/**
 * 退来贝提交页面
 */

public class Act_BackBalanceSubmit extends BaseActivity implements View.OnClickListener {

    private CircleImageView wxHeadImg;
    private TextView wxNickName;
    private TextView rebindBtn;
    private TextView wxRealNameTips;
    private TextView accountTotalBalance;
    private TextView accountRechargeBalance;
    private TextView accountGiveBalance;
    private TextView canBackBalance;
    private TextView tipsText;
    private TextView noCanSubmitReason;
    private TextView submitApplyBtn;
    private TextView contactServiceBtn;
    private TextView balanceDetailedBtn;
    /**
     * onCreate replaces these with intent extras that can be null; initViews treats null and empty
     * alike and shows "---".
     */
    private String totalAmount = "";
    private String rechargeAmount = "";
    private String giveAmount = "";
    private LoadingDialog progressDialog = null;
    /**
     * Made visible only after the tips text is settled, on every path through onCreate.
     */
    private RelativeLayout totalViewsBg;

    private void initViews() {

        ((TextView) findViewById(R.id.top_title_title)).setText("退来贝");
        // Created here, before the tips check in onCreate, because the config load takes it as its
        // dialog.
        progressDialog = new LoadingDialog(Act_BackBalanceSubmit.this);
        totalViewsBg = (RelativeLayout) findViewById(R.id.backBalanceSubmit_totalViewsBg);
        wxHeadImg = (CircleImageView) findViewById(R.id.backBalanceSubmit_wxHeadImg);
        wxNickName = (TextView) findViewById(R.id.backBalanceSubmit_wxNickName);
        rebindBtn = (TextView) findViewById(R.id.backBalanceSubmit_rebindBtn);
        rebindBtn.setOnClickListener(this);
        wxRealNameTips = (TextView) findViewById(R.id.backBalanceSubmit_wxRealNameTips);
        accountTotalBalance = (TextView) findViewById(R.id.backBalanceSubmit_accountTotalBalanceNum);
        accountRechargeBalance = (TextView) findViewById(R.id.backBalanceSubmit_accountRechargeBalanceNum);
        accountGiveBalance = (TextView) findViewById(R.id.backBalanceSubmit_accountGiveBalanceNum);
        canBackBalance = (TextView) findViewById(R.id.backBalanceSubmit_canBackBalanceNum);
        tipsText = (TextView) findViewById(R.id.backBalanceSubmit_tipsText);
        noCanSubmitReason = (TextView) findViewById(R.id.backBalanceSubmit_noCanSubmitReason);
        submitApplyBtn = (TextView) findViewById(R.id.backBalanceSubmit_submitApplyBtn);
        submitApplyBtn.setOnClickListener(this);
        contactServiceBtn = (TextView) findViewById(R.id.backBalanceSubmit_contactServiceBtn);
        contactServiceBtn.setOnClickListener(this);
        balanceDetailedBtn = (TextView) findViewById(R.id.backBalanceSubmit_balanceDetailedBtn);
        balanceDetailedBtn.setOnClickListener(this);

        //账户总余额
        if(!TextUtils.isEmpty(totalAmount)) {
            accountTotalBalance.setText(totalAmount);
        } else {
            accountTotalBalance.setText("---");
        }
        //充值余额
        if(!TextUtils.isEmpty(rechargeAmount)) {
            // The refundable figure shows the same text as the recharge balance and never includes
            // the gift balance. Example: recharge "80" and gift "20" show "80" as refundable.
            accountRechargeBalance.setText(rechargeAmount);
            //可退回来贝
            canBackBalance.setText(rechargeAmount);
        } else {
            accountRechargeBalance.setText("---");
            //可退回来贝
            canBackBalance.setText("---");
        }
        //赠送余额
        if(!TextUtils.isEmpty(giveAmount)) {
            accountGiveBalance.setText(giveAmount);
        } else {
            accountGiveBalance.setText("---");
        }
    }

    /**
     * Joins the tips into bullet lines and puts "---" in place of an empty tip. Example: tips "A",
     * "" and "B" give "• A\n• ---\n• B".
     */
    private void showRefundTips() {
        StringBuilder tipsStringBuilder = new StringBuilder();
        // Reads Constans.balanceRefundConfig directly, so callers check that it is non-null first.
        for (int i = 0; i < Constans.balanceRefundConfig.getBalanceRefundTipsList().size();i++) {
            // List elements are cast to BalanceRefundTipsEntity, so the list must hold only that
            // type.
            String refundTips = ((BalanceRefundTipsListEntity.BalanceRefundTipsEntity) Constans.balanceRefundConfig.getBalanceRefundTipsList().get(i)).getTips();
            if(i == 0) {
                tipsStringBuilder.append(TextUtils.isEmpty(refundTips) ? "• ---" : "• " + refundTips);
            } else {
                tipsStringBuilder.append(TextUtils.isEmpty(refundTips) ? "\n• ---" : "\n• " + refundTips);
            }
        }
        // Empty only if the list is empty, which both callers rule out first, so this branch is a
        // fallback.
        if(!TextUtils.isEmpty(tipsStringBuilder.toString())) {
            tipsText.setText(tipsStringBuilder.toString());
        } else {
            tipsText.setText("---");
        }
        totalViewsBg.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_back_balance_submit);

        // Must run before initViews, which reads these amounts to fill the balance texts.
        if (getIntent() != null) {
            totalAmount = getIntent().getStringExtra("totalAmount");
            rechargeAmount = getIntent().getStringExtra("rechargeAmount");
            giveAmount = getIntent().getStringExtra("giveAmount");
        }

        initViews();

        // The null check comes first, so the tips list is read only from an existing config. A
        // config with no tips is loaded again.
        if (Constans.balanceRefundConfig != null && Constans.balanceRefundConfig.getBalanceRefundTipsList().size() > 0) {
            showRefundTips();
        } else {
            // progressDialog is passed in for the load, and each outcome ends with the tips
            // container visible.
            AccountManager.getInstance().loadBalanceRefundConfig(progressDialog, new AccountManager.ConfigLoadListener() {
                @Override
                public void onLoadFailed() {
                    tipsText.setText("---");
                    totalViewsBg.setVisibility(View.VISIBLE);
                }

                @Override
                public void onLoadSuccess() {
                    // Checked again after loading because the loaded config may still be null or
                    // carry no tips.
                    if (Constans.balanceRefundConfig != null && Constans.balanceRefundConfig.getBalanceRefundTipsList().size() > 0) {
                        showRefundTips();
                    } else {
                        tipsText.setText("---");
                        totalViewsBg.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
    }

    /**
     * 提交申请
     */
    private void submitApply() {
        HashMap<String, String> params = new HashMap<String, String>();
        // Only the user id is sent; no amount goes with the request.
        params.put("userId", AccountManager.getInstance().getUserId());
        HttpRequestManager.postRequest("https://app.carrental.example/wallet/back/apply", params, new NetWorkCallBack<BaseEntity>(BaseEntity.class) {
            @Override
            public Dialog getDialog() {
                return progressDialog;
            }

            @Override
            public void doFailure(int reason, String errorCode, String message) {
                // On failure the screen stays open with the server's message shown, so the user
                // can submit again.
                ToastUtils.show(message);
            }

            @Override
            public void doSuccess(BaseEntity response) {
                // Shows the message from the response, then closes the screen.
                ToastUtils.show(response.getErrorMessage());
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backBalanceSubmit_submitApplyBtn:
                submitApply();
                break;
            case R.id.backBalanceSubmit_contactServiceBtn:
                AppUtils.contactService(Act_BackBalanceSubmit.this);
                break;
            case R.id.backBalanceSubmit_balanceDetailedBtn:
                JumpActControl.jumpActivity(Act_BackBalanceSubmit.this, "ActRechargeHistory", null);
                break;
        }
    }

    public void onTitleViewClick(View v){
        finish();
    }
}
