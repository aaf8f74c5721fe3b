// Stand-in for AMap (maps renderer): a polyline kept by the stand-in AMap.
package com.amap.api.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class Polyline {
    private List<LatLng> points;
    private final int color;
    private final float width;
    private boolean removed;

    /** Stand-in only: made by AMap.addPolyline; onChange asks the map view to redraw. */
    public Polyline(PolylineOptions options, Runnable onChange) {
        this.points = new ArrayList<>(options.getPoints());
        this.color = options.getColor();
        this.width = options.getWidth();
    }

    public List<LatLng> getPoints() { return new ArrayList<>(points); }

    public int getColor() { return color; }

    public float getWidth() { return width; }

    public boolean isRemoved() { return removed; }
}
