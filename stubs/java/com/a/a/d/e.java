/*
 * Stand-in for Android-PickerView 4.x (not served): com.a.a.d.e = listener.OnOptionsSelectListener.
 */
package com.a.a.d;

import android.view.View;

public interface e {
    /** onOptionsSelect */
    void a(int options1, int options2, int options3, View v);
}
