/*
 * Carries a list of package offers, each with an id, name, prices, duration, mileage, validity
 * window, detail and reminder text. The offer type implements Parcelable so a single offer can be
 * put into an Android Intent or Bundle and rebuilt. writeToParcel writes the eleven fields in a
 * fixed order, and the Parcel constructor, reached through CREATOR, reads them back in that same
 * order. Getters return a new empty Data or list when the stored one is null, and "---" for an
 * empty reminder.
 */
package com.norbenor.carrental.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.norbenor.carrental.network.BaseEntity;

import java.util.ArrayList;

public class PkgListEntity extends BaseEntity {

    private Data data;

    public Data getData() {
        // The fallback Data is not stored, so each call on a null field builds a new one.
        if (data == null) {
            return new Data();
        }
        return data;
    }

    public static class Data {
        private ArrayList<PkgEntity> confList;

        public ArrayList<PkgEntity> getConfList() {
            // A null list yields a new empty ArrayList per call. Because it is not stored, items
            // added to it are lost. A present list is returned as stored.
            if (confList == null) {
                return new ArrayList<>();
            }
            return confList;
        }

        public static class PkgEntity implements Parcelable {
            private int pkgId;
            private String pkgName;
            private double amount;
            private double timeLong;
            private int mileage;
            private String validStartTime;
            private String validEndTime;
            private String detail;
            private double saveAmount;
            private double pkgPayAmount;
            private String remindMsg;

            /**
             * This is the only constructor declared here. Reads must match writeToParcel field for
             * field in type and order. Ints, strings and doubles are untagged in a Parcel, so a
             * swapped or missing read shifts every later field.
             */
            protected PkgEntity(Parcel in) {
                pkgId = in.readInt();
                pkgName = in.readString();
                amount = in.readDouble();
                timeLong = in.readDouble();
                mileage = in.readInt();
                validStartTime = in.readString();
                validEndTime = in.readString();
                detail = in.readString();
                saveAmount = in.readDouble();
                pkgPayAmount = in.readDouble();
                remindMsg = in.readString();
            }

            /**
             * Android looks up this static CREATOR field by name when unparceling. newArray only
             * allocates an array of nulls of the requested size.
             */
            public static final Creator<PkgEntity> CREATOR = new Creator<PkgEntity>() {
                @Override
                public PkgEntity createFromParcel(Parcel in) {
                    return new PkgEntity(in);
                }

                @Override
                public PkgEntity[] newArray(int size) {
                    return new PkgEntity[size];
                }
            };

            public int getPkgId() {
                return pkgId;
            }

            public String getPkgName() {
                return pkgName;
            }

            public double getAmount() {
                return amount;
            }

            public double getTimeLong() {
                return timeLong;
            }

            public int getMileage() {
                return mileage;
            }

            public String getValidStartTime() {
                return validStartTime;
            }

            public String getValidEndTime() {
                return validEndTime;
            }

            public String getDetail() {
                return detail;
            }

            public double getSaveAmount() {
                return saveAmount;
            }

            public double getPkgPayAmount() {
                return pkgPayAmount;
            }

            public String getRemindMsg() {
                // TextUtils.isEmpty treats null and "" alike, so both give "---". Whitespace-only
                // text is returned unchanged.
                if (TextUtils.isEmpty(remindMsg)) {
                    return "---";
                }
                return remindMsg;
            }

            @Override
            public int describeContents() {
                // 0 declares that the parcel holds no file descriptors.
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                // flags is not consulted. Adding a field means adding it at the same position here
                // and in the Parcel constructor.
                dest.writeInt(pkgId);
                dest.writeString(pkgName);
                dest.writeDouble(amount);
                dest.writeDouble(timeLong);
                dest.writeInt(mileage);
                dest.writeString(validStartTime);
                dest.writeString(validEndTime);
                dest.writeString(detail);
                dest.writeDouble(saveAmount);
                dest.writeDouble(pkgPayAmount);
                dest.writeString(remindMsg);
            }
        }
    }
}
