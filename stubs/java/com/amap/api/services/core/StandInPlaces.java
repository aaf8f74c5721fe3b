// Stand-in for AMap (search web service): the stand-in's own small place list (Zhengzhou, approximate coordinates), distances, and posting answers to the main thread.
package com.amap.api.services.core;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public final class StandInPlaces {
    public static final String PROVINCE = "河南省";
    public static final String CITY = "郑州市";
    public static final String CITY_CODE = "0371";

    /** One place of the list. */
    public static final class Place {
        public final String id, name, address, district, adcode, township, street, number;
        public final double lat, lng;

        Place(String id, String name, String address, String district, String adcode, String township,
              String street, String number, double lat, double lng) {
            this.id = id;
            this.name = name;
            this.address = address;
            this.district = district;
            this.adcode = adcode;
            this.township = township;
            this.street = street;
            this.number = number;
            this.lat = lat;
            this.lng = lng;
        }

        public LatLonPoint point() {
            return new LatLonPoint(lat, lng);
        }

        /** As a PoiItem; distance in metres, or -1. */
        public PoiItem toPoiItem(int distance) {
            PoiItem item = new PoiItem(id, point(), name, address);
            item.setDistance(distance);
            return item;
        }
    }

    private static final List<Place> PLACES = Collections.unmodifiableList(Arrays.asList(
            new Place("SI0001", "科学大道长椿路口", "科学大道与长椿路交叉口", "中原区", "410102", "石佛街道", "科学大道", "", 34.8100, 113.5600),
            new Place("SI0002", "郑州高新区管委会", "翠竹街6号", "中原区", "410102", "石佛街道", "翠竹街", "6号", 34.8070, 113.5590),
            new Place("SI0003", "郑州大学(主校区)", "科学大道100号", "中原区", "410102", "石佛街道", "科学大道", "100号", 34.8170, 113.5350),
            new Place("SI0004", "河南工业大学(莲花街校区)", "莲花街100号", "中原区", "410102", "石佛街道", "莲花街", "100号", 34.8290, 113.5480),
            new Place("SI0005", "中原万达广场", "中原中路171号", "中原区", "410102", "绿东村街道", "中原中路", "171号", 34.7480, 113.6010),
            new Place("SI0006", "碧沙岗公园", "建设东路与嵩山北路交叉口", "中原区", "410102", "林山寨街道", "建设东路", "", 34.7560, 113.6370),
            new Place("SI0007", "二七广场", "二七路与人民路交叉口", "二七区", "410103", "解放路街道", "人民路", "", 34.7536, 113.6656),
            new Place("SI0008", "郑州火车站", "二马路82号", "二七区", "410103", "福华街街道", "二马路", "82号", 34.7459, 113.6585),
            new Place("SI0009", "郑州商城遗址", "城东路与商城路交叉口", "管城回族区", "410104", "北下街街道", "城东路", "", 34.7550, 113.6900),
            new Place("SI0010", "河南博物院", "农业路8号", "金水区", "410105", "花园路街道", "农业路", "8号", 34.7876, 113.6734),
            new Place("SI0011", "紫荆山公园", "金水路与紫荆山路交叉口", "金水区", "410105", "人民路街道", "金水路", "", 34.7640, 113.6800),
            new Place("SI0012", "郑州东站", "心怡路", "金水区", "410105", "博学路街道", "心怡路", "", 34.7580, 113.7780),
            new Place("SI0013", "郑州黄河风景名胜区", "江山路", "惠济区", "410108", "花园口镇", "江山路", "", 34.9430, 113.5190),
            new Place("SI0014", "郑州新郑国际机场", "迎宾大道", "新郑市", "410184", "薛店镇", "迎宾大道", "", 34.5260, 113.8410)
    ));

    private StandInPlaces() {
    }

    public static List<Place> all() {
        return PLACES;
    }

    /** Great-circle (haversine) distance in metres. */
    public static double distance(double lat1, double lng1, double lat2, double lng2) {
        double a1 = Math.toRadians(lat1), a2 = Math.toRadians(lat2);
        double dLat = a2 - a1, dLng = Math.toRadians(lng2 - lng1);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(a1) * Math.cos(a2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * 6371008.8 * Math.asin(Math.min(1, Math.sqrt(h)));
    }

    public static double distance(LatLonPoint a, Place p) {
        return distance(a.getLatitude(), a.getLongitude(), p.lat, p.lng);
    }

    public static Place nearest(LatLonPoint point) {
        Place best = null;
        double bestDistance = Double.MAX_VALUE;
        for (Place p : PLACES) {
            double d = distance(point, p);
            if (d < bestDistance) {
                bestDistance = d;
                best = p;
            }
        }
        return best;
    }

    /** Places within radius metres of the point, nearest first, as PoiItems carrying their distance. */
    public static ArrayList<PoiItem> around(LatLonPoint point, double radius, String keyword) {
        ArrayList<Place> hits = new ArrayList<>();
        for (Place p : PLACES) {
            if (distance(point, p) <= radius && matches(p, keyword)) hits.add(p);
        }
        ArrayList<PoiItem> out = new ArrayList<>();
        for (Place p : hits) out.add(p.toPoiItem((int) Math.round(distance(point, p))));
        Collections.sort(out, (a, b) -> Integer.compare(a.getDistance(), b.getDistance()));
        return out;
    }

    /** Empty city = any city; otherwise the name (with or without 市), the city code or an adcode of Zhengzhou. */
    public static boolean inCity(String city) {
        // Any city but Zhengzhou gives false in this stub, while the AMap web service can search
        // other cities too.
        if (city == null || city.trim().isEmpty()) return true;
        String c = city.trim();
        if (c.endsWith("市")) c = c.substring(0, c.length() - 1);
        return c.equals("郑州") || c.equalsIgnoreCase("zhengzhou") || c.equals(CITY_CODE) || c.startsWith("4101");
    }

    /** Empty keyword matches all; else the keyword is found in the name, address, district or city. */
    public static boolean matches(Place p, String keyword) {
        if (keyword == null || keyword.trim().isEmpty()) return true;
        String k = keyword.trim().toLowerCase(Locale.ROOT);
        return (p.name + "|" + p.address + "|" + p.district + "|" + CITY).toLowerCase(Locale.ROOT).contains(k);
    }

    /** Answers on the main thread, as the search client does. */
    public static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
