/*
 * Shows a loading dialog that cannot be cancelled, with an animated image and a message. When no
 * message is given, the message is the dialog_loading_default string.
 */
package com.norbenor.carrental.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.norbenor.carrental.R;

/**
 *加载动画自定义对话框
 */
public class LoadingDialog extends Dialog {
    private Context context;
    private TextView tv_loading;
    private ImageView iv_loading;
    private String msg;

    public LoadingDialog(Context context) {
        this(context, context.getString(R.string.dialog_loading_default));
    }

    public LoadingDialog(Context context, String msg) {
        super(context, R.style.loading_dialog);
        this.context = context;
        this.msg = msg;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.loading_dialog);

        tv_loading = (TextView) findViewById(R.id.loading_text);
        iv_loading = (ImageView) findViewById(R.id.loading_image);
        tv_loading.setText(msg);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The cast requires the layout's loading image to hold an AnimationDrawable. Starting it
        // in onStart means the animation starts each time the dialog is shown.
        AnimationDrawable animation = (AnimationDrawable) iv_loading.getDrawable();
        animation.start();
    }

    /**
     * Can be called before or after the dialog is created. The text is kept in msg, which onCreate
     * applies, and the view is updated at once only when it already exists.
     */
    public void setMsgText(String msg) {
        this.msg = msg;
        if (tv_loading != null) {
            tv_loading.setText(this.msg);
        }
    }
}
