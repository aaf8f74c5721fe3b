/*
 * Wraps a distance in metres as a picker option, keeping the number and the label shown for it.
 */
package com.norbenor.carrental.bean;

import com.contrarywind.interfaces.IPickerViewData;

public class RemindDistanceEntity implements IPickerViewData {
    private int distance;
    private String distanceStr;

    public RemindDistanceEntity(int distance) {
        this.distance = distance;
        // The label is built once here. Example: 500 gives "500米", returned by both getDistanceStr
        // and getPickerViewText.
        this.distanceStr = distance + "米";
    }

    public int getDistance() {
        return distance;
    }

    public String getDistanceStr() {
        return distanceStr;
    }

    @Override
    public String getPickerViewText() {
        return distanceStr;
    }
}
