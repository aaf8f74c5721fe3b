/*
 * Shows the outcome of a deposit refund request in one of two views, chosen by the returnStateFlag
 * extra. A value of 0 shows the success view with the amount from the paydespoit extra, and 1
 * shows the in-progress view. Both the finish button and a title click close the screen, and
 * resume and pause are reported to the analytics agent.
 */
package com.norbenor.carrental.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norbenor.carrental.R;
import com.norbenor.carrental.ui.BaseActivity;
import com.umeng.analytics.MobclickAgent;

public class Act_Guarantee_Pay extends BaseActivity {

    /**
     * Defaults to 0 when the extra is absent. Any value other than 0 or 1 leaves both views as the
     * layout sets them.
     */
    private int returnStateFlag = 0;

    private void initViews() {
        Intent intent = getIntent();
        if (intent != null) {
            returnStateFlag = intent.getIntExtra("returnStateFlag", 0);
        }

        ((TextView) (findViewById(R.id.top_title_title))).setText("违章保证金");

        LinearLayout succView = (LinearLayout) findViewById(R.id.car_guarantee_receive_suc_view);
        TextView receivemoneynum = (TextView) findViewById(R.id.car_guarantee_receivesuc_moneynum);
        LinearLayout returningView = (LinearLayout) findViewById(R.id.car_guarantee_returning_view);
        TextView finishbtn = (TextView) findViewById(R.id.car_guarantee_receivesuc_surebtn);

        //退款申请提交成功：0, 退款处理中：1
        if (returnStateFlag == 0) {
            String payDeposit = "";
            if (intent != null) {
                payDeposit = intent.getStringExtra("paydespoit");
            }
            succView.setVisibility(View.VISIBLE);
            returningView.setVisibility(View.GONE);
            // A null or empty amount shows "---".
            if (!TextUtils.isEmpty(payDeposit)) {
                receivemoneynum.setText(payDeposit);
            } else {
                receivemoneynum.setText("---");
            }
        } else if (returnStateFlag == 1) {
            succView.setVisibility(View.GONE);
            returningView.setVisibility(View.VISIBLE);
        }

        finishbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Act_Guarantee_Pay.this.finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initViews must run after the layout is set, since it looks up views by id.
        setContentView(R.layout.carguarantee_receive_suc_layout);
        initViews();
    }

    public void onTitleViewClick(View v) {
        this.finish();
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
}
