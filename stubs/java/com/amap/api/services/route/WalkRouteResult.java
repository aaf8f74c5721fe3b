// Stand-in for AMap (search web service): a walking-route answer (one straight path).
package com.amap.api.services.route;

import java.util.ArrayList;
import java.util.List;

public class WalkRouteResult extends RouteResult {
    private List<WalkPath> paths = new ArrayList<>();

    public WalkRouteResult(RouteSearch.WalkRouteQuery query) {
    }

    public List<WalkPath> getPaths() { return paths; }
}
