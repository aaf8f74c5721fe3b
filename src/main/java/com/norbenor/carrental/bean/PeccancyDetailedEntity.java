/*
 * Carries the details of one violation record tied to a rental: the car and its plate, pick-up and
 * return times, and the violation's date, code, place and description. It also holds fee, point,
 * penalty-day and status numbers. Every getter returns its field unchanged except getFineFee,
 * which formats the fine as text. getData has no null guard, so it returns null when no data
 * object is set.
 */
package com.norbenor.carrental.bean;

import com.norbenor.carrental.network.BaseEntity;

import java.text.DecimalFormat;

public class PeccancyDetailedEntity extends BaseEntity {
    private Data data;

    public Data getData() {
        // No fallback object is made here, unlike the list entities, so callers must check for
        // null.
        return data;
    }

    public static class Data {
        private long violId;
        private int carId;
        private String lpn;
        private String carModelName;
        private int seat;
        private String bodyType;
        private String pickTime;
        private String backTime;
        private String violDate;
        private String violCode;
        private double fineFee;
        private int decDriverPoint;
        private double pointFee;
        private String violDesc;
        private String violAddr;
        private int disposeStatus;
        private int isAgent;
        private double otherFee;
        private double dealFee;
        private int breakDays;
        private double breakFee;
        private int isPay;
        private String stopRentTime;
        private boolean canRent;
        private int occrBreakDays;

        public long getViolId() {
            return violId;
        }

        public int getCarId() {
            return carId;
        }

        public String getLpn() {
            return lpn;
        }

        public String getCarModelName() {
            return carModelName;
        }

        public int getSeat() {
            return seat;
        }

        public String getBodyType() {
            return bodyType;
        }

        public String getPickTime() {
            return pickTime;
        }

        public String getBackTime() {
            return backTime;
        }

        public String getViolDate() {
            return violDate;
        }

        public String getViolCode() {
            return violCode;
        }

        public String getFineFee() {
            // The pattern keeps at most two decimals and drops trailing zeros, and drops the
            // separator when the fraction is zero: 200.0 gives "200", 12.5 gives "12.5", 3.456
            // gives "3.46". DecimalFormat rounds half-even by default, so 0.125 gives "0.12". It
            // uses the default locale's decimal separator and prints integer parts longer than six
            // digits in full. A new instance per call means none is shared between threads.
            DecimalFormat df = new DecimalFormat("######.##");
            return df.format(fineFee);
        }

        public int getDecDriverPoint() {
            return decDriverPoint;
        }

        /**
         * Unlike getFineFee, the other fee getters return the raw double with no formatting.
         */
        public double getPointFee() {
            return pointFee;
        }

        public String getViolDesc() {
            return violDesc;
        }

        public String getViolAddr() {
            return violAddr;
        }

        public int getDisposeStatus() {
            return disposeStatus;
        }

        public int getIsAgent() {
            return isAgent;
        }

        public double getOtherFee() {
            return otherFee;
        }

        public double getDealFee() {
            return dealFee;
        }

        public int getBreakDays() {
            return breakDays;
        }

        public double getBreakFee() {
            return breakFee;
        }

        public int getIsPay() {
            return isPay;
        }

        public String getStopRentTime() {
            return stopRentTime;
        }

        /**
         * The field is a primitive, so it reads false when never set.
         */
        public boolean getCanRent() {
            return canRent;
        }

        public int getOccrBreakDays() {
            return occrBreakDays;
        }
    }
}
