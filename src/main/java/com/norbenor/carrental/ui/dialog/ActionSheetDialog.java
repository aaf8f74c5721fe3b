/*
 * Base class for full-width sheet dialogs that sit at the bottom of the screen and use the
 * ActionSheetDialogStyle theme.
 */
package com.norbenor.carrental.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.norbenor.carrental.R;

/**
 * 底部弹出、与屏幕同宽的对话框
 */
public class ActionSheetDialog extends Dialog {

    public ActionSheetDialog(Context context) {
        super(context, R.style.ActionSheetDialogStyle);
    }

    /**
     * Subclasses call this from onCreate in place of setContentView. Bottom gravity pins the
     * window to the lower edge. MATCH_PARENT width with WRAP_CONTENT height spans the screen but
     * stays only as tall as the layout.
     */
    protected void setContentAtBottom(int layoutResId) {
        setContentView(layoutResId);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
    }
}
