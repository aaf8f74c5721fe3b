/*
 * Holds one place taken from a search: coordinates, address text, point name and, only when the
 * five-argument constructor is used, a district area code. Otherwise adcode stays null. No setters
 * exist, so values are fixed at construction.
 */
package com.norbenor.carrental.bean;

public class SearchListEntity {

    private double latitue;
    private double longitude;
    private String address;
    private String poiname;
    private String adcode;

    public SearchListEntity(double latitude,double longitude,String address,String poiname){
        this.latitue=latitude;
        this.longitude=longitude;
        this.address=address;
        this.poiname=poiname;
    }

    /**
     * A place from input tips, with the area code of its district.
     */
    public SearchListEntity(double latitude,double longitude,String address,String poiname,String adcode){
        // Delegates the first four values, so both constructors fill them the same way and only
        // adcode differs.
        this(latitude,longitude,address,poiname);
        this.adcode=adcode;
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
    public String getAdCode() {
        return adcode;
    }
}
