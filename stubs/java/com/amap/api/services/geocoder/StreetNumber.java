// Stand-in for AMap (search web service): street and house number of a reverse-geocoded point.
package com.amap.api.services.geocoder;

import com.amap.api.services.core.LatLonPoint;

public class StreetNumber {
    private final String street, number;
    private final LatLonPoint point;
    private final float distance;

    public StreetNumber(String street, String number, LatLonPoint point, float distance) {
        this.street = street;
        this.number = number;
        this.point = point;
        this.distance = distance;
    }

    public String getStreet() { return street; }

    public String getNumber() { return number; }

    public LatLonPoint getLatLonPoint() { return point; }

    public float getDistance() { return distance; }
}
