// Stand-in for AMap (search web service): POI search answered on the main thread from the stand-in's place list (keyword, city, optional circle).
package com.amap.api.services.poisearch;

import android.content.Context;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.StandInPlaces;

import java.util.ArrayList;

public class PoiSearch {
    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemSearched(PoiItem item, int rCode);
    }

    public static class Query {
        private final String query, city;
        private int pageSize = 20, pageNum = 1;
        private boolean cityLimit;

        /** Words, category (ignored by the stand-in), city. */
        public Query(String query, String category, String city) {
            this.query = query;
            this.city = city;
        }

        public String getQueryString() { return query; }

        public String getCity() { return city; }

        public void setPageSize(int pageSize) { this.pageSize = pageSize; }

        public int getPageSize() { return pageSize; }

        /** Pages count from 1. */
        public void setPageNum(int pageNum) { this.pageNum = pageNum; }

        public int getPageNum() { return pageNum; }

        public void setCityLimit(boolean cityLimit) { this.cityLimit = cityLimit; }

        public boolean getCityLimit() { return cityLimit; }
    }

    public static class SearchBound {
        private final LatLonPoint center;
        private final int radius;

        /** A circle: centre and radius in metres. */
        public SearchBound(LatLonPoint center, int radiusInMeters) {
            this.center = center;
            this.radius = radiusInMeters;
        }

        public LatLonPoint getCenter() { return center; }

        public int getRange() { return radius; }
    }

    private Query query;
    private SearchBound bound;
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) {
        this.query = query;
    }

    public void setBound(SearchBound bound) { this.bound = bound; }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public void searchPOIAsyn() {
        final Query q = query;
        final SearchBound b = bound;
        StandInPlaces.post(new Runnable() {
            @Override
            public void run() {
                OnPoiSearchListener l = listener;
                if (l == null) return;
                boolean noWords = q == null || q.getQueryString() == null || q.getQueryString().trim().isEmpty();
                if (q == null || (noWords && (b == null || b.getCenter() == null))) {
                    l.onPoiSearched(null, AMapException.CODE_AMAP_CLIENT_INVALID_PARAMETER);
                    return;
                }
                l.onPoiSearched(search(q, b), AMapException.CODE_AMAP_SUCCESS);
            }
        });
    }

    /**
     * Matches come from the local place list, not the AMap service: with a usable circle, only
     * places inside it are taken; otherwise each listed place that StandInPlaces.matches accepts.
     */
    static PoiResult search(Query q, SearchBound b) {
        ArrayList<PoiItem> all = new ArrayList<>();
        if (!q.getCityLimit() || StandInPlaces.inCity(q.getCity())) {
            if (b != null && b.getCenter() != null) {
                all = StandInPlaces.around(b.getCenter(), b.getRange(), q.getQueryString());
            } else {
                for (StandInPlaces.Place p : StandInPlaces.all()) {
                    if (StandInPlaces.matches(p, q.getQueryString())) all.add(p.toPoiItem(-1));
                }
            }
        }
        // Page size and page number below 1 count as 1; page 2 of size 20 takes items 20 to 39,
        // and 45 matches give a page count of 3.
        int size = Math.max(1, q.getPageSize());
        int from = (Math.max(1, q.getPageNum()) - 1) * size;
        ArrayList<PoiItem> page = new ArrayList<>();
        for (int i = from; i < all.size() && i < from + size; i++) page.add(all.get(i));
        return new PoiResult(q, page, (all.size() + size - 1) / size);
    }
}
