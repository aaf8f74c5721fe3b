/*
 * Holds a response listing deposit options, each with an id, name, amount, serial and remark. Null
 * data and a null list become empty objects, and an empty remark falls back to "---". The amount
 * is handed out only as text from AppUtils.formatAmount.
 */
package com.norbenor.carrental.bean;

import android.text.TextUtils;

import com.norbenor.carrental.network.BaseEntity;
import com.norbenor.carrental.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;


public class DepositConfigListEntity extends BaseEntity {


    private Data data;

    public Data getData() {
        if (data == null) return new Data();
        return data;
    }

    public static class Data {
        private List<DepositConfigEntity> conf;

        /**
         * A fresh empty list is returned when conf is absent, and it is not stored.
         */
        public List<DepositConfigEntity> getConf() {
            if (conf == null) return new ArrayList<>();
            return conf;
        }

        public static class DepositConfigEntity {

            private int depositConfigId;
            private String depositConfigName;
            private double amount;
            private int serial;
            private String remark;

            public int getDepositConfigId() {
                return depositConfigId;
            }

            public String getDepositConfigName() {
                return depositConfigName;
            }

            /**
             * Returns the formatted string; no getter here exposes the raw double.
             */
            public String getAmount() {
                return AppUtils.formatAmount(amount);
            }

            /**
             * A null or empty remark reads as "---".
             */
            public String getRemark() {
                if(TextUtils.isEmpty(remark))
                    return "---";
                return remark;
            }

            /**
             * Returned as stored; conf is not sorted by serial here.
             */
            public int getSerial() {
                return serial;
            }

        }
    }
}
