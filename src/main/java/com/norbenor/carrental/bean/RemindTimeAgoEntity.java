/*
 * Wraps a number of minutes as a picker option, keeping the number and the label built from it.
 */
package com.norbenor.carrental.bean;

import com.contrarywind.interfaces.IPickerViewData;

public class RemindTimeAgoEntity implements IPickerViewData {
    private int minute;
    private String minuteStr;

    public RemindTimeAgoEntity(int minute) {
        this.minute = minute;
        // Example: 15 gives "提前15分钟". The same text is returned by getMinuteStr and
        // getPickerViewText.
        this.minuteStr = "提前" + minute + "分钟";
    }

    public int getMinute() {
        return minute;
    }

    public String getMinuteStr() {
        return minuteStr;
    }

    @Override
    public String getPickerViewText() {
        return minuteStr;
    }
}
