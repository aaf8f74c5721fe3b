// Stand-in for AMap (search web service): a walking-route answer (one straight path).
package com.amap.api.services.route;

import java.util.ArrayList;
import java.util.List;

public class WalkRouteResult extends RouteResult {
    private final RouteSearch.WalkRouteQuery query;
    private List<WalkPath> paths = new ArrayList<>();

    public WalkRouteResult(RouteSearch.WalkRouteQuery query) {
        this.query = query;
    }

    public RouteSearch.WalkRouteQuery getWalkQuery() { return query; }

    public List<WalkPath> getPaths() { return paths; }

    public void setPaths(List<WalkPath> paths) { this.paths = paths; }
}
