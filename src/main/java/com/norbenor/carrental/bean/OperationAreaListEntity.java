/*
 * Models a response listing operation regions, each with a center coordinate, ids, names, type and
 * fee numbers, plus an optional border given as a list of points. The enclosing data also carries
 * three setting strings. Getters swap a null data object or list for a new empty one, so callers
 * can iterate without null checks. Region centers and border points are turned into AMap LatLng
 * values on request, but the center is withheld unless both coordinates are positive.
 */
package com.norbenor.carrental.bean;

import com.amap.api.maps.model.LatLng;
import com.norbenor.carrental.network.BaseEntity;

import java.util.ArrayList;
import java.util.List;

public class OperationAreaListEntity extends BaseEntity {

    private Data data;

    public Data getData() {
        // The fallback Data is not stored, so each call on a null field builds another one.
        if (data == null) {
            return new Data();
        }
        return data;
    }

    public static class Data {
        private List<OperationAreaEntity> runCityRegionList;
        private String backAreaSetting;
        private String noBackAreaSetting;
        private String chargeAreaSetting;

        public List<OperationAreaEntity> getRunCityRegionList() {
            // A present list is returned as stored, not copied.
            if (runCityRegionList == null) {
                return new ArrayList<>();
            }
            return runCityRegionList;
        }

        public String getBackAreaSetting() {
            return backAreaSetting;
        }

        public String getNoBackAreaSetting() {
            return noBackAreaSetting;
        }

        public String getChargeAreaSetting() {
            return chargeAreaSetting;
        }

        public static class OperationAreaEntity {
            private double longitude;
            private double latitude;
            private String regionId;
            private String regionName;
            private int regionType;
            private int isFree;
            private int chargingPileNum;
            private String areaCode;
            private String areaName;
            private double backFee;
            private String address;
            private List<BorderEntity> regionBorder;

            public String getRegionId() {
                return regionId;
            }

            public String getRegionName() {
                return regionName;
            }

            public String getAreaCode() {
                return areaCode;
            }

            public String getAreaName() {
                return areaName;
            }

            public int getRegionType() {
                return regionType;
            }

            public int getIsFree() {
                return isFree;
            }

            public double getBackFee() {
                return backFee;
            }

            public int getChargingPileNum() {
                return chargingPileNum;
            }

            public double getLongitude() {
                return longitude;
            }

            public double getLatitude() {
                return latitude;
            }

            public LatLng getOperationAreaCenterPoint() {
                // Both coordinates must be strictly positive. A field left at its default 0, or
                // any position south of the equator or west of the prime meridian, makes this
                // return null, so callers must check. Example: latitude 30.5 with longitude 0
                // gives null.
                if (longitude > 0 && latitude > 0) {
                    // LatLng takes latitude first, the reverse of the field order above.
                    return new LatLng(latitude, longitude);
                }
                return null;
            }

            public String getAddress() {
                return address;
            }

            public List<BorderEntity> getRegionBorder() {
                // A null border gives a new empty list each call. A present border is the stored
                // list, so edits to it change this entity.
                if (regionBorder == null) {
                    return new ArrayList<>();
                }
                return regionBorder;
            }

            public static class BorderEntity {
                private double lat;
                private double lng;

                public LatLng getOperationLatLng() {
                    // Unlike the center point, this has no range check, so unset fields give the
                    // point (0, 0).
                    return new LatLng(lat, lng);
                }
            }
        }
    }
}
