// Stand-in for AMap (search web service): the forward-geocode answer type; the stand-in never makes one (the app makes no forward geocode).
package com.amap.api.services.geocoder;

public class GeocodeResult {
}
