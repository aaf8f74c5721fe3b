package com.norbenor.carrental.safe;

import java.util.Map;
import java.util.TreeMap;

/**
 * Map helpers for the request signature.
 */
public class MapUtil {

    /**
     * A copy of the map that iterates in ascending key order; the map passed in is not changed.
     */
    public static Map<String, String> sortAsc(Map<String, String> map) {
        return new TreeMap<>(map);
    }
}
