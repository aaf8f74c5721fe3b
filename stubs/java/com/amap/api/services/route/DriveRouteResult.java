// Stand-in for AMap (search web service): a driving-route answer (one straight path).
package com.amap.api.services.route;

import java.util.ArrayList;
import java.util.List;

public class DriveRouteResult extends RouteResult {
    private final RouteSearch.DriveRouteQuery query;
    private List<DrivePath> paths = new ArrayList<>();

    public DriveRouteResult(RouteSearch.DriveRouteQuery query) {
        this.query = query;
    }

    public RouteSearch.DriveRouteQuery getDriveQuery() { return query; }

    public List<DrivePath> getPaths() { return paths; }

    public void setPaths(List<DrivePath> paths) { this.paths = paths; }
}
