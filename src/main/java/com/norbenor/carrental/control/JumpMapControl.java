/*
 * Thin entry points for driving navigation in one of three map apps, each handing off to
 * MapNavigationUtils. Every jump passes an empty start path and gps=false, so the route starts at
 * the current location and the destination is read as GCJ-02. Only the mode value differs per app.
 * The package constants equal MapNavigationUtils' own and can be passed to isAppInstalled.
 */
package com.norbenor.carrental.control;

import android.content.Context;

import com.norbenor.carrental.navi.MapNavigationUtils;

/**
 * 调起手机上的地图APP（高德、百度、腾讯）驾车导航到目的地，从当前位置出发；交给 MapNavigationUtils
 */
public class JumpMapControl {

    public static final String GAODE_MAP = MapNavigationUtils.AMAP;
    public static final String BAIDU_MAP = MapNavigationUtils.BAIDU_MAP;
    public static final String QQ_MAP = MapNavigationUtils.TENCENT_MAP;

    public static boolean isAppInstalled(Context context, String packageName) {
        return MapNavigationUtils.isAppInstalled(context, packageName);
    }

    /**
     * 是否装有任一地图APP
     */
    public static boolean isInstallMapAPP(Context context) {
        return MapNavigationUtils.hasMapApp(context);
    }

    public static void jumpGaodeMap(Context context, String lng, String lat, String name) {
        MapNavigationUtils.navigateByAmap(context, "", lng, lat, name, "0", false);
    }

    public static void jumpBaiduMap(Context context, String lng, String lat, String name) {
        MapNavigationUtils.navigateByBaidu(context, "", lng, lat, name, "driving", false);
    }

    public static void jumpQQMap(Context context, String lng, String lat, String name) {
        // The Tencent route takes doubles, so lng and lat are parsed here; a non-numeric string
        // throws NumberFormatException.
        MapNavigationUtils.navigateByTencent(context, "", Double.parseDouble(lng), Double.parseDouble(lat), name, "drive", false);
    }
}
