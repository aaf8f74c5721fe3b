/*
 * Stand-in for Android-PickerView 4.x (com.contrarywind:Android-PickerView, a wheel picker UI
 * widget not served on Maven Central), under the obfuscated names the app calls:
 * com.a.a.d.g = listener.OnTimeSelectListener.
 */
package com.a.a.d;

import android.view.View;

import java.util.Date;

public interface g {
    /** onTimeSelect */
    void a(Date date, View v);
}
