/*
 * Stand-in for Android-PickerView 4.x (not served): com.a.a.b.a = builder.OptionsPickerBuilder.
 * The chain keeps the settings the dialog uses (texts, colours, selected option); sizes, spacing,
 * cyclic/outside-cancel flags and the decor view are taken and not used. fI() = build.
 */
package com.a.a.b;

import android.content.Context;
import android.view.ViewGroup;

import com.a.a.d.e;

public class a {
    private final Context context;
    private final e listener;
    private String submitText, cancelText;
    private int submitColor, cancelColor, titleColor, titleBgColor, selected;

    public a(Context context, e listener) {
        this.context = context;
        this.listener = listener;
    }

    /** setSubmitText */
    public a aI(String text) { submitText = text; return this; }

    /** setCancelText */
    public a aJ(String text) { cancelText = text; return this; }

    /** setCancelColor */
    public a as(int color) { cancelColor = color; return this; }

    /** setSubmitColor */
    public a ar(int color) { submitColor = color; return this; }

    /** setSubCalSize */
    public a ax(int size) { return this; }

    /** setTitleSize */
    public a ay(int size) { return this; }

    /** setContentTextSize */
    public a az(int size) { return this; }

    /** setTitleColor */
    public a aw(int color) { titleColor = color; return this; }

    /** setTitleBgColor */
    public a av(int color) { titleBgColor = color; return this; }

    /** setLineSpacingMultiplier */
    public a s(float multiplier) { return this; }

    /** setDividerColor */
    public a aA(int color) { return this; }

    /** setTextColorCenter */
    public a aB(int color) { return this; }

    /** setSelectOptions */
    public a aD(int option) { selected = option; return this; }

    /** setCyclic */
    public a y(boolean cyclic) { return this; }

    /** setOutSideCancelable */
    public a v(boolean cancelable) { return this; }

    /** setDecorView */
    public a a(ViewGroup decorView) { return this; }

    /** build */
    public <T> com.a.a.f.b<T> fI() {
        return new com.a.a.f.b<T>(context, listener, submitText, cancelText, submitColor, cancelColor, titleColor, titleBgColor, selected);
    }
}
