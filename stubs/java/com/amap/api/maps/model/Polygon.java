// Stand-in for AMap (maps renderer): a polygon kept by the stand-in AMap; contains() is a plain ray-casting test.
package com.amap.api.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class Polygon {
    private final Runnable onChange;
    private final List<LatLng> points;
    private final int fillColor, strokeColor;
    private final float strokeWidth;
    private boolean removed;

    /** Stand-in only: made by AMap.addPolygon; onChange asks the map view to redraw. */
    public Polygon(PolygonOptions options, Runnable onChange) {
        this.onChange = onChange;
        this.points = new ArrayList<>(options.getPoints());
        this.fillColor = options.getFillColor();
        this.strokeColor = options.getStrokeColor();
        this.strokeWidth = options.getStrokeWidth();
    }

    public boolean contains(LatLng p) {
        if (p == null || points.size() < 3) return false;
        boolean inside = false;
        for (int i = 0, j = points.size() - 1; i < points.size(); j = i++) {
            LatLng a = points.get(i), b = points.get(j);
            if ((a.latitude > p.latitude) != (b.latitude > p.latitude)
                    && p.longitude < (b.longitude - a.longitude) * (p.latitude - a.latitude)
                    / (b.latitude - a.latitude) + a.longitude) {
                inside = !inside;
            }
        }
        return inside;
    }

    public List<LatLng> getPoints() { return new ArrayList<>(points); }

    public int getFillColor() { return fillColor; }

    public int getStrokeColor() { return strokeColor; }

    public float getStrokeWidth() { return strokeWidth; }

    public boolean isRemoved() { return removed; }

    public void remove() {
        removed = true;
        if (onChange != null) onChange.run();
    }
}
