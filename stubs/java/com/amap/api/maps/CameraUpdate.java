// Stand-in for AMap (maps renderer): a camera change, resolved against the current camera and the view size.
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

/**
 * Holds either a target and zoom, where a null part keeps the current value, or bounds with
 * paddings. resolve fits bounds by taking log2(available pixels / span) on each axis, using the
 * smaller result, clamped to 3–20.
 */
public final class CameraUpdate {
    static final float MIN_ZOOM = 3f, MAX_ZOOM = 20f;

    private final LatLng target;
    private final Float zoom;
    private final LatLngBounds bounds;
    private final int left, right, top, bottom;

    CameraUpdate(LatLng target, Float zoom, LatLngBounds bounds, int left, int right, int top, int bottom) {
        this.target = target;
        this.zoom = zoom;
        this.bounds = bounds;
        this.left = left;
        this.right = right;
        this.top = top;
        this.bottom = bottom;
    }

    static float clampZoom(double z) {
        return (float) Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, z));
    }

    CameraPosition resolve(CameraPosition current, int width, int height) {
        if (bounds == null) {
            LatLng t = target != null ? target : current.target;
            float z = zoom != null ? clampZoom(zoom) : current.zoom;
            return new CameraPosition(t, z, current.tilt, current.bearing);
        }
        // fit the bounds into the view minus the paddings
        double[] sw = AMapUtils.toWorld(bounds.southwest, 0), ne = AMapUtils.toWorld(bounds.northeast, 0);
        double dx = Math.abs(ne[0] - sw[0]), dy = Math.abs(sw[1] - ne[1]);
        double aw = Math.max(1, width - left - right), ah = Math.max(1, height - top - bottom);
        double z = MAX_ZOOM;
        if (dx > 0) z = Math.min(z, Math.log(aw / dx) / Math.log(2));
        if (dy > 0) z = Math.min(z, Math.log(ah / dy) / Math.log(2));
        float fz = clampZoom(z);
        double[] a = AMapUtils.toWorld(bounds.southwest, fz), b = AMapUtils.toWorld(bounds.northeast, fz);
        double cx = (a[0] + b[0]) / 2 - (left + aw / 2 - width / 2.0);
        double cy = (a[1] + b[1]) / 2 - (top + ah / 2 - height / 2.0);
        return new CameraPosition(AMapUtils.fromWorld(cx, cy, fz), fz, current.tilt, current.bearing);
    }
}
