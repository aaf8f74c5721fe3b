package com.norbenor.carrental.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.norbenor.carrental.R;

/**
 * 余额不足（3040）时的提示：显示服务端的提示语，"去充值"回调后关闭
 */
public class RechargeDialog extends Dialog implements View.OnClickListener {
    private String message;
    private RechargeListener rechargeListener;

    public RechargeDialog(Context context, String message) {
        super(context, R.style.loading_dialog);
        this.message = message;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.booking_confirm_dialogview);
        ((TextView) findViewById(R.id.bookingdialog_message)).setText(message);
        TextView cancel = (TextView) findViewById(R.id.bookingdialog_cancel);
        TextView confirm = (TextView) findViewById(R.id.bookingdialog_confirm);
        cancel.setText("取消");
        confirm.setText("去充值");
        cancel.setOnClickListener(this);
        confirm.setOnClickListener(this);
    }

    public void setRechargeListener(RechargeListener rechargeListener) {
        this.rechargeListener = rechargeListener;
    }

    @Override
    public void onClick(View v) {
        dismiss();
        if (v.getId() == R.id.bookingdialog_confirm && rechargeListener != null) {
            rechargeListener.onRecharge();
        }
    }

    public interface RechargeListener {
        void onRecharge();
    }
}
