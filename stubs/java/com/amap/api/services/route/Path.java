// Stand-in for AMap (search web service): a route's length (metres) and time (seconds).
package com.amap.api.services.route;

public class Path {
    private float distance;
    private long duration;

    public float getDistance() { return distance; }

    public void setDistance(float distance) { this.distance = distance; }

    /** Seconds. */
    public long getDuration() { return duration; }

    public void setDuration(long duration) { this.duration = duration; }
}
