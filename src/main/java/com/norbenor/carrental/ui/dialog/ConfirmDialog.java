/*
 * Two-button confirmation dialog. Its message and button labels are fixed at construction and
 * bound to the views in onCreate. The public constructor supplies the lock-car wording, and
 * subclasses pass their own texts through the protected constructor. Either button dismisses the
 * dialog; only the confirm button calls the registered ConfirmListener.
 */
package com.norbenor.carrental.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.norbenor.carrental.R;

/**
 * 确认框（默认为锁车确认）：确定后回调，两个按钮都会关闭对话框
 */
public class ConfirmDialog extends Dialog implements View.OnClickListener {
    private ConfirmListener confirmListener;
    private final String message;
    private final String cancelText;
    private final String confirmText;

    public ConfirmDialog(Context context) {
        this(context, "确定要锁车吗？请确认车窗车门已关好。", "取消", "确定");
    }

    /**
     * The texts are kept in final fields because the views they fill do not exist until onCreate
     * runs on the first show.
     */
    protected ConfirmDialog(Context context, String message, String cancelText, String confirmText) {
        super(context, R.style.loading_dialog);
        this.message = message;
        this.cancelText = cancelText;
        this.confirmText = confirmText;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.booking_confirm_dialogview);
        ((TextView) findViewById(R.id.bookingdialog_message)).setText(message);
        TextView cancel = (TextView) findViewById(R.id.bookingdialog_cancel);
        TextView confirm = (TextView) findViewById(R.id.bookingdialog_confirm);
        cancel.setText(cancelText);
        confirm.setText(confirmText);
        cancel.setOnClickListener(this);
        confirm.setOnClickListener(this);
    }

    public void setConfirmListener(ConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    @Override
    public void onClick(View v) {
        // Dismiss runs for both buttons. When no listener is set, the confirm button behaves like
        // cancel.
        dismiss();
        if (v.getId() == R.id.bookingdialog_confirm && confirmListener != null) {
            confirmListener.onConfirm();
        }
    }

    public interface ConfirmListener {
        void onConfirm();
    }
}
