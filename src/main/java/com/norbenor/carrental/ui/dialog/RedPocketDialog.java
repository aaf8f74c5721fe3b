/*
 * Explains a red-pocket car's reward terms before booking. onCreate builds one message from the
 * amount, formatted to two decimals, adds optional deadline and return-address lines, and sends
 * both buttons' clicks to this dialog. Every click dismisses first, and only the confirm button
 * then notifies the listener, if one has been set.
 */
package com.norbenor.carrental.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.norbenor.carrental.R;
import com.norbenor.carrental.bean.RedPocketInfoEntity;
import com.norbenor.carrental.utils.AppUtils;

/**
 * 红包车说明：红包金额、领取条件（截止时间、还车地点），确认后继续预订
 */
public class RedPocketDialog extends Dialog implements View.OnClickListener {
    private RedPocketInfoEntity.Data.RedPocketInfo redPocketInfo;
    private RedPocketListener redPocketListener;

    public RedPocketDialog(Context context, RedPocketInfoEntity.Data.RedPocketInfo redPocketInfo) {
        super(context, R.style.loading_dialog);
        this.redPocketInfo = redPocketInfo;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.booking_confirm_dialogview);
        // redPocketInfo is read without a null check, so the constructor needs a non-null info; an
        // amount of 12.5 shows as 12.50.
        String text = "这是一辆红包车，按要求还车可得" + AppUtils.formatAmount(redPocketInfo.getRedBagAmount()) + "元红包";
        // A null or empty deadline or address leaves out the whole line, label included, rather
        // than showing it blank.
        if (!TextUtils.isEmpty(redPocketInfo.getValidEndTime())) {
            text += "\n还车截止时间：" + redPocketInfo.getValidEndTime();
        }
        if (!TextUtils.isEmpty(redPocketInfo.getBackAddress())) {
            text += "\n还车地点：" + redPocketInfo.getBackAddress();
        }
        ((TextView) findViewById(R.id.bookingdialog_message)).setText(text);
        TextView cancel = (TextView) findViewById(R.id.bookingdialog_cancel);
        TextView confirm = (TextView) findViewById(R.id.bookingdialog_confirm);
        cancel.setText("取消");
        confirm.setText("确认预订");
        cancel.setOnClickListener(this);
        confirm.setOnClickListener(this);
    }

    public void setRedPocketListener(RedPocketListener redPocketListener) {
        this.redPocketListener = redPocketListener;
    }

    @Override
    public void onClick(View v) {
        // Dismissing before the callback means the listener runs with the dialog already closed,
        // and cancel only closes it.
        dismiss();
        if (v.getId() == R.id.bookingdialog_confirm && redPocketListener != null) {
            redPocketListener.onConfirm();
        }
    }

    public interface RedPocketListener {
        void onConfirm();
    }
}
