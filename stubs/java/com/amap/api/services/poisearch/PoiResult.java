// Stand-in for AMap (search web service): one page of a POI search over the stand-in's place list.
package com.amap.api.services.poisearch;

import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;

public class PoiResult {
    private final ArrayList<PoiItem> pois;

    public PoiResult(PoiSearch.Query query, ArrayList<PoiItem> pois, int pageCount) {
        this.pois = pois;
    }

    public ArrayList<PoiItem> getPois() { return pois; }
}
