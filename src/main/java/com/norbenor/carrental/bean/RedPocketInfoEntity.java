/*
 * Carries RedPocketInfo details inside a response: an amount, an expiry time, a return address, a
 * target area code and an int return-limit flag. The inner type implements Parcelable so it can
 * pass between Android components. Its writeToParcel and Parcel constructor mirror each other
 * field by field. Neither getData nor getRedBagInfo guards against null, so callers must check
 * both levels.
 */
package com.norbenor.carrental.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.norbenor.carrental.network.BaseEntity;

public class RedPocketInfoEntity extends BaseEntity {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private RedPocketInfo redBagInfo;

        public RedPocketInfo getRedBagInfo() {
            return redBagInfo;
        }

        public static class RedPocketInfo implements Parcelable {
            private double redBagAmount;
            private String validEndTime;
            private String backAddress;
            private String toAreaCode;
            private int limitToBack;

            protected RedPocketInfo(Parcel in) {
                // Reads a double, three strings, then an int, matching writeToParcel. Changing one
                // order without the other corrupts every later field.
                redBagAmount = in.readDouble();
                validEndTime = in.readString();
                backAddress = in.readString();
                toAreaCode = in.readString();
                limitToBack = in.readInt();
            }

            /**
             * Android finds this field by name to recreate instances. newArray returns an array of
             * nulls.
             */
            public static final Creator<RedPocketInfo> CREATOR = new Creator<RedPocketInfo>() {
                @Override
                public RedPocketInfo createFromParcel(Parcel in) {
                    return new RedPocketInfo(in);
                }

                @Override
                public RedPocketInfo[] newArray(int size) {
                    return new RedPocketInfo[size];
                }
            };

            public double getRedBagAmount() {
                return redBagAmount;
            }

            public String getValidEndTime() {
                return validEndTime;
            }

            public String getBackAddress() {
                return backAddress;
            }

            public String getToAreaCode() {
                return toAreaCode;
            }

            public int getLimitToBack() {
                return limitToBack;
            }

            @Override
            public int describeContents() {
                // 0 means no file descriptors are written.
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                // flags is ignored. The five fields go out in the order the constructor reads
                // them.
                dest.writeDouble(redBagAmount);
                dest.writeString(validEndTime);
                dest.writeString(backAddress);
                dest.writeString(toAreaCode);
                dest.writeInt(limitToBack);
            }
        }
    }
}
