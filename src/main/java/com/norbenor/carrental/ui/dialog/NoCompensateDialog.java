package com.norbenor.carrental.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.norbenor.carrental.R;

/**
 * 取消不计免赔前的确认框：确认后回调，两个按钮都会关闭对话框
 */
public class NoCompensateDialog extends Dialog implements View.OnClickListener {
    private ConfirmListener confirmListener;

    public NoCompensateDialog(Context context) {
        super(context, R.style.loading_dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.booking_confirm_dialogview);
        ((TextView) findViewById(R.id.bookingdialog_message)).setText("不计免赔可免除车辆损失的自付部分，确定不需要不计免赔吗？");
        TextView cancel = (TextView) findViewById(R.id.bookingdialog_cancel);
        TextView confirm = (TextView) findViewById(R.id.bookingdialog_confirm);
        cancel.setText("保留");
        confirm.setText("不需要");
        cancel.setOnClickListener(this);
        confirm.setOnClickListener(this);
    }

    public void setConfirmListener(ConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    @Override
    public void onClick(View v) {
        dismiss();
        if (v.getId() == R.id.bookingdialog_confirm && confirmListener != null) {
            confirmListener.onConfirm();
        }
    }

    public interface ConfirmListener {
        void onConfirm();
    }
}
