/*
 * Shows the state of a balance refund application that has already been sent, using the state, id
 * and submission time passed in the intent. State 2 means reviewed, and the button only closes the
 * screen. Any other state counts as pending, and the button asks the server to cancel the
 * application. A successful cancellation shows the server's message and closes the screen.
 */
package com.norbenor.carrental.ui.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.norbenor.carrental.R;
import com.norbenor.carrental.network.BaseEntity;
import com.norbenor.carrental.network.HttpRequestManager;
import com.norbenor.carrental.network.NetWorkCallBack;
import com.norbenor.carrental.ui.BaseActivity;
import com.norbenor.carrental.ui.dialog.LoadingDialog;
import com.norbenor.carrental.utils.AccountManager;
import com.norbenor.carrental.utils.ToastUtils;

import java.util.HashMap;

/**
 * 退来贝 已提交页面
 */

public class Act_BackBalanceSubmission extends BaseActivity {

    /**
     * -1 means no id was passed, and then a tap on the button does nothing.
     */
    private long applyId = -1;//申请id
    private String applyTime = "";//申请时间
    /**
     * Only 2 counts as reviewed; 0, 1 or any other value shows the pending texts and the cancel
     * action.
     */
    private int applyState = 0;//申请状态
    private LoadingDialog progressDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_back_balance_submission);

        if(getIntent() != null) {
            applyState = getIntent().getIntExtra("applyState", 0);
            applyId = getIntent().getLongExtra("applyId", -1);
            // Null when the extra is absent; the time text then falls back to "---".
            applyTime = getIntent().getStringExtra("applyTime");
        }

        TextView back_balance_topTitle = (TextView) findViewById(R.id.top_title_title);
        progressDialog = new LoadingDialog(Act_BackBalanceSubmission.this);

        TextView backBalanceSubmission_tips = (TextView) findViewById(R.id.backBalanceSubmission_tips);
        TextView backBalanceSubmission_submitTime = (TextView) findViewById(R.id.backBalanceSubmission_submitTime);
        TextView backBalanceSubmission_revokeApplyBtn = (TextView) findViewById(R.id.backBalanceSubmission_revokeApplyBtn);

        if(applyState == 2) {
            back_balance_topTitle.setText("已审核");
            backBalanceSubmission_tips.setText("退回申请已审核，等待退款");
            backBalanceSubmission_revokeApplyBtn.setText("完成");
        } else {
            back_balance_topTitle.setText("已提交");
            backBalanceSubmission_tips.setText("退回申请已提交，等待人工审核");
            backBalanceSubmission_revokeApplyBtn.setText("撤销申请");
        }
        if(!TextUtils.isEmpty(applyTime)) {
            backBalanceSubmission_submitTime.setText(applyTime);
        } else {
            backBalanceSubmission_submitTime.setText("---");
        }
        backBalanceSubmission_revokeApplyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: applyState 2 closes at once; applyState 1 with applyId 57 posts a
                // cancel request for "57"; applyState 1 with applyId -1 does nothing.
                if(applyState == 2) {
                    //已审核
                    finish();
                } else {
                    //未审核，撤销申请
                    if(applyId != -1) {
                        cancelApply();
                    }
                }
            }
        });
    }

    /**
     * 取消退来贝申请
     */
    private void cancelApply() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("userId", AccountManager.getInstance().getUserId());
        // The id is sent in its decimal string form.
        params.put("applyId", applyId + "");
        HttpRequestManager.postRequest("https://app.carrental.example/wallet/back/cancel", params, new NetWorkCallBack<BaseEntity>(BaseEntity.class) {
            @Override
            public Dialog getDialog() {
                return progressDialog;
            }

            @Override
            public void doFailure(int reason, String errorCode, String message) {
                // On failure the screen stays open, so the user can try again.
                ToastUtils.show(message);
            }

            @Override
            public void doSuccess(BaseEntity response) {
                // The screen closes only after the server confirms, and the toast shows the
                // message text from the response.
                ToastUtils.show(response.getErrorMessage());
                finish();
            }
        });
    }

    public void onTitleViewClick(View v){
        finish();
    }
}
