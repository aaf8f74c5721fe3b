// Stand-in for AMap (search web service): a driving-route answer (one straight path).
package com.amap.api.services.route;

import java.util.ArrayList;
import java.util.List;

public class DriveRouteResult extends RouteResult {
    private List<DrivePath> paths = new ArrayList<>();

    public DriveRouteResult(RouteSearch.DriveRouteQuery query) {
    }

    public List<DrivePath> getPaths() { return paths; }
}
