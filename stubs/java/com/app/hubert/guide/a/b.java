/*
 * Stand-in for NewbieGuide's controller (com.github.huburt-Hu:NewbieGuide, obfuscated here as
 * com.app.hubert.guide.a.b), a UI widget that is not served on Maven Central: a small working
 * replacement that shows a guide view in a PopupWindow under its anchor.
 */
package com.app.hubert.guide.a;

import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

public class b {
    private final View anchor;
    private final PopupWindow popupWindow;

    public b(View anchor, View guideView) {
        this.anchor = anchor;
        popupWindow = new PopupWindow(guideView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        popupWindow.setOutsideTouchable(true);
        guideView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /** Shows the guide under its anchor; without an anchor (no row laid out) nothing is shown. */
    public void show() {
        if (anchor != null && anchor.getWindowToken() != null && !popupWindow.isShowing()) {
            popupWindow.showAsDropDown(anchor);
        }
    }

    public boolean isShowing() {
        return popupWindow.isShowing();
    }

    public void dismiss() {
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }
}
