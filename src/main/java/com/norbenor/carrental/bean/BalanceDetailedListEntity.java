/*
 * Response bean for one page of balance change records, with the current page number and the page
 * count. The wrapper and list getters return new empty objects when data is missing. Each record
 * is Parcelable so it can be passed between Android components, which requires its parcel
 * constructor and writeToParcel to keep the same field order.
 */
package com.norbenor.carrental.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.norbenor.carrental.network.BaseEntity;

import java.util.ArrayList;
import java.util.List;

public class BalanceDetailedListEntity extends BaseEntity {

    private Data data;

    public Data getData() {
        if (data == null) {
            return new Data();
        }
        return data;
    }

    public static class Data {
        /**
         * These are primitives, so unset page values read as 0.
         */
        private int pageCount;
        private int pageNo;
        private List<BalanceDetailedEntity> detailList;

        public int getPageNo() {
            return pageNo;
        }

        public int getPageCount() {
            return pageCount;
        }

        public List<BalanceDetailedEntity> getDetailList() {
            // A new empty list is returned on each call, so adding to it does not change this
            // Data.
            if (detailList == null) {
                return new ArrayList<>();
            }
            return detailList;
        }

        public static class BalanceDetailedEntity implements Parcelable {
            private long sn;
            private String bussType;
            private String bussTypeName;
            private String createTime;
            private int amountType;
            private int changeType;
            private double amount;
            private double changeAmount;

            /**
             * Fields are read in exactly the order writeToParcel writes them (long, two strings,
             * two ints, two doubles, createTime); reordering one side without the other shifts
             * every later value.
             */
            protected BalanceDetailedEntity(Parcel in) {
                sn = in.readLong();
                bussType = in.readString();
                bussTypeName = in.readString();
                amountType = in.readInt();
                changeType = in.readInt();
                amount = in.readDouble();
                changeAmount = in.readDouble();
                createTime = in.readString();
            }

            /**
             * Required by the Parcelable contract: Android looks up this static field by name to
             * recreate records from a parcel.
             */
            public static final Creator<BalanceDetailedEntity> CREATOR = new Creator<BalanceDetailedEntity>() {
                @Override
                public BalanceDetailedEntity createFromParcel(Parcel in) {
                    return new BalanceDetailedEntity(in);
                }

                @Override
                public BalanceDetailedEntity[] newArray(int size) {
                    return new BalanceDetailedEntity[size];
                }
            };

            public long getSn() {
                return sn;
            }

            public String getBussType() {
                return bussType;
            }

            public String getBussTypeName() {
                return bussTypeName;
            }

            public int getAmountType() {
                return amountType;
            }

            public int getChangeType() {
                return changeType;
            }

            public double getAmount() {
                return amount;
            }


            /**
             * 获取 更新金额
             */
            public double getChangeAmount() {
                return changeAmount;
            }

            public String getCreateTime() {
                // Null or empty time shows as "---"; writeToParcel stores the raw value, not this
                // placeholder.
                if (TextUtils.isEmpty(createTime)) {
                    return "---";
                }
                return createTime;
            }

            @Override
            public int describeContents() {
                // 0 means the parcel holds no file descriptors.
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                // createTime is written last to match the constructor, and a null string is
                // written and read back as null.
                dest.writeLong(sn);
                dest.writeString(bussType);
                dest.writeString(bussTypeName);
                dest.writeInt(amountType);
                dest.writeInt(changeType);
                dest.writeDouble(amount);
                dest.writeDouble(changeAmount);
                dest.writeString(createTime);
            }
        }
    }
}
