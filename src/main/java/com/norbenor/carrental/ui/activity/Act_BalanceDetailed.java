/*
 * Shows one balance record passed in by the previous screen as a Parcelable extra. onCreate sets
 * the layout and reads the record from the intent. initViews then binds the text views and sets
 * the title. showDetail fills those views only when a record arrived, so the views stay unset if
 * the extra is missing.
 */
package com.norbenor.carrental.ui.activity;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.norbenor.carrental.R;
import com.norbenor.carrental.bean.BalanceDetailedListEntity;
import com.norbenor.carrental.ui.BaseActivity;
import com.norbenor.carrental.utils.AppUtils;

public class Act_BalanceDetailed extends BaseActivity {
    private TextView tradeTypeNameView;
    private TextView tradePriceView;
    private TextView balanceTypeNameView;
    private TextView tradeTimeView;
    private TextView tradeFlowNumView;
    private TextView tradeAfterPriceView;
    /**
     * Stays null when the intent has no "balanceDetailed" extra; showDetail reads it without null
     * checks, so it must only be called after a record is set.
     */
    private BalanceDetailedListEntity.Data.BalanceDetailedEntity detailEntity = null;

    private void initViews() {
        ((TextView) findViewById(R.id.top_title_title)).setText("余额明细");
        tradeTypeNameView = (TextView) findViewById(R.id.balanceDetailed_tradeTypeName);
        tradePriceView = (TextView) findViewById(R.id.balanceDetailed_tradePrice);
        balanceTypeNameView = (TextView) findViewById(R.id.balanceDetailed_balanceTypeName);
        tradeTimeView = (TextView) findViewById(R.id.balanceDetailed_tradeTime);
        tradeFlowNumView = (TextView) findViewById(R.id.balanceDetailed_tradeFlowNum);
        tradeAfterPriceView = (TextView) findViewById(R.id.balanceDetailed_tradeAfterPrice);

    }

    private void showDetail() {
        // A null or empty business type name falls back to the "---" placeholder instead of
        // leaving the field blank.
        if (!TextUtils.isEmpty(detailEntity.getBussTypeName())) {
            tradeTypeNameView.setText(detailEntity.getBussTypeName());
        } else {
            tradeTypeNameView.setText("---");
        }

        // change type 1 is shown as a deduction, anything else as an addition
        if (detailEntity.getChangeType() == 1) {
            // The sign and the colour change together, so a deduction reads as black "-amount" and
            // an addition as blue "+amount".
            tradePriceView.setTextColor(ContextCompat.getColor(this,R.color.textblack));
            tradePriceView.setText("-" + AppUtils.formatAmount(detailEntity.getChangeAmount()));
        } else {
            tradePriceView.setTextColor(ContextCompat.getColor(this,R.color.textblue));
            tradePriceView.setText("+" + AppUtils.formatAmount(detailEntity.getChangeAmount()));
        }
        // Only amount types 1 and 2 have labels; any other value, including 0, shows "---".
        switch (detailEntity.getAmountType()) {
            case 1:
                balanceTypeNameView.setText("充值");
                break;
            case 2:
                balanceTypeNameView.setText("赠送");
                break;
            default:
                balanceTypeNameView.setText("---");
                break;
        }

        tradeTimeView.setText(detailEntity.getCreateTime());
        // Appending "" turns sn into a String, so setText gets text rather than a number.
        tradeFlowNumView.setText(detailEntity.getSn() + "");
        tradeAfterPriceView.setText(AppUtils.formatAmount(detailEntity.getAmount()));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_balance_detailed);
        if (getIntent() != null) {
            detailEntity = getIntent().getParcelableExtra("balanceDetailed");
        }
        // Views are bound even without a record, so the title still appears and the other fields
        // keep their layout defaults.
        initViews();
        if (detailEntity != null) {
            showDetail();
        }
    }

    /**
     * Closes this screen when the title view bound to this handler is clicked.
     */
    public void onTitleViewClick(View view) {
        finish();
    }
}
