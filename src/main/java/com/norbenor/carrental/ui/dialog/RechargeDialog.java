/*
 * Turns the generic confirm dialog into a cancel/recharge prompt that shows the given server
 * message, and turns the base confirm callback into one onRecharge call on the listener that is
 * supplied.
 */
package com.norbenor.carrental.ui.dialog;

import android.content.Context;

/**
 * 余额不足（3040）时的提示：显示服务端的提示语，"去充值"回调后关闭
 */
public class RechargeDialog extends ConfirmDialog {

    public RechargeDialog(Context context, String message) {
        super(context, message, "取消", "去充值");
    }

    public void setRechargeListener(final RechargeListener rechargeListener) {
        setConfirmListener(new ConfirmListener() {
            @Override
            public void onConfirm() {
                rechargeListener.onRecharge();
            }
        });
    }

    public interface RechargeListener {
        void onRecharge();
    }
}
