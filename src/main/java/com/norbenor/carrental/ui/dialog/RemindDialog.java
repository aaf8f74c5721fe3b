/*
 * Shows a reminder dialog that cannot be cancelled, with the remind_text string followed by the
 * user's free-cancel count and 次. Each of its two buttons only forwards to the
 * ClickListenerInterface and does not dismiss the dialog itself, so closing the dialog is left to
 * the listener's code.
 */
package com.norbenor.carrental.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.norbenor.carrental.R;
import com.norbenor.carrental.utils.AccountManager;

public class RemindDialog extends Dialog implements View.OnClickListener {
    private Context context;
    private TextView tvCancel;
    private TextView tvConfirm;
    private TextView tvremindtext;
    private ClickListenerInterface clickListenerInterface;

    public RemindDialog(Context context) {
        super(context,R.style.loading_dialog);
        this.context = context;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reservecar_remind_dialogview);
        tvConfirm = (TextView) findViewById(R.id.remind_tvconfirm);
        tvCancel = (TextView) findViewById(R.id.remind_tvcancle);
        tvremindtext = (TextView) findViewById(R.id.remind_text);
        tvConfirm.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
        // 设置对话框
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        // The count is read once, when the dialog is first created, and AccountManager must
        // already hold user info at that point. Example: a count of 2 appends 2次 to the reminder
        // text.
        int cancanceltimes = AccountManager.getInstance().getUserInfo().getCanFreeCancelCount();
        tvremindtext.setText(context.getResources().getText(R.string.remind_text).toString()+cancanceltimes+"次");
    }

    private void init() {

    }

    /**
     * The listener must be set before a button is tapped, because onClick calls it without a null
     * check.
     */
    public void setClicklistener(ClickListenerInterface clickListenerInterface) {
        this.clickListenerInterface = clickListenerInterface;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.remind_tvconfirm:
                clickListenerInterface.doConfirm();
                break;
            case R.id.remind_tvcancle:
                clickListenerInterface.doCancel();
                break;
        }
    }


    public interface ClickListenerInterface {
        public void doConfirm();
        public void doCancel();
    }
}
