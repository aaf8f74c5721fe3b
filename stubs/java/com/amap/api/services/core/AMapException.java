// Stand-in for AMap (search web service): the result codes the stand-in search answers with.
package com.amap.api.services.core;

public class AMapException extends Exception {
    public static final int CODE_AMAP_SUCCESS = 1000;
    /** Stand-in: a query without the points or words it needs. */
    public static final int CODE_AMAP_CLIENT_INVALID_PARAMETER = 1901;
    /** Stand-in: a walking route longer than the stand-in's 100 km walking limit. */
    public static final int CODE_AMAP_ROUTE_FAIL = 3003;
}
