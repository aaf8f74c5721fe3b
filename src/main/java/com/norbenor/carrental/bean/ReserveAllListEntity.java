/*
 * Holds the response that lists reservable cars and lets each car pass between Android components
 * as a Parcelable. data wraps a list of Cars. Each car nests a Device with position, mileage,
 * battery and door state, a CarModel, and a Price schedule. writeToParcel writes the car's flat
 * fields first, then each nested block behind a 1/0 presence flag. The Parcel constructor reads
 * them back in exactly that order, so the two methods must always change together. Several Price
 * getters return amounts as text formatted by AppUtils.formatAmount.
 */
package com.norbenor.carrental.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.norbenor.carrental.network.BaseEntity;
import com.norbenor.carrental.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class ReserveAllListEntity extends BaseEntity {

    /**
     * Protected rather than private, so subclasses can reach the payload without going through
     * getData.
     */
    protected Data data;

    public Data getData() {
        return data;
    }

    public static class Data {

        private List<Cars> cars;

        public List<Cars> getCars() {
            // Never returns null. A missing list yields a new empty ArrayList that is not stored,
            // so cars added to it are lost. A present list is returned as the same instance.
            return cars==null ? new ArrayList<Cars>() : cars;
        }

        public static class Cars implements Parcelable {
            /**
             * Rebuilds each car through the Parcel constructor. newArray only allocates an array
             * of the requested size, filled with nulls.
             */
            public static final Parcelable.Creator<Cars> CREATOR = new Parcelable.Creator<Cars>() {
                @Override
                public Cars createFromParcel(Parcel source) {
                    return new Cars(source);
                }

                @Override
                public Cars[] newArray(int size) {
                    return new Cars[size];
                }
            };

            private int carId;
            private String lpn;
            private int isDiscount;
            private double range;
            private Device device;
            private CarModel carModel;
            private Price price;
            private String vin;
            private String color;
            private String areaName;
            private String backAreaName;
            private String chargeMode;
            private int redBagCar;

            /**
             * Leaves every field at its default: 0 for numbers, and null for strings and the three
             * nested blocks.
             */
            public Cars() {
            }

            /**
             * Reads the fields in the order writeToParcel writes them; a nested block is preceded
             * by 1 when present, 0 when null.
             */
            protected Cars(Parcel in) {
                carId = in.readInt();
                lpn = in.readString();
                isDiscount = in.readInt();
                range = in.readDouble();
                vin = in.readString();
                color = in.readString();
                areaName = in.readString();
                backAreaName = in.readString();
                chargeMode = in.readString();
                redBagCar = in.readInt();
                // Reads the presence flag that writeToParcel wrote. Any value other than 1 leaves
                // device null and skips all seven of its values.
                if (in.readInt() == 1) {
                    device = new Device();
                    device.lng = in.readDouble();
                    device.lat = in.readDouble();
                    device.lifeMileage = in.readInt();
                    device.remainBattery = in.readInt();
                    device.totalMileage = in.readInt();
                    device.online = in.readInt();
                    device.doorState = in.readString();
                }
                // Same flag scheme for carModel: 1 means the four model values follow.
                if (in.readInt() == 1) {
                    carModel = new CarModel();
                    carModel.carModelId = in.readInt();
                    carModel.carModelName = in.readString();
                    carModel.carModelImage = in.readString();
                    carModel.seat = in.readInt();
                }
                // Same flag scheme for price: 1 means twelve values follow, in the order
                // writeToParcel writes them.
                if (in.readInt() == 1) {
                    price = new Price();
                    price.dayStartTime = in.readString();
                    price.dayEndTime = in.readString();
                    price.dayPrice = in.readDouble();
                    price.nightStartTime = in.readString();
                    price.nightEndTime = in.readString();
                    price.nightPrice = in.readDouble();
                    price.mileagePrice = in.readDouble();
                    price.lowAmount = in.readDouble();
                    price.enabled = in.readInt();
                    price.noDeductibles = in.readDouble();
                    price.noDeductiblesMust = in.readInt();
                    price.timeNoDeductiblesCycle = in.readInt();
                }
            }

            @Override
            public int describeContents() {
                // 0 declares that the parcel holds no file descriptors.
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                // The order of these writes is the parcel format: ten flat fields, then device,
                // carModel and price, each preceded by a presence int. Example: a car with a
                // device but no model or price writes the ten fields, then 1, the seven device
                // values, 0 and 0.
                dest.writeInt(carId);
                dest.writeString(lpn);
                dest.writeInt(isDiscount);
                dest.writeDouble(range);
                dest.writeString(vin);
                dest.writeString(color);
                dest.writeString(areaName);
                dest.writeString(backAreaName);
                dest.writeString(chargeMode);
                dest.writeInt(redBagCar);
                // The flag must come first so the reader knows whether seven device values follow.
                // A null device writes only 0.
                dest.writeInt(device == null ? 0 : 1);
                if (device != null) {
                    dest.writeDouble(device.lng);
                    dest.writeDouble(device.lat);
                    dest.writeInt(device.lifeMileage);
                    dest.writeInt(device.remainBattery);
                    dest.writeInt(device.totalMileage);
                    dest.writeInt(device.online);
                    dest.writeString(device.doorState);
                }
                dest.writeInt(carModel == null ? 0 : 1);
                if (carModel != null) {
                    dest.writeInt(carModel.carModelId);
                    dest.writeString(carModel.carModelName);
                    dest.writeString(carModel.carModelImage);
                    dest.writeInt(carModel.seat);
                }
                dest.writeInt(price == null ? 0 : 1);
                if (price != null) {
                    dest.writeString(price.dayStartTime);
                    dest.writeString(price.dayEndTime);
                    dest.writeDouble(price.dayPrice);
                    dest.writeString(price.nightStartTime);
                    dest.writeString(price.nightEndTime);
                    dest.writeDouble(price.nightPrice);
                    dest.writeDouble(price.mileagePrice);
                    dest.writeDouble(price.lowAmount);
                    dest.writeInt(price.enabled);
                    dest.writeDouble(price.noDeductibles);
                    dest.writeInt(price.noDeductiblesMust);
                    dest.writeInt(price.timeNoDeductiblesCycle);
                }
            }

            public String getAreaName() {
                return areaName;
            }

            public String getBackAreaName() {
                return backAreaName;
            }

            public String getChargeMode() {
                return chargeMode;
            }

            public int getRedBagCar() {
                return redBagCar;
            }

            public int getCarId() {
                return carId;
            }

            public String getLpn() {
                return lpn;
            }

            public int getIsDiscount() {
                return isDiscount;
            }

            public double getRange() {
                return range;
            }

            /**
             * The nested getters return null when that block was absent from the response or from
             * the parcel.
             */
            public Device getDevice() {
                return device;
            }

            public CarModel getCarModel() {
                return carModel;
            }

            public Price getPrice() {
                return price;
            }

            public String getVin() {
                return vin;
            }

            public String getColor() {
                return color;
            }

            /**
             * Has no setters. The Cars parcel constructor assigns these private fields directly,
             * which Java allows because both classes share one top-level class.
             */
            public static class Device {

                private double lng;
                private double lat;
                private int lifeMileage;
                private int remainBattery;
                private int totalMileage;
                private int online;
                private String doorState;

                public double getLng() {
                    return lng;
                }

                public double getLat() {
                    return lat;
                }

                public int getLifeMileage() {
                    return lifeMileage;
                }

                public int getRemainBattery() {
                    return remainBattery;
                }

                public int getTotalMileage() {
                    return totalMileage;
                }

                public int getOnline() {
                    return online;
                }

                public String getDoorState() {
                    return doorState;
                }
            }

            /**
             * Model id, name, image reference and seat count. It is not Parcelable itself and
             * travels only as a block inside the Cars parcel format.
             */
            public static class CarModel {

                private int carModelId;
                private String carModelName;
                private String carModelImage;
                private int seat;

                public int getCarModelId() {
                    return carModelId;
                }

                public String getCarModelName() {
                    return carModelName;
                }

                public String getCarModelImage() {
                    return carModelImage;
                }

                public int getSeat() {
                    return seat;
                }
            }

            /**
             * Holds day and night time windows with their prices, a mileage price, a low amount
             * and the no-deductibles settings. Times stay as received text. dayPrice, nightPrice
             * and mileagePrice are exposed only as formatted strings, while lowAmount is exposed
             * both as text and as a raw double.
             */
            public static class Price {

                private String dayStartTime;
                private String dayEndTime;
                private double dayPrice;
                private String nightStartTime;
                private String nightEndTime;
                private double nightPrice;
                private double mileagePrice;
                private double lowAmount;
                private int enabled;
                private double noDeductibles;
                private int noDeductiblesMust;
                private int timeNoDeductiblesCycle;

                /**
                 * Returned as the raw int; this class gives no meaning to any value.
                 */
                public int getEnabled() {
                    return enabled;
                }

                /** The stored lowAmount, for arithmetic (getLowAmount() gives the text). */
                public double getLowAmountDouble() {
                    return lowAmount;
                }

                /**
                 * Returned as the raw double, unlike the formatted price getters below.
                 */
                public double getNoDeductibles() {
                    return noDeductibles;
                }

                public int getNoDeductiblesMust() {
                    return noDeductiblesMust;
                }

                public int getTimeNoDeductiblesCycle() {
                    return timeNoDeductiblesCycle;
                }

                public String getDayStartTime() {
                    return dayStartTime;
                }

                public String getDayEndTime() {
                    return dayEndTime;
                }

                /**
                 * The four price getters return text formatted by AppUtils.formatAmount
                 * rather than the stored double. Callers that need to compute must work from that
                 * string.
                 */
                public String getDayPrice() {
                    return AppUtils.formatAmount(dayPrice);
                }

                public String getNightStartTime() {
                    return nightStartTime;
                }

                public String getNightEndTime() {
                    return nightEndTime;
                }

                public String getNightPrice() {
                    return AppUtils.formatAmount(nightPrice);
                }

                public String getMileagePrice() {
                    return AppUtils.formatAmount(mileagePrice);
                }

                public String getLowAmount() {
                    // Formats the same stored value that getLowAmountDouble returns unchanged.
                    return AppUtils.formatAmount(lowAmount);
                }
            }
        }
    }
}
