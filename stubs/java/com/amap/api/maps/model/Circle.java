// Stand-in for AMap (maps renderer): a circle kept by the stand-in AMap.
package com.amap.api.maps.model;

public final class Circle {
    private final Runnable onChange;
    private LatLng center;
    private double radius;
    private final int fillColor, strokeColor;
    private final float strokeWidth;
    private boolean removed;

    /** Stand-in only: made by AMap.addCircle; onChange asks the map view to redraw. */
    public Circle(CircleOptions options, Runnable onChange) {
        this.onChange = onChange;
        this.center = options.getCenter();
        this.radius = options.getRadius();
        this.fillColor = options.getFillColor();
        this.strokeColor = options.getStrokeColor();
        this.strokeWidth = options.getStrokeWidth();
    }

    private void changed() {
        if (onChange != null) onChange.run();
    }

    public LatLng getCenter() { return center; }

    public void setCenter(LatLng center) {
        this.center = center;
        changed();
    }

    public double getRadius() { return radius; }

    public void setRadius(double radius) {
        this.radius = radius;
        changed();
    }

    public int getFillColor() { return fillColor; }

    public int getStrokeColor() { return strokeColor; }

    public float getStrokeWidth() { return strokeWidth; }

    /**
     * Nothing in this stub sets removed, so this always gives false; AMap's Circle can be taken
     * off the map with remove().
     */
    public boolean isRemoved() { return removed; }
}
