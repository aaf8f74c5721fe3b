/*
 * Value object for one map marker, set once through the constructor and read back through getters
 * with no setters.
 */
package com.norbenor.carrental.bean;

import android.text.TextUtils;


public class ChargeBackAreaMarkerObj {
    private String regionName;
    private int isFee;
    private double backFee;
    private int chargingPileNum;
    public ChargeBackAreaMarkerObj(String regionName, int isFee, double backFee, int chargingPileNum) {
        this.regionName = regionName;
        this.isFee = isFee;
        this.backFee = backFee;
        this.chargingPileNum = chargingPileNum;
    }

    public String getRegionName() {
        // A null or empty region name reads as "---" for display.
        if (TextUtils.isEmpty(regionName)) {
            return "---";
        }
        return regionName;
    }

    /**
     * The flag is kept and returned as an int, not a boolean.
     */
    public int getIsFee() {
        return isFee;
    }

    public double getBackFee() {
        return backFee;
    }

    /**
     * Returned exactly as passed to the constructor; no range check is made.
     */
    public int getChargingPileNum() {
        return chargingPileNum;
    }
}
