/*
 * Builds a route URI in the chosen map app's own scheme and launches it as a VIEW intent locked to
 * that app's package. Each navigateBy method only joins path, destination, mode and coordinate
 * type into the URI, and open() does the launch. open() makes no install check, so isAppInstalled
 * or hasMapApp is the way to test first.
 */
package com.norbenor.carrental.navi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

/**
 * 调起手机上的地图APP（高德、百度、腾讯）规划路线并导航到目的地。
 * path：起点，按各APP的参数写好（以&开头，如高德"&slat=..&slon=..&sname=.."），为空时从当前位置出发；
 * mode：出行方式，按各APP的取值（高德 t：0驾车、2步行；百度 mode：driving、walking；腾讯 type：drive、walk）；
 * gps：坐标为GPS（WGS-84）坐标，为false时是高德、腾讯所用的国测局坐标（GCJ-02）。
 */
public class MapNavigationUtils {

    public static final String AMAP = "com.autonavi.minimap";
    public static final String BAIDU_MAP = "com.baidu.BaiduMap";
    public static final String TENCENT_MAP = "com.tencent.map";

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            // getPackageInfo throws NameNotFoundException when the package is not installed, which
            // is how a missing app turns into false.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 是否装有任一地图APP
     */
    public static boolean hasMapApp(Context context) {
        // Stops at the first installed app it finds.
        return isAppInstalled(context, AMAP) || isAppInstalled(context, BAIDU_MAP) || isAppInstalled(context, TENCENT_MAP);
    }

    public static void navigateByAmap(Context context, String path, String lng, String lat, String name, String mode, boolean gps) {
        // Only the destination name is URI-encoded; lat, lng, mode and path go in unchanged, so
        // path must already be encoded. dev is 1 for GPS coordinates and 0 otherwise.
        open(context, AMAP, "androidamap://route?sourceApplication=" + context.getPackageName() + path
                + "&dlat=" + lat + "&dlon=" + lng + "&dname=" + Uri.encode(name) + "&dev=" + (gps ? 1 : 0) + "&t=" + mode);
    }

    public static void navigateByBaidu(Context context, String path, String lng, String lat, String name, String mode, boolean gps) {
        // Baidu takes the destination as "lat,lng|name", and coord_type is wgs84 or gcj02.
        open(context, BAIDU_MAP, "baidumap://map/direction?src=" + context.getPackageName() + path
                + "&destination=latlng:" + lat + "," + lng + "|name:" + Uri.encode(name)
                + "&coord_type=" + (gps ? "wgs84" : "gcj02") + "&mode=" + mode);
    }

    public static void navigateByTencent(Context context, String path, double lng, double lat, String name, String mode, boolean gps) {
        // Tencent's coord_type is 1 for GPS and 2 otherwise; the doubles are written with Java's
        // default formatting.
        open(context, TENCENT_MAP, "qqmap://map/routeplan?type=" + mode + path + "&to=" + Uri.encode(name)
                + "&tocoord=" + lat + "," + lng + "&coord_type=" + (gps ? 1 : 2) + "&referer=" + context.getPackageName());
    }

    private static void open(Context context, String packageName, String uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        intent.setPackage(packageName);
        // NEW_TASK lets a non-Activity context, such as the application context, start the map
        // app.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // If the package is missing or cannot handle the URI, startActivity throws
        // ActivityNotFoundException, and nothing here catches it.
        context.startActivity(intent);
    }
}
