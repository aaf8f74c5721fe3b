package com.norbenor.carrental.bean;

/**
 * Immutable search result. All values are fixed by the constructor.
 */
public class SearchListEntity {

    private double latitue;
    private double longitude;
    private String address;
    private String poiname;

    /**
     * Arguments are latitude first, then longitude. The latitude is stored in the field spelled
     * latitue.
     */
    public SearchListEntity(double latitude,double longitude,String address,String poiname){
        this.latitue=latitude;
        this.longitude=longitude;
        this.address=address;
        this.poiname=poiname;
    }

    public double getLatitue() {
        return latitue;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getAddress() {
        return address;
    }

    public String getPoiname() {
        return poiname;
    }
}
