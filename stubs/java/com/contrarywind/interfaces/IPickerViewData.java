// Stand-in for Android-PickerView (wheel picker UI widget, not served on Maven Central): an option's text.
package com.contrarywind.interfaces;

public interface IPickerViewData {
    String getPickerViewText();
}
