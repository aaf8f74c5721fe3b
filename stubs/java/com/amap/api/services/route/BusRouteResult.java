// Stand-in for AMap (search web service): the bus-route answer type; the stand-in never makes one (the app asks for no bus route).
package com.amap.api.services.route;

public class BusRouteResult extends RouteResult {
}
