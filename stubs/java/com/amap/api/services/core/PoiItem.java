// Stand-in for AMap (search web service): one place of the stand-in's place list, as a search answers it.
package com.amap.api.services.core;

public class PoiItem {
    private final String poiId;
    private final LatLonPoint point;
    private final String title;
    private final String snippet;
    private String adCode = "";
    private String adName = "";
    private String cityName = "";
    private int distance = -1;

    public PoiItem(String poiId, LatLonPoint point, String title, String snippet) {
        this.poiId = poiId;
        this.point = point;
        this.title = title;
        this.snippet = snippet;
    }

    public String getPoiId() { return poiId; }

    public LatLonPoint getLatLonPoint() { return point; }

    public String getTitle() { return title; }

    /** The address. */
    public String getSnippet() { return snippet; }

    /** Metres from the search centre; -1 when the search had none. */
    public int getDistance() { return distance; }

    public void setDistance(int distance) { this.distance = distance; }

    public String getAdCode() { return adCode; }

    public void setAdCode(String adCode) { this.adCode = adCode; }

    public String getAdName() { return adName; }

    public void setAdName(String adName) { this.adName = adName; }

    public String getCityName() { return cityName; }

    public void setCityName(String cityName) { this.cityName = cityName; }

    @Override
    public String toString() {
        return title;
    }
}
