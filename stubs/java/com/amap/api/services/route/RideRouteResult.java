// Stand-in for AMap (search web service): the riding-route answer type; the stand-in never makes one (the app asks for no riding route).
package com.amap.api.services.route;

public class RideRouteResult extends RouteResult {
}
