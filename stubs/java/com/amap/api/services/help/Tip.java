// Stand-in for AMap (search web service): one input tip, a place of the stand-in's place list.
package com.amap.api.services.help;

import com.amap.api.services.core.LatLonPoint;

public class Tip {
    private final String name, address, adcode;
    private final LatLonPoint point;

    public Tip(String poiId, String name, String address, String district, String adcode, LatLonPoint point) {
        this.name = name;
        this.address = address;
        this.adcode = adcode;
        this.point = point;
    }

    public String getName() { return name; }

    public String getAddress() { return address; }

    public String getAdcode() { return adcode; }

    public LatLonPoint getPoint() { return point; }

    @Override
    public String toString() {
        return name;
    }
}
