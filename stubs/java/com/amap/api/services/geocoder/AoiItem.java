// Stand-in for AMap (search web service): the area (a place of the stand-in's list) a reverse-geocoded point lies in.
package com.amap.api.services.geocoder;

import com.amap.api.services.core.LatLonPoint;

public class AoiItem {
    private final String aoiId, aoiName, adCode;
    private final LatLonPoint center;

    public AoiItem(String aoiId, String aoiName, String adCode, LatLonPoint center) {
        this.aoiId = aoiId;
        this.aoiName = aoiName;
        this.adCode = adCode;
        this.center = center;
    }

    public String getAoiId() { return aoiId; }

    public String getAoiName() { return aoiName; }

    public String getAdCode() { return adCode; }

    public LatLonPoint getAoiCenterPoint() { return center; }
}
