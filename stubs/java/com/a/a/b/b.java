/*
 * Stand-in for Android-PickerView 4.x (not served): com.a.a.b.b = builder.TimePickerBuilder. The
 * chain keeps the settings the dialog uses (type, texts, colours); sizes, spacing, labels and the
 * decor view are taken and not used. fJ() = build.
 */
package com.a.a.b;

import android.content.Context;
import android.view.ViewGroup;

import com.a.a.d.g;
import com.a.a.f.c;

public class b {
    private final Context context;
    private final g listener;
    private boolean[] type;
    private String submitText, cancelText, titleText;
    private int submitColor, cancelColor, titleColor, titleBgColor;

    public b(Context context, g listener) {
        this.context = context;
        this.listener = listener;
    }

    /** setType */
    public b c(boolean[] type) { this.type = type; return this; }

    /** setSubmitText */
    public b aL(String text) { submitText = text; return this; }

    /** setCancelText */
    public b aM(String text) { cancelText = text; return this; }

    /** setCancelColor */
    public b aG(int color) { cancelColor = color; return this; }

    /** setSubmitColor */
    public b aF(int color) { submitColor = color; return this; }

    /** setSubCalSize */
    public b aK(int size) { return this; }

    /** setTitleText */
    public b aN(String text) { titleText = text; return this; }

    /** setTitleSize */
    public b aL(int size) { return this; }

    /** setTitleColor */
    public b aJ(int color) { titleColor = color; return this; }

    /** setTitleBgColor */
    public b aI(int color) { titleBgColor = color; return this; }

    /** setLineSpacingMultiplier */
    public b t(float multiplier) { return this; }

    /** setDividerColor */
    public b aN(int color) { return this; }

    /** setTextColorCenter */
    public b aP(int color) { return this; }

    /** setContentTextSize */
    public b aM(int size) { return this; }

    /** setLabel */
    public b b(String year, String month, String day, String hours, String mins, String seconds) { return this; }

    /** isCenterLabel */
    public b z(boolean centerLabel) { return this; }

    /** setDecorView */
    public b b(ViewGroup decorView) { return this; }

    /** build */
    public c fJ() {
        return new c(context, listener, type, submitText, cancelText, submitColor, cancelColor, titleText, titleColor, titleBgColor);
    }
}
