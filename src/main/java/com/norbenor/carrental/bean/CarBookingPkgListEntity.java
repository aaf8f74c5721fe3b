/*
 * Response bean listing booking packages, each with name, prices, duration, mileage, deductible
 * options, a time limit and a validity window. getData and getConfList fall back to new empty
 * objects so callers can loop without null checks. Each package is Parcelable for handing between
 * Android components, so its parcel constructor and writeToParcel have to agree on field order and
 * types.
 */
package com.norbenor.carrental.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.norbenor.carrental.network.BaseEntity;

import java.util.ArrayList;

public class CarBookingPkgListEntity extends BaseEntity {

    private Data data;

    public Data getData() {
        if (data == null) {
            return new Data();
        }
        return data;
    }

    public static class Data {

        /**
         * Declared as ArrayList rather than List, so it can go directly to Bundle and Intent
         * methods that require an ArrayList of Parcelables.
         */
        private ArrayList<CarBookingPkgEntity> confList;

        public ArrayList<CarBookingPkgEntity> getConfList() {
            if (confList == null) {
                return new ArrayList<>();
            }
            return confList;
        }

        public static class CarBookingPkgEntity implements Parcelable {
            /**
             * Android finds this static CREATOR by name when unparcelling; createFromParcel
             * delegates to the parcel constructor, and newArray only allocates an empty array of
             * the given size.
             */
            public static final Parcelable.Creator<CarBookingPkgEntity> CREATOR = new Parcelable.Creator<CarBookingPkgEntity>() {
                @Override
                public CarBookingPkgEntity createFromParcel(Parcel source) {
                    return new CarBookingPkgEntity(source);
                }

                @Override
                public CarBookingPkgEntity[] newArray(int size) {
                    return new CarBookingPkgEntity[size];
                }
            };

            private int pkgId;
            private String pkgName;
            private double originalPrice;
            private double amount;
            private double timeLong;
            private int mileage;
            private double noDeductiblesPrice;
            private int noDeductiblesSuperpose;
            private int timeLimit;
            private String validStartTime;
            private String validEndTime;
            private String detail;

            /**
             * Reads twelve values in write order: int, string, three doubles, int, double, two
             * ints, three strings; a new field must be inserted at the same position here and in
             * writeToParcel.
             */
            protected CarBookingPkgEntity(Parcel in) {
                this.pkgId = in.readInt();
                this.pkgName = in.readString();
                this.originalPrice = in.readDouble();
                this.amount = in.readDouble();
                this.timeLong = in.readDouble();
                this.mileage = in.readInt();
                this.noDeductiblesPrice = in.readDouble();
                this.noDeductiblesSuperpose = in.readInt();
                this.timeLimit = in.readInt();
                this.validStartTime = in.readString();
                this.validEndTime = in.readString();
                this.detail = in.readString();
            }

            public int getPkgId() {
                return pkgId;
            }

            public String getPkgName() {
                return pkgName;
            }

            /**
             * 获取 原价
             */
            public double getOriginalPrice() {
                return originalPrice;
            }


            public double getAmount() {
                return amount;
            }

            /**
             * timeLong is a double while mileage and timeLimit are ints, so each needs the
             * matching read and write call in the parcel methods.
             */
            public double getTimeLong() {
                return timeLong;
            }

            public int getMileage() {
                return mileage;
            }

            public double getNoDeductiblesPrice() {
                return noDeductiblesPrice;
            }


            public int getNoDeductiblesSuperpose() {
                return noDeductiblesSuperpose;
            }

            public int getTimeLimit() {
                return timeLimit;
            }

            /**
             * 获取 预订套餐有效期-起始日期
             */
            public String getValidStartTime() {
                return validStartTime;
            }

            /**
             * 获取 预订套餐有效期-结束日期
             */
            public String getValidEndTime() {
                return validEndTime;
            }

            public String getDetail() {
                return detail;
            }

            @Override
            public int describeContents() {
                // No file descriptors are written, so 0 is returned.
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                // Write order mirrors the parcel constructor exactly; a mismatch in order or type
                // would assign values to the wrong fields.
                dest.writeInt(this.pkgId);
                dest.writeString(this.pkgName);
                dest.writeDouble(this.originalPrice);
                dest.writeDouble(this.amount);
                dest.writeDouble(this.timeLong);
                dest.writeInt(this.mileage);
                dest.writeDouble(this.noDeductiblesPrice);
                dest.writeInt(this.noDeductiblesSuperpose);
                dest.writeInt(this.timeLimit);
                dest.writeString(this.validStartTime);
                dest.writeString(this.validEndTime);
                dest.writeString(this.detail);
            }
        }
    }
}
