// Stand-in for AMap (maps renderer): makes marker icons from a bitmap or a drawable resource of the app.
package com.amap.api.maps.model;

import android.content.Context;
import android.graphics.Bitmap;

public final class BitmapDescriptorFactory {
    private static Context appContext;

    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor fromResource(int resId) {
        return new BitmapDescriptor(null, resId);
    }

    public static BitmapDescriptor fromBitmap(Bitmap bitmap) {
        return bitmap == null ? null : new BitmapDescriptor(bitmap, 0);
    }

    /** Stand-in only: the stand-in MapView hands over its context; else the running application is used. */
    public static void setContext(Context context) {
        if (context != null) appContext = context.getApplicationContext();
    }

    static Context context() {
        if (appContext == null) {
            try {
                Object app = Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
                if (app instanceof Context) appContext = (Context) app;
            } catch (Exception ignored) {
                // no running application: the icon stays without a bitmap
            }
        }
        return appContext;
    }
}
