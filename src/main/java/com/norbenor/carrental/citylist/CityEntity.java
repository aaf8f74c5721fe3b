/*
 * Holds one city's name, pinyin, coordinates and area code, and gives the indexable list its sort
 * key. getFieldIndexBy returns the pinyin when it is present and the name otherwise. Both index
 * setters write into pinyin, so once the library sets a value the key comes from that value.
 */
package com.norbenor.carrental.citylist;

import android.text.TextUtils;

import me.yokeyword.indexablerv.IndexableEntity;

/**
 * 城市列表中的一个城市；按拼音（无拼音时按名称）建立索引
 */
public class CityEntity implements IndexableEntity {
    private String name;
    private String pinyin;
    private double latitude;
    private double longitude;
    private String adcode;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    /**
     * Returns the area code that setAdcode stored.
     */
    public String getGdCode() {
        return adcode;
    }

    public void setAdcode(String adcode) {
        this.adcode = adcode;
    }

    @Override
    public String getFieldIndexBy() {
        return TextUtils.isEmpty(pinyin) ? name : pinyin;
    }

    @Override
    public void setFieldIndexBy(String indexField) {
        this.pinyin = indexField;
    }

    @Override
    public void setFieldPinyinIndexBy(String pinyin) {
        this.pinyin = pinyin;
    }
}
