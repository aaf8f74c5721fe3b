/*
 * Immutable row holding a return-city name and its fee text, both fixed by the constructor.
 */
package com.norbenor.carrental.bean;

/**
 * 异地费/还车充电优惠列表的一行：还车城市 + 金额
 */
public class MyOPBackChaDisEntity {
    private String areaName;
    private String fee;

    public MyOPBackChaDisEntity(String areaName, String fee) {
        this.areaName = areaName;
        this.fee = fee;
    }

    public String getAreaName() {
        return areaName;
    }

    public String getFee() {
        return fee;
    }
}
