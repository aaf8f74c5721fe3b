/*
 * Stand-in for Android-PickerView 4.x (not served): com.a.a.f.b = view.OptionsPickerView, a
 * one-wheel dialog over the items' IPickerViewData texts (or toString). Submit hands the picked
 * index to the listener.
 */
package com.a.a.f;

import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;

import com.a.a.d.e;
import com.contrarywind.interfaces.IPickerViewData;

import java.util.ArrayList;
import java.util.List;

public class b<T> extends PickerDialog {
    private final e listener;
    private final NumberPicker picker;
    private final int selected;
    private List<T> items = new ArrayList<T>();

    public b(Context context, e listener, String submitText, String cancelText, int submitColor, int cancelColor,
             int titleColor, int titleBgColor, int selected) {
        super(context, submitText, cancelText, submitColor, cancelColor, null, titleColor, titleBgColor);
        this.listener = listener;
        this.selected = selected;
        picker = wheel("options1", 0, 0, 0);
    }

    /** setTitleText */
    public void aO(String text) {
        title.setText(text);
    }

    /** setPicker: the items to choose from, the configured one selected. */
    public void l(List<T> items) {
        this.items = items == null ? new ArrayList<T>() : items;
        String[] texts = new String[Math.max(1, this.items.size())];
        texts[0] = "";
        for (int i = 0; i < this.items.size(); i++) {
            T item = this.items.get(i);
            texts[i] = item instanceof IPickerViewData ? ((IPickerViewData) item).getPickerViewText() : String.valueOf(item);
        }
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        picker.setMaxValue(texts.length - 1);
        picker.setDisplayedValues(texts);
        picker.setValue(Math.min(Math.max(0, selected), texts.length - 1));
    }

    /** The items last given to l. */
    public List<T> fV() {
        return items;
    }

    @Override
    void onSubmit(View v) {
        if (listener != null && !items.isEmpty()) {
            listener.a(picker.getValue(), 0, 0, v);
        }
    }
}
