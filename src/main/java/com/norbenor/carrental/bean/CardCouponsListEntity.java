/*
 * Models a server response listing travel cards for sale: a BaseEntity envelope holding a Data
 * object, which holds a list of card entries. The getters on the envelope and on Data put empty
 * objects in place of missing values, so callers can chain getData().getConfigs() without null
 * checks. Each card entry is Parcelable so it can be passed inside an Intent.
 * Act_CardCouponsDetailed reads one back from its "cardCouponsEntity" extra.
 */
package com.norbenor.carrental.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.norbenor.carrental.network.BaseEntity;

import java.util.ArrayList;
import java.util.List;

public class CardCouponsListEntity extends BaseEntity {

    private Data data;

    public Data getData() {
        // When data is missing, each call returns a new empty Data. It is not stored, so any
        // change made to the returned object is lost.
        return data == null ? new Data() : data;
    }

    public static class Data {
        private List<CardCouponsEntity> configs;


        public List<CardCouponsEntity> getConfigs() {
            // Same fallback as getData: a null configs gives a fresh empty list on each call, and
            // items added to it are not kept.
            return configs == null ? new ArrayList<CardCouponsEntity>() : configs;
        }

        /**
         * One card for sale. Its validity is validNum counted in validUnit, for example 6 with
         * unit 2. cardNum and useTime give the number of rentals and the free minutes per rental.
         */
        public static class CardCouponsEntity implements Parcelable {

            private long cardId;
            private String cardName;
            private String areaName;
            //useTime 单位分钟
            private int useTime;
            private int cardNum;
            //1天2月3年
            private int validUnit;
            private int validNum;
            //到期时间
            private String cardEndDate;
            //额度
            private double cardAmount;
            //价格
            private double price;
            //备注
            private String remark;

            private int surplusTimes;

            public long getCardId() {
                return cardId;
            }

            public String getCardName() {
                return cardName;
            }

            public double getCardAmount() {
                return cardAmount;
            }

            public double getPrice() {
                return price;
            }

            public int getUseTime() {
                return useTime;
            }

            public int getCardNum() {
                return cardNum;
            }

            public int getValidUnit() {
                return validUnit;
            }

            public int getValidNum() {
                return validNum;
            }

            public String getRemark() {
                return remark;
            }

            public String getAreaName() {
                return areaName;
            }

            public String getCardEndDate() {
                return cardEndDate;
            }

            public int getSurplusTimes() {
                return surplusTimes;
            }

            /**
             * Reads the fields in exactly the order writeToParcel writes them, which is not the
             * order they are declared in. Adding or moving a field means changing both methods
             * together, or values land in the wrong fields. Because this is the only declared
             * constructor, the class has no implicit no-argument constructor.
             */
            protected CardCouponsEntity(Parcel in) {
                cardId = in.readLong();
                cardName = in.readString();
                cardAmount = in.readDouble();
                price = in.readDouble();
                useTime = in.readInt();
                cardNum = in.readInt();
                validUnit = in.readInt();
                validNum = in.readInt();
                remark = in.readString();
                areaName = in.readString();
                cardEndDate = in.readString();
                surplusTimes = in.readInt();
            }

            @Override
            public int describeContents() {
                // No file descriptors are written into the parcel, so no content flags are
                // reported.
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeLong(cardId);
                dest.writeString(cardName);
                dest.writeDouble(cardAmount);
                dest.writeDouble(price);
                dest.writeInt(useTime);
                dest.writeInt(cardNum);
                dest.writeInt(validUnit);
                dest.writeInt(validNum);
                dest.writeString(remark);
                dest.writeString(areaName);
                dest.writeString(cardEndDate);
                dest.writeInt(surplusTimes);
            }

            /**
             * Android uses this static field to rebuild entries from a parcel, for example when
             * getParcelable reads the extra in the detail screen.
             */
            public static final Creator<CardCouponsEntity> CREATOR = new Creator<CardCouponsEntity>() {
                @Override
                public CardCouponsEntity createFromParcel(Parcel in) {
                    return new CardCouponsEntity(in);
                }

                @Override
                public CardCouponsEntity[] newArray(int size) {
                    return new CardCouponsEntity[size];
                }
            };
        }
    }
}
