/*
 * ConfirmDialog variant that asks before dropping no-deductible cover. 不需要 confirms and 保留
 * cancels.
 */
package com.norbenor.carrental.ui.dialog;

import android.content.Context;

/**
 * 取消不计免赔前的确认框：确认后回调，两个按钮都会关闭对话框
 */
public class NoCompensateDialog extends ConfirmDialog {

    public NoCompensateDialog(Context context) {
        super(context, "不计免赔可免除车辆损失的自付部分，确定不需要不计免赔吗？", "保留", "不需要");
    }
}
