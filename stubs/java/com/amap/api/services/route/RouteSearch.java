// Stand-in for AMap (search web service): drive/walk routes answered on the main thread as the straight line between the two points (great-circle metres, time from a fixed speed).
package com.amap.api.services.route;

import android.content.Context;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.StandInPlaces;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RouteSearch {
    /** Stand-in speeds in metres per second: driving 30 km/h, walking 1.2 m/s. */
    static final double DRIVE_SPEED = 30 / 3.6, WALK_SPEED = 1.2;
    /** Longer walks answer CODE_AMAP_ROUTE_FAIL (3003), as a walk planner refusing a too long walk. */
    static final double WALK_LIMIT_METRES = 100000;

    public interface OnRouteSearchListener {
        void onBusRouteSearched(BusRouteResult result, int errorCode);

        void onDriveRouteSearched(DriveRouteResult result, int errorCode);

        void onWalkRouteSearched(WalkRouteResult result, int errorCode);

        void onRideRouteSearched(RideRouteResult result, int errorCode);
    }

    public static class FromAndTo {
        private final LatLonPoint from, to;

        public FromAndTo(LatLonPoint from, LatLonPoint to) {
            this.from = from;
            this.to = to;
        }

        public LatLonPoint getFrom() { return from; }

        public LatLonPoint getTo() { return to; }
    }

    public static class DriveRouteQuery {
        private final FromAndTo fromAndTo;

        /** The stand-in ignores mode, waypoints and avoid areas: the route is the straight line. */
        public DriveRouteQuery(FromAndTo fromAndTo, int mode, List<LatLonPoint> passedByPoints,
                               List<List<LatLonPoint>> avoidPolygons, String avoidRoad) {
            this.fromAndTo = fromAndTo;
        }

        public FromAndTo getFromAndTo() { return fromAndTo; }
    }

    public static class WalkRouteQuery {
        private final FromAndTo fromAndTo;

        public WalkRouteQuery(FromAndTo fromAndTo) {
            this.fromAndTo = fromAndTo;
        }

        public FromAndTo getFromAndTo() { return fromAndTo; }
    }

    private OnRouteSearchListener listener;

    public RouteSearch(Context context) {
    }

    public void setRouteSearchListener(OnRouteSearchListener listener) {
        this.listener = listener;
    }

    private static boolean valid(FromAndTo ft) {
        return ft != null && ft.getFrom() != null && ft.getTo() != null;
    }

    private static double metres(FromAndTo ft) {
        return StandInPlaces.distance(ft.getFrom().getLatitude(), ft.getFrom().getLongitude(),
                ft.getTo().getLatitude(), ft.getTo().getLongitude());
    }

    private static List<LatLonPoint> line(FromAndTo ft) {
        return new ArrayList<>(Arrays.asList(ft.getFrom().copy(), ft.getTo().copy()));
    }

    /**
     * Uses no road data, unlike the AMap service: the answer is one path of one step along the
     * straight line, timed as distance over DRIVE_SPEED, so 3000 m gives 360 s.
     */
    public void calculateDriveRouteAsyn(final DriveRouteQuery query) {
        StandInPlaces.post(new Runnable() {
            @Override
            public void run() {
                OnRouteSearchListener l = listener;
                if (l == null) return;
                FromAndTo ft = query == null ? null : query.getFromAndTo();
                if (!valid(ft)) {
                    l.onDriveRouteSearched(null, AMapException.CODE_AMAP_CLIENT_INVALID_PARAMETER);
                    return;
                }
                double m = metres(ft);
                long seconds = Math.round(m / DRIVE_SPEED);
                DriveStep step = new DriveStep();
                step.setInstruction("沿直线行驶" + Math.round(m) + "米到达终点");
                step.setDistance((float) m);
                step.setDuration(seconds);
                step.setPolyline(line(ft));
                DrivePath path = new DrivePath();
                path.setDistance((float) m);
                path.setDuration(seconds);
                path.getSteps().add(step);
                DriveRouteResult result = new DriveRouteResult(query);
                result.setStartPos(ft.getFrom().copy());
                result.setTargetPos(ft.getTo().copy());
                result.getPaths().add(path);
                l.onDriveRouteSearched(result, AMapException.CODE_AMAP_SUCCESS);
            }
        });
    }

    /**
     * Gives the same straight-line answer for walking, timed by WALK_SPEED, so 1500 m gives 1250
     * s; the step's polyline holds only the two end points.
     */
    public void calculateWalkRouteAsyn(final WalkRouteQuery query) {
        StandInPlaces.post(new Runnable() {
            @Override
            public void run() {
                OnRouteSearchListener l = listener;
                if (l == null) return;
                FromAndTo ft = query == null ? null : query.getFromAndTo();
                if (!valid(ft)) {
                    l.onWalkRouteSearched(null, AMapException.CODE_AMAP_CLIENT_INVALID_PARAMETER);
                    return;
                }
                double m = metres(ft);
                if (m > WALK_LIMIT_METRES) {
                    l.onWalkRouteSearched(null, AMapException.CODE_AMAP_ROUTE_FAIL);
                    return;
                }
                long seconds = Math.round(m / WALK_SPEED);
                WalkStep step = new WalkStep();
                step.setPolyline(line(ft));
                WalkPath path = new WalkPath();
                path.setDistance((float) m);
                path.setDuration(seconds);
                path.getSteps().add(step);
                WalkRouteResult result = new WalkRouteResult(query);
                result.setStartPos(ft.getFrom().copy());
                result.setTargetPos(ft.getTo().copy());
                result.getPaths().add(path);
                l.onWalkRouteSearched(result, AMapException.CODE_AMAP_SUCCESS);
            }
        });
    }
}
