/*
 * Holds a response describing one reminder alarm. It records the place by name, address and
 * coordinates, the alarm distance, minutes and mileage, several int flags, status, string time
 * stamps, a car count and an area code. getData never returns null, but getAlarm passes null
 * through. Callers must check the alarm before reading any of its fields.
 */
package com.norbenor.carrental.bean;

import com.norbenor.carrental.network.BaseEntity;


public class HasCarRemindInfoEntity extends BaseEntity {


    private Data data;

    public Data getData() {
        if (data == null) return new Data();
        return data;
    }

    public static class Data {

        private HasCarRemindAlarm alarm;

        /**
         * Can be null even when data is present.
         */
        public HasCarRemindAlarm getAlarm() {
            return alarm;
        }

        public static class HasCarRemindAlarm {

            private String useCarAddressName;
            private String useCarAddress;
            /**
             * Coordinates default to 0.0 when absent, and nothing here checks for that.
             */
            private double useCarLat;
            private double useCarLng;
            private int alarmDistance;
            private int alarmMin;
            private int mileage;
            /**
             * noDeductibles, autoOrder and status are ints whose values are not interpreted in
             * this class.
             */
            private int noDeductibles;
            private int autoOrder;
            private int status;
            /**
             * creatTime, alarmStartTime and useCarTime stay as raw strings and are never parsed
             * here.
             */
            private String creatTime;
            private String alarmStartTime;
            /**
             * carNum is returned as stored, with no range check.
             */
            private int carNum;
            private String areaCode;
            private String useCarTime;

            public String getUseCarTime() {
                return useCarTime;
            }

            public String getAreaCode() {
                return areaCode;
            }

            public String getUseCarAddressName() {
                return useCarAddressName;
            }

            public String getUseCarAddress() {
                return useCarAddress;
            }

            public double getUseCarLat() {
                return useCarLat;
            }

            public double getUseCarLng() {
                return useCarLng;
            }

            public int getAlarmDistance() {
                return alarmDistance;
            }

            public int getMileage() {
                return mileage;
            }

            public int getAlarmMin() {
                return alarmMin;
            }

            public String getAlarmStartTime() {
                return alarmStartTime;
            }

            public int getAutoOrder() {
                return autoOrder;
            }

            public int getNoDeductibles() {
                return noDeductibles;
            }

            public int getStatus() {
                return status;
            }

            public String getCreatTime() {
                return creatTime;
            }

            public int getCarNum() {
                return carNum;
            }
        }
    }
}
