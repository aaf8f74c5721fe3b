/*
 * Holds a list of short-rent configurations, each with an id, a name, a duration and three prices.
 * Each configuration implements the picker interface and shows its name, so the list can feed a
 * picker directly. A null data object or list comes back as a new empty one, which is not stored.
 */
package com.norbenor.carrental.bean;

import com.contrarywind.interfaces.IPickerViewData;
import com.norbenor.carrental.network.BaseEntity;

import java.util.ArrayList;
import java.util.List;

public class ShortRentConfigListEntity extends BaseEntity {

    private Data data;

    public Data getData() {
        if (data == null) {
            return new Data();
        }
        return data;
    }

    public static class Data {
        private List<ShortRentConfig> confList;

        public List<ShortRentConfig> getConfList() {
            // A present list is returned as stored, not copied, so changes to it stay in this
            // entity.
            if (confList == null) {
                return new ArrayList<>();
            }
            return confList;
        }

        public static class ShortRentConfig implements IPickerViewData {
            private int confId;
            private String confName;
            private int duration;
            /**
             * Prices are raw doubles. No getter here formats them.
             */
            private double unitPrice;
            private double originalPrice;
            private double payPrice;

            public int getConfId() {
                return confId;
            }

            public String getConfName() {
                return confName;
            }

            public int getDuration() {
                return duration;
            }

            public double getUnitPrice() {
                return unitPrice;
            }

            public double getOriginalPrice() {
                return originalPrice;
            }

            public double getPayPrice() {
                return payPrice;
            }

            @Override
            public String getPickerViewText() {
                return confName;
            }
        }
    }
}
