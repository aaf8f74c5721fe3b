/*
 * Holds a response listing charging stations. Each station carries an id, name, address,
 * coordinates, AC and DC totals, available AC and DC counts and a distance. getData and
 * getStations substitute empty objects for null, so iterating over stations needs no null checks.
 * getPosition packs lat and lng into an AMap LatLng for map use.
 */
package com.norbenor.carrental.bean;

import com.amap.api.maps.model.LatLng;
import com.norbenor.carrental.network.BaseEntity;

import java.util.ArrayList;
import java.util.List;


public class ChargingpileListEntity extends BaseEntity {


    private Data data;

    public Data getData() {
        if (data == null) return new Data();
        return data;
    }

    public static class Data {
        private List<ChargingpileEntity> stations;

        /**
         * The empty list is new on each call and not stored, so items added to it are lost.
         */
        public List<ChargingpileEntity> getStations() {
            if(stations == null) return new ArrayList<>();
            return stations;
        }

        public static class ChargingpileEntity {

            private long statId;
            private String stationName;
            private String address;
            private double lat;
            private double lng;
            private int acNum;
            private int dcNum;
            private int acAbleNum;
            private int dcAbleNum;
            private int distance;

            public long getStatId() {
                return statId;
            }

            /**
             * Name and address have no placeholder and may be null.
             */
            public String getStationName() {
                return stationName;
            }

            public String getAddress() {
                return address;
            }

            public double getLat() {
                return lat;
            }

            public double getLng() {
                return lng;
            }

            public int getAcNum() {
                return acNum;
            }

            public int getDcNum() {
                return dcNum;
            }

            public int getAcAbleNum() {
                return acAbleNum;
            }

            public int getDcAbleNum() {
                return dcAbleNum;
            }

            public int getDistance() {
                return distance;
            }

            /**
             * Builds a new LatLng from the raw doubles on each call, passing lat first to match
             * LatLng's latitude, longitude order. Absent coordinates arrive as 0.0, 0.0.
             */
            public LatLng getPosition(){
                return new LatLng(lat, lng);
            }

        }
    }

}
