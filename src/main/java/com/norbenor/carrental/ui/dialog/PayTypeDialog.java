package com.norbenor.carrental.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.norbenor.carrental.R;
import com.norbenor.carrental.utils.MyRadioGroup_Pay;

/**
 * 底部弹出的支付方式选择：1 支付宝，2 微信，选中后关闭
 */
public class PayTypeDialog extends Dialog implements MyRadioGroup_Pay.OnCheckedChangeListener {

    public static final int PAY_TYPE_ALIPAY = 1;
    public static final int PAY_TYPE_WEIXIN = 2;

    public interface OnPayTypeListener {
        void onPayTypeSelected(int payType);
    }

    private OnPayTypeListener onPayTypeListener;
    private MyRadioGroup_Pay radioGroup;

    public PayTypeDialog(Context context) {
        super(context, R.style.ActionSheetDialogStyle);
    }

    public void setOnPayTypeListener(OnPayTypeListener onPayTypeListener) {
        this.onPayTypeListener = onPayTypeListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.paytype_dialogview);
        radioGroup = (MyRadioGroup_Pay) findViewById(R.id.paytype_radiogroup);
        radioGroup.setOnCheckedChangeListener(this);
        findViewById(R.id.paytype_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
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
            onPayTypeListener.onPayTypeSelected(payMode == MyRadioGroup_Pay.PayMode.AliPay ? PAY_TYPE_ALIPAY : PAY_TYPE_WEIXIN);
        }
    }
}
