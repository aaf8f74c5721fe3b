/*
 * Part of the Android-PickerView stand-in (not served): the dialog both pickers show, a title bar
 * (cancel, title, submit) over a row of android.widget.NumberPicker wheels. Views carry tags
 * ("cancel", "title", "submit", and each wheel's name) instead of the library's ids.
 */
package com.a.a.f;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

/**
 * Builds a vertical layout with a title bar over a row of wheels. Subclasses add wheels through
 * wheel and get onSubmit, which runs after the submit button has already dismissed the dialog.
 * Cancel only dismisses, and a colour of 0 keeps the TextView's default text colour.
 */
abstract class PickerDialog extends Dialog {
    final LinearLayout wheels;
    final TextView title;

    PickerDialog(Context context, String submitText, String cancelText, int submitColor, int cancelColor,
                 String titleText, int titleColor, int titleBgColor) {
        super(context);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout bar = new LinearLayout(context);
        bar.setBackgroundColor(titleBgColor);
        TextView cancel = button(context, cancelText == null ? "取消" : cancelText, cancelColor, "cancel");
        title = button(context, titleText == null ? "" : titleText, titleColor, "title");
        TextView submit = button(context, submitText == null ? "确定" : submitText, submitColor, "submit");
        bar.addView(cancel);
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(submit);
        wheels = new LinearLayout(context);
        wheels.setGravity(Gravity.CENTER);
        root.addView(bar);
        root.addView(wheels);
        setContentView(root);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                onSubmit(v);
            }
        });
    }

    private static TextView button(Context context, String text, int color, String tag) {
        TextView view = new TextView(context);
        view.setText(text);
        if (color != 0) {
            view.setTextColor(color);
        }
        view.setGravity(Gravity.CENTER);
        view.setPadding(24, 16, 24, 16);
        view.setTag(tag);
        return view;
    }

    NumberPicker wheel(String tag, int min, int max, int value) {
        NumberPicker picker = new NumberPicker(getContext());
        picker.setTag(tag);
        picker.setMinValue(min);
        picker.setMaxValue(max);
        picker.setValue(value);
        wheels.addView(picker);
        return picker;
    }

    abstract void onSubmit(View v);
}
