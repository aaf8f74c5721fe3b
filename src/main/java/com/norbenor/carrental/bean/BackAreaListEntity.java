/*
 * Response model for a list of parks, each with a centre coordinate, counts, flags and a list of
 * border points. getData and the list getters return fresh empty objects when their fields are
 * missing, so callers can walk the data without null checks. A fallback is built anew on each call
 * and never stored, so changes made to it are lost.
 */
package com.norbenor.carrental.bean;

import com.amap.api.maps.model.LatLng;
import com.norbenor.carrental.network.BaseEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BackAreaListEntity extends BaseEntity{

    private Data data;

    public Data getData(){
        // A missing data field yields a new empty Data, whose getBackAreaList then gives an empty
        // list.
        return data == null ? new Data() : data;
    }

    public static class Data{
        private List<BackAreaEntity> regionParkList;

        /**
         * Exposes the regionParkList field; when it is null, each call returns a new, unshared
         * empty list.
         */
        public List<BackAreaEntity> getBackAreaList(){
            return regionParkList == null ? new ArrayList<BackAreaEntity>():regionParkList;
        }

        /**
         * Border is Serializable too, so an area can be serialized together with its whole border
         * list.
         */
        public static class BackAreaEntity implements Serializable {

            private String remark;
            private String borderType;
            private double latitude;
            private double longitude;
            private String regionId;
            private long parkId;
            private String address;
            private String parkName;
            private List<Border> borders;
            private int parkNum;
            private int privateParkNum;
            private int isCharge;
            private int isBattery;

            public String getRegionId() {
                return regionId;
            }

            public long getParkId() {
                return parkId;
            }

            public String getParkName() {
                return parkName;
            }

            public String getBorderType() {
                return borderType;
            }

            public List<Border> getBorders() {
                // An empty fallback lets callers loop over borders even when the field is absent.
                return borders == null ? new ArrayList<Border>() : borders;
            }

            public double getLatitude() {
                return latitude;
            }

            public double getLongitude() {
                return longitude;
            }

            public String getRemark() {
                return remark;
            }

            public String getAddress() {
                return address;
            }

            public int getIsCharge() {
                return isCharge;
            }

            public int getIsBattery() {
                return isBattery;
            }

            public int getParkNum() {
                return parkNum;
            }

            public int getPrivateParkNum() {
                return privateParkNum;
            }

            /**
             * Builds a new AMap LatLng on each call; absent coordinates default to 0.0, giving
             * position (0, 0).
             */
            public LatLng getPosition(){
                return new LatLng(latitude, longitude);
            }

            /**
             * One border point with its radius; all three are primitives, so missing values read
             * as 0.
             */
            public static class Border implements Serializable{
                private double lat;
                private double lng;
                private int radius;

                public double getLat() {
                    return lat;
                }

                public double getLng() {
                    return lng;
                }

                public int getRadius() {
                    return radius;
                }
            }
        }


    }
}
