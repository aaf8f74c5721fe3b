// Stand-in for AMap (search web service): reverse geocode answered on the main thread from the point and the stand-in's place list.
package com.amap.api.services.geocoder;

import android.content.Context;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.StandInPlaces;

import java.util.ArrayList;
import java.util.List;

public class GeocodeSearch {
    public static final String GPS = "gps";
    public static final String AMAP = "autonavi";

    /** Points farther than this from every listed place get an empty address. */
    private static final double KNOWN_AREA_METRES = 50000;
    /** A point this close to a place lies in that place's area (AOI). */
    private static final double AOI_METRES = 200;

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }

    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) {
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    /** Answers later on the main thread. The coordinate type is not converted (gps is read as is). */
    public void getFromLocationAsyn(final RegeocodeQuery query) {
        StandInPlaces.post(new Runnable() {
            @Override
            public void run() {
                OnGeocodeSearchListener l = listener;
                if (l == null) return;
                if (query == null || query.getPoint() == null) {
                    l.onRegeocodeSearched(null, AMapException.CODE_AMAP_CLIENT_INVALID_PARAMETER);
                } else {
                    l.onRegeocodeSearched(new RegeocodeResult(query, regeocode(query)), AMapException.CODE_AMAP_SUCCESS);
                }
            }
        });
    }

    static RegeocodeAddress regeocode(RegeocodeQuery query) {
        LatLonPoint point = query.getPoint();
        RegeocodeAddress address = new RegeocodeAddress();
        StandInPlaces.Place nearest = StandInPlaces.nearest(point);
        double d = StandInPlaces.distance(point, nearest);
        if (d > KNOWN_AREA_METRES) return address; // outside the stand-in's city: nothing known

        address.setDistrict(nearest.district);
        address.setTownship(nearest.township);
        address.setStreetNumber(new StreetNumber(nearest.street, nearest.number, nearest.point(), (float) d));

        List<AoiItem> aois = new ArrayList<>();
        if (d <= AOI_METRES) aois.add(new AoiItem(nearest.id, nearest.name, nearest.adcode, nearest.point()));
        address.setAois(aois);

        List<PoiItem> pois = new ArrayList<PoiItem>(StandInPlaces.around(point, query.getRadius(), null));
        if (pois.isEmpty()) { // nothing within the radius: name the point after the nearest place
            PoiItem near = new PoiItem(nearest.id, nearest.point(), nearest.name + "附近", nearest.address);
            near.setDistance((int) Math.round(d));
            pois.add(near);
        }
        address.setPois(pois);

        address.setFormatAddress(StandInPlaces.PROVINCE + StandInPlaces.CITY + nearest.district + nearest.township
                + nearest.street + nearest.number + nearest.name + (d <= AOI_METRES ? "" : "附近"));
        return address;
    }
}
