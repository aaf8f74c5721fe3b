/*
 * Offers an app update in a custom layout. setData supplies an UpdateAppEntity, and onStart shows
 * its version name and prompt text and wires the two buttons. Each button first dismisses the
 * dialog and then tells the optional OnDialogListener whether the user chose update or close.
 */
package com.norbenor.carrental.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.norbenor.carrental.R;
import com.norbenor.carrental.bean.UpdateAppEntity;

/**
 * 功能: apk升级提示dialog
 */
public class UpdateDialog extends AlertDialog {
    private TextView tv_version;
    private TextView tv_reason;
    private TextView btn_update;
    private TextView btn_close;

    /**
     * setData must fill this before show(), because onStart reads it without a null check.
     */
    private UpdateAppEntity mData;
    private OnDialogListener listener = null;

    public UpdateDialog(Context context) {
        super(context);
    }

    public UpdateDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public UpdateDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.updatedialogview);
        btn_close = (TextView) findViewById(R.id.btn_close);
        btn_update = (TextView) findViewById(R.id.btn_update);
        tv_reason = (TextView) findViewById(R.id.tv_update_reason);
        tv_version = (TextView) findViewById(R.id.tv_update_version);
        // Back does not dismiss the dialog, so only the two buttons close it.
        setCancelable(false);
    }

    /**
     * Runs on every show, so data given through setData between shows is read again and the click
     * listeners are attached again.
     */
    @Override
    protected void onStart() {
        super.onStart();
        tv_version.setText("新版本：" + mData.getData().getApp().getScn());
        tv_reason.setText(mData.getData().getApp().getPrompt());
        btn_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isShowing()) {
                    dismiss();
                }
                if (listener != null) {
                    listener.onConfirm();
                }
            }
        });
        btn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isShowing()) {
                    dismiss();
                }
                if (listener != null) {
                    listener.onCanceled();
                }
            }
        });
    }

    public void setData(UpdateAppEntity updateAppEntity) {
        mData = updateAppEntity;
    }

    public void setOnDialogListener(OnDialogListener listener) {
        this.listener = listener;
    }


    public interface OnDialogListener {
        void onConfirm();

        void onCanceled();
    }

}
