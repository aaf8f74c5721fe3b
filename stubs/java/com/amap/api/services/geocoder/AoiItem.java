// Stand-in for AMap (search web service): the area (a place of the stand-in's list) a reverse-geocoded point lies in.
package com.amap.api.services.geocoder;

import com.amap.api.services.core.LatLonPoint;

public class AoiItem {
    private final String aoiName;

    public AoiItem(String aoiId, String aoiName, String adCode, LatLonPoint center) {
        this.aoiName = aoiName;
    }

    public String getAoiName() { return aoiName; }
}
