// Stand-in for AMap (search web service): street and house number of a reverse-geocoded point.
package com.amap.api.services.geocoder;

import com.amap.api.services.core.LatLonPoint;

public class StreetNumber {
    private final String street, number;

    public StreetNumber(String street, String number, LatLonPoint point, float distance) {
        this.street = street;
        this.number = number;
    }

    public String getStreet() { return street; }

    public String getNumber() { return number; }
}
