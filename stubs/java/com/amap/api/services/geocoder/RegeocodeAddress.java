// Stand-in for AMap (search web service): the answer of a reverse geocode, built from the point and the stand-in's place list.
package com.amap.api.services.geocoder;

import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.List;

public class RegeocodeAddress {
    private String formatAddress = "", district = "", township = "";
    private StreetNumber streetNumber = new StreetNumber("", "", null, 0f);
    private List<AoiItem> aois = new ArrayList<>();
    private List<PoiItem> pois = new ArrayList<>();

    public String getFormatAddress() { return formatAddress; }

    public void setFormatAddress(String formatAddress) { this.formatAddress = formatAddress; }

    public String getDistrict() { return district; }

    public void setDistrict(String district) { this.district = district; }

    public String getTownship() { return township; }

    public void setTownship(String township) { this.township = township; }

    public StreetNumber getStreetNumber() { return streetNumber; }

    public void setStreetNumber(StreetNumber streetNumber) { this.streetNumber = streetNumber; }

    /** The area the point lies in (the nearest place when within 200 m); may be empty, never null. */
    public List<AoiItem> getAois() { return aois; }

    public void setAois(List<AoiItem> aois) { this.aois = aois; }

    /** Places within the query radius, nearest first; never null. */
    public List<PoiItem> getPois() { return pois; }

    public void setPois(List<PoiItem> pois) { this.pois = pois; }
}
