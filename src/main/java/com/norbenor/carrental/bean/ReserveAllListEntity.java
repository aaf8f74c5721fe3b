package com.norbenor.carrental.bean;

import com.norbenor.carrental.network.BaseEntity;
import com.norbenor.carrental.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Response wrapper for the reservable cars list. Each car carries its device state, model and
 * price blocks.
 */
public class ReserveAllListEntity extends BaseEntity {

    protected Data data;

    public Data getData() {
        return data;
    }

    public static class Data {

        private List<Cars> cars;

        public List<Cars> getCars() {
            // Callers can iterate without a null check. When cars is absent, each call returns a
            // new empty list that is not stored.
            return cars==null ? new ArrayList<Cars>() : cars;
        }

        public static class Cars {
            private int carId;
            private String lpn;
            /**
             * Kept as the raw int from the response. The bean itself gives no meaning to its
             * values.
             */
            private int isDiscount;
            private double range;
            private Device device;
            private CarModel carModel;
            private Price price;
            private String vin;
            private String color;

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
             * Nested blocks are returned as stored and may be null if the response omits them.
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
             * Live device readings for one car. Position is given as lng/lat doubles, and online
             * and doorState are passed through unchanged.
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
             * Day and night pricing windows are kept as the strings the response sent. Nothing
             * here parses or checks them.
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
                    return AppUtils.formatAmount(lowAmount);
                }
            }
        }
    }
}
