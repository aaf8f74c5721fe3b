package com.norbenor.carrental.control;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

/**
 * 调起手机上的地图APP（高德、百度、腾讯）导航到目的地
 */
public class JumpMapControl {

    public static final String GAODE_MAP = "com.autonavi.minimap";
    public static final String BAIDU_MAP = "com.baidu.BaiduMap";
    public static final String QQ_MAP = "com.tencent.map";

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 是否装有任一地图APP
     */
    public static boolean isInstallMapAPP(Context context) {
        return isAppInstalled(context, GAODE_MAP) || isAppInstalled(context, BAIDU_MAP) || isAppInstalled(context, QQ_MAP);
    }

    public static void jumpGaodeMap(Context context, String lng, String lat, String name) {
        open(context, GAODE_MAP, "androidamap://navi?sourceApplication=" + context.getPackageName()
                + "&poiname=" + Uri.encode(name) + "&lat=" + lat + "&lon=" + lng + "&dev=0&style=2");
    }

    public static void jumpBaiduMap(Context context, String lng, String lat, String name) {
        open(context, BAIDU_MAP, "baidumap://map/direction?destination=latlng:" + lat + "," + lng
                + "|name:" + Uri.encode(name) + "&coord_type=gcj02&mode=driving");
    }

    public static void jumpQQMap(Context context, String lng, String lat, String name) {
        open(context, QQ_MAP, "qqmap://map/routeplan?type=drive&to=" + Uri.encode(name)
                + "&tocoord=" + lat + "," + lng + "&referer=" + context.getPackageName());
    }

    private static void open(Context context, String packageName, String uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        intent.setPackage(packageName);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
