/*
 * Removes its marker at most once; the reference is cleared after removal, so repeated calls do
 * nothing.
 */
package com.norbenor.carrental.utils;

import com.amap.api.maps.model.Marker;

/**
 * 移除地图上的标记
 */
public class MarkerRemover {
    private Marker marker;

    public MarkerRemover(Marker marker) {
        this.marker = marker;
    }

    public void removeMarker() {
        if (marker != null) {
            marker.remove();
            marker = null;
        }
    }
}
