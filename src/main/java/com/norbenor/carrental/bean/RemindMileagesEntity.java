/*
 * Wraps a mileage in kilometres as a picker option, keeping the number and its display label.
 */
package com.norbenor.carrental.bean;

import com.contrarywind.interfaces.IPickerViewData;

public class RemindMileagesEntity implements IPickerViewData {
    private int mileage;
    private String mileageStr;

    public RemindMileagesEntity(int mileage) {
        this.mileage = mileage;
        // Example: 100 gives "100km以上". The label is fixed at construction, and getPickerViewText
        // returns it.
        this.mileageStr = mileage + "km以上";
    }

    public int getMileage() {
        return mileage;
    }

    public String getMileageStr() {
        return mileageStr;
    }

    @Override
    public String getPickerViewText() {
        return mileageStr;
    }
}
