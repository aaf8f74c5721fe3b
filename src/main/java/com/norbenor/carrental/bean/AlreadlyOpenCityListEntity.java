/*
 * Response bean listing cities with codes, names, pinyin, zip code and coordinates. The wrapper
 * and list getters fall back to new empty objects, and the pinyin and zip getters replace missing
 * text, so callers always get non-null values from them.
 */
package com.norbenor.carrental.bean;

import android.text.TextUtils;

import com.norbenor.carrental.network.BaseEntity;

import java.util.ArrayList;
import java.util.List;

public class AlreadlyOpenCityListEntity extends BaseEntity {

    private Data data;

    public Data getData() {
        if (data == null) {
            return new Data();
        }
        return data;
    }

    public static class Data {
        private List<AlreadlyOpenCityEntity> cityList;

        public List<AlreadlyOpenCityEntity> getCityList() {
            if (cityList == null) {
                return new ArrayList<>();
            }
            return cityList;
        }

        public static class AlreadlyOpenCityEntity {
            private String adcode;
            private String cityname;
            private String areaCode;
            private String pinyin;
            private String zipCode;
            private double longitude;
            private double latitude;

            public String getAdcode() {
                return adcode;
            }

            public String getCityname() {
                return cityname;
            }

            public String getAreaCode() {
                return areaCode;
            }

            public String getPinyin() {
                // Null or empty pinyin becomes "#"; otherwise it is upper-cased, so "beijing"
                // gives "BEIJING".
                if (TextUtils.isEmpty(pinyin)) {
                    return "#";
                }
                return pinyin.toUpperCase();
            }


            public String getZipCode() {
                // A null zip code is returned as an empty string.
                if (TextUtils.isEmpty(zipCode)) {
                    return "";
                }
                return zipCode;
            }

            /**
             * Coordinates are primitive doubles, so an unset value reads as 0.0, never null.
             */
            public double getLongitude() {
                return longitude;
            }

            public double getLatitude() {
                return latitude;
            }
        }
    }
}
