/*
 * Bottom sheet for choosing a payment method through a MyRadioGroup_Pay. Checking an option
 * dismisses the sheet and reports the matching code to the OnPayTypeListener. The cancel button
 * only dismisses. Each show clears the previous selection.
 */
package com.norbenor.carrental.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.norbenor.carrental.R;
import com.norbenor.carrental.utils.MyRadioGroup_Pay;

/**
 * 底部弹出的支付方式选择：1 支付宝，2 微信，选中后关闭
 */
public class PayTypeDialog extends ActionSheetDialog implements MyRadioGroup_Pay.OnCheckedChangeListener {

    public static final int PAY_TYPE_ALIPAY = 1;
    public static final int PAY_TYPE_WEIXIN = 2;

    public interface OnPayTypeListener {
        void onPayTypeSelected(int payType);
    }

    private OnPayTypeListener onPayTypeListener;
    private MyRadioGroup_Pay radioGroup;

    public PayTypeDialog(Context context) {
        super(context);
    }

    public void setOnPayTypeListener(OnPayTypeListener onPayTypeListener) {
        this.onPayTypeListener = onPayTypeListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentAtBottom(R.layout.paytype_dialogview);
        radioGroup = (MyRadioGroup_Pay) findViewById(R.id.paytype_radiogroup);
        radioGroup.setOnCheckedChangeListener(this);
        findViewById(R.id.paytype_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    public void show() {
        super.show();
        radioGroup.clearChecked();
    }

    @Override
    public void onCheckedChanged(MyRadioGroup_Pay.PayMode payMode) {
        dismiss();
        if (onPayTypeListener != null) {
            // PayMode.AliPay maps to 1 (PAY_TYPE_ALIPAY). Every other mode maps to 2
            // (PAY_TYPE_WEIXIN).
            onPayTypeListener.onPayTypeSelected(payMode == MyRadioGroup_Pay.PayMode.AliPay ? PAY_TYPE_ALIPAY : PAY_TYPE_WEIXIN);
        }
    }
}
