/*
 * Holds a response listing member packages. Each package has an id, name, amount, time lengths, a
 * daily free count, remark, area, end date and a buy flag. Null data and a null list become empty
 * objects. getPkgAmount is the only derived value: it formats the amount as text, and the other
 * getters pass fields through.
 */
package com.norbenor.carrental.bean;

import com.norbenor.carrental.network.BaseEntity;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;


public class MemPackageConfigListEntity extends BaseEntity {


    private Data data;

    public Data getData() {
        if (data == null) return new Data();
        return data;
    }

    public static class Data {
        private List<MemPackageConfigEntity> configs;

        public List<MemPackageConfigEntity> getConfigs() {
            // The empty list given for a null field is new on each call and not stored.
            if (configs == null) return new ArrayList<>();
            return configs;
        }

        public static class MemPackageConfigEntity {

            private int pkgId;
            private String pkgName;
            private double pkgAmount;
            private int pkgTimeLong;
            private int dayFreeTimes;
            private int onceTimeLong;
            private String remark;
            private String areaName;
            private String pkgEndDate;
            private int isBuy;

            /**
             * Sets only the id and name. Every other field keeps its Java default, so pkgAmount
             * stays 0.0 and the string fields stay null.
             */
            public MemPackageConfigEntity(int pkgId, String pkgName) {
                this.pkgId = pkgId;
                this.pkgName = pkgName;
            }

            public int getPkgId() {
                return pkgId;
            }

            public String getPkgName() {
                return pkgName;
            }

            public String getPkgAmount() {
                // Shows at most two decimals and drops trailing zeros, rounding half-even: 12.50
                // gives "12.5" and 30.0 gives "30". The decimal separator follows the default
                // locale, and a new formatter is built on every call.
                DecimalFormat df = new DecimalFormat("#####.##");
                return df.format(pkgAmount);
            }

            public int getPkgTimeLong() {
                return pkgTimeLong;
            }

            public int getDayFreeTimes() {
                return dayFreeTimes;
            }

            public int getOnceTimeLong() {
                return onceTimeLong;
            }

            public String getRemark() {
                return remark;
            }

            public String getAreaName() {
                return areaName;
            }

            public String getPkgEndDate() {
                return pkgEndDate;
            }

            /**
             * The flag is returned as the raw int.
             */
            public int getIsBuy() {
                return isBuy;
            }
        }
    }
}
