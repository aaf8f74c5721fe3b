/*
 * Progress dialog for a named operation. It starts with 正在 plus the name, and showResult replaces
 * that text with the outcome and makes the dialog cancelable.
 */
package com.norbenor.carrental.ui.dialog;

import android.content.Context;

/**
 * 蓝牙开锁/锁车进度：操作中、成功、失败（附原因），有结果后可关闭
 */
public class LoadingDialog2 extends LoadingDialog {
    private String operationName;

    public LoadingDialog2(Context context, String operationName) {
        super(context, "正在" + operationName + "...");
        this.operationName = operationName;
    }

    public void showSuccess() {
        showResult(true, "", "");
    }

    public void showResult(boolean success, String title, String message) {
        // Example: operationName 开锁, success false and message 超时 give 开锁失败：超时. A null or empty
        // message leaves just 开锁失败.
        String text = operationName + (success ? "成功" : "失败");
        if (message != null && message.length() > 0) {
            text = text + "：" + message;
        }
        setMsgText(text);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }
}
