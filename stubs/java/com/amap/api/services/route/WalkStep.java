// Stand-in for AMap (search web service): one walking step; the stand-in's route has one straight step.
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.List;

public class WalkStep {
    private String instruction = "", road = "";
    private float distance, duration;
    private List<LatLonPoint> polyline = new ArrayList<>();

    public String getInstruction() { return instruction; }

    public void setInstruction(String instruction) { this.instruction = instruction; }

    public String getRoad() { return road; }

    public void setRoad(String road) { this.road = road; }

    public float getDistance() { return distance; }

    public void setDistance(float distance) { this.distance = distance; }

    public float getDuration() { return duration; }

    public void setDuration(float duration) { this.duration = duration; }

    public List<LatLonPoint> getPolyline() { return polyline; }

    public void setPolyline(List<LatLonPoint> polyline) { this.polyline = polyline; }
}
