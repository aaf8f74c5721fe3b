package com.norbenor.carrental.safe;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Turns parameter maps into query strings and back, for the request signature.
 */
public class UrlUtil {

    /**
     * k1=v1&k2=v2 in the map's order, with no leading '?'; a null value gives "k=".
     */
    public static String toUrl(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(entry.getKey()).append('=');
            if (entry.getValue() != null) {
                sb.append(entry.getValue());
            }
        }
        return sb.toString();
    }

    /**
     * The query part of the url (after '?') as key/value pairs; empty when there is none.
     */
    public static Map<String, String> parse(String url) {
        Map<String, String> params = new LinkedHashMap<>();
        int start = url.indexOf('?');
        if (start < 0) {
            return params;
        }
        for (String pair : url.substring(start + 1).split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            if (eq < 0) {
                params.put(pair, "");
            } else {
                params.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        return params;
    }
}
